/*
 * Holds one match row's views and its bet state: jo is the bound match object, check holds the
 * win, draw and away flags as 0 or 1, and isBet says whether this row is counted in the adapter's
 * betNum.
 */
package com.beldemex.general.terminal.footballLot;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

public class ManuallyViewHolder {
    JSONObject jo;
    TextView matchSeq;
    TextView competition;
    TextView endTime;
    TextView homeTeam;
    TextView awayTeam;
    TextView win;
    TextView draw;
    TextView away;
    TextView winTop;
    TextView drawTop;
    TextView awayTop;
    TextView moreTop;
    RelativeLayout moreBg;
    RelativeLayout winBg;
    RelativeLayout drawBg;
    RelativeLayout awayBg;
    VerticalTextView winHCAP;
    int id;
    int childP = -1;
    int groupP = -1;
    int[] check = new int[]{0,0,0};
    /**
     * Set only when the row moves between having no selected outcome and having one, so betNum
     * counts each match at most once.
     */
    boolean isBet = false;
}
