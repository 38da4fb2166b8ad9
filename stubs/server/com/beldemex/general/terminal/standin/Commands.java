// Stand-in for the lottery operator's backend server (not the real one): its command handlers.
package com.beldemex.general.terminal.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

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
    }

    /** Adds a command that needs no logged-in teller. */
    public void open(int cmd, Handler handler) {
        handlers.put(cmd, handler);
        open.add(cmd);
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
            if (handler == null) throw new Refusal(UNKNOWN_COMMAND, "Unknown transType " + call.cmd);
            if (!open.contains(call.cmd)) {
                Store.Session s = call.session;
                if (s == null || s.teller == null) throw new Refusal(TOKEN_INVALID, "Please log in");
                if (!s.token.equals(s.teller.token)) throw new Refusal(KICKED_OFF, "Logged in on another terminal");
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
        r.put("updateFlag", 0);
        r.put("download_url", "");
        r.put("download_user", "");
        r.put("download_passwd", "");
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
        String user = c.body.getString("userName");
        Store.Teller t = c.store.tellers.get(user == null ? v.agencyCode : user);
        if (t == null || !t.agencyCode.equals(v.agencyCode)) throw new Refusal(NOT_FOUND, "Teller not found");
        String password = c.store.randomText(6, true);
        t.loginPwd = Wire.md5(password);
        t.forceModify = 1;
        c.store.sendSms(v.phone, "Your new password is " + password);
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
        r.put("isShowHelp", 0);
    }

    private void currentIssue(Call c, JSONObject r) {
        String game = c.body.getString("game");
        boolean all = game == null || game.isEmpty() || "0".equals(game);
        if (!all && !c.store.games.containsKey(game)) throw new Refusal(NOT_FOUND, "Game not on sale: " + game);
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JSONArray list = new JSONArray();
        for (Store.Game g : c.store.games.values()) {
            if (!all && !g.name.equals(game)) continue;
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
}
