/*
 * Prices two-digit lines. getBetInfo sends DS, FS and YXFS to getDSBetInfo, FW to getFWBetInfo,
 * and BH to getBHBetInfo. Each of these first validates its lines with checkString1, 2 or 3, then
 * looks up DigtailComPTInfo through BetUtil.getComPTInfo to get the subtype name and the
 * multiplier extMulBetNum. In every branch the total count is betNum × extMulBetNum, the amount is
 * the total × betPrice × betTimes, and the stored betTimes is rescaled by betPrice / unitPrice.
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

public class KOC2DBetLine implements IBetLine {

    private LineInputParam lparam = null;

    /**
     * 构造函数
     *
     * @param param
     */
    public KOC2DBetLine(LineInputParam param) {
        this.lparam = param;
    }

    @Override
    public BetLine getBetInfo() throws Exception {
        if (lparam == null) {
            throw new Exception("Invalid parameter.");
        }
        BetLine betLine = null;
        // A null bet type would make this switch throw a NullPointerException instead of "Invalid
        // game.", because only the parameter itself is checked above.
        switch (lparam.getBetType()) {
            case DS:
            case FS:
            case YXFS:
                betLine = this.getDSBetInfo();
                break;
            case FW:
                betLine = this.getFWBetInfo();
                break;
            case BH:
                betLine = this.getBHBetInfo();
                break;
            default:
                throw new Exception("Invalid game.");
        }
        return betLine;
    }

    public BetLine getDSBetInfo() throws Exception {
        BetLine betLine = new BetLine();
        if (this.checkString1() == false) {
            throw new Exception("Invalid bet line.");
        }
        // When each line holds a single digit, the line is stored as DS whatever bet type was
        // requested. Otherwise it is stored as YXFS. For example, "3" and "7" give the code "37"
        // with one bet.
        if (Pattern.matches("^[0-9]{1}$", lparam.getLine1())&&Pattern.matches("^[0-9]{1}$", lparam.getLine2())) {
            betLine.setBetType(BetType.DS.getName());
            betLine.setCodeStr(lparam.getLine1().trim().concat(lparam.getLine2().trim()));
            DigtailComPTInfo comptinfo = BetUtil.getComPTInfo(lparam);
            if (comptinfo == null) {
                throw new Exception("Invalid play type.");
            }
            betLine.setSubType(comptinfo.getPlayTypeName());
            betLine.setAmount(lparam.getBetPrice() * comptinfo.getExtMulBetNum() * lparam.getBetTimes());
            betLine.setBetNum(1);
            betLine.setTotalBetNum(betLine.getBetNum() * comptinfo.getExtMulBetNum());
            // The bet times are expressed in unit-price multiples, and the int cast truncates. For
            // example, 2 times at a bet price of 4 with a unit price of 2 records 4.
            betLine.setBetTimes((int) (lparam.getBetTimes() * lparam.getBetPrice() / lparam.getUnitPrice()));
        } else {
            betLine.setBetType(BetType.YXFS.getName());
            // Each line is formatted by BetUtil.getXYFSFmtString and the two results are joined
            // with ":".
            betLine.setCodeStr(BetUtil.getXYFSFmtString(lparam.getLine1().trim()).concat(":").concat(BetUtil.getXYFSFmtString(lparam.getLine2().trim())));
            DigtailComPTInfo comptinfo = BetUtil.getComPTInfo(lparam);
            if (comptinfo == null) {
                throw new Exception("Invalid play type.");
            }
            betLine.setSubType(comptinfo.getPlayTypeName());
            // The YXFS count is the product of the two line sizes from getBetNum, where "*" counts
            // as 10.
            betLine.setBetNum(this.getBetNum());
            betLine.setTotalBetNum(betLine.getBetNum() * comptinfo.getExtMulBetNum());
            betLine.setAmount(betLine.getTotalBetNum() * lparam.getBetPrice() * lparam.getBetTimes());
            betLine.setBetTimes((int) (lparam.getBetTimes() * lparam.getBetPrice() / lparam.getUnitPrice()));
        }
        return betLine;
    }

    public BetLine getFWBetInfo() throws Exception {
        BetLine betLine = new BetLine();
        if (this.checkString2() == false) {
            throw new Exception("Invalid bet line.");
        }
        betLine.setBetType(BetType.FW.getName());
        betLine.setCodeStr(lparam.getLine1().trim().concat(":").concat(lparam.getLine2().trim()));
        DigtailComPTInfo comptinfo = BetUtil.getComPTInfo(lparam);
        if (comptinfo == null) {
            throw new Exception("Invalid play type.");
        }
        betLine.setSubType(comptinfo.getPlayTypeName());
        // The range count is end − start + 1, so "05" to "12" gives 8 bets and the code "05:12".
        // checkString2 guarantees the end is not below the start, so the count is at least 1.
        betLine.setBetNum(Integer.parseInt(lparam.getLine2()) - Integer.parseInt(lparam.getLine1()) + 1);
        betLine.setTotalBetNum(betLine.getBetNum() * comptinfo.getExtMulBetNum());
        betLine.setAmount(betLine.getTotalBetNum() * lparam.getBetPrice() * lparam.getBetTimes());
        betLine.setBetTimes((int) (lparam.getBetTimes() * lparam.getBetPrice() / lparam.getUnitPrice()));
        return betLine;
    }

    public BetLine getBHBetInfo() throws Exception {
        BetLine betLine = new BetLine();
        if (this.checkString3() == false) {
            throw new Exception("Invalid bet line.");
        }
        betLine.setBetType(BetType.BH.getName());
        // Turns the commas of the digit list into ":", so "1,2,3" becomes "1:2:3".
        betLine.setCodeStr(lparam.getLine1().trim().replace(",", ":"));
        DigtailComPTInfo comptinfo = BetUtil.getComPTInfo(lparam);
        if (comptinfo == null) {
            throw new Exception("Invalid play type.");
        }
        betLine.setSubType(comptinfo.getPlayTypeName());
        // The bet count is computed by DigitalComCalParam for the KOC2D game from the raw line1.
        betLine.setBetNum(new DigitalComCalParam(lparam.getLine1(), Game.KOC2D).getBetNum());
        betLine.setTotalBetNum(betLine.getBetNum() * comptinfo.getExtMulBetNum());
        betLine.setAmount(betLine.getTotalBetNum() * lparam.getBetPrice() * lparam.getBetTimes());
        betLine.setBetTimes((int) (lparam.getBetTimes() * lparam.getBetPrice() / lparam.getUnitPrice()));
        return betLine;
    }

    /**
     * Accepts the pair only when both lines are non-blank, each is either a comma-separated list
     * of single digits or "*", and neither list repeats a digit. For example, "1,2,1" fails.
     */
    public boolean checkString1() {
        boolean result = false;
        if (!StringUtils.isBlank(lparam.getLine1()) && !StringUtils.isBlank(lparam.getLine2())) {
            // Pattern.matches must cover the whole string, so the unanchored alternation still
            // accepts only a full digit list or a lone "*".
            if (Pattern.matches("^([0-9]{1}(,[0-9]{1})*)|[\\*]{1}$", lparam.getLine1())&&Pattern.matches("^([0-9]{1}(,[0-9]{1})*)|[\\*]{1}$", lparam.getLine2())) {
                String[] arr1 = lparam.getLine1().split(",");
                int j =0;
                for (int i = 0; i < arr1.length; i++) {
                    j=i+1;
                    for (; j < arr1.length; j++) {
                        if (arr1[i].equals(arr1[j])) {
                            return false;
                        }
                    }
                }
                String[] arr2 = lparam.getLine2().split(",");
                for (int i = 0; i < arr2.length; i++) {
                    j=i+1;
                    for (; j < arr2.length; j++) {
                        if (arr2[i].equals(arr2[j])) {
                            return false;
                        }
                    }
                    // result turns true only after the duplicate scan of the last element of line2
                    // passes. A failed pattern therefore leaves the result false.
                    if (i == arr2.length - 1) {
                        result = true;
                    }
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Accepts only two-digit start and end values with the end not below the start. For example,
     * "12" to "05" fails, while "07" to "07" passes with a count of 1.
     */
    public boolean checkString2() {
        if (StringUtils.isBlank(lparam.getLine1()) || StringUtils.isBlank(lparam.getLine2())) {
            return false;
        }
        if (Pattern.matches("^[0-9]{2}$", lparam.getLine1())&&Pattern.matches("^[0-9]{2}$", lparam.getLine2())) {
            int line1 = Integer.parseInt(lparam.getLine1());
            int line2 = Integer.parseInt(lparam.getLine2());
            if (line2 - line1 >= 0) {
                return true;
            }
        }
        return false;
    }

    public boolean checkString3() {
        if (StringUtils.isBlank(lparam.getLine1())) {
            return false;
        }
        // Requires at least two comma-separated single digits, so "3" alone fails. Repeated digits
        // are not checked here.
        if (Pattern.matches("^[0-9]{1}(,[0-9]{1}){1,}$", lparam.getLine1())) {
            return true;
        }
        return false;
    }

    /**
     * Counts the picks of each line and multiplies the two counts. A line containing "*" anywhere
     * counts as 10, and blank items from doubled commas are skipped. For example, "1,2,3" and "*"
     * give 3 × 10 = 30.
     */
    public int getBetNum() {
        int length1 = 0;
        int length2 = 0;
        if (lparam.getLine1().contains("*")) {
            length1 = 10;
        } else {
            String[] arr1 = lparam.getLine1().split(",");
            for (int i = 0; i < arr1.length; i++) {
                if (!StringUtils.isBlank(arr1[i])) {
                    length1 += 1;
                }
            }
        }
        if (lparam.getLine2().contains("*")) {
            length2 = 10;
        } else {
            String[] arr2 = lparam.getLine2().split(",");
            for (int i = 0; i < arr2.length; i++) {
                if (!StringUtils.isBlank(arr2[i])) {
                    length2 += 1;
                }
            }
        }
        return length1 * length2;
    }
}
