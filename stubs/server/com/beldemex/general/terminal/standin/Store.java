// Stand-in for the lottery operator's backend server (not the real one): its in-memory data.
package com.beldemex.general.terminal.standin;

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
 * constructor seeds one agency with its main teller and two games.
 */
public class Store {
    public static final String SALE = "sale", PAYOUT = "payout", RETURN = "return", TOPUP = "topup",
            WITHDRAW = "withdraw", WITHDRAW_REFUND = "withdrawRefund";

    public static class Agency {
        public String code, name, address, phone, lmcCode, area, printer;
        public long balance, creditLimit;
        /** Commission in per mille of sales and of payouts. */
        public int saleRate, payoutRate;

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
    }

    public static class Issue {
        public String game;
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

    /** One move of money of an agency: a sale, a payout, a top-up ... */
    public static class Trade {
        public String agencyCode, tellerCode, type, ref;
        public long amount, time;
    }

    public static class Notice {
        public long id, sendTime;
        public String title, content;
        public final Set<String> readBy = new HashSet<>();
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
    public final List<Notice> notices = new ArrayList<>();
    /** Texts the backend would send by SMS: {phone, text}. */
    public final List<String[]> sms = new ArrayList<>();

    public long maxAmount = 10000000, minAmount = 100, outletClaimLimit = 200000, protectionAmount = 1000000;
    public int maxLines = 20, printControl = 1;

    private final SecureRandom random = new SecureRandom();

    public Store() {
        Agency a = new Agency();
        a.code = "100001";
        a.name = "Stand-in Outlet";
        a.address = "1 Loop Road, Accra";
        a.phone = "0244000001";
        a.lmcCode = "LMC01";
        a.area = "Greater Accra";
        a.printer = "BT-Printer";
        a.balance = 500000;
        a.creditLimit = 100000;
        a.saleRate = 50;
        a.payoutRate = 10;
        agencies.put(a.code, a);

        Teller t = new Teller();
        t.code = a.code;
        t.name = "Main Teller";
        t.agencyCode = a.code;
        t.loginPwd = Wire.md5("123456");
        t.tradePwd = Wire.md5("123456");
        tellers.put(t.code, t);

        game("K11X5", 12, "Quick 5", 5, 5);
        game("T90X5", 31, "90x5", 19 * 60, 24 * 60);

        Notice n = new Notice();
        n.id = 1;
        n.sendTime = System.currentTimeMillis();
        n.title = "Welcome";
        n.content = "The stand-in backend is running.";
        notices.add(n);
    }

    private void game(String name, int code, String title, int firstDraw, int interval) {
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
        games.put(name, g);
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

    /** The issue of a game still open for sale at the given time. */
    public Issue currentIssue(Game g, long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(startOfDay(time));
        int draws = (24 * 60 - 1 - g.firstDraw) / g.interval + 1;
        while (true) {
            long start = day.getTimeInMillis();
            for (int k = 1; k <= draws; k++) {
                long draw = start + (g.firstDraw + (long) (k - 1) * g.interval) * 60000L;
                if (draw - g.closeSeconds * 1000L > time) {
                    Issue issue = new Issue();
                    issue.game = g.name;
                    issue.number = Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date(start))) * 1000 + k;
                    issue.drawTime = draw;
                    issue.closeTime = draw - g.closeSeconds * 1000L;
                    return issue;
                }
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /** Sum of an agency's trades of one type since the given time. */
    public long sum(String agencyCode, String type, long since) {
        long total = 0;
        for (Trade t : trades) {
            if (t.agencyCode.equals(agencyCode) && t.type.equals(type) && t.time >= since) total += t.amount;
        }
        return total;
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
