/*
 * Turns one 25-choose-4 ticket line from a LineInputParam into a filled BetLine. getBetInfo picks
 * a builder by bet type: single (DS) and multiple (FS) lines go through getDSBetInfo, and
 * banker-drag (DT) lines go through getDTBetInfo. Each builder asks its own counting method for
 * the number of bets and copies that count into the total. Numbers inside a line are separated by
 * '+'.
 */
package cls.taishan.gamebet.logic;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.common.PlayType;
import cls.taishan.gamebet.entity.BetLine;
import cls.taishan.gamebet.entity.LineInputParam;

/**
 * 功能：25选4投注计算
 *
 */
public class L25x4BetLine implements IBetLine {
	/**
	 * 投注输入参数
	 */
	private LineInputParam lparam;
	/** 构造方法
	 * @param lparam
	 */
	public L25x4BetLine(LineInputParam lparam){
		this.lparam = lparam;
	}
	@Override
	public BetLine getBetInfo() throws Exception {
		// A missing parameter is rejected before any field is read.
		if(lparam==null){
			throw new Exception("Invalid parameter.");
		}
		BetLine line = null;
		switch(lparam.getBetType()){
		case DS:
		case FS:
			line = getDSBetInfo();
			break;
		case DT:
			line = getDTBetInfo();
			break;
		default:
			throw new Exception("Invalid game.");
		}
		return line;
	}
	
	/** 获取单式或复式投注信息
	 * @return
	 * @throws Exception
	 */
	public BetLine getDSBetInfo() throws Exception {
		BetLine line = null;
		line = new BetLine();
		line.setBetType(lparam.getBetType().getName());
		line.setCodeStr(lparam.getLine1().trim());
		line.setSubType(lparam.getPlayType().getName());
		line.setBetNum(calculateDsAndFsAmt());
		line.setTotalBetNum(line.getBetNum());
		line.setAmount(line.getTotalBetNum()*lparam.getUnitPrice()*lparam.getBetTimes()); //投注金额等于投注注数 * 注金  * 投注倍数
		line.setBetTimes(lparam.getBetTimes());
		return line;
	}
	
	/** 获取胆拖投注信息
	 * @return
	 * @throws Exception
	 */
	public BetLine getDTBetInfo() throws Exception {
		BetLine line = null;
		line = new BetLine();
		line.setBetType(lparam.getBetType().getName());
		// The banker numbers of line1 and the drag numbers of line2 are joined with '<' into one
		// code string.
		line.setCodeStr(lparam.getLine1().trim()+"<"+lparam.getLine2().trim());
		line.setSubType(lparam.getPlayType().getName());
		line.setBetNum(calculateDtAmt());
		line.setTotalBetNum(line.getBetNum());
		line.setAmount(line.getTotalBetNum()*lparam.getUnitPrice()*lparam.getBetTimes()); 
		line.setBetTimes(lparam.getBetTimes());
		return line;
	}
	
	/** 计算单式或复式投注注数
	 * @return
	 */
	public int calculateDsAndFsAmt(){
		// A single line is one bet without parsing. Otherwise the count is C(numbers in line1, k),
		// where k is 2, 3 or 4 by play type; for example "1+2+3+4+5" under T25X4ZX_3 gives
		// C(5,3)=10. Any other play type leaves 0.
		int betNum = 0;
		if(lparam.getBetType() == BetType.DS){
			betNum = 1;
		}else{
			String[] betBallColor = lparam.getLine1().trim().split("\\+");
			PlayType format = lparam.getPlayType();
			if(format == PlayType.T25X4ZX_2){
				betNum = MathTools.Portfolio(betBallColor.length, 2);
			}else if(format == PlayType.T25X4ZX_3){
				betNum = MathTools.Portfolio(betBallColor.length, 3);
			}else if(format == PlayType.T25X4ZX_4){
				betNum = MathTools.Portfolio(betBallColor.length, 4);
			}
		}
		return betNum;
	}
	
	/** 计算胆拖投注注数
	 * @return
	 */
	public int calculateDtAmt(){
		PlayType format = lparam.getPlayType();
		String[] line1Matrix = lparam.getLine1().trim().split("\\+");
		String[] line2Matrix = lparam.getLine2().trim().split("\\+");
		// m is the pick size of the play type, or 0 for any other type. The bankers fill part of
		// the pick, so the drags supply m minus the banker count: T25X4ZX_4 with bankers "1+2" and
		// drags "3+4+5+6" gives C(4,2)=6.
		int m = (format == PlayType.T25X4ZX_2? 2 : (format == PlayType.T25X4ZX_3 ? 3 : (format == PlayType.T25X4ZX_4? 4 : 0)));
		int betNum = MathTools.Portfolio(line2Matrix.length, m - line1Matrix.length);
		return betNum;
	}
}
