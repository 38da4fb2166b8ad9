package cls.taishan.gamebet.logic;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.common.PlayType;
import cls.taishan.gamebet.entity.BetLine;
import cls.taishan.gamebet.entity.LineInputParam;

/**
 * Prices Happy3 lines for RX2 to RX8, Q1, Q2ZX, Q3ZX, Q2ZU and Q3ZU, and for the dice play types of
 * its pages: a sum (K3_ZX), a triple (TRIPLE) or a pair (PairX) per number picked, three or two
 * different numbers (TypeABC, TypeAB) any three or two of the picked, and a pair with a different
 * single (PairS) one bet as DS, else each pair with each single; any triple (TRIPLE_T) or any
 * three different numbers (TypeABC_T) one bet.
 */
public class Happy3BetLine implements IBetLine {

    private int offsetValue = 1;
    private PlayType luckyName[] = {PlayType.RX2, PlayType.RX3, PlayType.RX4, PlayType.RX5, PlayType.RX6, PlayType.RX7, PlayType.RX8, PlayType.Q1, PlayType.Q2ZX, PlayType.Q3ZX, PlayType.Q2ZU, PlayType.Q3ZU,
            PlayType.K3_ZX, PlayType.TRIPLE, PlayType.TypeABC, PlayType.PairS, PlayType.PairX, PlayType.TypeAB};
    /**
     * Parallel to luckyName: luckyName[i] picks maxNum[i] numbers, so keep both arrays in the same
     * order and length.
     */
    private int maxNum[]={2,3,4,5,6,7,8,1,2,3,2,3,1,1,3,2,1,2};
    private LineInputParam lparam = null;


/**
     * 构造函数
     *
     * @param param
     */
    public Happy3BetLine(LineInputParam param) {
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
            case K3_HZ:
                betLine = this.getOtherBetInfo();
                break;
            // DT is routed to getDTBetInfo, so its codeStr includes line2, and calcuAmt
            // counts it from both lines.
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
        betLine.setCodeStr(lparam.getLine1().trim().replace(",", "+") + "<" + lparam.getLine2().trim().replace(",", "+"));
        betLine.setSubType(lparam.getPlayType().getName());
        betLine.setBetNum(calcuAmt());
        betLine.setTotalBetNum(betLine.getBetNum());
        betLine.setAmount(betLine.getTotalBetNum() * lparam.getUnitPrice() * lparam.getBetTimes());
        betLine.setBetTimes(lparam.getBetTimes());
       return betLine;
    }

    public BetLine getOtherBetInfo() throws Exception {
        BetLine betLine = new BetLine();
        betLine.setBetType(lparam.getBetType().getName());
        // Positional play types join their lines with ":" between positions: two lines for Q2ZX
        // and PairS (pairs, then singles), three for Q3ZX. For example "1,2" and "3" give "1+2:3".
        if(lparam.getPlayType()==PlayType.Q2ZX||lparam.getPlayType()==PlayType.PairS){
        	betLine.setCodeStr(lparam.getLine1().trim().replace(",", "+")+":"+lparam.getLine2().trim().replace(",", "+"));
        }else if(lparam.getPlayType()==PlayType.Q3ZX){
        	betLine.setCodeStr(lparam.getLine1().trim().replace(",", "+")+":"+lparam.getLine2().trim().replace(",", "+")+":"+lparam.getLine3().trim().replace(",", "+"));
        }else{
        	betLine.setCodeStr(lparam.getLine1().trim().replace(",", "+"));
        }
        betLine.setSubType(lparam.getPlayType().getName());
        betLine.setBetNum(calcuAmt());
        betLine.setTotalBetNum(betLine.getBetNum());
        betLine.setAmount(betLine.getTotalBetNum() * lparam.getUnitPrice() * lparam.getBetTimes());
        betLine.setBetTimes(lparam.getBetTimes());
       return betLine;
    }

  private int returnMaxNum(){
        int nummax=-1;
        for(int i=0;i<luckyName.length;i++){
                if(lparam.getPlayType().equals(luckyName[i])){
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
           // A lone "*" in line1 stands for all 11 numbers, or all six faces of a triple or pair.
           // It is used only by the plain-pick count at the end.
           if(lparam.getLine1().equals("*")){
                   firlen=playType==PlayType.TRIPLE||playType==PlayType.PairX?6:11;
           }
           if(playType==PlayType.TRIPLE_T||playType==PlayType.TypeABC_T){
                   return 1;
           }
           if(maxnum==-1){
                   throw new IllegalArgumentException("Invalid play type.");
           }
           if((playType==PlayType.Q2ZX)||(playType==PlayType.Q3ZX)||(playType==PlayType.PairS)||(bt==BetType.DT)){
                   // Positional counts: DS is always one bet. Otherwise each line contributes
                   // Portfolio(len, 1) and these are multiplied, so lines of 3 and 2 give
                   // Portfolio(3, 1) * Portfolio(2, 1).
                   if(playType==PlayType.Q2ZX||playType==PlayType.PairS){
                        if (bt == BetType.DS) {
                                return 1;
                        } else{
                                String[] str2 = lparam.getLine1().split(",");
                                String[] str3 = lparam.getLine2().split(",");
                                int len2 = str2.length;
                                int len3 = str3.length;
                                return MathTools.Portfolio(len2,1)*MathTools.Portfolio(len3, 1);
                        }
                   }else if(playType==PlayType.Q3ZX){
                        if (bt == BetType.DS) {
                                return 1;
                        }else{
                                String[] str2 = lparam.getLine1().split(",");
                                String[] str3 = lparam.getLine2().split(",");
                                String[] str4 = lparam.getLine3().split(",");

                                int len2 = str2.length;
                                int len3 = str3.length;
                                int len4 = str4.length;
                                return MathTools.Portfolio(len2,1)*MathTools.Portfolio(len3, 1)*MathTools.Portfolio(len4, 1);
                        }
                   }else{
                                // Reached only for DT with a non-positional type: line1 is fixed
                                // and the remaining maxnum - len2 are picked from line2.
                                String[] str2 = lparam.getLine1().split(",");
                                String[] str3 = lparam.getLine2().split(",");
                                int len2 = str2.length;
                                int len3 = str3.length;
                                return MathTools.Portfolio(len3, maxnum - len2);
                   }
           }else{
                        // For example, RX3 with line1 "1,2,3,4,5" gives Portfolio(5, 3).
                        return MathTools.Portfolio(firlen,maxnum);
           }
  }
}
