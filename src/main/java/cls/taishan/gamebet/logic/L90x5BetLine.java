/*
 * Builds a priced BetLine for one 90-choose-5 ticket line. Unlike the other games, it ignores the
 * bet type and sends every line through getMainBetInfo, where the play-type code decides both the
 * code string and the bet count.
 */
package cls.taishan.gamebet.logic;

import cls.taishan.gamebet.entity.BetLine;
import cls.taishan.gamebet.entity.LineInputParam;

/** 功能：90选5计算
 */
public class L90x5BetLine implements IBetLine {

	// 投注输入参数
	private LineInputParam lparam;

	public L90x5BetLine(LineInputParam lparam) {
		this.lparam = lparam;
	}

	/** 获取单一投注项投注信息
	 * 
	 */
	@Override
	public BetLine getBetInfo() throws Exception {
		if (lparam == null) {
			throw new Exception("Invalid parameter.");
		}
		BetLine line = getMainBetInfo();
		return line;
	}

	public BetLine getMainBetInfo() throws Exception {
		BetLine line = null;
		line = new BetLine();
		// The code string starts with the region, and commas become '+'. Code 1300 appends line2
		// after '<'.
		if (lparam.getPlayType().getCode() == 1300) { // 阻截
			line.setCodeStr(lparam.getRegion() + lparam.getLine1().trim().replace(",", "+") + "<" + lparam.getLine2().trim().replace(",", "+"));
		} else {
			line.setCodeStr(lparam.getRegion() + lparam.getLine1().trim().replace(",", "+"));
		}
		line.setBetType(lparam.getBetType().getName());
		line.setSubType(lparam.getPlayType().getName());
		line.setBetNum(calcuAmt());
		line.setTotalBetNum(line.getBetNum());
		line.setAmount(line.getTotalBetNum() * lparam.getUnitPrice() * lparam.getBetTimes()); // 金额=注数 * 注金 * 倍数, 一个投注项的总金额
		line.setBetTimes(lparam.getBetTimes());
		return line;
	}

	/**
	 * Only the last branch of calcuAmt uses this value: the code minus 1845, so code 1848 picks 3.
	 */
	private int getMax() {
		int type = lparam.getPlayType().getCode();
		if (type == 1851) {
			return 1;
		} else if (type == 1300) {
			return 1;
		} else {
			return type - 1845;
		}
	}

	private int calcuAmt() {
		int type = lparam.getPlayType().getCode();
		// Code 1851 returns a fixed 89, and codes 1852 to 1856 return 1, without reading either
		// line.
		if (type == 1851)
			return 89;
		if (type == 1852 || type == 1853 || type == 1854 || type == 1855 || type == 1856)
			return 1;
		int max = getMax();
		String str[] = lparam.getLine1().split(",");

		// Code 1300 multiplies the '+'-separated counts of line1 and line2, so 3 and 4 give 12.
		// Every other code takes C(comma-separated count of line1, getMax()), for example 5
		// numbers under 1848 give C(5,3)=10.
		if (type == 1300) {
			String[] strh = lparam.getLine1().split("\\+");
			String[] strh1 = lparam.getLine2().split("\\+");
			return strh.length * strh1.length;
		} else {
			return MathTools.Portfolio(str.length, max);
		}

	}

}
