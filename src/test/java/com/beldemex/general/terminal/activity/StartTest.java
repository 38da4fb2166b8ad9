/*
 * Runs the app from its first screen to the home menu: permission requests on the splash, binding
 * by SMS code, login and its refusals, the release prompt, forced and forgotten password changes,
 * the protected network settings and switching languages. Each test gets a new AppRun, and most
 * begin with boundLogin(), which binds the device during the splash so that the login screen
 * follows. Results are checked both on screen and in the server's Store, for example the teller's
 * token, password hash, sessions and bound devices.
 */
package com.beldemex.general.terminal.activity;

import static com.beldemex.general.terminal.AppRun.PASSWORD;
import static com.beldemex.general.terminal.AppRun.PHONE;
import static com.beldemex.general.terminal.AppRun.TELLER;
import static com.beldemex.general.terminal.AppRun.click;
import static com.beldemex.general.terminal.AppRun.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.beldemex.general.terminal.AppRun;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.net.Crypto;
import com.beldemex.general.terminal.standin.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cls.taishan.gamebet.common.Game;

/** Start, binding, login, forgotten password, network settings and the home menu, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppRun run;

    @Before
    public void start() throws Exception {
        run = new AppRun();
    }

    @After
    public void stop() {
        run.stop();
    }

    /** The login screen of a device bound as the binding screen leaves it, reached from the splash. */
    private Activity boundLogin() throws Exception {
        // run.bind acts on the splash, and after 1500 ms the splash has moved on, so the next
        // started activity is the login screen.
        run.bind(AppRun.open(LogoActivity.class, null));
        AppRun.later(1500);
        return run.nextWhenStarted();
    }

    private static String text(Activity a, int id) {
        // Works for any TextView subclass, such as EditText or Button, and gives the text as
        // shown.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Store.Teller teller() {
        // Looks the teller up in the server's store on each call, so it reflects what the app's
        // requests changed.
        return run.server.store().tellers.get(TELLER);
    }

    @Test
    public void splashAsksPermissionsThenOpensBinding() {
        String[] missing = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};
        // Denies both permissions so the splash has to ask for them.
        shadowOf(run.app).denyPermissions(missing);
        Activity logo = AppRun.open(LogoActivity.class, null);
        // The version line shows at once, before the 1500 ms delay.
        assertTrue(AppRun.shows(logo).startsWith("version "));
        AppRun.later(1500);
        ShadowActivity.PermissionsRequest asked = shadowOf(logo).getLastRequestedPermission();
        assertArrayEquals(missing, asked.requestedPermissions);
        // -1 is PackageManager.PERMISSION_DENIED; even with both refused, the binding screen must
        // open.
        logo.onRequestPermissionsResult(asked.requestCode, missing, new int[]{-1, -1});
        assertTrue(run.nextWhenStarted() instanceof BindPhoneActivity);
    }

    @Test
    public void splashOnBoundDeviceOpensLogin() throws Exception {
        assertTrue(boundLogin() instanceof LoginActivity);
    }

    @Test
    public void bindingWithSmsCodeFillsRetailerOnLogin() {
        Activity login = run.bindDevice(AppRun.open(BindPhoneActivity.class, null));
        assertTrue(login instanceof LoginActivity);
        assertEquals(TELLER, text(login, R.id.login_user_edit));
        // The server must record the device as bound to the teller.
        assertTrue(run.server.store().devices.containsValue(TELLER));
    }

    @Test
    public void bindingRefusesEmptyPhone() {
        Activity bind = AppRun.open(BindPhoneActivity.class, null);
        type(bind, R.id.bind_retailer_id, TELLER);
        type(bind, R.id.bind_verification_code, "123456");
        click(bind, R.id.bind_button);
        assertEquals("Phone Number not null", ShadowToast.getTextOfLatestToast());
        // The empty phone number is refused before any request, and no screen is started.
        assertNull(shadowOf(run.app).peekNextStartedActivity());
    }

    @Test
    public void loginOpensHomeMenu() throws Exception {
        Activity menu = run.login(boundLogin(), PASSWORD);
        assertTrue(menu instanceof MainListActivity);
        // After login, the stored agencyCode must equal the teller id.
        assertEquals(TELLER, ((BaseActivity) menu).getStringData("agencyCode", ""));
    }

    @Test
    public void languageButtonsTranslateLoginAndHomeMenu() throws Exception {
        Activity login = boundLogin();
        click(login, R.id.radio_chinese_btn);
        assertEquals("用户名", ((TextView) login.findViewById(R.id.login_user_edit)).getHint().toString());
        assertEquals("登录", text(login, R.id.login_ok_btn));
        click(login, R.id.radio_khmer_btn);
        assertEquals("ឈ្មោះអ្នកប្រើ", ((TextView) login.findViewById(R.id.login_user_edit)).getHint().toString());
        Activity menu = run.login(login, PASSWORD);
        // The message argument puts the whole screen text into the failure report.
        assertTrue(AppRun.shows(menu), AppRun.shows(menu).contains("ឆ្នោត"));
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        Activity login = boundLogin();
        type(login, R.id.login_pass_edit, "654321");
        click(login, R.id.login_ok_btn);
        // The refusal comes back from the server, so the toast is polled for rather than read at
        // once.
        AppRun.until("the server's message", () -> "Wrong user name or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(run.app).peekNextStartedActivity());
    }

    @Test
    public void shortPasswordIsNotSent() throws Exception {
        Activity login = boundLogin();
        // Five characters are refused on the device: no session is opened on the server.
        type(login, R.id.login_pass_edit, "12345");
        click(login, R.id.login_ok_btn);
        assertEquals(login.getString(R.string.setting_modify_password_hint1), ShadowToast.getTextOfLatestToast());
        assertTrue(run.server.store().sessions.isEmpty());
    }

    @Test
    public void loginOffersTheNewReleaseAndOpensItsDownload() throws Exception {
        Store.Release rel = new Store.Release();
        rel.versionNo = "9.9.99";
        rel.updateFlag = 1;
        // The app does not fetch this URL, it only passes it on in a view intent, so port 1 is
        // never contacted.
        rel.url = "https://127.0.0.1:1/releases/9.9.99.apk";
        run.server.store().release = rel;
        Activity login = boundLogin();
        type(login, R.id.login_pass_edit, PASSWORD);
        click(login, R.id.login_ok_btn);
        AppRun.until("the update prompt", () -> AppRun.dialog().contains("There is a new version"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        AppRun.until("the download", () -> shadowOf(run.app).peekNextStartedActivity() != null);
        Intent download = shadowOf(run.app).getNextStartedActivity();
        // Action and URL are compared as one string, so a failure shows both.
        assertEquals(Intent.ACTION_VIEW + " " + rel.url, download.getAction() + " " + download.getDataString());
        assertNull(teller().token); // not logged in
    }

    @Test
    public void unboundDeviceGoesBackToBinding() throws Exception {
        Activity login = boundLogin();
        // Clearing the server's devices after the login screen opened makes the device unbound
        // when the login request arrives.
        run.server.store().devices.clear();
        assertTrue(run.login(login, PASSWORD) instanceof BindPhoneActivity);
        // Going back to binding leaves l_k as an empty string.
        assertEquals("", run.app.getSharedPreferences("main", 0).getString("l_k", null));
    }

    @Test
    public void forcedPasswordChange() throws Exception {
        // With forceModify set, login must lead to the password change screen instead of the menu.
        teller().forceModify = 1;
        Activity edit = run.login(boundLogin(), PASSWORD);
        assertTrue(edit instanceof EditLoginPassActivity);
        type(edit, R.id.old_password_edit, PASSWORD);
        type(edit, R.id.new_password_edit, "654321");
        type(edit, R.id.confirm_password_edit, "654321");
        click(edit, R.id.change_login_password);
        // After the change, the app returns to login, and the server stores the new hash and
        // clears the flag.
        assertTrue(run.nextWhenStarted() instanceof LoginActivity);
        assertEquals(Crypto.getMd5Hash("654321".getBytes()), teller().loginPwd);
        assertEquals(0, teller().forceModify);
    }

    @Test
    public void forgottenPasswordResetBySmsCode() throws Exception {
        click(boundLogin(), R.id.button_forgot_password);
        Activity forget = run.nextWhenStarted();
        type(forget, R.id.forget_retailer_id, TELLER);
        type(forget, R.id.forget_phone_number, PHONE);
        // run.smsCode taps the send button and returns the code the server issued.
        type(forget, R.id.forget_verification_code, run.smsCode(forget, R.id.forget_send_button));
        type(forget, R.id.forget_new_password, "654321");
        type(forget, R.id.forget_confirm_password, "654321");
        click(forget, R.id.forget_button);
        Activity login = run.nextWhenStarted();
        // Only the new password is needed to reach the home menu.
        assertTrue(run.login(login, "654321") instanceof MainListActivity);
    }

    @Test
    public void networkSettingsSaveTheAddressUsed() throws Exception {
        // The working port is kept so it can be typed back in; port 1 replaces it before the
        // splash starts.
        String port = run.app.getSharedPreferences("main", 0).getString("port1", "");
        run.app.getSharedPreferences("main", 0).edit().putString("port1", "1").commit();
        Activity login = boundLogin();
        click(login, R.id.rightview);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.sys_set_password)).setText("681689");
        // The dialog's password must be accepted for the network settings to open.
        dialog.findViewById(R.id.dialog_ok).performClick();
        Activity settings = run.nextWhenStarted();
        // The settings screen must show the saved port 1.
        assertEquals("1", text(settings, R.id.ipPort_1));
        type(settings, R.id.ipPort_1, port);
        click(settings, R.id.net_setting_btn);
        AppRun.later(1000);
        // Saving must close the settings screen within the 1000 ms given.
        assertTrue(settings.isFinishing());
        run.back();
        // Login can only reach the home menu through the port typed back in.
        assertTrue(run.login(login, PASSWORD) instanceof MainListActivity);
    }

    @Test
    public void homeMenuOpensGameSaleWithCurrentIssue() throws Exception {
        run.drawsOpenFor(10000);
        Activity menu = run.login(boundLogin(), PASSWORD);
        Activity sale = run.entry(menu, "Vag Lotto");
        // The menu entry must start the sale screen with Game.NCF as its game extra.
        assertEquals(Game.NCF, sale.getIntent().getSerializableExtra("game"));
        Store s = run.server.store();
        // The expected issue is the number store.currentIssue gives for T90X5 at the server's
        // current time.
        String issue = String.valueOf(s.currentIssue(s.games.get("T90X5"), s.now()).number);
        AppRun.until("the issue", () -> AppRun.shows(sale).contains(issue));
    }
}
