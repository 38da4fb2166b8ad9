package com.beldemex.general.terminal.activity;

import static com.beldemex.general.terminal.AppRun.click;
import static com.beldemex.general.terminal.AppRun.shows;
import static com.beldemex.general.terminal.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The football sale screen: picking matches on the quick and the manual screens, the multiple and the pass types. */
@RunWith(RobolectricTestRunner.class)
public class FootballTest {
    private AppRun run;
    /**
     * The football sale screen that the pickers return to and that the Bet button works on.
     */
    private Activity sale;

    @Before
    public void start() throws Exception {
        run = new AppRun();
        sale = run.entry(run.menu(AppRun.TELLER), "Football");
    }

    @After
    public void stop() {
        run.stop();
    }

    /**
     * Only for buttons that start an activity; the started one is returned.
     */
    private Activity tap(int id) {
        click(sale, id);
        return run.nextWhenStarted();
    }

    /** The football screen has finished: the sale screen gets its result. */
    private void backToSale(Activity from) {
        assertTrue(from.isFinishing());
        // The sale screen started the picker for a result, so that intent is paired with the
        // picker's result code and data; the wait after it lets the cart update.
        shadowOf(sale).receiveResult(shadowOf(sale).getNextStartedActivityForResult().intent,
                shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        AppRun.later(100);
    }

    /** The day of the week, 1 (Sunday) to 7, days ahead of today. */
    private static int weekday(int ahead) {
        // Calendar.add rolls over month and year ends, so if today is Saturday (7), ahead 1 gives
        // Sunday (1).
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, ahead);
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /** On the quick screen: the matches of the day ahead, then a search by the number after the match code's first four digits. */
    private static void search(Activity quick, int ahead, String number, String expect) {
        // The weekday buttons run Sunday to Saturday, so weekday(ahead) - 1 indexes this array.
        int[] week = {R.id.weekBall1, R.id.weekBall2, R.id.weekBall3, R.id.weekBall4, R.id.weekBall5, R.id.weekBall6, R.id.weekBall7};
        int[] num = {R.id.num1, R.id.num2, R.id.num3};
        // number must have three characters, one per digit field: "002" types 0, 0 and 2.
        for (int i = 0; i < 3; i++) type(quick, num[i], number.substring(i, i + 1));
        // The matches arrive in the background: tap again until the screen has them.
        AppRun.until(expect, () -> {
            click(quick, week[weekday(ahead) - 1]);
            click(quick, R.id.search);
            // expect is met either by the screen text or by the latest toast, so the not-found
            // message can end the wait too.
            return shows(quick).contains(expect) || expect.equals(ShadowToast.getTextOfLatestToast());
        });
    }

    /** On the quick screen: the match of the number on the day ahead, one option tapped, added to the cart. */
    private static void pick(Activity quick, int ahead, String number, String teams, int option) {
        search(quick, ahead, number, teams);
        click(quick, option);
        click(quick, R.id.add);
    }

    /** On the sale screen: the pass type with the tag chosen, then Bet. */
    private void bet(String passType) {
        // Opens the pass-type popup; its options carry tags such as "0-0" for 2 x 1 and "0-1" for
        // 3 x 1.
        click(sale, R.id.clearanceLayout);
        shadowOf(run.app).getLatestPopupWindow().getContentView().findViewWithTag(passType).performClick();
        click(sale, R.id.main_betting);
        // Lets the sale request finish before its toast or store is checked.
        AppRun.settle();
    }

    @Test
    public void quickPickGoesToTheSaleScreen() {
        Activity quick = tap(R.id.quickFootball);
        pick(quick, 1, "002", "Legon Cities | Medeama", R.id.drawLayout);
        assertEquals("1", ((TextView) quick.findViewById(R.id.games)).getText().toString());
        // Indexed like the weekday buttons, Sunday first, so the day name matches the day of the
        // picked match.
        String day = quick.getString(new int[]{R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday,
                R.string.thursday, R.string.friday, R.string.saturday}[weekday(1) - 1]);
        assertTrue(shows(quick), shows(quick).matches(".*\\| " + day + " \\d+ \\| Legon Cities \\| Medeama \\| Draw \\|.*"));
        click(quick, R.id.betting);
        backToSale(quick);
        assertTrue(shows(sale), shows(sale).contains("Legon Cities | Medeama | Draw"));
    }

    @Test
    public void quickSearchForAnUnknownNumberFindsNothing() {
        search(tap(R.id.quickFootball), 1, "999", "No match with this number.");
    }

    @Test
    public void quickBettingNeedsAnAddedMatch() {
        Activity quick = tap(R.id.quickFootball);
        click(quick, R.id.betting);
        // With an empty cart the quick screen stays open and only shows this toast.
        assertEquals("No bets yet.", ShadowToast.getTextOfLatestToast());
        assertFalse(quick.isFinishing());
    }

    /** On the manual screen: Away for Medeama's match (and Home for Bechem United's, if asked), then back to the sale screen. */
    private void manualPick(boolean second) {
        Activity manual = tap(R.id.manFootball);
        AppRun.until("the matches", () -> shows(manual).contains("Medeama"));
        ViewGroup list = manual.findViewById(R.id.manually_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // awayBg marks Away on Medeama's row; winBg on Bechem United's row is shown as Home.
            if (shows(row).contains("Medeama")) row.findViewById(R.id.awayBg).performClick();
            if (second && shows(row).contains("Bechem United")) row.findViewById(R.id.winBg).performClick();
        }
        // The footer counts the picked matches: one, or two when the second pick is asked for.
        assertTrue(shows(manual), shows(manual).contains((second ? 2 : 1) + " match(es)"));
        click(manual, R.id.manually_betting);
        backToSale(manual);
    }

    @Test
    @Config(qualifiers = "h1400dp") // until 19:00 four matches are open; the list lays out only the rows that fit
    public void manualPicksOfTwoMatchesGoToTheSaleScreen() {
        manualPick(true);
        assertTrue(shows(sale), shows(sale).contains("Legon Cities | Medeama | Away")
                && shows(sale).contains("Aduana Stars | Bechem United | Home"));
    }

    /** On the manual screen: the "more" dialog of the match with the team, one option tapped, confirmed. */
    private static void more(Activity manual, String team, int option) {
        ViewGroup list = manual.findViewById(R.id.manually_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Every row with the team gets its more button tapped, so the team should appear in
            // one row only.
            if (shows(row).contains(team)) row.findViewById(R.id.moreBg).performClick();
        }
        // The dialog just opened by the last tap; the option is marked before the confirm button
        // closes it.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(option).performClick();
        d.findViewById(R.id.dialog_confirm).performClick();
    }

    @Test
    @Config(qualifiers = "h1400dp")
    public void moreDialogStartsFromTheMatchsOwnPicks() {
        Activity manual = tap(R.id.manFootball);
        AppRun.until("the matches", () -> shows(manual).contains("Medeama"));
        // over in the dialog becomes Over in the cart, win becomes Home.
        more(manual, "Medeama", R.id.over);
        more(manual, "Bechem United", R.id.win);
        click(manual, R.id.manually_betting);
        backToSale(manual);
        assertTrue(shows(sale), shows(sale).contains("Legon Cities | Medeama | Over |")
                && shows(sale).contains("Aduana Stars | Bechem United | Home |"));
    }

    @Test
    public void betOfMatchesOfTwoDaysIsSold() {
        // Taken before the sale so the recorded bet can be read after it.
        Store store = run.server.store();
        Activity quick = tap(R.id.quickFootball);
        pick(quick, 1, "002", "Legon Cities | Medeama", R.id.drawLayout);
        pick(quick, 2, "003", "Aduana Stars | Bechem United", R.id.winLayout);
        click(quick, R.id.betting);
        backToSale(quick);
        click(sale, R.id.multiple);
        View keypad = shadowOf(run.app).getLatestPopupWindow().getContentView();
        // Delete clears the multiple, 3 is typed, OK closes the keypad: the bet is placed three
        // times.
        for (int key : new int[]{R.id.key_del, R.id.key_3, R.id.key_ok}) keypad.findViewById(key).performClick();
        bet("0-0");
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        JSONObject sold = store.footballBets.values().iterator().next();
        StringBuilder picks = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            JSONObject m = sold.getJSONArray("matches").getJSONObject(i), opt = m.getJSONArray("opt").getJSONObject(0);
            picks.append(m.getIntValue("mcode")).append(' ').append(opt.getString("st")).append(opt.getJSONArray("opt")).append("; ");
        }
        assertEquals(store.matches.get(1).code + " WIN[2]; " + store.matches.get(2).code + " WIN[1]; ", picks.toString());
        // Two matches give one 2 x 1 combination; times 3 gives betTimes 3 and an amount of 300.
        assertEquals("[\"2x1\"] x3 = 300", sold.getJSONArray("bettype") + " x" + sold.getIntValue("betTimes") + " = " + sold.getLongValue("amount"));
        // After a sale the cart is emptied and the balance shown again.
        assertTrue(shows(sale), shows(sale).contains("Balance: 4,997.00") && !shows(sale).contains("Legon Cities"));
    }

    @Test
    public void refusedBetShowsTheServersMessage() {
        Activity quick = tap(R.id.quickFootball);
        pick(quick, 2, "003", "Aduana Stars | Bechem United", R.id.winLayout);
        click(quick, R.id.betting);
        backToSale(quick);
        // One quick and one manual pick make two matches, one short of the 3 x 1 chosen below.
        manualPick(false);
        bet("0-1");
        assertEquals("3x1 needs 3 matches", ShadowToast.getTextOfLatestToast());
        // The refused bet leaves the store empty and the cart as it was.
        assertTrue(run.server.store().footballBets.isEmpty());
        assertTrue(shows(sale), shows(sale).contains("Aduana Stars | Bechem United | Home"));
    }

    @Test
    public void multipleKeypadStopsAtOneThousand() {
        click(sale, R.id.multiple);
        View keypad = shadowOf(run.app).getLatestPopupWindow().getContentView();
        // After 1, 0, 0, 0 the 5 would make 10005, so the keypad keeps 1000.
        for (int key : new int[]{R.id.key_del, R.id.key_1, R.id.key_0, R.id.key_0, R.id.key_0, R.id.key_5, R.id.key_ok}) {
            keypad.findViewById(key).performClick();
        }
        assertEquals("1000", ((EditText) sale.findViewById(R.id.muEdit)).getText().toString());
    }

    @Test
    public void passTypesToggle() {
        click(sale, R.id.clearanceLayout);
        View pop = shadowOf(run.app).getLatestPopupWindow().getContentView();
        // Six pass types, each shown text followed by " | ".
        assertEquals("2 x 1 | 3 x 1 | 4 x 1 | 5 x 1 | 6 x 1 | 7 x 1 | ", shows(pop));
        View three = pop.findViewWithTag("0-1");
        three.performClick();
        // Choosing 3 x 1 unselects the 2 x 1 chosen before.
        assertTrue(three.isSelected() && !pop.findViewWithTag("0-0").isSelected());
    }
}
