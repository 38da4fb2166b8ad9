/*
 * Builds one LineInputParam per expectation, turns it into a BetLine through BetLineFactory, and
 * compares "betNum amount", or the exception's message, with the expected text. Mismatches are
 * collected instead of failing at once. Each test method then asserts the joined list is empty, so
 * one run lists every wrong case.
 */
package cls.taishan.gamebet.logic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.common.Game;
import cls.taishan.gamebet.common.PlayType;
import cls.taishan.gamebet.entity.BetLine;
import cls.taishan.gamebet.entity.LineInputParam;

/** Bet counts and amounts per play type, for lines as the sale pages write them (price 100, once). */
@RunWith(RobolectricTestRunner.class) // the play types read the app's strings
public class BetCountTest {
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in each.
     */
    private final List<String> wrong = new ArrayList<>();

    /** Expects "bets amount" for a line of the game's play type on places A (or the given places). */
    private void expect(String result, Game g, PlayType p, BetType t, String lines, PlayType... places) {
        LineInputParam l = new LineInputParam();
        // With no places given, the line is on place A only; the amount grows with the places, as
        // in "1 200" for one P3D bet on A and B.
        l.setPlayTypes(new ArrayList<>(places.length == 0 ? Arrays.asList(PlayType.A) : Arrays.asList(places)));
        l.setGame(g);
        l.setPlayType(p);
        l.setBetType(t);
        l.setUnitPrice(100);
        l.setBetPrice(100);
        l.setBetTimes(1);
        l.setRegion("H-");
        // The -1 limit keeps trailing empty parts, so "5|" still gives an empty second line; parts
        // past the fifth are not set.
        String[] s = lines.split("\\|", -1);
        l.setLine1(s[0]);
        if (s.length > 1) l.setLine2(s[1]);
        if (s.length > 2) l.setLine3(s[2]);
        if (s.length > 3) l.setLine4(s[3]);
        if (s.length > 4) l.setLine5(s[4]);
        String got;
        try {
            BetLine b = BetLineFactory.createInstance(l).getBetInfo();
            got = b.getBetNum() + " " + b.getAmount();
        } catch (Exception e) {
            got = e.getMessage();
        }
        // The entry names the case, what came back and what was expected.
        if (!got.equals(result)) wrong.add(g + " " + p + " " + t + " " + lines + ": " + got + ", not " + result);
    }

    @Test
    public void digitGames() {
        expect("1 100", Game.KOC5D, PlayType.P5D, BetType.DS, "1|2|3|4|5");
        // The lines multiply, and the expected count treats * as ten digits: 2×10×1×1×1 = 20 bets,
        // 2000 at 100 each.
        expect("20 2000", Game.KOC5D, PlayType.P5D, BetType.DS, "1,2|*|3|4|5");
        expect("1 200", Game.KOC5D, PlayType.P3D, BetType.DS, "1|2|3", PlayType.A, PlayType.B);
        // 3×2 = 6 bets on four places: 6×100×4 = 2400.
        expect("6 2400", Game.KOC5D, PlayType.P2D, BetType.DS, "1,2,3|4,5", PlayType.A, PlayType.B, PlayType.C, PlayType.D);
        // The FW range is counted inclusively: 100 to 250 is 151 numbers.
        expect("151 15100", Game.KOC5D, PlayType.P5D, BetType.FW, "00100|00250");
        // Four digits arranged over three places: 4×3×2 = 24.
        expect("24 2400", Game.KOC5D, PlayType.P3D, BetType.BH, "1,2,3,4");
        expect("3 300", Game.KOC5D, PlayType.P1DZX, BetType.DS, "1,3,5");
        expect("2 200", Game.KOC5D, PlayType.P1DSZ, BetType.SZDS, "1+2");
        expect("60 6000", Game.DDW, PlayType.DDW_4D, BetType.LK_YXFS, "1,2|3|*|4,5,6");
        expect("1 100", Game.DDW, PlayType.Q2, BetType.DS, "5|6");
        expect("16 1600", Game.DDW, PlayType.DDW_4D, BetType.FW, "0010|0025");
        expect("6 600", Game.DDW, PlayType.H2, BetType.BH, "1,2,3");
        expect("2 200", Game.NLA3D, PlayType.NLA3D_ZX3D, BetType.DS, "3+7|1|2");
        expect("4 400", Game.NLA3D, PlayType.NLA3D_ZX2D, BetType.DS, "1+2|3+4");
        expect("1 100", Game.NLA3D, PlayType.NLA3D_Z63D, BetType.DS, "1+2+3");
        assertEquals("", String.join("\n", wrong));
    }

    @Test
    public void ballGames() {
        // Five numbers, choosing three: C(5,3) = 10.
        expect("10 1000", Game.LUCKY5, PlayType.RX3, BetType.FS, "01,02,03,04,05");
        // Two numbers before the bar are fixed, and three more come from the six after it: C(6,3)
        // = 20.
        expect("20 2000", Game.LUCKY5, PlayType.RX5, BetType.DT, "01,02|03,04,05,06,07,08");
        expect("7 700", Game.Win6, PlayType.ZX, BetType.FS, "1,2,3,4,5,6,7");
        expect("5 500", Game.Win6, PlayType.ZX, BetType.DT, "1,2|3,4,5,6,7");
        // Eight numbers, choosing six: C(8,6) = 28.
        expect("28 2800", Game.KOC30X6, PlayType.ZX, BetType.FS, "1,2,3,4,5,6,7,8");
        expect("4 400", Game.CHOOSE5, PlayType.T45X5_3, BetType.FS, "1,2,3,4");
        expect("20 2000", Game.CHOOSE5, PlayType.T45X5_5, BetType.DT, "1,2|3,4,5,6,7,8");
        expect("10 1000", Game.FFS, PlayType.T55X6_4, BetType.DT, "03+17|01+02+04+05+06");
        expect("5 500", Game.T25X4, PlayType.T25X4ZX_4, BetType.FS, "01+02+03+04+05");
        expect("21 2100", Game.DAYWA39X5, PlayType.DAYWA39X5ZX_5, BetType.FS, "01+02+03+04+05+06+07");
        expect("3 300", Game.NCF, PlayType.l90x5P2, BetType.FS, "01,02,03");
        expect("89 8900", Game.NNCF_MON, PlayType.l90x5B1, BetType.DT, "05");
        expect("1 100", Game.BS90X5_A, PlayType.l90x5D3, BetType.DS, "01,02,03");
        expect("6 600", Game.NCF_NOON_MON, PlayType.l90x5BA, BetType.YXFS, "01+02|03+04+05");
        assertEquals("", String.join("\n", wrong));
    }

    @Test
    public void new3D() {
        expect("1 100", Game.NEW3D, PlayType.SINGLE, BetType.DS, "1|2|3");
        expect("1 100", Game.NEW3D, PlayType.BOX3, BetType.DS, "3|5");
        expect("6 600", Game.NEW3D, PlayType.COMPLEX3, BetType.FS, "1,2,10");
        expect("24 2400", Game.NEW3D, PlayType.BOX6, BetType.FS, "1,2,3,4");
        expect("3 300", Game.NEW3D, PlayType.GUESS_1D, BetType.FS, "1,2,10");
        expect("1 100", Game.NEW3D, PlayType.SUM, BetType.DS, "6");
        expect("2 200", Game.NEW3D, PlayType.P1DSZ, BetType.SZDS, "1+2");
        assertEquals("", String.join("\n", wrong));
    }

    @Test
    public void happy3() {
        expect("2 200", Game.Happy3, PlayType.K3_ZX, BetType.DS, "4,10");
        expect("1 100", Game.Happy3, PlayType.TRIPLE, BetType.DS, "3");
        // The expected count for * is six bets under TRIPLE, against one under TRIPLE_T.
        expect("6 600", Game.Happy3, PlayType.TRIPLE, BetType.DS, "*");
        expect("1 100", Game.Happy3, PlayType.TRIPLE_T, BetType.DS, "*");
        expect("2 200", Game.Happy3, PlayType.PairX, BetType.DS, "1,6");
        expect("1 100", Game.Happy3, PlayType.PairS, BetType.DS, "3|5");
        expect("4 400", Game.Happy3, PlayType.TypeABC, BetType.DS, "1,2,3,4");
        expect("10 1000", Game.Happy3, PlayType.TypeAB, BetType.DS, "1,2,3,4,5");
        assertEquals("", String.join("\n", wrong));
    }
}
