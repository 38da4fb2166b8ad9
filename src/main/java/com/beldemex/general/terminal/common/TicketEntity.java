/*
 * Holds the data for one printed ticket as a mutable bean. Callers fill it through setters and
 * read it back through matching getters, with no validation or derived state except the
 * issue-number display fallback. The constructor fixes the welcome tip, outlet claim limit and
 * lmcId. Many print options start as empty strings or 0. Game name, slogan, issue strings, bet
 * list and the other identifiers stay null until set. The array and Vector fields are stored and
 * returned as the same references, so a change made by one holder is seen by every other holder.
 */
package com.beldemex.general.terminal.common;

import java.util.Vector;

public class TicketEntity
{

    private String DateTime;
    private String agencyCode;
    private String tellerNumber;
    private String flowNumber;
    /**
     * Kept as a long under its own capitalised name; setAmount assigns it directly with no range
     * check.
     */
    private long Amount;
    private String tsnStr;
    private String[] issue_number;
    private String betTime;
    /**
     * The Vector passed to setBetList is stored as is and returned unchanged by getBetList; it is
     * null until set.
     */
    private Vector<BetLine> betList;
    private String hint1;
    private String hint2;
    private String hint3;
    /**
     * issueCount and payLimitDay read as 0 when no setter has been called.
     */
    private int issueCount;
    private int payLimitDay;

    private String gameName;
    private String lmcId = "";
    private String luckyDrawTime = "";
    private String poolAmount = "";
    private int printPromotion = 0;                  //游戏优惠券打印控制
    private int printPool = 0;                   //是否打印奖池金额
    private String printText = "";               //设置的印鉴
    private String promotionCodeStart = "";
    private String promotionCodeEnd = "";
    private int drawNo = 0;

    private int isTrain = 0;                //0,1 是否为训练模式
    private String ticketSlogan;

    private String welcomeTip = "";
    private long outletClaimLimit; // 终端限额


    private String issueNumStr;
    /**
     * Hard-coded default that getDrawTime returns until setDrawTime replaces it.
     */
    private String drawTime = "2017-11-30 15:30";
    /**
     * The print count is stored as a String starting at "0" and is reached only through
     * getPrintTiems and setPrintTiems.
     */
    private String printTimes = "0";

    /**
     * This is the only constructor, so every instance needs these three values; passing null for
     * lmcId replaces its "" default with null.
     */
    public TicketEntity(String welcomeTip,long outletClaimLimit,String lmcId){
        this.welcomeTip = welcomeTip;
        this.outletClaimLimit = outletClaimLimit;
        this.lmcId = lmcId;
    }

    public String getLmcId() {
        return this.lmcId;
    }

    public void setLmcId(String lmcId) {

        this.lmcId = lmcId;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes this entity.
     */
    public String[] getIssue_number() {
        return issue_number;
    }

    public String getBetTime() {
        return betTime;
    }

    public String getAgencyCode() {
        return agencyCode;
    }

    public String getTellerNumber() {
        return tellerNumber;
    }

    public String getFlowNumber() {
        return flowNumber;
    }

    public String getDateTime() {
        return DateTime;
    }

    public long getAmount() {
        return Amount;
    }

    public Vector<BetLine> getBetList() {
        return betList;
    }

    public String getTsnStr() {
        return tsnStr;
    }

    public void setIssue_number(String[] issue_number) {
        this.issue_number = issue_number;
    }

    public void setBetTime(String betTime) {
        this.betTime = betTime;
    }

    public void setAgencyCode(String agencyCode) {
        this.agencyCode = agencyCode;
    }

    public void setTellerNumber(String tellerNumber) {
        this.tellerNumber = tellerNumber;
    }

    public void setFlowNumber(String flowNumber) {
        this.flowNumber = flowNumber;
    }

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public void setAmount(long amount) {
        Amount = amount;
    }

    public void setBetList(Vector<BetLine> betList) {
        this.betList = betList;
    }

    public void setTsnStr(String tsnStr) {
        this.tsnStr = tsnStr;
    }

    /**
     * Returns the raw int flag rather than a boolean; setTrain stores any int without checking it
     * against the 0/1 values noted on the field.
     */
    public int isTrain() {
        return isTrain;
    }

    public void setTrain(int train) {
        isTrain = train;
    }

    public String getPromotionCodeEnd() {
        return promotionCodeEnd;
    }

    public void setPromotionCodeEnd(String promotionCodeEnd) {
        this.promotionCodeEnd = promotionCodeEnd;
    }

    public String getPromotionCodeStart() {
        return promotionCodeStart;
    }

    public void setPromotionCodeStart(String promotionCodeStart) {
        this.promotionCodeStart = promotionCodeStart;
    }

    public int getDrawNo() {
        return drawNo;
    }

    public void setDrawNo(int drawNo) {
        this.drawNo = drawNo;
    }

    /**
     * Reads and writes the printPromotion field despite the IsPrint naming; getIsPrintPool and
     * setIsPrintPool map to printPool in the same way.
     */
    public int getIsPrintPromotion() {
        return printPromotion;
    }

    public void setIsPrintPromotion(int isPrintPromotion) {
        this.printPromotion = isPrintPromotion;
    }


    public int getIsPrintPool() {
        return printPool;
    }

    public void setIsPrintPool(int printPool) {
        this.printPool = printPool;
    }


    public String getPrintText() {
        return printText;
    }

    public void setPrintText(String printText) {
        this.printText = printText;
    }

    public String getPoolAmount() {
        return poolAmount;
    }

    public void setPoolAmount(String poolAmount) {
        this.poolAmount = poolAmount;
    }

    public String getLuckyDrawTime() {
        return luckyDrawTime;
    }

    public void setLuckyDrawTime(String luckyDrawTime) {
        this.luckyDrawTime = luckyDrawTime;
    }

    public String getWelcomeTip() {
        return welcomeTip;
    }

    public void setWelcomeTip(String welcomeTip) {
        this.welcomeTip = welcomeTip;
    }

    public long getOutletClaimLimit() {
        return outletClaimLimit;
    }

    public void setOutletClaimLimit(long outletClaimLimit) {
        this.outletClaimLimit = outletClaimLimit;
    }

    public String getIssueNumStr() {
        // Returns "- - -" when no issue string is set or it is empty; otherwise returns an
        // upper-cased copy, so "ab12" gives "AB12". The stored field itself is not changed.
        return issueNumStr != null && !issueNumStr.isEmpty() ? issueNumStr.toUpperCase() : "- - -";
    }

    public void setIssueNumStr(String issueNumStr) {
        this.issueNumStr = issueNumStr;
    }

    public int getPayLimitDay() {
        return payLimitDay;
    }

    public void setPayLimitDay(int payLimitDay) {
        this.payLimitDay = payLimitDay;
    }

    public int getIssueCount() {
        return issueCount;
    }

    public void setIssueCount(int issueCount) {
        this.issueCount = issueCount;
    }

    public String getDrawTime() {
        return drawTime;
    }

    public void setDrawTime(String drawTime) {
        this.drawTime = drawTime;
    }

    /**
     * Accessor pair for printTimes, used under the spelling shown here.
     */
    public String getPrintTiems() {
        return printTimes;
    }

    public void setPrintTiems(String printTiems) {
        this.printTimes = printTiems;
    }

    public String getTicketSlogan() {
        return ticketSlogan;
    }

    public void setTicketSlogan(String ticketSlogan) {
        this.ticketSlogan = ticketSlogan;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameName() {
        return gameName;
    }
}
