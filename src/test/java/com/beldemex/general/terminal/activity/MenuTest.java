/*
 * Drives the home menu of a logged-in teller through AppRun and checks it against the server's
 * Store. The entries helper walks the expandable list group by group, optionally clicking each
 * child and reading the Intent that the click queued. The tests use it for the full menu of one
 * teller and for the shorter menu of another. Other tests watch the background jobs the menu
 * starts: the log upload, the heartbeat with its location and notice count, and the version check.
 * Each test builds a fresh AppRun in start and stops it in stop.
 */
package com.beldemex.general.terminal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.beldemex.general.terminal.AppRun;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.custom.HeartBeatRunnable;
import com.beldemex.general.terminal.standin.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeSet;

/** The home menu: its entries, what each opens, and the jobs it starts. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Holds the app, its server and the helpers of one test; it is rebuilt before each test and
     * stopped after it.
     */
    private AppRun run;

    @Before
    public void start() throws Exception {
        run = new AppRun();
    }

    @After
    public void stop() {
        run.stop();
    }

    /** One line per group: its entries, and with open each one's screen and extras. */
    private String entries(Activity menu, boolean open) {
        // Renders the menu as text, one line per group, in the form "Label: child>Screen
        // key=value, ..." when open is true, or "Label: child child" when it is false.
        ExpandableListView list = menu.findViewById(R.id.mainlist_list);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        StringBuilder sb = new StringBuilder();
        for (int g = 0; g < groups.getGroupCount(); g++) {
            sb.append(groups.getGroup(g)).append(':');
            for (int c = 0; c < groups.getChildrenCount(g); c++) {
                sb.append(' ').append(groups.getChild(g, c));
                if (!open) continue;
                // The list index of a child is its flat position, which counts the group rows and
                // the children shown above it, so it is derived from the packed (group, child)
                // pair rather than from c.
                list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                // getNextStartedActivity removes the Intent it returns, so after each click the
                // queue holds only the Intent of that click.
                Intent intent = shadowOf(run.app).getNextStartedActivity();
                // An Intent without extras gives null here, so an empty Bundle stands in and the
                // entry prints with no key=value pairs.
                Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
                // The regex drops everything up to the last dot, so a class such as
                // com.x.activity.MainActivity prints as MainActivity.
                sb.append('>').append(intent.getComponent().getClassName().replaceAll(".*\\.", ""));
                // Extras are printed in sorted key order, so the string stays the same whatever
                // order the Bundle keeps them in.
                for (String key : new TreeSet<>(extras.keySet())) sb.append(' ').append(key).append('=').append(extras.get(key));
                sb.append(',');
            }
            sb.append('\n');
        }
        return sb.toString();
    }


    @Test
    public void everyEntryOpensItsScreen() throws Exception {
        // With no notices the entry reads "Notices" instead of "Notices (n)", so the expected
        // string stays the same.
        run.server.store().notices.clear(); // no unread count beside the notices entry
        // Several groups share the label Lottery, so each group line is checked in order and not
        // looked up by its label.
        assertEquals("Lottery: Quick 5>MainActivity game=LUCKY5, Vag Lotto>MainActivity game=NCF,"
                + " 5D>MainActivity game=KOC5D, Win6+>MainActivity game=Win6, DailyWins>MainActivity game=DDW,"
                + " Super 6>MainActivity game=KOC30X6, New 3D>MainActivity game=NEW3D,"
                + " Lotto 45>MainActivity game=CHOOSE5, Super 6>MainActivity game=FFS,"
                + " NLA 3D>MainActivity game=NLA3D,\n"
                + "Lottery: Lotto 4/25>MainActivity game=T25X4, DAYWA 5/39>MainActivity game=DAYWA39X5,"
                + " NLA 5/90>MainActivity game=NNCF, Monday Special>MainActivity game=NNCF_MON,"
                + " Lucky Tuesday>MainActivity game=NNCF_TUE, Mid Week>MainActivity game=NNCF_WED,"
                + " Fortune Thursday>MainActivity game=NNCF_THU, Friday Bonanza>MainActivity game=NNCF_FRI,"
                + " National>MainActivity game=NNCF_SAT, Sunday Aseda>MainActivity game=NNCF_SUN,\n"
                + "Lottery: VAG Monday>MainActivity game=NCF_MON, VAG Tuesday>MainActivity game=NCF_TUE,"
                + " VAG Wednesday>MainActivity game=NCF_WED, VAG Thursday>MainActivity game=NCF_THU,"
                + " VAG Friday>MainActivity game=NCF_FRI, VAG Saturday>MainActivity game=NCF_SAT,"
                + " Noon Monday>MainActivity game=NCF_NOON_MON, Noon Tuesday>MainActivity game=NCF_NOON_TUE,"
                + " Noon Wednesday>MainActivity game=NCF_NOON_WED, Noon Thursday>MainActivity game=NCF_NOON_THU,\n"
                + "Lottery: Noon Friday>MainActivity game=NCF_NOON_FRI, Noon Saturday>MainActivity game=NCF_NOON_SAT,"
                + " DIAMOND>MainActivity game=BS90X5_A, GOLD>MainActivity game=BS90X5_B,"
                + " Diamond MON.>MainActivity game=BSX_A_MON, Diamond TUE.>MainActivity game=BSX_A_TUE,"
                + " Diamond WED.>MainActivity game=BSX_A_WED, Diamond THU.>MainActivity game=BSX_A_THU,"
                + " Diamond FRI.>MainActivity game=BSX_A_FRI, Diamond SAT.>MainActivity game=BSX_A_SAT,\n"
                + "Lottery: Diamond SUN.>MainActivity game=BSX_A_SUN, Gold MON.>MainActivity game=BSX_B_MON,"
                + " Gold TUE.>MainActivity game=BSX_B_TUE, Gold WED.>MainActivity game=BSX_B_WED,"
                + " Gold THU.>MainActivity game=BSX_B_THU, Gold FRI.>MainActivity game=BSX_B_FRI,"
                + " Gold SAT.>MainActivity game=BSX_B_SAT, Gold SUN.>MainActivity game=BSX_B_SUN,"
                + " CashX10>BillingActivity game=BILLING_CASH_10, GoldDust>BillingActivity game=BILLING_GOLD_DUST,\n"
                + "Lottery: K3>MainActivity game=Happy3, Football>MainActivity game=FOOTBALL,\n"
                + "Services: Payout>PayoutActivity, Transaction Records>TransactionRecordActivity,"
                + " Draw Results>LastIssueWinNumberActivity, Non-cash Claims>NonCashClaimRecordActivity,"
                + " Non-cash claim records>ClaimingRecordActivity, Business Records>BusinessRecordActivity,"
                + " Momo Recharge>MomoChargeChannelActivity, Momo Recharge Records>MomoChargeRecordActivity,"
                + " Notices>NoticeListActivity,\n"
                + "Reports: Settlement>SettlementActivity, Monthly Report>MonthlyReportActivity,"
                + " Period Report>PeriodReportActivity, Teller Report>TellerActivity,"
                + " Teller Real-time>TellerRealTimeActivity, Real-time Report>RealTimeReportActivity,\n"
                + "Account: Capital Flow>CapitalActivity, Top-up / Withdraw>TopupWithdrawActivity,"
                + " Top-up and Withdrawal Records>TWRecordActivity, New Outlet>NewAgencyActivity,"
                + " Stock In>PutInStorage1 storagetype=1, Scan to Claim>PutInStorage1 storagetype=2,"
                + " Scan Returns>PutInStorage1 storagetype=3,\n"
                + "System: Settings>SetttingActivity, System Parameters>SysPrmtrActivity, Version Update>VersionActivity,"
                + " Scanner Test>ScanTestActivity, Transaction Type>SelectItemActivity, Betting list>BettingListActivity,"
                + " Filter>FilterActivity,\n",
                entries(run.menu(AppRun.TELLER), true));
    }

    @Test
    public void plainTellerGetsNoAgencyEntries() throws Exception {
        // With showHelp set, the System group also lists Help after Version Update.
        run.server.store().showHelp = 1;
        // Only the labels are read (open is false), so no screen is started.
        String menu = entries(run.menu("10000101"), false);
        // Reports holds a single entry here, and the System line shows Help, which the flag above
        // turned on.
        assertTrue(menu, menu.contains("\nReports: Real-time Report\nSystem: Settings System Parameters Version Update Help "));
    }

    @Test
    public void requestedLogUploadHoldsTheDaysBusinessLog() throws Exception {
        // The log file is only readable when external storage reports as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity menu = run.menu(AppRun.TELLER);
        // Opening Notices and going back writes a BackPress entry into the day's log, next to the
        // Login entry from the menu's login.
        Activity notices = run.entry(menu, "Notices");
        AppRun.click(notices, R.id.goback);
        Store store = run.server.store();
        // Asks for the log of the first terminal, named after today's date, for example
        // 2024-03-05.txt in the yyyy-MM-dd pattern.
        Store.LogRequest log = store.requestLog(store.terminals.values().iterator().next(),
                new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".txt");
        AppRun.until("the upload of the log", () -> log.upload != null); // the menu asks for requests 5 s after it opens
        String text = new String(log.upload);
        // The Login entry carries the teller's id as its content.
        assertTrue(text, text.contains("LogType: Login") && text.contains("Content:  " + AppRun.TELLER));
        assertTrue(text, text.contains("LogType: BackPress"));
    }

    @Test
    public void startsHeartbeatLocationAndVersionCheck() throws Exception {
        // The network provider is switched on with a known last location, so the heartbeat has a
        // location to send.
        LocationManager locations = (LocationManager) run.app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLongitude(-0.187);
        here.setLatitude(5.6037);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        Activity menu = run.menu(AppRun.TELLER);
        // The heartbeat brings back the unread notice count, which the menu shows on the Notices
        // entry as " Notices (2)".
        AppRun.until("the unread notices from the heartbeat", () -> entries(menu, false).contains(" Notices (2)"));
        Store.Agency agency = run.server.store().agencies.get(AppRun.TELLER);
        AppRun.until("the location", () -> {
            // The heartbeat sends the location it was given on its next beat: wake it.
            Thread.getAllStackTraces().forEach((t, stack) -> {
                // A heartbeat thread that is sleeping between beats is in TIMED_WAITING inside
                // HeartBeatRunnable.run; interrupting it cuts the wait short, and the check
                // repeats until the Store holds the coordinates.
                if (t.getState() == Thread.State.TIMED_WAITING && java.util.Arrays.toString(stack).contains(HeartBeatRunnable.class.getName() + ".run")) t.interrupt();
            });
            // The agency keeps the coordinates as strings, so they are compared as text exactly as
            // they were set.
            return "-0.187".equals(agency.lng) && "5.6037".equals(agency.lat);
        });
        // The check succeeds once the app has reported its own version, Cmd.version, to the
        // server.
        AppRun.until("the version check", () -> run.server.store().versions.containsValue(Cmd.version));
    }

}
