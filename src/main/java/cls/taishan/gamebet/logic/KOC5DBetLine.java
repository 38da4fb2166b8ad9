/*
 * Validates one bet line for a five-digit numbers game and turns it into a BetLine holding bet
 * type, code string, subtype, bet count, total bet count, amount and bet times. getBetInfo picks a
 * builder from the bet type and play type held in the LineInputParam field. Each builder first
 * runs a checkString method on the raw seat strings and throws if it fails, then formats the code
 * string, looks up play-type details through BetUtil.getComPTInfo and fills in the counts. Bet
 * counts come from the getNDBetNum methods for per-seat digit lists, from the bound difference for
 * ranges, and from getCombination for digit sets. Each builder prices the line as total bet count
 * times unit price times bet times.
 */
package cls.taishan.gamebet.logic;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.common.BetUtil;
import cls.taishan.gamebet.common.Game;
import cls.taishan.gamebet.common.PlayType;
import cls.taishan.gamebet.entity.BetLine;
import cls.taishan.gamebet.entity.DigitalComCalParam;
import cls.taishan.gamebet.entity.DigtailComPTInfo;
import cls.taishan.gamebet.entity.LineInputParam;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * One instance serves one input line: the parameter object is fixed at construction and read by
 * every method, and nothing is cached between calls, so repeated calls give the same result while
 * the parameter object is unchanged.
 */
public class KOC5DBetLine implements IBetLine {

	/**
	 * Only getBetInfo checks this for null; calling a builder, check or count method directly with
	 * a null parameter fails with a NullPointerException.
	 */
	private LineInputParam lparam;

	public KOC5DBetLine(LineInputParam lparam) {
		this.lparam = lparam;
	}

	@Override
	public BetLine getBetInfo() throws Exception {
		if (lparam == null) {
			throw new Exception("Invalid parameter.");
		}
		BetType betType = lparam.getBetType();
		// A null bet type makes the enum switch throw a NullPointerException before any case is
		// chosen.
		switch (betType) {
		case YXFS:
		case FS:
		case DS:
		case SZDS:
		case SDDS:
			if (lparam.getPlayType() == PlayType.P5D) {
				return get5DSBetInfo();
			} else if (lparam.getPlayType() == PlayType.P3D) {
				return get3DSBetInfo();
			} else if (lparam.getPlayType() == PlayType.P2D) {
				return get2DSBetInfo();
			} else if (lparam.getPlayType() == PlayType.P1DZX) {
				return get1DSBetInfo();
			} else if (lparam.getPlayType() == PlayType.P1DSD || lparam.getPlayType() == PlayType.P1DSZ) {
				return getBSEOBetInfo();
			}
			break;
		case FW:
			if (lparam.getPlayType() == PlayType.P5D) {
				return get5FWBetInfo();
			} else if (lparam.getPlayType() == PlayType.P3D) {
				return get3FWBetInfo();
			} else if (lparam.getPlayType() == PlayType.P2D) {
				return get2FWBetInfo();
			}
			break;
		case BH:
			if (lparam.getPlayType() == PlayType.P5D) {
				return get5BHBetInfo();
			} else if (lparam.getPlayType() == PlayType.P3D) {
				return get3BHBetInfo();
			} else if (lparam.getPlayType() == PlayType.P2D) {
				return get2BHBetInfo();
			}
			break;
		default:
			throw new Exception("Invalid game.");
		}
		// Reached only after a break, when the play type has no builder for this bet type; the
		// caller gets null rather than an exception.
		return null;
	}

	/**
	 * Treats the five seats as either a single pick or a per-seat compound. Example: seats 1 / 2 /
	 * 3 / 4 / 5, each one digit, give DS with code 12345 and one bet; seats 1,2 / * / 3 / 4 / 5
	 * give YXFS with five formatted seats joined by colons and 2*10*1*1*1 = 20 bets.
	 */
	public BetLine get5DSBetInfo() throws Exception {
		BetLine betLine = new BetLine();
		// single bet only when every seat holds exactly one digit
		boolean isDS = true;
		String BallSeat1 = "";
		String BallSeat2 = "";
		String BallSeat3 = "";
		String BallSeat4 = "";
		String BallSeat5 = "";
		// Validation must come first: the single-digit tests below pass the raw strings to
		// Pattern.matches, which throws on null, and the count methods assume each seat is a comma
		// list or a star.
		if (checkString5D1() == false) {
			throw new Exception("Invalid bet line.");
		} else {
			// The check already forces each seat to be digits and commas or a lone star, so trim
			// changes nothing here; a lone digit is the only form that keeps isDS true.
			if (Pattern.matches("^[0-9]{1}$", lparam.getLine1())) {
				BallSeat1 = lparam.getLine1().trim();
			} else {
				isDS = false;
			}
			if (Pattern.matches("^[0-9]{1}$", lparam.getLine2())) {
				BallSeat2 = lparam.getLine2().trim();
			} else {
				isDS = false;
			}
			if (Pattern.matches("^[0-9]{1}$", lparam.getLine3())) {
				BallSeat3 = lparam.getLine3().trim();
			} else {
				isDS = false;
			}
			if (Pattern.matches("^[0-9]{1}$", lparam.getLine4())) {
				BallSeat4 = lparam.getLine4().trim();
			} else {
				isDS = false;
			}
			if (Pattern.matches("^[0-9]{1}$", lparam.getLine5())) {
				BallSeat5 = lparam.getLine5().trim();
			} else {
				isDS = false;
			}
			// With one bet, the amount uses the play type's extra multiplier directly; it equals
			// totalBetNum times unit price times bet times, the same figure the compound branch
			// computes.
			if (isDS) {
				betLine.setBetType(BetType.DS.getName());
				betLine.setCodeStr(
						BallSeat1.concat(BallSeat2).concat(BallSeat3).concat(BallSeat4).concat(BallSeat5));

				// The lookup runs after the code string is set, so an unknown play type throws
				// before any count or amount is stored and the partly filled BetLine is dropped.
				DigtailComPTInfo comPTInfo = BetUtil.getComPTInfo(lparam);
				if (comPTInfo == null) {
					throw new Exception("Invalid play type.");
				}
				betLine.setSubType(lparam.getPlayType().getName() + "-" + comPTInfo.getPlayTypeName());
				betLine.setAmount(lparam.getUnitPrice() * comPTInfo.getExtMulBetNum() * lparam.getBetTimes());
				betLine.setBetNum(1);
				betLine.setTotalBetNum(betLine.getBetNum() * comPTInfo.getExtMulBetNum());
				betLine.setBetTimes(lparam.getBetTimes());
			} else {
				betLine.setBetType(BetType.YXFS.getName());
				// Each seat goes through BetUtil.getXYFSFmtString before joining with colons, so
				// the stored code keeps seats in order one to five.
				betLine.setCodeStr(BetUtil.getXYFSFmtString(lparam.getLine1().trim())
						.concat(":").concat(BetUtil.getXYFSFmtString(lparam.getLine2().trim()))
						.concat(":").concat(BetUtil.getXYFSFmtString(lparam.getLine3().trim()))
						.concat(":").concat(BetUtil.getXYFSFmtString(lparam.getLine4().trim()).concat(":"))
						.concat(BetUtil.getXYFSFmtString(lparam.getLine5().trim())));

				DigtailComPTInfo comPTInfo = BetUtil.getComPTInfo(lparam);
				if (comPTInfo == null) {
					throw new Exception("Invalid play type.");
				}
				betLine.setSubType(lparam.getPlayType().getName() + "-" + comPTInfo.getPlayTypeName());
				// These setters must run in this order: totalBetNum reads betNum and amount reads
				// totalBetNum.
				betLine.setBetNum(get5DBetNum());
				betLine.setTotalBetNum(betLine.getBetNum() * comPTInfo.getExtMulBetNum());
				betLine.setAmount(betLine.getTotalBetNum() * lparam.getUnitPrice() * lparam.getBetTimes());
				betLine.setBetTimes(lparam.getBetTimes());
			}
		}
		return betLine;
	}

	/**
	 * Same flow as get5DSBetInfo over three seats. Example: 7 / 0,5 / * gives YXFS with 1*2*10 =
	 * 20 bets; 7 / 0 / 5 gives DS with code 705 and one bet.
	 */
	public BetLine get3DSBetInfo() throws Exception {
		BetLine betLine = new BetLine();
		// single bet only when every seat holds exactly one digit
		boolean isDS = true;
		String BallSeat1 = "";
		String BallSeat2 = "";
		String BallSeat3 = "";
		if (checkString3D1() == false) {
			throw new Exception("Invalid bet line.");
		} else {
			if (Pattern.matches("^[0-9]{1}$", lparam.getLine1())) {
				BallSeat1 = lparam.getLine1().trim();
			} else {
				isDS = false;
			}
			if (Pattern.matches("^[0-9]{1}$", lparam.getLine2())) {
				BallSeat2 = lparam.getLine2().trim();
			} else {
				isDS = false;
			}
			if (Pattern.matches("^[0-9]{1}$", lparam.getLine3())) {
				BallSeat3 = lparam.getLine3().trim();
			} else {
				isDS = false;
			}
			if (isDS) {
				betLine.setBetType(BetType.DS.getName());
				betLine.setCodeStr(BallSeat1.concat(BallSeat2).concat(BallSeat3));

				DigtailComPTInfo comPTInfo = BetUtil.getComPTInfo(lparam);
				if (comPTInfo == null) {
					throw new Exception("Invalid play type.");
				}
				betLine.setSubType(lparam.getPlayType().getName() + "-" + comPTInfo.getPlayTypeName());
				betLine.setAmount(lparam.getUnitPrice() * comPTInfo.getExtMulBetNum() * lparam.getBetTimes());
				betLine.setBetNum(1);
				betLine.setTotalBetNum(betLine.getBetNum() * comPTInfo.getExtMulBetNum());
				betLine.setBetTimes(lparam.getBetTimes());
			} else {
				betLine.setBetType(BetType.YXFS.getName());
				betLine.setCodeStr(BetUtil.getXYFSFmtString(lparam.getLine1().trim()).concat(":")
						.concat(BetUtil.getXYFSFmtString(lparam.getLine2().trim())).concat(":")
						.concat(BetUtil.getXYFSFmtString(lparam.getLine3().trim())));

				DigtailComPTInfo comPTInfo = BetUtil.getComPTInfo(lparam);
				if (comPTInfo == null) {
					throw new Exception("Invalid play type.");
				}
				betLine.setSubType(lparam.getPlayType().getName() + "-" + comPTInfo.getPlayTypeName());
				betLine.setBetNum(get3DBetNum());
				betLine.setTotalBetNum(betLine.getBetNum() * comPTInfo.getExtMulBetNum());
				betLine.setAmount(betLine.getTotalBetNum() * lparam.getUnitPrice() * lparam.getBetTimes());
				betLine.setBetTimes(lparam.getBetTimes());
			}
		}
		return betLine;
	}

	/**
	 * Same flow as get5DSBetInfo over two seats; for example 3,4 and 9 give YXFS with 2*1 = 2
	 * bets, while 3 and 9 give DS with code 39.
	 */
	public BetLine get2DSBetInfo() throws Exception {
		BetLine betLine = new BetLine();
		// single bet only when every seat holds exactly one digit
		boolean isDS = true;
		String BallSeat1 = "";
		String BallSeat2 = "";
		if (checkString2D1() == false) {
			throw new Exception("Invalid bet line.");
		} else {
			if (Pattern.matches("^[0-9]{1}$", lparam.getLine1())) {
				BallSeat1 = lparam.getLine1().trim();
			} else {
				isDS = false;
			}
			if (Pattern.matches("^[0-9]{1}$", lparam.getLine2())) {
				BallSeat2 = lparam.getLine2().trim();
			} else {
				isDS = false;
			}
			if (isDS) {
				betLine.setBetType(BetType.DS.getName());
				betLine.setCodeStr(BallSeat1.concat(BallSeat2));

				DigtailComPTInfo comPTInfo = BetUtil.getComPTInfo(lparam);
				if (comPTInfo == null) {
					throw new Exception("Invalid play type.");
				}
				betLine.setSubType(lparam.getPlayType().getName() + "-" + comPTInfo.getPlayTypeName());
				betLine.setAmount(lparam.getUnitPrice() * comPTInfo.getExtMulBetNum() * lparam.getBetTimes());
				betLine.setBetNum(1);
				betLine.setTotalBetNum(betLine.getBetNum() * comPTInfo.getExtMulBetNum());
				betLine.setBetTimes(lparam.getBetTimes());
			} else {
				betLine.setBetType(BetType.YXFS.getName());
				betLine.setCodeStr(BetUtil.getXYFSFmtString(lparam.getLine1().trim()).concat(":")
						.concat(BetUtil.getXYFSFmtString(lparam.getLine2().trim())));

				DigtailComPTInfo comPTInfo = BetUtil.getComPTInfo(lparam);
				if (comPTInfo == null) {
					throw new Exception("Invalid play type.");
				}
				betLine.setSubType(lparam.getPlayType().getName() + "-" + comPTInfo.getPlayTypeName());
				betLine.setBetNum(get2DBetNum());
				betLine.setTotalBetNum(betLine.getBetNum() * comPTInfo.getExtMulBetNum());
				betLine.setAmount(betLine.getTotalBetNum() * lparam.getUnitPrice() * lparam.getBetTimes());
				betLine.setBetTimes(lparam.getBetTimes());
			}
		}
		return betLine;
	}

	/**
	 * Unlike the multi-seat builders, a star is expanded here to the full list 0 to 9 before the
	 * single-digit test, so a star always lands in the FS branch. FS code strings use plus signs
	 * instead of commas: 2,5,8 becomes 2+5+8 with 3 bets.
	 */
	public BetLine get1DSBetInfo() throws Exception {
		BetLine betLine = new BetLine();
		boolean isDS = false;
		String BallSeat1 = "";
		if (checkString1D1() == false) {
			throw new Exception("Invalid bet line.");
		} else {
			BallSeat1 = lparam.getLine1().trim();
			// The comparison is on the trimmed value; the check accepts a star only on its own, so
			// no other star form reaches here.
			if (BallSeat1.equals("*")) {
				BallSeat1 = "0,1,2,3,4,5,6,7,8,9";
			}
			if (Pattern.matches("^[0-9]{1}$", BallSeat1)) {
				isDS = true;
			}
			if (isDS) {
				betLine.setBetType(BetType.DS.getName());
				betLine.setCodeStr(BallSeat1.trim());

				DigtailComPTInfo comPTInfo = BetUtil.getComPTInfo(lparam);
				if (comPTInfo == null) {
					throw new Exception("Invalid play type.");
				}
				betLine.setSubType(lparam.getPlayType().getName() + "-" + comPTInfo.getPlayTypeName());
				betLine.setAmount(lparam.getUnitPrice() * comPTInfo.getExtMulBetNum() * lparam.getBetTimes());
				betLine.setBetNum(1);
				betLine.setTotalBetNum(betLine.getBetNum() * comPTInfo.getExtMulBetNum());
				betLine.setBetTimes(lparam.getBetTimes());
			} else {
				betLine.setBetType(BetType.FS.getName());
				betLine.setCodeStr(BallSeat1.trim().replace(",", "+"));

				DigtailComPTInfo comPTInfo = BetUtil.getComPTInfo(lparam);
				if (comPTInfo == null) {
					throw new Exception("Invalid play type.");
				}
				betLine.setSubType(lparam.getPlayType().getName() + "-" + comPTInfo.getPlayTypeName());
				// get1DBetNum reads the unexpanded line, where a star counts as 10, matching the
				// ten digits written into the code string.
				betLine.setBetNum(get1DBetNum());
				betLine.setTotalBetNum(betLine.getBetNum() * comPTInfo.getExtMulBetNum());
				betLine.setAmount(betLine.getTotalBetNum() * lparam.getUnitPrice() * lparam.getBetTimes());
				betLine.setBetTimes(lparam.getBetTimes());
			}
		}
		return betLine;
	}

	/**
	 * Stores the range as low:high and counts every integer in it inclusively: Line1 120 and Line2
	 * 125 give 125 - 120 + 1 = 6 bets. checkString5D2 guarantees both bounds are at most five
	 * digits and that high is not below low, so the count is at least one.
	 */
	public BetLine get5FWBetInfo() throws Exception {
		BetLine betLine = new BetLine();
		if (checkString5D2() == false) {
			throw new Exception("Invalid bet line.");
		} else {
			betLine.setBetType(BetType.FW.getName());
			// The code string keeps the bounds as typed, leading zeros included, while the count
			// uses their parsed values; 007 and 010 store 007:010 and count 10 - 7 + 1 = 4.
			betLine.setCodeStr(lparam.getLine1().trim().concat(":").concat(lparam.getLine2().trim()));

			DigtailComPTInfo comPTInfo = BetUtil.getComPTInfo(lparam);
			if (comPTInfo == null) {
				throw new Exception("Invalid play type.");
			}
			betLine.setSubType(lparam.getPlayType().getName() + "-" + comPTInfo.getPlayTypeName());
			// Integer.parseInt runs on the untrimmed strings; the check's digit-only pattern
			// guarantees they hold no spaces, so the parse cannot fail here.
			betLine.setBetNum((Integer.parseInt(lparam.getLine2()) - Integer.parseInt((lparam.getLine1())) + 1));
			betLine.setTotalBetNum(betLine.getBetNum() * comPTInfo.getExtMulBetNum());
			betLine.setAmount(betLine.getTotalBetNum() * lparam.getUnitPrice() * lparam.getBetTimes());
			betLine.setBetTimes(lparam.getBetTimes());
		}
		return betLine;
	}

	/**
	 * Same inclusive range counting as get5FWBetInfo; bounds 95 and 105 give 11 bets.
	 */
	public BetLine get3FWBetInfo() throws Exception {
		BetLine betLine = new BetLine();
		// Bounds of up to three digits pass here.
		if (checkString3D2() == false) {
			throw new Exception("Invalid bet line.");
		} else {
			betLine.setBetType(BetType.FW.getName());
			betLine.setCodeStr(lparam.getLine1().trim().concat(":").concat(lparam.getLine2().trim()));

			DigtailComPTInfo comPTInfo = BetUtil.getComPTInfo(lparam);
			if (comPTInfo == null) {
				throw new Exception("Invalid play type.");
			}
			betLine.setSubType(lparam.getPlayType().getName() + "-" + comPTInfo.getPlayTypeName());
			betLine.setBetNum((Integer.parseInt(lparam.getLine2()) - Integer.parseInt(lparam.getLine1())) + 1);
			betLine.setTotalBetNum(betLine.getBetNum() * comPTInfo.getExtMulBetNum());
			betLine.setAmount(betLine.getTotalBetNum() * lparam.getUnitPrice() * lparam.getBetTimes());
			betLine.setBetTimes(lparam.getBetTimes());
		}
		return betLine;
	}

	/**
	 * Same inclusive range counting; bounds 0 and 99 give 100 bets, and equal bounds give one.
	 */
	public BetLine get2FWBetInfo() throws Exception {
		BetLine betLine = new BetLine();
		// Bounds of up to two digits pass here.
		if (checkString2D2() == false) {
			throw new Exception("Invalid bet line.");
		} else {
			betLine.setBetType(BetType.FW.getName());
			betLine.setCodeStr(lparam.getLine1().trim().concat(":").concat(lparam.getLine2().trim()));

			DigtailComPTInfo comPTInfo = BetUtil.getComPTInfo(lparam);
			if (comPTInfo == null) {
				throw new Exception("Invalid play type.");
			}
			betLine.setSubType(lparam.getPlayType().getName() + "-" + comPTInfo.getPlayTypeName());
			betLine.setBetNum((Integer.parseInt(lparam.getLine2()) - Integer.parseInt((lparam.getLine1())) + 1));
			betLine.setTotalBetNum(betLine.getBetNum() * comPTInfo.getExtMulBetNum());
			betLine.setAmount(betLine.getTotalBetNum() * lparam.getUnitPrice() * lparam.getBetTimes());
			betLine.setBetTimes(lparam.getBetTimes());
		}
		return betLine;
	}

	/**
	 * Takes one comma list of digits in Line1 and counts bets with getCombination(count, 5); the
	 * check only requires at least five digits and does not test for repeats. Example: 1,2,3,4,5,6
	 * has 6 entries and gives 2*3*4*5*6 = 720 bets.
	 */
	public BetLine get5BHBetInfo() throws Exception {
		BetLine betLine = new BetLine();
		if (checkString5D3(5) == false) {
			throw new Exception("Invalid bet line.");
		} else {
			betLine.setBetType(BetType.BH.getName());
			betLine.setCodeStr(lparam.getLine1().trim().replace(",", "+"));

			DigtailComPTInfo comPTInfo = BetUtil.getComPTInfo(lparam);
			if (comPTInfo == null) {
				throw new Exception("Invalid play type.");
			}
			betLine.setSubType(lparam.getPlayType().getName() + "-" + comPTInfo.getPlayTypeName());

			DigitalComCalParam comParam = new DigitalComCalParam(lparam.getLine1(), Game.KOC5D);
			// split counts entries, so the bet count depends on how many digits are listed, not on
			// which ones.
			betLine.setBetNum(getCombination(lparam.getLine1().trim().split(",").length, 5));
			betLine.setTotalBetNum(betLine.getBetNum() * comPTInfo.getExtMulBetNum());
			betLine.setAmount(betLine.getTotalBetNum() * lparam.getUnitPrice() * lparam.getBetTimes());
			betLine.setBetTimes(lparam.getBetTimes());
		}
		return betLine;
	}

	/**
	 * Needs at least three digits; 1,2,3,4 gives getCombination(4, 3) = 2*3*4 = 24 bets and code
	 * 1+2+3+4.
	 */
	public BetLine get3BHBetInfo() throws Exception {
		BetLine betLine = new BetLine();
		if (checkString5D3(3) == false) {
			throw new Exception("Invalid bet line.");
		} else {
			betLine.setBetType(BetType.BH.getName());
			betLine.setCodeStr(lparam.getLine1().trim().replace(",", "+"));

			DigtailComPTInfo comPTInfo = BetUtil.getComPTInfo(lparam);
			if (comPTInfo == null) {
				throw new Exception("Invalid play type.");
			}
			betLine.setSubType(lparam.getPlayType().getName() + "-" + comPTInfo.getPlayTypeName());

			DigitalComCalParam comParam = new DigitalComCalParam(lparam.getLine1(), Game.KOC5D);
			betLine.setBetNum(getCombination(lparam.getLine1().trim().split(",").length, 3));
			betLine.setTotalBetNum(betLine.getBetNum() * comPTInfo.getExtMulBetNum());
			betLine.setAmount(betLine.getTotalBetNum() * lparam.getUnitPrice() * lparam.getBetTimes());
			betLine.setBetTimes(lparam.getBetTimes());
		}
		return betLine;
	}

	/**
	 * Needs at least two digits; 4,8 gives getCombination(2, 2) = 1*2 = 2 bets and code 4+8.
	 */
	public BetLine get2BHBetInfo() throws Exception {
		BetLine betLine = new BetLine();
		if (checkString5D3(2) == false) {
			throw new Exception("Invalid bet line.");
		} else {
			betLine.setBetType(BetType.BH.getName());
			betLine.setCodeStr(lparam.getLine1().trim().replace(",", "+"));

			DigtailComPTInfo comPTInfo = BetUtil.getComPTInfo(lparam);
			if (comPTInfo == null) {
				throw new Exception("Invalid play type.");
			}
			betLine.setSubType(lparam.getPlayType().getName() + "-" + comPTInfo.getPlayTypeName());

			DigitalComCalParam comParam = new DigitalComCalParam(lparam.getLine1(), Game.KOC5D);
			betLine.setBetNum(getCombination(lparam.getLine1().trim().split(",").length, 2));
			betLine.setTotalBetNum(betLine.getBetNum() * comPTInfo.getExtMulBetNum());
			betLine.setAmount(betLine.getTotalBetNum() * lparam.getUnitPrice() * lparam.getBetTimes());
			betLine.setBetTimes(lparam.getBetTimes());
		}
		return betLine;
	}

	/**
	 * Runs no checkString validation; the only test is the character length of the raw Line1. A
	 * one-character line is DS with one bet, and anything longer is FS with exactly two bets
	 * whatever its content. A null Line1 throws a NullPointerException from length().
	 */
	public BetLine getBSEOBetInfo() throws Exception {
		BetLine betLine = new BetLine();
		if (lparam.getLine1().length() > 1) {
			betLine.setBetType(BetType.FS.getName());
			betLine.setBetNum(2);
		} else {
			betLine.setBetType(BetType.DS.getName());
			betLine.setBetNum(1);
		}
		// The code string is trimmed but the length test above is not, so a digit followed by a
		// space counts as FS with two bets while storing a one-character code.
		betLine.setCodeStr(lparam.getLine1().trim());

		DigtailComPTInfo comPTInfo = BetUtil.getComPTInfo(lparam);
		if (comPTInfo == null) {
			throw new Exception("Invalid play type.");
		}
		betLine.setSubType(lparam.getPlayType().getName() + "-" + comPTInfo.getPlayTypeName());
		betLine.setTotalBetNum(betLine.getBetNum() * comPTInfo.getExtMulBetNum());
		betLine.setAmount(betLine.getTotalBetNum() * lparam.getUnitPrice() * lparam.getBetTimes());
		betLine.setBetTimes(lparam.getBetTimes());
		return betLine;
	}

	/**
	 * Accepts five seats, each a comma list of single digits or a lone star, with no digit
	 * repeated inside a seat; the same digit may appear in different seats. Example: 1,2 / * / 3 /
	 * 4,5 / 6 passes, while 1,1 in any seat fails.
	 */
	public boolean checkString5D1() {
		boolean boo = false;
		if (StringUtils.isBlank(lparam.getLine1()) || StringUtils.isBlank(lparam.getLine2())
				|| StringUtils.isBlank(lparam.getLine3()) || StringUtils.isBlank(lparam.getLine4())
				|| StringUtils.isBlank(lparam.getLine5())) {
			boo = false;
		} else if (!(Pattern.matches("^([0-9]{1}(,[0-9]{1})*)|[\\*]{1}$", lparam.getLine1())
				&& Pattern.matches("^([0-9]{1}(,[0-9]{1})*)|[\\*]{1}$", lparam.getLine2())
				&& Pattern.matches("^([0-9]{1}(,[0-9]{1})*)|[\\*]{1}$", lparam.getLine3())
				&& Pattern.matches("^([0-9]{1}(,[0-9]{1})*)|[\\*]{1}$", lparam.getLine4())
				&& Pattern.matches("^([0-9]{1}(,[0-9]{1})*)|[\\*]{1}$", lparam.getLine5()))) {
			boo = false;
		} else {
			// a repeated digit in any seat rejects the line; the line is valid once the last seat is scanned
			String[] strEW = lparam.getLine1().split(",");
			for (int i = 0; i < strEW.length; i++) {
				for (int j = i + 1; j < strEW.length; j++) {
					if (strEW[i].equals(strEW[j])) {
						return false;
					}
				}
			}
			strEW = lparam.getLine2().split(",");
			for (int i = 0; i < strEW.length; i++) {
				for (int j = i + 1; j < strEW.length; j++) {
					if (strEW[i].equals(strEW[j])) {
						return false;
					}
				}
			}
			strEW = lparam.getLine3().split(",");
			for (int i = 0; i < strEW.length; i++) {
				for (int j = i + 1; j < strEW.length; j++) {
					if (strEW[i].equals(strEW[j])) {
						return false;
					}
				}
			}
			strEW = lparam.getLine4().split(",");
			for (int i = 0; i < strEW.length; i++) {
				for (int j = i + 1; j < strEW.length; j++) {
					if (strEW[i].equals(strEW[j])) {
						return false;
					}
				}
			}
			strEW = lparam.getLine5().split(",");
			for (int i = 0; i < strEW.length; i++) {
				for (int j = i + 1; j < strEW.length; j++) {
					if (strEW[i].equals(strEW[j])) {
						return false;
					}
				}
				if (i == strEW.length - 1) {
					boo = true;
				}
			}
		}
		return boo;
	}

	/**
	 * Both bounds must be one to five digits with the second not less than the first; equal bounds
	 * pass and give a one-bet range. Five digits stay well inside int, so the parse cannot
	 * overflow.
	 */
	public boolean checkString5D2() {
		boolean boo = true;
		if (StringUtils.isBlank(lparam.getLine1()) || StringUtils.isBlank(lparam.getLine2())) {
			boo = false;
		} else if (!(Pattern.matches("^[0-9]{1,5}$", lparam.getLine1())
				&& Pattern.matches("^[0-9]{1,5}$", lparam.getLine2()))) {
			boo = false;
		} else {
			int i = Integer.parseInt((lparam.getLine1()));
			int j = Integer.parseInt((lparam.getLine2()));
			if (j - i < 0) {
				boo = false;
			} else {
				boo = true;
			}
		}
		return boo;
	}

	/**
	 * The argument selects the minimum digit count: 3 and 2 set their own minimums, and every
	 * other value, 5 included, requires at least five. Only the list shape is checked, not
	 * repeats.
	 */
	public boolean checkString5D3(int i) {
		boolean boo = true;
		if (StringUtils.isBlank(lparam.getLine1())) {
			boo = false;
		} else if (i == 3) {
			if (!(Pattern.matches("^[0-9]{1}(,[0-9]{1}){2,}$", lparam.getLine1()))) {
				boo = false;
			}
		} else if (i == 2) {
			if (!(Pattern.matches("^[0-9]{1}(,[0-9]{1}){1,}$", lparam.getLine1()))) {
				boo = false;
			}
		} else {
			if (!(Pattern.matches("^[0-9]{1}(,[0-9]{1}){4,}$", lparam.getLine1()))) { // 5タイプ
				boo = false;
			}
		}
		return boo;
	}

	/**
	 * Three-seat form of checkString5D1 with the same seat grammar and per-seat repeat rule.
	 */
	public boolean checkString3D1() {
		boolean boo = false;
		if (StringUtils.isBlank(lparam.getLine1()) || StringUtils.isBlank(lparam.getLine2())
				|| StringUtils.isBlank(lparam.getLine3())) {
			boo = false;
		} else if (!(Pattern.matches("^([0-9]{1}(,[0-9]{1})*)|[\\*]{1}$", lparam.getLine1())
				&& Pattern.matches("^([0-9]{1}(,[0-9]{1})*)|[\\*]{1}$", lparam.getLine2())
				&& Pattern.matches("^([0-9]{1}(,[0-9]{1})*)|[\\*]{1}$", lparam.getLine3()))) {
			boo = false;
		} else {
			// a repeated digit in any seat rejects the line; the line is valid once the last seat is scanned
			String[] strEW = lparam.getLine1().split(",");
			for (int i = 0; i < strEW.length; i++) {
				for (int j = i + 1; j < strEW.length; j++) {
					if (strEW[i].equals(strEW[j])) {
						return false;
					}
				}
			}
			strEW = lparam.getLine2().split(",");
			for (int i = 0; i < strEW.length; i++) {
				for (int j = i + 1; j < strEW.length; j++) {
					if (strEW[i].equals(strEW[j])) {
						return false;
					}
				}
			}
			strEW = lparam.getLine3().split(",");
			for (int i = 0; i < strEW.length; i++) {
				for (int j = i + 1; j < strEW.length; j++) {
					if (strEW[i].equals(strEW[j])) {
						return false;
					}
				}
				if (i == strEW.length - 1) {
					boo = true;
				}
			}
		}
		return boo;
	}

	/**
	 * Both bounds must be one to three digits, with the second not below the first.
	 */
	public boolean checkString3D2() {
		boolean boo = true;
		if (StringUtils.isBlank(lparam.getLine1()) || StringUtils.isBlank(lparam.getLine2())) {
			boo = false;
		} else if (!(Pattern.matches("^[0-9]{1,3}$", lparam.getLine1())
				&& Pattern.matches("^[0-9]{1,3}$", lparam.getLine2()))) {
			boo = false;
		} else {
			int i = Integer.parseInt((lparam.getLine1()));
			int j = Integer.parseInt((lparam.getLine2()));
			if (j - i < 0) {
				boo = false;
			} else {
				boo = true;
			}
		}
		return boo;
	}

	/**
	 * Passes only when Line1 is a comma list of at least three single digits; repeats are not
	 * tested.
	 */
	public boolean checkString3D3() {
		boolean boo = false;
		if (StringUtils.isBlank(lparam.getLine1())) {
			boo = false;
		} else if (Pattern.matches("^[0-9]{1}(,[0-9]{1}){2,}$", lparam.getLine1())) {
			boo = true;
		}
		return boo;
	}

	/**
	 * Two-seat form of checkString5D1 with the same seat grammar and per-seat repeat rule.
	 */
	public boolean checkString2D1() {
		boolean boo = false;
		if (StringUtils.isBlank(lparam.getLine1()) || StringUtils.isBlank(lparam.getLine2())) {
			boo = false;
		} else if (!(Pattern.matches("^([0-9]{1}(,[0-9]{1})*)|[\\*]{1}$", lparam.getLine1())
				&& Pattern.matches("^([0-9]{1}(,[0-9]{1})*)|[\\*]{1}$", lparam.getLine2()))) {
			boo = false;
		} else {
			// a repeated digit in any seat rejects the line; the line is valid once the last seat is scanned
			String[] strEW = lparam.getLine1().split(",");
			for (int i = 0; i < strEW.length; i++) {
				for (int j = i + 1; j < strEW.length; j++) {
					if (strEW[i].equals(strEW[j])) {
						return false;
					}
				}
			}
			strEW = lparam.getLine2().split(",");
			for (int i = 0; i < strEW.length; i++) {
				for (int j = i + 1; j < strEW.length; j++) {
					if (strEW[i].equals(strEW[j])) {
						return false;
					}
				}
				if (i == strEW.length - 1) {
					boo = true;
				}
			}
		}
		return boo;
	}

	/**
	 * Both bounds must be one or two digits, with the second not below the first.
	 */
	public boolean checkString2D2() {
		boolean boo = true;
		if (StringUtils.isBlank(lparam.getLine1()) || StringUtils.isBlank(lparam.getLine2())) {
			boo = false;
		} else if (!(Pattern.matches("^[0-9]{1,2}$", lparam.getLine1())
				&& Pattern.matches("^[0-9]{1,2}$", lparam.getLine2()))) {
			boo = false;
		} else {
			int i = Integer.parseInt((lparam.getLine1()));
			int j = Integer.parseInt((lparam.getLine2()));
			if (j - i < 0) {
				boo = false;
			} else {
				boo = true;
			}
		}
		return boo;
	}

	/**
	 * Passes only when Line1 is a comma list of at least two single digits; repeats are not
	 * tested.
	 */
	public boolean checkString2D3() {
		boolean boo = false;
		if (StringUtils.isBlank(lparam.getLine1())) {
			boo = false;
		} else if (Pattern.matches("^[0-9]{1}(,[0-9]{1}){1,}$", lparam.getLine1())) {
			boo = true;
		}
		return boo;
	}

	/**
	 * Accepts one seat: a comma list of distinct single digits or a lone star; 3,3 fails and *
	 * passes.
	 */
	public boolean checkString1D1() {
		boolean boo = false;
		if (StringUtils.isBlank(lparam.getLine1())) {
			boo = false;
		} else if (!(Pattern.matches("^([0-9]{1}(,[0-9]{1})*)|[\\*]{1}$", lparam.getLine1()))) {
			boo = false;
		} else {
			// a repeated digit rejects the line; the line is valid once it is fully scanned
			String[] strEW = lparam.getLine1().split(",");
			for (int i = 0; i < strEW.length; i++) {
				for (int j = i + 1; j < strEW.length; j++) {
					if (strEW[i].equals(strEW[j])) {
						return false;
					}
				}
				if (i == strEW.length - 1) {
					boo = true;
				}
			}
		}
		return boo;
	}

	public boolean checkString1D2() {

		return false;
	}

	public boolean checkString1D3() {

		return false;
	}

	/**
	 * Multiplies the per-seat counts; a seat containing a star counts as ten, otherwise it counts
	 * its non-blank comma entries. Validated seats hold at most ten entries, so the product stays
	 * at or below 100000; Math.multiplyExact would throw ArithmeticException on int overflow
	 * rather than wrap.
	 */
	public int get5DBetNum() {
		int num1 = 0;
		// contains rather than equals, so a star anywhere in the raw seat counts as ten;
		// validation only lets a lone star through.
		if (lparam.getLine1().contains("*")) {
			num1 = 10;
		} else {
			String[] str1 = lparam.getLine1().split(",");
			// Blank entries are skipped, so an empty part left by split adds no bet.
			for (int i = 0; i < str1.length; i++) {
				if (!StringUtils.isBlank(str1[i])) {
					num1 += 1;
				}
			}
		}
		int num2 = 0;
		if (lparam.getLine2().contains("*")) {
			num2 = 10;
		} else {
			String[] str2 = lparam.getLine2().split(",");
			for (int i = 0; i < str2.length; i++) {
				if (!StringUtils.isBlank(str2[i])) {
					num2 += 1;
				}
			}
		}
		int num3 = 0;
		if (lparam.getLine3().contains("*")) {
			num3 = 10;
		} else {
			String[] str3 = lparam.getLine3().split(",");
			for (int i = 0; i < str3.length; i++) {
				if (!StringUtils.isBlank(str3[i])) {
					num3 += 1;
				}
			}
		}
		int num4 = 0;
		if (lparam.getLine4().contains("*")) {
			num4 = 10;
		} else {
			String[] str4 = lparam.getLine4().split(",");
			for (int i = 0; i < str4.length; i++) {
				if (!StringUtils.isBlank(str4[i])) {
					num4 += 1;
				}
			}
		}
		int num5 = 0;
		if (lparam.getLine5().contains("*")) {
			num5 = 10;
		} else {
			String[] str5 = lparam.getLine5().split(",");
			for (int i = 0; i < str5.length; i++) {
				if (!StringUtils.isBlank(str5[i])) {
					num5 += 1;
				}
			}
		}

		return Math.multiplyExact(Math.multiplyExact(Math.multiplyExact(Math.multiplyExact(num1, num2), num3), num4),
				num5);
	}

	/**
	 * Three-seat product of the same per-seat counts; 1,2 / * / 5,6,7 gives 2*10*3 = 60.
	 */
	public int get3DBetNum() {
		int num1 = 0;
		if (lparam.getLine1().contains("*")) {
			num1 = 10;
		} else {
			String[] str1 = lparam.getLine1().split(",");
			for (int i = 0; i < str1.length; i++) {
				if (!StringUtils.isBlank(str1[i])) {
					num1 += 1;
				}
			}
		}
		int num2 = 0;
		if (lparam.getLine2().contains("*")) {
			num2 = 10;
		} else {
			String[] str2 = lparam.getLine2().split(",");
			for (int i = 0; i < str2.length; i++) {
				if (!StringUtils.isBlank(str2[i])) {
					num2 += 1;
				}
			}
		}
		int num3 = 0;
		if (lparam.getLine3().contains("*")) {
			num3 = 10;
		} else {
			String[] str3 = lparam.getLine3().split(",");
			for (int i = 0; i < str3.length; i++) {
				if (!StringUtils.isBlank(str3[i])) {
					num3 += 1;
				}
			}
		}
		return Math.multiplyExact(Math.multiplyExact(num1, num2), num3);
	}

	/**
	 * Two-seat product of the same per-seat counts; * and 3,4,5 give 10*3 = 30.
	 */
	public int get2DBetNum() {
		int num1 = 0;
		if (lparam.getLine1().contains("*")) {
			num1 = 10;
		} else {
			String[] str1 = lparam.getLine1().split(",");
			for (int i = 0; i < str1.length; i++) {
				if (!StringUtils.isBlank(str1[i])) {
					num1 += 1;
				}
			}
		}
		int num2 = 0;
		if (lparam.getLine2().contains("*")) {
			num2 = 10;
		} else {
			String[] str2 = lparam.getLine2().split(",");
			for (int i = 0; i < str2.length; i++) {
				if (!StringUtils.isBlank(str2[i])) {
					num2 += 1;
				}
			}
		}
		return Math.multiplyExact(num1, num2);
	}

	/**
	 * Count for a single seat: ten for a star, otherwise the number of non-blank entries; 2,5,8
	 * gives 3.
	 */
	public int get1DBetNum() {
		int num1 = 0;
		if (lparam.getLine1().contains("*")) {
			num1 = 10;
		} else {
			String[] str1 = lparam.getLine1().split(",");
			for (int i = 0; i < str1.length; i++) {
				if (!StringUtils.isBlank(str1[i])) {
					num1 += 1;
				}
			}
		}
		return num1;
	}

	/**
	 * Returns the product of the n consecutive integers ending at m, that is m!/(m-n)!, and 0 when
	 * m is zero or smaller than n. Example: m=5, n=3 multiplies 3*4*5 = 60; m=2, n=3 returns 0.
	 * With n = 0 and m above zero the loop never runs and the result is 1.
	 */
	int getCombination(int m, int n) {
		int mm = 1;
		if (m >= n && m != 0) {
			// Starting at m - n + 1 makes the loop run exactly n times; multiplyExact throws
			// ArithmeticException if the product leaves int range.
			for (int x = m - n + 1; x <= m; x++) {
				mm = Math.multiplyExact(mm, x);
			}
			return mm;
		}
		return 0;
	}

}
