package com.beldemex.general.terminal;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.beldemex.general.terminal.net.Crypto;
import com.beldemex.general.terminal.net.NetRequest;
import com.beldemex.general.terminal.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric against the backend stand-in, the way a user goes through it. */
public class AppRun {
    public static final String TELLER = "100001", PASSWORD = "123456", PHONE = "0244000001";
    public final StandInServer server = new StandInServer();
    public final Application app = RuntimeEnvironment.getApplication();

    /** Starts the stand-in and points the app at it through the network settings it saves. */
    public AppRun() throws Exception {
        int port = server.start(0);
        app.getSharedPreferences("main", 0).edit().putInt("apk_version", 148)
                .putString("ip1", "127.0.0.1").putString("port1", String.valueOf(port))
                .putInt("ipMode", 1).putString("address", "127.0.0.1:" + port).commit();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        NetRequest.get().reSet();
    }

    public void stop() {
        server.stop();
    }

    /** A device bound to the seeded agency, as the binding screen leaves it. */
    public void bind(Activity any) throws Exception {
        String imei = app.getSharedPreferences("main", 0).getString("imei_id", "");
        server.store().bind(imei, TELLER);
        String data = PHONE + ";" + TELLER + ";" + imei;
        app.getSharedPreferences("main", 0).edit().putString("l_k",
                Crypto.base64Encode(Crypto.des(data.getBytes(), "DES3_KEY_PLACEHOLDER".getBytes(), 0))).commit();
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the screen the app started last, with the intent it started it with. */
    @SuppressWarnings("unchecked")
    public Activity next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        try {
            return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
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

    public static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a user sees on the screen, in order. */
    public static String shows(Activity a) {
        StringBuilder sb = new StringBuilder();
        texts(a.getWindow().getDecorView(), sb);
        return sb.toString();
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
