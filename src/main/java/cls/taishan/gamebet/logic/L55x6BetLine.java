/*
 * Prices one 55-choose-6 ticket line whose play types pick from 1 to 6 numbers. getBetInfo routes
 * single and multiple lines to getDSBetInfo and banker-drag lines to getDTBetInfo. Each of these
 * calls its matching counting method, which splits the '+'-separated lines and applies
 * MathTools.Portfolio.
 */
package cls.taishan.gamebet.logic;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.common.PlayType;
import cls.taishan.gamebet.entity.BetLine;
import cls.taishan.gamebet.entity.LineInputParam;

/** 功能：55选6计算
 *
 */
public class L55x6BetLine implements IBetLine{
	/** 投注输入参数 */
	private LineInputParam lparam;
	
	/** 构造方法
	 * @param lparam
	 */
	public L55x6BetLine(LineInputParam lparam){
		this.lparam = lparam;
	}
	@Override
	public BetLine getBetInfo() throws Exception {
		if(lparam==null){
			// A missing parameter is rejected before the bet type is read.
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
		line.setAmount(line.getTotalBetNum()*lparam.getUnitPrice()*lparam.getBetTimes()); //金额=注数 * 注金  * 倍数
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
		// The code string is bankers, then '<', then drags, each trimmed.
		line.setCodeStr(lparam.getLine1().trim()+"<"+lparam.getLine2().trim());
		line.setSubType(lparam.getPlayType().getName());
		line.setBetNum(calculateDtAmt());
		line.setTotalBetNum(line.getBetNum());
		line.setAmount(line.getTotalBetNum()*lparam.getUnitPrice()*lparam.getBetTimes());
		line.setBetTimes(lparam.getBetTimes());
		return line;
	}
	
	/** 计算单式或复式注数
	 * @return
	 */
	public int calculateDsAndFsAmt(){
		// Starting at 1 lets a single (DS) line keep one bet without parsing; only other bet types
		// split line1 on '+'.
		int betNum = 1;
		if(lparam.getBetType() != BetType.DS){
			String[] betBallColor = lparam.getLine1().trim().split("\\+");
			PlayType format = lparam.getPlayType();
			if(format == PlayType.T55X6_1){
				betNum = MathTools.Portfolio(betBallColor.length, 1);
			}else if(format == PlayType.T55X6_2){
				betNum = MathTools.Portfolio(betBallColor.length, 2);
			}else if(format == PlayType.T55X6_3){
				betNum = MathTools.Portfolio(betBallColor.length, 3);
			}else if(format == PlayType.T55X6_4){
				betNum = MathTools.Portfolio(betBallColor.length, 4);
			}else if(format == PlayType.T55X6_5){
				betNum = MathTools.Portfolio(betBallColor.length, 5);
			}else if(format == PlayType.T55X6_6){
				betNum = MathTools.Portfolio(betBallColor.length, 6);
			}else{
				// A play type outside T55X6_1..T55X6_6 counts as 0 bets, which also makes the
				// line's amount 0.
				betNum = 0;
			}
		}
		return betNum;
	}
	
	/** 计算胆拖注数 
	 * @return
	 */
	public int calculateDtAmt(){
		PlayType format = lparam.getPlayType();
		String[] line1Matrix = lparam.getLine1().trim().split("\\+");
		String[] line2Matrix = lparam.getLine2().trim().split("\\+");
		// m maps T55X6_1 through T55X6_6 to 1..6 and any other type to 0. Bankers count toward m,
		// so T55X6_6 with 2 bankers and 10 drags gives C(10,4)=210.
		int m = (format == PlayType.T55X6_1? 1 : 
				(format == PlayType.T55X6_2 ? 2 : 
					(format == PlayType.T55X6_3 ? 3 : 
						(format == PlayType.T55X6_4? 4 : 
							(format == PlayType.T55X6_5 ? 5 : 
								(format == PlayType.T55X6_6? 6 : 0))))));
		int betNum = MathTools.Portfolio(line2Matrix.length, m - line1Matrix.length);
		return betNum;
	}
}
