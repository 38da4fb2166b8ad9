package com.beldemex.general.terminal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.AppRun;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.standin.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.function.Consumer;

/**
 * Each family of number-game sale pages, from its home-menu entry: numbers picked in a play type,
 * the line in the cart at the amount its rule gives, the bet sold and the ticket printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class GameSaleTest {
    private AppRun run;
    private Store store;
    private ByteArrayOutputStream paper;

    @Before
    public void start() throws Exception {
        run = new AppRun();
        store = run.server.store();
        store.printControl = 0;
        paper = run.printer();
    }

    @After
    public void stop() {
        run.stop();
    }

    /** The sale screen of the home-menu entry, once the printer is connected and the draw shown. */
    private Activity game(String title) throws Exception {
        run.drawsOpenFor(20000);
        Activity main = run.entry(run.menu(AppRun.TELLER), title);
        AppRun.until("the printer", () -> BaseActivity.printerControl.isConnectedPrinter());
        AppRun.until("the draw on sale", () -> AppRun.shows(main).matches(".*Draw \\d+.*"));
        return main;
    }

    /** Taps the play type, picks on its page, confirms the amount and comes back with the line; gives the page's total. */
    private String line(Activity main, View playType, Consumer<SelectLotsActivity> pick) {
        playType.performClick();
        SelectLotsActivity page = (SelectLotsActivity) run.nextWhenStarted();
        pick.accept(page);
        AppRun.settle();
        String total = ((TextView) page.findViewById(R.id.totalAmount)).getText().toString();
        AppRun.click(page, R.id.betting);
        shadowOf(run.app).getLatestPopupWindow().getContentView().findViewById(R.id.key_ok).performClick();
        AppRun.click(page, R.id.betting);
        assertTrue(page.isFinishing());
        shadowOf(main).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), null);
        run.back();
        return total;
    }

    private static void tap(SelectLotsActivity page, String... tags) {
        for (String tag : tags) page.getCurrFragment().getView().findViewWithTag(tag).performClick();
    }

    /** The child of a row of buttons that shows the text. */
    private static View labelled(View row, String text) {
        ViewGroup g = (ViewGroup) row;
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        }
        throw new AssertionError(text + " is not in the row");
    }

    /** Sells the cart; gives the first betline the stand-in recorded, once the ticket is printed. */
    private JSONObject sell(Activity main, String game) {
        return sellAll(main, game).getJSONObject(0).getJSONArray("betlines").getJSONObject(0);
    }

    /** Sells the cart; gives the orders the stand-in recorded, once the ticket is printed. */
    private JSONArray sellAll(Activity main, String game) {
        int tickets = store.tickets.size();
        AppRun.click(main, R.id.main_betting);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        AppRun.until("the printed ticket", () -> store.tickets.size() > tickets && paper.toString().contains("Total Stake(GHS)"));
        Store.Ticket t = null;
        for (Store.Ticket x : store.tickets.values()) if (t == null || x.time >= t.time) t = x;
        assertEquals(game, t.game);
        assertTrue(paper.toString(), paper.toString().contains(t.ticketNo.substring(0, 7) + "-"));
        return t.orders;
    }

    /** Sells the cart; gives each recorded order's first betline as "subType codeStr lineAmount;". */
    private String soldLines(Activity main, String game) {
        StringBuilder lines = new StringBuilder();
        for (Object o : sellAll(main, game)) {
            JSONObject l = ((JSONObject) o).getJSONArray("betlines").getJSONObject(0);
            lines.append(l.getString("subType")).append(' ').append(l.getString("codeStr")).append(' ').append(l.getIntValue("lineAmount")).append(';');
        }
        return lines.toString();
    }

    @Test
    public void fiveD() throws Exception {
        Activity main = game("5D");
        // 3D straight on places A and B: one bet counted twice.
        assertEquals("2.00", line(main, labelled(main.findViewById(R.id.mainPlayType), "3D"), page -> {
            labelled(page.findViewById(R.id.playType), "B").performClick();
            tap(page, "0-1", "1-2", "2-3");
        }));
        JSONObject l = sell(main, "KOC5D");
        assertEquals("3D-AB", l.getString("subType"));
        assertEquals("123", l.getString("codeStr"));
        assertEquals(200, l.getIntValue("lineAmount"));
    }

    @Test
    public void dailyWins() throws Exception {
        Activity main = game("DailyWins");
        // First two places: 5 or 7, then 6.
        assertEquals("2.00", line(main, main.findViewById(R.id.ddw4), page -> tap(page, "0-5", "0-7", "1-6")));
        JSONObject l = sell(main, "KOCTTY");
        assertEquals("(5+7):6", l.getString("codeStr"));
        assertEquals(2, l.getIntValue("betNumber"));
    }

    @Test
    public void happy3() throws Exception {
        Activity main = game("K3");
        // The sum page: 10; the pairs page: 33 with a 5; three different numbers: 1, 2 and 3.
        assertEquals("1.00", line(main, main.findViewById(R.id.happy1), page -> tap(page, "0-7")));
        assertEquals("1.00", line(main, main.findViewById(R.id.happy4), page -> tap(page, "0-2", "1-4")));
        assertEquals("1.00", line(main, main.findViewById(R.id.happy3), page -> tap(page, "0-0", "0-1", "0-2")));
        assertEquals("ZX 10 100;2TS 3:5 100;3DS 1+2+3 100;", soldLines(main, "KOCK3"));
    }

    @Test
    public void happy3AnyLines() throws Exception {
        Activity main = game("K3");
        // Same: 222 and 555 with Any Triple beside them; three different numbers: Any Straight alone.
        assertEquals("3.00", line(main, main.findViewById(R.id.happy2), page -> {
            tap(page, "0-1", "0-4");
            page.getCurrFragment().getView().findViewById(R.id.bottom).performClick();
        }));
        assertEquals("1.00", line(main, main.findViewById(R.id.happy3),
                page -> page.getCurrFragment().getView().findViewById(R.id.bottom).performClick()));
        assertEquals("3TS 2+5 200;3TA * 100;3QA * 100;", soldLines(main, "KOCK3"));
    }

    @Test
    public void happy3QuickPick() throws Exception {
        Activity main = game("K3");
        // Three different numbers drawn by the machine: on a fresh page, and after a clear.
        assertEquals("1.00", line(main, main.findViewById(R.id.happy3), page -> AppRun.click(page, R.id.bottomLeftButton)));
        assertEquals("1.00", line(main, main.findViewById(R.id.happy3), page -> {
            tap(page, "0-0", "0-1", "0-2");
            AppRun.click(page, R.id.bottomLeftButton);
            AppRun.click(page, R.id.bottomLeftButton);
        }));
        String sold = soldLines(main, "KOCK3");
        assertTrue(sold, sold.matches("(3DS \\d\\+\\d\\+\\d 100;){2}"));
    }

    @Test
    public void happy3EditedFromTheCart() throws Exception {
        Activity main = game("K3");
        assertEquals("2.00", line(main, main.findViewById(R.id.happy2), page -> tap(page, "0-1", "0-4")));
        // The cart row opens the Same page with 222 and 555 picked; 666 added, the line is replaced.
        assertEquals("3.00", line(main, ((ViewGroup) main.findViewById(R.id.betList)).getChildAt(0), page -> {
            View balls = page.getCurrFragment().getView();
            assertTrue(balls.findViewWithTag("0-1").isSelected() && balls.findViewWithTag("0-4").isSelected());
            tap(page, "0-5");
        }));
        JSONObject l = sell(main, "KOCK3");
        assertEquals("3TS 2+5+6 300", l.getString("subType") + " " + l.getString("codeStr") + " " + l.getIntValue("lineAmount"));
    }

    @Test
    public void win6() throws Exception {
        Activity main = game("Win6+");
        assertEquals("7.00", line(main, main.findViewById(R.id.manual), page -> tap(page, "0-0", "0-1", "0-2", "0-3", "0-4", "0-5", "0-6")));
        assertEquals(7, sell(main, "40X6").getIntValue("betNumber"));
    }

    @Test
    public void super6Of30() throws Exception {
        Activity main = game("Super 6");
        assertEquals("1.00", line(main, main.findViewById(R.id.mark6manual), page -> tap(page, "0-0", "0-1", "0-2", "0-3", "0-4", "0-29")));
        assertEquals(1, sell(main, "T30X6").getIntValue("betNumber"));
    }

    @Test
    public void lotto45() throws Exception {
        Activity main = game("Lotto 45");
        assertEquals("4.00", line(main, main.findViewById(R.id.choose5_3), page -> tap(page, "0-1", "0-2", "0-3", "0-45")));
        JSONObject l = sell(main, "T45X5");
        assertEquals("1+2+3+45", l.getString("codeStr"));
        assertEquals(4, l.getIntValue("betNumber"));
    }

    @Test
    public void new3D() throws Exception {
        Activity main = game("New 3D");
        // Group 3 of three balls: any two of them make 6 pairs; big and small: 2 bets.
        assertEquals("6.00", line(main, main.findViewById(R.id.new3D2), page -> tap(page, "0-0", "0-1", "0-9")));
        assertEquals("2.00", line(main, main.findViewById(R.id.new3D6), page -> {
            AppRun.click(page, R.id.button1);
            AppRun.click(page, R.id.button2);
        }));
        JSONArray orders = sellAll(main, "TST3D");
        assertEquals(6, orders.getJSONObject(0).getIntValue("betNumber"));
        JSONObject bs = orders.getJSONObject(1).getJSONArray("betlines").getJSONObject(0);
        assertEquals("1DSZ 1+2 200", bs.getString("subType") + " " + bs.getString("codeStr") + " " + bs.getIntValue("lineAmount"));
    }

    @Test
    public void new3DEditedFromTheCart() throws Exception {
        Activity main = game("New 3D");
        assertEquals("1.00", line(main, main.findViewById(R.id.new3D0), page -> tap(page, "0-1", "1-2", "2-3")));
        // Opened again from the cart, a straight line keeps one ball a place: 4 takes the place of 3.
        assertEquals("1.00", line(main, ((ViewGroup) main.findViewById(R.id.betList)).getChildAt(0), page -> {
            assertTrue(page.getCurrFragment().getView().findViewWithTag("2-3").isSelected());
            tap(page, "2-4");
        }));
        JSONObject l = sell(main, "TST3D");
        assertEquals("ZX 235 100", l.getString("subType") + " " + l.getString("codeStr") + " " + l.getIntValue("lineAmount"));
    }

    @Test
    public void new3DSumTakesOneSum() throws Exception {
        Activity main = game("New 3D");
        // A sum line holds one sum: with the whole row picked there is nothing to bet; a single tapped sum is one bet.
        assertEquals("1.00", line(main, main.findViewById(R.id.new3D5), page -> {
            View all = page.getCurrFragment().getView().findViewById(R.id.allSelect);
            tap(page, "0-3");
            all.performClick();
            AppRun.settle();
            assertEquals("0.00", ((TextView) page.findViewById(R.id.totalAmount)).getText().toString());
            all.performClick();
            tap(page, "0-5");
        }));
        JSONObject l = sell(main, "TST3D");
        assertEquals("HZ 6 100", l.getString("subType") + " " + l.getString("codeStr") + " " + l.getIntValue("lineAmount"));
    }

    @Test
    public void ninetyOfFive() throws Exception {
        // The 5/90 page of every 5/90 game; the machine picks four numbers for Perm 3: four bets at 1.00 each.
        Activity main = game("Monday Special");
        assertEquals("4.00", line(main, main.findViewById(R.id.nlal90x5OP3), page -> AppRun.click(page, R.id.bottomLeftButton)));
        JSONObject l = sell(main, "N90X5_MON");
        assertEquals("RX3", l.getString("subType"));
        assertEquals(400, l.getIntValue("lineAmount"));
        // The region heads the line the server got ("H-18+54+68+77"); the ticket prints it once, centred (ESC a 1).
        assertTrue(l.getString("codeStr"), l.getString("codeStr").startsWith("H-"));
        assertTrue(paper.toString(), paper.toString().contains("\u001Ba\u0001" + l.getString("codeStr").replace('+', '-') + "\n"));
    }

    @Test
    public void typedNumbers() throws Exception {
        // The typed-number page of 55x6, Lotto 4/25 and DAYWA 5/39; the machine picks five numbers.
        Activity main = game("DAYWA 5/39");
        assertEquals("1.00", line(main, main.findViewById(R.id.l39x5P5), page -> AppRun.click(page, R.id.bottomLeftButton)));
        assertEquals(1, sell(main, "DAYWA39X5").getIntValue("betNumber"));
    }

    @Test
    public void typedNumbersCutBackToTheNeededFour() throws Exception {
        // Lotto 4/25: five numbers typed and counted, then the fifth deleted; four numbers make one straight line.
        Activity main = game("Lotto 4/25");
        assertEquals("1.00", line(main, main.findViewById(R.id.l25x4P4), page -> {
            tap(page, "0");
            View keys = shadowOf(run.app).getLatestPopupWindow().getContentView();
            for (char d : "0102030405".toCharArray()) {
                keys.findViewById(page.getResources().getIdentifier("key_" + d, "id", page.getPackageName())).performClick();
            }
            keys.findViewById(R.id.key_ok).performClick();
            tap(page, "4");
            keys.findViewById(R.id.key_del).performClick();
            keys.findViewById(R.id.key_ok).performClick();
        }));
        JSONObject l = sell(main, "T25X4");
        assertEquals("01+02+03+04 1", l.getString("codeStr") + " " + l.getIntValue("betNumber"));
        assertEquals("DS", l.getString("betType"));
    }

    @Test
    public void nla3D() throws Exception {
        Activity main = game("NLA 3D");
        // Straight: 3 or 7 first, then 1, then 2.
        assertEquals("2.00", line(main, main.findViewById(R.id.jn3DSingle), page -> {
            ViewGroup rows = page.getCurrFragment().getView().findViewById(R.id.single_con);
            String[] digits = {"37", "1", "2"};
            for (int r = 0; r < rows.getChildCount(); r++) {
                rows.getChildAt(r).findViewById(R.id.item_single_edit)
                        .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
                View keys = shadowOf(run.app).getLatestPopupWindow().getContentView();
                for (char d : digits[r].toCharArray()) {
                    keys.findViewById(page.getResources().getIdentifier("key_" + d, "id", page.getPackageName())).performClick();
                }
                keys.findViewById(R.id.key_ok).performClick();
            }
        }));
        JSONObject l = sell(main, "NLA3D");
        assertEquals("3+7:1:2", l.getString("codeStr"));
        assertEquals("ZX3D", l.getString("subType"));
    }

    @Test
    public void nla3DBoxTakesADigitAfterATouchBesideTheCells() throws Exception {
        Activity main = game("NLA 3D");
        // Box 6: 1 and 2 typed and the keypad closed; a touch on the grid beside the cells opens it on the last cell for the 3.
        assertEquals("1.00", line(main, main.findViewById(R.id.jn3DBox6), page -> {
            View grid = page.getCurrFragment().getView().findViewById(R.id.group_edit);
            AppRun.settle();
            ((ViewGroup) grid).getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            View keys = shadowOf(run.app).getLatestPopupWindow().getContentView();
            for (int key : new int[]{R.id.key_1, R.id.key_2, R.id.key_ok}) keys.findViewById(key).performClick();
            AppRun.settle();
            int[] at = new int[2];
            grid.getLocationInWindow(at);
            page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + grid.getWidth() - 2, at[1] + 2, 0));
            keys = shadowOf(run.app).getLatestPopupWindow().getContentView();
            for (int key : new int[]{R.id.key_3, R.id.key_ok}) keys.findViewById(key).performClick();
        }));
        JSONObject l = sell(main, "NLA3D");
        assertEquals("1+2+3", l.getString("codeStr"));
    }
}
