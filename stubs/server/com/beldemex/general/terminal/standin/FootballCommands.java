// Stand-in for the lottery operator's backend server (not the real one): its football betting command.
package com.beldemex.general.terminal.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Football betting (30004), added to the command table. A bet names open matches (mcode) with picks
 * per subtype (options counted from 1) and pass types "Nx1": each pass type makes a bet of every N
 * of the matches with one pick from each. The stake per bet is the price of KOCTTY, the game the
 * terminal files football under, and the sale is recorded under that game.
 */
class FootballCommands {
    /** The options of each subtype: win/draw/away, over/under, odd/even, yes/no, total goals, half/full time. */
    private static final Map<String, Integer> OPTIONS = new HashMap<>();

    static {
        String[] names = {"WIN", "OU", "OE", "YN", "TG", "HFT"};
        int[] sizes = {3, 2, 2, 2, 8, 9};
        for (int i = 0; i < names.length; i++) OPTIONS.put(names[i], sizes[i]);
    }

    FootballCommands(Commands commands) {
        commands.teller(30004, this::bet);
    }

    private void bet(Commands.Call c, JSONObject r) {
        Store s = c.store;
        if (!"FODDS".equals(c.text("game"))) throw new Commands.Refusal(Commands.NOT_FOUND, "Game not on sale: " + c.text("game"));
        JSONArray matches = c.body.getJSONArray("matches");
        if (matches == null || matches.isEmpty()) throw new Commands.Refusal(Commands.BAD_REQUEST, "matches is missing");
        if (c.body.getIntValue("matchCount") != matches.size()) throw new Commands.Refusal(Commands.BAD_REQUEST, "matchCount is wrong");
        // bets[n]: the bets of n matches, one pick from each
        long[] bets = new long[matches.size() + 1];
        bets[0] = 1;
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < matches.size(); i++) {
            JSONObject m = matches.getJSONObject(i);
            int code = m.getIntValue("mcode");
            if (!open(s, code, c.now)) throw new Commands.Refusal(Commands.NOT_FOUND, "Match " + code + " is not on sale");
            if (!seen.add(code)) throw new Commands.Refusal(Commands.BAD_REQUEST, "Match " + code + " is bet twice");
            int picks = 0;
            JSONArray opts = m.getJSONArray("opt");
            for (int j = 0; opts != null && j < opts.size(); j++) {
                Integer options = OPTIONS.get(opts.getJSONObject(j).getString("st"));
                if (options == null) throw new Commands.Refusal(Commands.BAD_REQUEST, "Unknown subtype " + opts.getJSONObject(j).getString("st"));
                Set<Integer> picked = new HashSet<>(opts.getJSONObject(j).getJSONArray("opt").toJavaList(Integer.class));
                for (int o : picked) {
                    if (o < 1 || o > options) throw new Commands.Refusal(Commands.BAD_REQUEST, "No option " + o + " in " + opts.getJSONObject(j).getString("st"));
                }
                picks += picked.size();
            }
            if (picks == 0) throw new Commands.Refusal(Commands.BAD_REQUEST, "No pick for match " + code);
            for (int k = i + 1; k > 0; k--) bets[k] += bets[k - 1] * picks;
        }
        JSONArray types = c.body.getJSONArray("bettype");
        if (types == null || types.isEmpty()) throw new Commands.Refusal(Commands.BAD_REQUEST, "Choose a pass type");
        long count = 0;
        for (String type : new HashSet<>(types.toJavaList(String.class))) {
            int n = type.matches("\\d+x1") ? Integer.parseInt(type.substring(0, type.length() - 2)) : 0;
            if (n < 1) throw new Commands.Refusal(Commands.BAD_REQUEST, "Unknown pass type " + type);
            if (n > matches.size()) throw new Commands.Refusal(Commands.BAD_REQUEST, type + " needs " + n + " matches");
            count += bets[n];
        }
        Store.Game g = s.games.get("KOCTTY");
        int times = c.body.getIntValue("betTimes");
        if (times < 1 || times > g.maxBetTimesPerLine) throw new Commands.Refusal(Commands.BAD_REQUEST, "The multiple must be 1 to " + g.maxBetTimesPerLine);
        if (c.body.getLongValue("betCount") != count) throw new Commands.Refusal(Commands.BAD_REQUEST, "betCount is wrong");
        long amount = count * times * g.singleAmount;
        if (c.body.getLongValue("amount") != amount) throw new Commands.Refusal(Commands.BAD_REQUEST, "Ticket amount is wrong");
        if (amount > s.maxAmount || amount < s.minAmount) throw new Commands.Refusal(Commands.BAD_REQUEST, "Ticket amount out of range");
        Store.Agency a = SaleCommands.pay(c, amount);
        Store.Trade trade = s.trade(c.teller(), Store.SALE, amount, c.now, s.randomText(19, true), g.name);
        s.footballBets.put(trade.ref, c.body);
        SaleCommands.sold(c, r, trade, a);
    }

    private static boolean open(Store s, int code, long now) {
        for (Store.Match m : s.matches) if (m.code == code) return m.closeTime > now;
        return false;
    }
}
