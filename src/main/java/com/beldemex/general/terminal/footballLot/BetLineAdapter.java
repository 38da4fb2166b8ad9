/*
 * Shows each saved bet line as a list row: the two teams, a day name with the match time, a
 * 1-based index and the chosen selections as text. addData merges a match object into the static
 * ary, keyed by matchCode plus matchTime, and notifies the list. getView reads the same array by
 * position and turns its int[][] betRecord into labels through recordName. The delete button
 * removes the row from the BetList singleton and asks the hosting MainActivity to refresh, so the
 * host Context must be a MainActivity.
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
import com.beldemex.general.terminal.activity.MainActivity;
import com.beldemex.general.terminal.common.App;
import com.beldemex.general.terminal.lots.BetList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BetLineAdapter extends BaseAdapter {

    private Context mContext = null;
    /**
     * Static, so every instance shares one list with any outside reader; each new adapter replaces
     * it with an empty array.
     */
    public static JSONArray ary = null;
    /**
     * Holds the betRecord of the row drawn last; getView overwrites it on each call.
     */
    private int[][] record = null;
    private int[][] twoDimenRecord = null;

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
     * Labels by group and column, with rows of 3, 2, 2, 2, 8 and 9 names. A betRecord drawn here
     * must have at most six rows, and no row may be longer than its row here.
     */
    private String[][] recordName = {
            {
                App.mAppContext.getString(R.string.win),
                App.mAppContext.getString(R.string.draw),
                App.mAppContext.getString(R.string.away)},
            {
                App.mAppContext.getString(R.string.over),
                App.mAppContext.getString(R.string.under)},
            {
                App.mAppContext.getString(R.string.footballOdd),
                App.mAppContext.getString(R.string.footballEven)},
            {
                App.mAppContext.getString(R.string.yes),
                App.mAppContext.getString(R.string.no)},
            {"0", "1", "2", "3", "4", "5", "6", "6+"},
            {
                App.mAppContext.getString(R.string.homeHome),
                App.mAppContext.getString(R.string.drawAway),
                App.mAppContext.getString(R.string.homeDraw),
                App.mAppContext.getString(R.string.awayHome),
                App.mAppContext.getString(R.string.homeAway),
                App.mAppContext.getString(R.string.awayDraw),
                App.mAppContext.getString(R.string.drawHome),
                App.mAppContext.getString(R.string.awayAway),
                App.mAppContext.getString(R.string.drawDraw)},
    };

    public BetLineAdapter(Context context) {
        super();
        mContext = context;
        // Resetting the static list discards rows added through any earlier adapter.
        ary = new JSONArray();
    }

    /**
     * When the list is empty, the array is reset and results becomes its first entry. Otherwise results
     * replaces the first entry with the same matchCode and matchTime. With no such entry, results
     * is appended.
     */
    public void addData(JSONObject results) {
        if (ary == null || ary.size() == 0) {
            ary = new JSONArray();
            ary.add(results);
            notifyDataSetChanged();
        } else {
            // getInteger gives a boxed value, and unboxing it into int throws NullPointerException
            // when results or a stored entry lacks matchCode or matchTime.
            int matchCode = results.getInteger("matchCode");
            int matchTime = results.getInteger("matchTime");
            int oldCode;
            int oldTime;
            JSONObject obj;
            for (int i = 0; i < ary.size(); i++) {
                obj = ary.getJSONObject(i);
                oldCode = obj.getInteger("matchCode");
                oldTime = obj.getInteger("matchTime");
                if (oldCode == matchCode && oldTime == matchTime) {
                    ary.set(i, results);
                    notifyDataSetChanged();
                    return;
                }
            }
            ary.add(results);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return ary.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder holder;
        // Read before any view work, so a position at or past ary.size() fails here.
        final JSONObject obj = ary.getJSONObject(position);
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_betline, null);
            holder.del = (ImageButton) view.findViewById(R.id.imgBtnDel);
            // Alpha 00 makes the button background fully transparent.
            holder.del.setBackgroundColor(Color.parseColor("#00ffffff"));
            holder.betListIndex = (TextView) view.findViewById(R.id.betListIndex);
            holder.betLineTxt = (TextView) view.findViewById(R.id.betLineTxt);
            holder.team1 = (TextView) view.findViewById(R.id.team1);
            holder.team2 = (TextView) view.findViewById(R.id.team2);
            holder.week = (TextView) view.findViewById(R.id.week);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The cast needs betRecord stored as a Java int[][], as CathecticDialog puts it; a value
        // held only as a JSON array fails the cast.
        record = (int[][]) obj.get("betRecord");
        String recordNameStr = "";
        // A "+" precedes every selection except column 0. For example, {1,0,1} gives "win+away"
        // and {0,1,0} gives "+draw". A comma follows every group but the last, so six groups with
        // only the first two selections give "win+away,,,,,".
        for (int i = 0; i < record.length; i++) {
            String txt;
            for (int j = 0; j < record[i].length; j++) {
                txt = "";
                if (record[i][j] == 1) {
                    if (j > 0) {
                        txt = "+";
                    }
                    txt += recordName[i][j];
                    recordNameStr += txt;
                }
            }
            if (i != record.length - 1) {
                recordNameStr += ",";
            }
        }
        long startTimeStamp = obj.getLong("matchTime");
        // The date goes to FootballTools.getWeek as yyyy-MM-dd text, and its result indexes week,
        // whose entries run from Sunday at 0 to Saturday at 6.
        int currentWeek = FootballTools.getWeek(parseTimeStamp(startTimeStamp));
        String currentTime = week[currentWeek];
        // The label shows the unformatted matchTime number after the day name.
        String stamp = obj.getLong("matchTime") + "";

        holder.team1.setText(obj.getString("homeTeam"));
        holder.team2.setText(obj.getString("awayHome"));
        holder.week.setText(currentTime + " " + stamp);
        // position is 0-based, so the first row reads 1.
        holder.betListIndex.setText(position + 1 + "");
        holder.betLineTxt.setText(recordNameStr);
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                synchronized (new Object()) {
                    // Ignores clicks on a row index that BetList no longer holds. The row is
                    // removed from BetList, and ary itself is left as it is here.
                    if (position > BetList.getInstance().getBetlinesCount() - 1)
                        return;
                    BetList.getInstance().Remove(position);

                    ((MainActivity) mContext).refreshBetList();

                }

            }
        });
        return view;
    }

    /**
     * Turns the Long into a String and back before building the Date, then formats it as year,
     * month and day joined by hyphens. A null timestamp becomes "null" and throws
     * NumberFormatException.
     */
    public String parseTimeStamp(Long timestamp) {
        SimpleDateFormat myClassDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return myClassDateFormat.format(new Date(Long.parseLong(String.valueOf(timestamp))));
    }

    /**
     * Caches the row's child views in the view's tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView betListIndex;
        TextView betLineTxt;
        TextView team1;
        TextView team2;
        TextView week;

        ImageButton del;
    }
}
