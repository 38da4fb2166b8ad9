/*
 * Backs the list with the static ary, so every adapter instance and every caller of getData share
 * one array. addData and refreshList merge entries into it, the delete button removes one, and the
 * edit dialog writes one back. Each change calls the overridden notifyDataSetChanged, which first
 * reports the count to the hosting QuickCathecticActivity. getView turns an entry's betRecord grid
 * into a label string and its matchTime into a weekday. The context must be that activity, since
 * notifyDataSetChanged casts it.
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

/**
 * Lists the queued bet lines. Each entry is a JSON object with matchCode, matchTime, betRecord,
 * homeTeam and awayTeam. Two entries are the same match when both matchCode and matchTime are
 * equal.
 */
public class QuickBetLineAdapter extends BaseAdapter {
    private Context mContext = null;
    CathecticDialog dialog;
    private int[][] record,twoDimenRecord;
    /**
     * Static, so a newly built adapter starts with the lines already queued.
     */
    public static JSONArray ary = new JSONArray();
    /**
     * Labels for the six betRecord groups, indexed [group][position]. The group sizes 3, 2, 2, 2,
     * 8 and 9 match the template in switchAry, so a 1 at betRecord[g][p] shows recordName[g][p].
     */
    private String recordName[][] = {
            {App.mAppContext.getString(R.string.win),App.mAppContext.getString(R.string.draw),App.mAppContext.getString(R.string.away)},
            {App.mAppContext.getString(R.string.over),App.mAppContext.getString(R.string.under)},
            {App.mAppContext.getString(R.string.footballOdd),App.mAppContext.getString(R.string.footballEven)},
            {App.mAppContext.getString(R.string.yes),App.mAppContext.getString(R.string.no)},
            {"0","1","2","3","4","5","6","6+"},
            {App.mAppContext.getString(R.string.homeHome),App.mAppContext.getString(R.string.drawAway),App.mAppContext.getString(R.string.homeDraw),App.mAppContext.getString(R.string.awayHome),
                    App.mAppContext.getString(R.string.homeAway),App.mAppContext.getString(R.string.awayDraw),App.mAppContext.getString(R.string.drawHome),App.mAppContext.getString(R.string.awayAway),
                    App.mAppContext.getString(R.string.drawDraw)},
    };

    private String[] week = {App.mAppContext.getString(R.string.sunday),App.mAppContext.getString(R.string.monday),
            App.mAppContext.getString(R.string.tuesday),App.mAppContext.getString(R.string.wednesday),
            App.mAppContext.getString(R.string.thursday),App.mAppContext.getString(R.string.friday),
            App.mAppContext.getString(R.string.saturday)};

    /**
     * Builds one dialog that is reused for every row edit.
     */
    public QuickBetLineAdapter(Context context){
        mContext = context;
        initDialog();
    }

    /**
     * Returns the live shared array, not a copy, so the caller's changes show on the next refresh.
     */
    public JSONArray getData(){
        return ary;
    }

    @Override
    public int getCount() {
        return ary.size();
    }

    /**
     * Rows are read straight from ary in getView, so no item object or id is provided.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * When the list is empty, datas itself becomes the list. Otherwise lines is the same object as
     * ary and is changed in place. An incoming entry that matches an existing match replaces that
     * entry. One with no match is appended.
     */
    public void refreshList(JSONArray datas){
        JSONArray lines = ary;
        if(lines.size() == 0){
            // ary now refers to the caller's array itself, so later changes through ary also
            // change datas.
            ary = datas;
            notifyDataSetChanged();
            return;
        }
        
        // Appended entries are also matched by later ones in datas, so two entries with the same
        // matchCode and matchTime leave only the later one.
        for(int i = 0; i < datas.size(); i++){
            JSONObject jo = datas.getJSONObject(i);
            int index = jo.getInteger("matchCode");
            int time = jo.getInteger("matchTime");
            int j = 0;
            for(j = 0;j < lines.size(); j++){
                JSONObject line = lines.getJSONObject(j);
                int code = line.getInteger("matchCode");
                int matchTime = line.getInteger("matchTime");
                if(index == code && time == matchTime){
                    lines.set(j, jo);
                    break;
                }
            }
            
            // j equals lines.size() only when the inner loop ran out without a break.
            if(j == lines.size()){
                lines.add(jo);
            }
        }
        
        ary = lines;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged(){
        ((QuickCathecticActivity)mContext).setGamesNum(ary.size());
        super.notifyDataSetChanged();
    }

    /**
     * Returns true when no cell equals 1, e.g. [[0,0,0],[0,0]] gives true and [[0,1,0]] gives
     * false; an empty betRecord also gives true.
     */
    private boolean checkRecordEmpty(JSONObject jo){
        JSONArray betRecord = jo.getJSONArray("betRecord");
        for(int i = 0; i < betRecord.size(); i++){
            JSONArray rows = betRecord.getJSONArray(i);
            for(int j = 0; j < rows.size(); j++){
                int t = rows.getIntValue(j);
                if(t == 1){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * An entry for a listed match replaces it, or removes it when none of its cells is selected. A
     * new match is appended only if it has a selection, so an all-zero entry for an unknown match
     * changes nothing and triggers no refresh.
     */
    public void addData(JSONObject jo){
        int matchCode = jo.getInteger("matchCode");
        int matchTime = jo.getInteger("matchTime");
        for(int i = 0; i < ary.size(); i++){
            JSONObject data = ary.getJSONObject(i);
            int code = data.getInteger("matchCode");
            int time = data.getInteger("matchTime");
            if(code == matchCode && time == matchTime){
                if(checkRecordEmpty(jo)) {
                    ary.remove(i);
                }else {
                    ary.set(i, jo);
                }
                notifyDataSetChanged();
                return;
            }
        }

        if(checkRecordEmpty(jo))
            return;

        ary.add(jo);
        notifyDataSetChanged();
    }

    /**
     * Copies the first six groups of betRecord into a zero-filled grid of fixed group sizes. A
     * shorter group leaves trailing zeros, while betRecord needs at least six groups and no group
     * longer than its template.
     */
    private int[][] switchAry(JSONArray array){
        int[][] twoDimenAry = {{0,0,0},{0,0},{0,0},{0,0},{0,0,0,0,0,0,0,0},{0,0,0,0,0,0,0,0,0}};
        for(int i = 0; i < 6; i++){
            for(int j = 0; j < array.getJSONArray(i).size(); j++){
                twoDimenAry[i][j] = array.getJSONArray(i).getIntValue(j);
            }
        }

        return twoDimenAry;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final int position = i;
        final JSONObject jo = ary.getJSONObject(position);

        ViewHolder viewHolder = null;
        // Recycled rows reuse the child views cached in the holder; only new rows are inflated.
        if(view == null) {
            viewHolder = new ViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            view = mInflater.inflate(R.layout.item_betline, null);
            viewHolder.del = (ImageButton) view.findViewById(R.id.imgBtnDel);
            // Alpha 00 makes the delete button's background fully transparent.
            viewHolder.del.setBackgroundColor(Color.parseColor("#00ffffff"));
            viewHolder.betListIndex = (TextView)view.findViewById(R.id.betListIndex);
            viewHolder.betLineTxt = (TextView)view.findViewById(R.id.betLineTxt);
            viewHolder.team1 = (TextView)view.findViewById(R.id.team1);
            viewHolder.team2 = (TextView)view.findViewById(R.id.team2);
            viewHolder.week = (TextView)view.findViewById(R.id.week);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }
        view.requestFocus();

        // Listeners are set again on every bind, so a recycled row acts on its current position
        // rather than the one it first showed.
        viewHolder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ary.remove(position);
                notifyDataSetChanged();
            }
        });

        view.setOnClickListener(new QuickListOnClicker(position, jo) {
            @Override
            public void onClick(View view) {
                showDialog(jo,position);
            }
        });

        // record is overwritten on each bind and holds only the row being bound.
        record = switchAry(jo.getJSONArray("betRecord"));

        // Labels within a group are joined by "+", and each group with a selection ends with ",".
        // For group 0 as [1,0,1] and group 1 as [0,1], this gives win+away,under, and cutting the
        // last character leaves win+away,under.
        String allRecord = "";
        for(int k = 0; k < record.length; k++){
            String tmpRecord = "";
            for(int j = 0; j < record[k].length; j++){
                if(record[k][j] == 1){
                    tmpRecord += recordName[k][j];
                    allRecord = allRecord + tmpRecord;
                    tmpRecord = "+";
                }
            }

            // tmpRecord is "+" only when the group had a selection, since it is reset to "" for
            // each group.
            if(tmpRecord.equals("+") && k < record.length){
                allRecord = allRecord + ",";
            }
        }

        allRecord = allRecord.substring(0,allRecord.length() - 1);

        // matchTime is read as epoch milliseconds to find the weekday. week is ordered from
        // Sunday, and getWeek returns 1 to 7, so Sunday is week[0].
        Long timeMillis = jo.getLong("matchTime");
        int week_00 = FootballTools.getWeek(parseTimeStamp(timeMillis));
        String date = week[week_00 - 1];

        viewHolder.team1.setText(jo.getString("homeTeam"));
        viewHolder.team2.setText(jo.getString("awayTeam"));
        // Shows the weekday followed by the raw matchTime number.
        viewHolder.week.setText(date + " "  + jo.getLong("matchTime"));

        // Row numbers start at 1.
        viewHolder.betListIndex.setText(""+(i+1));
        viewHolder.betLineTxt.setText(allRecord);

        return view;
    }

    private class ViewHolder{
        ImageButton del;
        TextView team1, team2;//对战双方
        TextView week;//比赛时间
        TextView betLineTxt;//具体的购注号码
        TextView betListIndex;//购买列表
    }

    private void initDialog() {
        dialog = new CathecticDialog(mContext);
        dialog.setCancelable(false);
    }

    /**
     * Loads the entry into the shared dialog; when the dialog hands back a line through
     * returnBetLine, that line replaces the entry at position.
     */
    private void showDialog(JSONObject jo, final int position) {

        JSONArray betRecord = jo.getJSONArray("betRecord");
        dialog.setDialog(jo, 2);
        dialog.setNegativeButton("", new CathecticDialogOnClickListener() {
            @Override
            public void returnBetLine(JSONObject jo, int[][] record) {
                ary.set(position, jo);
                notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    /**
     * Formats epoch milliseconds as a yyyy-MM-dd date in the default time zone. The round trip
     * through String leaves the value unchanged, and a null argument becomes "null", which makes
     * parseLong throw NumberFormatException.
     */
    public String parseTimeStamp(Long timeMillis){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return sdf.format(new Date(Long.parseLong(String.valueOf(timeMillis))));
    }

}
