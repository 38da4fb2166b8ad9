/*
 * Turns JSON server responses into TicketEntity objects for printing, with one BetLine per bet
 * line. getTicketEntity handles a fresh sale and pairs response orders with the request's order
 * array by index. getReprintTicketEntity reads everything from a reprint response, plus a
 * pay-limit lookup on the activity. Both run raw game codes through modifyLotName for display. The
 * sale path also maps subtype and bet type to a label through get90x5Name, PlayType, BetType and
 * getName, while smaller helpers show the print-wait dialog, fetch one bet line and name the
 * current weekday.
 */
package com.beldemex.general.terminal.common;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.common.Game;
import cls.taishan.gamebet.common.PlayType;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.Tools;
import com.beldemex.general.terminal.activity.BaseActivity;
import com.beldemex.general.terminal.activity.MainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class PrintUtil {
    /**
     * Maps a game code to a display name by testing the codes in order and replacing only the
     * first one found. KOCTTY must be tested before KOC because it contains it. For example,
     * "KOC3D" becomes "3D" and "KOCTTY" becomes "DailyWins". A string with none of the codes comes
     * back unchanged, and a null game throws at the first contains call.
     */
    public static String modifyLotName(String game) {
        String game_name = game;
        if (game.contains("KOCTTY")) {
            String game2 = game.replace("KOCTTY", "DailyWins");
            return game2;
        } else if (game.contains("KOC")) {
            String game3 = game.replace("KOC", "");
            return game3;
        } else if (game.contains("40X6")) {
            String game4 = game.replace("40X6", "Win 6+");
            return game4;
        } else if (game.contains("TEMA")) {
            String game5 = game.replace("TEMA", "Extra Win");
            return game5;
        } else if (game.contains("K11X5")) {
            String game6 = game.replace("K11X5", "Lucky5");
            return game6;
        } else if (game.contains("T30X6")) {
            String game7 = game.replace("T30X6", "Mark Six");
            return game7;
        } else if (game.contains("T45X5")) {
            String game8 = game.replace("T45X5", "45x5");
            return game8;
        } else if (game.contains("T90X5")) {
            String game9 = game.replace("T90X5", "90x5");
            return game9;
        } else if (!game.contains("T55X6")) {
            return game_name;
        } else {
            String game10 = game.replace("T55X6", "55x6");
            return game10;
        }
    }

    /**
     * orderArray is read by the same index as response "orders", so both must list the same orders
     * in the same sequence. Failures while reading bet lines are logged and then propagate, like
     * failures before that point.
     */
    public static TicketEntity getTicketEntity(String id, long rand, String device, JSONObject response, String random_num, JSONArray orderArray, String issueNumObtion) throws Exception {
        TicketEntity obj = new TicketEntity(id, rand, device);
        response.getString("ticketNo");
        String tradeTime = response.getString("tradeTime");
        long amount = response.getLong("amount");
        JSONArray orders = response.getJSONArray("orders");
        // Builds one label per order: game "K11X5" with issue number N gives "Lucky5-N". Draw time
        // is overwritten on each pass, so the ticket keeps the last order's draw time.
        String[] issueNumArr = new String[orders.size()];
        for (int i = 0; i < orders.size(); i++) {
            JSONObject jo = orders.getJSONObject(i);
            String gameName = modifyLotName(jo.getString("game"));
            issueNumArr[i] = gameName + "-" + jo.getString("issueNumber");
            obj.setDrawTime(jo.getString("issueDrawTime"));
        }
        obj.setIssue_number(issueNumArr);
        obj.setBetTime(" 1");
        obj.setAgencyCode(random_num);
        obj.setTellerNumber(response.getString("terminalCode"));
        // getInteger returns an object, so a missing flowNumber throws NullPointerException here,
        // before any bet line is read.
        obj.setFlowNumber("" + response.getInteger("flowNumber").intValue());
        obj.setDateTime(tradeTime);
        obj.setAmount(amount);
        obj.setPayLimitDay(response.getIntValue("payLimitDay"));
        obj.setTsnStr(response.getString("ticketNo"));
        obj.setIssueNumStr(issueNumObtion);
        Vector<BetLine> guestList = new Vector<>();
        try {
            for (int i = 0; i < orders.size(); i++) {
                // gameName2 keeps the raw code, which the KOC2D/3D/4D test below compares with
                // Game names. The display name goes only into game_name and the label lookup.
                String gameName2 = orders.getJSONObject(i).getString("game");
                JSONObject order = orderArray.getJSONObject(i);
                JSONArray betlines = order.getJSONObject("betString").getJSONArray("betlines");
                // This is set once per order, so the ticket ends up with the last order's
                // issueCount.
                obj.setIssueCount(order.getIntValue("issueCount"));
                for (int j = 0; j < betlines.size(); j++) {
                    JSONObject jsonObject11 = betlines.getJSONObject(j);
                    String subType = jsonObject11.getString("subType");
                    String betType = jsonObject11.getString("betType");
                    String codeStr = jsonObject11.getString("codeStr");
                    int betNumber = jsonObject11.getIntValue("betNumber");
                    long lineAmount = jsonObject11.getLongValue("lineAmount");
                    int prtTimes = jsonObject11.getIntValue("prtTimes");
                    int prtPrice = jsonObject11.getIntValue("prtPrice");
                    BetLine betLine = new BetLine();
                    betLine.game_name = modifyLotName(gameName2);
                    // get90x5Name turns the subtype, display game name and display bet type into a
                    // PlayType constant name, and that constant's short name plus the BetType code
                    // go through getName. PlayType.valueOf throws IllegalArgumentException when no
                    // constant has that name, for instance when get90x5Name returns an empty
                    // string. The catch below then logs and rethrows it.
                    betLine.bet_type = getName(PlayType.valueOf(get90x5Name(subType, betLine.game_name, BetType.getShowGameType(betType))).getsName(), BetType.valueOf(BetType.getShowGameType(betType)).getCode());
                    // These overrides run after the generic label. The first replaces the label
                    // outright; the second swaps only a "Direct 5" part, e.g. getName("5", 1)
                    // gives "Direct 5", which prints as "Normal".
                    if (subType.equals(PlayType.l90x5BA.getlName()) && betType.equals(BetType.YXFS.getName())) {
                        betLine.bet_type = "Perm 8";
                    }
                    if (PlayType.valueOf(get90x5Name(subType, betLine.game_name, BetType.getShowGameType(betType))) == PlayType.DAYWA39X5ZX_5) {
                        betLine.bet_type = betLine.bet_type.replace("Direct 5", "Normal");
                    }
                    betLine.bet_line_str = codeStr;
                    betLine.single_line_amount = Tools.showTheTypeOfMoney(lineAmount);
                    betLine.bet_count = String.valueOf(betNumber);
                    betLine.bet_times = String.valueOf(prtTimes);
                    betLine.bet_M = "1";
                    betLine.unit_price = prtPrice;
                    // For these three games bet_M is the subtype's character count, so a
                    // three-character subType gives "3". Every other game keeps "1".
                    if (gameName2.equals(Game.KOC2D.getName()) || gameName2.equals(Game.KOC3D.getName()) || gameName2.equals(Game.KOC4D.getName())) {
                        betLine.bet_M = "" + subType.length();
                    }
                    betLine.single_bet_amount = String.valueOf(prtPrice);
                    guestList.add(betLine);
                }
            }
            obj.setBetList(guestList);
            return obj;
        } catch (Exception e) {
            System.err.println(e.getMessage());
            throw e;
        }
    }

    /**
     * Builds the same TicketEntity from a reprint response alone. It uses start issue numbers
     * instead of issue numbers, takes the agency code and reprint count from the response, and
     * writes a plain "subType betType" label without the PlayType mapping or overrides.
     */
    public static TicketEntity getReprintTicketEntity(BaseActivity baseActivity, JSONObject response, String id, long rand, String device) throws Exception {
        TicketEntity obj = new TicketEntity(id, rand, device);
        response.getString("ticketNo");
        String tradeTime = response.getString("tradeTime");
        String agencyCode = response.getString("agencyCode");
        long amount = response.getLong("amount");
        long reprintTimes = (long) response.getIntValue("reprintCount");
        JSONArray orders = response.getJSONArray("orders");
        String[] issueNumArr = new String[orders.size()];
        for (int i = 0; i < orders.size(); i++) {
            JSONObject jo = orders.getJSONObject(i);
            String gameName = modifyLotName(jo.getString("game"));
            issueNumArr[i] = gameName + "-" + jo.getString("startIssueNumber");
            obj.setDrawTime(jo.getString("issueDrawTime"));
        }
        obj.setIssue_number(issueNumArr);
        obj.setBetTime(" 1");
        obj.setAgencyCode(agencyCode);
        obj.setTellerNumber(response.getString("terminalCode"));
        obj.setFlowNumber("" + response.getInteger("flowNumber").intValue());
        obj.setDateTime(tradeTime);
        obj.setAmount(amount);
        obj.setTsnStr(response.getString("ticketNo"));
        obj.setPrintTiems(String.valueOf(reprintTimes));
        obj.setIssueNumStr(response.getString("issueStartWeekDay"));
        Vector<BetLine> guestList = new Vector<>();
        // gameCode and issueCount outlive the loop, so the pay-limit lookup and the issue count
        // come from the last order read. issueCount is refreshed only for orders with at least one
        // bet line, while gameCode changes for every order.
        int gameCode = 0;
        int issueCount = 0;
        try {
            for (int i = 0; i < orders.size(); i++) {
                JSONObject jsonObject = orders.getJSONObject(i);
                String gameName2 = jsonObject.getString("game");
                gameCode = jsonObject.getIntValue("gameCode");
                JSONArray betlines = orders.getJSONObject(i).getJSONObject("betString").getJSONArray("betlines");
                for (int j = 0; j < betlines.size(); j++) {
                    JSONObject jsonObject2 = betlines.getJSONObject(j);
                    String subType = jsonObject2.getString("subType");
                    String betType = jsonObject2.getString("betType");
                    String codeStr = jsonObject2.getString("codeStr");
                    int betNumber = jsonObject2.getIntValue("betNumber");
                    issueCount = jsonObject.getIntValue("issueCount");
                    long lineAmount = jsonObject2.getLongValue("lineAmount");
                    int prtTimes = jsonObject2.getIntValue("prtTimes");
                    int prtPrice = jsonObject2.getIntValue("prtPrice");
                    BetLine betLine = new BetLine();
                    betLine.game_name = modifyLotName(gameName2);
                    // The label stays raw: subType "RX2" followed by a space and whatever
                    // getShowGameType returns for the bet type.
                    betLine.bet_type = subType + " " + BetType.getShowGameType(betType);
                    betLine.bet_line_str = codeStr;
                    betLine.single_line_amount = Tools.showTheTypeOfMoney(lineAmount);
                    betLine.bet_count = String.valueOf(betNumber);
                    betLine.bet_times = String.valueOf(prtTimes);
                    betLine.bet_M = "1";
                    betLine.unit_price = prtPrice;
                    if (gameName2.equals(Game.KOC2D.getName()) || gameName2.equals(Game.KOC3D.getName()) || gameName2.equals(Game.KOC4D.getName())) {
                        betLine.bet_M = "" + subType.length();
                    }
                    betLine.single_bet_amount = String.valueOf(prtPrice);
                    guestList.add(betLine);
                }
            }
            obj.setBetList(guestList);
            // Unlike the sale path, the pay limit comes from the activity by game code rather than
            // from the response.
            obj.setPayLimitDay(baseActivity.getPayLimitDay(gameCode));
            obj.setIssueCount(issueCount);
            return obj;
        } catch (Exception e) {
            System.err.println(e.getMessage());
            throw e;
        }
    }

    /**
     * Returns a PlayType constant name for valueOf. DAYWA39X5 is checked first by subtype and, for
     * X2 and X3, by bet type. A DAYWA39X5 combination not listed falls through to the checks
     * below.
     */
    public static String get90x5Name(String type, String gameName, String betType) {
        if (gameName.equals(Game.DAYWA39X5.getName())) {
            if (type.equals("ZX")) {
                return PlayType.DAYWA39X5ZX_5.getName();
            }
            if (type.equals("Q1")) {
                return PlayType.DAYWA39X5D_1.getName();
            }
            if (type.equals("X2")) {
                if (betType.equals("DS")) {
                    return PlayType.DAYWA39X5D_2.getName();
                }
                if (betType.equals("DT")) {
                    return PlayType.DAYWA39X5BANKER.getName();
                }
                if (betType.equals("FS")) {
                    return PlayType.DAYWA39X5P_2.getName();
                }
            } else if (type.equals("X3")) {
                if (betType.equals("DS")) {
                    return PlayType.DAYWA39X5D_3.getName();
                }
                if (betType.equals("FS")) {
                    return PlayType.DAYWA39X5P_3.getName();
                }
            } else if (type.equals("X4")) {
                return PlayType.DAYWA39X5D_4.getName();
            }
        }
        // These games are the literal "90x5", NNCF, or any name passing one of the three
        // MainActivity weekday checks. A DT bet type wins over the subtype: ("RX3", "90x5", "DT")
        // gives "l90x5B1", while ("RX3", "90x5", "FS") gives "l90x5P3".
        if (gameName.equals("90x5") || gameName.equals(Game.NNCF.getName()) || MainActivity.getBOOLEAN_OR_NNCF_WEEK(gameName) || MainActivity.getBOOLEAN_OR_NCF_WEEK(gameName) || MainActivity.getBOOLEAN_OR_NCF_NOON_WEEK(gameName)) {
            if (betType.equals("DT")) {
                return "l90x5B1";
            }
            if (type.equals("Q1")) {
                return "l90x5P1";
            }
            if (type.equals("RX2")) {
                return "l90x5P2";
            }
            if (type.equals("RX3")) {
                return "l90x5P3";
            }
            if (type.equals("RX4")) {
                return "l90x5P4";
            }
            if (type.equals("RX5")) {
                return "l90x5P5";
            }
            // An unlisted subtype for these games yields an empty string. NLA3D gets an "NLA3D_"
            // prefix, and every other game returns the subtype unchanged.
            return "";
        } else if (gameName.equals(Game.NLA3D.getName())) {
            return "NLA3D_" + type;
        } else {
            return type;
        }
    }

    /**
     * Builds a label from a short name and a bet-type code. For one-character names, 1 gives
     * Direct, 3 Perm, and any other code Banker, placed as a prefix: ("2", 3) gives "Perm 2".
     * Longer names take a suffix and accept only 1, 3 or 5, otherwise returning an empty string.
     * ZX is renamed before the length test, so ("ZX", 1) gives "Straight Direct".
     */
    public static String getName(String name, int code) {
        if (name.equals("ZX")) {
            name = "Straight";
        }
        if (name.length() == 1) {
            if (code == 1) {
                return "Direct " + name;
            }
            if (code == 3) {
                return "Perm " + name;
            }
            return "Banker " + name;
        } else if (code == 1) {
            return name + " Direct";
        } else {
            if (code == 3) {
                return name + " Perm";
            }
            if (code == 5) {
                return name + " Banker";
            }
            return "";
        }
    }

    /**
     * Shows the print title with the waiting-for-connection message in the activity's own dialog;
     * both strings are read from resources.
     */
    public static void showPrintDialog(BaseActivity baseActivity) {
        baseActivity.showDialog(baseActivity.getStringFromResources(R.string.print), baseActivity.getStringFromResources(R.string.wait_print_connect));
    }

    /**
     * Walks orders[i].betString.betlines[j], the same path the ticket builders read. A missing
     * level or an index out of range ends in an exception.
     */
    public static JSONObject getBetLineItem(JSONArray orders, int i, int j) {
        return orders.getJSONObject(i).getJSONObject("betString").getJSONArray("betlines").getJSONObject(j);
    }

    // Every game is currently reported as supported.
    public static boolean checkUnSupportGame(String gameName) {
        // A null gameName throws at the first equals call.
        if (!gameName.equals("2D") && !gameName.equals("3D") && !gameName.equals("4D") && !gameName.equals("5D") && !gameName.equals("Lucky5") && !gameName.equals("Win 6+") && !gameName.equals("Extra Win") && !gameName.equals("DailyWins") && !gameName.equals("Mark Six") && !gameName.equals("45x5") && !gameName.equals("90x5")) {
            gameName.equals("New 3D ");
        }
        return true;
    }

    /**
     * Names today's weekday in the default time zone. The current time is formatted to yyyy-MM-dd
     * and parsed back, giving today's midnight.
     */
    public static String getIssueNum90x5() {
        String[] nameArr = {"VAG Sunday", "VAG Monday", "VAG Tuesday", "VAG Wednesday", "VAG Thursday", "VAG Friday", "VAG Saturday"};
        String resultDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(String.valueOf(System.currentTimeMillis())))).substring(0, 10);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(sdf.parse(resultDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar field 7 is DAY_OF_WEEK, running from 1 for Sunday to 7 for Saturday, so
        // subtracting 1 indexes nameArr. A Wednesday gives 4, index 3, "VAG Wednesday".
        return nameArr[cal.get(7) - 1];
    }
}
