package com.beldemex.general.terminal.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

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
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(packageUri(ctx, new File(apkPath)), "application/vnd.android.package-archive");
        ctx.startActivity(intent);
    }

    /**
     * From Android 7 on a file: Uri may not leave the app, so the installer gets a content: Uri of
     * the app's FileProvider, readable under FLAG_GRANT_READ_URI_PERMISSION. Older installers take
     * only file: Uris.
     */
    public static Uri packageUri(Context ctx, File apk) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", apk);
        }
        return Uri.fromFile(apk);
    }
}
