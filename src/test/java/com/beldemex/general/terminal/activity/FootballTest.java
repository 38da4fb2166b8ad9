package com.beldemex.general.terminal.activity;

import static com.beldemex.general.terminal.AppRun.click;
import static com.beldemex.general.terminal.AppRun.shows;
import static com.beldemex.general.terminal.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.beldemex.general.terminal.AppRun;
import com.beldemex.general.terminal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The football sale screen: picking matches on the quick and the manual screens, the multiple and the pass types. */
@RunWith(RobolectricTestRunner.class)
public class FootballTest {
    private AppRun run;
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

    private Activity tap(int id) {
        click(sale, id);
        return run.nextWhenStarted();
    }

    /** The football screen has finished: the sale screen gets its result. */
    private void backToSale(Activity from) {
        assertTrue(from.isFinishing());
        shadowOf(sale).receiveResult(shadowOf(sale).getNextStartedActivityForResult().intent,
                shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        AppRun.later(100);
    }

    /** Tomorrow's day of the week, 1 (Sunday) to 7. */
    private static int tomorrow() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /** On the quick screen: tomorrow's matches, then a search by the number after the match code's first four digits. */
    private static void search(Activity quick, String number, String expect) {
        int[] week = {R.id.weekBall1, R.id.weekBall2, R.id.weekBall3, R.id.weekBall4, R.id.weekBall5, R.id.weekBall6, R.id.weekBall7};
        int[] num = {R.id.num1, R.id.num2, R.id.num3};
        for (int i = 0; i < 3; i++) type(quick, num[i], number.substring(i, i + 1));
        // The matches arrive in the background: tap again until the screen has them.
        AppRun.until(expect, () -> {
            click(quick, week[tomorrow() - 1]);
            click(quick, R.id.search);
            return shows(quick).contains(expect) || expect.equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void quickPickGoesToTheSaleScreen() {
        Activity quick = tap(R.id.quickFootball);
        search(quick, "002", "Legon Cities | Medeama");
        click(quick, R.id.drawLayout);
        click(quick, R.id.add);
        assertEquals("1", ((TextView) quick.findViewById(R.id.games)).getText().toString());
        String day = quick.getString(new int[]{R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday,
                R.string.thursday, R.string.friday, R.string.saturday}[tomorrow() - 1]);
        assertTrue(shows(quick), shows(quick).matches(".*\\| " + day + " -?\\d+ \\| Legon Cities \\| Medeama \\| Draw \\|.*"));
        click(quick, R.id.betting);
        backToSale(quick);
        assertTrue(shows(sale), shows(sale).contains("Legon Cities | Medeama | Draw"));
    }

    @Test
    public void quickSearchForAnUnknownNumberFindsNothing() {
        search(tap(R.id.quickFootball), "999", "No match with this number.");
    }

    @Test
    public void quickBettingNeedsAnAddedMatch() {
        Activity quick = tap(R.id.quickFootball);
        click(quick, R.id.betting);
        assertEquals("No bets yet.", ShadowToast.getTextOfLatestToast());
        assertFalse(quick.isFinishing());
    }

    @Test
    public void manualPicksGoToTheSaleScreen() {
        Activity manual = tap(R.id.manFootball);
        AppRun.until("the matches", () -> shows(manual).contains("Medeama"));
        ViewGroup list = manual.findViewById(R.id.manually_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (shows(row).contains("Medeama")) row.findViewById(R.id.awayBg).performClick();
        }
        assertTrue(shows(manual).contains("1 match(es)"));
        click(manual, R.id.manually_betting);
        backToSale(manual);
        assertTrue(shows(sale), shows(sale).contains("Legon Cities | Medeama | Away"));
    }

    @Test
    public void multipleKeypadStopsAtOneThousand() {
        click(sale, R.id.multiple);
        View keypad = shadowOf(run.app).getLatestPopupWindow().getContentView();
        for (int key : new int[]{R.id.key_del, R.id.key_1, R.id.key_0, R.id.key_0, R.id.key_0, R.id.key_5, R.id.key_ok}) {
            keypad.findViewById(key).performClick();
        }
        assertEquals("1000", ((EditText) sale.findViewById(R.id.muEdit)).getText().toString());
    }

    @Test
    public void passTypesToggle() {
        click(sale, R.id.clearanceLayout);
        View pop = shadowOf(run.app).getLatestPopupWindow().getContentView();
        assertEquals("2 x 1 | 3 x 1 | 4 x 1 | 5 x 1 | 6 x 1 | 7 x 1 | ", shows(pop));
        View three = pop.findViewWithTag("0-1");
        three.performClick();
        assertTrue(three.isSelected() && !pop.findViewWithTag("0-0").isSelected());
    }
}
