/*
 * Binds each football match JSON object in ary to a list row that shows its sequence, competition,
 * close date, teams, handicap and win/draw/away odds, and lets the user toggle those three
 * options. Per-row state lives in a ManuallyViewHolder: check holds a 0/1 flag per option, and
 * isBet says whether the match is already counted in the shared static
 * ManuallyExpandableListAdapter.betNum. Each tap updates check and the colours, adjusts betNum,
 * asks the hosting ManuallyActivity to refresh its button, and then writes the selection into the
 * shared static ManuallyExpandableListAdapter.ary. The more button opens a CathecticDialog, and
 * the selection it returns replaces check and repaints the options.
 */
package com.beldemex.general.terminal.footballLot;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 *Description:购彩大厅子项适配器
 *
 */

public class ManuallyChildAdapter extends BaseAdapter {
    private Context mContext = null;
    private JSONArray ary;
    private int[] check = new int[]{0, 0, 0};
    private JSONArray WAOdds;
    private JSONArray WDAAry;

    /**
     * These fields are scratch values that every getView call overwrites for the row being bound,
     * so they hold the last bound row's data, not any particular match's.
     */
    private JSONArray subtypeOdds;
    private JSONObject subtypeOddWA;
    private int matchSeq;
    private String competition;
    private String endTime;
    private String homeTeam;
    private String awayTeam;

    private int winHCAP;

    private float win, draw, away;
    /**
     * Row lengths are 3, 2, 2, 2, 8 and 9; each match gets its own copy, and only row 0 of it is written in this adapter.
     */
    private int[][] betRecord = {{0, 0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0, 0}};//0为未投注 1为投注
    /**
     * Maps option index 0, 1 and 2 to its background view id; makeBg finds a view's index by
     * searching this array.
     */
    private int[] bgIng = new int[]{R.id.winBg, R.id.drawBg, R.id.awayBg};
    private JSONArray betAry;
    private JSONObject jo;
    /**
     * Holds the most recently opened dialog; each tap on more replaces it.
     */
    CathecticDialog dialog;

    @Override
    public int getCount() {
        return ary.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows are read from ary by position inside getView, so no item object or stable id is
        // exposed.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Description:构造器，Adapter的初始化
     */
    public ManuallyChildAdapter(Context mContext, JSONArray ary) {
        this.mContext = mContext;
        this.ary = ary;
    }

    private class ViewHolder {
        int[] check = new int[3];
        TextView matchSeq;
        TextView competition;
        TextView endTime;
        TextView homeTeam;
        TextView awayTeam;
        VerticalTextView winHCAP;
        TextView win;
        TextView winTop;
        TextView draw;
        TextView drawTop;
        TextView away;
        TextView awayTop;
        TextView moreTop;
        RelativeLayout moreBg;
        RelativeLayout winBg;
        RelativeLayout drawBg;
        RelativeLayout awayBg;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ManuallyViewHolder holder;
        // Inflation, view lookups and listener wiring happen only for a new view; a recycled view
        // reuses its tagged holder.
        if (convertView == null) {
            holder = new ManuallyViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_manually_child, null);

            holder.matchSeq = (TextView) convertView.findViewById(R.id.matchSeq);
            holder.competition = (TextView) convertView.findViewById(R.id.competition);
            holder.endTime = (TextView) convertView.findViewById(R.id.endTime);
            holder.homeTeam = (TextView) convertView.findViewById(R.id.homeTeam);
            holder.awayTeam = (TextView) convertView.findViewById(R.id.awayTeam);
            holder.win = (TextView) convertView.findViewById(R.id.win);
            holder.draw = (TextView) convertView.findViewById(R.id.draw);
            holder.away = (TextView) convertView.findViewById(R.id.away);
            holder.winTop = (TextView) convertView.findViewById(R.id.winTop);
            holder.drawTop = (TextView) convertView.findViewById(R.id.drawTop);
            holder.awayTop = (TextView) convertView.findViewById(R.id.awayTop);
            holder.moreTop = (TextView) convertView.findViewById(R.id.moreTop);
            holder.moreBg = (RelativeLayout) convertView.findViewById(R.id.moreBg);
            holder.drawBg = (RelativeLayout) convertView.findViewById(R.id.drawBg);
            holder.awayBg = (RelativeLayout) convertView.findViewById(R.id.awayBg);
            holder.winBg = (RelativeLayout) convertView.findViewById(R.id.winBg);
            holder.winHCAP = (VerticalTextView) convertView.findViewById(R.id.winHCAP);

            makeBg(holder.winBg, holder.winTop, holder.win, holder);
            makeBg(holder.drawBg, holder.drawTop, holder.draw, holder);
            makeBg(holder.awayBg, holder.awayTop, holder.away, holder);

            // Listeners are attached once per inflated view and capture the holder, whose id, jo
            // and check are replaced on every rebind, so a tap on a recycled view acts on the
            // match it currently shows.
            makeOnClick(holder.winBg, holder.winTop, holder.win, 0, holder);
            makeOnClick(holder.drawBg, holder.drawTop, holder.draw, 1, holder);
            makeOnClick(holder.awayBg, holder.awayTop, holder.away, 2, holder);
            moreClicked(holder.moreBg, holder);


            convertView.setTag(holder);
        } else {

            holder = (ManuallyViewHolder) convertView.getTag();
        }
        holder.id = position;

        // The three odds come from subtypeOdds[0].odds at indexes 0, 1 and 2, and the three option
        // flags come from row 0 of the match's own betRecord.
        holder.jo = ary.getJSONObject(holder.id);
        subtypeOdds = holder.jo.getJSONArray("subtypeOdds");
        subtypeOddWA = subtypeOdds.getJSONObject(0);

        WAOdds = subtypeOddWA.getJSONArray("odds");
        betAry = holder.jo.getJSONArray("betRecord");
        WDAAry = betAry.getJSONArray(0);

        matchSeq = holder.jo.getInteger("matchSeq");
        competition = holder.jo.getString("competition");

        Long time = holder.jo.getLong("closeTime");

        endTime = parseTimeStamp(time);

        homeTeam = holder.jo.getString("homeTeam");
        awayTeam = holder.jo.getString("awayTeam");

        winHCAP = holder.jo.getInteger("winHCAP");

        win = WAOdds.getFloat(0);

        draw = WAOdds.getFloat(1);

        away = WAOdds.getFloat(2);


        holder.matchSeq.setText(matchSeq + "");
        holder.competition.setText(competition);
        holder.endTime.setText(endTime);
        holder.homeTeam.setText(homeTeam);
        holder.awayTeam.setText(awayTeam);

        holder.winHCAP.setText(winHCAP + "");

        holder.win.setText(win + "");
        holder.draw.setText(draw + "");
        holder.away.setText(away + "");

        holder.check[0] = WDAAry.getInteger(0);
        holder.check[1] = WDAAry.getInteger(1);
        holder.check[2] = WDAAry.getInteger(2);
        // isBet is true only when the shared list already holds this match object and at least one
        // flag is 1; this lets a rebound row know the match was already counted, so a later tap
        // does not increment betNum a second time.
        holder.isBet = ManuallyExpandableListAdapter.ary != null && ManuallyExpandableListAdapter.ary.contains(holder.jo)
                && (holder.check[0] == 1 || holder.check[1] == 1 || holder.check[2] == 1);
        // A recycled view keeps the previous row's colours, so every option is repainted from the
        // freshly loaded check values.
        makeBg(holder.winBg, holder.winTop, holder.win, holder);
        makeBg(holder.drawBg, holder.drawTop, holder.draw, holder);
        makeBg(holder.awayBg, holder.awayTop, holder.away, holder);

        return convertView;
    }

    private String parseTimeStamp(Long timeStamp) {
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

        // The value is read as epoch milliseconds and formatted in the device's default time zone;
        // Locale.CHINA sets only the locale.
        String dateStr = simpleDate.format(new Date(Long.parseLong(String.valueOf(timeStamp))));

        // The first ten characters of the "yyyy-MM-dd HH:mm:ss" output are the yyyy-MM-dd part, so
        // the time of day is dropped.
        return dateStr.substring(0, 10);
    }

    //按check状态设置选项背景和文字颜色：选中为橙色背景白字，未选中为白色背景黑字
    private void makeBg(View bg, View top,View odds, ManuallyViewHolder holder) {
        // The view's index is found by matching its id; a view whose id is not in bgIng is left
        // unchanged.
        for (int i = 0; i < bgIng.length; i++) {
            if (bg.getId() == bgIng[i]) {
                if (holder.check[i] == 0) {
                    bg.setBackgroundResource(R.drawable.cathectic_dialog_white_bg);
                    ((TextView) top).setTextColor(Color.parseColor("#ff000000"));
                    ((TextView) odds).setTextColor(Color.parseColor("#ff000000"));
                } else {
                    bg.setBackgroundResource(R.drawable.cathectic_dialog_orange_bg);
                    ((TextView) top).setTextColor(Color.parseColor("#ffffffff"));
                    ((TextView) odds).setTextColor(Color.parseColor("#ffffffff"));
                }
            }
        }
    }

    //点击某一项切换选中状态：选中时背景变成橙色、字体变成白色，并更新投注场次数，调用ManuallyActivity的刷新按钮方法
    //取消选中时恢复原样，若check数组仍有选中项则保持投注状态，否则置为未投注状态并减少投注场次数
    private void makeOnClick(final View bg, final TextView top, final TextView odds, final int id, final ManuallyViewHolder holder) {
        bg.setOnClickListener(new ManuallyOnClickListener(top, odds, id, holder) {
            @Override
            public void onClick(View view) {
                // betNum counts matches, not options. Starting from 0: tapping win gives 1,
                // tapping draw keeps 1 because isBet is already true, clearing win keeps 1, and
                // clearing draw gives 0.
                if (holder.check[id] == 0) {
                    view.setBackgroundResource(R.drawable.cathectic_dialog_orange_bg);
                    v1.setTextColor(Color.parseColor("#ffffffff"));
                    v2.setTextColor(Color.parseColor("#ffffffff"));
                    holder.check[id] = 1;
                    if (!holder.isBet) {
                        holder.isBet = true;
                        ManuallyExpandableListAdapter.betNum++;
                    }
                } else {
                    view.setBackgroundResource(R.drawable.cathectic_dialog_white_bg);
                    v1.setTextColor(Color.parseColor("#ff000000"));
                    v2.setTextColor(Color.parseColor("#ff000000"));
                    holder.check[id] = 0;
                    // Clearing one option leaves the match counted while any other option is still
                    // 1; betNum drops only when the last one of a counted match is cleared.
                    boolean stillBet = false;
                    for (int i = 0; i < holder.check.length; i++) {
                        if (holder.check[i] == 1) {
                            stillBet = true;
                        }
                    }
                    if (!stillBet && holder.isBet) {
                        holder.isBet = false;
                        ManuallyExpandableListAdapter.betNum--;
                    }
                }
                ((ManuallyActivity) mContext).refreshBtn();
                refreshMainListAry(holder);
            }
        });

    }

    //刷新main的Adapter中的数组,及点击相同类型时更新
    private void refreshMainListAry(ManuallyViewHolder holder) {
        // A deep copy of the template keeps each newly added match from sharing row arrays with
        // the template or with other matches.
        int[][] betRecord = copyRecord(this.betRecord);
        JSONArray betAry;
        JSONArray ary = ManuallyExpandableListAdapter.ary;
        if (ary==null||ary.size()==0){
            ary = new JSONArray();
            // Cloning keeps later in-place edits of holder.check from silently changing the stored
            // record.
            betRecord[0] = holder.check.clone();
            // The same jo object is stored both in this adapter's ary and in the shared list, so
            // the betRecord written here is what getView later reads back.
            holder.jo.put("betRecord", betRecord);
            ary.add(0, holder.jo);
        }else {
            int code = holder.jo.getInteger("matchCode");
            int time = holder.jo.getInteger("matchTime");
            int i;
            // A match is identified by the pair matchCode and matchTime; if several entries share
            // that pair, only the first is updated.
            for (i = 0; i < ary.size(); i++) {
                JSONObject matchObject = ary.getJSONObject(i);
                int matchCode = matchObject.getInteger("matchCode");
                int matchTime = matchObject.getInteger("matchTime");

                if (matchCode == code && matchTime == time) {
                    betAry = matchObject.getJSONArray("betRecord");
                    // Only row 0, the three win/draw/away flags, is replaced; the other rows of an
                    // existing record keep their values.
                    betAry.set(0, switchAry(holder.check));
                    matchObject.put("betRecord", betAry);
                    holder.jo.put("betRecord", betAry);
                    ary.set(i, matchObject);
                    break;
                }
            }
            // The loop reaches ary.size() only when no break happened, meaning the match is not
            // yet in the list and must be appended.
            if (i == ary.size()) {

                betRecord[0] = holder.check.clone();
                holder.jo.put("betRecord", betRecord);
                ary.add(ary.size(), holder.jo);
            }
        }
        // Assigning back is needed when a new list was created above; otherwise it stores the same
        // instance again.
        ManuallyExpandableListAdapter.ary = ary;
    }

    //将check数组的前三项转换为JSONArray
    private JSONArray switchAry(int[] check) {
        JSONArray jsonArray = new JSONArray();
        // Only indexes 0 to 2 are copied, so check must have at least three entries.
        for (int i = 0; i < 3; i++) {
            jsonArray.add(i, (Integer) (check[i]));
        }
        return jsonArray;
    }

    private int[][] copyRecord(int[][] record) {
        // Each row is cloned separately because cloning only the outer array would still share the
        // inner row arrays.
        int[][] copy = new int[record.length][];
        for (int i = 0; i < record.length; i++) {
            copy[i] = record[i].clone();
        }
        return copy;
    }

    //点击更多按钮弹出dialog，dialog返回选中数据后更新check并刷新显示
    private void moreClicked(View view, final ManuallyViewHolder holder) {
        view.setOnClickListener(new ManuallyMoreOnClickListener(holder) {
            @Override
            public void onClick(View view) {
                dialog = new CathecticDialog(mContext, holder.jo, 0);
                dialog.setCancelable(false);
                dialog.setNegativeButton("", new CathecticDialogOnClickListener() {
                    @Override
                    public void returnBetLine(int[] check) {
                        // The returned array replaces check as a whole rather than being copied
                        // into it, and the three options are then repainted from it.
                        holder.check = check;
                        makeBg(holder.winBg, holder.winTop, holder.win, holder);
                        makeBg(holder.drawBg, holder.drawTop, holder.draw, holder);
                        makeBg(holder.awayBg, holder.awayTop, holder.away, holder);
                    }
                });
                dialog.show();
            }
        });

    }
}
