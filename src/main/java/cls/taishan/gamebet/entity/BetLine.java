/*
 * Holds one bet line as plain serializable data, made up of the amount, the bet count and total
 * bet count, the sub type and bet type, two code strings, a multiple and a flag. toString gives a
 * one-line summary for logging.
 */
package cls.taishan.gamebet.entity;

import java.io.Serializable;

public class BetLine implements Serializable {
    /**
     * The fixed id keeps instances written before readable after the class changes, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 4698729760682618489L;
    // amount
    private long amount;
    // betNum
    private int betNum;
    // subtype
    private String subType;
    // betType
    private String betType;
    // codeStr
    private String codeStr;

	private String codeStr2;

	private int betTimes;
    /**
     * Starts at 1 unless a caller sets it otherwise, so a line that was never touched still
     * carries flag 1.
     */
    private int flag = 1;

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public int getBetNum() {
        return betNum;
    }

    public void setBetNum(int betNum) {
        this.betNum = betNum;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getBetType() {
        return betType;
    }

    public void setBetType(String betType) {
        this.betType = betType;
    }

    public String getCodeStr() {
        return codeStr;
    }

    public String getCodeStr2() {
        return codeStr2;
    }


    public void setCodeStr(String codeStr) {
        this.codeStr = codeStr;
    }
    public void setCodeStr2(String codeStr2) {
        this.codeStr2 = codeStr2;
    }

    public int getBetTimes() {
        return betTimes;
    }

    public void setBetTimes(int betTimes) {
        this.betTimes = betTimes;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    private int totalBetNum;

    public int getTotalBetNum() {
        return totalBetNum;
    }

    public void setTotalBetNum(int totalBetNum) {
        this.totalBetNum = totalBetNum;
    }

    @Override
    public String toString() {
        // codeStr2 and flag are left out of this summary, so two lines that differ only in those
        // fields print the same.
        StringBuilder builder = new StringBuilder();
        builder.append("subType:").append(subType);
        builder.append(";betType:").append(betType);
        builder.append(";codeStr:").append(codeStr);
        builder.append(";amount:").append(amount);
        builder.append(";betTimes:").append(betTimes);
        builder.append(";betNum:").append(betNum);
        builder.append(";totalBetNum:").append(totalBetNum);
        return builder.toString();
    }


}
