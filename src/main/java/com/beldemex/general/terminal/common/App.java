/*
 * Application subclass that sets up process-wide services at startup and shares state through
 * static fields: the App itself in mAppContext and the POS device handle in mApi1. onCreate wires
 * up Bugly crash reporting, the local crash handler, a tracker for the resumed activity and a
 * silent RxJava error handler. Printer calls are passed on to the PrinterControl held in control.
 * A configuration change reapplies the language stored in preferences.
 */
package com.beldemex.general.terminal.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.posapi.PosApi;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.beldemex.general.terminal.UpDataGradePlan.util.MyActivityManager;
import com.beldemex.general.terminal.custom.CrashHandler;
import com.beldemex.general.terminal.custom.Log;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.Locale;

public class App extends Application {
    public static App mAppContext;
    public static PosApi mApi1 = null;

    public PrinterControl control;
    public static int SLEEP_TIME = 0;
    public static String fontUrl = "GhanaCurn.ttf";

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Must be set before anything calls getInstance(). Helpers such as CommonTools read
        // preferences through it, so getInstance() returns null if they run before onCreate.
        mAppContext = (App) getApplicationContext();

        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true);

        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);

        registerActivity();

        //全局捕获RxJava未处理的异常,直接忽略
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    /**
     * Looks up a string resource and, when it starts with "+", drops the first two characters, so
     * "+ 12" becomes "12". Other strings come back unchanged, and an empty resource string throws
     * from substring(0, 1).
     */
    public String getRealName(int id){
        String tmp=mAppContext.getString(id);
            if(tmp.substring(0,1).equals("+")){
                return tmp.substring(2);
            }else {
                return tmp;
            }
    }

    /**
     * Fills the static mApi1 that getPosApi() returns; until this runs, getPosApi() returns null.
     */
    private void initBlackPos (){
        mApi1 = PosApi.getInstance(getApplicationContext());
        mApi1.initPosDev("ima35s12");
    }

    /**
     * control must hold a PrinterControl before this or any other printer method is called.
     */
    public void connectPrinter(){
        Log.e("hfw", "StartConnect");
        control.connectPrinter();
    }

    public void testPrinter(Bitmap bitmap){
        control.printTestTicket();
    }

    public boolean printTicket(){
        return true;
    }

    /**
     * Returns the live connection state in both branches; a disconnected printer also shows a long
     * toast.
     */
    public boolean isPrinterReady(){
        if(control.isConnectedPrinter()){
            return control.isConnectedPrinter();
        }else{
            Toast.makeText(this, "Please check printer or Bluetooth connection", Toast.LENGTH_LONG).show();
            return control.isConnectedPrinter();
        }
    }

    public static App getInstance() {
        return mAppContext;
    }

    public PosApi getPosApi() {
        return mApi1;
    }

   //多语言检测
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs after super so the stored language choice overrides whatever locale the system
        // pushed. "en" or no saved value gives English, "cn" gives Simplified Chinese, and any
        // other value gives Japanese.
        super.onConfigurationChanged(newConfig);
        SharedPreferences sp_lang = getSharedPreferences("lang", Context.MODE_PRIVATE);
        String sp_lang_v= sp_lang.getString("lang", "");
        Configuration config = getResources().getConfiguration();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (sp_lang_v.equals("en") || sp_lang_v.isEmpty()) {
            config.locale = Locale.ENGLISH;
        }else if(sp_lang_v.equals("cn")){
            config.locale = Locale.SIMPLIFIED_CHINESE;
        }else{
            config.locale = Locale.JAPANESE;
        }
        // Setting the JVM default as well makes locale-aware formatting elsewhere follow the same
        // choice.
        Locale.setDefault(config.locale);
        getResources().updateConfiguration(config, dm);
    }

    //多Activity管理
    private void registerActivity(){
        // Only onActivityResumed does any work: it records each activity as it comes to the
        // foreground, so MyActivityManager holds the most recently resumed one.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                MyActivityManager.getInstance().setCurrentActivity(activity);
            }
        });
    }
}
