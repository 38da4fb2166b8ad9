// Stand-in for the lottery operator's backend server (not the real one): its command handlers.
package com.beldemex.general.terminal.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * What the server does for each command. One method per command, listed in the table of the
 * constructor; a method reads the request body and the store, changes the store and fills the reply
 * body. Refusing throws {@link Refusal}; responseCode 0 and responseMsg are added to every other
 * reply.
 */
public class Commands {
    public static final int OK = 0, BAD_MESSAGE = 10001, TOKEN_INVALID = 10002, KICKED_OFF = 10004,
            UNKNOWN_COMMAND = 10005, WRONG_PASSWORD = 10006, BAD_REQUEST = 10007, NOT_FOUND = 10008,
            DEVICE_UNBOUND = 10009, WRONG_CODE = 10010;
    /** The terminal puts the cursor back on the phone field for this one. */
    public static final int PHONE_TAKEN = 34439;

    /** A refused request: the reply holds only the code and the message. */
    public static class Refusal extends RuntimeException {
        public final int code;

        public Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request as a handler sees it. A handler may set session (the version command does). */
    public static class Call {
        public final int cmd;
        public final JSONObject body;
        public final Store store;
        public final long now;
        public Store.Session session;
        /** Came over the management channel (/tmext.do), which serves only the 9001..9006 commands. */
        public boolean managed;

        Call(int cmd, JSONObject body, Store store, Store.Session session) {
            this.cmd = cmd;
            this.body = body == null ? new JSONObject() : body;
            this.store = store;
            this.session = session;
            this.now = store.now();
        }

        /** A string of the request body that must be there. */
        public String text(String key) {
            String value = body.getString(key);
            if (value == null || value.isEmpty()) throw new Refusal(BAD_REQUEST, key + " is missing");
            return value;
        }

        public Store.Teller teller() {
            return session.teller;
        }

        public Store.Agency agency() {
            return store.agencies.get(session.teller.agencyCode);
        }
    }

    public interface Handler {
        void handle(Call call, JSONObject reply);
    }

    private final Map<Integer, Handler> handlers = new HashMap<>();
    private final Set<Integer> open = new HashSet<>();
    private final Set<Integer> managed = new HashSet<>();

    public Commands() {
        open(1005, this::version);
        open(6, this::verificationCode);
        open(4, this::identityBinding);
        open(5, this::forgotPassword);
        open(1006, this::login);
        teller(1002, this::logout);
        teller(1003, this::modifyLoginPassword);
        teller(1004, this::modifyTradePassword);
        teller(2, this::heartbeat);
        teller(4001, this::queryAmount);
        teller(4002, this::realTimeReport);
        teller(2001, this::gameInfo);
        teller(2002, this::currentIssue);
        teller(3, this::uploadGps);
        teller(2008, this::lastDraws);
        teller(2009, this::gameDraws);
        teller(9007, this::drawResult);
        teller(2017, this::transactions);
        teller(2114, this::ticket);
        teller(2111, this::billingTickets);
        teller(2103, this::nonCashRecords);
        teller(2104, (c, r) -> r.put("status", new int[]{2, 3, 1}[nonCash(c, "flowNo", true).state]));
        teller(2107, this::nonCashState);
        teller(2110, this::nonCashState);
        teller(4106, this::nonCashState);
        teller(4109, this::nonCashState);
        teller(2108, this::claims);
        teller(3003, this::deals);
        teller(3004, (c, r) -> r.put("goodsTagList", deal(c, Store.PIL_SALE).lines));
        teller(3005, (c, r) -> r.put("winningList", deal(c, Store.PIL_PAYOUT).lines));
        teller(3006, (c, r) -> r.put("goodsTagList", deal(c, Store.PIL_RETURN).lines));
        teller(4003, this::capital);
        teller(4008, this::topupWithdrawRecords);
        teller(4101, (c, r) -> r.put("balance", c.agency().wallet));
        teller(4004, (c, r) -> periodic(c, r, Calendar.DAY_OF_MONTH, "yyyy-MM-dd", false));
        teller(4005, (c, r) -> periodic(c, r, Calendar.MONTH, "yyyy-MM", false));
        teller(4020, (c, r) -> periodic(c, r, Calendar.DAY_OF_MONTH, "yyyy-MM-dd", true));
        teller(4015, this::periodReport);
        teller(4021, this::tellersToday);
        teller(4022, (c, r) -> tellerDetails(c, r, Store.SALE));
        teller(4023, (c, r) -> tellerDetails(c, r, Store.PAYOUT));
        teller(4024, (c, r) -> tellerDetails(c, r, Store.RETURN));
        teller(6002, this::notices);
        teller(6003, this::notice);
        teller(8002, this::newAgency);
        teller(8003, this::subAgents);
        teller(14007, this::storeTypes);
        teller(30002, this::footballMatches);
        managed(9001, (c, r) -> r.put("terminalCode", c.store.terminal(c.text("macAddress"))));
        managed(9002, this::verifyVersion);
        managed(9003, (c, r) -> terminal(c));
        managed(9004, (c, r) -> terminal(c));
        managed(9005, this::logQuery);
        managed(9006, this::logCompleted);
        new SaleCommands(this);
        new PayoutCommands(this);
        new MoneyCommands(this);
        new OtherCommands(this);
        new FootballCommands(this);
    }

    /** Adds a command that needs no logged-in teller. */
    public void open(int cmd, Handler handler) {
        handlers.put(cmd, handler);
        open.add(cmd);
    }

    /** Adds a command of the management channel; it needs no session. */
    public void managed(int cmd, Handler handler) {
        open(cmd, handler);
        managed.add(cmd);
    }

    /** Adds a command that only a logged-in teller may send. */
    public void teller(int cmd, Handler handler) {
        handlers.put(cmd, handler);
    }

    /** Runs a request and gives the reply body; the caller holds the store's lock. */
    public JSONObject run(Call call) {
        JSONObject reply = new JSONObject(true);
        try {
            Handler handler = handlers.get(call.cmd);
            if (handler == null || managed.contains(call.cmd) != call.managed) {
                throw new Refusal(UNKNOWN_COMMAND, "Unknown transType " + call.cmd);
            }
            if (!open.contains(call.cmd)) {
                Store.Session s = call.session;
                if (s == null || s.teller == null) throw new Refusal(TOKEN_INVALID, "Please log in");
                if (!s.token.equals(s.teller.token)) throw new Refusal(KICKED_OFF, "Logged in on another terminal");
                if (!s.teller.agencyCode.equals(call.store.devices.get(s.device))) {
                    throw new Refusal(DEVICE_UNBOUND, "This terminal is not bound to the retailer");
                }
            }
            handler.handle(call, reply);
            reply.put("responseCode", OK);
            reply.put("responseMsg", "Success");
        } catch (Refusal r) {
            reply.clear();
            reply.put("responseCode", r.code);
            reply.put("responseMsg", r.getMessage());
        }
        return reply;
    }

    public static JSONObject refusal(int code, String msg) {
        JSONObject reply = new JSONObject(true);
        reply.put("responseCode", code);
        reply.put("responseMsg", msg);
        return reply;
    }

    // ---- session and teller

    private void version(Call c, JSONObject r) {
        String device = c.text("deviceSign");
        c.store.sessions.values().removeIf(s -> device.equals(s.device));
        Store.Session s = new Store.Session();
        s.device = device;
        s.token = c.store.randomText(32, false);
        s.secureKey = c.store.randomText(16, false);
        s.msnPrefix = c.store.terminal(device);
        c.store.sessions.put(s.token, s);
        c.session = s;
        r.put("msnPrefix", s.msnPrefix);
        r.put("secureKey", s.secureKey);
        Store.Release rel = c.store.release; // the release the version check (9002) hands out
        r.put("updateFlag", rel == null ? 0 : rel.updateFlag);
        r.put("download_url", rel == null ? "" : rel.url);
        r.put("download_user", rel == null ? "" : rel.user);
        r.put("download_passwd", rel == null ? "" : rel.password);
        JSONArray printers = new JSONArray();
        Store.Agency a = c.store.agencies.get(c.store.devices.get(device));
        if (a != null && a.printer != null) {
            JSONObject p = new JSONObject();
            p.put("printer", a.printer);
            p.put("pin", "0000");
            printers.add(p);
        }
        r.put("bluetooth", printers);
    }

    private void verificationCode(Call c, JSONObject r) {
        Store.Agency a = c.store.agencies.get(c.text("agencyCode"));
        if (a == null) throw new Refusal(NOT_FOUND, "Retailer not found");
        if (!a.phone.equals(c.text("phone"))) throw new Refusal(BAD_REQUEST, "Phone number is not the retailer's");
        Store.Verification v = new Store.Verification();
        v.bizId = c.store.randomText(12, true);
        v.phone = a.phone;
        v.agencyCode = a.code;
        v.device = c.body.getString("uniqueDeviceId");
        v.bizType = c.body.getIntValue("bizType");
        v.code = c.store.randomText(6, true);
        v.time = c.now;
        c.store.verifications.put(v.bizId, v);
        c.store.sendSms(v.phone, "Your verification code is " + v.code);
        r.put("bizId", v.bizId);
    }

    /** The verification a binding or a password reset names, used up; refuses a wrong one. */
    private static Store.Verification verified(Call c) {
        Store.Verification v = c.store.verifications.get(c.text("bizId"));
        if (v == null || v.used || !v.phone.equals(c.text("phone")) || !v.agencyCode.equals(c.text("agencyCode"))
                || !v.code.equals(c.text("verificationCode"))) {
            throw new Refusal(WRONG_CODE, "Wrong verification code");
        }
        if (c.now - v.time > 5 * 60000L) throw new Refusal(WRONG_CODE, "Verification code expired");
        v.used = true;
        return v;
    }

    private void identityBinding(Call c, JSONObject r) {
        String device = c.text("uniqueDeviceId");
        c.store.bind(device, verified(c).agencyCode);
    }

    private void forgotPassword(Call c, JSONObject r) {
        Store.Verification v = verified(c);
        if (v.bizType != 2) throw new Refusal(WRONG_CODE, "Wrong verification code");
        Store.Teller t = c.store.tellers.get(v.agencyCode);
        if (t == null) throw new Refusal(NOT_FOUND, "Teller not found");
        t.loginPwd = c.text("newPasswd").toLowerCase();
        t.forceModify = 0;
    }

    private void login(Call c, JSONObject r) {
        if (c.session == null) throw new Refusal(TOKEN_INVALID, "No session");
        Store.Teller t = c.store.tellers.get(c.text("userName"));
        if (t == null || !t.loginPwd.equalsIgnoreCase(c.text("password"))) {
            throw new Refusal(WRONG_PASSWORD, "Wrong user name or password");
        }
        String device = c.body.getString("deviceSign");
        if (!t.agencyCode.equals(c.store.devices.get(device == null ? c.session.device : device))) {
            throw new Refusal(DEVICE_UNBOUND, "This terminal is not bound to the retailer");
        }
        c.session.teller = t;
        t.token = c.session.token;
        Store.Agency a = c.agency();
        r.put("tellerType", t.type);
        r.put("tellerName", t.name);
        r.put("forceModifyPasswd", t.forceModify);
        r.put("protectionAmount", c.store.protectionAmount);
        r.put("isReprint", 1);
        amounts(a, r);
        r.put("agencyCode", a.code);
        r.put("agencyAddress", a.address);
        r.put("agencyPhone", a.phone);
        r.put("lmcCode", a.lmcCode);
        JSONObject area = new JSONObject();
        area.put("areaName", a.area);
        area.put("areaCode", a.areaCode);
        r.put("areaList", new JSONArray().fluentAdd(area));
        r.put("isTestEnv", 0);
        r.put("exchangeRate", 100);
        r.put("countryCode", "GH");
        r.put("currencyCode", "GHS");
        r.put("phoneNetworks", new JSONArray().fluentAdd("MTN").fluentAdd("Vodafone").fluentAdd("AirtelTigo"));
        r.put("idTypes", new JSONArray().fluentAdd("Ghana Card").fluentAdd("Passport").fluentAdd("Voter ID"));
    }

    private void logout(Call c, JSONObject r) {
        c.teller().token = null;
        c.session.teller = null;
    }

    private void modifyLoginPassword(Call c, JSONObject r) {
        c.teller().loginPwd = changed(c, c.teller().loginPwd);
        c.teller().forceModify = 0;
    }

    private void modifyTradePassword(Call c, JSONObject r) {
        c.teller().tradePwd = changed(c, c.teller().tradePwd);
    }

    private static String changed(Call c, String current) {
        if (!current.equalsIgnoreCase(c.text("oldPasswd"))) throw new Refusal(WRONG_PASSWORD, "Old password is wrong");
        String next = c.text("newPasswd").toLowerCase();
        if (next.equalsIgnoreCase(current)) throw new Refusal(BAD_REQUEST, "The new password is the old one");
        return next;
    }

    private void heartbeat(Call c, JSONObject r) {
        int unread = 0;
        for (Store.Notice n : c.store.notices) {
            if (!n.readBy.contains(c.teller().code)) unread++;
        }
        r.put("newNoticeCount", unread);
    }

    // ---- money

    private static void amounts(Store.Agency a, JSONObject r) {
        r.put("availableCredit", a.available());
        r.put("accountBalance", a.balance);
        r.put("marginalCreditLimit", a.creditLimit);
    }

    private void queryAmount(Call c, JSONObject r) {
        amounts(c.agency(), r);
    }

    private void realTimeReport(Call c, JSONObject r) {
        Store.Agency a = c.agency();
        long since = Store.startOfDay(c.now);
        long sale = c.store.sum(a.code, Store.SALE, since) - c.store.sum(a.code, Store.RETURN, since);
        long payout = c.store.sum(a.code, Store.PAYOUT, since);
        amounts(a, r);
        r.put("sale", sale);
        r.put("payout", payout);
        r.put("saleCommission", sale * a.saleRate / 1000);
        r.put("payoutCommission", payout * a.payoutRate / 1000);
        r.put("topup", c.store.sum(a.code, Store.TOPUP, since));
        r.put("withdraw", c.store.sum(a.code, Store.WITHDRAW, since) - c.store.sum(a.code, Store.WITHDRAW_REFUND, since));
    }

    // ---- games

    private void gameInfo(Call c, JSONObject r) {
        Store s = c.store;
        JSONArray list = new JSONArray();
        for (Store.Game g : s.games.values()) {
            JSONObject o = new JSONObject(true);
            o.put("game", g.name);
            o.put("gameCode", g.code);
            o.put("gameName", g.title);
            o.put("singleAmount", g.singleAmount);
            o.put("minAmountPerTicket", g.minPerTicket);
            o.put("minAmountPerLine", g.singleAmount);
            o.put("maxAmountPerTicket", g.maxPerTicket);
            o.put("maxBetTimesPerLine", g.maxBetTimesPerLine);
            o.put("maxLinesPerTicket", g.maxLinesPerTicket);
            o.put("maxIssueCount", g.maxIssueCount);
            o.put("payLimitDay", g.payLimitDay);
            o.put("ticketSlogan", g.slogan);
            list.add(o);
        }
        r.put("gameList", list);
        r.put("weekIcons", new JSONArray());
        r.put("icons", new JSONArray());
        r.put("printControl", s.printControl);
        r.put("printLater", 0);
        r.put("tapClaiming", true);
        r.put("maxLines", s.maxLines);
        r.put("maxAmount", s.maxAmount);
        r.put("minAmount", s.minAmount);
        r.put("outletClaimLimit", s.outletClaimLimit);
        r.put("isPrintPromotion", 0);
        r.put("isPrintPool", 0);
        r.put("isShowHelp", s.showHelp);
    }

    private void currentIssue(Call c, JSONObject r) {
        String game = c.body.getString("game");
        boolean all = game == null || game.isEmpty() || "0".equals(game);
        Store.Game one = c.store.games.get(game);
        if (!all && (one == null || !one.draws)) throw new Refusal(NOT_FOUND, "Game not on sale: " + game);
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JSONArray list = new JSONArray();
        for (Store.Game g : c.store.games.values()) {
            if (!g.draws || !all && !g.name.equals(game)) continue;
            Store.Issue issue = c.store.currentIssue(g, c.now);
            JSONObject o = new JSONObject(true);
            o.put("game", g.name);
            o.put("gameName", g.title);
            o.put("issueNumber", issue.number);
            o.put("issueCloseTime", time.format(new Date(issue.closeTime)));
            o.put("issueDrawTime", time.format(new Date(issue.drawTime)));
            list.add(o);
        }
        r.put("issueList", list);
    }

    // ---- shared by the record lists and reports

    private static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";
    private static final String[] TICKET_TRADES = {Store.SALE, Store.PAYOUT, Store.RETURN},
            PIL_TRADES = {Store.PIL_SALE, Store.PIL_PAYOUT, Store.PIL_RETURN},
            TW_TRADES = {Store.TOPUP, Store.WITHDRAW, Store.WITHDRAW_REFUND};
    /** Capital-flow code, label, sign (1 minus, 2 plus) and kind (1 draw game, 2 instant, 0 none) by trade type. */
    private static final Map<String, Object[]> CAPITAL = new HashMap<>();

    static {
        CAPITAL.put(Store.SALE, new Object[]{45, "Sales", 1, "1"});
        CAPITAL.put(Store.PAYOUT, new Object[]{41, "Payout", 2, "1"});
        CAPITAL.put(Store.RETURN, new Object[]{42, "Ticket Cancellation", 2, "1"});
        CAPITAL.put(Store.TOPUP, new Object[]{16, "Digital Top-up", 2, "0"});
        CAPITAL.put(Store.WITHDRAW, new Object[]{17, "Digital Withdrawal", 1, "0"});
        CAPITAL.put(Store.WITHDRAW_REFUND, new Object[]{15, "Withdrawal Refund", 2, "0"});
        CAPITAL.put(Store.PIL_SALE, new Object[]{7, "Instant Ticket Sales", 1, "2"});
        CAPITAL.put(Store.PIL_PAYOUT, new Object[]{8, "Instant Ticket Payout", 2, "2"});
        CAPITAL.put(Store.PIL_RETURN, new Object[]{11, "Instant Ticket Return", 2, "2"});
    }

    static String time(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /** A yyyy-MM-dd date of the request, as the start of that day. */
    private static long day(Call c, String key) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        try {
            return f.parse(c.text(key)).getTime();
        } catch (ParseException e) {
            throw new Refusal(BAD_REQUEST, key + " is not a yyyy-MM-dd date");
        }
    }

    private static long after(long time, int field) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.add(field, 1);
        return cal.getTimeInMillis();
    }

    /** recordCount of the request: 30 when not given, at most 500. */
    private static int recordCount(Call c) {
        int n = c.body.getIntValue("recordCount");
        return n <= 0 ? 30 : Math.min(n, 500);
    }

    /**
     * Puts one page of rows (newest first) under key: the rows after the one whose idKey is the
     * request's cursor (lastRecordsIdIndex or lastRecordIdIndex; none or "" = from the first),
     * recordCount of them; then isEnd (1 = nothing after this page) and lastRecordsIdIndex (the
     * cursor for the next page).
     */
    static void page(Call c, JSONObject r, String key, String idKey, List<JSONObject> rows) {
        String cursor = c.body.getString(c.body.containsKey("lastRecordsIdIndex") ? "lastRecordsIdIndex" : "lastRecordIdIndex");
        int from = 0;
        if (cursor != null && !cursor.isEmpty()) {
            while (from < rows.size() && !cursor.equals(rows.get(from).getString(idKey))) from++;
            from = Math.min(from + 1, rows.size());
        }
        int to = Math.min(from + recordCount(c), rows.size());
        r.put(key, new JSONArray(new ArrayList<Object>(rows.subList(from, to))));
        r.put("isEnd", to == rows.size() ? 1 : 0);
        r.put("lastRecordsIdIndex", to > from ? rows.get(to - 1).getString(idKey) : cursor == null ? "" : cursor);
    }

    /** The trade types the request's tradeType (0, 1, ...) picks. */
    private static String[] types(Call c, String[]... byTradeType) {
        int t = c.body.getIntValue("tradeType");
        if (t < 0 || t >= byTradeType.length) throw new Refusal(BAD_REQUEST, "Unknown tradeType " + t);
        return byTradeType[t];
    }

    /** The agency's trades of the given types, newest first, as rows. */
    private static List<JSONObject> rows(Call c, String[] types, Function<Store.Trade, JSONObject> row) {
        List<String> wanted = java.util.Arrays.asList(types);
        List<Store.Trade> list = new ArrayList<>();
        for (Store.Trade t : c.store.trades) {
            if (t.agencyCode.equals(c.agency().code) && wanted.contains(t.type)) list.add(t);
        }
        list.sort(Comparator.comparingLong((Store.Trade t) -> t.time).thenComparingLong(t -> t.id).reversed());
        List<JSONObject> rows = new ArrayList<>();
        for (Store.Trade t : list) rows.add(row.apply(t));
        return rows;
    }

    private static boolean any(Map<String, Long> sums, String[] types) {
        for (String t : types) if (sums.containsKey(t)) return true;
        return false;
    }

    private static String flowNumber(Store.Trade t) {
        return String.format("ZD%022d", t.id);
    }

    /** A settlement row: sums of sales, payouts, returns, top-ups, withdrawals and commissions as integer strings. */
    private static JSONObject settlement(Store.Agency a, Map<String, Long> s) {
        long sale = s.getOrDefault(Store.SALE, 0L), payout = s.getOrDefault(Store.PAYOUT, 0L),
                returned = s.getOrDefault(Store.RETURN, 0L);
        JSONObject o = new JSONObject(true);
        o.put("sale", String.valueOf(sale));
        o.put("payout", String.valueOf(payout));
        o.put("returned", String.valueOf(returned));
        o.put("saleCommission", String.valueOf(sale * a.saleRate / 1000));
        o.put("payoutCommission", String.valueOf(payout * a.payoutRate / 1000));
        o.put("cancelCommission", String.valueOf(returned * a.saleRate / 1000));
        o.put("topup", String.valueOf(s.getOrDefault(Store.TOPUP, 0L)));
        o.put("withdraw", String.valueOf(s.getOrDefault(Store.WITHDRAW, 0L)));
        o.put("withdrawCancel", String.valueOf(s.getOrDefault(Store.WITHDRAW_REFUND, 0L)));
        return o;
    }

    /** One teller's sales, payouts and returns; as integer strings when text is set. */
    private static JSONObject tellerRow(Store.Teller t, Map<String, Long> s, boolean text) {
        JSONObject o = new JSONObject(true);
        o.put("tellerCode", t.code);
        o.put("tellerName", t.name);
        for (String[] k : new String[][]{{"saleAmount", Store.SALE}, {"payoutAmount", Store.PAYOUT}, {"returnAmount", Store.RETURN}}) {
            long v = s.getOrDefault(k[1], 0L);
            o.put(k[0], text ? String.valueOf(v) : (Object) v);
        }
        return o;
    }

    private static List<Store.Teller> tellers(Call c) {
        List<Store.Teller> list = new ArrayList<>();
        for (Store.Teller t : c.store.tellers.values()) if (t.agencyCode.equals(c.agency().code)) list.add(t);
        return list;
    }

    // ---- draw results

    private static JSONObject draw(Store.Game g, Store.Issue i) {
        JSONObject o = new JSONObject(true);
        o.put("game", g.name);
        o.put("gameCode", String.valueOf(g.code));
        o.put("gameName", g.title);
        o.put("issueNumber", i.number);
        o.put("drawTime", time("MM-dd HH:mm", i.drawTime));
        o.put("fullTime", time("yyyyMMddHHmmss", i.drawTime));
        o.put("drawCode", i.drawCode);
        return o;
    }

    /** A game named by the request by its code or its name. */
    private static Store.Game game(Call c, String key) {
        String v = c.text(key);
        for (Store.Game g : c.store.games.values()) {
            if (g.name.equals(v) || String.valueOf(g.code).equals(v)) return g;
        }
        throw new Refusal(NOT_FOUND, "Unknown game " + v);
    }

    private void lastDraws(Call c, JSONObject r) {
        JSONArray list = new JSONArray();
        for (Store.Game g : c.store.games.values()) {
            for (Store.Issue i : c.store.drawn(g, c.now, 1)) list.add(draw(g, i));
        }
        r.put("issueList", list);
    }

    private void gameDraws(Call c, JSONObject r) {
        Store.Game g = game(c, "game");
        List<JSONObject> rows = new ArrayList<>();
        for (Store.Issue i : c.store.drawn(g, c.now, 1000)) rows.add(draw(g, i));
        page(c, r, "issueList", "issueNumber", rows);
    }

    /** The result of one issue, the latest one for issueNumber 0. */
    private void drawResult(Call c, JSONObject r) {
        Store.Game g = game(c, "gameCode");
        long number = c.body.getLongValue("issueNumber");
        for (Store.Issue i : c.store.drawn(g, c.now, number == 0 ? 1 : 1000)) {
            if (number == 0 || i.number == number) {
                r.putAll(draw(g, i));
                return;
            }
        }
        throw new Refusal(NOT_FOUND, "Issue not drawn: " + number);
    }

    // ---- tickets and trades

    private void uploadGps(Call c, JSONObject r) {
        Store.Agency a = c.agency();
        a.lng = c.text("longitude");
        a.lat = c.text("latitude");
    }

    private void transactions(Call c, JSONObject r) {
        String[] types = types(c, TICKET_TRADES, new String[]{Store.SALE}, new String[]{Store.PAYOUT}, new String[]{Store.RETURN});
        page(c, r, "tradeList", "transSeq", rows(c, types, t -> {
            JSONObject o = new JSONObject(true);
            o.put("ticketNo", t.ref);
            o.put("tradeType", String.valueOf(1 + java.util.Arrays.asList(TICKET_TRADES).indexOf(t.type)));
            o.put("amount", t.amount);
            o.put("game", String.valueOf(c.store.games.get(t.game).code));
            o.put("transSeq", (int) t.id);
            o.put("tradeTime", time(YMDHMS, t.time));
            o.put("viewDetail", c.store.tickets.containsKey(t.ref) ? 1 : 0);
            return o;
        }));
    }

    private void ticket(Call c, JSONObject r) {
        Store.Ticket t = c.store.tickets.get(c.text("ticketNo"));
        if (t == null || !t.agencyCode.equals(c.agency().code)) throw new Refusal(NOT_FOUND, "Ticket not found");
        Store.Game g = c.store.games.get(t.game);
        r.put("gameName", g.title);
        r.put("drawNo", c.store.drawNo(g, t.issueNumber));
        r.put("shortTicketNo", t.shortNo);
        r.put("saleTime", time(YMDHMS, t.time));
        r.put("smsReceiverPhone", t.phone);
        r.put("betAmount", t.amount);
        r.put("orders", t.orders);
    }

    private void billingTickets(Call c, JSONObject r) {
        Store.Game g = c.store.games.get(c.text("game"));
        if (g == null || g.draws) throw new Refusal(NOT_FOUND, "Not an instant game: " + c.text("game"));
        JSONArray list = new JSONArray();
        for (String code : c.store.billingTickets(g, 5)) list.add(new JSONObject().fluentPut("ticketCode", code));
        r.put("dataList", list);
    }

    // ---- non-cash payouts and top-ups

    private static List<Store.NonCash> nonCash(Call c, boolean payout) {
        List<Store.NonCash> list = new ArrayList<>();
        for (Store.NonCash n : c.store.nonCash) {
            if (n.payout == payout && n.agencyCode.equals(c.agency().code)) list.add(n);
        }
        list.sort(Comparator.comparingLong((Store.NonCash n) -> n.time).reversed());
        return list;
    }

    private static Store.NonCash nonCash(Call c, String key, boolean payout) {
        String no = c.text(key);
        for (Store.NonCash n : nonCash(c, payout)) if (n.reqFlowNo.equals(no)) return n;
        throw new Refusal(NOT_FOUND, "No such request: " + no);
    }

    /** The state (0 done, 1 failed, 2 pending) of a payout (2107, 2110) or top-up (4106, 4109). */
    private void nonCashState(Call c, JSONObject r) {
        Store.NonCash n = nonCash(c, "reqFlowNo", c.cmd < 4000);
        r.put("status", n.state);
        r.put("reqFlowNo", n.reqFlowNo);
    }

    /** Payouts to mobile money (tradeType 3) or to banks (4); status 2 done, 3 failed, 1 pending. */
    private void nonCashRecords(Call c, JSONObject r) {
        int type = c.body.getIntValue("tradeType");
        if (type != 3 && type != 4) throw new Refusal(BAD_REQUEST, "Unknown tradeType " + type);
        boolean bank = type == 4;
        List<JSONObject> rows = new ArrayList<>();
        for (Store.NonCash n : nonCash(c, true)) {
            if (n.channel.equals("bank") != bank) continue;
            JSONObject o = new JSONObject(true);
            o.put("flowNo", n.reqFlowNo);
            o.put(bank ? "bankAccount" : "mobilePhone", n.accountNo);
            if (bank) o.put("bankTitle", n.accountTitle);
            o.put("reqTime", time(YMDHMS, n.time));
            o.put("amount", String.valueOf(n.amount));
            o.put("status", new int[]{2, 3, 1}[n.state]);
            rows.add(o);
        }
        page(c, r, "tradeList", "flowNo", rows);
    }

    private void claims(Call c, JSONObject r) {
        List<JSONObject> rows = new ArrayList<>();
        for (Store.NonCash n : nonCash(c, true)) {
            JSONObject o = new JSONObject(true);
            o.put("payChannel", n.channel.equals("mtn") ? "MTN Momo" : n.channel.equals("bank") ? "Bank" : "Telecel Cash");
            o.put("accountNo", n.accountNo);
            o.put("tradeTime", time(YMDHMS, n.time));
            o.put("amount", n.amount);
            o.put("status", n.state);
            o.put("reqFlowNo", n.reqFlowNo);
            rows.add(o);
        }
        page(c, r, "dataList", "reqFlowNo", rows);
    }

    // ---- instant-ticket deals, capital, top-up and withdraw records

    private void deals(Call c, JSONObject r) {
        String[] types = types(c, PIL_TRADES, new String[]{Store.PIL_SALE}, new String[]{Store.PIL_PAYOUT}, new String[]{Store.PIL_RETURN});
        page(c, r, "tradeList", "dealNo", rows(c, types, t -> {
            JSONObject o = new JSONObject(true);
            o.put("amount", String.valueOf(t.amount));
            o.put("time", time("yyyy-MM-dd HH:mm:ss.S", t.time));
            o.put("dealNo", t.ref);
            o.put("dealtype", 1 + java.util.Arrays.asList(PIL_TRADES).indexOf(t.type));
            return o;
        }));
    }

    private static Store.Trade deal(Call c, String type) {
        String no = c.text("dealNo");
        for (Store.Trade t : c.store.trades) {
            if (t.type.equals(type) && no.equals(t.ref) && t.agencyCode.equals(c.agency().code)) return t;
        }
        throw new Refusal(NOT_FOUND, "Deal not found: " + no);
    }

    private void capital(Call c, JSONObject r) {
        String[] types = types(c, CAPITAL.keySet().toArray(new String[0]), new String[]{Store.TOPUP},
                new String[]{Store.WITHDRAW, Store.WITHDRAW_REFUND});
        page(c, r, "tradeList", "flowNumber", rows(c, types, t -> {
            Object[] k = CAPITAL.get(t.type);
            JSONObject o = new JSONObject(true);
            o.put("amount", t.amount);
            o.put("flowNumber", flowNumber(t));
            o.put("tradeTime", time("MM-dd HH:mm:ss", t.time));
            o.put("tradeType", k[0]);
            o.put("tradeTypeText", k[1]);
            o.put("symbol", k[2]);
            o.put("lotType", k[3]);
            return o;
        }));
    }

    /** Top-ups (16), withdrawals (17) and withdrawal refunds (15); status 2 = done. */
    private void topupWithdrawRecords(Call c, JSONObject r) {
        String[] types = types(c, TW_TRADES, new String[]{Store.TOPUP}, new String[]{Store.WITHDRAW, Store.WITHDRAW_REFUND});
        page(c, r, "tradeList", "flowNumber", rows(c, types, t -> {
            JSONObject o = new JSONObject(true);
            o.put("amount", String.valueOf(t.amount));
            o.put("status", 2);
            o.put("tradeType", CAPITAL.get(t.type)[0]);
            o.put("tradeTypeText", CAPITAL.get(t.type)[1]);
            o.put("tradeTime", time("MM-dd HH:mm", t.time));
            o.put("flowNumber", flowNumber(t));
            return o;
        }));
    }

    // ---- reports

    /**
     * Rows for the last recordCount days or months (the current one first) in which the agency
     * traded: one settlement row per period (tradeList), or one row per trading teller (dailyList).
     */
    private void periodic(Call c, JSONObject r, int field, String pattern, boolean perTeller) {
        Store.Agency a = c.agency();
        long oldest = Long.MAX_VALUE, from = 0;
        for (Store.Trade t : c.store.trades) if (t.agencyCode.equals(a.code)) oldest = Math.min(oldest, t.time);
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(Store.startOfDay(c.now));
        if (field == Calendar.MONTH) start.set(Calendar.DAY_OF_MONTH, 1);
        JSONArray list = new JSONArray();
        for (int n = recordCount(c); n > 0; n--, start.add(field, -1)) {
            from = start.getTimeInMillis();
            long to = after(from, field);
            if (!perTeller) {
                Map<String, Long> s = c.store.sums(a.code, null, from, to);
                if (any(s, TICKET_TRADES) || any(s, TW_TRADES)) list.add(settlement(a, s).fluentPut("tradeDate", time(pattern, from)));
                continue;
            }
            for (Store.Teller t : tellers(c)) {
                Map<String, Long> s = c.store.sums(a.code, t.code, from, to);
                if (any(s, TICKET_TRADES)) list.add(tellerRow(t, s, true).fluentPut("saleDate", time(pattern, from)));
            }
        }
        r.put(perTeller ? "dailyList" : "tradeList", list);
        r.put("isEnd", oldest >= from ? 1 : 0);
    }

    private void periodReport(Call c, JSONObject r) {
        long from = day(c, "beginDate"), to = after(day(c, "endDate"), Calendar.DAY_OF_MONTH);
        if (to <= from) throw new Refusal(BAD_REQUEST, "endDate is before beginDate");
        Map<String, Long> s = c.store.sums(c.agency().code, null, from, to);
        JSONArray list = new JSONArray();
        if (any(s, TICKET_TRADES) || any(s, TW_TRADES)) list.add(settlement(c.agency(), s).fluentPut("tradeDate", c.text("beginDate")));
        r.put("tradeList", list);
        r.put("isEnd", 1);
    }

    private void tellersToday(Call c, JSONObject r) {
        JSONArray list = new JSONArray();
        for (Store.Teller t : tellers(c)) {
            list.add(tellerRow(t, c.store.sums(t.agencyCode, t.code, Store.startOfDay(c.now), Long.MAX_VALUE), false));
        }
        r.put("dailyList", list);
        r.put("isEnd", 1);
    }

    /** A teller's sales, payouts or returns of one day by game. */
    private void tellerDetails(Call c, JSONObject r, String type) {
        Store.Teller teller = c.store.tellers.get(c.text("tellerCode"));
        if (teller == null || !teller.agencyCode.equals(c.agency().code)) throw new Refusal(NOT_FOUND, "Teller not found");
        long from = day(c, "date"), to = after(from, Calendar.DAY_OF_MONTH);
        Map<String, Long> byGame = new java.util.LinkedHashMap<>();
        for (Store.Trade t : c.store.trades) {
            if (teller.code.equals(t.tellerCode) && t.type.equals(type) && t.time >= from && t.time < to) {
                byGame.merge(t.game, t.amount, Long::sum);
            }
        }
        JSONArray list = new JSONArray();
        byGame.forEach((game, amount) -> list.add(new JSONObject(true).fluentPut("gameName", game)
                .fluentPut("amount", String.valueOf(amount))));
        r.put("details", list);
    }

    // ---- notices, sub-agents, football

    private void notices(Call c, JSONObject r) {
        List<Store.Notice> list = new ArrayList<>(c.store.notices);
        list.sort(Comparator.comparingLong((Store.Notice n) -> n.sendTime).thenComparingLong(n -> n.id).reversed());
        List<JSONObject> rows = new ArrayList<>();
        for (Store.Notice n : list) {
            rows.add(new JSONObject(true).fluentPut("notCode", String.valueOf(n.id)).fluentPut("title", n.title)
                    .fluentPut("sendTime", time(YMDHMS, n.sendTime)).fluentPut("isRead", n.readBy.contains(c.teller().code) ? 1 : 0));
        }
        page(c, r, "noteList", "notCode", rows);
    }

    /** A notice's text; reading it marks it read for the teller. */
    private void notice(Call c, JSONObject r) {
        String code = c.text("notCode");
        for (Store.Notice n : c.store.notices) {
            if (String.valueOf(n.id).equals(code)) {
                n.readBy.add(c.teller().code);
                r.put("title", n.title);
                r.put("sendTime", time(YMDHMS, n.sendTime));
                r.put("content", n.content);
                return;
            }
        }
        throw new Refusal(NOT_FOUND, "Notice not found");
    }

    /**
     * The agency's sub-agencies with their figures between beginDate and endDate, as integer strings
     * of whole currency units (the sub-agent screens show them as they come).
     */
    private void subAgents(Call c, JSONObject r) {
        Store.Agency a = c.agency();
        if (!a.code.equals(c.text("agencyCode"))) throw new Refusal(BAD_REQUEST, "Not your retailer code");
        long from = day(c, "beginDate"), to = after(day(c, "endDate"), Calendar.DAY_OF_MONTH);
        JSONArray list = new JSONArray();
        for (Store.Agency sub : c.store.agencies.values()) {
            if (!a.code.equals(sub.parent)) continue;
            JSONObject s = settlement(sub, c.store.sums(sub.code, null, from, to));
            JSONObject o = new JSONObject(true);
            o.put("agencyCode", sub.code);
            o.put("contactPhone", sub.phone);
            o.put("accountBalance", String.valueOf(sub.balance / 100));
            String[][] keys = {{"saleAmount", "sale"}, {"payoutAmount", "payout"}, {"cancelAmount", "returned"},
                    {"saleComm", "saleCommission"}, {"payoutComm", "payoutCommission"}, {"cancelComm", "cancelCommission"},
                    {"topupAmount", "topup"}, {"withdrawAmount", "withdraw"}};
            for (String[] k : keys) o.put(k[0], String.valueOf(s.getLongValue(k[1]) / 100));
            list.add(o);
        }
        r.put("agencyList", list);
    }

    /** Opens a sub-agency of the teller's agency under the next free code; a phone number serves one outlet. */
    private void newAgency(Call c, JSONObject r) {
        String phone = c.text("contactPhone");
        long code = 0;
        for (Store.Agency a : c.store.agencies.values()) {
            if (a.phone.equals(phone)) throw new Refusal(PHONE_TAKEN, "Phone number already registered");
            code = Math.max(code, Long.parseLong(a.code));
        }
        Store.Agency a = new Store.Agency();
        a.code = String.valueOf(code + 1);
        a.parent = c.agency().code;
        a.name = c.text("agencyName");
        a.contact = c.text("contactPerson");
        a.phone = phone;
        a.address = c.text("address");
        a.areaCode = c.body.getString("areaCode");
        a.storeTypeId = c.body.getIntValue("storeTypeId");
        c.store.agencies.put(a.code, a);
        r.put("agencyCode", a.code);
    }

    private void storeTypes(Call c, JSONObject r) {
        JSONArray list = new JSONArray();
        c.store.storeTypes.forEach((id, name) -> list.add(new JSONObject(true).fluentPut("storeTypeName", name)
                .fluentPut("storeTypeId", id)));
        r.put("storeTypeList", list);
    }

    /** Matches still open for betting, with win/draw/away odds. */
    private void footballMatches(Call c, JSONObject r) {
        if (!"FODDS".equals(c.text("game"))) throw new Refusal(NOT_FOUND, "Game not on sale: " + c.text("game"));
        JSONArray list = new JSONArray();
        for (Store.Match m : c.store.matches) {
            if (m.closeTime <= c.now) continue;
            JSONArray odds = new JSONArray();
            for (int o : m.odds) odds.add(o / 100.0);
            JSONObject o = new JSONObject(true);
            o.put("matchCode", m.code);
            o.put("matchSeq", m.seq);
            o.put("matchTime", m.time);
            o.put("closeTime", m.closeTime);
            o.put("competition", m.competition);
            o.put("homeTeam", m.home);
            o.put("awayTeam", m.away);
            o.put("winHCAP", m.hcap);
            o.put("subtypeOdds", new JSONArray().fluentAdd(new JSONObject().fluentPut("odds", odds)));
            list.add(o);
        }
        r.put("matchList", list);
    }

    // ---- management channel

    /** The terminal a management request names; it must be one the server numbered. */
    private static String terminal(Call c) {
        String code = c.text("terminalCode");
        if (!c.store.terminals.containsValue(code)) throw new Refusal(NOT_FOUND, "Unknown terminal " + code);
        if (c.cmd == 9003 || c.cmd == 9004) c.store.updates.put(code, c.cmd == 9004 ? 100 : c.body.getIntValue("moduleProgress"));
        return code;
    }

    /** The newest version; the terminal's own when no release is published. */
    private void verifyVersion(Call c, JSONObject r) {
        c.store.versions.put(terminal(c), c.text("terminalVersion"));
        Store.Release rel = c.store.release;
        if (rel == null) {
            r.put("versionNo", c.text("terminalVersion"));
            r.put("updateFlag", 0);
            return;
        }
        r.put("versionNo", rel.versionNo);
        r.put("updateFlag", rel.updateFlag);
        r.put("scheduleID", rel.scheduleID);
        r.put("url", rel.url);
        r.put("user", rel.user);
        r.put("password", rel.password);
    }

    /** The first log the operator asked of this terminal and that it has not yet reported on. */
    private void logQuery(Call c, JSONObject r) {
        String terminal = terminal(c);
        for (Store.LogRequest q : c.store.logRequests) {
            if (q.status != null || !q.terminalCode.equals(terminal) || c.store.logPort == 0) continue;
            r.put("rsyncIP", c.store.logHost);
            r.put("rsyncPort", c.store.logPort);
            r.put("rsyncDir", "/logs/" + q.reqSeq);
            r.put("rsyncUser", q.user);
            r.put("rsyncPassword", q.password);
            r.put("reqSeq", q.reqSeq);
            r.put("reqLogType", 1);
            r.put("reqParam", q.fileName);
            return;
        }
    }

    private void logCompleted(Call c, JSONObject r) {
        long seq = c.body.getLongValue("reqSeq");
        for (Store.LogRequest q : c.store.logRequests) {
            if (q.reqSeq == seq) {
                q.status = c.body.getIntValue("status");
                return;
            }
        }
        throw new Refusal(NOT_FOUND, "No log request " + seq);
    }
}
