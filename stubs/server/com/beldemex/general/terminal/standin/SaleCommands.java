// Stand-in for the lottery operator's backend server (not the real one): its selling, reprint and ticket SMS commands.
package com.beldemex.general.terminal.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The selling (draw-game and instant tickets), reprint and ticket SMS commands, added to the
 * command table. A teller may reprint only the last ticket they sold, unless it was cancelled.
 */
class SaleCommands {
    static final int INSUFFICIENT_BALANCE = 13001;
    private static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";

    /** Instant tickets sold, by ticket number: the order as the sale replied it. */
    private final Map<String, JSONObject> instantSold = new HashMap<>();
    /** How often each ticket was reprinted. */
    private final Map<String, Integer> reprints = new HashMap<>();

    SaleCommands(Commands commands) {
        commands.teller(2013, this::bet);
        commands.teller(2019, this::reprintCheck);
        commands.teller(2014, this::reprint);
        commands.teller(2112, this::instantSale);
        commands.teller(2113, this::sendSms);
    }

    /**
     * Sells a draw-game ticket: every order must name a game on sale and its open issue, every
     * line must be priced by the game's single amount and be within its limits, and the ticket
     * within the per-game and terminal limits; the agency pays from its balance and credit.
     */
    private void bet(Commands.Call c, JSONObject r) {
        Store s = c.store;
        JSONArray orders = c.body.getJSONArray("orders");
        if (orders == null || orders.isEmpty()) throw new Commands.Refusal(Commands.BAD_REQUEST, "orders is missing");
        long total = 0;
        int lines = 0;
        Map<String, Long> perGame = new HashMap<>();
        Map<String, Integer> linesPerGame = new HashMap<>();
        JSONArray replied = new JSONArray();
        for (int i = 0; i < orders.size(); i++) {
            JSONObject o = orders.getJSONObject(i);
            Store.Game g = s.games.get(o.getString("game"));
            if (g == null || !g.draws) throw new Commands.Refusal(Commands.NOT_FOUND, "Game not on sale: " + o.getString("game"));
            Store.Issue issue = s.currentIssue(g, c.now);
            if (o.getLongValue("issueNumber") != issue.number) {
                throw new Commands.Refusal(Commands.BAD_REQUEST, "Draw " + o.getLongValue("issueNumber") + " is closed for sale");
            }
            int issues = o.getIntValue("issueCount");
            if (issues < 1 || issues > g.maxIssueCount) throw new Commands.Refusal(Commands.BAD_REQUEST, "Draws must be 1 to " + g.maxIssueCount);
            JSONArray betlines = o.getJSONArray("betlines");
            if (betlines == null || betlines.isEmpty()) throw new Commands.Refusal(Commands.BAD_REQUEST, "betlines is missing");
            long amount = 0;
            for (int j = 0; j < betlines.size(); j++) amount += line(g, betlines.getJSONObject(j));
            if (o.getLongValue("amount") != amount * issues) throw new Commands.Refusal(Commands.BAD_REQUEST, "Order amount is wrong");
            total += amount * issues;
            lines += betlines.size();
            perGame.merge(g.name, amount * issues, Long::sum);
            linesPerGame.merge(g.name, betlines.size(), Integer::sum);
            replied.add(new JSONObject(true).fluentPut("game", g.name).fluentPut("issueNumber", issue.number)
                    .fluentPut("issueCount", issues).fluentPut("issueDrawTime", Commands.time(YMDHMS, issue.drawTime)));
        }
        if (c.body.getLongValue("amount") != total) throw new Commands.Refusal(Commands.BAD_REQUEST, "Ticket amount is wrong");
        if (lines > s.maxLines) throw new Commands.Refusal(Commands.BAD_REQUEST, "At most " + s.maxLines + " lines a ticket");
        if (total > s.maxAmount || total < s.minAmount) throw new Commands.Refusal(Commands.BAD_REQUEST, "Ticket amount out of range");
        for (Map.Entry<String, Long> e : perGame.entrySet()) {
            Store.Game g = s.games.get(e.getKey());
            if (e.getValue() < g.minPerTicket || e.getValue() > g.maxPerTicket) {
                throw new Commands.Refusal(Commands.BAD_REQUEST, g.title + " amount out of range");
            }
            if (linesPerGame.get(g.name) > g.maxLinesPerTicket) {
                throw new Commands.Refusal(Commands.BAD_REQUEST, "At most " + g.maxLinesPerTicket + " lines of " + g.title);
            }
        }
        Store.Agency a = pay(c, total);

        Store.Ticket t = new Store.Ticket();
        t.ticketNo = s.randomText(19, true);
        t.shortNo = s.randomText(8, true);
        t.agencyCode = a.code;
        t.tellerCode = c.teller().code;
        t.game = replied.getJSONObject(0).getString("game");
        t.issueNumber = replied.getJSONObject(0).getLongValue("issueNumber");
        t.amount = total;
        t.time = c.now;
        t.orders = orders;
        s.tickets.put(t.ticketNo, t);
        Store.Trade trade = s.trade(c.teller(), Store.SALE, total, c.now, t.ticketNo, t.game);
        sold(c, r, trade, a);
        r.put("orders", replied);
    }

    /**
     * A line's amount per draw; refused unless its bets are the count by its game's rule and its
     * amount the game's price times its bets, the times each counts and its times.
     */
    private static long line(Store.Game g, JSONObject l) {
        int bets = l.getIntValue("betNumber"), times = l.getIntValue("betTimes");
        if (bets < 1 || times < 1 || times > g.maxBetTimesPerLine) {
            throw new Commands.Refusal(Commands.BAD_REQUEST, "Bets and times of a line must be 1 to " + g.maxBetTimesPerLine);
        }
        int[] rule = BetRules.count(g, String.valueOf(l.getString("subType")), String.valueOf(l.getString("betType")),
                String.valueOf(l.getString("codeStr")));
        if (bets != rule[0]) throw new Commands.Refusal(Commands.BAD_REQUEST, "The line holds " + rule[0] + " bets");
        long amount = g.singleAmount * bets * rule[1] * times;
        if (l.getLongValue("lineAmount") != amount) throw new Commands.Refusal(Commands.BAD_REQUEST, "Line amount is wrong");
        return amount;
    }

    /** Takes the amount from the agency's balance, which may go down to minus its credit limit. */
    static Store.Agency pay(Commands.Call c, long amount) {
        Store.Agency a = c.agency();
        if (a.available() < amount) throw new Commands.Refusal(INSUFFICIENT_BALANCE, "Insufficient account balance");
        a.balance -= amount;
        return a;
    }

    /** The fields a sale and a reprint reply share: the ticket's trade and the agency's money. */
    static void sold(Commands.Call c, JSONObject r, Store.Trade trade, Store.Agency a) {
        r.put("ticketNo", trade.ref);
        r.put("reqFn", String.valueOf(trade.id));
        r.put("tradeTime", Commands.time(YMDHMS, trade.time));
        r.put("amount", trade.amount);
        r.put("terminalCode", c.store.terminal(c.session.device));
        r.put("flowNumber", (int) trade.id);
        r.put("availableCredit", a.available());
        r.put("accountBalance", a.balance);
        r.put("marginalCreditLimit", a.creditLimit);
        r.put("saleAmount", c.store.sum(a.code, Store.SALE, Store.startOfDay(c.now)) - c.store.sum(a.code, Store.RETURN, Store.startOfDay(c.now)));
    }

    /** The teller's last sale, a draw-game or an instant ticket; refused when there is none. */
    private Store.Trade lastSale(Commands.Call c) {
        Store.Trade last = null;
        for (Store.Trade t : c.store.trades) {
            if (t.type.equals(Store.SALE) && c.teller().code.equals(t.tellerCode)
                    && (c.store.tickets.containsKey(t.ref) || instantSold.containsKey(t.ref))
                    && (last == null || t.time >= last.time)) {
                last = t;
            }
        }
        if (last == null) throw new Commands.Refusal(Commands.NOT_FOUND, "No ticket to reprint");
        for (Store.Trade t : c.store.trades) {
            if (t.type.equals(Store.RETURN) && last.ref.equals(t.ref)) throw new Commands.Refusal(Commands.BAD_REQUEST, "The last ticket was cancelled");
        }
        return last;
    }

    /** What the last ticket holds, for the terminal to confirm before it reprints it. */
    private void reprintCheck(Commands.Call c, JSONObject r) {
        Store.Trade last = lastSale(c);
        r.put("schemeFn", String.valueOf(last.id));
        r.put("ticketNo", last.ref);
        JSONArray orders = new JSONArray();
        Store.Ticket t = c.store.tickets.get(last.ref);
        if (t == null) {
            orders.add(instantSold.get(last.ref));
        } else {
            for (int i = 0; i < t.orders.size(); i++) {
                JSONObject o = t.orders.getJSONObject(i);
                Store.Game g = c.store.games.get(o.getString("game"));
                long first = o.getLongValue("issueNumber");
                Store.Issue issue = issueAfter(c.store, g, first, 0);
                orders.add(new JSONObject(true).fluentPut("gameName", g.title).fluentPut("game", g.name)
                        .fluentPut("gameCode", g.code).fluentPut("amount", o.getLongValue("amount"))
                        .fluentPut("startIssueNumber", first)
                        .fluentPut("lastIssueNumber", issueAfter(c.store, g, first, o.getIntValue("issueCount") - 1).number)
                        .fluentPut("issueCount", o.getIntValue("issueCount"))
                        .fluentPut("issueDrawTime", Commands.time(YMDHMS, issue.drawTime))
                        .fluentPut("betString", new JSONObject().fluentPut("betlines", o.getJSONArray("betlines"))));
            }
        }
        r.put("orders", orders);
    }

    /** The issue k draws after the given one (k = 0: that issue). */
    private static Store.Issue issueAfter(Store s, Store.Game g, long number, int k) {
        long day;
        try {
            day = new java.text.SimpleDateFormat("yyyyMMdd").parse(String.valueOf(number / 1000)).getTime();
        } catch (java.text.ParseException e) {
            throw new Commands.Refusal(Commands.NOT_FOUND, "Unknown draw " + number);
        }
        int n = (int) (number % 1000) + k;
        for (; n > s.draws(g); n -= s.draws(g)) day = Store.startOfDay(day + 36 * 3600000L);
        return s.issue(g, day, n);
    }

    /** Reprints the ticket the check named, as long as it is still the teller's last one. */
    private void reprint(Commands.Call c, JSONObject r) {
        Store.Trade last = lastSale(c);
        if (!last.ref.equals(c.text("ticketNo")) || !String.valueOf(last.id).equals(c.text("schemeFn"))) {
            throw new Commands.Refusal(Commands.BAD_REQUEST, "Only the last ticket can be reprinted");
        }
        sold(c, r, last, c.agency());
        r.put("reprintCount", reprints.merge(last.ref, 1, Integer::sum));
    }

    /** Sells one instant ticket of the stock the terminal was shown, at the game's price. */
    private void instantSale(Commands.Call c, JSONObject r) {
        JSONArray orders = c.body.getJSONArray("orders");
        if (orders == null || orders.size() != 1) throw new Commands.Refusal(Commands.BAD_REQUEST, "One ticket a sale");
        JSONObject o = orders.getJSONObject(0);
        Store.Game g = c.store.games.get(o.getString("game"));
        if (g == null || g.draws) throw new Commands.Refusal(Commands.NOT_FOUND, "Not an instant game: " + o.getString("game"));
        String code = o.getString("ticketCode");
        java.util.List<String> stock = c.store.billingStock.get(g.name);
        if (stock == null || !stock.contains(code)) throw new Commands.Refusal(Commands.NOT_FOUND, "Ticket not in stock: " + code);
        if (c.body.getLongValue("amount") != g.singleAmount) throw new Commands.Refusal(Commands.BAD_REQUEST, "The ticket costs " + g.singleAmount);
        Store.Agency a = pay(c, g.singleAmount);
        stock.remove(code);
        Store.Trade trade = c.store.trade(c.teller(), Store.SALE, g.singleAmount, c.now, c.store.randomText(19, true), g.name);
        JSONObject sold = new JSONObject(true).fluentPut("game", g.name).fluentPut("ticketCode", code)
                .fluentPut("batchNo", code.substring(0, code.length() - 4)).fluentPut("ticketInfo", scratchArea(c.store));
        instantSold.put(trade.ref, sold);
        sold(c, r, trade, a);
        r.put("orders", new JSONArray().fluentAdd(sold));
    }

    /** The hidden play area of an instant ticket: lucky and own numbers with prizes, and a multiplier. */
    private static JSONObject scratchArea(Store s) {
        String[] prizes = {"10", "20", "40", "100", "200", "1000", "5000", "20000"};
        JSONArray lucky = new JSONArray(), mine = new JSONArray(), content = new JSONArray();
        for (int i = 0; i < 2; i++) lucky.add(s.randomText(1, true));
        for (int i = 0; i < 8; i++) mine.add(new JSONArray().fluentAdd(s.randomText(1, true)).fluentAdd(prizes[digit(s) % 8]));
        for (int i = 0; i < 9; i++) content.add(new JSONArray().fluentAdd(prizes[digit(s) % 8]));
        return new JSONObject(true).fluentPut("times", new String[]{"1", "2", "4", "10"}[digit(s) % 4])
                .fluentPut("lucky_content", lucky).fluentPut("my_content", mine).fluentPut("content", content);
    }

    private static int digit(Store s) {
        return Integer.parseInt(s.randomText(1, true));
    }

    /** Texts a ticket's details to the customer, who then shows as the ticket's SMS receiver. */
    private void sendSms(Commands.Call c, JSONObject r) {
        Store.Ticket t = c.store.tickets.get(c.text("ticketNo"));
        if (t == null || !t.agencyCode.equals(c.agency().code)) throw new Commands.Refusal(Commands.NOT_FOUND, "Ticket not found");
        String phone = c.text("phone");
        if (!phone.matches("0\\d{8,}")) throw new Commands.Refusal(Commands.BAD_REQUEST, "Not a phone number: " + phone);
        int type = c.body.getIntValue("sendType");
        if (type != 1 && type != 2) throw new Commands.Refusal(Commands.BAD_REQUEST, "Unknown sendType " + type);
        t.phone = phone;
        c.store.sendSms(phone, "Ticket " + t.ticketNo + ": " + c.store.games.get(t.game).title + " draw " + t.issueNumber
                + ", stake " + t.amount / 100 + "." + String.format("%02d", t.amount % 100) + " GHS");
    }
}
