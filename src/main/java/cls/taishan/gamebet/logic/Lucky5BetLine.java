/*
 * Prices one line of this 11-number lottery. getBetInfo sends DS, FS and LK_YXFS lines to
 * getOtherBetInfo and DT lines to getDTBetInfo. Both builders rely on calcuAmt, which finds the
 * pick size of the play type in two parallel tables and then counts bets by play type and bet
 * type. Input numbers are comma-separated and are rewritten with '+' in the code string.
 */
package cls.taishan.gamebet.logic;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.common.PlayType;
import cls.taishan.gamebet.entity.BetLine;
import cls.taishan.gamebet.entity.LineInputParam;

/**
 *  功能：快乐五分彩投注计算
 *
 */
public class Lucky5BetLine implements IBetLine {
	private int offsetValue = 1;
	/** 投注输入参数 */
	private LineInputParam lparam;
	/**
	 * luckyName and maxNum are parallel: maxNum[i] is how many numbers the play type luckyName[i]
	 * picks. Both arrays must keep the same length and order.
	 */
	private PlayType[] luckyName = { PlayType.RX2, PlayType.RX3, PlayType.RX4, PlayType.RX5, PlayType.RX6, PlayType.RX7, PlayType.RX8, PlayType.Q1, PlayType.Q2ZX, PlayType.Q3ZX, PlayType.Q2ZU, PlayType.Q3ZU };
	private int[] maxNum = new int[] { 2, 3, 4, 5, 6, 7, 8, 1, 2, 3, 2, 3 };

	/** 构造函数
	 * @param lparam
	 */
	public Lucky5BetLine(LineInputParam lparam) {
		this.lparam = lparam;
	}

	/** 获取投注信息
	 * 
	 */
	@Override
	public BetLine getBetInfo() throws Exception {
		if (lparam == null) {
			throw new Exception("Invalid parameter.");
		}
		BetLine line = null;
		switch (lparam.getBetType()) {
		case DS:
		case FS:
		case LK_YXFS:
			line = getOtherBetInfo();
			break;
		case DT:
			line = getDTBetInfo();
			break;

		default:
			throw new Exception("Invalid game.");
		}
		return line;
	}

	public BetLine getDTBetInfo() throws Exception {
		BetLine line = null;
		line = new BetLine();
		line.setBetType(lparam.getBetType().getName());
		// Bankers and drags are joined by '<' after commas become '+'.
		line.setCodeStr(lparam.getLine1().trim().replace(",", "+") + "<" + lparam.getLine2().trim().replace(",", "+"));
		line.setSubType(lparam.getPlayType().getName());
		line.setBetNum(calcuAmt());
		line.setTotalBetNum(line.getBetNum());
		line.setAmount(line.getTotalBetNum() * lparam.getUnitPrice() * lparam.getBetTimes()); // 金额=注数 * 注金 * 倍数
		line.setBetTimes(lparam.getBetTimes());
		return line;
	}

	public BetLine getOtherBetInfo() throws Exception {
		BetLine line = null;
		line = new BetLine();
		line.setBetType(lparam.getBetType().getName());

		// Front-two and front-three direct plays keep one position per line, joined in order by
		// ':'.
		if (lparam.getPlayType() == PlayType.Q2ZX) {
			line.setCodeStr(lparam.getLine1().trim().replace(",", "+") + ":" + lparam.getLine2().trim().replace(",", "+"));
		} else if (lparam.getPlayType() == PlayType.Q3ZX) {
			line.setCodeStr(lparam.getLine1().trim().replace(",", "+") + ":" + lparam.getLine2().trim().replace(",", "+") + ":" + lparam.getLine3().trim().replace(",", "+"));
		} else {
			line.setCodeStr(lparam.getLine1().trim().replace(",", "+"));
		}
		line.setSubType(lparam.getPlayType().getName());
		line.setBetNum(calcuAmt());
		line.setTotalBetNum(line.getBetNum());

		line.setAmount((line.getTotalBetNum()) * lparam.getUnitPrice() * lparam.getBetTimes()); // 金额=注数 * 注金 * 倍数
		line.setBetTimes(lparam.getBetTimes());
		return line;
	}

	private int returnMaxNum() {

		// Linear search that compares play types with equals and stops at the first match.
		for (int i = 0; i < luckyName.length; i++) {
			if (this.lparam.getPlayType().equals(luckyName[i])) {
				return maxNum[i];
			}
		}
		// -1 marks a play type missing from the table. calcuAmt rejects it.
		return -1;

	}

	private int calcuAmt() {
		PlayType type = lparam.getPlayType();
		BetType method = lparam.getBetType();
		String str[] = lparam.getLine1().split(",");
		int max = returnMaxNum();
		int lens = str.length;
		// A line1 of exactly "*" counts as 11 candidate numbers instead of its split length of 1.
		if (lparam.getLine1().equals("*")) {
			lens = 11;
		}
		if (max == -1)
			throw new IllegalArgumentException("Invalid play type.");
		// Q2ZX and Q3ZX are tested first, so their counting applies under any bet type. DT for any
		// other type uses the banker-drag formula below.
		if (type == PlayType.Q2ZX || type == PlayType.Q3ZX || (method == BetType.DT)) {
			if (type == PlayType.Q2ZX) { // 前二直选
				if (method == BetType.DS) {
					return 1;
				} else {
					String line1[] = lparam.getLine1().split(",");
					String line2[] = lparam.getLine2().split(",");
					int m = line1.length;
					int n = line2.length;
					// A direct multiple is the product of the per-position counts, since C(x,1)=x:
					// 2 and 3 numbers give 6.
					return MathTools.Portfolio(m, 1) * MathTools.Portfolio(n, 1);
				}
			}
			if (type == PlayType.Q3ZX) { // 前三直选
				if (method == BetType.DS) {
					return 1;
				} else {
					String line1[] = lparam.getLine1().split(",");
					String line2[] = lparam.getLine2().split(",");
					String line3[] = lparam.getLine3().split(",");
					int m = line1.length;
					int n = line2.length;
					int q = line3.length;
					return MathTools.Portfolio(m, 1) * MathTools.Portfolio(n, 1) * MathTools.Portfolio(q, 1);
				}
			}
			String line1[] = lparam.getLine1().split(",");
			String line2[] = lparam.getLine2().split(",");
			int m = line1.length;
			int n = line2.length;
			// Bankers count toward max: RX5 with bankers "1,2" and drags "3,4,5,6" gives C(4,3)=4.
			return MathTools.Portfolio(n, max - m);
		} else {
			// Other single and multiple lines give C(count, max): RX3 with "1,2,3,4" gives 4, and
			// a single line holding exactly max numbers gives 1.
			return MathTools.Portfolio(lens, max);
		}

	}
}
