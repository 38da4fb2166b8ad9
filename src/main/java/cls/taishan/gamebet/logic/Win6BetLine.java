/*
 * Prices bet lines whose bet count comes from MathTools.Portfolio measured against 6. getBetInfo
 * sends DS, FS and DT bets to getWin6BetInfo. That method formats the code string, gets the count
 * from calcuAmt, and multiplies it by unit price and bet times.
 */
package cls.taishan.gamebet.logic;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.common.PlayType;
import cls.taishan.gamebet.entity.BetLine;
import cls.taishan.gamebet.entity.LineInputParam;

/**
 * 超级6基本分析
 */
public class Win6BetLine  implements IBetLine{

	private int offsetValue=1;
	private PlayType[] luckyName={
			PlayType.RX2,PlayType.RX3,PlayType.RX4,PlayType.RX5,
			PlayType.RX6,PlayType.RX7,PlayType.RX8,
			PlayType.Q1,
			PlayType.Q2ZX,PlayType.Q3ZX,
			PlayType.Q2ZU,PlayType.Q3ZU 	
	};
	private int[] maxNum={2,3,4,5,6,7,8,1,2,3,2,3};
	private LineInputParam lparam;
	
	public Win6BetLine(LineInputParam lparam){
		this.lparam=lparam;
	}

	@Override
	public BetLine getBetInfo() throws Exception{
		if(lparam==null){
			throw new Exception("Invalid parameter.");
		}
		switch(lparam.getBetType()){
			case DS:
			case FS:
				return getWin6BetInfo();
			case DT:
				return getWin6BetInfo();
			default:
				throw new Exception("Invalid game.");
		}
	}
	//胆拖
	public BetLine getDTBetInfo() throws Exception{
		// Builds the same line as the DT branch of getWin6BetInfo, which is where getBetInfo
		// actually routes DT.
		BetLine line = new BetLine();
		line.setBetType(lparam.getBetType().getName());
		line.setCodeStr(lparam.getLine1().trim().replace(",", "+")
				+"<"+lparam.getLine2().trim().replace(",", "+"));
		line.setSubType(lparam.getPlayType().getName());
		line.setBetNum(calcuAmt());
		line.setTotalBetNum(line.getBetNum());
		line.setAmount(line.getTotalBetNum()*lparam.getUnitPrice()*lparam.getBetTimes());
		line.setBetTimes(lparam.getBetTimes());
		return line;
	}

	public BetLine getWin6BetInfo() throws Exception{
		BetLine line = new BetLine();
		line.setBetType(lparam.getBetType().getName());
		// DT lines join line1 and line2 with "<", so "3,7" and "1,2,4,5,9" give "3+7<1+2+4+5+9".
		// Other types only turn commas into plus signs.
		if(lparam.getBetType().equals(BetType.DT)){
			//胆拖
			line.setCodeStr(lparam.getLine1().trim().replace(",", "+")
					+"<"+lparam.getLine2().trim().replace(",", "+"));
		}else{
			//复式，单式
			line.setCodeStr(lparam.getLine1().trim().replace(",", "+"));
		}
		line.setSubType(lparam.getPlayType().getName());
		line.setBetNum(calcuAmt());
		line.setTotalBetNum(line.getBetNum());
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
		BetType bettype = lparam.getBetType();
		// Counts the comma-separated entries of line1; a line of exactly "*" counts as 40.
		int len=lparam.getLine1().split(",").length;
		if(lparam.getLine1().equals("*")){
			len=40; //全部
		}

		if(bettype==BetType.DT){
			//从拖码中选出(6-胆码个数)个
			String[] strArr1 = lparam.getLine1().split(",");
			String[] strArr2 = lparam.getLine2().split(",");
			int num1 = strArr1.length;
			int num2 = strArr2.length;
			// For DT, the drag count from line2 and 6 minus the banker count from line1 go to
			// Portfolio, so 2 bankers and 5 drags give Portfolio(5, 4). Other types pass the line1
			// count and 6, so 8 numbers give Portfolio(8, 6).
			return MathTools.Portfolio(num2, 6-num1);
		}else{
			return MathTools.Portfolio(len, 6);
		}

	}
}
