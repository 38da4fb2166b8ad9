// Stand-in for the lottery operator's backend server (not the real one): its in-memory data.
package com.beldemex.general.terminal.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the server knows, in memory. Amounts are in minor units (exchangeRate 100). The
 * constructor seeds one agency with two tellers and a sub-agency, the draw games and the instant
 * (billing) games, and a few days of history: tickets sold and paid (one won and is unpaid), top-ups, withdrawals,
 * instant-ticket deals, non-cash claims, notices and football matches.
 */
public class Store {
    public static final String SALE = "sale", PAYOUT = "payout", RETURN = "return", TOPUP = "topup",
            WITHDRAW = "withdraw", WITHDRAW_REFUND = "withdrawRefund",
            PIL_SALE = "pilSale", PIL_PAYOUT = "pilPayout", PIL_RETURN = "pilReturn";
    /** States of a non-cash (mobile money or bank) payout or top-up. */
    public static final int DONE = 0, FAILED = 1, PENDING = 2;

    public static class Agency {
        public String code, name, address, phone, contact, lmcCode, area, areaCode, printer, parent, lng, lat;
        public long balance, creditLimit;
        /** Money the agency may move into its account by a top-up. */
        public long wallet;
        /** Commission in per mille of sales and of payouts. */
        public int saleRate, payoutRate, storeTypeId;

        public long available() {
            return balance + creditLimit;
        }
    }

    public static class Teller {
        public String code, name, agencyCode, loginPwd, tradePwd, token;
        public int type, forceModify;
    }

    public static class Game {
        public String name, title, slogan;
        public int code, maxIssueCount = 1, maxBetTimesPerLine = 1000, maxLinesPerTicket = 10, payLimitDay = 60;
        public long singleAmount, minPerTicket, maxPerTicket;
        /** Draws of a day: the first at firstDraw minutes after midnight, then every interval minutes. */
        public int firstDraw, interval, closeSeconds = 30;
        /** A draw picks balls numbers of 1..maxBall, different unless they repeat; instant games have no draws. */
        public int balls = 5, maxBall;
        public boolean draws = true;
        /** A draw's numbers may repeat, as dice do. */
        public boolean repeats;
        /** The NLA 5/90 games add the machine numbers, a second draw, after the winning ones. */
        public boolean machine;
    }

    public static class Issue {
        public String game, drawCode;
        public long number, closeTime, drawTime;
    }

    public static class Session {
        public String token, secureKey, msnPrefix, device;
        public Teller teller;
    }

    public static class Verification {
        public String bizId, phone, agencyCode, device, code;
        public int bizType;
        public long time;
        public boolean used;
    }

    /**
     * One move of money of an agency: a sale, a payout, a top-up ... ref is the ticket, deal or
     * request it belongs to; game the draw game of a ticket; lines the packs of an instant-ticket deal.
     */
    public static class Trade {
        public String agencyCode, tellerCode, type, ref, game;
        public long id, amount, time;
        public JSONArray lines;
    }

    /** A draw-game ticket; orders as the betting request sends them. */
    public static class Ticket {
        public String ticketNo, shortNo, agencyCode, tellerCode, game, phone = "";
        public long issueNumber, amount, time, winAmount;
        public JSONArray orders;
    }

    /** A payout to, or a top-up from, a mobile money wallet or a bank account. */
    public static class NonCash {
        public String reqFlowNo, agencyCode, channel, accountNo, accountTitle, ticketNo;
        public boolean payout;
        public long amount, time;
        public int state;
    }

    public static class Notice {
        public long id, sendTime;
        public String title, content;
        public final Set<String> readBy = new HashSet<>();
    }

    public static class Match {
        public int code, seq, hcap;
        public long time, closeTime;
        public String competition, home, away;
        /** Win, draw and away odds in hundredths. */
        public int[] odds;
    }

    /** The terminal version the management channel hands out, with where to fetch it. */
    public static class Release {
        public String versionNo, url, user, password, scheduleID;
        public int updateFlag;
        /** The package, served at the path of url (one under /releases/ on this server). */
        public byte[] file;
    }

    /** A log file the operator asked a terminal to upload, and what came of it. */
    public static class LogRequest {
        public long reqSeq;
        public String terminalCode, fileName, user, password;
        public Integer status;
        public byte[] upload;
    }

    public final Map<String, Agency> agencies = new LinkedHashMap<>();
    public final Map<String, Teller> tellers = new LinkedHashMap<>();
    public final Map<String, Game> games = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new HashMap<>();
    /** Device (deviceSign) to the agency it is bound to. */
    public final Map<String, String> devices = new HashMap<>();
    /** Terminal numbers given to devices; they prefix the message numbers. */
    public final Map<String, String> terminals = new HashMap<>();
    public final Map<String, Verification> verifications = new HashMap<>();
    public final List<Trade> trades = new ArrayList<>();
    public final Map<String, Ticket> tickets = new LinkedHashMap<>();
    public final List<NonCash> nonCash = new ArrayList<>();
    public final List<Notice> notices = new ArrayList<>();
    public final List<Match> matches = new ArrayList<>();
    /** Football bets sold, by ticket number: the betting request as the terminal sent it. */
    public final Map<String, JSONObject> footballBets = new LinkedHashMap<>();
    public final Map<Integer, String> storeTypes = new LinkedHashMap<>();
    /** Unsold instant tickets per billing game. */
    public final Map<String, List<String>> billingStock = new HashMap<>();
    /** Win numbers of drawn issues, by game name and issue number. */
    public final Map<String, String> drawCodes = new HashMap<>();
    public final List<LogRequest> logRequests = new ArrayList<>();
    /** Update progress (percent) terminals reported, by terminal code. */
    public final Map<String, Integer> updates = new HashMap<>();
    /** The version each terminal last reported when it asked for a newer one, by terminal code. */
    public final Map<String, String> versions = new HashMap<>();
    /** Texts the backend would send by SMS: {phone, text}. */
    public final List<String[]> sms = new ArrayList<>();
    /** The newest terminal version; null when the terminal's own one is the newest. */
    public Release release;
    /** Where terminals upload logs (set by the server when it listens). */
    public String logHost;
    public int logPort;

    public long maxAmount = 10000000, minAmount = 100, outletClaimLimit = 200000, protectionAmount = 1000000;
    public int maxLines = 20, printControl = 1;
    /** 1: terminals list the help page in their menu. */
    public int showHelp;
    /** The games drew their first issues on this day. */
    public final long opened;

    private final SecureRandom random = new SecureRandom();
    private long lastId;

    public Store() {
        long now = now();
        opened = startOfDay(now) - 30 * 86400000L;
        Agency a = agency("100001", null, "Stand-in Outlet", "0244000001", 500000);
        a.printer = "BT-Printer";
        Agency sub = agency("100002", a.code, "Stand-in Kiosk", "0244000002", 80000);
        Teller main = teller(a.code, a.code, "Main Teller", 0);
        Teller second = teller("10000101", a.code, "Second Teller", 1);
        Teller kiosk = teller(sub.code, sub.code, "Kiosk Teller", 0);

        game("K11X5", 12, "Quick 5", 5, 5, 11);
        game("T90X5", 31, "90x5", 19 * 60, 24 * 60, 90);
        game("KOC5D", 6, "5D", 5, 10, 9);
        game("40X6", 18, "Win6+", 10, 10, 40).balls = 6;
        game("KOCTTY", 18, "DailyWins", 5, 10, 9).balls = 4;
        game("T30X6", 5, "Super 6", 20 * 60, 24 * 60, 30).balls = 6;
        game("TST3D", 18, "New 3D", 5, 15, 10).balls = 3;
        game("T45X5", 24, "Lotto 45", 20 * 60, 24 * 60, 45);
        game("T55X6", 34, "Super 6", 21 * 60, 24 * 60, 55).balls = 6;
        game("NLA3D", 43, "NLA 3D", 18 * 60, 24 * 60, 9).balls = 3;
        game("T25X4", 42, "Lotto 4/25", 20 * 60, 24 * 60, 25).balls = 4;
        game("DAYWA39X5", 44, "DAYWA 5/39", 20 * 60, 24 * 60, 39);
        game("N90X5", 57, "NLA 5/90", 19 * 60, 24 * 60, 90).machine = true;
        // The weekday, noon and Bluestar 5/90 games sell in hundredths: a line is 100 times the single amount.
        String[] days = {"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"};
        for (int d = 0; d < 7; d++) {
            Game g = game("N90X5_" + days[d], d < 6 ? 36 + d : 35, "NLA " + days[d], 19 * 60, 24 * 60, 90);
            g.singleAmount = 1;
            g.machine = true;
        }
        for (int d = 0; d < 6; d++) game("VAG_" + days[d], 51 + d, "VAG " + days[d], 19 * 60, 24 * 60, 90).singleAmount = 1;
        for (int d = 0; d < 6; d++) game("NOON_" + days[d], 61 + d, "Noon " + days[d], 12 * 60, 24 * 60, 90).singleAmount = 1;
        game("BS90X5_A", 70, "Diamond", 19 * 60, 24 * 60, 90).singleAmount = 1;
        game("BS90X5_B", 71, "Gold", 19 * 60, 24 * 60, 90).singleAmount = 1;
        for (int d = 0; d < 7; d++) game("BSX_A_" + days[d], 81 + d, "Diamond " + days[d], 19 * 60, 24 * 60, 90).singleAmount = 1;
        for (int d = 0; d < 7; d++) game("BSX_B_" + days[d], 91 + d, "Gold " + days[d], 19 * 60, 24 * 60, 90).singleAmount = 1;
        game("GH001", 101, "CashX10", 0, 0, 0).singleAmount = 1000;
        game("GH002", 102, "GoldDust", 0, 0, 0).singleAmount = 500;
        game("KOCK3", 18, "K3", 5, 10, 6).balls = 3;
        games.get("KOCK3").repeats = true;
        storeTypes.put(1, "Kiosk");
        storeTypes.put(2, "Shop");
        storeTypes.put(3, "Supermarket");

        long hour = 3600000L, day = 24 * hour;
        trade(main, TOPUP, 300000, now - 4 * day, "TP" + (now - 4 * day), null);
        Ticket t1 = sell(main, games.get("K11X5"), "RX5", "01,03,05,07,09", 200, now - 3 * day);
        t1.phone = "0244123456";
        t1.winAmount = 15000;
        trade(main, PAYOUT, t1.winAmount, now - 3 * day + hour, t1.ticketNo, t1.game);
        Ticket t2 = sell(second, games.get("T90X5"), "RX2", "12,45", 500, now - 2 * day);
        Ticket t3 = sell(main, games.get("K11X5"), "RX3", "02,04,06", 100, now - day);
        drawCodes.put(t3.game + t3.issueNumber, "02,04,06,08,10");
        Ticket t4 = sell(main, games.get("T90X5"), "RX2", "07,70", 1000, now - day + hour);
        trade(main, RETURN, t4.amount, now - day + 2 * hour, t4.ticketNo, t4.game);
        trade(main, WITHDRAW, 50000, now - day + 3 * hour, "WD" + now, null);
        sell(second, games.get("K11X5"), "RX2", "03,08", 300, now - 10 * 60000L);
        sell(kiosk, games.get("T90X5"), "RX2", "11,22", 400, now - day);

        pil(main, PIL_SALE, "RK00000001", now - 4 * day, "goodsTag", "GT0101", 250, 100000);
        pil(main, PIL_PAYOUT, "DX00000002", now - 2 * day, "tagNo", "GT0101-017", 1, 5000);
        pil(main, PIL_RETURN, "CK00000003", now - day, "goodsTag", "GT0102", 50, 20000);

        nonCash(a, true, "mtn", "0244555666", null, t2.ticketNo, 8000, now - 2 * day + hour, DONE);
        nonCash(a, true, "bank", "0012345678", "Kofi Mensah", t1.ticketNo, 15000, now - 3 * day + 2 * hour, PENDING);
        nonCash(a, false, "mtn", "0244555666", null, null, 20000, now - 4 * day + hour, DONE);

        notice(1, now - 2 * day, "Welcome", "The stand-in backend is running.");
        notice(2, now - hour, "New draw times", "90x5 draws daily at 19:00.");

        String[][] teams = {{"Accra Hearts", "Kumasi Kotoko"}, {"Legon Cities", "Medeama"},
                {"Aduana Stars", "Bechem United"}, {"Great Olympics", "Dreams FC"}};
        for (int d = 0; d < 4; d++) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(startOfDay(now) + d * day + 19 * hour);
            Match m = new Match();
            m.seq = d + 1;
            m.code = 1000000 + c.get(Calendar.DAY_OF_YEAR) * 1000 + m.seq;
            m.time = c.getTimeInMillis();
            m.closeTime = m.time - 10 * 60000L;
            m.competition = "Premier League";
            m.home = teams[d][0];
            m.away = teams[d][1];
            m.hcap = d % 2 == 0 ? -1 : 1;
            m.odds = new int[]{185 + 10 * d, 310, 260 - 10 * d};
            matches.add(m);
        }
    }

    private Agency agency(String code, String parent, String name, String phone, long balance) {
        Agency a = new Agency();
        a.code = code;
        a.parent = parent;
        a.name = name;
        a.address = "1 Loop Road, Accra";
        a.phone = phone;
        a.contact = "Ama Owusu";
        a.lmcCode = "LMC01";
        a.area = "Greater Accra";
        a.areaCode = "GA";
        a.storeTypeId = 1;
        a.balance = balance;
        a.creditLimit = 100000;
        a.wallet = 200000;
        a.saleRate = 50;
        a.payoutRate = 10;
        agencies.put(a.code, a);
        return a;
    }

    private Teller teller(String code, String agencyCode, String name, int type) {
        Teller t = new Teller();
        t.code = code;
        t.name = name;
        t.agencyCode = agencyCode;
        t.type = type;
        t.loginPwd = Wire.md5("123456");
        t.tradePwd = Wire.md5("123456");
        tellers.put(t.code, t);
        return t;
    }

    private Game game(String name, int code, String title, int firstDraw, int interval, int maxBall) {
        Game g = new Game();
        g.name = name;
        g.code = code;
        g.title = title;
        g.slogan = "Play responsibly";
        g.singleAmount = 100;
        g.minPerTicket = 100;
        g.maxPerTicket = 9000000;
        g.firstDraw = firstDraw;
        g.interval = interval;
        g.maxBall = maxBall;
        g.draws = interval > 0;
        games.put(name, g);
        return g;
    }

    private void pil(Teller t, String type, String dealNo, long time, String tagKey, String tag, int count, long amount) {
        JSONObject line = new JSONObject(true);
        line.put(tagKey, tag);
        if (type.equals(PIL_PAYOUT)) {
            line.put("payStatus", 3);
        } else {
            line.put("tickets", count);
        }
        line.put("amount", amount);
        trade(t, type, amount, time, dealNo, null).lines = new JSONArray().fluentAdd(line);
    }

    private void nonCash(Agency a, boolean payout, String channel, String accountNo, String title, String ticketNo,
                         long amount, long time, int state) {
        NonCash n = new NonCash();
        n.reqFlowNo = randomText(32, false);
        n.agencyCode = a.code;
        n.payout = payout;
        n.channel = channel;
        n.accountNo = accountNo;
        n.accountTitle = title;
        n.ticketNo = ticketNo;
        n.amount = amount;
        n.time = time;
        n.state = state;
        nonCash.add(n);
    }

    private void notice(long id, long time, String title, String content) {
        Notice n = new Notice();
        n.id = id;
        n.sendTime = time;
        n.title = title;
        n.content = content;
        notices.add(n);
    }

    public long now() {
        return System.currentTimeMillis();
    }

    /** Binds a device to an agency, as a completed identity binding does. */
    public void bind(String device, String agencyCode) {
        devices.put(device, agencyCode);
    }

    /** There is no SMS gateway: the text is kept in sms and printed. */
    public void sendSms(String phone, String text) {
        sms.add(new String[]{phone, text});
        System.out.println("SMS to " + phone + ": " + text);
    }

    public String terminal(String device) {
        String no = terminals.get(device);
        if (no == null) {
            no = String.valueOf(800001 + terminals.size());
            terminals.put(device, no);
        }
        return no;
    }

    /** Random text of digits and letters. */
    public String randomText(int length, boolean digitsOnly) {
        String chars = digitsOnly ? "0123456789" : "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    /** Records a move of money under the next flow number. */
    public Trade trade(Teller teller, String type, long amount, long time, String ref, String game) {
        Trade t = new Trade();
        t.id = ++lastId;
        t.agencyCode = teller.agencyCode;
        t.tellerCode = teller.code;
        t.type = type;
        t.amount = amount;
        t.time = time;
        t.ref = ref;
        t.game = game;
        trades.add(t);
        return t;
    }

    /** Sells a one-line ticket for the issue open at the given time. */
    public Ticket sell(Teller teller, Game g, String subType, String codes, long amount, long time) {
        Ticket t = new Ticket();
        t.ticketNo = randomText(19, true);
        t.shortNo = randomText(8, true);
        t.agencyCode = teller.agencyCode;
        t.tellerCode = teller.code;
        t.game = g.name;
        t.issueNumber = currentIssue(g, time).number;
        t.amount = amount;
        t.time = time;
        JSONObject line = new JSONObject(true);
        line.put("subType", subType);
        line.put("betType", "DS");
        line.put("codeStr", codes);
        line.put("betTimes", amount / g.singleAmount);
        line.put("betNumber", 1);
        line.put("flag", 1);
        line.put("lineAmount", amount);
        line.put("prtTimes", amount / g.singleAmount);
        line.put("prtPrice", g.singleAmount);
        JSONObject order = new JSONObject(true);
        order.put("index", 0);
        order.put("game", g.name);
        order.put("issueNumber", t.issueNumber);
        order.put("issueCount", 1);
        order.put("amount", amount);
        order.put("betlinesCount", 1);
        order.put("betNumber", 1);
        order.put("betlines", new JSONArray().fluentAdd(line));
        t.orders = new JSONArray().fluentAdd(order);
        tickets.put(t.ticketNo, t);
        trade(teller, SALE, amount, time, t.ticketNo, g.name);
        return t;
    }

    public int draws(Game g) {
        return (24 * 60 - 1 - g.firstDraw) / g.interval + 1;
    }

    /** The k-th issue (from 1) of a game on the day starting at dayStart. */
    public Issue issue(Game g, long dayStart, int k) {
        Issue issue = new Issue();
        issue.game = g.name;
        issue.number = Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date(dayStart))) * 1000 + k;
        issue.drawTime = dayStart + (g.firstDraw + (long) (k - 1) * g.interval) * 60000L;
        issue.closeTime = issue.drawTime - g.closeSeconds * 1000L;
        return issue;
    }

    /** The issue of a game still open for sale at the given time. */
    public Issue currentIssue(Game g, long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(startOfDay(time));
        while (true) {
            for (int k = 1; k <= draws(g); k++) {
                Issue issue = issue(g, day.getTimeInMillis(), k);
                if (issue.closeTime > time) return issue;
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * The issues of a game drawn by the given time, newest first, at most count of them; an
     * issue's win numbers are drawn the first time it is looked at.
     */
    public List<Issue> drawn(Game g, long time, int count) {
        List<Issue> list = new ArrayList<>();
        if (!g.draws) return list;
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(startOfDay(time));
        while (list.size() < count && day.getTimeInMillis() >= opened) {
            for (int k = draws(g); k >= 1 && list.size() < count; k--) {
                Issue issue = issue(g, day.getTimeInMillis(), k);
                if (issue.drawTime > time) continue;
                issue.drawCode = drawCodes.computeIfAbsent(g.name + issue.number, key -> winNumbers(g));
                list.add(issue);
            }
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        return list;
    }

    private String winNumbers(Game g) {
        List<Integer> left = new ArrayList<>();
        for (int i = 1; i <= g.maxBall; i++) left.add(i);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < (g.machine ? 2 : 1) * g.balls; i++) {
            if (i == g.balls) for (int b = 1; b <= g.maxBall; b++) if (!left.contains(b)) left.add(b);
            if (i > 0) sb.append(',');
            int k = random.nextInt(left.size());
            sb.append(String.format("%02d", g.repeats ? left.get(k) : left.remove(k)));
        }
        return sb.toString();
    }

    /** The number of a draw counted from the game's first draw. */
    public int drawNo(Game g, long issueNumber) {
        try {
            long day = new SimpleDateFormat("yyyyMMdd").parse(String.valueOf(issueNumber / 1000)).getTime();
            return (int) (Math.round((day - opened) / 86400000.0) * draws(g) + issueNumber % 1000);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("not an issue number: " + issueNumber);
        }
    }

    /** Asks a terminal for one of its log files; it learns of it from its next log query (9005). */
    public LogRequest requestLog(String terminalCode, String fileName) {
        LogRequest q = new LogRequest();
        q.reqSeq = logRequests.size() + 1;
        q.terminalCode = terminalCode;
        q.fileName = fileName;
        q.user = "log" + q.reqSeq;
        q.password = randomText(12, false);
        logRequests.add(q);
        return q;
    }

    /** Unsold tickets of an instant game; new ones are printed when fewer than count are left. */
    public List<String> billingTickets(Game g, int count) {
        List<String> stock = billingStock.computeIfAbsent(g.name, k -> new ArrayList<>());
        while (stock.size() < count) stock.add(g.code + randomText(10, true));
        return stock.subList(0, count);
    }

    /** Sum of an agency's trades of one type since the given time. */
    public long sum(String agencyCode, String type, long since) {
        long total = 0;
        for (Trade t : trades) {
            if (t.agencyCode.equals(agencyCode) && t.type.equals(type) && t.time >= since) total += t.amount;
        }
        return total;
    }

    /** Sums by trade type of an agency (of one teller when tellerCode is not null) in [from, to). */
    public Map<String, Long> sums(String agencyCode, String tellerCode, long from, long to) {
        Map<String, Long> sums = new HashMap<>();
        for (Trade t : trades) {
            if (t.agencyCode.equals(agencyCode) && (tellerCode == null || tellerCode.equals(t.tellerCode))
                    && t.time >= from && t.time < to) {
                sums.merge(t.type, t.amount, Long::sum);
            }
        }
        return sums;
    }

    public static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
