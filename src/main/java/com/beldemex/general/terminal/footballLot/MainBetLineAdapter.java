/*
 * A ListView adapter over the static ary of bet lines. Each line is a match JSON with homeTeam,
 * awayTeam, matchTime, matchCode and a betRecord grid. Because ary is static, every adapter
 * instance and FootballTools.initManuallyBetRecord share the same lines. refreshList and addData
 * merge incoming lines by matchCode and matchTime. getView renders a row whose delete button
 * removes it and whose tap opens CathecticDialog; the dialog's returned line replaces the one at
 * that position. App.mAppContext must be set before an adapter is created, because the label
 * arrays read strings from it.
 */
package com.beldemex.general.terminal.footballLot;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.common.App;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MainBetLineAdapter extends BaseAdapter {
    public static JSONArray ary = new JSONArray();
    private Context mContext = null;
    /**
     * recordName[i][j] labels slot j of bet group i, so the row lengths 3, 2, 2, 2, 8 and 9 must
     * match switchAry and FootballTools.betRecord.
     */
    private String[][] recordName = {
            {
                    App.mAppContext.getString( R.string.win ),
                    App.mAppContext.getString(R.string.draw),
                    App.mAppContext.getString( R.string.away )},
            {
                    App.mAppContext.getString( R.string.over ),
                    App.mAppContext.getString(R.string.under)},
            {
                    App.mAppContext.getString(R.string.footballOdd),
                    App.mAppContext.getString( R.string.footballEven )},
            {
                    App.mAppContext.getString(R.string.yes),
                    App.mAppContext.getString(R.string.no)},
            {"0","1","2","3","4","5","6","6+"},
            {App.mAppContext.getString(R.string.homeHome),App.mAppContext.getString(R.string.drawAway),
                    App.mAppContext.getString(R.string.homeDraw),App.mAppContext.getString(R.string.awayHome),
                    App.mAppContext.getString(R.string.homeAway),App.mAppContext.getString(R.string.awayDraw),
                    App.mAppContext.getString(R.string.drawHome),App.mAppContext.getString(R.string.awayAway),
                    App.mAppContext.getString(R.string.drawDraw),
            },
    };
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, with Sunday first.
     */
    private String[] week = {
            App.mAppContext.getString(R.string.sunday),
            App.mAppContext.getString(R.string.monday),
            App.mAppContext.getString(R.string.tuesday),
            App.mAppContext.getString(R.string.wednesday),
            App.mAppContext.getString(R.string.thursday),
            App.mAppContext.getString(R.string.friday),
            App.mAppContext.getString(R.string.saturday)
    };
    /**
     * A scratch grid that each getView call overwrites for the row being bound.
     */
    private int[][] record;
    CathecticDialog dialog;
    private int[][] twoDimenRecord;

    public MainBetLineAdapter( Context mContext ) {
        super();
        this.mContext = mContext;
        this.initDialog();
    }

    @Override
    public int getCount() {
        return ary.size();
    }

    /**
     * Rows read ary by position directly, so getItem and getItemId only return placeholders.
     */
    @Override
    public Object getItem( int i ) {
        return null;
    }

    @Override
    public long getItemId( int i ) {
        return 0;
    }
    /**
     * An empty store simply adopts the incoming array. Otherwise each incoming line replaces the
     * stored line with the same matchCode and matchTime, or is appended. For example, stored [A,
     * B] plus incoming [B', C] gives [A, B', C].
     */
    public void refreshList(JSONArray ary){
        JSONArray orgin = MainBetLineAdapter.ary;
        int orginCode;
        int orginTime;
        if(orgin.size() == 0){
            MainBetLineAdapter.ary = ary;
            this.notifyDataSetChanged();
            return;
        }
        for(int i=0;i<ary.size();i++){
            JSONObject temp = ary.getJSONObject(i);
            int currentCode = temp.getInteger("matchCode");
            int currentTime = temp.getInteger("matchTime");
            int j = 0;
            for(;j<orgin.size();j++){
                orginCode = orgin.getJSONObject(j).getInteger("matchCode");
                orginTime =  orgin.getJSONObject(j).getInteger("matchTime");
                if(currentCode == orginCode && currentTime == orginTime){
                    orgin.set(j,temp);
                    break;
                }

            }
            // j reaches the size only when no stored line matched.
            if(j == orgin.size()){
                orgin.add(temp);
            }
        }
        MainBetLineAdapter.ary = orgin;
        this.notifyDataSetChanged();
    }
    /**
     * When a line with the same matchCode and matchTime exists, obj replaces it; otherwise obj is
     * appended.
     */
    public void addData( JSONObject obj ) {
        // The null case lets the first add work after ary has been set to null elsewhere.
        if(MainBetLineAdapter.ary == null || MainBetLineAdapter.ary.size() == 0){
            MainBetLineAdapter.ary = new JSONArray();
            MainBetLineAdapter.ary.add(obj);
            this.notifyDataSetChanged();
            return;
        }
        int oldMatchCode;
        int oldMatchTime;
        int currentMatchCode = obj.getInteger("matchCode");
        int currentMatchTime = obj.getInteger("matchTime");
        for(int i=0;i<MainBetLineAdapter.ary.size();i++){
            oldMatchCode = MainBetLineAdapter.ary.getJSONObject(i).getInteger("matchCode");
            oldMatchTime = MainBetLineAdapter.ary.getJSONObject(i).getInteger("matchTime");
            if(currentMatchCode == oldMatchCode && currentMatchTime == oldMatchTime){
                MainBetLineAdapter.ary.set(i,obj);
                this.notifyDataSetChanged();
                return;
            }
        }
        MainBetLineAdapter.ary.add(obj);
        this.notifyDataSetChanged();
    }

    /**
     * Copies a JSON array of arrays into a six-row int grid, and a shorter row keeps trailing
     * zeros. The input needs at least six rows and no row longer than the template.
     */
    private int[][] switchAry(JSONArray ary){
        int[][] tmp = new int[][]{
                {0,0,0},
                {0,0},
                {0,0},
                {0,0},
                {0,0,0,0,0,0,0,0},
                {0,0,0,0,0,0,0,0,0},
        };
        for(int i=0;i<6;i++){
            for(int j=0;j<ary.getJSONArray(i).size();j++){
                tmp[i][j] = ary.getJSONArray(i).getIntValue(j);
            }
        }
        return tmp;
    }

    private void initDialog() {
        dialog = new CathecticDialog( mContext );
        dialog.setCancelable( false );
    }

    /**
     * One dialog instance is reused, and each call replaces its negative-button listener so that
     * the result goes back to this row's pos. The dialog's callback writes the edited line into
     * ary at that position.
     */
    private void showDialog( JSONObject jo ,int pos) {
        dialog.setDialog( jo,  2);
        dialog.setNegativeButton( "", new CathecticDialogOnClickListener() {

            @Override
            public void returnBetLine( JSONObject jo, int[][] r) {
                ary.set(pos, jo);
                MainBetLineAdapter.this.notifyDataSetChanged();
            }
        } );
        dialog.show();
    }

    @Override
    public View getView( final int position, View view, ViewGroup parent ) {
        View v;
        ViewHolder vh;
        final JSONObject item = MainBetLineAdapter.ary.getJSONObject(position);
        // Views are looked up once per inflated row and cached in its tag, so recycled rows reuse
        // them.
        if ( view == null ) {
            vh = new ViewHolder();
            v = LayoutInflater.from( mContext ).inflate( R.layout.item_betline, null );
            vh.del = (ImageButton) v.findViewById( R.id.imgBtnDel );
            vh.del.setBackgroundColor( Color.parseColor( "#00ffffff" ) );
            vh.betListIndex = (TextView) v.findViewById( R.id.betListIndex );
            vh.betLineTxt = (TextView) v.findViewById( R.id.betLineTxt );
            vh.team1 = (TextView) v.findViewById( R.id.team1 );
            vh.team2 = (TextView) v.findViewById( R.id.team2 );
            vh.week = (TextView) v.findViewById( R.id.week );
            v.setTag( vh );
        } else {
            v = view;
            vh = (ViewHolder) view.getTag();
        }
        v.requestFocus();
        // Listeners are set again on every bind because a recycled row may now show another
        // position.
        vh.del.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v ) {
                // Removal shifts later lines up, and notifying rebinds the rows so their captured
                // positions follow.
                MainBetLineAdapter.ary.remove( position );
                MainBetLineAdapter.this.notifyDataSetChanged();
            }
        } );
        // QuickListOnClicker carries this position and item, which onClick reads back as pos and
        // jo.
        v.setOnClickListener( new QuickListOnClicker( position , item) {

            @Override
            public void onClick( View v ) {
                showDialog(jo,pos);

            }
        } );
        // betRecord needs at least six rows here, or switchAry fails while copying.
        record = switchAry(item.getJSONArray( "betRecord" ));
        // Picks within a group are joined by "+", groups are separated by ","
        String betRecord = "";
        for(int i=0;i<record.length;i++){
            boolean isRoundBracket = false;
            for(int j=0;j<record[i].length;j++){
                if(record[i][j] == 1){
                    betRecord += (isRoundBracket ? "+" : "") + recordName[i][j];
                    isRoundBracket = true;
                }
            }
            if(isRoundBracket && i < record.length ){
                betRecord +=  ",";
            }
        }
        // Removes the comma left after the last group that has a pick. For example, "A+B,2,"
        // becomes "A+B,2".
        betRecord = betRecord.substring(0,betRecord.length()-1);
        // The weekday comes from the match date, and DAY_OF_WEEK starts at 1, hence the minus one.
        int weekAry = FootballTools.getWeek(parseTimeStamp(item.getLong("matchTime")));
        String betWeek = week[weekAry - 1];

        vh.team1.setText(item.getString("homeTeam"));
        vh.team2.setText(item.getString("awayTeam"));
        vh.week.setText(betWeek + " " + item.getLong("matchTime"));
        vh.betListIndex.setText( position + 1 + "" );
        vh.betLineTxt.setText( betRecord );

        return v;
    }

    private class ViewHolder {
        ImageButton del;
        TextView betListIndex;
        TextView betLineTxt;
        TextView team1;
        TextView team2;
        TextView week;
    }
    /**
     * Same yyyy-MM-dd formatting as FootballTools.parseTimeStamp, but returned without the
     * substring.
     */
    public String parseTimeStamp(Long milliSecond){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String time = sdf.format(new Date(Long.parseLong(String.valueOf(milliSecond))));
        return time;
    }
}
