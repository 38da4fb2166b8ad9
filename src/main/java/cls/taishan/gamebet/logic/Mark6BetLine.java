/*
 * Prices one Mark Six ticket line. All three accepted bet types share getMark6BetInfo, which
 * differs only in how it forms the code string and how calcuAmt counts bets from the
 * comma-separated lines.
 */
package cls.taishan.gamebet.logic;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.entity.BetLine;
import cls.taishan.gamebet.entity.LineInputParam;

/**
 * 功能：六合彩投注计算
 */
public class Mark6BetLine implements IBetLine {
	/** 投注输入参数 */
	private LineInputParam lparam;

	@Override
	public BetLine getBetInfo() throws Exception {
		if (lparam == null) {
			throw new Exception("Invalid parameter.");
		}
		BetLine line = null;
		switch (lparam.getBetType()) {
		case DS:
		case FS:
		case DT:
			line = getMark6BetInfo();
			break;
		default:
			throw new Exception("Invalid game.");
		}
		return line;
	}

	/** 构造方法
	 * @param lparam
	 */
	public Mark6BetLine(LineInputParam lparam) {
		this.lparam = lparam;
	}

	/** 获取投注信息
	 * @return
	 * @throws Exception
	 */
	public BetLine getMark6BetInfo() throws Exception {
		BetLine line = null;
		line = new BetLine();
		line.setBetType(lparam.getBetType().getName());
		// For DT, bankers and drags are joined by '<', and commas become '+' in both lines.
		if (lparam.getBetType().equals(BetType.DT)) {
			line.setCodeStr(lparam.getLine1().trim().replace(",", "+") + "<" + lparam.getLine2().trim().replace(",", "+"));
		} else {
			line.setCodeStr(lparam.getLine1().trim().replace(",", "+"));
		}
		line.setSubType(lparam.getPlayType().getName());
		line.setBetNum(calcuAmt());
		line.setTotalBetNum(line.getBetNum());
		line.setAmount(line.getTotalBetNum() * lparam.getUnitPrice() * lparam.getBetTimes()); // 金额=注数 * 注金 * 倍数
		line.setBetTimes(lparam.getBetTimes());
		return line;
	}

	private int calcuAmt() {
		BetType method = lparam.getBetType();
		String str[] = lparam.getLine1().split(",");
		int lens = str.length;
		// A line1 of exactly "*" counts as 30 candidate numbers.
		if (lparam.getLine1().equals("*")) {
			lens = 30;
		}

		// DT gives C(drags, 6 − bankers). Otherwise the count is C(numbers, 6), so 8 numbers give
		// C(8,6)=28 and exactly 6 give 1.
		if (method == BetType.DT) {
			String line1[] = lparam.getLine1().split(",");
			String line2[] = lparam.getLine2().split(",");
			int num = line1.length;
			return MathTools.Portfolio(line2.length, 6 - num);
		} else {
			return MathTools.Portfolio(lens, 6);
		}
	}

}
