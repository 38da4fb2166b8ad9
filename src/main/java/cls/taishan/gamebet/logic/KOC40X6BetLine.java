/*
 * Prices one bet line of two-digit numbers from 1 to 40 as a BetLine. getBetInfo sends DS and FS
 * lines to getComBetInfo and DT lines, written as "left:right", to getComExtBetInfo. Each path
 * validates with its own checkString method and rewrites the code string with "+" between numbers.
 * Bet count comes from getBetNum, except that exactly six numbers are counted as one bet directly.
 * The sub type is the play type name taken straight from lparam, with no extra multiplier.
 */
package cls.taishan.gamebet.logic;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.entity.BetLine;
import cls.taishan.gamebet.entity.LineInputParam;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class KOC40X6BetLine implements IBetLine {
	private LineInputParam lparam;
	
	public KOC40X6BetLine(LineInputParam lparam) {
		this.lparam = lparam;
	}
	
	@Override
	public BetLine getBetInfo() throws Exception {
		if(lparam == null)
			throw new Exception("Invalid parameter.");
		BetLine line = null;
		// Any bet type other than DS, FS or DT throws.
		switch (lparam.getBetType()) {
		case DS:
		case FS:
			line = getComBetInfo();
			break;
		case DT:
			line = getComExtBetInfo();
			break;
		default:
			throw new Exception("Invalid game.");			
		}
		return line;
	}
	
	
	/**
	 * 单式，复式投注
	 * @return
	 * @throws Exception 
	 */
	public BetLine getComBetInfo() throws Exception {
		BetLine line = new BetLine();
		
		if(!checkString1()) {
			throw new Exception("Invalid bet line.");
		}
		
		// Exactly six numbers is a single bet; checkString1 has already forced every number to two
		// digits, so this looser pattern only separates six from more.
		if(Pattern.matches("^[0-9]{1,2}(,[0-9]{1,2}){5}$", lparam.getLine1())) {
			//单式投注
			line.setBetType(BetType.DS.getName());			
			line.setCodeStr(lparam.getLine1().trim().replaceAll(",", "+"));
			line.setSubType(lparam.getPlayType().getName());
            // One bet, so amount is just price × times.
            line.setAmount(lparam.getBetPrice() * lparam.getBetTimes());			
			line.setBetNum(1);
			line.setTotalBetNum(line.getBetNum());
			line.setBetTimes((int)(lparam.getBetTimes() * lparam.getBetPrice() / lparam.getUnitPrice()));
		}else {
			line.setBetType(BetType.FS.getName());			
			line.setCodeStr(lparam.getLine1().trim().replaceAll(",", "+"));
			line.setSubType(lparam.getPlayType().getName());
			// More than six numbers is counted by getBetNum from the ball count; e.g. seven
			// numbers leads to MathTools.Portfolio(7, 6).
			line.setBetNum(getBetNum());
			line.setTotalBetNum(line.getBetNum());
			line.setAmount(line.getTotalBetNum() * lparam.getBetPrice() * lparam.getBetTimes());
			line.setBetTimes((int)(lparam.getBetTimes() * lparam.getBetPrice() / lparam.getUnitPrice()));
		}
		
		return line;
	}
	
	/**
	 * 胆拖投注
	 * @return
	 * @throws Exception 
	 */
	public BetLine getComExtBetInfo() throws Exception {
		BetLine line = new BetLine();
		
		if(!checkString2()) {
			throw new Exception("Invalid bet line.");
		}
		
		line.setBetType(BetType.DT.getName());			
		// "01,02:03,04,05,06" becomes "01+02<03+04+05+06".
		line.setCodeStr(lparam.getLine1().trim().replaceAll(",", "+").replaceAll(":", "<"));
		line.setSubType(lparam.getPlayType().getName());
		line.setBetNum(getBetNum());
		line.setTotalBetNum(line.getBetNum());
		line.setAmount(line.getTotalBetNum() * lparam.getBetPrice() * lparam.getBetTimes());
		line.setBetTimes((int)(lparam.getBetTimes() * lparam.getBetPrice() / lparam.getUnitPrice()));
		
		return line;
	}
	
	public boolean checkString1() {
		if(StringUtils.isBlank(lparam.getLine1())) {
			return false;
		}
		// Needs six or more two-digit numbers; the loop below then keeps each within 1–40, so "00"
		// or "41" fails.
		if(!Pattern.matches("^[0-9]{2}(,[0-9]{2}){5,}$", lparam.getLine1())) {
			return false;
		}
		
		String[] values = lparam.getLine1().split(",");
		for(int i = 0; i < values.length; i ++) {
			int num = Integer.parseInt(values[i]);
			
			if(num < 1 || num > 40) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * The left side takes 1 to 5 numbers and the right side at least 1; every number must be 1–40
	 * and the two sides must total at least 6. Any exception while splitting or parsing is printed
	 * and the line is rejected.
	 */
	public boolean checkString2() {
		//01,02:03,04,05,06
		if(StringUtils.isBlank(lparam.getLine1())) {
			return false;
		}
		
		if(!Pattern.matches("^[0-9]{2}(,[0-9]{2}){0,4}:[0-9]{2}(,[0-9]{2}){0,}$", lparam.getLine1())) {
			return false;
		}
		
		String values[] = lparam.getLine1().split(":");
		
		int num = 0;
		try {
			String leftVal[] = values[0].split(",");
			String rightVal[] = values[1].split(",");
			num = leftVal.length + rightVal.length;
			// Both sides are rejoined so one loop range-checks every number.
			for(String v : (values[0] + "," + values[1]).split(",")) {
				int n = Integer.parseInt(v);
				if(n < 1 || n > 40) {
					return false;
				}
			}
			if(num >= 6) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Any bet type other than DS, FS or DT yields 0.
	 */
	public int getBetNum() {
		int num = 0;
		if(lparam.getBetType() == BetType.FS || lparam.getBetType() == BetType.DS) {
			String[] values = lparam.getLine1().split(",");
			int balls = 0;
			for(int i = 0; i < values.length; i ++) {
				if(!StringUtils.isBlank(values[i])) {
					balls ++;
				}
			}
			
			num = MathTools.Portfolio(balls, 6);
		}else if(lparam.getBetType() == BetType.DT) {
			String[] values = lparam.getLine1().split(":");
			try {
				String[] leftVal = values[0].split(",");
				int leftLen = 0;  
				for(int i = 0; i < leftVal.length; i ++) {
					if(!StringUtils.isBlank(leftVal[i])) {
						leftLen ++;
					}
				}
				
				String[] rightVal = values[1].split(",");
				int rightLen = 0;
				for(int i = 0; i < rightVal.length; i ++) {
					if(!StringUtils.isBlank(rightVal[i])) {
						rightLen ++;
					}
				}
				
				// The left count is subtracted from 6 before calling MathTools.Portfolio with the
				// right count; e.g. "01,02:03,04,05,06" gives Portfolio(4, 4). An exception here
				// leaves num at 0.
				num = MathTools.Portfolio(rightLen, 6 - leftLen);
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}

		return num;
	}
}
