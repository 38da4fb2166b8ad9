// Stand-in for the lottery operator's backend server (not the real one): its payout commands (cash, bank, mobile money, instant tickets).
package com.beldemex.general.terminal.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The payout commands (cash, bank, mobile money, instant tickets), added to the command table.
 * A draw-game ticket wins by its pick-k lines (RX2, RX3 ...): a line's bets whose k numbers are
 * all among the issue's win numbers each pay the stake times the game's odds for k, which return
 * 60% of what a fair bet would. A prize is paid once, at an outlet in cash up to the outlet claim
 * limit, or to a wallet or a bank account at any amount, within payLimitDay days of the last draw.
 */
class PayoutCommands {
    static final int NOT_DRAWN = 12021, NO_WIN = 12022, PAID = 12023, CANCELLED = 12024, EXPIRED = 12025,
            OVER_OUTLET_LIMIT = 12028, DUPLICATE = 12031;
    /** The terminal type of tickets sold from lottery terminals; the check reply lists their winning orders. */
    static final int TERMINAL_TICKET = 6;
    /** Instant-ticket prize states: 1 paid now, 3 paid before, 4 too big for an outlet, 5 no win. */
    static final int PIL_WON = 1, PIL_CASHED = 3, PIL_BIG = 4, PIL_NO_WIN = 5;

    /** The command table, whose branch lookup (4104) names the bank branches. */
    private final Commands commands;
    /** Security codes of instant tickets already paid. */
    final Set<String> cashedInstant = new HashSet<>();

    PayoutCommands(Commands commands) {
        this.commands = commands;
        commands.teller(2015, this::check);
        commands.teller(2016, this::cash);
        commands.teller(2102, this::bank);
        commands.teller(2105, this::mobile);
        commands.teller(2106, this::wallet);
        commands.teller(2109, this::wallet);
        commands.teller(3001, this::instant);
    }

    /** A ticket as a claim sees it: its orders with what each won, and whether it may be paid. */
    static final class Claim {
        Store.Ticket ticket;
        final JSONArray orders = new JSONArray();
        boolean cancelled, paid, drawn = true;
        long prize, deadline;
    }

    /** The ticket the request names by its number or its short code, judged against its issues' win numbers. */
    static Claim claim(Commands.Call c) {
        String no = c.text("ticketNo");
        Claim k = new Claim();
        for (Store.Ticket t : c.store.tickets.values()) {
            if (no.equals(t.ticketNo) || no.equals(t.shortNo)) k.ticket = t;
        }
        if (k.ticket == null) throw new Commands.Refusal(Commands.NOT_FOUND, "Ticket not found");
        String ticketNo = k.ticket.ticketNo;
        Store.Game g = c.store.games.get(k.ticket.game);
        for (Store.Trade t : c.store.trades) {
            if (ticketNo.equals(t.ref) && t.type.equals(Store.RETURN)) k.cancelled = true;
            if (ticketNo.equals(t.ref) && t.type.equals(Store.PAYOUT)) k.paid = true;
        }
        for (Store.NonCash n : c.store.nonCash) {
            if (n.payout && ticketNo.equals(n.ticketNo) && n.state != Store.FAILED) k.paid = true;
        }
        for (int i = 0; i < k.ticket.orders.size(); i++) {
            JSONObject order = (JSONObject) k.ticket.orders.getJSONObject(i).clone();
            JSONArray lines = order.getJSONArray("betlines");
            order.put("gameCode", g.code);
            order.put("betString", new JSONObject(true).fluentPut("betlines", lines));
            Store.Issue issue = issue(c.store, g, order.getLongValue("issueNumber"));
            long win = 0;
            for (int n = Math.max(1, order.getIntValue("issueCount")); n > 0; n--) {
                if (issue.drawTime > c.now) {
                    k.drawn = false;
                    break;
                }
                String code = c.store.drawn(g, issue.drawTime, 1).get(0).drawCode;
                // The machine numbers after an NLA 5/90 draw's winning ones win nothing.
                Set<Integer> drawn = numbers(g.machine ? code.substring(0, 3 * g.balls - 1) : code);
                for (int l = 0; l < lines.size(); l++) win += prize(g, lines.getJSONObject(l), drawn);
                k.deadline = issue.drawTime + g.payLimitDay * 86400000L;
                if (n > 1) issue = c.store.currentIssue(g, issue.closeTime);
            }
            order.put("winAmount", win);
            k.prize += win;
            k.orders.add(order);
        }
        return k;
    }

    /** The issue a number names (yyyyMMdd and the draw of that day). */
    static Store.Issue issue(Store s, Store.Game g, long number) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set((int) (number / 10000000), (int) (number / 100000 % 100) - 1, (int) (number / 1000 % 100));
        return s.issue(g, day.getTimeInMillis(), (int) (number % 1000));
    }

    static Set<Integer> numbers(String text) {
        Set<Integer> set = new HashSet<>();
        for (String n : text.split("[^0-9]+")) if (!n.isEmpty()) set.add(Integer.parseInt(n));
        return set;
    }

    static long choose(int n, int k) {
        if (k < 0 || k > n) return 0;
        long r = 1;
        for (int i = 1; i <= k; i++) r = r * (n - k + i) / i;
        return r;
    }

    /** What one line won in one draw; bankers before a "<" must all be drawn. Plays other than pick-k win nothing. */
    static long prize(Store.Game g, JSONObject line, Set<Integer> drawn) {
        String sub = line.getString("subType");
        if (sub == null || !sub.matches("RX[1-9]")) return 0;
        int k = sub.charAt(2) - '0';
        String[] parts = line.getString("codeStr").split("<", 2);
        Set<Integer> bankers = parts.length == 2 ? numbers(parts[0]) : new HashSet<>();
        Set<Integer> legs = numbers(parts[parts.length - 1]);
        if (k > g.balls || !drawn.containsAll(bankers)) return 0;
        legs.retainAll(drawn);
        long bets = choose(legs.size(), k - bankers.size());
        long stake = line.getLongValue("lineAmount") / Math.max(1, line.getIntValue("betNumber"));
        return bets * stake * (choose(g.maxBall, k) * 60 / (choose(g.balls, k) * 100));
    }

    /** A claim that may be paid now; refuses any other. */
    static Claim payable(Commands.Call c) {
        Claim k = claim(c);
        if (k.cancelled) throw new Commands.Refusal(CANCELLED, "This ticket has been cancelled");
        if (k.paid) throw new Commands.Refusal(PAID, "This ticket has already been paid");
        if (!k.drawn) throw new Commands.Refusal(NOT_DRAWN, "The ticket's draw has not taken place yet");
        if (k.prize == 0) throw new Commands.Refusal(NO_WIN, "This ticket did not win");
        if (c.now > k.deadline) throw new Commands.Refusal(EXPIRED, "The time to claim this prize is over");
        return k;
    }

    private void check(Commands.Call c, JSONObject r) {
        Claim k = claim(c);
        if (!k.cancelled && !k.paid) {
            if (!k.drawn) throw new Commands.Refusal(NOT_DRAWN, "The ticket's draw has not taken place yet");
            if (k.prize > 0 && c.now > k.deadline) throw new Commands.Refusal(EXPIRED, "The time to claim this prize is over");
        }
        r.put("ticketNo", k.ticket.ticketNo);
        r.put("isCancel", k.cancelled ? 1 : 0);
        r.put("isPayed", k.paid ? 1 : 0);
        r.put("isWin", k.prize > 0 ? 1 : 0);
        r.put("amountBeforeTax", k.prize);
        r.put("terminalType", TERMINAL_TICKET);
        r.put("orders", k.orders);
    }

    /** Pays a prize in cash at the outlet, up to its claim limit; the operator credits the outlet's account. */
    private void cash(Commands.Call c, JSONObject r) {
        Claim k = payable(c);
        if (k.prize > c.store.outletClaimLimit) {
            throw new Commands.Refusal(OVER_OUTLET_LIMIT, "The prize is over the outlet claim limit");
        }
        Store.Trade t = c.store.trade(c.teller(), Store.PAYOUT, k.prize, c.now, k.ticket.ticketNo, k.ticket.game);
        c.agency().balance += k.prize;
        k.ticket.winAmount = k.prize;
        r.put("amountBeforeTax", k.prize);
        r.put("terminalCode", c.session.msnPrefix);
        r.put("reqFn", String.format("PF%022d", t.id));
    }

    /** Records a payout of a prize to a wallet or a bank account. */
    private static Store.NonCash nonCash(Commands.Call c, String reqFlowNo, String channel, String account, String title, int state) {
        Claim k = payable(c);
        for (Store.NonCash n : c.store.nonCash) {
            if (n.reqFlowNo.equals(reqFlowNo)) throw new Commands.Refusal(DUPLICATE, "Duplicate request " + reqFlowNo);
        }
        Store.NonCash n = new Store.NonCash();
        n.reqFlowNo = reqFlowNo;
        n.agencyCode = c.agency().code;
        n.payout = true;
        n.channel = channel;
        n.accountNo = account;
        n.accountTitle = title;
        n.ticketNo = k.ticket.ticketNo;
        n.amount = k.prize;
        n.time = c.now;
        n.state = state;
        c.store.nonCash.add(n);
        k.ticket.winAmount = k.prize;
        return n;
    }

    private static String phone(Commands.Call c, String key) {
        String phone = c.text(key);
        if (!phone.matches("0[0-9]{9}")) throw new Commands.Refusal(Commands.BAD_REQUEST, "Not a mobile number: " + phone);
        return phone;
    }

    /** To an MTN (2106) or Telecel (2109) wallet; the wallet is credited at once. */
    private void wallet(Commands.Call c, JSONObject r) {
        String type = c.text("accountType");
        String account = type.equals("MSISDN") ? phone(c, "accountNo") : c.text("accountNo");
        if (type.equals("EMAIL") && !account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Commands.Refusal(Commands.BAD_REQUEST, "Not an email address: " + account);
        }
        nonCash(c, c.text("reqFlowNo"), c.cmd == 2106 ? "mtn" : "vodafone", account, null, Store.DONE);
    }

    /** To the wallet of a phone number on one of the networks, for a winner who showed an ID. */
    private void mobile(Commands.Call c, JSONObject r) {
        String network = c.text("phoneNetwork");
        if (!network.equals("MTN") && !network.equals("Vodafone") && !network.equals("AirtelTigo")) {
            throw new Commands.Refusal(Commands.BAD_REQUEST, "Unknown network " + network);
        }
        String title = c.text("surName") + " " + c.text("firstName");
        c.text("idType");
        c.text("idNumber");
        nonCash(c, c.store.randomText(32, false), network.toLowerCase(), phone(c, "phoneNumber"), title, Store.DONE);
    }

    /** To a bank account; the bank credits it later, so the payout stays pending. */
    private void bank(Commands.Call c, JSONObject r) {
        JSONObject branch = commands.run(new Commands.Call(4104, new JSONObject().fluentPut("branchCode", c.text("bankBranchCode")),
                c.store, c.session));
        if (branch.getIntValue("responseCode") != Commands.OK || !c.text("bankName").equals(branch.getString("branchName"))) {
            throw new Commands.Refusal(Commands.NOT_FOUND, "Unknown bank branch");
        }
        String account = c.text("bankAccount");
        if (!account.matches("[0-9]{6,16}")) throw new Commands.Refusal(Commands.BAD_REQUEST, "Not a bank account number: " + account);
        nonCash(c, c.store.randomText(32, false), "bank", account, c.text("bankTitle"), Store.PENDING);
    }

    /**
     * Instant tickets by their 41-character codes: scheme (5), batch (5), pack (7), ticket (3) and
     * a security code whose last two digits are the prize in whole cedis (00 no win). Prizes up to
     * the outlet claim limit are paid together as one instant-ticket payout deal.
     */
    private void instant(Commands.Call c, JSONObject r) {
        JSONArray codes = c.body.getJSONArray("securityCodeList");
        if (codes == null || codes.isEmpty()) throw new Commands.Refusal(Commands.BAD_REQUEST, "securityCodeList is missing");
        List<JSONObject> rows = new ArrayList<>();
        Set<String> paying = new HashSet<>();
        long total = 0;
        int won = 0;
        for (int i = 0; i < codes.size(); i++) {
            String code = codes.getJSONObject(i).getString("securityCode");
            if (code == null || !code.trim().matches("[0-9A-Za-z]{41}")) throw new Commands.Refusal(Commands.BAD_REQUEST, "Not a ticket code: " + code);
            code = code.trim();
            String last = code.substring(39);
            long prize = last.matches("[0-9]{2}") ? Long.parseLong(last) * 100 : 0;
            int status = prize == 0 ? PIL_NO_WIN : cashedInstant.contains(code) || paying.contains(code) ? PIL_CASHED
                    : prize > c.store.outletClaimLimit ? PIL_BIG : PIL_WON;
            if (status == PIL_WON) {
                paying.add(code);
                total += prize;
                won++;
            }
            rows.add(new JSONObject(true).fluentPut("ticketCode", code.substring(0, 20)).fluentPut("payStatus", status)
                    .fluentPut("amount", status == PIL_WON ? prize : 0));
        }
        if (won > 0) {
            cashedInstant.addAll(paying);
            JSONArray lines = new JSONArray();
            for (JSONObject row : rows) {
                lines.add(new JSONObject(true).fluentPut("tagNo", row.getString("ticketCode")).fluentPut("payStatus", row.get("payStatus"))
                        .fluentPut("amount", row.get("amount")));
            }
            Store.Trade t = c.store.trade(c.teller(), Store.PIL_PAYOUT, total, c.now, null, null);
            t.ref = String.format("DX%08d", t.id);
            t.lines = lines;
            c.agency().balance += total;
        }
        r.put("winningList", new JSONArray(new ArrayList<Object>(rows)));
        r.put("winTickets", won);
        r.put("winAmount", total);
    }
}
