package com.beldemex.general.terminal.UpDataGradePlan.util;

import android.content.Context;

import com.beldemex.general.terminal.common.App;

import java.io.File;

/**
 * The folder where downloads (update packages, help images) are kept: the app's external cache
 * folder, or its internal cache folder when no external storage is mounted.
 */
public class FileUtil {
    private static String externalCacheDir;

    /**
     * Picks the folder and creates it. Needs App.mAppContext, so it runs after App.onCreate.
     */
    public static void init() {
        Context context = App.mAppContext;
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        externalCacheDir = dir.getAbsolutePath() + File.separator;
    }

    /**
     * The folder path, ending with a separator so a file name can be appended directly. Calls
     * init() first if nobody has.
     */
    public static String getExternalCacheDir() {
        if (externalCacheDir == null) {
            init();
        }
        return externalCacheDir;
    }
}
