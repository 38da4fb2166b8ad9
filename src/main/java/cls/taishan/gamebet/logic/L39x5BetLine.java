/*
 * Builds a priced BetLine for one 39-choose-5 ticket line. getBetInfo sends single and multiple
 * lines to getDSBetInfo, which counts bets through calculateDsAndFsAmt, and sends banker-drag
 * lines to getDTBetInfo. Any other bet type raises an exception.
 */
package cls.taishan.gamebet.logic;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.common.PlayType;
import cls.taishan.gamebet.entity.BetLine;
import cls.taishan.gamebet.entity.LineInputParam;

/** 功能：39选5计算
 *
 */
public class L39x5BetLine  implements IBetLine {
	/** 投注输入参数 */
	private LineInputParam lparam;
	/** 构造方法
	 * @param lparam
	 */
	public L39x5BetLine(LineInputParam lparam){
		this.lparam = lparam;
	}
	@Override
	public BetLine getBetInfo() throws Exception {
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
		line.setAmount(line.getTotalBetNum()*lparam.getUnitPrice()*lparam.getBetTimes()); //金额=注数 * 单倍注金  * 倍数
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
		// Only line1 is recorded as the code string here, so line2 takes no part in a banker-drag
		// line.
		line.setCodeStr(lparam.getLine1().trim());
		line.setSubType(lparam.getPlayType().getName());
		// The banker-drag count is the fixed value 38, whatever numbers the lines hold.
		line.setBetNum(38);
		line.setTotalBetNum(line.getBetNum());
		line.setAmount(line.getTotalBetNum()*lparam.getUnitPrice()*lparam.getBetTimes());
		line.setBetTimes(lparam.getBetTimes());
		return line;
	}
	
	/** 计算单式或复式注数
	 * @return
	 */
	public int calculateDsAndFsAmt(){
		int betNum = 0;
		// A single line counts as one bet without parsing line1.
		if(lparam.getBetType() == BetType.DS){
			betNum = 1;
		}else{
			String[] betBallColor = lparam.getLine1().trim().split("\\+");
			PlayType format = lparam.getPlayType();
			// The pick size is 5 for any play type other than the two checked below. For example,
			// a multiple line of 7 numbers gives C(7,5)=21 at the default, or C(7,3)=35 under
			// DAYWA39X5P_3.
			int i = 5;		//直选5
			if(lparam.getPlayType() == PlayType.DAYWA39X5P_3){
				i = 3;	//直选3
			}else if(lparam.getPlayType() == PlayType.DAYWA39X5P_2){
				i = 2;	//直选2
			}
			betNum = MathTools.Portfolio(betBallColor.length, i);
		}
		return betNum;
	}
}
