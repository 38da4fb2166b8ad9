/*
 * Runs a number-picking page for a lottery that draws from 11 balls, shown as one to five rows of
 * balls. A player can pick a ball only if no other row holds it. Each tap, select-all toggle or
 * random pick updates the value grid, and then updateUI syncs the views. That call also runs
 * ensureCanBetAndBetType, which sets the inherited betType and the limitBet flag that isCanBet
 * returns. initData reads the fragment arguments and, when an existing BetList entry is being
 * edited, fills the grid from its comma lines. addLineToParam turns the grid back into those same
 * lines.
 */
package com.beldemex.general.terminal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.common.PlayType;
import cls.taishan.gamebet.entity.LineInputParam;

import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.lots.BetList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class lucky5Fragment extends baseFragment {
    /**
     * Ordinal suffixes for the row labels, so "1st" to "5th"; with five entries, a multi-row page
     * can have at most five rows.
     */
    final String[] indexString = {"st", "nd", "rd", "th","th"};

    List<View> ballView = new ArrayList<>();
    /**
     * One boolean[11] per row, where index k stands for ball k+1. initData creates areaMax rows,
     * and every other method assumes the list has exactly that size.
     */
    List<boolean[]> value = new ArrayList<>();
    /**
     * Row count from the "max" argument; it sets how many rows initUI inflates and how
     * addLineToParam copies lines.
     */
    private int areaMax = 0;
    /**
     * Position of the BetList entry being edited, or -1 for a new pick.
     */
    private int listIndex = -1;
    /**
     * Raw "betType" argument: 1 maps to DS, 2 to DT (banker/leg page), and anything else leaves
     * betType null.
     */
    private int betTypeInt = -1;
    private int playTypeInt;
    private PlayType localPlayType;

    /**
     * Indexed by the "playType" argument; each entry pairs with the maxNum value at the same
     * position.
     */
    private PlayType[] luckyName = {PlayType.RX2, PlayType.RX3, PlayType.RX4, PlayType.RX5,
            PlayType.RX6,PlayType.RX7, PlayType.RX8, PlayType.Q1, PlayType.Q2ZX,  PlayType.Q3ZX,
            PlayType.Q2ZU,PlayType.Q3ZU};
    /**
     * Balls one line of the matching luckyName play needs, e.g. RX5 pairs with 5 and Q3ZU with 3.
     */
    private int[] maxNum = {2,3,4,5,6,7,8,1,2,3,2,3 };
    /**
     * Result of the last bet check; isCanBet returns it unchanged.
     */
    private boolean limitBet = false;


    /**
     * Tells whether one more ball may go into row 0 on a DT page, whose row 0 may hold at most
     * dan-1 balls. For RX5, dan is 5: with 3 balls in row 0 the test 3 < 4 passes, but with 4 it
     * fails and the tap is refused.
     */
    private boolean ensureDT(){
        //当选胆时候  如果胆是两个点, 看拖码最多可选点数n 选多了禁止选中
        int dan = 0;
        for(int i = 0; i < maxNum.length; i ++){
            if(localPlayType.equals(luckyName[i])){
                dan = maxNum[i];
            }
        }
        //查看选中球的个数
        int tuo = 0;
        // Row 0 is the banker row on a DT page.
        for(int i = 0 ; i < 11; i ++){
            if (value.get(0)[i]) {
                tuo ++;
            }
        }

        if(tuo < dan-1){
            return true;
        }else{
            return false;
        }

    }


    /**
     * Sets limitBet for a DT page: row 0 must hold at least one ball, and rows 0 and 1 together
     * must hold at least dan+1 balls. For RX3 with 1 banker, 2 legs give 3 < 4 and block the bet,
     * while 3 legs give 4 and allow it.
     */
    private void ensureDTCanBet(){
        //胆拖 不单独限制注数. 直接按选球的数量判断 是否超过最多 是否可以下注
        //任选直选院定限制. 可以自动判断
        //注数检查胆拖逻辑: 胆 1个 拖t个 t >= 可选数+1 即可. t < n+1 禁止下注 n可按9那个玩法  t小于等于11
        int dan = 0;
        for(int i = 0; i < maxNum.length; i ++){
            if(localPlayType.equals(luckyName[i])){
                dan = maxNum[i];
            }
        }

        int tuo  = 0;
        //胆
        for(int i = 0 ; i < 11; i ++){
            if (value.get(0)[i]) {
                tuo ++;
            }
        }
        // An empty banker row can never bet, whatever the leg row holds.
        if(tuo == 0){
            limitBet = false;
            return;
        }

        //查看选中球的个数
        int begin  = 0;
        for(int i = 0 ; i < 11; i ++){
            if (value.get(1)[i]) {
                begin ++;
            }
        }

        int end = tuo + begin;
        if(end < dan+1){
            limitBet =  false;
        }else{

            limitBet = true;
        }
    }

    /**
     * 确保投注类型  确保 是否可以下注
     */
    @Override
    public void ensureCanBetAndBetType(){
        // Chooses DS, LK_YXFS or FS from the per-row ball counts and sets limitBet. Q2ZX and Q3ZX
        // need every row filled. Other plays judge row 0 alone against maxNum. DT pages skip all
        // of this and keep the DT type.
        int end = 0;
        PlayType localPlayType = this.localPlayType;
        //如果胆拖 根据选球情况去 检查是单式 还是胆拖
        //直选和组选 只能单式 或者复式
        if(betTypeInt == 2){
            ensureDTCanBet();
            return;
        } else{
            // Q2ZX needs both rows; one ball in each is a single line, and any extra ball makes it
            // LK_YXFS.
            if(localPlayType.equals(PlayType.Q2ZX)){
                //检查是否单式
                int begin = 0;
                //查看选中球的个数
                for(int i = 0 ; i < 11; i ++){
                    if (value.get(0)[i]) {
                        begin ++;
                    }
                }

                // An empty first row cannot bet; DS is kept only as the default type.
                if(begin == 0){
                    //等于单式
                    betType = BetType.DS;
                    limitBet = false;
                    return;
                }else if(begin > 0){
                    //限注规则 如果个数不足 直接禁止
                    int bai = 0;
                    //查看选中球的个数
                    for(int i = 0 ; i < 11; i ++){
                        if (value.get(1)[i]) {
                            bai ++;
                        }
                    }
                    if(bai == 0){
                        //等于单式
                        betType = BetType.DS;
                        limitBet = false;
                        return;
                    }

                    // Both rows hold a ball, so at least one line exists and betting is allowed.
                    limitBet = true;

                    end  =begin + bai;
                    //根据个数查看单式还是复式
                    if(end > 2){
                        betType = BetType.LK_YXFS;
                        return;
                    }else{
                        betType = BetType.DS;
                        return;
                    }
                }

            }else if(localPlayType.equals(PlayType.Q3ZX)){
                int begin = 0;
                //查看选中球的个数
                for(int i = 0 ; i < 11; i ++){
                    if (value.get(0)[i]) {
                        begin ++;
                    }
                }

                // Q3ZX follows the same steps as Q2ZX across three rows; any empty row blocks the
                // bet.
                if(begin == 0){
                    //等于单式
                    betType = BetType.DS;
                    limitBet = false;
                    return;
                }else if(begin > 0){
                    //查看选中球的个数
                    int bai = 0;
                    for(int i = 0 ; i < 11; i ++){
                        if (value.get(1)[i]) {
                            bai ++;
                        }
                    }
                    if(bai == 0){
                        //等于单式
                        betType = BetType.DS;
                        limitBet = false;
                        return;
                    }

                    //查看选中球的个数
                    int shi = 0;
                    for(int i = 0 ; i < 11; i ++){
                        if (value.get(2)[i]) {
                            shi ++;
                        }
                    }

                    if(shi ==  0){
                        betType = BetType.DS;
                        limitBet = false;
                        return;
                    }


                    limitBet = true ;

                    end  =begin + bai+ shi;
                    //根据个数查看单式还是复式
                    if(end > 3){
                        betType = BetType.LK_YXFS;
                        return;
                    }else{
                        betType = BetType.DS;
                        return;
                    }
                }


            }else{
                //去找 maxNum
                int dan = 0;
                // For the RX, Q1 and Q2ZU/Q3ZU plays only row 0 counts, measured against the
                // play's maxNum.
                for(int i = 0; i < maxNum.length; i ++){
                    if(this.localPlayType.equals(luckyName[i])){
                        dan = maxNum[i];
                    }
                }
                int begin  = 0;
                //查看选中球的个数
                for(int i = 0 ; i < 11; i ++){
                    if (value.get(0)[i]) {
                        begin ++;
                    }
                    // Returns as soon as the count passes dan, so more balls than the play needs
                    // means FS. For RX2, the third selected ball ends the loop with FS and
                    // limitBet true.
                    if(begin > dan){
                        betType = BetType.FS;
                        limitBet = true;
                        return;
                    }
                }
                //等于单式

                betType = BetType.DS;
                // Here begin is at most dan; exactly dan balls form one DS line, and fewer cannot
                // bet.
                if(begin == 0){
                    limitBet = false;
                    return;
                }
                if(begin == dan){
                    limitBet = true;
                }else{
                    limitBet = false;
                }
            }
        }
}

    /**
     * Builds the page, then loads any entry being edited. updateUI runs only when the entry's type
     * matches the page, or is LK_YXFS or FS while the page is DS, the same rule initData applies
     * before reading the lines.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.frag_base_ball, container, false);
        initData();
        initUI();

        if(listIndex > -1){
            //证明是修改
            LineInputParam item = BetList.getInstance().getItemData(listIndex);
            //如果传递来的球类型 简单判断一下 是否应该赋上值
            if(item.getBetType() == betType){
                //直接赋值并显示出来
                updateUI();
            }else if(item.getBetType().equals(BetType.LK_YXFS) && betType.equals(BetType.DS)){
                // Multi-ball entries load onto a DS page, because ensureCanBetAndBetType itself
                // moves DS to LK_YXFS or FS from the counts.
                updateUI();
            }else if(item.getBetType().equals(BetType.FS) && betType.equals(BetType.DS)){
                updateUI();
            }

        }
        return layout;
    }

    public lucky5Fragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    /**
     * Must run before initUI, which needs areaMax, localPlayType and the value rows. The
     * "playType" argument has to be a valid luckyName index from 0 to 11.
     */
    @Override
    public void initData() {
        Bundle args = getArguments();
        areaMax = args.getInt("max");
        listIndex = args.getInt("listIndex", -1);
        betTypeInt = args.getInt("betType",-1 );
        playTypeInt = args.getInt("playType", -1);
        localPlayType = luckyName[playTypeInt];

        // betType is set before the edit check below, which compares it with the stored entry.
        if(betTypeInt == 1){
            betType = BetType.DS;
        }else if(betTypeInt == 2){
            betType = BetType.DT;
        }else{
            betType = null;
        }
        // Every row starts with all 11 balls unselected.
        for(int i = 0 ; i < areaMax; i ++){
            value.add(new boolean[]{ false, false,false, false,false, false,false, false,false, false,false});
        }

        //筛选传递过来的列表数据
        if(listIndex > -1){
            // An entry being edited starts out bettable once its bet type fits this page. If its
            // bet type does not fit this page, its lines are left unread.
            LineInputParam item = BetList.getInstance().getItemData(listIndex);
            if(item.getBetType() == BetType.LK_YXFS || item.getBetType() == BetType.FS){
                if(betType == BetType.DS) {
                    //可以投注
                }else{
                    return;
                }
            }else if(item.getBetType() == betType){
                //可以投注
            }else{
                return;
            }



            // This is only a starting value; the updateUI call in onCreateView recomputes limitBet
            // from the loaded balls.
            limitBet = true;
            String line1 = item.getLine1();
            if (line1 != null) {
                // The default list holds "1" to "11", so a line containing "*" selects every ball
                // in its row.
                String[] split = new String[11];
                for(int i = 0 ; i < split.length; i ++){
                    split[i] = (i+1) + "";
                }

                // Otherwise the line is a comma list of 1-based numbers as written by
                // addLineToParam, e.g. "01,05" sets indexes 0 and 4; Integer.valueOf accepts the
                // leading zero.
                if(!line1.contains("*")){
                    split = line1.split(",");
                }


                for(int i = 0 ; i < split.length; i ++){
                    value.get(0)[Integer.valueOf(split[i])-1]=true;
                }
            }


            // Each line n fills row n-1, so a stored non-null line needs at least that many rows
            // on this page.
            String line2 = item.getLine2();
            if (line2 != null) {
                String[] split = new String[11];
                for(int i = 0 ; i < split.length; i ++){
                    split[i] = (i+1) + "";
                }

                if(!line2.contains("*")){
                    split = line2.split(",");
                }

                for(int i = 0 ; i < split.length; i ++){
                    value.get(1)[Integer.valueOf(split[i])-1]=true;
                }
            }

            String line3 = item.getLine3();
            if (line3 != null) {
                String[] split = new String[11];
                for(int i = 0 ; i < split.length; i ++){
                    split[i] = (i+1) + "";
                }

                if(!line3.contains("*")){
                    split = line3.split(",");
                }

                for(int i = 0 ; i < split.length; i ++){
                    value.get(2)[Integer.valueOf(split[i])-1]=true;
                }
            }

            String line4 = item.getLine4();
            if (line4 != null) {
                String[] split = new String[11];
                for(int i = 0 ; i < split.length; i ++){
                    split[i] = (i+1) + "";
                }

                if(!line4.contains("*")){
                    split = line4.split(",");
                }

                for(int i = 0 ; i < split.length; i ++){
                    value.get(3)[Integer.valueOf(split[i])-1]=true;
                }
            }

            String line5 = item.getLine5();
            if (line5 != null) {
                String[] split = new String[11];
                for(int i = 0 ; i < split.length; i ++){
                    split[i] = (i+1) + "";
                }

                if(!line5.contains("*")){
                    split = line5.split(",");
                }

                for(int i = 0 ; i < split.length; i ++){
                    value.get(4)[Integer.valueOf(split[i])-1]=true;
                }
            }
        }


    }

    /**
     * Returns true when ball itemIndex is free in every row other than index, so one number can
     * sit in only one row. Despite the name, true means the ball may be picked.
     */
    public boolean isDuplicate(int index, int itemIndex) {
        boolean canItem  = true;
        for(int i = 0 ; i < value.size(); i ++){
            //排距 排上的区间
            if(i != index){
                //只检查 不是当前 区间的地方
                if(value.get(i)[itemIndex]){
                    canItem = false;
                }
            }
        }
        return canItem;
    }

    /**
     * Scratch fields that findAndChangeColor overwrites on each row it visits.
     */
    private LinearLayout line2;
    private TextView[] line2Ball;
    private int[] line2BallID = {  R.id.ball0, R.id.ball1, R.id.ball2,
            R.id.ball3, R.id.ball4, R.id.ball5, R.id.ball6, R.id.ball7,
            R.id.ball8, R.id.ball9, R.id.ball10};

    /**
     * param holds {row, ball} as strings. The method disables (a == 0) or enables (any other a)
     * that same ball in every other row. It depends on ballC's children being the rows in order,
     * each row holding views with IDs ball0 to ball10.
     */
    private void findAndChangeColor(String[] param, LinearLayout ballC, int a){
        int begin = Integer.valueOf(param[0]);
        int index = Integer.valueOf(param[1]);
        //只要不是begin 本层 其他层的 球改为禁用
        for(int i = 0 ; i < areaMax; i ++){
            // The source row is skipped so that its own ball stays tappable for deselecting.
            if(begin != i){
                line2 = (LinearLayout) ballC.getChildAt(i);
                line2Ball = new TextView[line2BallID.length];
                for(int j = 0 ; j < line2BallID.length; j ++){
                    line2Ball[j] = line2.findViewById(line2BallID[j]);
                }
                if(a == 0){
                    line2Ball[index].setEnabled(false);
                }else{
                    line2Ball[index].setEnabled(true);
                }
            }
        }
    }


    /**
     * Inflates one lucky5_item per row into ballC and wires each ball and the row's select-all
     * button. Ball tags are rewritten to "row-ball" so the shared click listener and updateUI can
     * find them.
     */
    @Override
    public void initUI() {
        final LinearLayout ballC = layout.findViewById(R.id.ballC);

        // One listener serves every ball; it edits value first and then calls updateUI to redraw
        // from it.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tags look like "2-7" for ball index 7 in row 2, set below.
                String tag = (String) v.getTag();
                String[] split = tag.split("-");
                // Every manual tap sets ticketFlag to 1, while each random pick sets it to 0.
                ticketFlag = 1;
                // Deselecting: v is still selected at this point, so the branch that runs
                // re-enables this ball in the other rows before it is cleared.
                if(v.isSelected()){
                    LinearLayout ballC = layout.findViewById(R.id.ballC);
                    //点击之前 去改位置
                    if(v.isSelected()){
                        findAndChangeColor(split, ballC, 1);
                    }else{
                        findAndChangeColor(split, ballC, 0);
                    }
                    v.setSelected(false);
                    //去对应的值上改为false
                    value.get(Integer.valueOf(split[0]))[Integer.valueOf(split[1])]=false;

                }else{
                    //去判断是否可选
                    if(isDuplicate(Integer.valueOf(split[0]), Integer.valueOf(split[1]))){
                        // On a DT page a new banker ball must pass ensureDT; a refused tap returns
                        // before updateUI, so nothing changes.
                        if(betType == BetType.DT){
                            //如果选的是胆,检查拖
                            if(Integer.valueOf(split[0]) == 0){
                                if(!ensureDT()){
                                    return ;
                                }
                            }
                        }

                        LinearLayout ballC = layout.findViewById(R.id.ballC);
                        //点击之前 去改位置
                        if(v.isSelected()){
                            findAndChangeColor(split, ballC, 1);
                        }else{
                            findAndChangeColor(split, ballC, 0);
                        }

                        v.setSelected(true);
                        //去对应的值上改为true
                        value.get(Integer.valueOf(split[0]))[Integer.valueOf(split[1])]= true;

                    }
                }
                //赋值完毕 去更新ui
                updateUI();

            }
        };

        String playTypeName = activity.getStringArrayFromResources(R.array.lucky5Name)[localPlayType.getCode()- 1802];

        // Row i's label is "Select" when there is one row, an ordinal otherwise, or banker/leg on
        // a DT page.
        for(int i = 0 ;i < areaMax; i ++){
            LinearLayout ball = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.lucky5_item, null);
            TextView num = ball.findViewById(R.id.ballItemIndex);
            TextView playType = ball.findViewById(R.id.playType);

            if(areaMax == 1){
                num.setText(activity.getStringFromResources(R.string.select));
            }else{
                if(i != 0){
                    playType.setVisibility(View.GONE);
                }
                num.setText((i + 1) + indexString[i]);
                setTextFirstMax(num);
            }

            if(betTypeInt == 2){

                if(i == 0){
                    //第一条为胆
                    num.setText(activity.getStringFromResources(R.string.banker));
                }else{
                    //隐藏玩法名称
                    playType.setVisibility(View.GONE);
                    num.setText(activity.getStringFromResources(R.string.leg));
                }

            }
            // The last row drops its divider line.
            if(i ==areaMax-1){
                ball.findViewById(R.id.ballItemLine).setVisibility(View.GONE);
            }

            // Each lucky5_item must hold ball views tagged "0" to "10".
            for(int k = 0 ; k < 11; k ++){
                View tv = ball.findViewWithTag(String.valueOf(k));
                tv.setOnClickListener(listener);
                // E.g. in row 1, the view tagged "4" becomes "1-4".
                tv.setTag(i+"-"+tv.getTag());
            }

            Button viewWithTag = (Button) ball.findViewById(R.id.allSelect);
            viewWithTag.setTag("i");
            viewWithTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = Integer.valueOf((String) v.getTag());
                    if(v.isSelected()){
                        v.setSelected(false);
                    }else{
                        v.setSelected(true);
                    }
                    for(int k = 0 ; k < value.get(index).length;k ++){
                        if(v.isSelected()) {
                            // A ball is added only if free in the other rows and, for a DT banker
                            // row, while ensureDT still allows it. For RX3 this stops row 0 at 2
                            // balls: counts 0 and 1 pass 0 < 2 and 1 < 2, then 2 < 2 fails.
                            if(isDuplicate(index, k) && (betType != BetType.DT || index != 0 || ensureDT())){
                                value.get(index)[k]  = true;
                            }
                        }else{
                            // Only balls that were selected had been disabled elsewhere, so only
                            // those are re-enabled.
                            if(value.get(index)[k]){
                                findAndChangeColor(new String[]{index+"", k+""}, ballC, 1);
                            }
                            value.get(index)[k]  = false;
                        }
                    }

                    //赋值完毕 去更新ui
                    updateUI();

                }
            });
            ball.findViewById(R.id.allSelect).setTag(String.valueOf(i));
            ballC.addView(ball);
        }


    }

    /**
     * Recomputes the bet state, then redraws every ball from value. Each selected ball disables
     * its number in the other rows, and the select-all button lights only when all 11 balls in the
     * row are set. Re-enabling is left to the deselect paths, since this pass only disables.
     */
    @Override
    public void updateUI() {
        ensureCanBetAndBetType();
        LinearLayout ballC = layout.findViewById(R.id.ballC);
        boolean hasValue = false;
        for(int i = 0; i < ballC.getChildCount(); i ++){
            //当前区间
            LinearLayout item = (LinearLayout) ballC.getChildAt(i);
            boolean isAll = true;
            for(int j = 0; j < 11; j ++){
                //可选球  必须首先可选 被选中的球 才能去改变ui
                if(value.get(i)[j]){
                    //选中 并改变ui 找到对应的view
                    item.findViewWithTag(i+"-"+j).setSelected(true);
                    hasValue = true;
                }else{
                    //未选
                    item.findViewWithTag(i+"-"+j).setSelected(false);
                    isAll = false;
                }

                // This pass keeps the "one row per number" lock in step with value after edits,
                // loads and random picks.
                if(value.get(i)[j]){
                    //点击之前 去改位置
                    findAndChangeColor(new String[]{i+"", j+""}, ballC, 0);
                }
            }
            //查看是否该区间全选 是否更改了 状态

            Button viewWithTag = (Button) item.findViewById(R.id.allSelect);
            if(!isAll){
                viewWithTag.setSelected(false);
            }else{
                viewWithTag.setSelected(true);
            }
        }

        // Passes 0 when any ball is selected anywhere and 1 when none is.
        if(activity != null){
            if(hasValue){
                activity.changeBottomLeftButton(0);
            }else{
                activity.changeBottomLeftButton(1);
            }
        }


        //计算奖金
        calculateAndUpdate();
    }

    /**
     * Clears every row and re-enables all balls, then recomputes the bet state and redraws.
     */
    @Override
    public void clear() {
        //清空
        for(int i = 0 ; i < value.size(); i ++){
            for(int j = 0 ; j < value.get(i).length; j ++){
                value.get(i)[j]  = false;
            }
        }

        //全部恢复
        LinearLayout ballC = layout.findViewById(R.id.ballC);
        for(int j = 0 ; j < line2BallID.length; j ++){
            // Row 6 matches no row index, because rows stop at 5, so ball j is re-enabled in every
            // row.
            findAndChangeColor(new String[]{6+"", j +""}, ballC, 1);
        }
        ensureCanBetAndBetType();
        updateUI();

    }

    @Override
    public void clearUI() {

    }

    @Override
    public boolean isCanRandom() {
        return true;
    }

    /**
     * Returns the limitBet value set by the latest ensureCanBetAndBetType call.
     */
    @Override
    public boolean isCanBet() {
        if(limitBet){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 任一全机选
     */
    @Override
    public void randomOne() {
        // Adds one random ball to each row, keeping any earlier picks. (int)(Math.random() * 11)
        // gives an index from 0 to 10, and the loop retries until the ball is free in the other
        // rows.
        ticketFlag = 0;
        for(int i = 0 ; i < value.size(); i ++){
            int index = (int) (Math.random() * 11);
            while(!isDuplicate(i, index)){
                index = (int) (Math.random() * 11);
            }
            value.get(i)[index] = true;
        }
        ensureCanBetAndBetType();
        updateUI();

    }

    /**
     * Same as randomOne for the single row value1, which must be a valid row index.
     */
    @Override
    public void randomPos(int value1) {
        ticketFlag = 0;
        int index = (int) (Math.random() * 11);
        while(!isDuplicate(value1, index)){
            index = (int) (Math.random() * 11);
        }
        value.get(value1)[index] = true;
        ensureCanBetAndBetType();
        updateUI();
    }

    /**
     * Draws num distinct balls and adds them: the last two go to row 1 and the rest to row 0. For
     * num = 4, picks 0 and 1 land in row 0 and picks 2 and 3 in row 1. A num over 11 does nothing,
     * since 11 distinct balls would not exist.
     */
    @Override
    public void randomCommon4(int num) {
        ticketFlag = 0;
        if(num<=11){
            int[] random = new int[num];
            // -1 marks empty slots and can never equal a drawn index from 0 to 10, so a draw is
            // only compared against real picks.
            Arrays.fill(random, -1);
            for(int i = 0 ; i < random.length;){
                int number = (int) (0+ Math.random()*(11-0));
                boolean canUse = true;
                for(int per : random){
                    if(number == per){
                        canUse = false;
                        break;
                    }
                }
                if(canUse){
                    if(i == random.length-2){
                        random[i] = number;
                        value.get(1)[number] = true;
                    }else  if(i == random.length-1){
                        random[i] = number;
                        value.get(1)[number] = true;
                    }else{
                        random[i] = number;
                        value.get(0)[number] = true;
                    }

                    i ++;
                }
            }
            ensureCanBetAndBetType();
            updateUI();
        }
    }

    /**
     * Draws num distinct balls, putting the last in row 1 and the rest in row 0. Each pick is
     * disabled in the other rows right away, before updateUI redraws.
     */
    @Override
    public void randomCommon3(int num) {
        ticketFlag = 0;
        LinearLayout ballC = layout.findViewById(R.id.ballC);
        if(num<=11){
            int[] random = new int[num];
            Arrays.fill(random, -1);
            for(int i = 0 ; i < random.length;){
                int number = (int) (0+ Math.random()*(11-0));
                boolean canUse = true;
                for(int per : random){
                    if(number == per){
                        canUse = false;
                        break;
                    }
                }
                if(canUse){
                    String[] param = new String[2];
                    if(i == random.length-1){
                        random[i] = number;
                        value.get(1)[number] = true;
                        param[0] = 1+"";
                    }else{
                        random[i] = number;
                        value.get(0)[number] = true;
                        param[0] = 0+"";
                    }
                    param[1] = number+"";
                    findAndChangeColor(param, ballC, 0);
                    i ++;
                }
            }
            ensureCanBetAndBetType();
            updateUI();
        }
    }

    /**
     * Draws num distinct balls: the second-to-last goes to row 1, the last to row 2 and the rest
     * to row 0, so the page needs at least three rows. For num = 3 each row gets exactly one ball.
     */
    @Override
    public void randomCommon2(int num) {
        ticketFlag = 0;
        LinearLayout ballC = layout.findViewById(R.id.ballC);
        if(num<=11){
            int[] random = new int[num];
            Arrays.fill(random, -1);
            for(int i = 0 ; i < random.length;){
                int number = (int) (0+ Math.random()*(11-0));
                boolean canUse = true;
                for(int per : random){
                    if(number == per){
                        canUse = false;
                        break;
                    }
                }
                if(canUse){
                    String[] param = new String[2];
                    if(i == random.length-2){
                        random[i] = number;
                        param[0] = 1+"";
                        value.get(1)[number] = true;
                    }else  if(i == random.length-1){
                        random[i] = number;
                        param[0] = 2+"";
                        value.get(2)[number] = true;
                    }else{
                        random[i] = number;
                        param[0] = 0 +"";
                        value.get(0)[number] = true;
                    }
                    param[1] = number+"";
                    findAndChangeColor(param, ballC, 0);
                    i ++;
                }
            }
            ensureCanBetAndBetType();
            updateUI();
        }
    }

    /**
     * Draws num distinct balls, all into row 0, for plays that use one row.
     */
    @Override
    public void randomCommon1(int num) {
        ticketFlag = 0;
        LinearLayout ballC = layout.findViewById(R.id.ballC);
        if(num<=11){
            int[] random = new int[num];
            Arrays.fill(random, -1);
            for(int i = 0 ; i < random.length;){
                int number = (int) (0+ Math.random()*(11-0));
                boolean canUse = true;
                for(int per : random){
                    if(number == per){
                        canUse = false;
                        break;
                    }
                }
                if(canUse){
                    random[i] = number;
                    value.get(0)[number] = true;
                    i ++;
                }
            }
            ensureCanBetAndBetType();
            updateUI();
        }


    }

    /**
     * Draws num distinct balls: the last goes to row 1 and the rest to row 0, so num = 3 gives two
     * balls in row 0 and one in row 1.
     */
    @Override
    public void randomCommon(int num) {
        ticketFlag = 0;
        LinearLayout ballC = layout.findViewById(R.id.ballC);
        if(num<=11){
            int[] random = new int[num];
            Arrays.fill(random, -1);
            for(int i = 0 ; i < random.length;){
                int number = (int) (0+ Math.random()*(11-0));
                boolean canUse = true;
                for(int per : random){
                    if(number == per){
                        canUse = false;
                        break;
                    }
                }
                if(canUse){
                    // The last pick is not stored in random, and no later draw checks against it.
                    if(i== random.length-1){
                        value.get(1)[number] = true;
                    }else{
                        random[i] = number;
                        value.get(0)[number] = true;
                    }
                    i ++;
                }
            }
            ensureCanBetAndBetType();
            updateUI();
        }
    }

    /**
     * Writes each row as a comma list of two-digit 1-based numbers, e.g. indexes 0 and 9 give
     * "01,10", and an empty row gives "". This is the format initData reads back when editing.
     */
    @Override
    public void addLineToParam(LineInputParam param) {
        String[] line = new String[areaMax];
        for(int i = 0 ; i < value.size(); i ++){
            line[i] = "";
            for(int j = 0 ; j < value.get(i).length; j ++){
                if(value.get(i)[j]){
                    if(!line[i].isEmpty()){
                        line[i] = line[i]+","+String.format("%02d",(j+1));
                    }else{
                        line[i] = line[i]+String.format("%02d",(j+1));
                    }
                }
            }

        }


        // Rows are copied into line1 onward only for row counts of 5, 3, 2 and 1.
        if(areaMax == 5){
            param.setLine1(line[0]);
            param.setLine2(line[1]);
            param.setLine3(line[2]);
            param.setLine4(line[3]);
            param.setLine5(line[4]);
        }else if(areaMax == 3){
            param.setLine1(line[0]);
            param.setLine2(line[1]);
            param.setLine3(line[2]);
        }else if(areaMax == 2){
            param.setLine1(line[0]);
            param.setLine2(line[1]);
        }

        if(areaMax == 1){
            param.setLine1(line[0]);
        }
    }
}
