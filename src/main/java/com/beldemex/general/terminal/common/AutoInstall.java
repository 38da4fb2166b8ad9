package com.beldemex.general.terminal.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Hands a downloaded package to the system installer.
 */
public class AutoInstall {
    /**
     * Where LoginActivity saves the update it downloads.
     */
    private static final String DEFAULT_APK = "/sdcard/Ghana.apk";

    public static void install(Context ctx) {
        install(ctx, DEFAULT_APK);
    }

    public static void install(Context ctx, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        ctx.startActivity(intent);
    }
}
