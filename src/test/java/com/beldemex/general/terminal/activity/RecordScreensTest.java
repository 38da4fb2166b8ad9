/*
 * Drives the home menu's record, draw, notice and tool screens through a logged-in teller session
 * and checks what each screen shows or sends. Each test gets a fresh AppRun in login, which opens
 * the menu as AppRun.TELLER, and stop ends that run afterwards. open taps a menu entry by its
 * title, showing waits for texts, and tapRow and tapUpdate press list rows and row buttons.
 * Several tests change the server's Store between two screen reads, so that a later query returns
 * a different state, and then read that Store back in their assertions.
 */
package com.beldemex.general.terminal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.beldemex.general.terminal.AppRun;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.standin.Store;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import cls.taishan.gamebet.common.Game;

/** The record, draw, notice and tool screens of the home menu, each with its first page from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecordScreensTest {
    /**
     * Set anew before each test and stopped after it.
     */
    private AppRun run;
    private Activity menu;

    @Before
    public void login() throws Exception {
        run = new AppRun();
        // Every open call in a test starts from this home screen, reached after logging in as the
        // teller.
        menu = run.menu(AppRun.TELLER);
    }

    @After
    public void stop() {
        run.stop();
    }

    private Activity open(String title) {
        return run.entry(menu, title);
    }

    /** Lets replies arrive and frames run until the screen shows each text. */
    private static Activity showing(Activity a, String... texts) {
        for (String text : texts) {
            // Each text gets its own wait, so texts that arrive in separate replies still pass.
            // AppRun.later(20) inside the condition runs pending work before each check.
            AppRun.until(text, () -> {
                AppRun.later(20);
                return AppRun.shows(a).contains(text);
            });
        }
        return a;
    }

    /** Taps a row under the list's pull-to-refresh header and gives the screen it opens. */
    private Activity tapRow(Activity a, int list, int row) {
        ListView rows = ((PullToRefreshListView) a.findViewById(list)).getRefreshableView();
        // Row indexes count only data rows. The header views that the pull-to-refresh list adds
        // come first, so with one header, row 0 is adapter position 1.
        int pos = rows.getHeaderViewsCount() + row;
        // getChildAt takes an index among the views on screen, so the first visible position is
        // subtracted from the adapter position. The row must therefore be laid out on screen.
        rows.performItemClick(rows.getChildAt(pos - rows.getFirstVisiblePosition()), pos, rows.getItemIdAtPosition(pos));
        // The tap starts a new activity, and nextWhenStarted hands it back.
        return run.nextWhenStarted();
    }

    @Test
    public void businessRecordsOpenTheDealsLines() {
        // Row 0 of the first page opens a screen whose texts the second showing call checks.
        Activity deals = showing(open("Business Records"), "+200.00", "+50.00", "-1,000.00");
        showing(tapRow(deals, R.id.list, 0), "CK00000003", "GT0102", "50");
    }

    @Test
    public void capitalFlowListsTheAccountMoves() {
        showing(open("Capital Flow"), "Digital Withdrawal", "-500.00");
    }

    /** Taps the Update button the list shows on a pending row, which asks for the row's state. */
    private static void tapUpdate(Activity a, int list) {
        ListView rows = ((PullToRefreshListView) a.findViewById(list)).getRefreshableView();
        // Only the row views currently attached are scanned. The first visible Update button wins,
        // so when several rows are pending, the topmost one on screen is tapped.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View update = rows.getChildAt(i).findViewById(R.id.update);
            if (update != null && update.isShown()) {
                update.performClick();
                return;
            }
        }
        // Reaching this means no visible row is pending.
        throw new AssertionError("no Update button");
    }

    @Test
    public void claimingRecordsListNonCashPayouts() {
        // The claim shown as 150.00 is still pending on the first page, so its row ends with the
        // Update button instead of a state.
        Activity records = showing(open("Non-cash claim records"), "MTN Momo", "0244555666", "80.00", "0012345678", "150.00 | Update");
        // Changing the Store only affects the next state query. The screen keeps showing Update
        // until the button asks again.
        run.server.store().nonCash.get(1).state = Store.DONE; // the bank has credited the pending claim
        tapUpdate(records, R.id.claiming_record_list);
        showing(records, "150.00 | Success");
    }

    @Test
    public void momoRechargeRecordsListTheChargesAndUpdateAPendingOne() {
        Store.NonCash charge = run.server.store().nonCash.get(2);
        // Amounts are in minor units, so 1050 shows as 10.50.
        charge.amount = 1050;
        // The charge is made pending before the screen opens, so that the first page shows its
        // Update button.
        charge.state = Store.PENDING;
        Activity records = showing(open("Momo Recharge Records"), "MTN Momo", "0244555666", "10.50 | Update");
        // The charge is marked done only after the first page, so the change can reach the screen
        // only through the Update request.
        charge.state = Store.DONE;
        tapUpdate(records, R.id.list);
        showing(records, "10.50 | Success");
    }

    @Test
    public void aRefusedRecordsPageShowsTheServersMessage() {
        // With no device bindings left, the records query is refused, and the server's message
        // appears as a toast instead of a list.
        run.server.store().devices.clear(); // the terminal is no longer bound to the outlet
        open("Momo Recharge Records");
        // The toast text may be null before any toast appears, which is why equals is called on
        // the literal.
        AppRun.until("the refusal", () -> "This terminal is not bound to the retailer".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void drawResultsOpenTheGamesDraws() {
        Store s = run.server.store();
        // These are the two latest drawn issues of T90X5 as of now. The list shows the first one's
        // number, and the game screen opened from row 1 must also show the second one's number.
        List<Store.Issue> drawn = s.drawn(s.games.get("T90X5"), s.now(), 2);
        Activity draws = showing(open("Draw Results"), "Quick 5", "Vag Lotto", String.valueOf(drawn.get(0).number));
        Activity game = tapRow(draws, R.id.list, 1);
        assertEquals("31", game.getIntent().getStringExtra("gameCode"));
        showing(game, String.valueOf(drawn.get(1).number));
        // An NLA 5/90 draw holds five machine numbers after the five winning ones that the screen shows.
        String nla = s.drawn(s.games.get("N90X5"), s.now(), 1).get(0).drawCode;
        // Finishing the game screen leaves the draws list in front for the next tap.
        game.finish();
        // The row index follows the key order of the Store's games map. Five two-digit numbers
        // with four commas make the first 14 characters of the draw code. Their commas are turned
        // into the separator used in the screen text.
        showing(tapRow(draws, R.id.list, new ArrayList<>(s.games.keySet()).indexOf("N90X5")),
                "[Original] | " + nla.substring(0, 14).replace(",", " | "));
    }

    @Test
    public void nonCashClaimsListMobileMoneyPayouts() {
        showing(open("Non-cash Claims"), "***5666", "80.00");
    }

    @Test
    public void nonCashClaimPrintsItsReceipt() throws Exception {
        BaseActivity.printerControl = null; // looked for again by the next screen
        ByteArrayOutputStream paper = run.printer();
        Activity claims = showing(open("Non-cash Claims"), "***5666", "80.00");
        // printerControl is static and was cleared above, so this waits for the link that the
        // Non-cash Claims screen set up.
        AppRun.until("the printer link", () -> BaseActivity.printerControl.isConnectedPrinter());
        // On this screen the button with the search id reads Print, which is checked before it is
        // tapped.
        Button print = claims.findViewById(R.id.non_cash_search);
        assertEquals("Print", print.getText().toString());
        print.performClick();
        // The time is read from the screen rather than computed, so the receipt must repeat the
        // screen's text exactly.
        String time = ((TextView) claims.findViewById(R.id.non_cash_date)).getText().toString();
        // The account appears masked to its last four digits, as it does on screen, and the flow
        // number comes from the Store's first non-cash entry.
        for (String text : new String[]{"Outlet: 100001", "Account: ***5666", "Amount: 80.00", "Time: " + time,
                "Flow No.: " + run.server.store().nonCash.get(0).reqFlowNo}) {
            assertTrue(text, paper.toString().contains(text));
        }
    }

    @Test
    public void noticesOpenTheNoticeText() {
        Activity notices = showing(open("Notices"), "New draw times", "Welcome");
        showing(tapRow(notices, R.id.NoticeList_List, 0), "90x5 draws daily at 19:00.");
        // Opening the first row's notice records the teller as a reader on the Store's notice at
        // index 1.
        assertTrue(run.server.store().notices.get(1).readBy.contains(AppRun.TELLER));
    }

    @Test
    public void transactionRecordsListTheTickets() {
        Activity records = showing(open("Transaction Records"), "Quick 5", "-3.00", "+10.00");
        // The filter tabs appear as one run of texts ahead of the list.
        assertTrue(AppRun.shows(records).contains("All | Sale | Payout | "));
    }

    @Test
    public void topUpAndWithdrawalRecords() {
        showing(open("Top-up and Withdrawal Records"), "-500.00", "+3,000.00");
    }

    @Test
    public void aRefreshAnsweringAfterATabSwitchKeepsToItsTab() {
        Activity records = showing(open("Top-up and Withdrawal Records"), "-500.00", "+3,000.00");
        AppRun.click(records, R.id.topUp);
        // The wait ends once the withdrawal row is gone, which shows that the top-up filter has
        // taken effect.
        AppRun.until("the top-ups alone", () -> !AppRun.shows(records).contains("-500.00"));
        AppRun.click(records, R.id.all);
        PullToRefreshListView list = records.findViewById(R.id.list);
        // The pull asks for all records, and the tab is switched before that reply comes. The late
        // reply must end the refresh without putting the withdrawal row back.
        AppRun.pullDown(list);
        assertTrue(list.isRefreshing());
        records.findViewById(R.id.topUp).performClick(); // before the refreshed page of all records comes in
        AppRun.settle();
        assertFalse(list.isRefreshing());
        assertFalse(AppRun.shows(records).contains("-500.00"));
    }

    @Test
    public void instantGamesShowTicketsToSell() {
        for (String title : new String[]{"CashX10", "GoldDust"}) {
            Activity billing = open(title);
            ViewPager tickets = billing.findViewById(R.id.ticket_pager);
            // The adapter may still be null before the tickets arrive. Each instant game is
            // expected to offer five tickets.
            AppRun.until(title + " tickets", () -> tickets.getAdapter() != null && tickets.getAdapter().getCount() == 5);
            // The intent carries the Game itself, and its getnName must equal the menu title.
            assertEquals(title, ((Game) billing.getIntent().getSerializableExtra("game")).getnName());
        }
    }

    @Test
    public void scanScreensOpenForEachStorageType() {
        String[][] screens = {{"Stock In", "Finish"}, {"Scan to Claim", "Confirm"}, {"Scan Returns", "Finish"}};
        // type runs from 1 to 3 while screens is indexed from 0. Stock In must carry storagetype
        // 1, Scan to Claim 2 and Scan Returns 3, and 0 is the default when the extra is missing.
        for (int type = 1; type <= 3; type++) {
            Activity scan = showing(open(screens[type - 1][0]), screens[type - 1]);
            assertEquals(type, scan.getIntent().getIntExtra("storagetype", 0));
        }
    }

    @Test
    public void scannerTestListsAndCountsTheCodesRead() throws Exception {
        Activity test = showing(open("Scanner Test"), "Start", "Scanned: 0");
        // The scanner is set up before Start is tapped, and run.scan then feeds codes to it.
        run.scanner();
        AppRun.click(test, R.id.saomiaobtn);
        run.scan("6901234567892");
        showing(test, "Scanned: 1", "6901234567892");
        // After cancel, a code that is still fed must not reach the list.
        AppRun.click(test, R.id.saomiaobtn_cancel);
        run.scan("4006381333931");
        // The test first waits in real time and then runs posted work, so the count of 1 is
        // checked only after the second code had its chance to arrive.
        Thread.sleep(300);
        AppRun.later(20);
        assertEquals(1, ((ListView) test.findViewById(R.id.contentlist)).getAdapter().getCount());
    }

    @Test
    public void transactionTypeListsTheChoices() {
        showing(open("Transaction Type"), "Phone | wing | emoney | Other");
    }

    @Test
    public void bettingListOpens() {
        Activity list = open("Betting list");
        assertTrue(list instanceof BettingListActivity);
        // The test only checks that the screen opens and stays open.
        assertFalse(list.isFinishing());
    }
}
