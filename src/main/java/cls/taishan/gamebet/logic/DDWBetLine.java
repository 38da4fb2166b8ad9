/*
 * Turns one entered bet line (an LineInputParam) into a priced BetLine for two-, three- or
 * four-position digit play. getBetInfo picks a builder from the bet type (single or multiple,
 * range, pack) and the play type group (Q2/H2/QH2, Q3/H3/QH3, or anything else for four
 * positions). Each builder first runs a checkString method and throws "Invalid bet line." when it
 * fails. It then fills the code string, sub type, bet count and amount. Throughout, the amount is
 * bet count × unit price × bet times. The only state is the input held from construction, so
 * builders can be called in any order and repeatedly.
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

import com.beldemex.general.terminal.custom.Log;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class DDWBetLine implements IBetLine {


    /**
     * Set once by the constructor and read by every builder, check and counter; getBetInfo is the
     * only method that tests it for null, so calling a builder directly with a null input fails on
     * the first getter.
     */
    private LineInputParam lparam;

    public DDWBetLine(LineInputParam param) {
        lparam = param;
    }

    @Override
    public BetLine getBetInfo() throws Exception {
        // A null input is reported as an Exception here rather than surfacing later as a
        // NullPointerException inside a builder.
        if (lparam == null) throw new Exception("Invalid parameter.");

        BetLine info = null;
        // DS and LK_YXFS share one path because the builders themselves decide between single and
        // multiple from the entered text; any other bet type ends in "Invalid game.".
        switch (lparam.getBetType()) {
            case DS://单式
            case LK_YXFS:
                // Play types fall into three groups. The two-position group is Q2, H2 and QH2, and
                // the three-position group is Q3, H3 and QH3. Every other play type, including
                // ones not meant for four positions, falls through to the four-position builder in
                // each case.
                if (lparam.getPlayType().equals(PlayType.Q2) ||
                        lparam.getPlayType().equals(PlayType.H2) ||
                        lparam.getPlayType().equals(PlayType.QH2)) {
                    info = get2DSBetInfo();
                } else if (lparam.getPlayType().equals(PlayType.Q3) ||
                        lparam.getPlayType().equals(PlayType.H3) ||
                        lparam.getPlayType().equals(PlayType.QH3)) {
                    info = get3DSBetInfo();
                } else {
                    info = get4DSBetInfo();
                }
                break;
            case FW://范围
                if (lparam.getPlayType().equals(PlayType.Q2) ||
                        lparam.getPlayType().equals(PlayType.H2) ||
                        lparam.getPlayType().equals(PlayType.QH2)) {
                    info = get2FWBetInfo();
                } else if (lparam.getPlayType().equals(PlayType.Q3) ||
                        lparam.getPlayType().equals(PlayType.H3) ||
                        lparam.getPlayType().equals(PlayType.QH3)) {
                    info = get3FWBetInfo();
                } else {
                    info = get4FWBetInfo();
                }
                break;
            case BH://包号
                if (lparam.getPlayType().equals(PlayType.Q2) ||
                        lparam.getPlayType().equals(PlayType.H2) ||
                        lparam.getPlayType().equals(PlayType.QH2)) {
                    info = get2BHBetInfo();
                } else if (lparam.getPlayType().equals(PlayType.Q3) ||
                        lparam.getPlayType().equals(PlayType.H3) ||
                        lparam.getPlayType().equals(PlayType.QH3)) {
                    info = get3BHBetInfo();
                } else {
                    info = get4BHBetInfo();
                }
                break;

            default:
                throw new Exception("Invalid game.");

        }
        return info;
    }

    public BetLine get4DSBetInfo() throws Exception {
        BetLine info = new BetLine();
        // checkString4D1 requires all four positions to be non-blank, each a comma list of single
        // digits or a lone "*", with no digit repeated within a position; anything else throws
        // before any field is set.
        if (!checkString4D1()) throw new Exception("Invalid bet line.");

        // When every position is exactly one digit, the line is a single bet, for example
        // "1","2","3","4" becomes code "1:2:3:4" with one bet. If any position holds a list or
        // "*", the line is priced as a multiple.
        if (Pattern.matches("^[0-9]{1}$", lparam.getLine1()) &&
                Pattern.matches("^[0-9]{1}$", lparam.getLine2()) &&
                Pattern.matches("^[0-9]{1}$", lparam.getLine3()) &&
                Pattern.matches("^[0-9]{1}$", lparam.getLine4())) {
            //单式
            info.setBetType(BetType.DS.getName());
            info.setCodeStr(lparam.getLine1().trim().concat(":").concat(lparam.getLine2().trim())
                    .concat(":").concat(lparam.getLine3().trim()).concat(":")
                    .concat(lparam.getLine4().trim()));
            info.setSubType(lparam.getPlayType().getName());
            // A single bet costs one unit per time, so unit price 2 and bet times 3 give amount 6.
            info.setAmount(lparam.getUnitPrice() * lparam.getBetTimes());
            info.setBetNum(1);
            info.setTotalBetNum(info.getBetNum());
            info.setBetTimes(lparam.getBetTimes());
        } else {
            //复式
            info.setBetType(BetType.LK_YXFS.getName());
            String line1 = BetUtil.getXYFSFmtString(lparam.getLine1().trim());
            String line2 = BetUtil.getXYFSFmtString(lparam.getLine2().trim());
            String line3 = BetUtil.getXYFSFmtString(lparam.getLine3().trim());
            String line4 = BetUtil.getXYFSFmtString(lparam.getLine4().trim());
            info.setCodeStr(line1
                    .concat(":").concat(line2).concat(":").concat(line3).concat(":").concat(line4));
            info.setSubType(lparam.getPlayType().getName());
            // The count is the product of the per-position choices. For example, "1,2", "3", "*"
            // and "4,5,6" give 2 × 1 × 10 × 3 = 60 bets, and with unit price 2 and bet times 1 the
            // amount at the next lines is 120.
            info.setBetNum(get5DBetNum());
            info.setTotalBetNum(info.getBetNum());
            info.setAmount(info.getTotalBetNum() * lparam.getUnitPrice() * lparam.getBetTimes());
            info.setBetTimes(lparam.getBetTimes());
        }

        return info;
    }

    public BetLine get3DSBetInfo() throws Exception {
        BetLine info = new BetLine();
        if (!checkString3D1()) throw new Exception("Invalid bet line.");

        // Three single digits make one bet, for example code "5:0:9"; otherwise the count comes
        // from get3DBetNum, so "1,2", "*", "3" gives 2 × 10 × 1 = 20 bets.
        if (Pattern.matches("^[0-9]{1}$", lparam.getLine1()) &&
                Pattern.matches("^[0-9]{1}$", lparam.getLine2()) &&
                Pattern.matches("^[0-9]{1}$", lparam.getLine3())) {
            //单式
            info.setBetType(BetType.DS.getName());
            info.setCodeStr(lparam.getLine1().trim().concat(":").concat(lparam.getLine2().trim())
                    .concat(":").concat(lparam.getLine3().trim()));
            info.setSubType(lparam.getPlayType().getName());
            info.setAmount(lparam.getUnitPrice() * lparam.getBetTimes());
            info.setBetNum(1);
            info.setTotalBetNum(info.getBetNum());
            info.setBetTimes(lparam.getBetTimes());
        } else {
            //复式
            info.setBetType(BetType.LK_YXFS.getName());
            String line1 = BetUtil.getXYFSFmtString(lparam.getLine1().trim());
            String line2 = BetUtil.getXYFSFmtString(lparam.getLine2().trim());
            String line3 = BetUtil.getXYFSFmtString(lparam.getLine3().trim());

            info.setCodeStr(line1.concat(":").concat(line2).concat(":").concat(line3));
            info.setSubType(lparam.getPlayType().getName());
            info.setBetNum(get3DBetNum());
            info.setTotalBetNum(info.getBetNum());
            info.setAmount(info.getTotalBetNum() * lparam.getUnitPrice() * lparam.getBetTimes());
            info.setBetTimes(lparam.getBetTimes());
        }

        return info;
    }

    public BetLine get2DSBetInfo() throws Exception {
        BetLine info = new BetLine();
        if (!checkString2D1()) throw new Exception("Invalid bet line.");

        // Two single digits make one bet, for example "4:7"; otherwise get2DBetNum multiplies the
        // two position counts, so "1,2,3" and "*" give 3 × 10 = 30 bets.
        if (Pattern.matches("^[0-9]{1}$", lparam.getLine1()) &&
                Pattern.matches("^[0-9]{1}$", lparam.getLine2())) {
            //单式
            info.setBetType(BetType.DS.getName());
            info.setCodeStr(lparam.getLine1().trim().concat(":").concat(lparam.getLine2().trim()));
            info.setSubType(lparam.getPlayType().getName());
            info.setAmount(lparam.getUnitPrice() * lparam.getBetTimes());
            info.setBetNum(1);
            info.setTotalBetNum(info.getBetNum());
            info.setBetTimes(lparam.getBetTimes());
        } else {
            //复式
            info.setBetType(BetType.LK_YXFS.getName());
            String line1 = BetUtil.getXYFSFmtString(lparam.getLine1().trim());
            String line2 = BetUtil.getXYFSFmtString(lparam.getLine2().trim());

            info.setCodeStr(line1.concat(":").concat(line2));
            info.setSubType(lparam.getPlayType().getName());
            info.setBetNum(get2DBetNum());
            info.setTotalBetNum(info.getBetNum());
            info.setAmount(info.getTotalBetNum() * lparam.getUnitPrice() * lparam.getBetTimes());
            info.setBetTimes(lparam.getBetTimes());
        }

        return info;
    }

    public BetLine get1DSBetInfo() throws Exception {
        BetLine info = new BetLine();
        // The trimmed copy is used to build the code string, while checkString1D1 and get1DBetNum
        // read the untrimmed line from lparam.
        String line = lparam.getLine1().trim();
        if (!checkString1D1()) throw new Exception("Invalid bet line.");

        // Expanding "*" means a star never matches the single-digit pattern below, so a star
        // always takes the multiple branch. It gets code "0+1+2+3+4+5+6+7+8+9", and get1DBetNum,
        // seeing "*" in the original line, counts 10.
        if (line.equals("*")) line = "0,1,2,3,4,5,6,7,8,9";

        if (Pattern.matches("^[0-9]{1}$", line)) {
            //单式
            info.setBetType(BetType.DS.getName());
            info.setCodeStr(line.trim());
            // The single branch depends on BetUtil.getComPTInfo for the play type detail; a null
            // result throws "Invalid play type." and nothing is returned.
            DigtailComPTInfo ptInfo = BetUtil.getComPTInfo(lparam);
            if (ptInfo == null) throw new Exception("Invalid play type.");

            info.setSubType(lparam.getPlayType().getName() + "-" + ptInfo.getPlayTypeName());
            // The single bet is multiplied by the play type's extra multiplier. For example, with
            // an extra multiplier of 3, unit price 2 and bet times 1, the total bet count is 3 and
            // the amount is 6.
            info.setAmount(lparam.getUnitPrice() * ptInfo.getExtMulBetNum() * lparam.getBetTimes());
            info.setBetNum(1);
            info.setTotalBetNum(info.getBetNum() * ptInfo.getExtMulBetNum());
            info.setBetTimes(lparam.getBetTimes());
        } else {
            //复式
            info.setBetType(BetType.FS.getName());
            // Commas become "+" in the code string here, unlike the other builders, which join
            // positions with ":"; "1,3,5" becomes "1+3+5" with 3 bets.
            info.setCodeStr(line.trim().replace(",", "+"));
            info.setSubType(lparam.getPlayType().getName());
            info.setBetNum(get1DBetNum());
            info.setTotalBetNum(info.getBetNum());
            info.setAmount(info.getTotalBetNum() * lparam.getUnitPrice() * lparam.getBetTimes());
            info.setBetTimes(lparam.getBetTimes());
        }

        return info;
    }

    public BetLine get4FWBetInfo() throws Exception {
        BetLine betLine = new BetLine();
        // checkString5D2 accepts up to five digits per end, so the extra length tests narrow the
        // range to four digits. "12345" passes the check but is rejected here.
        if (!checkString5D2() || lparam.getLine1().length() > 4 || lparam.getLine2().length() > 4)
            throw new Exception("Invalid bet line.");
        betLine.setBetType(BetType.FW.getName());
        betLine.setCodeStr(lparam.getLine1().trim().concat(":").concat(lparam.getLine2().trim()));
        betLine.setSubType(lparam.getPlayType().getName());
        // Both ends have already been checked to be 1–4 digit numbers with end >= start, so the
        // count is between 1 and 10000. For example, "0120" to "0125" gives 6 bets. parseInt
        // drops leading zeros, but codeStr keeps the text as typed.
        betLine.setBetNum(Integer.parseInt(lparam.getLine2()) - Integer.parseInt(lparam.getLine1()) + 1);
        betLine.setTotalBetNum(betLine.getBetNum());
        betLine.setAmount(betLine.getTotalBetNum() * lparam.getUnitPrice() * lparam.getBetTimes());
        betLine.setBetTimes(lparam.getBetTimes());
        return betLine;
    }

    public BetLine get3FWBetInfo() throws Exception {
        BetLine info = new BetLine();
        // checkString3D2 also rejects a range whose end is below its start, so "120" to "5"
        // throws, while "5" to "120" is accepted.
        if (!checkString3D2()) throw new Exception("Invalid bet line.");

        info.setBetType(BetType.FW.getName());
        info.setCodeStr(lparam.getLine1().trim().concat(":").concat(lparam.getLine2().trim()));
        info.setSubType(lparam.getPlayType().getName());
        // checkString3D2 limits both ends to three digits; the count is end - start + 1.
        info.setBetNum(Integer.parseInt(lparam.getLine2()) - Integer.parseInt(lparam.getLine1()) + 1);
        info.setTotalBetNum(info.getBetNum());
        info.setAmount(info.getTotalBetNum() * lparam.getUnitPrice() * lparam.getBetTimes());
        info.setBetTimes(lparam.getBetTimes());
        return info;
    }

    public BetLine get2FWBetInfo() throws Exception {
        BetLine info = new BetLine();
        // Both ends must be one or two digits with end not below start. For example, "05" to "20"
        // gives 16 bets, and "20" to "05" throws.
        if (!checkString2D2()) throw new Exception("Invalid bet line.");

        info.setBetType(BetType.FW.getName());
        info.setCodeStr(lparam.getLine1().trim().concat(":").concat(lparam.getLine2().trim()));
        info.setSubType(lparam.getPlayType().getName());
        // checkString2D2 limits both ends to two digits; the count is end - start + 1.
        info.setBetNum(Integer.parseInt(lparam.getLine2()) - Integer.parseInt(lparam.getLine1()) + 1);
        info.setTotalBetNum(info.getBetNum());
        info.setAmount(info.getTotalBetNum() * lparam.getUnitPrice() * lparam.getBetTimes());
        info.setBetTimes(lparam.getBetTimes());
        return info;
    }

    // m! / (m - n)!
    int getCombination(int m, int n) {
        // With m smaller than n, or m zero, the count is 0. For example, m = 2 and n = 4 gives 0
        // bets and amount 0 rather than an exception. With n = 0 and m positive the loop does not
        // run, giving 1. m = 5 and n = 3 multiplies 3 × 4 × 5 = 60.
        if (m < n || m == 0)
            return 0;

        // Only the n largest factors of m! are multiplied, m × (m-1) × ... × (m-n+1), so no full
        // factorial is ever formed.
        int a = 1;
        for (int i = m - n + 1; i <= m; i++) {
            a *= i;
        }
        return a;
    }

    public BetLine get4BHBetInfo() throws Exception {
        BetLine info = new BetLine();
        if (!checkString5D3(4)) throw new Exception("Invalid bet line.");

        info.setBetType(BetType.BH.getName());
        // Commas become ":" in the code string, for example "1,2,3,4,5" becomes "1:2:3:4:5".
        info.setCodeStr(lparam.getLine1().trim().replace(",", ":"));
        info.setSubType(lparam.getPlayType().getName());
        new DigitalComCalParam(lparam.getLine1(),
                Game.KOC5D);
        String[] strNums = lparam.getLine1().trim().split(",");
        // The bet count depends only on how many digits were entered. Five digits give
        // getCombination(5, 4) = 2 × 3 × 4 × 5 = 120, and exactly four digits give 24.
        int num = getCombination(strNums.length, 4);
        Log.e("lxd", strNums.length + "____");
        Log.e("lxd", lparam.getLine1() + "____");


        info.setBetNum(num);
        info.setTotalBetNum(info.getBetNum());
        info.setAmount(info.getTotalBetNum() * lparam.getUnitPrice() * lparam.getBetTimes());
        info.setBetTimes(lparam.getBetTimes());
        return info;
    }

    public BetLine get3BHBetInfo() throws Exception {
        BetLine info = new BetLine();
        if (!checkString5D3(3)) throw new Exception("Invalid bet line.");

        info.setBetType(BetType.BH.getName());
        info.setCodeStr(lparam.getLine1().trim().replace(",", ":"));
        info.setSubType(lparam.getPlayType().getName());
        new DigitalComCalParam(lparam.getLine1(),
                Game.KOC5D);
        // Four digits give getCombination(4, 3) = 2 × 3 × 4 = 24 bets; exactly three give 6.
        int num = getCombination(lparam.getLine1().trim().split(",").length, 3);
        info.setBetNum(num);
        info.setTotalBetNum(info.getBetNum());
        info.setAmount(info.getTotalBetNum() * lparam.getUnitPrice() * lparam.getBetTimes());
        info.setBetTimes(lparam.getBetTimes());
        return info;
    }

    public BetLine get2BHBetInfo() throws Exception {
        BetLine info = new BetLine();
        if (!checkString5D3(2)) throw new Exception("Invalid bet line.");

        info.setBetType(BetType.BH.getName());
        info.setCodeStr(lparam.getLine1().trim().replace(",", ":"));
        info.setSubType(lparam.getPlayType().getName());
        new DigitalComCalParam(lparam.getLine1(),
                Game.KOC5D);
        // Three digits give getCombination(3, 2) = 2 × 3 = 6 bets; exactly two give 2.
        int num = getCombination(lparam.getLine1().trim().split(",").length, 2);
        info.setBetNum(num);
        info.setTotalBetNum(info.getBetNum());
        info.setAmount(info.getTotalBetNum() * lparam.getUnitPrice() * lparam.getBetTimes());
        info.setBetTimes(lparam.getBetTimes());
        return info;
    }

    public BetLine getBSEOBetInfo() throws Exception {
        BetLine info = new BetLine();
        // The choice rests only on text length, untrimmed and with no format check: any line
        // longer than one character counts as two bets, and a one-character line counts as one. A
        // null line throws NullPointerException here.
        if (lparam.getLine1().length() > 1) {
            info.setBetType(BetType.FS.getName());
            info.setBetNum(2);
        } else {
            info.setBetType(BetType.DS.getName());
            info.setBetNum(1);
        }
        info.setCodeStr(lparam.getLine1().trim());
        // Bet type, count and code are already set when the play type lookup runs, but a null
        // result throws "Invalid play type." and the partly filled BetLine is dropped.
        DigtailComPTInfo ptInfo = BetUtil.getComPTInfo(lparam);
        if (ptInfo == null) throw new Exception("Invalid play type.");

        info.setSubType(lparam.getPlayType().getName() + "-" + ptInfo.getPlayTypeName());
        // The base count is scaled by the play type's extra multiplier. For example, two bets with
        // an extra multiplier of 3 make 6, and with unit price 2 and bet times 1 the amount is 12.
        info.setTotalBetNum(info.getBetNum() * ptInfo.getExtMulBetNum());
        info.setAmount(info.getTotalBetNum() * lparam.getUnitPrice() * lparam.getBetTimes());
        info.setBetTimes(lparam.getBetTimes());

        return info;
    }


    public boolean checkString4D1() {
        boolean result = false;
        // All four lines must be non-blank before the format test; a blank position returns false,
        // not an exception.
        if (!StringUtils.isBlank(lparam.getLine1()) &&
                !StringUtils.isBlank(lparam.getLine2()) &&
                !StringUtils.isBlank(lparam.getLine3()) &&
                !StringUtils.isBlank(lparam.getLine4()))
            if (Pattern.matches("^([0-9]{1}(,[0-9]{1})*)|[\\*]{1}$",
                    lparam.getLine1()) &&
                    Pattern.matches("^([0-9]{1}(,[0-9]{1})*)|[\\*]{1}$",
                            lparam.getLine2()) &&
                    Pattern.matches("^([0-9]{1}(,[0-9]{1})*)|[\\*]{1}$",
                            lparam.getLine3()) &&
                    Pattern.matches("^([0-9]{1}(,[0-9]{1})*)|[\\*]{1}$",
                            lparam.getLine4())) {
                result = true;

                // A digit repeated within one position rejects the line.
                String[] str1 = lparam.getLine1().split(",");
                // Each element is compared with every later one in the same position, so "1,2,1"
                // returns false at once. The same digit in different positions, such as "1" and
                // "1", is allowed.
                int end1 = str1.length;
                for (int i = 0; i < str1.length; i++) {
                    end1 = i + 1;
                    if (end1 >= str1.length) continue;

                    for (int j = end1; j < str1.length; j++) {
                        if (str1[i].equals(str1[j])) {
                            return false;
                        }
                    }
                }

                String[] str2 = lparam.getLine2().split(",");
                end1 = str2.length;
                for (int i = 0; i < str2.length; i++) {
                    end1 = i + 1;
                    if (end1 >= str2.length) continue;

                    for (int j = end1; j < str2.length; j++) {
                        if (str2[i].equals(str2[j])) {
                            return false;
                        }
                    }
                }

                String[] str3 = lparam.getLine3().split(",");
                end1 = str3.length;
                for (int i = 0; i < str3.length; i++) {
                    end1 = i + 1;
                    if (end1 >= str3.length) continue;

                    for (int j = end1; j < str3.length; j++) {
                        if (str3[i].equals(str3[j])) {
                            return false;
                        }
                    }
                }

                String[] str4 = lparam.getLine4().split(",");
                end1 = str4.length;
                for (int i = 0; i < str4.length; i++) {
                    end1 = i + 1;
                    if (end1 >= str4.length) continue;

                    for (int j = end1; j < str4.length; j++) {
                        if (str4[i].equals(str4[j])) {
                            return false;
                        }
                    }
                }
            }

        return result;
    }

    public boolean checkString5D2() {
        // Both ends must be one to five digits; leading zeros are accepted and dropped by
        // parseInt, so "007" reads as 7.
        if (!StringUtils.isBlank(lparam.getLine1()) &&
                !StringUtils.isBlank(lparam.getLine2()) &&
                Pattern.matches("^[0-9]{1,5}$", lparam.getLine1()) &&
                Pattern.matches("^[0-9]{1,5}$", lparam.getLine2())) {
            int start = Integer.parseInt(lparam.getLine1());
            int end = Integer.parseInt(lparam.getLine2());
            // An equal start and end is a valid one-bet range, for example "3" to "3"; only an end
            // below the start fails.
            if (end - start >= 0) return true;
        }
        return false;
    }

    public boolean checkString5D3(int code) {
        Log.e("lxd", "checkString5D3" + code);
        if (!StringUtils.isBlank(lparam.getLine1())) {
            Log.e("lxd", "StringUtils" + code);
            // A code of 3 requires at least three digits and a code of 2 at least two. Any other
            // value, including 4, requires at least four, so "1,2,3" fails with code 4.
            if (Pattern.matches((code == 3) ? "^[0-9]{1}(,[0-9]{1}){2,}$" : ((code == 2) ? "^[0-9]{1}(,[0-9]{1}){1,}$" : "^[0-9]{1}(,[0-9]{1}){3,}$"),
                    lparam.getLine1())) {
                Log.e("lxd", "Pattern" + code);
                return true;
            }

        }
        return false;
    }

    public boolean checkString3D1() {

        boolean result = false;
        if (!StringUtils.isBlank(lparam.getLine1()) &&
                !StringUtils.isBlank(lparam.getLine2()) &&
                !StringUtils.isBlank(lparam.getLine3()))
            if (Pattern.matches("^([0-9]{1}(,[0-9]{1})*)|[\\*]{1}$",
                    lparam.getLine1()) &&
                    Pattern.matches("^([0-9]{1}(,[0-9]{1})*)|[\\*]{1}$",
                            lparam.getLine2()) &&
                    Pattern.matches("^([0-9]{1}(,[0-9]{1})*)|[\\*]{1}$",
                            lparam.getLine3())) {
                result = true;

                // A digit repeated within one position rejects the line.
                String[] str1 = lparam.getLine1().split(",");
                int end = str1.length;
                for (int i = 0; i < str1.length; i++) {
                    end = i + 1;
                    if (end >= str1.length) continue;

                    for (int j = end; j < str1.length; j++) {
                        if (str1[i].equals(str1[j])) {
                            return false;
                        }
                    }
                }

                String[] str2 = lparam.getLine2().split(",");
                end = str2.length;
                for (int i = 0; i < str2.length; i++) {
                    end = i + 1;
                    if (end >= str2.length) continue;

                    for (int j = end; j < str2.length; j++) {
                        if (str2[i].equals(str2[j])) {
                            return false;
                        }
                    }
                }

                String[] str3 = lparam.getLine3().split(",");
                end = str3.length;
                for (int i = 0; i < str3.length; i++) {
                    end = i + 1;
                    if (end >= str3.length) continue;

                    for (int j = end; j < str3.length; j++) {
                        if (str3[i].equals(str3[j])) {
                            return false;
                        }
                    }
                }

            }
        return result;
    }

    public boolean checkString3D2() {
        if (!StringUtils.isBlank(lparam.getLine1()) &&
                !StringUtils.isBlank(lparam.getLine2()) &&
                Pattern.matches("^[0-9]{1,3}$", lparam.getLine1()) &&
                Pattern.matches("^[0-9]{1,3}$", lparam.getLine2())) {
            int start = Integer.parseInt(lparam.getLine1());
            int end = Integer.parseInt(lparam.getLine2());
            if (end - start >= 0) return true;
        }
        return false;
    }

    public boolean checkString3D3() {
        // Same pattern as checkString5D3(3): at least three comma-separated single digits, for
        // example "1,2,3".
        return !StringUtils.isBlank(lparam.getLine1()) &&
                Pattern.matches("^[0-9]{1}(,[0-9]{1}){2,}$", lparam.getLine1());
    }

    public boolean checkString2D1() {
        boolean result = false;
        if (!StringUtils.isBlank(lparam.getLine1()) &&
                !StringUtils.isBlank(lparam.getLine2()))
            if (Pattern.matches("^([0-9]{1}(,[0-9]{1})*)|[\\*]{1}$",
                    lparam.getLine1()) &&
                    Pattern.matches("^([0-9]{1}(,[0-9]{1})*)|[\\*]{1}$",
                            lparam.getLine2())) {
                result = true;

                // A digit repeated within one position rejects the line.
                String[] str1 = lparam.getLine1().split(",");
                int end = str1.length;
                for (int i = 0; i < str1.length; i++) {
                    end = i + 1;
                    if (end >= str1.length) continue;

                    for (int j = end; j < str1.length; j++) {
                        if (str1[i].equals(str1[j])) {
                            return false;
                        }
                    }
                }

                String[] str2 = lparam.getLine2().split(",");
                end = str2.length;
                for (int i = 0; i < str2.length; i++) {
                    end = i + 1;
                    if (end >= str2.length) continue;

                    for (int j = end; j < str2.length; j++) {
                        if (str2[i].equals(str2[j])) {
                            return false;
                        }
                    }
                }
            }

        return result;
    }

    public boolean checkString2D2() {
        if (!StringUtils.isBlank(lparam.getLine1()) &&
                !StringUtils.isBlank(lparam.getLine2()) &&
                Pattern.matches("^[0-9]{1,2}$", lparam.getLine1()) &&
                Pattern.matches("^[0-9]{1,2}$", lparam.getLine2())) {
            int start = Integer.parseInt(lparam.getLine1());
            int end = Integer.parseInt(lparam.getLine2());
            if (end - start >= 0) return true;
        }
        return false;
    }

    public boolean checkString2D3() {
        // Same pattern as checkString5D3(2): at least two comma-separated single digits, so a lone
        // "7" fails.
        return !StringUtils.isBlank(lparam.getLine1()) &&
                Pattern.matches("^[0-9]{1}(,[0-9]{1}){1,}$", lparam.getLine1());
    }

    public boolean checkString1D1() {
        boolean result = false;
        if (!StringUtils.isBlank(lparam.getLine1()))
            if (Pattern.matches("^([0-9]{1}(,[0-9]{1})*)|[\\*]{1}$",
                    lparam.getLine1())) {
                result = true;

                // A digit repeated within one position rejects the line.
                String[] str1 = lparam.getLine1().split(",");
                int end = str1.length;
                for (int i = 0; i < str1.length; i++) {
                    // Only repeats are rejected, for example "2,2"; a lone "*" splits into one
                    // element and always passes.
                    end = i + 1;
                    if (end >= str1.length) continue;

                    for (int j = end; j < str1.length; j++) {
                        if (str1[i].equals(str1[j])) {
                            return false;
                        }
                    }
                }
            }

        return result;
    }

    public boolean checkString1D2() {

        return false;
    }

    public boolean checkString1D3() {

        return false;
    }

    public int get5DBetNum() {
        int num0, num1, num2, num3;
        num0 = num1 = num2 = num3 = 0;
        // A "*" anywhere in the position counts as all ten digits; the validation only lets "*"
        // appear alone.
        if (lparam.getLine1().contains("*")) {
            num0 = 10;
        } else {
            String[] strs = lparam.getLine1().split(",");
            for (int i = 0; i < strs.length; i++) {
                // Blank pieces from split are not counted, so the count is the number of non-blank
                // comma parts. "3,4,5" gives 3.
                if (!StringUtils.isBlank(strs[i])) num0++;
            }

        }

        if (lparam.getLine2().contains("*")) {
            num1 = 10;
        } else {
            String[] strs = lparam.getLine2().split(",");
            for (int i = 0; i < strs.length; i++) {
                if (!StringUtils.isBlank(strs[i])) num1++;

            }
        }

        if (lparam.getLine3().contains("*")) {
            num2 = 10;
        } else {
            String[] strs = lparam.getLine3().split(",");
            for (int i = 0; i < strs.length; i++) {
                if (!StringUtils.isBlank(strs[i])) num2++;
            }
        }

        if (lparam.getLine4().contains("*")) {
            num3 = 10;
        } else {
            String[] strs = lparam.getLine4().split(",");
            for (int i = 0; i < strs.length; i++) {
                if (!StringUtils.isBlank(strs[i])) num3++;
            }
        }


        // The product of four counts, each at most 10, is at most 10000, for example 10 × 10 × 10
        // × 10 when every position is "*".
        return num0 * num1 * num2 * num3;
    }

    public int get3DBetNum() {
        int num0, num1, num2;
        num0 = num1 = num2 = 0;
        if (lparam.getLine1().contains("*")) {
            num0 = 10;
        } else {
            String[] strs = lparam.getLine1().split(",");
            for (int i = 0; i < strs.length; i++) {
                if (!StringUtils.isBlank(strs[i])) num0++;
            }
        }

        if (lparam.getLine2().contains("*")) {
            num1 = 10;
        } else {
            String[] strs = lparam.getLine2().split(",");
            for (int i = 0; i < strs.length; i++) {
                if (!StringUtils.isBlank(strs[i])) num1++;
            }
        }

        if (lparam.getLine3().contains("*")) {
            num2 = 10;
        } else {
            String[] strs = lparam.getLine3().split(",");
            for (int i = 0; i < strs.length; i++) {
                if (!StringUtils.isBlank(strs[i])) num2++;
            }
        }


        // With three positions the product is at most 1000, for example "*", "1,2" and "3" give 10
        // × 2 × 1 = 20.
        return num0 * num1 * num2;
    }

    public int get2DBetNum() {
        int num0, num1;
        num0 = num1 = 0;
        if (lparam.getLine1().contains("*")) {
            num0 = 10;
        } else {
            String[] strs = lparam.getLine1().split(",");
            for (int i = 0; i < strs.length; i++) {
                if (!StringUtils.isBlank(strs[i])) num0++;
            }
        }

        if (lparam.getLine2().contains("*")) {
            num1 = 10;
        } else {
            String[] strs = lparam.getLine2().split(",");
            for (int i = 0; i < strs.length; i++) {
                if (!StringUtils.isBlank(strs[i])) num1++;
            }

        }

        // With two positions the product is at most 100, for example "1,2,3" and "4" give 3.
        return num0 * num1;
    }

    public int get1DBetNum() {
        int num0 = 0;
        if (lparam.getLine1().contains("*")) {
            num0 = 10;
        } else {
            String[] strs = lparam.getLine1().split(",");
            for (int i = 0; i < strs.length; i++) {
                if (!StringUtils.isBlank(strs[i])) num0++;
            }
        }

        // At most 10 for a valid line, either from "*" or from ten distinct digits.
        return num0;
    }
}
