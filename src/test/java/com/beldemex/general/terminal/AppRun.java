package com.beldemex.general.terminal;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.UpDataGradePlan.util.FileUtil;
import com.beldemex.general.terminal.UpDataGradePlan.util.MyActivityManager;
import com.beldemex.general.terminal.activity.BaseActivity;
import com.beldemex.general.terminal.common.UpdateVersion;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.custom.CrashHandler;
import com.beldemex.general.terminal.footballLot.MainBetLineAdapter;
import com.beldemex.general.terminal.footballLot.QuickBetLineAdapter;
import com.beldemex.general.terminal.lots.BetList;
import com.beldemex.general.terminal.activity.LogoActivity;
import com.beldemex.general.terminal.net.Crypto;
import com.beldemex.general.terminal.net.NetRequest;
import com.beldemex.general.terminal.standin.StandInServer;
import com.beldemex.general.terminal.standin.Store;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.OkHttpClient;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric against the backend stand-in, the way a user goes through it. */
public class AppRun {
    public static final String TELLER = "100001", PASSWORD = "123456", PHONE = "0244000001";
    public final StandInServer server = new StandInServer();
    public final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<Activity>> shown = new ArrayDeque<>();
    /** Every screen opened in this test, for stop to destroy. */
    private static final Deque<ActivityController<? extends Activity>> opened = new ArrayDeque<>();
    /** The scanner's far side: copies what scan writes to a pseudo-terminal's master. */
    private Process scanner;

    /** Starts the stand-in and points the app at it through the network settings it saves. */
    public AppRun() throws Exception {
        int port = server.start(0);
        app.getSharedPreferences("main", 0).edit().putInt("apk_version", 148)
                .putString("ip1", "127.0.0.1").putString("port1", String.valueOf(port))
                .putString("ip2", "127.0.0.1").putString("port2", String.valueOf(port))
                .putInt("ipMode", 1).putString("address", "127.0.0.1:" + port).commit();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        NetRequest.get().reSet();
        // A fresh process: the app keeps these in statics, which outlive a test in this JVM.
        NetRequest.retry = 0;
        Cmd.deviceSign = "";
        BaseActivity.globalData = new JSONObject();
        BaseActivity.versionStartTime = 0;
        BaseActivity.printerControl = null;
        fresh(BaseActivity.class, "mProgressDialog", null);
        fresh(BaseActivity.class, "showCount", 0);
        fresh(Tools.class, "lastClickTime", 0L);
        fresh(Tools.class, "lastScanTime", 0L);
        fresh(UpdateVersion.class, "instance", null);
        MyActivityManager.getInstance().setCurrentActivity(null);
        FileUtil.init();
        BetList.getInstance().clearData();
        BetList.getInstance().setIssueNum(1);
        MainBetLineAdapter.ary = new JSONArray();
        QuickBetLineAdapter.ary = new JSONArray();
        // App.onCreate runs for each test: its crash handler is to pass crashes on to the handler
        // before it, not to itself from the last test.
        Thread.setDefaultUncaughtExceptionHandler(null);
        CrashHandler.getInstance().init(app);
    }

    /**
     * Closes the app once its replies are in: its screens are destroyed (which stops their timers
     * and loops), the printer is let go, and the calls still open are cancelled and have ended.
     * What the closed screens left for the main thread is not run.
     */
    public void stop() {
        settle();
        while (!opened.isEmpty()) opened.pop().close();
        if (BaseActivity.printerControl != null) BaseActivity.printerControl.disConnectDevice();
        for (OkHttpClient c : clients()) c.dispatcher().cancelAll();
        for (long end = System.currentTimeMillis() + 20000; calls() > 0; LockSupport.parkNanos(10000000)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("calls still open");
        }
        server.stop();
        if (scanner != null) {
            scanner.destroyForcibly();
            new java.io.File(System.getenv("SCANNER_TTY")).delete();
        }
    }

    /**
     * Pairs a printer of the name the server lists and gives what the app sends it; the next screen
     * that looks for a printer finds it. The fake socket's pipe holds 1 KB and blocks the app when
     * full: this printer takes every byte.
     */
    public ByteArrayOutputStream printer() throws Exception {
        BluetoothDevice d = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(d).setName(server.store().agencies.get(TELLER).printer);
        shadowOf(d).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(d));
        ByteArrayOutputStream paper = new ByteArrayOutputStream();
        shadowOf(d.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
                .setOutputStream(new PipedOutputStream() {
                    @Override
                    public void write(byte[] b, int off, int len) {
                        paper.write(b, off, len);
                    }
                });
        return paper;
    }

    /**
     * A scanner on a pseudo-terminal, linked where the scanner stand-in opens the device's node
     * (SCANNER_TTY, set in pom.xml); gives the terminal's path.
     */
    public String scanner() throws Exception {
        scanner = new ProcessBuilder("python3", "-c", "import os,pty\nm,s=pty.openpty()\nprint(os.ttyname(s),flush=True)\n"
                + "for d in iter(lambda:os.read(0,256),b''):os.write(m,d)\n").redirectError(ProcessBuilder.Redirect.INHERIT).start();
        Path tty = Paths.get(new BufferedReader(new InputStreamReader(scanner.getInputStream())).readLine());
        Path link = Paths.get(System.getenv("SCANNER_TTY"));
        Files.deleteIfExists(link);
        Files.createSymbolicLink(link, tty);
        // The scan screens animate without end: frames wait for the clock instead of moving it.
        ShadowChoreographer.setPaused(true);
        return tty.toString();
    }

    /** The scanner reads a code (with the CR LF it ends with). */
    public void scan(String code) throws Exception {
        scanner.getOutputStream().write((code + "\r\n").getBytes(StandardCharsets.US_ASCII));
        scanner.getOutputStream().flush();
    }

    /** Lets the app handle every reply it waits for. */
    public static void settle() {
        until("the replies", () -> calls() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    private static int calls() {
        return clients().stream().mapToInt(c -> c.dispatcher().runningCallsCount() + c.dispatcher().queuedCallsCount()).sum();
    }

    /** Waits until no draw closes within the time: the stand-in closes draws by the clock, and the app learns of it only on its next issue query. */
    public void drawsOpenFor(long millis) {
        Store s = server.store();
        until("draws open for " + millis + " ms", () -> s.games.values().stream()
                .allMatch(g -> !g.draws || s.currentIssue(g, s.now()).closeTime - s.now() > millis));
    }

    /** The app's HTTP clients: the command channel's, the downloads' and the update check's. */
    private static List<OkHttpClient> clients() {
        List<OkHttpClient> all = new ArrayList<>();
        Object update = field(UpdateVersion.class, null, "instance");
        for (Object c : new Object[]{field(NetRequest.class, null, "cmdReq"), field(NetRequest.class, null, "fileReq"),
                update == null ? null : field(UpdateVersion.class, update, "cmdReq"), update == null ? null : field(UpdateVersion.class, update, "fileReq")}) {
            if (c != null) all.add((OkHttpClient) c);
        }
        return all;
    }

    private static Object field(Class<?> cls, Object of, String name) {
        try {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(of);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void fresh(Class<?> cls, String name, Object value) {
        try {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A device bound to the seeded agency, as the binding screen leaves it. */
    public void bind(Activity any) throws Exception {
        String imei = app.getSharedPreferences("main", 0).getString("imei_id", "");
        server.store().bind(imei, TELLER);
        String data = PHONE + ";" + TELLER + ";" + imei;
        app.getSharedPreferences("main", 0).edit().putString("l_k",
                Crypto.base64Encode(Crypto.des(data.getBytes(), "DES3_KEY_PLACEHOLDER".getBytes(), 0))).commit();
    }

    /** Waits for the screen the app starts next and opens it. */
    public Activity nextWhenStarted() {
        until("the next screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        return next();
    }

    /** On the binding screen: phone, retailer id, the code the server texts, then the login screen. */
    public Activity bindDevice(Activity a) {
        type(a, R.id.bind_phone_number, PHONE);
        type(a, R.id.bind_retailer_id, TELLER);
        type(a, R.id.bind_verification_code, smsCode(a, R.id.verification_send_button));
        click(a, R.id.bind_button);
        return nextWhenStarted();
    }

    /** Taps the send-code button and gives the code the server texts once the screen has its reply. */
    public String smsCode(Activity a, int button) {
        int texts = server.store().sms.size();
        click(a, button);
        until("the SMS code and its bizId", () -> server.store().sms.size() > texts && !"".equals(bizId(a)));
        String sms = server.store().sms.get(texts)[1];
        return sms.substring(sms.length() - 6);
    }

    /** On the login screen (the teller id is filled in from the binding): the password, then the next screen. */
    public Activity login(Activity a, String password) {
        type(a, R.id.login_pass_edit, password);
        click(a, R.id.login_ok_btn);
        return nextWhenStarted();
    }

    /** Binds the device and logs the teller in from the launcher: the home menu. */
    public Activity menu(String teller) throws Exception {
        bind(open(LogoActivity.class, null));
        later(1500);
        Activity login = nextWhenStarted();
        type(login, R.id.login_user_edit, teller);
        return login(login, PASSWORD);
    }

    /** On the home menu: taps the entry with the title (the notices one may carry a count) and gives the screen it opens. */
    public Activity entry(Activity menu, String title) {
        ExpandableListView list = menu.findViewById(R.id.mainlist_list);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        for (int g = 0; g < groups.getGroupCount(); g++) {
            for (int c = 0; c < groups.getChildrenCount(g); c++) {
                String text = (String) groups.getChild(g, c);
                if (!text.equals(title) && !text.startsWith(title + " (")) continue;
                int at = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                list.setSelection(at);
                later(100);
                list.performItemClick(list.getChildAt(at - list.getFirstVisiblePosition()), at, 0);
                return nextWhenStarted();
            }
        }
        throw new AssertionError(title + " is not in the menu");
    }

    private static Object bizId(Activity a) {
        return field(a.getClass(), a, "bizId");
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.push(c);
        return c.get();
    }

    /** Opens the screen the app started last, with the intent it started it with. */
    @SuppressWarnings("unchecked")
    public Activity next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        try {
            shown.push(Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup());
            opened.push(shown.peek());
            return shown.peek().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen opened last has finished: the one opened before it comes back to the front. */
    public void back() {
        shown.pop().close();
        shown.peek().pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread and the network work until the condition holds. */
    public static void until(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits as until does, for a screen that animates without end: its frames run as the clock moves on. */
    public static void untilFrames(String what, BooleanSupplier done) {
        until(what, () -> {
            later(20);
            return done.getAsBoolean();
        });
    }

    public static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A finger pulls the pull-to-refresh view down from its top and lets go: the view refreshes. */
    public static void pullDown(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 50; y <= 1250; y += 40) v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 1250, 0));
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a user sees on the screen, in order. */
    public static String shows(Activity a) {
        return shows(a.getWindow().getDecorView());
    }

    public static String shows(View v) {
        StringBuilder sb = new StringBuilder();
        texts(v, sb);
        return sb.toString();
    }

    /** The texts of the dialog shown last. */
    public static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : shows(d.getWindow().getDecorView());
    }

    private static void texts(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText().toString().replace('\n', ' ')).append(" | ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
