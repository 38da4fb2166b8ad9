/*
 * Prices bet lines for the T45X5_1 to T45X5_5 play types. getBetInfo sends DS, FS and LK_YXFS
 * lines to getOtherBetInfo and DT lines to getDTBetInfo. Both methods fill the same BetLine fields
 * and differ only in the code string. The bet count comes from calcuAmt, which takes the number of
 * picks from the play type. The amount is the count × unit price × bet times.
 */
package cls.taishan.gamebet.logic;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.common.PlayType;
import cls.taishan.gamebet.entity.BetLine;
import cls.taishan.gamebet.entity.LineInputParam;

public class Choose5BetLine implements IBetLine {

    private int offsetValue = 1;
    /**
     * choose5 and maxNum are parallel arrays: index i pairs a play type with its pick count, so
     * T45X5_3 maps to 3. Both arrays must keep the same length and order.
     */
    private PlayType choose5[] = {PlayType.T45X5_1, PlayType.T45X5_2, PlayType.T45X5_3, PlayType.T45X5_4, PlayType.T45X5_5};
    private int maxNum[]={1,2,3,4,5};
    private LineInputParam lparam = null;


/**
     * 构造函数
     *
     * @param param
     */
    public Choose5BetLine(LineInputParam param) {
        this.lparam = param;
    }

    @Override
    public BetLine getBetInfo() throws Exception {
        if (lparam == null) {
            throw new Exception("Invalid parameter.");
        }
        BetLine betLine = null;
        switch (lparam.getBetType()) {
            case DS:
            case FS:
            case LK_YXFS:
                betLine = this.getOtherBetInfo();
                break;
            case DT:
                betLine = this.getDTBetInfo();
                break;
            default:
                throw new Exception("Invalid game.");
        }
        return betLine;
    }

    public BetLine getDTBetInfo() throws Exception {
        BetLine betLine = new BetLine();
        betLine.setBetType(lparam.getBetType().getName());
        // Joins both lines with commas turned into "+" and separated by "<". For example, "1,2"
        // and "3,4,5" give "1+2<3+4+5".
        betLine.setCodeStr(lparam.getLine1().trim().replace(",", "+") + "<" + lparam.getLine2().trim().replace(",", "+"));
        betLine.setSubType(lparam.getPlayType().getName());
        // The count is set before the total and the amount because both are derived from it. An
        // unknown play type makes calcuAmt throw here.
        betLine.setBetNum(calcuAmt());
        betLine.setTotalBetNum(betLine.getBetNum());
        betLine.setAmount(betLine.getTotalBetNum() * lparam.getUnitPrice() * lparam.getBetTimes());
        betLine.setBetTimes(lparam.getBetTimes());
       return betLine;
    }

    public BetLine getOtherBetInfo() throws Exception {
        
    	BetLine betLine = new BetLine();
        betLine.setBetType(lparam.getBetType().getName());
        // Only line1 goes into the code string, with commas turned into "+", so "*" stays as is.
        betLine.setCodeStr(lparam.getLine1().trim().replace(",", "+"));
        betLine.setSubType(lparam.getPlayType().getName());
        betLine.setBetNum(calcuAmt());
        betLine.setTotalBetNum(betLine.getBetNum());
        betLine.setAmount(betLine.getTotalBetNum() * lparam.getUnitPrice() * lparam.getBetTimes());
        betLine.setBetTimes(lparam.getBetTimes());
        
       return betLine;
    }

  /**
   * Scans choose5 linearly and returns the paired maxNum entry, or -1 when the play type is not in
   * the table.
   */
  private int returnMaxNum(){
        int nummax=-1;
        for(int i=0;i<choose5.length;i++){
                if(lparam.getPlayType().equals(choose5[i])){
                        nummax=maxNum[i];
                        break;
                }
        }
        return nummax;
  }
  private int calcuAmt(){
           PlayType playType = lparam.getPlayType();
           BetType bt = lparam.getBetType();
           String[] str1 = lparam.getLine1().split(",");
           int maxnum=this.returnMaxNum();
           
           int firlen=str1.length;
           // A line1 of exactly "*" stands for all 45 numbers. The check uses the untrimmed
           // string, and only the non-DT count uses firlen.
           if(lparam.getLine1().equals("*")){
                   firlen=45;
           }
           // An unknown play type is rejected.
           if(maxnum==-1){
                   throw new IllegalArgumentException("Invalid play type.");
           }
           // For DT, the count is MathTools.Portfolio over the line2 size and the picks still
           // missing after line1. For T45X5_5 with line1 "1,2" and line2 "3,4,5,6", the call is
           // Portfolio(4, 3).
           if (bt == BetType.DT) {
                   String[] str2 = lparam.getLine1().split(",");
                   String[] str3 = lparam.getLine2().split(",");
                   int len2 = str2.length;
                   int len3 = str3.length;
                   return MathTools.Portfolio(len3, maxnum - len2);
           }else{
                        // For other bet types, Portfolio receives the size of line1 and the pick
                        // count. For example, "*" with T45X5_2 gives Portfolio(45, 2).
                        return MathTools.Portfolio(firlen,maxnum);
           }
  }	
}
