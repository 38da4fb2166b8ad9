// Stand-in for the lottery operator's backend server (not the real one): its top-up, withdrawal and mobile money charge commands.
package com.beldemex.general.terminal.standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The top-up, withdrawal and mobile money charge commands, added to the command table. A top-up
 * moves money of the agency's wallet into its account, a withdrawal moves it back; a mobile money
 * charge adds to the account once the payer approves it on the phone, which the operator reports
 * after APPROVAL_MILLIS. The status queries 4106 and 4109 are the table's non-cash state query.
 */
class MoneyCommands {
    /** Refused: the amount is more than the money there is to move. */
    static final int INSUFFICIENT_BALANCE = 13001;
    /** How long a payer takes to approve a mobile money charge. */
    static final long APPROVAL_MILLIS = 4000;
    /** The mobile money operator answering approved charges. */
    private static final ScheduledExecutorService OPERATOR = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "mobile-money-operator");
        t.setDaemon(true);
        return t;
    });
    /** Bank branches by sort code. */
    private static final Map<String, String> BRANCHES = new HashMap<>();

    static {
        BRANCHES.put("010101", "Stand-in Bank, Accra Central");
        BRANCHES.put("010102", "Stand-in Bank, Osu");
        BRANCHES.put("020101", "Stand-in Savings, Kumasi Adum");
    }

    MoneyCommands(Commands commands) {
        commands.teller(4103, this::topup);
        commands.teller(4007, this::withdraw);
        commands.teller(4105, (c, r) -> charge(c, "mtn"));
        commands.teller(4108, (c, r) -> charge(c, "vodafone"));
        commands.teller(4107, this::charges);
        commands.teller(4104, this::branchName);
    }

    /** The amount of the request in minor units; it must be more than 0. */
    private static long amount(Commands.Call c) {
        long amount = c.body.getLongValue("amount");
        if (amount <= 0) throw new Commands.Refusal(Commands.BAD_REQUEST, "The amount must be greater than 0");
        return amount;
    }

    private void topup(Commands.Call c, JSONObject r) {
        Store.Agency a = c.agency();
        long amount = amount(c);
        if (amount > a.wallet) throw new Commands.Refusal(INSUFFICIENT_BALANCE, "Not enough money in the wallet");
        a.wallet -= amount;
        a.balance += amount;
        c.store.trade(c.teller(), Store.TOPUP, amount, c.now, "TP" + c.now, null);
    }

    private void withdraw(Commands.Call c, JSONObject r) {
        if (!c.teller().tradePwd.equalsIgnoreCase(c.text("password"))) {
            throw new Commands.Refusal(Commands.WRONG_PASSWORD, "Wrong transaction password");
        }
        Store.Agency a = c.agency();
        long amount = amount(c);
        if (amount > a.balance) throw new Commands.Refusal(INSUFFICIENT_BALANCE, "Not enough money in the account");
        a.balance -= amount;
        a.wallet += amount;
        c.store.trade(c.teller(), Store.WITHDRAW, amount, c.now, "WD" + c.now, null);
    }

    /**
     * A charge of a mobile money wallet, pending until the payer approves it; the operator declines
     * at once an account that is no wallet of the given kind.
     */
    private void charge(Commands.Call c, String channel) {
        String flowNo = c.text("reqFlowNo");
        for (Store.NonCash n : c.store.nonCash) {
            if (n.reqFlowNo.equals(flowNo)) throw new Commands.Refusal(Commands.BAD_REQUEST, "Duplicate reqFlowNo");
        }
        Store.NonCash n = new Store.NonCash();
        n.reqFlowNo = flowNo;
        n.agencyCode = c.agency().code;
        n.channel = channel;
        n.accountNo = c.text("accountNo");
        n.amount = amount(c);
        n.time = c.now;
        n.state = wallet(c.text("accountType"), n.accountNo) ? Store.PENDING : Store.FAILED;
        c.store.nonCash.add(n);
        if (n.state == Store.FAILED) return;
        Store store = c.store;
        Store.Teller teller = c.teller();
        Store.Agency a = c.agency();
        OPERATOR.schedule(() -> {
            synchronized (store) {
                n.state = Store.DONE;
                a.balance += n.amount;
                store.trade(teller, Store.TOPUP, n.amount, store.now(), n.reqFlowNo, null);
            }
        }, APPROVAL_MILLIS, TimeUnit.MILLISECONDS);
    }

    /** Whether the number is one the operator could hold a wallet under: a Ghana mobile number, an e-mail address, a party code. */
    private static boolean wallet(String type, String no) {
        switch (type) {
            case "MSISDN":
                return no.matches("(0|233)[25]\\d{8}");
            case "EMAIL":
                return no.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
            case "PARTY_CODE":
                return no.matches("\\d{4,12}");
            default:
                throw new Commands.Refusal(Commands.BAD_REQUEST, "Unknown accountType " + type);
        }
    }

    /** The agency's mobile money charges, newest first, a page at a time; status 0 done, 1 failed, 2 pending. */
    private void charges(Commands.Call c, JSONObject r) {
        List<Store.NonCash> list = new ArrayList<>();
        for (Store.NonCash n : c.store.nonCash) {
            if (!n.payout && n.agencyCode.equals(c.agency().code)) list.add(n);
        }
        list.sort(Comparator.comparingLong((Store.NonCash n) -> n.time).reversed());
        List<JSONObject> rows = new ArrayList<>();
        for (Store.NonCash n : list) {
            JSONObject o = new JSONObject(true);
            o.put("payChannel", n.channel.equals("mtn") ? "MTN Momo" : "Telecel Cash");
            o.put("accountNo", n.accountNo);
            o.put("tradeTime", Commands.time("yyyy-MM-dd HH:mm:ss", n.time));
            o.put("amount", n.amount);
            o.put("status", n.state);
            o.put("reqFlowNo", n.reqFlowNo);
            rows.add(o);
        }
        Commands.page(c, r, "dataList", "reqFlowNo", rows);
    }

    private void branchName(Commands.Call c, JSONObject r) {
        String code = c.text("branchCode");
        String name = BRANCHES.get(code);
        if (name == null) throw new Commands.Refusal(Commands.NOT_FOUND, "No branch with sort code " + code);
        r.put("branchName", name);
    }
}
