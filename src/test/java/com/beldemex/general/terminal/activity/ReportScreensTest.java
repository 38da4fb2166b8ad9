/*
 * Opens the home menu's report, account, system and other screens as the teller and checks their
 * first page, their printouts and the values they save. A fresh AppRun starts before each test.
 * open logs in on first use and reuses that menu, while some tests log in themselves after
 * changing the Store. print and printed drive the title bar's print button and read what the
 * printer got; paper is set only by tests that call run.printer(). Expected dates come from
 * daysAgo and the device clock, so the rows checked follow today's date.
 */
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
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beldemex.general.terminal.AppRun;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.common.UpdateVersion;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.standin.Store;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** Reports, account, system and other screens of the home menu, each showing its first page. */
@RunWith(RobolectricTestRunner.class)
public class ReportScreensTest {
    private AppRun run;
    /**
     * The server's Store, which tests change before opening a screen and read back afterwards.
     */
    private Store store;
    /**
     * Null until open logs in for the first time. Tests that assign it themselves make open reuse
     * their menu.
     */
    private Activity menu;
    /** What the paired printer was sent. */
    private ByteArrayOutputStream paper;

    @Before
    public void start() throws Exception {
        run = new AppRun();
        store = run.server.store();
    }

    @After
    public void stop() {
        run.stop();
    }

    /** Logs in once, taps the menu entry with the title and gives the screen it opens. */
    private Activity open(String title) throws Exception {
        // Later calls reuse the same menu, so several screens in one test come from one login.
        if (menu == null) menu = run.menu(AppRun.TELLER);
        return run.entry(menu, title);
    }

    private static void waitFor(Activity a, String text) {
        // The activity's class name is added to the description passed to until.
        AppRun.until(text + " on " + a.getLocalClassName(), () -> shows(a).contains(text));
    }

    /** Taps the title bar's print button and, where it asks, the choice and OK. */
    private static void print(Activity a, int choice) {
        // printerControl is static, so this waits on whichever screen last set it.
        AppRun.until("the printer link", () -> BaseActivity.printerControl.isConnectedPrinter());
        ((BaseActivity) a).getTitleRight().performClick();
        // A choice of 0 prints straight away, as Period Report and Teller Real-time do below. Any
        // other choice is a radio id in the range dialog, followed by OK.
        if (choice != 0) {
            Dialog d = ShadowDialog.getLatestDialog();
            d.findViewById(choice).performClick();
            d.findViewById(R.id.dialog_ok).performClick();
        }
    }

    /** Waits for the printout to hold each text, then starts a new sheet. */
    private void printed(String... texts) {
        for (String text : texts) {
            AppRun.until("the printout to hold " + text, () -> paper.toString().contains(text));
        }
        // Clearing the buffer makes the next printed call see only the next printout. paper must
        // be set by run.printer before this method is called.
        paper.reset();
    }

    private static String daysAgo(int days, String pattern) {
        // 86400000 ms is one day, and the L keeps the product in long arithmetic. Days are whole
        // 24-hour spans in the default time zone, so daysAgo(2, "dd/MM/yyyy") formats the date 48
        // hours back.
        return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    @Test
    public void settlementListsDays() throws Exception {
        waitFor(open("Settlement"), daysAgo(2, "dd/MM/yyyy"));
    }

    @Test
    public void settlementShowsTheReturnCommission() throws Exception {
        Activity settlement = open("Settlement");
        String day = daysAgo(1, "dd/MM/yyyy");
        waitFor(settlement, day);
        ArrayList<View> dates = new ArrayList<>();
        // findViewsWithText collects every view whose text is that day. The first one's parent is
        // taken as the settlement row that holds the figures.
        settlement.getWindow().getDecorView().findViewsWithText(dates, day, View.FIND_VIEWS_WITH_TEXT);
        View row = (View) dates.get(0).getParent();
        // Yesterday's return of 10.00 gives back 0.50 of sales commission; no withdrawal was refunded.
        assertEquals("0.50", ((TextView) row.findViewById(R.id.comReturn)).getText().toString());
        assertEquals("0.00", ((TextView) row.findViewById(R.id.withdrawCancel)).getText().toString());
        assertEquals("0.50", ((TextView) row.findViewById(R.id.comCancel)).getText().toString());
    }

    @Test
    public void monthlyReportListsThisMonth() throws Exception {
        waitFor(open("Monthly Report"), daysAgo(0, "MM/yyyy"));
    }

    @Test
    public void periodReportSumsUpToYesterday() throws Exception {
        // The period ends yesterday, so its text holds a dash followed by yesterday's date.
        waitFor(open("Period Report"), "-" + daysAgo(1, "dd/MM/yyyy"));
    }

    @Test
    public void tellerReportOpensTellerSales() throws Exception {
        Activity report = open("Teller Report");
        waitFor(report, "Second Teller | 10000101");
        // Today's row of the Second Teller (after 22:00 the Main Teller has one too, for a return).
        ArrayList<View> names = new ArrayList<>();
        report.getWindow().getDecorView().findViewsWithText(names, "Second Teller", View.FIND_VIEWS_WITH_TEXT);
        // The loop climbs from the name view to the first ancestor that holds a salesLine, which
        // is that teller's row.
        View row = names.get(0);
        while (row.findViewById(R.id.salesLine) == null) row = (View) row.getParent();
        row.findViewById(R.id.salesLine).performClick();
        // salesLine opens the teller's sales, broken down by game.
        waitFor(run.nextWhenStarted(), "Sales | Quick 5 | ");
    }

    @Test
    public void settlementReportsPrintTheirRows() throws Exception {
        paper = run.printer();
        Activity settlement = open("Settlement");
        waitFor(settlement, daysAgo(2, "dd/MM/yyyy"));
        print(settlement, R.id.day8); // 7 days
        // The printout pads labels and values to fixed columns, so each line is matched with its
        // spaces.
        printed("Settlement", "Retailer                  100001", "Balance                 5,000.00",
                daysAgo(2, "dd/MM/yyyy"), "Sales                       5.00");
        Activity monthly = open("Monthly Report");
        waitFor(monthly, daysAgo(0, "MM/yyyy"));
        print(monthly, R.id.day1); // this month
        printed("Monthly Report", daysAgo(0, "MM/yyyy"));
        Activity period = open("Period Report");
        waitFor(period, "-" + daysAgo(1, "dd/MM/yyyy"));
        // Period Report prints without a range dialog.
        print(period, 0);
        printed("Period Report", "-" + daysAgo(1, "dd/MM/yyyy"));
    }

    @Test
    public void tellerReportsPrintTheirRows() throws Exception {
        paper = run.printer();
        Activity teller = open("Teller Report");
        waitFor(teller, "Second Teller | 10000101");
        print(teller, R.id.day7); // 3 days
        printed("Teller Report", daysAgo(2, "dd/MM/yyyy"), "10000101 Second Teller", "Sales                       5.00");
        Activity realTime = open("Teller Real-time");
        waitFor(realTime, "10000101(Second Teller)");
        print(realTime, 0);
        // The real-time printout goes under the Teller Report heading and lists both tellers.
        printed("Teller Report", "100001 Main Teller", "10000101 Second Teller");
    }

    @Test
    public void tellerRealTimeListsTellers() throws Exception {
        waitFor(open("Teller Real-time"), "10000101(Second Teller)");
    }

    @Test
    public void realTimeReportShowsBalance() throws Exception {
        // The third figure is the sum of the first two: 5,000.00 + 1,000.00 = 6,000.00.
        waitFor(open("Real-time Report"), "5,000.00 | 1,000.00 | 6,000.00");
    }

    @Test
    public void topupWithdrawOpensTopupWithdrawAndRecords() throws Exception {
        // The test logs in before the balance change, so the screen's own query reads the new
        // value.
        menu = run.menu(AppRun.TELLER);
        // The balance is in minor units, so 600000 shows as 6,000.00.
        store.agencies.get(AppRun.TELLER).balance = 600000;
        Activity tw = open("Top-up / Withdraw");
        waitFor(tw, "6,000.00");
        click(tw, R.id.topup);
        waitFor(run.nextWhenStarted(), "Top-up | 2,000.00");
        click(tw, R.id.withdraw);
        // The withdraw screen shows the full 6,000.00 set above.
        waitFor(run.nextWhenStarted(), "Withdraw | 6,000.00");
        click(tw, R.id.rightview);
        // rightview opens the records list, which holds the +3,000.00 row.
        waitFor(run.nextWhenStarted(), "+3,000.00");
    }

    @Test
    public void newOutletIsListedWithSubAgents() throws Exception {
        // Type id 4 is added before the screen opens, so it arrives among the types the screen
        // loads.
        store.storeTypes.put(4, "Mall");
        Activity outlet = open("New Outlet");
        // String.valueOf turns a missing array into the text null, so the check keeps waiting
        // instead of throwing.
        AppRun.until("the outlet types", () -> String.valueOf(((BaseActivity) outlet).getJSONArrayData("type")).contains("Mall"));
        type(outlet, R.id.agencyAreaEdit, "Greater Accra");
        type(outlet, R.id.outletNameEdit, "Corner Shop");
        type(outlet, R.id.contactPhoneEdit, "0244000777");
        type(outlet, R.id.contactPersonEdit, "Kwame Boateng");
        type(outlet, R.id.personIdEdit, "GHA-123");
        type(outlet, R.id.contractNumberEdit, "C-9");
        type(outlet, R.id.addressEdit, "2 Ring Road");
        // The type is entered by its name, and the new agency must get the id 4 that the name maps
        // to.
        type(outlet, R.id.outletType, "Mall");
        click(outlet, R.id.addNewAgency);
        // The new outlet's screen is expected to show the next agency code, 100003.
        waitFor(run.nextWhenStarted(), "100003");
        assertEquals(4, store.agencies.get("100003").storeTypeId);
    }

    @Test
    public void subAgentDetailsWithNoSubAgentsEndTheirRefresh() throws Exception {
        store.agencies.get("100002").parent = null; // the outlet has no sub-agents left
        menu = run.menu(AppRun.TELLER);
        String today = daysAgo(0, "yyyy-MM-dd");
        // The screen is opened directly with the agency and a range of today only, in yyyy-MM-dd
        // form.
        Activity detail = AppRun.open(SubAgentDetailActivity.class, new Intent()
                .putExtra("agencyCode", "100002").putExtra("beginDate", today).putExtra("endDate", today));
        PullToRefreshBase<?> pull = detail.findViewById(R.id.pullView);
        AppRun.pullDown(pull);
        assertTrue(pull.isRefreshing());
        // With no sub-agents the reply holds no rows, and the refresh must still end.
        AppRun.until("the refresh to end", () -> !pull.isRefreshing());
        AppRun.settle();
    }

    @Test
    public void subAgentsRefreshAnsweringAfterATabSwitchKeepsToItsTab() throws Exception {
        menu = run.menu(AppRun.TELLER);
        Activity list = AppRun.open(SubAgentListActivity.class, null);
        waitFor(list, "Sales:0"); // today: the kiosk sold yesterday
        click(list, R.id.yesterday);
        // The yesterday tab shows four sales.
        waitFor(list, "Sales:4");
        click(list, R.id.today);
        PullToRefreshBase<?> pull = list.findViewById(R.id.list);
        AppRun.pullDown(pull);
        assertTrue(pull.isRefreshing());
        list.findViewById(R.id.yesterday).performClick(); // before today's refreshed page comes in
        AppRun.settle();
        assertFalse(pull.isRefreshing());
        // If the check fails, the message is the screen's text.
        assertTrue(shows(list), shows(list).contains("Sales:4"));
    }

    @Test
    public void settingsListsItsItems() throws Exception {
        // The settings items appear as one run of texts, with Identity Unbind before Logout.
        assertTrue(shows(open("Settings")).contains("Identity Unbind | Logout"));
    }

    @Test
    public void systemParametersSaveTheBitRate() throws Exception {
        Activity sys = open("System Parameters");
        click(sys, R.id.radio115200);
        click(sys, R.id.sys_change);
        assertEquals(sys.getString(R.string.sys_save_ip_port_success), ShadowToast.getTextOfLatestToast());
        // The rate is kept as a string under bitRate in the main preferences, and is read here
        // with an empty default.
        assertEquals("115200", run.app.getSharedPreferences("main", 0).getString("bitRate", ""));
    }

    @Test
    public void savedBitRateIsShownAndOpensTheScanner() throws Exception {
        // commit writes synchronously, so the screen reads 57600 when it opens.
        run.app.getSharedPreferences("main", 0).edit().putString("bitRate", "57600").commit();
        assertTrue(((RadioButton) open("System Parameters").findViewById(R.id.radio57600)).isChecked());
        // run.scanner returns a device path. Tapping Start on Scanner Test opens that port at the
        // saved rate.
        String tty = run.scanner();
        click(run.entry(menu, "Scanner Test"), R.id.saomiaobtn);
        // stty -F with the path and speed prints the port's current speed, which reads back the
        // rate the app set. This needs stty on the host.
        Process stty = new ProcessBuilder("stty", "-F", tty, "speed").start();
        assertEquals("57600", new java.io.BufferedReader(new java.io.InputStreamReader(stty.getInputStream())).readLine());
    }

    @Test
    public void versionShowsTheNewestRelease() throws Exception {
        // A newer release is set before login, so the version query made at login returns it.
        store.release = new Store.Release();
        store.release.versionNo = "9.9.99";
        store.release.url = "https://127.0.0.1:1/none.apk";
        menu = run.menu(AppRun.TELLER);
        // The wait ends once store.versions holds the app's own Cmd.version among its values.
        AppRun.until("the version check", () -> store.versions.containsValue(Cmd.version));
        AppRun.until("the app to have the reply", () -> "9.9.99".equals(UpdateVersion.getInstance().getNewVersion()));
        // The screen shows the current version, then the newest one.
        waitFor(open("Version Update"), Cmd.version + " | 9.9.99");
    }

    @Test
    public void helpShowsTheHelpPage() throws Exception {
        // With showHelp set to 1, the Help entry loads the help page, and only the URL's file name
        // is checked.
        store.showHelp = 1;
        WebView page = open("Help").findViewById(R.id.activity_web_content);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/game_help.html"));
    }

    @Test
    public void filterChoosesOne() throws Exception {
        Activity filter = open("Filter");
        click(filter, R.id.inv);
        // Selecting inv must also clear all, because the choices are exclusive.
        assertTrue(filter.findViewById(R.id.inv).isSelected() && !filter.findViewById(R.id.all).isSelected());
    }

    @Test
    public void momoRechargeShowsRetailerCode() throws Exception {
        waitFor(open("Momo Recharge"), "Retailer Code | 100001");
    }
}
