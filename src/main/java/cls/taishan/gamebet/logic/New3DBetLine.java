/*
 * Turns a LineInputParam into a priced BetLine. getBetInfo accepts the DS, SZDS, FS, LK_YXFS and
 * DT bet types and hands them to getOtherBetInfo. That method formats the code string by play
 * type, gets the bet count from calcuAmt, and multiplies it by unit price and bet times.
 */
package cls.taishan.gamebet.logic;

import cls.taishan.gamebet.common.PlayType;
import cls.taishan.gamebet.entity.BetLine;
import cls.taishan.gamebet.entity.LineInputParam;

/**
 * 福彩3D基本分析(标准)
 */
public class New3DBetLine implements IBetLine{
	
	private int offsetValue=1;
	private PlayType[]  luckyName={
			PlayType.RX2,PlayType.RX3,PlayType.RX4,PlayType.RX5,
			PlayType.RX6,PlayType.RX7,PlayType.RX8,
			PlayType.Q1,
			PlayType.Q2ZX,PlayType.Q3ZX,
			PlayType.Q2ZU,PlayType.Q3ZU 	
	};
	/**
	 * Parallel to luckyName: returnMaxNum returns the entry at the same position, so both arrays
	 * must keep the same length and order.
	 */
	private int[] maxNum={2,3,4,5,6,7,8,1,2,3,2,3};
	private LineInputParam lparam;
	
	public New3DBetLine(LineInputParam lparam){
		this.lparam=lparam;
	}

	@Override
	public BetLine getBetInfo() throws Exception{
		if(lparam==null){
			throw new Exception("Invalid parameter.");
		}
		// DS, FS, LK_YXFS, DT and the big/small SZDS all build the line the same way. Any other bet
		// type is rejected.
		switch(lparam.getBetType()){
			case DS:
			case SZDS:
			case FS:
			case LK_YXFS:
				return getOtherBetInfo();
			case DT:
				return getOtherBetInfo();
			default:
				throw new Exception("Invalid game.");
		}
	}

	public BetLine getOtherBetInfo() throws Exception{
		BetLine line=new BetLine();
		line.setBetType(lparam.getBetType().getName());
		// SUM keeps line1 as typed. SINGLE joins three trimmed lines, so "1","2","3" gives "123".
		// BOX3 joins two with a colon, giving "1:2". Any other play type turns commas into plus
		// signs, so "1,2,3" gives "1+2+3".
		if(lparam.getPlayType()==PlayType.SUM){
			line.setCodeStr(lparam.getLine1().trim());
		}else if(lparam.getPlayType()==PlayType.SINGLE){
			line.setCodeStr(lparam.getLine1().trim().concat(lparam.getLine2().trim()).concat(lparam.getLine3().trim()));
		}else if(lparam.getPlayType()==PlayType.BOX3){
			line.setCodeStr(lparam.getLine1().trim()+":"+lparam.getLine2().trim());
		}else{
			line.setCodeStr(lparam.getLine1().trim().replace(",", "+"));
		}
		line.setSubType(lparam.getPlayType().getName());
		line.setBetNum(calcuAmt());
		line.setTotalBetNum(line.getBetNum());
		// Reads the total set just above, so it must follow setTotalBetNum; 3 bets at unit price 2
		// and 5 times cost 30.
		line.setAmount(line.getTotalBetNum()*lparam.getUnitPrice()*lparam.getBetTimes());
		line.setBetTimes(lparam.getBetTimes());
		return line;
	}
	private int returnMaxNum(){
		for(int i=0;i<luckyName.length;i++){
			if(lparam.getPlayType().equals(luckyName[i])){
				return maxNum[i];
			}
		}
		return -1;
	}	
	private int calcuAmt(){
		PlayType playtype=lparam.getPlayType();
		// Counts the numbers of line1, so "1,2,3" and "1,2,10" both give 3, and big/small "1+2" 2.
		int len=lparam.getLine1().trim().split("[,+]").length;
		int code=playtype.getCode();

		// Codes 1823 and 1824 pass 2 and 3 to MathTools.Permutation along with the count, so 4
		// numbers under 1823 give Permutation(4, 2). Codes 1825 and 105 count one bet per number,
		// and every other code is one bet.
		if(code ==1823||code ==1824){
			return MathTools.Permutation(len, code-1821);
		}else if(code ==1825||code ==105){
			return len;
		}else{
			return 1;
		}
	}
}
