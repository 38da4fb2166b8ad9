/*
 * Turns one four-position digit bet line from LineInputParam into a priced BetLine, choosing a
 * path by bet type in getBetInfo. Each path first checks the raw lines with its own checkString
 * method and throws on failure. It then builds a code string and looks up play-type info through
 * BetUtil.getComPTInfo. From that info and the price fields it derives bet count, total count,
 * amount and multiple. Only getBetInfo checks lparam for null; every other public method reads
 * lparam directly and assumes the constructor received a non-null value.
 */
package cls.taishan.gamebet.logic;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.common.BetUtil;
import cls.taishan.gamebet.common.Game;
import cls.taishan.gamebet.entity.BetLine;
import cls.taishan.gamebet.entity.DigitalComCalParam;
import cls.taishan.gamebet.entity.DigtailComPTInfo;
import cls.taishan.gamebet.entity.LineInputParam;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class KOC4DBetLine implements IBetLine {
	private LineInputParam lparam;

	public KOC4DBetLine(LineInputParam lparam) {
		this.lparam = lparam;
	}

	@Override
	public BetLine getBetInfo() throws Exception {
		if(lparam == null)
			throw new Exception("Invalid parameter.");
		BetLine line = null;
		// DS, FS and YXFS all share getDSBetInfo, which itself sets DS or YXFS from the digits
		// given, so FS is never written back as the bet type; FW and BH have their own paths and
		// any other type throws.
		switch (lparam.getBetType()) {
		case DS:
		case FS:
		case YXFS:
			line = getDSBetInfo();
			break;
		case FW:
			line = getFWBetInfo();
			break;
		case BH:
			line = getBHBetInfo();
			break;
		default:
			throw new Exception("Invalid game.");
		}
		return line;
	}

	/**
	 * 返回单式 和 复式 的投注信息
	 * 
	 * @throws Exception
	 */
	public BetLine getDSBetInfo() throws Exception {
		BetLine line = new BetLine();

		if (!checkString1()) {
			throw new Exception("Invalid bet line.");
		}
		// Exactly one digit in all four positions means one straight number; a "*" or a comma list
		// in any position sends the line to the YXFS branch.
		if (Pattern.matches("^[0-9]{1}$",lparam.getLine1()) 
				&& Pattern.matches("^[0-9]{1}$",lparam.getLine2())
				&& Pattern.matches("^[0-9]{1}$",lparam.getLine3())
				&& Pattern.matches("^[0-9]{1}$",lparam.getLine4())) {
			line.setBetType(BetType.DS.getName());
			// The four digits are concatenated with no separator, e.g. "1","2","3","4" becomes
			// "1234".
			line.setCodeStr(lparam.getLine1().trim().concat(lparam.getLine2().trim()).concat(lparam.getLine3().trim()).concat(lparam.getLine4().trim()));
			DigtailComPTInfo plx = BetUtil.getComPTInfo(lparam);
			if (plx == null) {
				throw new Exception("Invalid play type.");
			}
			line.setSubType(plx.getPlayTypeName());
			// Amount scales by the play type's extra multiplier instead of a counted bet number,
			// e.g. price 2, multiplier 4, times 1 gives 8.
			line.setAmount(lparam.getBetPrice() * plx.getExtMulBetNum() * lparam.getBetTimes());
			line.setBetNum(1);
			line.setTotalBetNum(line.getBetNum() * plx.getExtMulBetNum());
			// The stored multiple is times × price ÷ unit price, and the int cast drops any
			// fraction; e.g. times 3, price 2, unit price 2 gives 3.
			line.setBetTimes((int)(lparam.getBetTimes() * lparam.getBetPrice() / lparam.getUnitPrice()));
		} else {
			line.setBetType(BetType.YXFS.getName());
			// Each position is reformatted by BetUtil.getXYFSFmtString and the four results are
			// joined with colons.
			line.setCodeStr(BetUtil.getXYFSFmtString(lparam.getLine1().trim()).concat(":")
							.concat(BetUtil.getXYFSFmtString(lparam.getLine2().trim())).concat(":")
							.concat(BetUtil.getXYFSFmtString(lparam.getLine3().trim())).concat(":")
							.concat(BetUtil.getXYFSFmtString(lparam.getLine4().trim())));
			
			DigtailComPTInfo plx = BetUtil.getComPTInfo(lparam);
			if (plx == null) {
				throw new Exception("Invalid play type.");
			}
			line.setSubType(plx.getPlayTypeName());
			// For example "1,2", "*", "3", "4" gives 2 × 10 × 1 × 1 = 20, which the play type's
			// extra multiplier then scales into the total.
			line.setBetNum(getBetNum()); // 此处为该有效字符串所产生的投注数，并非该类型玩法的投注数
			line.setTotalBetNum(line.getBetNum() * plx.getExtMulBetNum());
			line.setAmount(line.getTotalBetNum() * lparam.getBetPrice() * lparam.getBetTimes());
			line.setBetTimes((int)(lparam.getBetTimes() * lparam.getBetPrice() / lparam.getUnitPrice()));
		}

		return line;
	}

	public BetLine getFWBetInfo() throws Exception {
		BetLine line = new BetLine();

		if (!checkString2()) {
			throw new Exception("Invalid bet line.");
		}
		line.setBetType(BetType.FW.getName());
		// The code string is start and end joined by a colon, e.g. "5:25".
		line.setCodeStr(lparam.getLine1().trim().concat(":").concat(lparam.getLine2().trim()));
		DigtailComPTInfo plx = BetUtil.getComPTInfo(lparam);
		if (plx == null) {
			throw new Exception("Invalid play type.");
		}
		line.setSubType(plx.getPlayTypeName());
		// The range is inclusive and parsed as integers, so "5" to "25" gives 25 − 5 + 1 = 21
		// bets, and "0005" reads as 5; checkString2 ensures the count is at least 1.
		line.setBetNum(Integer.parseInt(lparam.getLine2()) - Integer.parseInt(lparam.getLine1()) + 1);
		line.setTotalBetNum(line.getBetNum() * plx.getExtMulBetNum());
		line.setAmount(line.getTotalBetNum() * lparam.getBetPrice() * lparam.getBetTimes());
		line.setBetTimes((int)(lparam.getBetTimes() * lparam.getBetPrice() / lparam.getUnitPrice()));
		return line;
	}

	public BetLine getBHBetInfo() throws Exception {
		BetLine line = new BetLine();

		if (!checkString3()) {
			throw new Exception("Invalid bet line.");
		}
		line.setBetType(BetType.BH.getName());
		// The digit list keeps its order, only commas become colons, e.g. "1,2,3,4" becomes
		// "1:2:3:4".
		line.setCodeStr(lparam.getLine1().trim().replace(",", ":"));
		DigtailComPTInfo plx = BetUtil.getComPTInfo(lparam);
		if (plx == null) {
			throw new Exception("Invalid play type.");
		}
		line.setSubType(plx.getPlayTypeName());
		// The bet count comes from DigitalComCalParam built for Game.KOC4D from the raw comma
		// list, not from a count made in this class.
		line.setBetNum(new DigitalComCalParam(lparam.getLine1(), Game.KOC4D).getBetNum());
		line.setTotalBetNum(line.getBetNum() * plx.getExtMulBetNum());
		line.setAmount(line.getTotalBetNum() * lparam.getBetPrice() * lparam.getBetTimes());
		line.setBetTimes((int)(lparam.getBetTimes() * lparam.getBetPrice() / lparam.getUnitPrice()));
		return line;
	}

	/**
	 * Accepts each of the four lines only if it is a comma list of single digits or a lone "*",
	 * and rejects any line that repeats a digit, e.g. "3,3".
	 */
	public boolean checkString1() {
		if (StringUtils.isBlank(lparam.getLine1()) 
				|| StringUtils.isBlank(lparam.getLine2())
				|| StringUtils.isBlank(lparam.getLine3())
				|| StringUtils.isBlank(lparam.getLine4())) {
			return false;
		}

		// Pattern.matches must cover the whole string, so the alternation leaves exactly two
		// shapes per line: "d,d,…" or "*".
		if (!Pattern.matches("^([0-9]{1}(,[0-9]{1})*)|[\\*]{1}$",lparam.getLine1()) 
				|| !Pattern.matches("^([0-9]{1}(,[0-9]{1})*)|[\\*]{1}$",lparam.getLine2()) 
				|| !Pattern.matches("^([0-9]{1}(,[0-9]{1})*)|[\\*]{1}$",lparam.getLine3()) 
				|| !Pattern.matches("^([0-9]{1}(,[0-9]{1})*)|[\\*]{1}$",lparam.getLine4()))
			return false;

		String[] valLine = lparam.getLine1().split(",");
		for (int i = 0; i < valLine.length; i++) {
			for (int j = i + 1; j < valLine.length; j++) {
				if (valLine[i].equals(valLine[j])) {
					return false;
				}
			} 
		}
		
		valLine = lparam.getLine2().split(",");
		for (int i = 0; i < valLine.length; i++) {
			for (int j = i + 1; j < valLine.length; j++) {
				if (valLine[i].equals(valLine[j])) {
					return false;
				}
			} 
		}
		
		valLine = lparam.getLine3().split(",");
		for (int i = 0; i < valLine.length; i++) {
			for (int j = i + 1; j < valLine.length; j++) {
				if (valLine[i].equals(valLine[j])) {
					return false;
				}
			} 
		}
		
		// valid becomes true only once the fourth line's last element has been compared with no
		// repeat found.
		boolean valid = false;
		valLine = lparam.getLine4().split(",");
		for (int i = 0; i < valLine.length; i++) {
			for (int j = i + 1; j < valLine.length; j++) {
				if (valLine[i].equals(valLine[j])) {
					return false;
				}
			} 
			if (i == valLine.length - 1) {
				valid = true;
			}
		}

		return valid;
	}

	/**
	 * FW range check: each end is one to four digits and the end must not be below the start;
	 * equal ends are allowed and yield one bet.
	 */
	public boolean checkString2() {

		if (StringUtils.isBlank(lparam.getLine1()) 
				|| StringUtils.isBlank(lparam.getLine2())) {
			return false;
		}

		if (!Pattern.matches("^[0-9]{1,4}$",lparam.getLine1()) 
				|| !Pattern.matches("^[0-9]{1,4}$",lparam.getLine2())) {
			return false;
		}

		int a = Integer.parseInt(lparam.getLine1());
		int b = Integer.parseInt(lparam.getLine2());

		if (b - a < 0)
			return false;
		return true;
	}

	/**
	 * BH needs at least four comma-separated single digits; only the shape is checked here.
	 */
	public boolean checkString3() {

		if (StringUtils.isBlank(lparam.getLine1())) {
			return false;
		}

		if (!Pattern.matches("^[0-9]{1}(,[0-9]{1}){3,}$",lparam.getLine1())) {
			return false;
		}

		return true;
	}

	/**
	 * A "*" anywhere in a line counts as all 10 digits; otherwise each non-blank comma element
	 * counts once.
	 */
	public int getBetNum() {
		int a = 0, b = 0, c = 0, d = 0;

		if (lparam.getLine1().contains("*"))
			a = 10;
		else {
			String[] valLine = lparam.getLine1().split(",");
			for (int i = 0; i < valLine.length; i++) {
				if (!StringUtils.isBlank(valLine[i]))
					a++;
			}
		}

		if (lparam.getLine2().contains("*"))
			b = 10;
		else {
			String[] valLine = lparam.getLine2().split(",");
			for (int i = 0; i < valLine.length; i++) {
				if (!StringUtils.isBlank(valLine[i]))
					b++;
			}
		}
		if (lparam.getLine3().contains("*"))
			c = 10;
		else {
			String[] valLine = lparam.getLine3().split(",");
			for (int i = 0; i < valLine.length; i++) {
				if (!StringUtils.isBlank(valLine[i]))
					c++;
			}
		}
		if (lparam.getLine4().contains("*"))
			d = 10;
		else {
			String[] valLine = lparam.getLine4().split(",");
			for (int i = 0; i < valLine.length; i++) {
				if (!StringUtils.isBlank(valLine[i]))
					d++;
			}
		}

		// The four per-position counts are multiplied, so an all-"*" line gives 10 × 10 × 10 × 10
		// = 10000.
		return a * b * c * d;
	}
}
