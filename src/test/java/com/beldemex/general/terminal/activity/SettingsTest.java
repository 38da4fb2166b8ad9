/*
 * Drives the teller's settings, draw-result, update and new-outlet screens through the app under
 * Robolectric. It checks both what the screens show and what the server's Store holds afterwards.
 * start() builds a fresh AppRun for each test and stop() ends it, so tokens, passwords, releases
 * and agencies changed in one test are not seen by the next. The helpers open a menu entry by
 * title, tap a view and take the activity it started, then poll with AppRun.until for outcomes
 * that arrive later, such as toasts, printouts and screen text. Printer tests read the output
 * through paper, which must be set from run.printer() before printed() is called.
 */
package com.beldemex.general.terminal.activity;

import static com.beldemex.general.terminal.AppRun.click;
import static com.beldemex.general.terminal.AppRun.shows;
import static com.beldemex.general.terminal.AppRun.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldemex.general.terminal.AppRun;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.UpDataGradePlan.util.FileUtil;
import com.beldemex.general.terminal.adpter.WinNumberAdapter;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.net.Crypto;
import com.beldemex.general.terminal.standin.Store;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import okio.Okio;

/** The settings items, printing on a paired printer, the update download and the sub-agent screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private AppRun run;
    /**
     * Both fields are set anew in start(), and store is the server's own data, so assertions on it
     * see whatever the app's requests changed.
     */
    private Store store;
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

    /**
     * Each text is looked for in the whole printout collected so far, so the order of the texts is
     * not checked and text printed earlier in the test also counts; paper must be set first, or
     * the poll fails on a null reference.
     */
    private void printed(String... texts) {
        for (String text : texts) {
            AppRun.until("the printout to hold " + text, () -> paper.toString().contains(text));
        }
    }

    private Activity open(String title) throws Exception {
        // Takes the home menu run.menu gives for AppRun.TELLER and opens the entry with the given
        // title through run.entry.
        return run.entry(run.menu(AppRun.TELLER), title);
    }

    private Activity tap(Activity a, int id) {
        // Returns the activity run.nextWhenStarted gives after the click, which is the screen the
        // tapped view opened.
        click(a, id);
        return run.nextWhenStarted();
    }

    /** Taps the second button of the dialog shown last. */
    private static void confirm() {
        // Reads the dialog shown last, so it must be called right after the action that raised the
        // confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
    }

    /** Taps a row under the list's pull-to-refresh header and gives the screen it opens. */
    private Activity tapRow(Activity a, int row) {
        ListView rows = ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
        // Adapter positions count the header rows first, so data row 0 sits at
        // getHeaderViewsCount(); with one header, row 1 is position 2.
        int pos = rows.getHeaderViewsCount() + row;
        // getChildAt counts only attached child views, so the position is shifted by the first
        // visible one; the row must be on screen for its child view to exist.
        rows.performItemClick(rows.getChildAt(pos - rows.getFirstVisiblePosition()), pos, 0);
        return run.nextWhenStarted();
    }

    private static void waitFor(Activity a, String text) {
        AppRun.until(text, () -> {
            // Lets 20 ms pass through AppRun.later before each look, so replies that come in the
            // background get time to reach the views between polls.
            AppRun.later(20);
            return shows(a).contains(text);
        });
    }

    private static void toast(String text) {
        // Only the latest toast is compared, so a matching toast that was followed by another one
        // does not satisfy the wait.
        AppRun.until("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        // Confirming this item must open the login screen and clear the teller's token on the
        // server.
        click(open("Settings"), R.id.setting5);
        confirm();
        assertTrue(run.nextWhenStarted() instanceof LoginActivity);
        assertNull(store.tellers.get(AppRun.TELLER).token);
    }

    @Test
    public void unbindForgetsTheBinding() throws Exception {
        click(open("Settings"), R.id.setting6);
        confirm();
        assertTrue(run.nextWhenStarted() instanceof BindPhoneActivity);
        // The l_k preference must hold an empty string rather than be removed, which the null
        // default would expose.
        assertEquals("", run.app.getSharedPreferences("main", 0).getString("l_k", null));
    }

    /**
     * fields are filled in order with the old, new and confirmation texts, so at most three ids
     * fit; 111111 is not the teller's password, which makes it a wrong old value.
     */
    private Activity passwords(int item, int... fields) throws Exception {
        Activity settings = open("Settings");
        AppRun.settle(); // its draw query answered: the reply would go to the next screen
        Activity edit = tap(settings, item);
        String[] texts = {"111111", "654321", "654321"};
        for (int i = 0; i < fields.length; i++) type(edit, fields[i], texts[i]);
        return edit;
    }

    @Test
    public void wrongOldLoginPasswordIsRefused() throws Exception {
        // The refusal must leave the stored login hash equal to the MD5 of AppRun.PASSWORD.
        click(passwords(R.id.setting1, R.id.old_password_edit, R.id.new_password_edit, R.id.confirm_password_edit),
                R.id.change_login_password);
        toast("Old password is wrong");
        assertEquals(Crypto.getMd5Hash(AppRun.PASSWORD.getBytes()), store.tellers.get(AppRun.TELLER).loginPwd);
    }

    @Test
    public void transactionPasswordChanges() throws Exception {
        Activity edit = passwords(R.id.setting2, R.id.old_trans_password_edit, R.id.new_trans_password_edit, R.id.confirm_trans_password_edit);
        // Overwrites the wrong old value with the right one, so only the new and confirmation
        // texts come from the helper.
        type(edit, R.id.old_trans_password_edit, AppRun.PASSWORD);
        click(edit, R.id.change_trans_password);
        toast(edit.getString(R.string.setting_modify_password_successful));
        assertEquals(Crypto.getMd5Hash("654321".getBytes()), store.tellers.get(AppRun.TELLER).tradePwd);
    }

    @Test
    public void deviceInfoShowsTheDeviceSign() throws Exception {
        // The device sign appears twice, joined by the " | " separator that shows puts between
        // views.
        waitFor(tap(open("Settings"), R.id.setting8), Cmd.deviceSign + " | " + Cmd.deviceSign);
    }

    @Test
    public void listedPrinterConnectsFromThePairedDevices() throws Exception {
        Activity settings = open("Settings");
        // The paired printer is set up after settings opened and before the device list screen is
        // built.
        paper = run.printer();
        Activity devices = tap(settings, R.id.setting10);
        // The paired printer must be listed only among the supported devices, not among the
        // others.
        assertFalse(shows(devices.findViewById(R.id.other_devices_list)).contains("BT-Printer"));
        RecyclerView supported = devices.findViewById(R.id.support_devices_list);
        assertEquals("BT-Printer | Connect | ", shows(supported));
        supported.getChildAt(0).findViewById(R.id.bluetooth_connect).performClick();
        // The link comes up asynchronously, so the test polls the shared
        // BaseActivity.printerControl.
        AppRun.until("the printer link", () -> BaseActivity.printerControl.isConnectedPrinter());
    }

    @Test
    public void printerTestConnectsThePairedPrinterAndPrints() throws Exception {
        Activity settings = open("Settings");
        paper = run.printer(); // after the app looked for a printer: the test connects it
        click(tap(settings, R.id.setting3), R.id.setting_printer_test);
        // The test page must carry both texts.
        printed("Sample Gaming Board", "Thanks for supporting");
    }

    @Test
    public void drawResultsPrintEveryGameThenTheChosenDrawsOfOne() throws Exception {
        // The printer is set up before the draw results screen opens.
        paper = run.printer();
        Activity draws = open("Draw Results");
        waitFor(draws, "Vag Lotto");
        ((BaseActivity) draws).getTitleRight().performClick();
        // The title-bar action prints every game's result; the check looks for the retailer line,
        // the game name and the draw code of the single latest draw store.drawn gives for T90X5.
        printed("Retailer                  100001", "Quick 5", store.drawn(store.games.get("T90X5"), store.now(), 1).get(0).drawCode);
        // Row 1 under the header opens that game's own draw results.
        Activity game = tapRow(draws, 1);
        waitFor(game, "Machine");
        ((BaseActivity) game).getTitleRight().performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.day3).performClick(); // the 5 latest
        choice.findViewById(R.id.dialog_ok).performClick();
        // Each of the three latest issues from store.drawn must appear as its number, a space, and
        // then its draw code.
        for (Store.Issue i : store.drawn(store.games.get("T90X5"), store.now(), 3)) printed(i.number + " ", i.drawCode);
    }

    @Test
    public void drawResultsOfADigitGamePrintItsNumbers() throws Exception {
        paper = run.printer();
        Activity draws = open("Draw Results");
        waitFor(draws, "Vag Lotto");
        ListView rows = ((PullToRefreshListView) draws.findViewById(R.id.list)).getRefreshableView();
        WinNumberAdapter games = (WinNumberAdapter) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        // Searches the adapter rather than the views, because the row may lie off screen; the game
        // with code 43 must be in the list.
        int row = 0;
        while (!games.getGameCode(row).equals("43")) row++; // NLA 3D, further down than the screen shows
        // No child view exists for an off-screen row, so null is passed as the view and only the
        // position, headers counted first, selects the row.
        rows.performItemClick(null, rows.getHeaderViewsCount() + row, 0);
        Activity game = run.nextWhenStarted();
        waitFor(game, "NLA 3D");
        ((BaseActivity) game).getTitleRight().performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.day3).performClick();
        choice.findViewById(R.id.dialog_ok).performClick();
        // Same check as for the first game, now against NLA3D's three latest issues.
        for (Store.Issue i : store.drawn(store.games.get("NLA3D"), store.now(), 3)) printed(i.number + " ", i.drawCode);
    }

    @Test
    public void drawResultsWithoutPrinterAreNotPrinted() throws Exception {
        // run.printer() is never called here, so no printer is paired.
        Activity draws = open("Draw Results");
        waitFor(draws, "Vag Lotto");
        ((BaseActivity) draws).getTitleRight().performClick();
        // The toast is read without polling, so it must already be showing once the click returns.
        assertEquals(draws.getString(R.string.print_not_ready), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Logs in until the home menu is started and gives version 9.9.99 (3000 bytes on the stand-in)
     * to publish as it opens: published before, the login itself would fetch it.
     */
    private Store.Release releaseAtTheMenu(int updateFlag) throws Exception {
        // Binds while the splash runs, then lets 1500 ms pass so the splash hands over to the
        // login screen.
        run.bind(AppRun.open(LogoActivity.class, null));
        AppRun.later(1500);
        Activity login = run.nextWhenStarted();
        type(login, R.id.login_user_edit, AppRun.TELLER);
        type(login, R.id.login_pass_edit, AppRun.PASSWORD);
        click(login, R.id.login_ok_btn);
        // Waits only until the next activity is queued and leaves it there, so the caller takes it
        // with run.next().
        AppRun.until("the home menu", () -> shadowOf(run.app).peekNextStartedActivity() != null);
        Store.Release rel = new Store.Release();
        rel.versionNo = "9.9.99";
        rel.updateFlag = updateFlag;
        rel.user = "update";
        rel.password = "secret";
        // The URL uses the port saved in the main preferences, so the file is fetched from the
        // test's own server.
        rel.url = "https://127.0.0.1:" + run.app.getSharedPreferences("main", 0).getString("port1", "") + "/releases/9.9.99.apk";
        // 3000 bytes of 'x' give a known payload to compare the downloaded file against.
        rel.file = new byte[3000];
        Arrays.fill(rel.file, (byte) 'x');
        return rel;
    }

    @Test
    public void versionScreenFollowsTheUpdateDownload() throws Exception {
        Store.Release rel = releaseAtTheMenu(1);
        Activity version;
        synchronized (store) { // the menu asks for a newer version at once; the server answers once the version screen shows
            // The release is set under the same lock the server needs to answer, so it is in place
            // before any answer goes out.
            store.release = rel;
            version = tap(run.entry(run.next(), "Settings"), R.id.setting9);
        }
        waitFor(version, "9.9.99");
        waitFor(version, "100%");
        // The file is saved as Ghana.apk in the external cache directory FileUtil gives.
        File apk = new File(FileUtil.getExternalCacheDir(), "Ghana.apk");
        // Waits both for the file and for a progress value of 100 in store.updates.
        AppRun.until("the finished download", () -> apk.exists() && store.updates.containsValue(100));
        // The saved file must match the released bytes exactly.
        assertArrayEquals(rel.file, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void forcedUpdateReachesTheInstallerThroughTheFileProvider() throws Exception {
        // updateFlag 2 is set with no confirmation tapped afterwards, so the installer must start
        // without one.
        store.release = releaseAtTheMenu(2);
        // Takes the queued home menu so the app goes on to its release check.
        run.next();
        AppRun.until("the installer", () -> {
            AppRun.later(100);
            Intent i = shadowOf(run.app).peekNextStartedActivity();
            return i != null && Intent.ACTION_VIEW.equals(i.getAction());
        });
        Intent install = shadowOf(run.app).getNextStartedActivity();
        // The APK must be handed over as a content URI with read permission granted.
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = run.app.getContentResolver().openInputStream(install.getData())) {
            // Reading the URI through the content resolver must give back exactly the released
            // bytes.
            assertArrayEquals(store.release.file, Okio.buffer(Okio.source(in)).readByteArray());
        }
    }

    /** Fills the new outlet form with the phone number and sends it. */
    private Activity newOutlet(String phone) throws Exception {
        Activity outlet = open("New Outlet");
        // Waits until the outlet types are in the activity's stored data before filling the form.
        AppRun.until("the outlet types", () -> ((BaseActivity) outlet).getJSONArrayData("type") != null);
        int[] fields = {R.id.agencyAreaEdit, R.id.outletNameEdit, R.id.contactPhoneEdit, R.id.contactPersonEdit,
                R.id.personIdEdit, R.id.contractNumberEdit, R.id.addressEdit, R.id.outletType};
        // The texts pair with fields by index; the phone number goes in as the third.
        String[] texts = {"Greater Accra", "Corner Shop", phone, "Kwame Boateng", "GHA-123", "C-9", "2 Ring Road", "Shop"};
        for (int i = 0; i < fields.length; i++) type(outlet, fields[i], texts[i]);
        click(outlet, R.id.addNewAgency);
        return outlet;
    }

    @Test
    public void subAgentDetailShowsThePeriodFigures() throws Exception {
        // A phone number not yet registered lets the outlet be added, which opens the sub-agent
        // list.
        newOutlet("0244000777");
        Activity agents = run.nextWhenStarted();
        waitFor(agents, "100002"); // today's list
        click(agents, R.id.yesterday);
        waitFor(agents, "Balance:800 | Sales:4 | "); // yesterday's: the kiosk's 800.00 and its sale of 4.00
        // Row 0 of yesterday's list opens its detail, showing agency code, phone number and sales
        // figure.
        waitFor(tapRow(agents, 0), "100002 | 0244000002 | 4 R");
    }

    @Test
    public void outletWithRegisteredPhoneIsRefused() throws Exception {
        // This phone number already belongs to an agency, so the form must stay open.
        Activity outlet = newOutlet("0244000002");
        toast("Phone number already registered");
        assertTrue(outlet.findViewById(R.id.contactPhoneEdit).isFocused());
        // No agency is added: the store still holds its two.
        assertEquals(2, store.agencies.size());
    }
}
