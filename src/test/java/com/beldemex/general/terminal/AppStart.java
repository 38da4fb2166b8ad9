package com.beldemex.general.terminal;

import android.app.Activity;

import com.beldemex.general.terminal.activity.LogoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start command: the launcher activity against the backend stand-in, printing each screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void run() throws Exception {
        AppRun run = new AppRun();
        Activity logo = AppRun.open(LogoActivity.class, null);
        System.out.println("[Logo] " + AppRun.shows(logo));
        AppRun.later(1500);
        AppRun.until("the next screen", () -> org.robolectric.Shadows.shadowOf(run.app).peekNextStartedActivity() != null);
        Activity bind = run.next();
        System.out.println("[" + bind.getClass().getSimpleName() + "] " + AppRun.shows(bind));
        run.stop();
    }
}
