/*
 * Prices one Pick-3 style line. Unlike the other games, it chooses a builder by play type: direct
 * plays count position by position, and group plays count as one bet. The direct builder also
 * writes the derived bet type back into the shared LineInputParam.
 */
package cls.taishan.gamebet.logic;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.common.PlayType;
import cls.taishan.gamebet.entity.BetLine;
import cls.taishan.gamebet.entity.LineInputParam;

/** 功能：排列三投注信息计算
 *
 */
public class NLA3DBetLine implements IBetLine {
	/** 投注输入参数*/
	private LineInputParam lparam;
	
	/** 构造方法
	 * @param lparam
	 */
	public NLA3DBetLine(LineInputParam lparam){
		this.lparam = lparam;
	}
	@Override
	public BetLine getBetInfo() throws Exception {
		if(lparam == null){
			throw new Exception("Invalid parameter.");
		}
		BetLine line = null;
		
		//判断玩法
		switch (lparam.getPlayType()) {
		case NLA3D_ZX2D:
		case NLA3D_ZX3D:
			line = getZXBetInfo();
			break;
		case NLA3D_Z33D:
		case NLA3D_ZUX2D:		//组选
		case NLA3D_Z63D:
			line = getZuBetInfo();
			break;
		default:
			throw new Exception("Invalid game.");
		}
		return line;
	}
	
	/**组选投注信息
	 * @return
	 * @throws Exception
	 */
	public BetLine getZuBetInfo() throws Exception {
		BetLine line = null;
		line = new BetLine();
		line.setBetType(lparam.getBetType().getName());
		line.setCodeStr(lparam.getLine1().trim());
		line.setSubType(lparam.getPlayType().getName());
		// A group line is always one bet, and its bet type is copied from lparam unchanged.
		line.setBetNum(1);
		line.setTotalBetNum(line.getBetNum());
		line.setAmount(line.getTotalBetNum() * lparam.getUnitPrice() * lparam.getBetTimes());
		line.setBetTimes(lparam.getBetTimes());
		return line;
	}
	
	/** 直选投注信息
	 * @return
	 * @throws Exception
	 */
	public BetLine getZXBetInfo() throws Exception {
		BetLine line = null;
		line = new BetLine();
		PlayType playType = lparam.getPlayType();
		if(playType == PlayType.NLA3D_ZX2D){
			// Positions are joined by ':' in order, and each position keeps its '+'-separated
			// digits.
			line.setCodeStr(lparam.getLine1().trim()+":"+lparam.getLine2().trim());
		}
		else if(playType==PlayType.NLA3D_ZX3D){
			line.setCodeStr(lparam.getLine1().trim()+":"+lparam.getLine2().trim()+":"+lparam.getLine3().trim());
		}
		line.setSubType(lparam.getPlayType().getName());
		line.setBetNum(calculateZxAmt());		
		// A count above 1 marks the line YXFS, otherwise DS. The choice is stored on lparam as
		// well, so later readers of lparam see the new bet type. For example, "1+2" and "3+4+5"
		// give 6 bets and therefore YXFS.
		if(line.getBetNum() > 1){
			line.setBetType(BetType.YXFS.getName());
			lparam.setBetType(BetType.YXFS);
		}else{
			line.setBetType(BetType.DS.getName());
			lparam.setBetType(BetType.DS);
		}
		line.setTotalBetNum(line.getBetNum());
		line.setAmount(line.getTotalBetNum() * lparam.getUnitPrice() * lparam.getBetTimes()); 						//金额=注数 * 注金  * 倍数
		line.setBetTimes(lparam.getBetTimes());
		return line;
	}
	
	
	/** 计算直选注数
	 * @return
	 */
	public int calculateZxAmt(){
		int betNum = 0;
		
		PlayType playType = lparam.getPlayType();
		String[] line1 = lparam.getLine1().trim().split("\\+");
		// line2 is read for both direct types, and NLA3D_ZX3D multiplies in line3 as well. Any
		// other play type leaves 0.
		String[] line2 = lparam.getLine2().trim().split("\\+");
		if(playType == PlayType.NLA3D_ZX2D){
			betNum = line2.length*line1.length;
		}
		else if(playType==PlayType.NLA3D_ZX3D){
			String[] line3 = lparam.getLine3().trim().split("\\+");
			betNum = line2.length*line3.length* line1.length;
		}
		return betNum;
	}
}
