/*
 * Reacts to package install-state broadcasts. A removal starts a fixed activity in another package
 * and a replacement starts this app's LoginActivity; no package name is checked, so the event for
 * any package triggers it.
 */
package com.beldemex.general.terminal;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.beldemex.general.terminal.activity.LoginActivity;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action= intent.getAction().toString();
        if(action.equals(Intent.ACTION_PACKAGE_ADDED)){
            intent.getData()
                    .getSchemeSpecificPart();   // 获取安装包名
        } else if(action.equals(Intent.ACTION_PACKAGE_REMOVED)){
            // The target is named by explicit package and class, so it starts only if that app is
            // installed; otherwise startActivity throws ActivityNotFoundException.
            ComponentName componentName = new ComponentName("com.cambodiavideo.myapplication", "com.cambodiavideo.myapplication.MainActivity");
            Intent intent1=new Intent();
            intent1.setComponent(componentName);
            // A receiver's Context is not an Activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);//启动MainActivity


            intent.getData()
                    .getSchemeSpecificPart();   // 获取卸载包名

        }else if(action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
            intent.getData()
                    .getSchemeSpecificPart();   // 获取替换包名
            // Opens the login screen after any package is replaced.
            Intent intent1 = new Intent(context, LoginActivity.class);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        }
    }
}
