package com.beldemex.general.terminal.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the "main" preference file once, the same file the CommonTools helpers read and write.
 */
public class PreferenceUtil {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        if (preferences == null) {
            preferences = context.getApplicationContext().getSharedPreferences("main", Context.MODE_PRIVATE);
        }
    }
}
