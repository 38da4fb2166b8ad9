// Stand-in for the lottery operator's backend server (not the real one): the bet count of a betting line by its game's rule.
package com.beldemex.general.terminal.standin;

/**
 * How many bets a betting line (2013) holds, worked out from its play type (subType), bet type and
 * numbers (codeStr) by the rule of its game; a line that breaks the rule is refused. Ball games
 * pick numbers 1..maxBall; the digit games (5D, DailyWins, NLA 3D) pick digits 0..9 per place;
 * New 3D numbers its ten balls 1..10; K3 (Happy3) picks dice faces 1..6 or their sums 3..18.
 */
final class BetRules {
    private BetRules() {
    }

    /** {bets, times each bet counts}: the 5D line counts once per place set A to D it names. */
    static int[] count(Store.Game g, String subType, String betType, String code) {
        try {
            switch (g.name) {
                case "KOC5D":
                    return fiveD(subType, betType, code);
                case "KOCTTY":
                    return new int[]{dailyWins(subType, betType, code), 1};
                case "TST3D":
                    return new int[]{new3D(subType, code), 1};
                case "NLA3D":
                    return new int[]{nla3D(subType, code), 1};
                case "KOCK3":
                    return new int[]{k3(subType, betType, code), 1};
                default:
                    return new int[]{balls(g, subType, betType, code), 1};
            }
        } catch (RuntimeException e) {
            if (e instanceof Commands.Refusal) throw e;
            throw bad(code);
        }
    }

    private static Commands.Refusal bad(String code) {
        return new Commands.Refusal(Commands.BAD_REQUEST, "Not a bet line: " + code);
    }

    private static void need(boolean rule, String code) {
        if (!rule) throw bad(code);
    }

    /** 5D play types 5D, 3D, 2D (places), 1DZX (one digit), 1DSZ and 1DSD (big/small, odd/even: 1 or 2 or both). */
    private static int[] fiveD(String subType, String betType, String code) {
        String[] st = subType.split("-");
        need(st.length == 2 && st[1].matches("A?B?C?D?") && !st[1].isEmpty(), subType);
        int places = st[0].charAt(0) - '0';
        int bets;
        if (st[0].equals("1DSZ") || st[0].equals("1DSD")) {
            need(code.matches("1|2|1\\+2"), code);
            bets = code.length() == 1 ? 1 : 2;
        } else {
            need(st[0].equals(places + "D") || st[0].equals("1DZX"), subType);
            bets = places == 1 && !betType.equals("BH") && !betType.equals("FW") ? digits(code, "\\+").length
                    : digitPlaces(betType, code, places, false);
        }
        return new int[]{bets, st[1].length()};
    }

    /** DailyWins: 4ZX (four places), Q3, QH3, H3 (three), Q2, QH2, H2 (two). */
    private static int dailyWins(String subType, String betType, String code) {
        int places = subType.equals("4ZX") ? 4 : subType.matches("Q3|QH3|H3") ? 3 : subType.matches("Q2|QH2|H2") ? 2 : 0;
        need(places > 0, subType);
        return digitPlaces(betType, code, places, true);
    }

    /**
     * Digits per place: DS one each, YXFS several ("(1+2)", "*" for all ten) multiplied, FW a range
     * "start:end" of whole numbers, BH any order of places digits out of the given ones. DailyWins
     * parts DS and BH digits by ":", 5D writes DS digits together and parts BH digits by "+".
     */
    private static int digitPlaces(String betType, String code, int places, boolean colons) {
        switch (betType) {
            case "FW": {
                String[] r = code.split(":");
                need(r.length == 2 && r[0].matches("\\d{" + places + "}") && r[1].matches("\\d{" + places + "}"), code);
                int n = Integer.parseInt(r[1]) - Integer.parseInt(r[0]) + 1;
                need(n > 0, code);
                return n;
            }
            case "BH": {
                int n = digits(code, colons ? ":" : "\\+").length;
                need(n >= places, code);
                return orders(n, places);
            }
            case "DS": {
                String[] d = colons ? code.split(":") : code.split("");
                need(d.length == places, code);
                for (String x : d) need(x.matches("\\d"), code);
                return 1;
            }
            case "YXFS": {
                String[] seats = code.split(":");
                need(seats.length == places, code);
                int n = 1;
                for (String seat : seats) {
                    n *= seat.equals("*") ? 10 : digits(seat.replaceAll("^\\((.*)\\)$", "$1"), "\\+").length;
                }
                return n;
            }
            default:
                throw bad(betType + " " + code);
        }
    }

    /** Different digits 0..9 split by sep. */
    private static String[] digits(String code, String sep) {
        String[] d = code.split(sep);
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (String x : d) need(x.matches("\\d") && seen.add(x), code);
        return d;
    }

    /** New 3D: ZX three balls; ZU3 a pair and a single "a:b", or balls of which any two make pairs; ZU6 three different balls in any of their six orders; R1D one ball each; HZ a sum; 1DSZ big (1), small (2) or both. */
    private static int new3D(String subType, String code) {
        switch (subType) {
            case "ZX":
                need(code.matches("(10|[1-9]){3}"), code);
                return 1;
            case "ZU3":
                if (code.contains(":")) {
                    String[] p = code.split(":");
                    need(p.length == 2 && p[0].matches("10|[1-9]") && p[1].matches("10|[1-9]") && !p[0].equals(p[1]), code);
                    return 1;
                }
                return orders(tens(code, 2), 2);
            case "ZU6":
                return orders(tens(code, 3), 3);
            case "R1D":
                return tens(code, 1);
            case "HZ":
                need(code.matches("\\d+") && Integer.parseInt(code) >= 1 && Integer.parseInt(code) <= 28, code);
                return 1;
            case "1DSZ":
                need(code.matches("1|2|1\\+2"), code);
                return code.length() == 1 ? 1 : 2;
            default:
                throw bad(subType);
        }
    }

    /** Different balls 1..10 joined by "+", at least min of them: how many. */
    private static int tens(String code, int min) {
        String[] p = code.split("\\+");
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (String x : p) need(x.matches("10|[1-9]") && seen.add(x), code);
        need(p.length >= min, code);
        return p.length;
    }

    /**
     * K3, bet type DS: ZX a sum, 3TS a triple and 2TA a pair per number picked; 3DS and 2DA any
     * three or two different faces of the picked; 2TS "pairs:singles" each pair with each single
     * of another face; 3TA any triple and 3QA any three different faces one bet on "*".
     */
    private static int k3(String subType, String betType, String code) {
        need(betType.equals("DS"), betType);
        switch (subType) {
            case "ZX":
                return dice(code, 3, 18).size();
            case "3TS":
            case "2TA":
                return dice(code, 1, 6).size();
            case "2TS": {
                String[] p = code.split(":");
                need(p.length == 2, code);
                int n = 0;
                for (int pair : dice(p[0], 1, 6)) for (int single : dice(p[1], 1, 6)) if (pair != single) n++;
                return n;
            }
            case "3TA":
            case "3QA":
                need(code.equals("*"), code);
                return 1;
            case "3DS":
            case "2DA": {
                return choose(dice(code, 1, 6).size(), subType.charAt(0) - '0');
            }
            default:
                throw bad(subType);
        }
    }

    /** Different numbers min..max joined by "+", or "*" for all of them. */
    private static java.util.Set<Integer> dice(String code, int min, int max) {
        java.util.Set<Integer> seen = new java.util.TreeSet<>();
        if (code.equals("*")) {
            for (int i = min; i <= max; i++) seen.add(i);
            return seen;
        }
        for (String x : code.split("\\+")) {
            need(x.matches("\\d{1,2}") && Integer.parseInt(x) >= min && Integer.parseInt(x) <= max && seen.add(Integer.parseInt(x)), code);
        }
        return seen;
    }

    /** NLA 3D: ZX3D and ZX2D digits per place multiplied; the box play types one group of digits. */
    private static int nla3D(String subType, String code) {
        if (subType.equals("ZX3D") || subType.equals("ZX2D")) {
            String[] seats = code.split(":");
            need(seats.length == (subType.equals("ZX3D") ? 3 : 2), code);
            int n = 1;
            for (String seat : seats) n *= digits(seat, "\\+").length;
            return n;
        }
        int size = subType.equals("Z63D") ? 3 : subType.equals("Z33D") || subType.equals("ZUX2D") ? 2 : 0;
        need(size > 0, subType);
        String[] d = code.split(subType.equals("Z33D") ? ":" : "\\+");
        need(d.length == size, code);
        digits(String.join("+", d), "\\+");
        return 1;
    }

    /**
     * Ball games: a bet is k different balls of 1..maxBall, k from the play type ("RX3", "T45X5_3",
     * "Q1") or the game's draw size ("ZX"). DS and FS: any k of the balls; DT "bankers<legs": every
     * banker with any k - bankers legs, or with any of the other balls when no legs are named; YXFS
     * "bankers<legs": each banker against each leg. "H-"/"T-" name the draw area.
     */
    private static int balls(Store.Game g, String subType, String betType, String code) {
        int k = subType.equals("ZX") ? g.balls : subType.charAt(subType.length() - 1) - '0';
        need(k >= 1 && k <= 9, subType);
        String[] parts = code.replaceFirst("^[HT]-", "").split("<", -1);
        need(parts.length <= 2, code);
        int[] n = new int[parts.length];
        java.util.Set<Integer> seen = new java.util.HashSet<>();
        for (int i = 0; i < parts.length; i++) {
            String[] p = parts[i].equals("*") ? new String[g.maxBall] : parts[i].split("\\+");
            for (int j = 0; j < p.length; j++) {
                int ball = p[j] == null ? j + 1 : Integer.parseInt(p[j]);
                need(ball >= 1 && ball <= g.maxBall && seen.add(ball), code);
            }
            n[i] = p.length;
        }
        switch (betType) {
            case "DS":
            case "FS":
                need(n.length == 1 && n[0] >= k, code);
                return choose(n[0], k);
            case "DT":
                need(n[0] < k, code);
                return n.length == 1 ? choose(g.maxBall - n[0], k - n[0]) : choose(n[1], k - n[0]);
            case "YXFS":
                need(n.length == 2, code);
                return n[0] * n[1];
            default:
                throw bad(betType + " " + code);
        }
    }

    private static int choose(int n, int k) {
        long c = 1;
        for (int i = 0; i < k; i++) c = c * (n - i) / (i + 1);
        return (int) c;
    }

    /** Orders of k out of n different things. */
    private static int orders(int n, int k) {
        int p = 1;
        for (int i = 0; i < k; i++) p *= n - i;
        return p;
    }
}
