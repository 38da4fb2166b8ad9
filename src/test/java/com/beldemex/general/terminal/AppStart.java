/*
 * Walks the app from the launcher activity through device binding and login into the Quick 5 sale
 * screen, printing each activity's class name and shown text. AppRun drives every step: open
 * starts the first activity, and nextWhenStarted and the bind, login and entry calls each return
 * the activity that comes next. The finally block runs stop even when a step fails.
 */
package com.beldemex.general.terminal;

import android.app.Activity;

import com.beldemex.general.terminal.activity.LogoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start command: from the launcher activity through binding and login to a game, against the backend stand-in, printing each screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void run() throws Exception {
        AppRun run = new AppRun();
        try {
            Activity a = AppRun.open(LogoActivity.class, null);
            print(a);
            // The launcher moves on by itself; this waits 1500 ms before the activity it started
            // is taken.
            AppRun.later(1500);
            a = run.nextWhenStarted();
            print(a);
            a = run.bindDevice(a);
            print(a);
            a = run.login(a, AppRun.PASSWORD);
            print(a);
            Activity sale = run.entry(a, "Quick 5");
            // The draw arrives in the background, so the check is repeated until the text holds
            // "Draw" and a number.
            AppRun.until("the current issue", () -> AppRun.shows(sale).matches(".*Draw \\d+.*"));
            print(sale);
        } finally {
            run.stop();
        }
    }

    private static void print(Activity a) {
        System.out.println("[" + a.getClass().getSimpleName() + "] " + AppRun.shows(a));
    }
}
