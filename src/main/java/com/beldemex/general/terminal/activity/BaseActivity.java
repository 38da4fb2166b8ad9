/*
 * Base class for the terminal's screens. It wraps each layout in a shared title bar, shows one
 * tracked custom dialog and a reference-counted progress spinner, and keeps app-wide state in the
 * static globalData JSON object, which onSaveInstanceState writes out and onCreate reads back.
 * Lifecycle hooks drive the timers: onPause blocks new dialogs, onResume records the foreground
 * activity for update prompts, and onStop cancels the issue countdown, issue polling and the
 * five-minute version check. setIssueTime counts down to a draw close on a Timer thread; when the
 * issue ends, askForNewIssue polls getNewIssue on issueHandler with growing gaps until a new issue
 * is set. It also reads game limits from the stored gameList, turns server orders into BetList
 * lines before opening MainActivity, and handles downloads, installs and Bluetooth pairing.
 */
package com.beldemex.general.terminal.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.common.Game;
import cls.taishan.gamebet.common.PlayType;
import cls.taishan.gamebet.entity.BetLine;
import cls.taishan.gamebet.entity.LineInputParam;
import cls.taishan.gamebet.logic.BetLineFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.BussinessLog.BLMangerCenter;
import com.beldemex.general.terminal.BussinessLog.LogManager;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.Tools;
import com.beldemex.general.terminal.UpDataGradePlan.util.FileUtil;
import com.beldemex.general.terminal.UpDataGradePlan.util.MyActivityManager;
import com.beldemex.general.terminal.common.App;
import com.beldemex.general.terminal.common.AutoInstall;
import com.beldemex.general.terminal.common.DesktopDownloader;
import com.beldemex.general.terminal.common.DynamicData;
import com.beldemex.general.terminal.common.PrinterControl;
import com.beldemex.general.terminal.common.TicketEntity;
import com.beldemex.general.terminal.common.UpdateVersion;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.custom.CustomDialog;
import com.beldemex.general.terminal.custom.LocalTimerTask;
import com.beldemex.general.terminal.custom.Log;
import com.beldemex.general.terminal.custom.SaveInstanceStateObj;
import com.beldemex.general.terminal.lots.BetList;
import com.beldemex.general.terminal.net.Crypto;
import com.beldemex.general.terminal.net.NetRequest;
import com.beldemex.general.terminal.net.RequestCallback;
import com.beldemex.general.terminal.net.SessionMgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class BaseActivity extends AppCompatActivity {

    JSONArray gameListAry;
    public static final String GAME_MAX_LINE = "maxLinesPerTicket";
    /**
     * Shared by every activity in the process. All the typed set/get helpers read and write it,
     * onSaveInstanceState serializes it as a JSON string, and onCreate replaces it from that
     * string after the process is recreated.
     */
    public static JSONObject globalData = new JSONObject();

    /**
     * Conversion divisor read from DynamicData in initDynamic. getRealValue divides stored amounts
     * by it, e.g. 2550 with a rate of 100 gives 25.5.
     */
    public static long exchRate;

    public final static int MSG_DIALOG_CONNECTING = 0;
    public final static int MSG_DIALOG_CONNECTING_FAILED = 1;
    public final static int MSG_DIALOG_CONNECTING_SUCESS = 2;
    public final static int MSG_DIALOG_PRINTING = 3;
    public final static int MSG_DIALOG_CANCEL = 4;
    public final static int NOPAPER = 5;
    public final static int MSG_CONNECTING_V1 = 6;
    /**
     * Static, so toast() can cancel the previous message from any activity before showing the next
     * one; rapid messages then replace each other instead of queueing.
     */
    private static Toast myToast;

    /**
     * The one dialog this activity tracks. Most showDialog variants refuse to open a second one
     * while it is showing, and hideDialog dismisses and clears it.
     */
    private CustomDialog dialog = null;

    /**
     * Static together with showCount, so one spinner is shared across activities and stays up
     * until every show request has been matched by a hide.
     */
    private static ProgressDialog mProgressDialog = null;
    private static int showCount = 0;
    private RelativeLayout titleBar = null;
    private RelativeLayout mainListBar = null;
    private RelativeLayout leftView = null;
    private RelativeLayout rightView = null;
    private RelativeLayout middleView = null;
    private RelativeLayout loginTitle = null;
    /**
     * False from onPause until onResume. While it is false the guarded showDialog variants return
     * without showing anything, so no dialog is opened for a screen in the background.
     */
    public boolean ifShowDialog = true;

    protected static JSONArray phoneNetworks = null;
    protected static JSONArray idTypes = null;

    /**
     * Screen width divided by the 720-pixel design width, set in onCreate; toScale multiplies
     * design sizes by it.
     */
    private float scaleFactor = 0;
    /**
     * Created on the main thread in onCreate, so runnables posted through it (timeing and the
     * progress dialog counters) run on the UI thread.
     */
    public Handler mainHandler = null;
    /**
     * Drives issue polling and the issue animation timeout. stopIssueTimer removes task1 from it.
     */
    public Handler issueHandler = null;

    public DynamicData dyData;
    public PopupWindow popupWindow = null;
    public ImageButton backBtn = null;

    //票据为空的时候  实体票据类
    public static TicketEntity ticket_entity = null;
    /**
     * One instance for the whole process, created lazily in onCreate by the first activity that is
     * neither LogoActivity nor LoginActivity.
     */
    public static PrinterControl printerControl = null;
    public static boolean printDialogShowing = false;
    /**
     * Wall-clock time of the last version check. It is static so the five-minute schedule carries
     * on across activities instead of restarting with each one.
     */
    public static long versionStartTime = 0;
    /**
     * Points at the most recently resumed activity. The update dialog in startUpdateVersion is
     * built on it, and the weak reference lets that activity be collected after it is destroyed.
     */
    private static WeakReference<BaseActivity> app = null;

    /**
     * Monitor held by startIssueTimer while it picks the issue and restarts the countdown.
     */
    public Object Slock = new Object();
    public Object Klock = new Object();

    /**
     * Static receiver that reacts to a single broadcast action, matched case-insensitively. Extras
     * default to -1 for cmdFlag and status and to 0 for length when absent.
     */
    public static BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("cn.ismart1.pos.commStatus")) {
                int cmdFlag = intent.getIntExtra("cmdFlag", -1);
                int status = intent.getIntExtra("status", -1);
                int length = intent.getIntExtra("length", 0);
                byte[] buffer = intent.getByteArrayExtra("buffer");
                // Only command flag 20 with a non-null buffer is processed further.
                if (cmdFlag == 20) {
                    if (buffer == null)
                        return;
                    // Copies the buffer byte by byte into text, dropping carriage returns. Each
                    // signed byte is cast straight to char, so only values 0 to 127 map to the
                    // same character.
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < buffer.length; i++) {
                        if (buffer[i] != '\r')
                            sb.append((char) buffer[i]);
                    }
                    // Decodes the same bytes as GBK. The encoding name is standard in Java, but
                    // the checked exception must still be caught.
                    try {
                        String strGBK = new String(buffer, "GBK");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Treats null and the zero-length string as empty; a string of spaces counts as not empty.
     */
    protected boolean stringIsEmpty(String s) {
        if (s == null || s.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Restores process-wide session state before anything else uses it, then fills the static
     * device fields once and fixes the screen to portrait. It then computes the scale factor, may
     * create the shared printer controller, and finally loads the exchange rate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        acIsRun = true;
        mainHandler = new Handler();
        // A non-null bundle with a data entry means the system recreated this activity, possibly
        // in a new process. The network layer and globalData are therefore rebuilt from the
        // SaveInstanceStateObj written by onSaveInstanceState.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("data")) {
                SaveInstanceStateObj obj = (SaveInstanceStateObj) savedInstanceState.getSerializable("data");
                NetRequest.resetInstanceState(obj);
                // The message sequence number and the retry count restart from their initial
                // values instead of continuing from the saved ones.
                NetRequest.msn = NetRequest.getInitMsn();
                NetRequest.retry = 0;
                // An empty saved string leaves globalData as it is. A string that fails to parse
                // is ignored in the same way, so the current map survives.
                if (!obj.globalData.isEmpty()) {
                    try {
                        globalData = JSONObject.parseObject(obj.globalData);
                    } catch (Exception e) {
                    }
                }
                // Recomputed from shared preferences because the session address may have been
                // lost with the process.
                SessionMgr.setAddress(getAddress());
            }
        }
        // These static fields are filled only while empty, so the first activity created sets them
        // for the rest of the process. The device sign comes from getSN, which is the generated id
        // cached in preferences.
        if (stringIsEmpty(Cmd.deviceSign)) {
            Cmd.deviceSign = getSN();
        }

        if (stringIsEmpty(Cmd.deviceModel)) {
            Cmd.deviceModel = getDeviceModel();
        }

        if (stringIsEmpty(Cmd.phoneNo)) {
        }

        if (stringIsEmpty(Cmd.version)) {
            Cmd.version = getAppVersion();
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        issueHandler = new Handler();

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // For example, a 1080-pixel-wide screen gives 1.5, so getBallWidth returns 96.
        scaleFactor = metrics.widthPixels / 720.0f;
        printDialogShowing = false;

        // Logo and login screens skip printer setup. On Android 12 and later the controller is
        // created only if BLUETOOTH_CONNECT is already granted; otherwise it stays null and the
        // next activity created tries again.
        if (!(this instanceof LogoActivity) && !(this instanceof LoginActivity)) {
            if (BaseActivity.printerControl == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                        BaseActivity.printerControl = new PrinterControl();
                    }
                } else {
                    BaseActivity.printerControl = new PrinterControl();
                }
            }
        }
        // Loads exchRate from DynamicData for getRealValue.
        initDynamic();
    }

    /**
     * Applies the language chosen at login (globalData key lang_login) to this activity's
     * resources. 1 is English, 2 is Simplified Chinese and any other non-zero value is Japanese; 0
     * or a missing key keeps the current locale.
     */
    @Override
    protected void onStart() {
        super.onStart();
        int index = getIntData("lang_login", 0);
        if (index != 0) {
            Resources resources = getResources();
            Configuration config = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();
            if (index == 1) {
                config.locale = Locale.ENGLISH;
            } else if (index == 2) {
                config.locale = Locale.SIMPLIFIED_CHINESE;
            } else {
                config.locale = Locale.JAPANESE;
            }
            // updateConfiguration changes the shared Resources, so strings looked up afterwards,
            // for example through getStringFromResources, come in the chosen language. Text
            // already set on views stays as it was.
            resources.updateConfiguration(config, dm);
        }

        if (!(this instanceof LogoActivity)) {

        }
    }

    /**
     * acIsRun marks whether this activity is between onCreate and onDestroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        acIsRun = false;
    }

    /**
     * Closes the tracked dialog and blocks new ones until onResume, so no dialog is opened on a
     * window that is going away.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hideDialog();
        ifShowDialog = false;
    }

    /**
     * Re-enables dialogs and records this activity as the one that update prompts are shown on.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ifShowDialog = true;
        app = new WeakReference<BaseActivity>(this);
    }

    /**
     * Stops all three timers so no countdown, issue polling or version check keeps running for a
     * screen that is not visible. A subclass that needs them again must restart them, for example
     * through setIssueTime or startVersionTimer.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (timer2 != null) {
            timer2.cancel();
            timer2.purge();
        }
        stopIssueTimer();
        stopVersionTimer();
    }

    /**
     * Removes any pending run of the polling runnable and clears task1, which lets askForNewIssue
     * start a fresh poller later. While task1 is set, askForNewIssue returns at once.
     */
    protected void stopIssueTimer() {
        if (task1 != null) {
            if (issueHandler != null) {
                issueHandler.removeCallbacks(task1);
            }
            task1 = null;
        }
    }

    /**
     * Inflates the subclass layout into the base_content area of activity_base, so every screen
     * gets the common title bar, then binds the title-bar views. When globalData holds isTrain =
     * 1, a half-transparent TRAINING label is laid over the bottom-left corner of the whole
     * window.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_base);
        LinearLayout mBaseLinearLayout = (LinearLayout) findViewById(R.id.base_content);
        // -1 is MATCH_PARENT, so the subclass layout fills both width and height of the content
        // area.
        mBaseLinearLayout.addView(this.getLayoutInflater().inflate(layoutResID, null), new LinearLayout.LayoutParams(-1, -1));
        initTitleBar();
        // Stored as a JSON value in globalData, so it is read through getIntData with 0 as the
        // default.
        Integer trainMode = getIntData("isTrain", 0);
        if (trainMode == 1) {
            RelativeLayout layout = new RelativeLayout(this);
            TextView train = new TextView(this);
            train.setText("TRAINING");
            train.setTextSize(18.0f);
            train.setPadding(60, 6, 60, 6);
            train.setTextColor(Color.argb(127, 255, 255, 255));
            train.setBackgroundColor(Color.argb(120, 0, 0, 0));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            train.setLayoutParams(params);
            layout.addView(train);
            addContentView(layout, new RelativeLayout.LayoutParams(-1, -1));
        }
    }

    /**
     * Bypasses the activity_base wrapper, so initTitleBar is not run and the title-bar fields stay
     * null. Setters that check middleView, leftView or rightView for null then do nothing.
     */
    public void setContentView(int layoutResID, boolean isHideTitleBar) {
        super.setContentView(layoutResID);
    }

    /**
     * Requires the activity_base layout to be set. The back button closes the soft keyboard first
     * and then calls goback, which subclasses may override.
     */
    public void initTitleBar() {
        titleBar = (RelativeLayout) findViewById(R.id.titlebar);
        leftView = (RelativeLayout) titleBar.findViewById(R.id.leftview);
        rightView = (RelativeLayout) titleBar.findViewById(R.id.rightview);
        middleView = (RelativeLayout) titleBar.findViewById(R.id.middleview);
        loginTitle = (RelativeLayout) titleBar.findViewById(R.id.loginTitle);
        backBtn = (ImageButton) leftView.findViewById(R.id.goback);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSoftShowing()) {
                    hideSoftKeyBorad();
                }
                goback();
            }
        });
    }

    public void setTitleGone() {
        middleView.setVisibility(View.GONE);
    }

    /**
     * Hides the normal middle title and shows the separate centered login title with the given
     * string resource.
     */
    public void setTitleToCenter(int id) {
        middleView.setVisibility(View.GONE);
        loginTitle.setVisibility(View.VISIBLE);
        ((TextView) loginTitle.findViewById(R.id.loginTitleTxt)).setText(getStringFromResources(id));
        return;
    }

    /**
     * Titles longer than 14 characters are shrunk to 16 sp; shorter ones keep the layout's size. A
     * 15-character title is shrunk, a 14-character one is not.
     */
    public void setTitleText(String title) {
        if (middleView != null) {
            TextView t = (TextView) middleView.findViewById(R.id.titlestr);
            t.setText(title);
            if (title.length() > 14) {
                t.setTextSize(16.0f);
            }
        }
    }

    /**
     * Sets the size in sp on every call, unlike the one-argument version.
     */
    public void setTitleText(String title, int size) {
        if (middleView != null) {
            TextView t = (TextView) middleView.findViewById(R.id.titlestr);
            t.setText(title);
            t.setTextSize(size);
        }
    }

    //设置标题左边图标
    public void setTitleLeft(View view) {
        // Replaces whatever is in the left slot, including the default back button. Passing null
        // leaves the slot empty.
        if (leftView != null) {
            leftView.removeAllViews();
            if (view != null) {
                leftView.addView(view);
            }
        }
    }

    //设置标题右边图标
    public void setTitleRight(View view) {
        if (rightView != null) {
            rightView.removeAllViews();
            if (view != null) {
                // Forces a left padding of 32 pixels and zero top and bottom padding, keeping only
                // the view's own right padding.
                view.setPadding(32, 0, view.getPaddingRight(), 0);
                rightView.addView(view);
            }
        }
    }

    /**
     * Returns the first child of the right slot, or null when it is empty. rightView must have
     * been bound by setContentView.
     */
    public View getTitleRight() {
        View view = rightView.getChildAt(0);
        return view;
    }

    public View getTitleLeft() {
        // Looks the slot up by id on each call and returns null when it has no child.
        RelativeLayout leftView = (RelativeLayout) findViewById(R.id.leftview);
        if (leftView.getChildCount() > 0) {
            return leftView.getChildAt(0);
        } else {
            return null;
        }

    }

    //设置标题右边图标点击事件
    public void setRightButton(View.OnClickListener listener) {
        // The listener is attached to the right-slot container, not to the view placed in it, so
        // it stays in place when setTitleRight replaces the child.
        rightView.setOnClickListener(listener);
    }

    //设置标题中间内容图标
    public void setTitleMiddle(View view) {
        if (middleView != null) {
            middleView.removeAllViews();
            if (view != null) {
                middleView.addView(view);
            }
        }
    }

    //界面跳转
    public void goActivity(Class<?> tarActivity) {
        Intent k = new Intent(this, tarActivity);
        startActivity(k);
    }

    //界面跳转传参
    public void goActivity(Class<?> tarActivity, Bundle bundle) {
        Intent k = new Intent(this, tarActivity);
        k.putExtras(bundle);
        startActivity(k);
    }

    //带回传数据的界面跳转
    public void goActivityForResult(Class<?> tarActivity, int requestCode) {
        Intent k = new Intent(this, tarActivity);
        startActivityForResult(k, requestCode);
    }

    //带回传数据的界面跳转且传参
    public void goActivityForResult(Class<?> tarActivity, Bundle bundle, int requestCode) {
        Intent k = new Intent(this, tarActivity);
        k.putExtras(bundle);
        startActivityForResult(k, requestCode);
    }

    /**
     * Logs the back action through LogManager before finishing. Both the title back button and the
     * system back key end up here.
     */
    public void goback() {
        saveBackPress("noInfo");
        finish();
    }

    //主动界面设为最上级别
    public void backActivity(Class<?> tarActivity) {
        // With CLEAR_TOP and SINGLE_TOP, an existing instance of the target is brought to the
        // front and the activities above it are finished. The intent then reaches that instance
        // through onNewIntent instead of creating a new one.
        Intent k = new Intent(this, tarActivity);
        k.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(k);
    }

    public void backActivity(Class<?> tarActivity, Bundle bundle) {
        Intent k = new Intent(this, tarActivity);
        k.putExtras(bundle);
        k.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(k);
    }

    //消息提示
    public void toast(final CharSequence toast) {
        // Posts to the UI thread so it can be called from network or timer threads. The
        // application context is used so the toast does not hold on to this activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (myToast != null) {
                    myToast.cancel();
                }
                myToast = Toast.makeText(App.mAppContext, toast, Toast.LENGTH_SHORT);
                myToast.setGravity(Gravity.BOTTOM, 0, 0);
                myToast.show();
            }
        });
    }

    //对话框
    public void showDialog(final String title, final String message, String positiveName, String negativeName, View.OnClickListener clickListener) {
        // The positive button gets a listener that does nothing, and clickListener is attached to
        // the negative button.
        showDialog(title, message, positiveName, new View.OnClickListener() {
            public void onClick(View paramView) {

            }
        }, negativeName, clickListener);
    }

    /**
     * Same as the String version but keeps the spans of a SpannableString message; clickListener
     * again goes to the negative button.
     */
    public void showDialog(final String title, final SpannableString message, String positiveName, String negativeName, View.OnClickListener clickListener) {
        showDialog(title, message, positiveName, new View.OnClickListener() {
            public void onClick(View paramView) {

            }
        }, negativeName, clickListener);
    }

    /**
     * As above, but goes through showDialog2, which builds the dialog with the two-argument
     * CustomDialog constructor.
     */
    public void showDialog2(final String title, final String message, String positiveName, String negativeName, View.OnClickListener clickListener) {
        showDialog2(title, message, positiveName, new View.OnClickListener() {
            public void onClick(View paramView) {

            }
        }, negativeName, clickListener);
    }

    /**
     * Builds a custom-view dialog on the activity returned by getCurrentActivity. If a tracked
     * dialog is already showing, the request is logged with a suffix and dropped; if this activity
     * is paused, it is dropped silently. The dialog cannot be cancelled by the back key.
     */
    public void showDialog(final String title, final View view, String positiveName, View.OnClickListener positiveListener, String negativeName, View.OnClickListener negativeListener) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    saveDialogLog(title + "___dialog != null", "nomessage");
                    return;
                }

                if (!ifShowDialog) {
                    return;
                }
                saveDialogLog(title, "nomessage");
                dialog = new CustomDialog(getCurrentActivity());
                dialog.setTitle(title);
                dialog.setView(view);
                dialog.setPositiveButton(positiveName, positiveListener);
                dialog.setNegativeButton(negativeName, negativeListener);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    /**
     * Custom-view dialog with the title row hidden. Unlike the titled form, it is not logged.
     */
    public void showDialog(final View view, String positiveName, View.OnClickListener positiveListener, String negativeName, View.OnClickListener negativeListener) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    return;
                }

                if (!ifShowDialog) {
                    return;
                }
                dialog = new CustomDialog(getCurrentActivity());
                dialog.setTitleVisibility(View.GONE);
                dialog.setView(view);
                dialog.setPositiveButton(positiveName, positiveListener);
                dialog.setNegativeButton(negativeName, negativeListener);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    /**
     * Shows only the view, with null names and listeners for both buttons, and cannot be
     * cancelled; closing it is left to hideDialog or to the view's own handling.
     */
    public void showDialog(final View view) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    return;
                }

                if (!ifShowDialog) {
                    return;
                }
                dialog = new CustomDialog(getCurrentActivity());
                dialog.setTitleVisibility(View.GONE);
                dialog.setView(view);
                dialog.setPositiveButton(null, null);
                dialog.setNegativeButton(null, null);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    //新dialog
    public void showDialog2(final String title, final View view, String positiveName, View.OnClickListener positiveListener, String negativeName, View.OnClickListener negativeListener) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    saveDialogLog(title + "___dialog != null", "nomessage");
                    return;
                }

                if (!ifShowDialog) {
                    return;
                }
                saveDialogLog(title, "nomessage");
                // The second constructor argument true selects CustomDialog's alternate form;
                // otherwise this matches the showDialog version that takes a view.
                dialog = new CustomDialog(getCurrentActivity(), true);
                dialog.setTitle(title);
                dialog.setView(view);
                dialog.setPositiveButton(positiveName, positiveListener);
                dialog.setNegativeButton(negativeName, negativeListener);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    /**
     * Title and view with no button names, tracked in the dialog field so hideDialog can close it.
     */
    public void showDialog3(final String title, final View view) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    saveDialogLog(title + "___dialog != null", "nomessage");
                    return;
                }

                if (!ifShowDialog) {
                    return;
                }
                saveDialogLog(title, "nomessage");
                dialog = new CustomDialog(getCurrentActivity(), true);
                dialog.setTitle(title);
                dialog.setView(view);
                dialog.setPositiveButton(null, null);
                dialog.setNegativeButton(null, null);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    /**
     * Text dialog used by most of the shorter overloads. It checks like the view version, but a
     * request dropped because a dialog is already showing is not logged.
     */
    public void showDialog(final String title, final String message, String positiveName, View.OnClickListener positiveListener, String negativeName,
                           View.OnClickListener negativeListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Log.e("lxd7", "ifShowDialog" + ifShowDialog);
                if (dialog != null && dialog.isShowing()) {
                    return;
                }

                if (!ifShowDialog) {
                    return;
                }

                saveDialogLog(title, message);
                dialog = new CustomDialog(getCurrentActivity());
                dialog.setTitle(title);
                dialog.setMessage(message);
                dialog.setPositiveButton(positiveName, positiveListener);
                dialog.setNegativeButton(negativeName, negativeListener);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    public void showDialog(final String title, final SpannableString message, String positiveName, View.OnClickListener positiveListener, String negativeName, View.OnClickListener negativeListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Log.e("lxd7", "ifShowDialog" + ifShowDialog);
                if (dialog != null && dialog.isShowing()) {
                    return;
                }

                if (!ifShowDialog) {
                    return;
                }

                saveDialogLog(title, message);
                dialog = new CustomDialog(getCurrentActivity());
                dialog.setTitle(title);
                dialog.setMessage(message);
                dialog.setPositiveButton(positiveName, positiveListener);
                dialog.setNegativeButton(negativeName, negativeListener);
                dialog.setCancelable(false);
                // Below Android 8.0 the window type is set to TYPE_TOAST; from 8.0 on the default
                // dialog window type is kept.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
                }
                dialog.show();
            }
        });
    }

    //新dialog
    public void showDialog2(final String title, final String message, String positiveName, View.OnClickListener positiveListener, String negativeName,
                            View.OnClickListener negativeListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    // Unlike showDialog, a dropped request is logged together with its message.
                    saveDialogLog(title + "___dialog != null", message);
                    return;
                }

                if (!ifShowDialog) {
                    return;
                }
                saveDialogLog(title, message);
                dialog = new CustomDialog(getCurrentActivity(), true);
                dialog.setTitle(title);
                dialog.setMessage(message);
                dialog.setPositiveButton(positiveName, positiveListener);
                dialog.setNegativeButton(negativeName, negativeListener);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    /**
     * Builds a local dialog that is neither tracked nor checked against ifShowDialog or an already
     * showing dialog. It can therefore appear over another dialog, and hideDialog cannot close it.
     * The single button uses the negative slot.
     */
    public void showDialog3(final String title, final View view, String leftName, View.OnClickListener clickListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomDialog dialog = new CustomDialog(getCurrentActivity(), true);
                dialog.setView(view);
                dialog.setTitle(title);
                dialog.setCancelable(false);
                dialog.setNegativeButton(leftName, clickListener);
                dialog.setPositiveButton(null, null);
                dialog.show();
            }
        });
    }

    private void saveDialogLog(String title, CharSequence message) {
        LogManager.saveDialogLog(title, message);
    }

    private void saveBackPress(String realActivity) {
        LogManager.saveBackPress(realActivity);
    }

    /**
     * Dialogs belong to whichever activity MyActivityManager reports as current, not necessarily
     * the activity the helper was called on.
     */
    private Activity getCurrentActivity() {
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();

        return activity;
    }

    //新dialog
    public void showDialog(final String title, final String message, String rightName, View.OnClickListener clickListener) {
        // A single-button dialog: the positive slot is left empty and the button goes in the
        // negative slot with the given name and listener.
        showDialog(title, message, null, null, rightName, clickListener);
    }

    public void showDialog2(final String title, final String message, String rightName, View.OnClickListener clickListener) {
        showDialog2(title, message, null, null, rightName, clickListener);
    }

    /**
     * Same single-button form with a null listener.
     */
    public void showDialog(final String title, final String message, String rightName) {
        showDialog(title, message, rightName, null);
    }

    public void showDialog2(final String title, final String message, String rightName) {
        showDialog2(title, message, rightName, null);
    }

    public void showDialog(final String title, final String message) {
        showDialog(title, message, null, null, null, null);

    }

    public void showDialog2(final String title, final String message) {
        showDialog2(title, message, null, null, null, null);
    }

    /**
     * The showing check runs on the calling thread and the dismissal on the UI thread. There the
     * field is checked again, because another posted call may have cleared it in between. Nothing
     * is posted when no tracked dialog is showing.
     */
    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            });
        }
    }

    public void showDialog(final String title, final View view) {
        showDialog(title, view, null, null, null, null);

    }

    public void showDialog2(final String title, final View view) {
        showDialog2(title, view, null, null, null, null);

    }

    public void showDialog(final String title, final View view, String positiveName, View.OnClickListener positiveListener) {
        showDialog(title, view, positiveName, positiveListener, null, null);
    }

    public void showDialog2(final String title, final View view, String positiveName, View.OnClickListener positiveListener) {
        showDialog2(title, view, positiveName, positiveListener, null, null);
    }

    /**
     * Uses a CustomDialog constructor that takes mode 2 and a resource id, and builds it on this
     * activity rather than the current one. It skips the ifShowDialog check, so it can show while
     * this activity is paused, and it is not logged.
     */
    public void showDialog_CopyTicket(final String title, final View view, int res, String positiveName, View.OnClickListener positiveListener, String negativeName, View.OnClickListener negativeListener) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
                dialog = new CustomDialog(BaseActivity.this, 2, res);
                dialog.setTitle(title);
                dialog.setView(view);
                dialog.setPositiveButton(positiveName, positiveListener);
                dialog.setNegativeButton(negativeName, negativeListener);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    /**
     * Text form of the copy-ticket dialog, with the same checks as the view form.
     */
    public void showDialog_CopyTicket(final String title, final String message, int res, String positiveName, View.OnClickListener positiveListener, String negativeName, View.OnClickListener negativeListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
                dialog = new CustomDialog(BaseActivity.this, 2, res);
                dialog.setTitle(title);
                dialog.setMessage(message);
                dialog.setPositiveButton(positiveName, positiveListener);
                dialog.setNegativeButton(negativeName, negativeListener);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }


    /**
     * Sends a command through SessionMgr with the last argument true; requestBackground makes the
     * same call with false.
     */
    public void request(int cmd, JSONObject para, RequestCallback callback) {
        SessionMgr.request(this, cmd, para, callback, true);
    }

    public void requestBackground(int cmd, JSONObject para, RequestCallback callback) {
        SessionMgr.request(this, cmd, para, callback, false);
    }

    //延时任务
    public Runnable timeing(Runnable run, long time) {
        // Returns null without scheduling when called before onCreate has created mainHandler.
        // Otherwise it returns the same runnable so the caller can later remove it from
        // mainHandler.
        if (mainHandler == null) {
            return null;
        }
        mainHandler.postDelayed(run, time);
        return run;
    }

    //多语言支持_数组
    public String[] getStringArrayFromResources(int id) {
        return getResources().getStringArray(id);
    }

    //多语言支持_字串
    public String getStringFromResources(int id) {
        return getResources().getString(id);
    }

    /**
     * Routes the system back key through goback, so it is logged and can be overridden in the same
     * way as the title back button.
     */
    @Override
    public void onBackPressed() {
        goback();
    }

    public void hideSoftKeyBorad() {
        // Acts only when a view has focus, because its window token is needed to hide the
        // keyboard.
        if (this.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //是否显示键盘
    public boolean isSoftShowing() {
        //获取当前屏幕内容的高度
        int screenHeight = this.getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        // Treats any gap between the decor view's height and the bottom of the visible frame as an
        // open keyboard. For example, a 1920-pixel decor with a visible bottom of 1200 counts as
        // showing; equal values count as hidden.
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return screenHeight - rect.bottom != 0;
    }

    /**
     * Returns the existing popup unchanged, even for a different view, until hideWindow clears the
     * field. A new popup fills the width, sits at the bottom, takes focus and dims the window to
     * half opacity until it is dismissed.
     */
    public PopupWindow popWindow(View view) {
        if (popupWindow != null) {
            return popupWindow;
        }
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // The interceptor returns false, so touches pass on to the popup's normal handling,
        // including dismissal on an outside touch.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
        //add OnDismissListener
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Restores full opacity however the popup closes.
                setBackgroundAlpha(1f);
            }
        });
        // Each setSoftInputMode call replaces the previous mode, so only the last one,
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE, is in force.
        popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setBackgroundAlpha(0.5f);
        // On older Android versions a popup reacts to outside touches and the back key only when
        // it has a background drawable; the transparent color keeps that background invisible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.AnimationFade);

        popupWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
        return popupWindow;
    }

    /**
     * set transaparent
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // The alpha applies to the whole activity window: 1 is opaque, 0.5 is half transparent.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Dismisses and forgets the popup, so the next popWindow call builds a new one.
     */
    public void hideWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    //获取动态数据
    private void initDynamic() {
        // DynamicData is created with this activity. exchRate is static, so each activity created
        // reloads it for the whole process.
        dyData = new DynamicData(this);
        exchRate = dyData.getExchangeRate();
    }

    //按汇率换算金额
    public double getRealValue(long value) {
        // Floating-point division: 2550 with exchRate 100 gives 25.5. If exchRate is 0 the result
        // is Infinity, or NaN for a value of 0, instead of an exception.
        double d = (double) value / exchRate;
        return d;
    }

    //字符串转换
    public String getRealValue(String realValue) {
        // The string must hold a whole number; anything else makes Long.parseLong throw
        // NumberFormatException. The quotient is formatted by Tools.showTheTypeOfMoney1.
        double d = (double) Long.parseLong(realValue) / exchRate;
        return Tools.showTheTypeOfMoney1(d);
    }

    /**
     * Compares the given password with the one kept in globalData under password. The stored value
     * is Base64-decoded, passed through Crypto.des3 with mode 1 and read as UTF-8. The method
     * returns false when that yields null or the texts differ.
     */
    public boolean checkPassword(String password) {
        String enPassword = this.getStringData("password", "");
        String de = null;
        try {
            byte[] plain = Crypto.des3(Crypto.base64Decode(enPassword), "PASSWORD_KEY_PLACEHOLDER".getBytes(), 1);
            de = plain == null ? null : new String(plain, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (de != null && de.equals(password)) {
            return true;
        }
        return false;
    }

    //比例计算
    public float toScale(float f) {
        // Scales a size from the 720-pixel design width to the real screen width. Before onCreate,
        // scaleFactor is 0 and every result is 0.
        return f * scaleFactor;
    }

    //获取球宽
    public int getBallWidth() {
        // 64 design pixels, e.g. 96 on a 1080-pixel-wide screen; the int cast drops any fraction.
        return (int) toScale(64);
    }

    public int getAllBtnWidth() {
        return (int) toScale(80);
    }

    public int getAllBtnHeight() {
        return (int) toScale(40);
    }

    /**
     * Returns the manifest versionName, or the fixed string 1.0.1 if the package lookup fails.
     */
    public String getAppVersion() {
        PackageManager pm = getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "1.0.1";
        }
    }

    /**
     * Returns an empty string on one specific device model, and on Android 6.0 and later when
     * READ_PHONE_STATE has not been granted; otherwise it returns the telephony device id.
     */
    public String getDeviceSign() {
        if (Build.MODEL.equals("N5")) {
            return "";
        }
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                return mTm.getDeviceId();
            } else {
                return "";
            }
        } else {
            TelephonyManager mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            return mTm.getDeviceId();
        }
    }

    /**
     * On Android 6.0 and later, READ_PHONE_STATE, READ_SMS and READ_PHONE_NUMBERS must all be
     * granted, otherwise the result is an empty string.
     */
    public String getPhoneNo() {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if ((checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) && (checkSelfPermission(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) && (checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED)) {
                TelephonyManager mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                return mTm.getLine1Number();
            } else {
                return "";
            }
        } else {
            TelephonyManager mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            return mTm.getLine1Number();
        }
    }

    public String getDeviceModel() {
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        return manufacturer + " " + model;
    }

    /**
     * The setters all write into the static globalData, so values set here are visible to every
     * activity and survive process recreation through onSaveInstanceState.
     */
    public void setIntData(String key, int value) {
        globalData.put(key, value);
    }

    public void setLongData(String key, long value) {
        globalData.put(key, value);
    }

    public void setFloatData(String key, float value) {
        globalData.put(key, value);
    }

    public void setDoubleData(String key, double value) {
        globalData.put(key, value);
    }

    public void setStringData(String key, String value) {
        globalData.put(key, value);
    }

    public void setJSONObjectData(String key, JSONObject value) {
        globalData.put(key, value);
    }

    public void setJSONArrayData(String key, JSONArray value) {
        globalData.put(key, value);
    }

    /**
     * Removes the key whatever its value type, not only arrays.
     */
    public void removeJSONArrayData(String key) {
        globalData.remove(key);
    }

    public JSONArray getJSONArrayData(String key) {
        return globalData.getJSONArray(key);
    }

    /**
     * The typed getters return def only when the key is absent; a key that is present is read
     * through fastjson's type conversion.
     */
    public int getIntData(String key, int def) {
        if (globalData.containsKey(key)) {
            return globalData.getIntValue(key);
        } else {
            return def;
        }
    }

    public long getLongData(String key, long def) {
        if (globalData.containsKey(key)) {
            return globalData.getLongValue(key);
        } else {
            return def;
        }
    }

    public float getFloatData(String key, float def) {
        if (globalData.containsKey(key)) {
            return globalData.getFloatValue(key);
        } else {
            return def;
        }
    }

    public double getDoubleData(String key, double def) {
        if (globalData.containsKey(key)) {
            return globalData.getDoubleValue(key);
        } else {
            return def;
        }
    }

    public String getStringData(String key, String def) {
        if (globalData.containsKey(key)) {
            return globalData.getString(key);
        } else {
            return def;
        }
    }

    public JSONObject getJSONObjectData(String key, JSONObject def) {
        if (globalData.containsKey(key)) {
            return globalData.getJSONObject(key);
        } else {
            return def;
        }
    }

    /**
     * Returns null when the key is missing from the data file; otherwise parses the stored text as
     * a JSON object.
     */
    public JSONObject loadJSONObject(String key) {
        String value = loadString(key);
        JSONObject parse = null;
        if (value != null) {
            parse = JSONObject.parseObject(value);
        }
        return parse;
    }

    /**
     * Stored as JSON text inside the single data file through saveString.
     */
    public void saveJSONObject(String key, JSONObject value) {
        String v = value.toJSONString();
        saveString(key, v);
    }

    /**
     * All persisted values are string fields of one JSON object in the file data under
     * getFilesDir(). null means the file or the key does not exist.
     */
    public String loadString(String key) {
        File file = new File(getFilesDir() + "/data");
        if (file.exists()) {
            JSONObject mObj = JSON.parseObject(loadFile(file));
            if (mObj.containsKey(key)) {
                return mObj.getString(key);
            }
        }
        return null;
    }

    /**
     * Read-modify-write of the whole JSON object: existing keys are kept, the given key is added
     * or replaced, and the file is rewritten from the start.
     */
    public void saveString(String key, String value) {
        JSONObject mObj;
        File file = new File(getFilesDir() + "/data");
        if (file.exists()) {
            mObj = JSON.parseObject(loadFile(file));
        } else {
            mObj = new JSONObject();
        }
        mObj.put(key, value);
        FileOutputStream fo = null;
        try {
            // FileOutputStream truncates the file, so the new JSON text fully replaces the old
            // contents.
            fo = new FileOutputStream(file);
            fo.write(mObj.toJSONString().getBytes());
            fo.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // After a normal write the stream is already closed, and closing it again has no
            // effect. This path also closes it when the write threw.
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the file in a single read sized by available(), decodes it as UTF-8 and returns it, or
     * returns null if opening or reading throws.
     */
    public String loadFile(File fileName) {
        byte[] buffer = null;
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(fileName);
            buffer = new byte[fs.available()];
            fs.read(buffer);
            fs.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (buffer == null) {
            return null;
        }
        try {
            return new String(buffer, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Posts to the main thread so showCount changes only there. Each call cancels one show
     * request; the spinner is dismissed when the count reaches zero, and extra calls clamp the
     * count at zero. For example, two shows and one hide keep it up, and the second hide closes
     * it.
     */
    public void hideProgressDialog() {
        if (mainHandler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            public void run() {
                showCount--;
                if (showCount <= 0) {
                    showCount = 0;
                    // The field is cleared before dismissing, so a show posted afterwards creates
                    // a new dialog. Errors from dismiss are ignored.
                    final ProgressDialog d = mProgressDialog;
                    mProgressDialog = null;
                    if (d != null && d.isShowing()) {
                        try {
                            d.dismiss();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
    }

    //等待框动画
    class CustomProgressDialog extends ProgressDialog {

        /**
         * Frame animation from net_ani. It exists only after onCreate has run, which happens
         * during the first show.
         */
        public AnimationDrawable animationDrawable;
        public ImageView progress;

        public CustomProgressDialog(Context context) {
            super(context, R.style.dialogTheme);
        }

        public CustomProgressDialog(Context context, int theme) {
            super(context, theme);
        }

        /**
         * ProgressDialog runs onCreate during its first show, so the layout and the animation are
         * set up then.
         */
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_progress);
            progress = (ImageView) findViewById(R.id.progress);
            progress.setBackgroundResource(R.drawable.net_ani);
            animationDrawable = (AnimationDrawable) progress.getBackground();
        }

        /**
         * Does nothing before onCreate has set the animation, or when it is already running.
         */
        private void startAnim() {
            if (animationDrawable == null) {
                return;
            }
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        }

        private void stopAnim() {
            if (animationDrawable == null) {
                return;
            }
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }

        /**
         * On a first show the early startAnim call finds no animation yet; show() below starts it
         * after onCreate.
         */
        public CustomProgressDialog show(Context context) {
            startAnim();
            show();
            return this;
        }

        /**
         * super.show() comes first so onCreate has built the animation before it is started.
         */
        public void show() {
            super.show();
            startAnim();
        }

        /**
         * Stops the animation before closing, so it does not keep running for a hidden dialog.
         */
        public void dismiss() {
            stopAnim();
            super.dismiss();
        }
    }

    //图片转换
    public Bitmap getImageFromAssetsFile(String fileName) {
        // Returns null if the asset cannot be opened; a file that opens but is not an image also
        // gives null from BitmapFactory.
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;

    }

    /**
     * Counterpart of hideProgressDialog: each call adds one to showCount on the main thread, but a
     * dialog is created only when none is shared yet. If show throws, the count still rises and
     * mProgressDialog stays null, so the next call tries again.
     */
    public void showProgressDialogIfNeccesary() {
        if (mainHandler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            public void run() {
                showCount += 1;
                if (mProgressDialog == null) {
                    CustomProgressDialog d = new CustomProgressDialog(BaseActivity.this);
                    d.setCancelable(false);
                    d.setCanceledOnTouchOutside(false);
                    try {
                        d.show();
                        mProgressDialog = d;
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Returns singleAmount of the first gameList entry whose game matches, read as an int, or 1000
     * if none matches. gameList must already be stored in globalData.
     */
    public long getSingleAmount(String gamename) {
        JSONArray games = getJSONArrayData("gameList");
        for (int i = 0; i < games.size(); i++) {
            JSONObject g = games.getJSONObject(i);
            if (!g.getString("game").equals(gamename)) {
                continue;
            }
            return g.getIntValue("singleAmount");
        }
        return 1000;
    }


    /**
     * Only the first entry for the game is considered. If it lacks maxBetTimesPerLine, the loop
     * breaks and 100 is returned, even when a later entry for the same game has the key.
     */
    public long getMaxBetTimesPerLine(String gamename) {
        JSONArray games = getJSONArrayData("gameList");
        for (int i = 0; i < games.size(); i++) {
            JSONObject g = games.getJSONObject(i);
            if (!g.getString("game").equals(gamename)) {
                continue;
            }
            if (g.containsKey("maxBetTimesPerLine")) {
                return g.getIntValue("maxBetTimesPerLine");
            } else {
                break;
            }
        }
        return 100;
    }

    //获取默认游戏兑奖时间
    public int getPayLimitDay(String gamename) {
        // Looks up payLimitDay for the named game, defaulting to 30 when the game or the key is
        // missing.
        JSONArray games = getJSONArrayData("gameList");
        for (int i = 0; i < games.size(); i++) {
            JSONObject g = games.getJSONObject(i);
            if (!g.getString("game").equals(gamename)) {
                continue;
            }
            if (g.containsKey("payLimitDay")) {
                return g.getIntValue("payLimitDay");
            } else {
                break;
            }
        }
        return 30;
    }

    //获取特定游戏兑奖时间
    public int getPayLimitDay(int gameCode) {
        // Same lookup, by numeric gameCode instead of name.
        JSONArray games = getJSONArrayData("gameList");
        for (int i = 0; i < games.size(); i++) {
            JSONObject g = games.getJSONObject(i);
            if (g.getIntValue("gameCode") != gameCode) {
                continue;
            }
            if (g.containsKey("payLimitDay")) {
                return g.getIntValue("payLimitDay");
            } else {
                break;
            }
        }
        return 30;
    }

    /**
     * Generic int lookup of any parameter of the first matching game; 30 is the fallback here
     * whatever parameter is asked for.
     */
    public int getSingleGamePara(String gamename, String parameterName) {
        JSONArray games = getJSONArrayData("gameList");
        for (int i = 0; i < games.size(); i++) {
            JSONObject g = games.getJSONObject(i);
            if (!g.getString("game").equals(gamename)) {
                continue;
            }
            if (g.containsKey(parameterName)) {
                return g.getIntValue(parameterName);
            } else {
                break;
            }
        }
        return 30;
    }

    //判断屏幕是否正在显示
    public boolean activityIsDisplay(String activityName) {
        // getLocalClassName gives the class name relative to the application package.
        // activityIsDisplay("MainActivity") is therefore true only on a class named MainActivity
        // in the activity subpackage; it tests this activity's class, not which screen is shown.
        return this.getLocalClassName().equals("activity." + activityName);
    }

    //返回生产地址
    public String getAddress() {
        // Builds two https addresses of the form host:port plus the tsncp.do path from the main
        // preferences, falling back to SystemPtrActivity's static defaults. The second one is used
        // only when the fixed mode string contains test; with the value Prod, the first is
        // returned.
        SharedPreferences main = getApplicationContext().getSharedPreferences("main", MODE_PRIVATE);
        String p = main.getString("ip1", SystemPtrActivity.ip1).concat(":").concat(main.getString("port1", SystemPtrActivity.port1));
        String testp = "https://" + p + "/tsncp.do";
        p = main.getString("ip2", SystemPtrActivity.ip2).concat(":").concat(main.getString("port2", SystemPtrActivity.port2));
        String test = "https://" + p + "/tsncp.do";
        String address = testp;

        if ("Prod".toLowerCase().contains("test")) {
            address = test;
        }
        return address;
    }

    /**
     * Packs the network layer's state and globalData, as a JSON string, into one serializable
     * object under data, which onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        SaveInstanceStateObj obj = new SaveInstanceStateObj();
        NetRequest.saveInstanceState(obj);
        obj.globalData = globalData.toJSONString();
        outState.putSerializable("data", obj);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Sends an asynchronous reverse-geocoding GET to a public maps service with ad as the latlng
     * value. It uses a 10-second connect timeout, a 15-second write timeout and Chinese as the
     * accepted language. The callback runs on an OkHttp worker thread, not the UI thread.
     */
    public void getDisWidthPlace(String ad, Callback callback) {
        String url = "http://maps.google.com/maps/api/geocode/json?latlng=" + ad + "&sensor=false";
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Accept-Language", "zh-CN")
                .get()
                .build();
        client.newCall(request).enqueue(callback);
    }

    public void setNormalTitleBarGone() {
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
    }

    public void setMainListTitleBarGone() {
        if (mainListBar != null) {
            mainListBar.setVisibility(View.GONE);
        }
    }

    /**
     * Groups thousands with the default locale's separator and shows no decimals, e.g. 1234567
     * becomes 1,234,567 in an English locale.
     */
    public String showTheTypeOfMoney(long money) {
        DecimalFormat df = new DecimalFormat();//格式化器，#代表无0补齐，也就是无意义的0，直接舍去。]
        String style = "##,###";//定义要显示的数字的格式
        df.applyPattern(style);//将格式应用于格式化器
        return df.format(money);
    }

    //轮询获取下期信息
    public Runnable task1 = null;

    /**
     * Starts polling getNewIssue after an issue has closed. If task1 is already set, nothing
     * happens, so at most one such poller is active. The first run comes 3 s after the call, and
     * each run schedules the next until stopIssueTimer removes it.
     */
    private void askForNewIssue() {
        if (task1 != null) {
            return;
        }
        if (task1 == null) {
            task1 = new Runnable() {
                @Override
                public void run() {
                    getNewIssue();
                    Log.v("Ghana", "issueCount " + issueCount);
                    // issueCount counts completed runs. Runs at counts 0 to 4 schedule the next
                    // one 3 s later, the run at count 5 raises the gap to 10 s, and the run at
                    // count 10 raises it to 60 s, which then stays.
                    if (issueCount > 0) {
                        if (issueCount % 5 == 0 && intervalIndex < 2//每满5次加大轮询间隔
                                ) {
                            intervalIndex++;
                        }
                    }
                    issueHandler.postDelayed(this, intervalTime1[intervalIndex]);
                    issueCount++;
                }
            };
        }
        if (issueHandler == null) {
            return;
        }
        // The counters restart, so each new polling cycle begins with the 3-second gap.
        issueCount = 0;
        intervalIndex = 0;
        issueHandler.postDelayed(task1, intervalTime1[0]);
    }

    private void testNoIssue() {
        dao = 5;
        testDao = true;
        issueTest = 0;
    }

    /**
     * Picks the game's entry from issueList and starts the countdown from its issueNumber and
     * issueCloseTime. The last match wins, because the loop does not stop early, and the list must
     * contain the game. Holding Slock keeps two callers from restarting the countdown at the same
     * time.
     */
    public void startIssueTimer(JSONArray issueList, Game game) {
        synchronized (Slock) {

            JSONObject t = null;
            for (int i = 0; i < issueList.size(); i++) {
                JSONObject g = issueList.getJSONObject(i);
                if (!g.getString("game").equals(game.getName())) {
                    continue;
                }
                t = g;
            }
            String time = t.getString("issueCloseTime");

            setIssueTime(t.getLongValue("issueNumber"), time);
        }
    }

    private Timer timer2;
    private Timer timer1;
    private int testNum = 0;

    /**
     * Builds a polling cycle on issueHandler: task1 posts issueTimer, which calls getNewIssue up
     * to askTime (5) times with interval1 between runs and reposts itself before checking isRun.
     * When askTime reaches 0, it resets askTime to 5 and calls newIssueTask again. That call
     * clears task1 and starts the next cycle with interval1 back at 3000 ms.
     */
    private void newIssueTask(int value) {
        interval1 = 3000;
        if (task1 != null) {
            if (issueHandler != null) {
                issueHandler.removeCallbacks(task1);
            }
            task1 = null;
        }
        isRun = true;
        Log.v("Ghana", "newIssueTask 1");
        if (task1 == null) {
            task1 = new Runnable() {
                @Override
                public void run() {
                    issueTimer = new Runnable() {

                        @Override
                        public void run() {
                            if (askTime > 0) {
                                if (issueHandler == null) {
                                    return;
                                } else {
                                    issueHandler.postDelayed(issueTimer, interval1);
                                }
                                if (isRun == false) {
                                    return;
                                } else {
                                    askTime--;
                                    getNewIssue();
                                    Log.v("Ghana", "BaseActivitygetNewIssue");
                                }
                            } else {
                                askTime = 5;
                                task1 = null;
                                interval1 = 60000;
                                newIssueTask(0);

                            }
                        }
                    };
                    if (issueHandler == null) {
                        return;
                    } else {
                        issueHandler.postDelayed(issueTimer, 0);
                    }
                }
            };
        }
        Log.v("Ghana", "newIssueTask 3");
        Log.v("Ghana", "newIssueTask 4");
        isRun = true;
        Log.v("Ghana", "newIssueTask 2");
        if (issueHandler == null) {
            return;
        }
        issueHandler.postDelayed(task1, 0);
    }

    /**
     * Returns ticketSlogan of the last gameList entry matching the game. It returns the empty
     * string when none matches, and whatever getString gives when the matching entry has no
     * slogan.
     */
    protected String getGameWelcomeTip(Game game) {
        JSONArray games = getJSONArrayData("gameList");
        String slogan = "";
        for (int i = 0; i < games.size(); i++) {
            JSONObject g = games.getJSONObject(i);
            if (g.getString("game").equals(game.getName())) {
                slogan = g.getString("ticketSlogan");
            }
        }
        return slogan;

    }

    /**
     * True between onCreate and onDestroy of this activity.
     */
    protected boolean acIsRun = false;
    protected String des3Key = "DES3_KEY_PLACEHOLDER";

    /**
     * Seconds left until the current issue closes. setIssueTime sets it, and the timer2 thread
     * counts it down once per second.
     */
    protected long countDownTime = 0;
    boolean isRun = false;
    Runnable issueTimer = null;

    /**
     * Merges a fresh issue list into globalData's issueList. For each incoming entry, all stored
     * entries of the same game are removed and the new one is appended, so [A1, B1] merged with
     * [B2] becomes [A1, B2]. With no stored list, the incoming array is stored as it is. The lock
     * is the application context, shared by all activities.
     */
    protected void refreshIssueList(JSONArray isl) {
        synchronized (getApplicationContext()) {
            JSONArray issueList = getJSONArrayData("issueList");
            if (issueList == null) {
                setJSONArrayData("issueList", isl);
            } else {
                for (JSONObject t : isl.toArray(new JSONObject[]{})) {
                    Iterator<Object> e = issueList.iterator();
                    while (e.hasNext()) {
                        JSONObject il = ((JSONObject) e.next());
                        if (!il.getString("game").equals(t.getString("game"))) {
                            continue;
                        }
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // while scanning the same list.
                        e.remove();
                    }
                    issueList.add(t);
                }
                setJSONArrayData("issueList", issueList);
            }
        }
    }

    /**
     * Does nothing here, but both pollers call it on every run, so a subclass must override it for
     * polling to have any effect.
     */
    public void getNewIssue() {

    }

    /**
     * Parses the built-in game list. Java runs field initializers before the constructor body, so
     * gameListStr is already set even though it is declared further down.
     */
    public BaseActivity() {
        gameListAry = JSONArray.parseArray(gameListStr);
    }

    private LocalTimerTask task;

    String[] strAry = {"2019-02-15 16:15:00", "2019-02-15 16:15:00"};

    public TextView issue;

    private final int intervalTime = 5 * 60 * 1000;
    private LocalTimerTask mLocalTimerTask;
    private BLMangerCenter blMangerCenter;
    private Timer versionTimer;
    private static List<String> downloadUrl = new ArrayList<>();

    /**
     * Gap in ms between getNewIssue runs inside newIssueTask's cycle.
     */
    private int interval1 = 10 * 1000;
    /**
     * Runs left in the current newIssueTask cycle before it restarts.
     */
    private int askTime = 5;
    /**
     * Polling gaps for askForNewIssue in ms, indexed by intervalIndex: 3 s, 10 s, then 60 s.
     */
    private int[] intervalTime1 = {3 * 1000, 10 * 1000, 60 * 1000};
    private int intervalIndex = 0;

    /**
     * Countdown tick of one second; countDownTime drops by one on each tick.
     */
    private int intervalTime2 = 1000;

    private long issueTest = 131444;
    private boolean testDao = false;
    private String countDownTimeStr = "";
    private boolean noIssueFlag = true;

    private int dao = 0;
    /**
     * Number of askForNewIssue runs so far, reset when polling starts.
     */
    private int issueCount = 0;


    /**
     * Built-in list with the keys the game lookups read from gameList: game, singleAmount,
     * maxBetTimesPerLine and the per-ticket limits.
     */
    String gameListStr = "[{\"singleAmount\":100,\"gameCode\":18,\"maxAmountPerTicket\":9000000,\"maxBetTimesPerLine\":1000,\"maxIssueCount\":1,\"minAmountPerTicket\":100,\"game\":\"KOC5D\",\"gameName\":\"5D\"},\n" +
            "{\"singleAmount\":100,\"gameCode\":18,\"maxAmountPerTicket\":9000000,\"maxBetTimesPerLine\":1000,\"maxIssueCount\":1,\"minAmountPerTicket\":100,\"game\":\"K11X5\",\"gameName\":\"K11X5\"},\n" +
            "{\"singleAmount\":100,\"gameCode\":18,\"maxAmountPerTicket\":9000000,\"maxBetTimesPerLine\":1000,\"maxIssueCount\":1,\"minAmountPerTicket\":100,\"game\":\"40X6\",\"gameName\":\"40X6\"},\n" +
            "{\"singleAmount\":100,\"gameCode\":18,\"maxAmountPerTicket\":9000000,\"maxBetTimesPerLine\":1000,\"maxIssueCount\":1,\"minAmountPerTicket\":100,\"game\":\"KOCTTY\",\"gameName\":\"KOCTTY\"},]";

    /**
     * Schedules startUpdateVersion every five minutes on a Timer thread, once per activity; a
     * second call while versionTimer exists does nothing. The first delay is what remains of five
     * minutes since the last check in any activity, so a check 2 minutes ago gives 3 minutes. At
     * start, versionStartTime is 0, so the delay is negative, is set to 0, and the check runs at
     * once.
     */
    protected void startVersionTimer() {
        Log.e("Ghana", "versionStartTime " + versionStartTime);
        if (versionTimer == null) {
            versionTimer = new Timer();
            TimerTask mTask = new TimerTask() {
                @Override
                public void run() {
                    // Recorded before the check, so the next activity's timer counts from this
                    // run.
                    versionStartTime = System.currentTimeMillis();
                    startUpdateVersion();
                }
            };
            long delay = 5 * 60 * 1000 - (System.currentTimeMillis() - versionStartTime);
            if (delay <= 0) {
                versionStartTime = System.currentTimeMillis();
                delay = 0;
            }
            Log.e("Ghana", "versionStopTimedelay " + delay);
            versionTimer.schedule(mTask, delay, 5 * 60 * 1000);
        }
    }

    /**
     * Cancels the timer and clears the field so startVersionTimer can schedule again.
     * versionStartTime is kept, so the schedule resumes where it left off.
     */
    protected void stopVersionTimer() {
        Log.e("Ghana", "versionStopTime " + versionStartTime);
        if (versionTimer != null) {
            versionTimer.cancel();
            versionTimer = null;
        }
    }

    /**
     * Registers the download callbacks, points UpdateVersion at the address kept in the main
     * preferences (empty if none) and starts it. Progress is broadcast on EventBus as DownloadObj,
     * and a completion with retval 2 starts the installer 3 s later.
     */
    protected void startUpdateVersion() {

        UpdateVersion.getInstance().setDownLoadCallback(new UpdateVersion.UpdateVersionCallback() {
            @Override
            public void inProgress(long progress, long total) {

                EventBus.getDefault().post(new UpdateVersion.DownloadObj(progress, total));

            }

            @Override
            public void onComplete(String filename, int retval) {
                // Only retval 2 leads to installation; other results are ignored here.
                if (retval == 2) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Created inside runOnUiThread, so this Handler is bound to the main
                            // looper; the install runs 3 s later.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    installApk(filename);
                                }
                            }, 3000);    //延时3s执行

                            // On two specific device models, a non-cancelable updating dialog is
                            // also shown on the last resumed activity held in app.
                            if (Build.MODEL.equals("N510") || Build.MODEL.equals("N910")) {
                                CustomDialog mDialog = new CustomDialog(app.get());
                                mDialog.setTitle(getStringFromResources(R.string.updating));
                                mDialog.setMessage(getStringFromResources(R.string.during));
                                mDialog.setPositiveButton(null, null);
                                mDialog.setNegativeButton(null, null);
                                mDialog.setCancelable(false);
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                    mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
                                }
                                mDialog.show();
                            }
                        }
                    });
                }

            }
        });

        UpdateVersion.getInstance().setAddress(getApplicationContext().getSharedPreferences("main", 0).getString("address", ""));
        UpdateVersion.getInstance().start();
    }

    /**
     * Opens the package installer for the file, then finishes every task of the app and ends the
     * process with System.exit(0).
     */
    private void silenceInstall(final String filename) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                File file = new File(filename);
                Intent i = new Intent();
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.setDataAndType(AutoInstall.packageUri(BaseActivity.this, file), "application/vnd.android.package-archive");
                startActivity(i);

                ActivityManager mgr = (ActivityManager) getApplicationContext()
                        .getSystemService(Context.ACTIVITY_SERVICE);

                List<ActivityManager.AppTask> appTaskList = mgr.getAppTasks();
                if (appTaskList != null) {
                    for (ActivityManager.AppTask appTask : appTaskList) {
                        appTask.finishAndRemoveTask();
                    }
                }

                System.exit(0);
            }
        });
    }

    /**
     * Hands the file to the system installer through a VIEW intent. NEW_TASK allows the start from
     * this context, and GRANT_READ_URI_PERMISSION lets the installer read the uri from
     * AutoInstall.packageUri.
     */
    private void installApk(final String path) {
        File file = new File(path);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(AutoInstall.packageUri(this, file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Returns an id cached in the main preferences under imei_id, generating it on first use. It
     * is 35, then one digit per Build field (its length mod 10) for 13 fields, then the last three
     * digits of the current time in ms: 18 characters in all. A BOARD of 7 characters gives 7, one
     * of 12 gives 2. Because the expression starts with a string, each digit is appended, not
     * summed.
     */
    protected String getIMEI() {
        String imeiId = getApplicationContext().getSharedPreferences("main", 0).getString("imei_id", "");
        if (imeiId.isEmpty()) {
            String t = String.valueOf(System.currentTimeMillis());
            imeiId = "35" +
                    Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                    Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                    Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 +
                    Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 +
                    Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 +
                    Build.TAGS.length() % 10 + Build.TYPE.length() % 10 +
                    Build.USER.length() % 10 +
                    t.substring(t.length() - 3);
            // commit writes synchronously, so a call right after this one reads the saved id.
            getApplicationContext().getSharedPreferences("main", 0).edit().putString("imei_id", imeiId).commit();
        }
        return imeiId;
    }

    /**
     * The serial used for Cmd.deviceSign is this same generated id.
     */
    protected String getSN() {
        return getIMEI();
    }

    private DesktopDownloader desktopDownloader = null;
    private final String fileName = "KPWDesktop.apk";

    private String serverUrl = "";


    /**
     * If the desktop package is not installed, fetches its update info from serverUrl; an
     * installed desktop skips the download. Any exception is ignored.
     */
    protected void startUpdateDesktop() {

        try {
            serverUrl = "http://downloads.example/pos_desktop/";
            PackageInfo packageInfo = null;
            try {
                packageInfo = getPackageManager().getPackageInfo("com.beldemex.terminal.desktop", 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo == null) {
                getUpDataInfo();
            }
        } catch (Exception e) {

        }
    }

    private Call getUpDataInfo() {
        String url = serverUrl + "/ghana.js";

        return netRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                byte[] resp = response.body().bytes();
                if (resp != null && response.code() == 200) {
                    JSONObject json = ParsePackage(resp);
                    if (json == null) {
                        return;
                    }
                    System.out.println("getAppVersion " + json.toJSONString() + " url " + url);
                    final String Version = json.getString("version");
                    final String download_url = json.getString("download_url");
                    System.out.println("Version " + Version + " getAppVersion " + getAppVersion());
                    if (!download_url.startsWith("http://")) {
                        return;
                    }
                    if (downloadUrl.contains(download_url) == false) {
                        downloadUrl.add(download_url);
                        desktopDownloader = updateApk("KPWDesktop.apk", download_url, "", "");
                        desktopDownloader.setListener(new DesktopDownloader.DownloadListener() {
                            @Override
                            public void onDownloadProgress(DesktopDownloader downloader, long current, long max) {
                                // Percent of bytes received, e.g. 512 of 2048 gives 25.
                                int percent = (int) (current * 100 / max);
                                Message msg = new Message();
                                msg.what = 2;
                                msg.arg1 = percent;
                                Log.v("GhanaDesktop", "onDownloadProgress " + current);
                            }

                            @Override
                            public void onConnectionFinished(DesktopDownloader downloader) {
                                // Frees the URL, so a later attempt can download it again.
                                downloadUrl.remove(download_url);
                                desktopDownloader = null;
                                // Only two specific device models open the installer for the
                                // downloaded desktop APK from the external cache directory, on the
                                // UI thread.
                                if (Build.MODEL.equals("N510") || Build.MODEL.equals("N910")) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            File file = new File(FileUtil.getExternalCacheDir().concat("KPWDesktop.apk"));
                                            Intent i = new Intent();
                                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            i.setDataAndType(AutoInstall.packageUri(BaseActivity.this, file), "application/vnd.android.package-archive");
                                            startActivity(i);
                                        }
                                    });
                                }

                            }

                            @Override
                            public void onError(DesktopDownloader downloader, int errorLevel, String errorString) {
                                downloadUrl.remove(download_url);
                                desktopDownloader = null;
                            }

                            @Override
                            public void onSendProgress(DesktopDownloader downloader, long current, long max) {

                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * Sets the URL, credentials and target file name, then starts the request and returns the
     * downloader.
     */
    private DesktopDownloader updateApk(String filename, String url, String U, String p) {
        DesktopDownloader downloader = new DesktopDownloader(BaseActivity.this);
        downloader.setURL(url);
        downloader.addAuth(U, p);
        downloader.setFileName(filename);
        downloader.request(null);
        return downloader;
    }

    private OkHttpClient cmdReq = null;

    /**
     * Returns null without sending when there is no usable network. One OkHttpClient with a
     * 30-second connect timeout is created on first use and reused afterwards. The request is a
     * plain GET, and the callback runs on an OkHttp thread.
     */
    private Call netRequest(String url, Callback callback) {
        if (GetNetMode() == null) {
            return null;
        }
        byte[] payload = new byte[1];
        if (cmdReq == null) {
            cmdReq = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .build();
        }


        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), payload);
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        if (request == null) {
            return null;
        }
        Call call = cmdReq.newCall(request);
        if (call == null) {
            return null;
        }
        call.enqueue(callback);
        return call;
    }

    /**
     * Returns the active network's type, or null when the service is missing or no network is
     * available.
     */
    private Integer GetNetMode() {
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMan == null) {
            return null;
        }
        NetworkInfo ni = conMan.getActiveNetworkInfo();

        //在网络不可用时，获取的networkInfo和networkType却不等于null，所以在这里需要判断一次
        if ((ni != null) && (ni.isAvailable())) {
            return ni.getType();
        }

        return null;
    }

    /**
     * Decodes the bytes as UTF-8 and parses them as a JSON object; the result is null when parsing
     * yields nothing.
     */
    private JSONObject ParsePackage(byte[] buff) {
        JSONObject json = null;
        try {
            String temp = new String(buff, "utf-8");
            if (temp == "") return null;
            json = JSONObject.parseObject(temp);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Returns the pin of the first entry in globalData's bluetooth list whose printer name
     * matches, or 1234 when there is no list or no match.
     */
    protected String devicePin(String name) {
        JSONArray bluetooth = getJSONArrayData("bluetooth");
        if (bluetooth == null) {
            return "1234";
        }
        for (int i = 0; i < bluetooth.size(); i++) {
            if (bluetooth.getJSONObject(i).getString("printer").equals(name)) {
                return bluetooth.getJSONObject(i).getString("pin");
            }
        }
        return "1234";
    }

    /**
     * True only when the bluetooth list has an entry for this printer name.
     */
    protected boolean bluetoothIsSupported(String name) {
        JSONArray bluetooth = getJSONArrayData("bluetooth");
        if (bluetooth == null) {
            return false;
        }
        for (int i = 0; i < bluetooth.size(); i++) {
            if (bluetooth.getJSONObject(i).getString("printer").equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pairs a device that is not yet bonded. Discovery is cancelled first, because an ongoing scan
     * slows connection setup, and a listed printer gets its pin set before createBond. Devices
     * already bonded or bonding are left alone, and exceptions are only printed.
     */
    protected void boundDevice(final BluetoothDevice device) {

        if (device == null) {
            return;
        }
        BluetoothManager blm = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter blh = blm.getAdapter();
        if (blh.isDiscovering())
            blh.cancelDiscovery();
        if (device.getBondState() == BluetoothDevice.BOND_NONE) {
            try {
                if (bluetoothIsSupported(device.getName())) {
                    device.setPin(devicePin(device.getName()).getBytes());
                }
                device.createBond();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //将相应类型的游戏数据转化为普通投注的数据
    public void go_to_bet_list(JSONObject object) {
        // Converts server orders into LineInputParam lines added to the shared BetList, then opens
        // MainActivity for the game of the last order processed and finishes this screen. An
        // exception stops the conversion, but navigation still happens with the lines added so
        // far.
        Bundle bundle = new Bundle();
        JSONArray data = object.getJSONArray("orders");
        int gameCode = 0;
        try {
            for (int l = 0; l < data.size(); l++) {
                JSONObject obj = data.getJSONObject(l);
                // gameCode is overwritten for each order, so after the loop it holds the last
                // order's code, which picks the game for the bundle.
                gameCode = obj.getIntValue("gameCode");
                JSONArray betlines = obj.getJSONObject("betString").getJSONArray("betlines");

                for (int z = 0; z < betlines.size(); z++) {
                    JSONObject bl = betlines.getJSONObject(z);
                    LineInputParam tmp = new LineInputParam();
                    ArrayList<PlayType> playTypes = new ArrayList<PlayType>();
                    String code = bl.getString("codeStr");
                    tmp.setPlayTypes(playTypes);
                    tmp.setRegion(""); // a region prefix in the code string replaces it below
                    // A code that matches none of these games leaves the game unset on the line.
                    if (gameCode == Game.FFS.getCode()) {
                        tmp.setGame(Game.FFS);
                    } else if (gameCode == Game.NCF.getCode()) {
                        tmp.setGame(Game.NCF);
                    } else if (gameCode == Game.NNCF.getCode()) {
                        tmp.setGame(Game.NNCF);
                    } else if (gameCode == Game.NNCF_MON.getCode()) {
                        tmp.setGame(Game.NNCF_MON);
                    } else if (gameCode == Game.NNCF_TUE.getCode()) {
                        tmp.setGame(Game.NNCF_TUE);
                    } else if (gameCode == Game.NNCF_WED.getCode()) {
                        tmp.setGame(Game.NNCF_WED);
                    } else if (gameCode == Game.NNCF_THU.getCode()) {
                        tmp.setGame(Game.NNCF_THU);
                    } else if (gameCode == Game.NNCF_FRI.getCode()) {
                        tmp.setGame(Game.NNCF_FRI);
                    } else if (gameCode == Game.NNCF_SAT.getCode()) {
                        tmp.setGame(Game.NNCF_SAT);
                    } else if (gameCode == Game.NNCF_SUN.getCode()) {
                        tmp.setGame(Game.NNCF_SUN);
                    } else if (gameCode == Game.NLA3D.getCode()) {
                        tmp.setGame(Game.NLA3D);
                    } else if (gameCode == Game.T25X4.getCode()) {
                        tmp.setGame(Game.T25X4);
                    } else if (gameCode == Game.LUCKY5.getCode()) {
                        tmp.setGame(Game.LUCKY5);
                    } else if (gameCode == Game.DAYWA39X5.getCode()) {
                        tmp.setGame(Game.DAYWA39X5);
                    } else if (gameCode == Game.NCF_MON.getCode()) {
                        tmp.setGame(Game.NCF_MON);
                    } else if (gameCode == Game.NCF_TUE.getCode()) {
                        tmp.setGame(Game.NCF_TUE);
                    } else if (gameCode == Game.NCF_WED.getCode()) {
                        tmp.setGame(Game.NCF_WED);
                    } else if (gameCode == Game.NCF_THU.getCode()) {
                        tmp.setGame(Game.NCF_THU);
                    } else if (gameCode == Game.NCF_FRI.getCode()) {
                        tmp.setGame(Game.NCF_FRI);
                    } else if (gameCode == Game.NCF_SAT.getCode()) {
                        tmp.setGame(Game.NCF_SAT);
                    } else if (gameCode == Game.NCF_NOON_MON.getCode()) {
                        tmp.setGame(Game.NCF_NOON_MON);
                    } else if (gameCode == Game.NCF_NOON_TUE.getCode()) {
                        tmp.setGame(Game.NCF_NOON_TUE);
                    } else if (gameCode == Game.NCF_NOON_WED.getCode()) {
                        tmp.setGame(Game.NCF_NOON_WED);
                    } else if (gameCode == Game.NCF_NOON_THU.getCode()) {
                        tmp.setGame(Game.NCF_NOON_THU);
                    } else if (gameCode == Game.NCF_NOON_FRI.getCode()) {
                        tmp.setGame(Game.NCF_NOON_FRI);
                    } else if (gameCode == Game.NCF_NOON_SAT.getCode()) {
                        tmp.setGame(Game.NCF_NOON_SAT);
                    } else if (gameCode == Game.BS90X5_A.getCode()) {
                        tmp.setGame(Game.BS90X5_A);
                    } else if (gameCode == Game.BS90X5_B.getCode()) {
                        tmp.setGame(Game.BS90X5_B);
                    } else if (gameCode == Game.BSX_A_MON.getCode()) {
                        tmp.setGame(Game.BSX_A_MON);
                    } else if (gameCode == Game.BSX_A_THU.getCode()) {
                        tmp.setGame(Game.BSX_A_THU);
                    } else if (gameCode == Game.BSX_A_WED.getCode()) {
                        tmp.setGame(Game.BSX_A_WED);
                    } else if (gameCode == Game.BSX_A_TUE.getCode()) {
                        tmp.setGame(Game.BSX_A_TUE);
                    } else if (gameCode == Game.BSX_A_FRI.getCode()) {
                        tmp.setGame(Game.BSX_A_FRI);
                    } else if (gameCode == Game.BSX_A_SAT.getCode()) {
                        tmp.setGame(Game.BSX_A_SAT);
                    } else if (gameCode == Game.BSX_A_SUN.getCode()) {
                        tmp.setGame(Game.BSX_A_SUN);
                    } else if (gameCode == Game.BSX_B_MON.getCode()) {
                        tmp.setGame(Game.BSX_B_MON);
                    } else if (gameCode == Game.BSX_B_THU.getCode()) {
                        tmp.setGame(Game.BSX_B_THU);
                    } else if (gameCode == Game.BSX_B_WED.getCode()) {
                        tmp.setGame(Game.BSX_B_WED);
                    } else if (gameCode == Game.BSX_B_TUE.getCode()) {
                        tmp.setGame(Game.BSX_B_TUE);
                    } else if (gameCode == Game.BSX_B_FRI.getCode()) {
                        tmp.setGame(Game.BSX_B_FRI);
                    } else if (gameCode == Game.BSX_B_SAT.getCode()) {
                        tmp.setGame(Game.BSX_B_SAT);
                    } else if (gameCode == Game.BSX_B_SUN.getCode()) {
                        tmp.setGame(Game.BSX_B_SUN);
                    }

                    tmp.setBetPrice(bl.getLongValue("lineAmount"));
                    tmp.setUnitPrice(bl.getLongValue("prtPrice"));
                    tmp.setBetTimes(bl.getIntValue("betTimes"));
                    String subType = bl.getString("subType");
                    String betType = bl.getString("betType");
                    // subType is matched by substring. Q1 and RX3 to RX5 map DS to the single form
                    // and any other bet type to FS; RX2 also knows YXFS and DT. When nothing
                    // matches, play type and bet type stay unset.
                    if (subType.contains("Q1")) {
                        if (betType.equals("DS")) {
                            tmp.setPlayType(PlayType.l90x5D1);
                            tmp.setBetType(BetType.DS);
                        } else {
                            tmp.setPlayType(PlayType.l90x5P1);
                            tmp.setBetType(BetType.FS);
                        }
                    } else if (subType.contains("RX2")) {
                        if (betType.equals("DS")) {
                            tmp.setPlayType(PlayType.l90x5D2);
                            tmp.setBetType(BetType.DS);
                        } else if (betType.equals("FS")) {
                            tmp.setPlayType(PlayType.l90x5P2);
                            tmp.setBetType(BetType.FS);
                        } else if (betType.equals("YXFS")) {
                            tmp.setPlayType(PlayType.l90x5BA);
                            tmp.setBetType(BetType.YXFS);
                        } else if (betType.equals("DT")) {
                            tmp.setPlayType(PlayType.l90x5B1);
                            tmp.setBetType(BetType.DT);
                        }
                    } else if (subType.contains("RX3")) {
                        if (betType.equals("DS")) {
                            tmp.setPlayType(PlayType.l90x5D3);
                            tmp.setBetType(BetType.DS);
                        } else {
                            tmp.setPlayType(PlayType.l90x5P3);
                            tmp.setBetType(BetType.FS);
                        }
                    } else if (subType.contains("RX4")) {
                        if (betType.equals("DS")) {
                            tmp.setPlayType(PlayType.l90x5D4);
                            tmp.setBetType(BetType.DS);
                        } else {
                            tmp.setPlayType(PlayType.l90x5P4);
                            tmp.setBetType(BetType.FS);
                        }
                    } else if (subType.contains("RX5")) {
                        if (betType.equals("DS")) {
                            tmp.setPlayType(PlayType.l90x5D5);
                            tmp.setBetType(BetType.DS);
                        } else {
                            tmp.setPlayType(PlayType.l90x5P5);
                            tmp.setBetType(BetType.FS);
                        }
                    }
                    // Quick 5, NLA 3D, Lotto 4/25 and DAYWA 5/39: the play type of the game's sale page that the sale sent as subType
                    PlayType[] own = tmp.getGame() == Game.LUCKY5 ? MainActivity.luckyName : tmp.getGame() == Game.NLA3D ? MainActivity.jn3D
                            : tmp.getGame() == Game.T25X4 ? MainActivity.l25x4 : tmp.getGame() == Game.DAYWA39X5 ? MainActivity.l39x5 : new PlayType[0];
                    // An exact match on either name of a play type overrides any earlier choice.
                    // The bet type then comes from the betType text through BetType.valueOf, which
                    // throws for a name BetType lacks.
                    for (PlayType p : own) {
                        if (subType.equals(p.getName()) || subType.equals(p.getlName())) {
                            tmp.setPlayType(p);
                            tmp.setBetType(BetType.valueOf(betType));
                        }
                    }
                    tmp.setFlag(bl.getIntValue("flag"));
                    // Quick 5 reads its balls parted by ","; NLA 3D, 4/25 and 5/39 by "+", as sold
                    if (tmp.getGame() == Game.LUCKY5 || own.length == 0 && tmp.getBetType() != BetType.YXFS && tmp.getBetType() != BetType.DT) {

                        // The condition reads as LUCKY5, or (no own play types and neither YXFS
                        // nor DT), because && binds tighter than ||. There 1+2+3 becomes 1,2,3,
                        // while NLA3D, T25X4 and DAYWA39X5 keep their plus signs.
                        code = code.replace("+", ",");
                    }
                    // A two-character H- or T- prefix becomes the region and is removed; replace
                    // removes every occurrence, not only the prefix.
                    if (code.contains("H-") || code.contains("T-")) {
                        tmp.setRegion(code.substring(0, 2));
                        if (code.contains("H-"))
                            code = code.replace("H-", "");

                        else if (code.contains("T-"))
                            code = code.replace("T-", "");

                    }


                    // A bare H or T also sets the region, to the first character plus a dash, e.g.
                    // H1,2,3 gives region H- and code 1,2,3. The letter is expected to lead the
                    // code, since the first character is used.
                    if (code.contains("H") || code.contains("T")) {
                        tmp.setRegion(code.substring(0, 1) + "-");
                        if (code.contains("H"))
                            code = code.replace("H", "");

                        else if (code.contains("T"))
                            code = code.replace("T", "");

                    }

                    // ":" parts the places of an NLA 3D straight line (a Box 3 line keeps its pair and single together)
                    if (code.contains("<") || code.contains(":") && tmp.getPlayType() != PlayType.NLA3D_Z33D) {

                        // Splits on either < or :, e.g. 1,2<3,4 gives line1 1,2, line2 3,4 and
                        // line3 null, while 1:2:3 fills all three.
                        String[] tmpAry = code.split("[<:]");
                        tmp.setLine1(tmpAry[0]);
                        tmp.setLine2(tmpAry[1]);
                        tmp.setLine3(tmpAry.length > 2 ? tmpAry[2] : null);
                    } else {

                        tmp.setLine1(code);
                    }
                    // BetList is a process-wide singleton, so these lines are what the
                    // MainActivity opened below finds.
                    BetList.getInstance().Add(tmp);
                }
            }

        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
        // Uses the last order's game code; if it matches none of these games, the bundle has no
        // game entry.
        if (gameCode == Game.FFS.getCode()) {
            bundle.putSerializable("game", Game.FFS);
        } else if (gameCode == Game.NCF.getCode()) {
            bundle.putSerializable("game", Game.NCF);
        } else if (gameCode == Game.NNCF.getCode()) {
            bundle.putSerializable("game", Game.NNCF);
        } else if (gameCode == Game.NNCF_MON.getCode()) {
            bundle.putSerializable("game", Game.NNCF_MON);
        } else if (gameCode == Game.NNCF_TUE.getCode()) {
            bundle.putSerializable("game", Game.NNCF_TUE);
        } else if (gameCode == Game.NNCF_WED.getCode()) {
            bundle.putSerializable("game", Game.NNCF_WED);
        } else if (gameCode == Game.NNCF_THU.getCode()) {
            bundle.putSerializable("game", Game.NNCF_THU);
        } else if (gameCode == Game.NNCF_FRI.getCode()) {
            bundle.putSerializable("game", Game.NNCF_FRI);
        } else if (gameCode == Game.NNCF_SAT.getCode()) {
            bundle.putSerializable("game", Game.NNCF_SAT);
        } else if (gameCode == Game.NNCF_SUN.getCode()) {
            bundle.putSerializable("game", Game.NNCF_SUN);
        } else if (gameCode == Game.NLA3D.getCode()) {
            bundle.putSerializable("game", Game.NLA3D);
        } else if (gameCode == Game.T25X4.getCode()) {
            bundle.putSerializable("game", Game.T25X4);
        } else if (gameCode == Game.LUCKY5.getCode()) {
            bundle.putSerializable("game", Game.LUCKY5);
        } else if (gameCode == Game.DAYWA39X5.getCode()) {
            bundle.putSerializable("game", Game.DAYWA39X5);
        } else if (gameCode == Game.NCF_MON.getCode()) {
            bundle.putSerializable("game", Game.NCF_MON);
        } else if (gameCode == Game.NCF_TUE.getCode()) {
            bundle.putSerializable("game", Game.NCF_TUE);
        } else if (gameCode == Game.NCF_WED.getCode()) {
            bundle.putSerializable("game", Game.NCF_WED);
        } else if (gameCode == Game.NCF_THU.getCode()) {
            bundle.putSerializable("game", Game.NCF_THU);
        } else if (gameCode == Game.NCF_FRI.getCode()) {
            bundle.putSerializable("game", Game.NCF_FRI);
        } else if (gameCode == Game.NCF_SAT.getCode()) {
            bundle.putSerializable("game", Game.NCF_SAT);
        } else if (gameCode == Game.NCF_NOON_MON.getCode()) {
            bundle.putSerializable("game", Game.NCF_NOON_MON);
        } else if (gameCode == Game.NCF_NOON_TUE.getCode()) {
            bundle.putSerializable("game", Game.NCF_NOON_TUE);
        } else if (gameCode == Game.NCF_NOON_WED.getCode()) {
            bundle.putSerializable("game", Game.NCF_NOON_WED);
        } else if (gameCode == Game.NCF_NOON_THU.getCode()) {
            bundle.putSerializable("game", Game.NCF_NOON_THU);
        } else if (gameCode == Game.NCF_NOON_FRI.getCode()) {
            bundle.putSerializable("game", Game.NCF_NOON_FRI);
        } else if (gameCode == Game.NCF_NOON_SAT.getCode()) {
            bundle.putSerializable("game", Game.NCF_NOON_SAT);
        } else if (gameCode == Game.BS90X5_A.getCode()) {
            bundle.putSerializable("game", Game.BS90X5_A);
        } else if (gameCode == Game.BS90X5_B.getCode()) {
            bundle.putSerializable("game", Game.BS90X5_B);
        } else if (gameCode == Game.BSX_A_MON.getCode()) {
            bundle.putSerializable("game", Game.BSX_A_MON);
        } else if (gameCode == Game.BSX_A_THU.getCode()) {
            bundle.putSerializable("game", Game.BSX_A_THU);
        } else if (gameCode == Game.BSX_A_WED.getCode()) {
            bundle.putSerializable("game", Game.BSX_A_WED);
        } else if (gameCode == Game.BSX_A_TUE.getCode()) {
            bundle.putSerializable("game", Game.BSX_A_TUE);
        } else if (gameCode == Game.BSX_A_FRI.getCode()) {
            bundle.putSerializable("game", Game.BSX_A_FRI);
        } else if (gameCode == Game.BSX_A_SAT.getCode()) {
            bundle.putSerializable("game", Game.BSX_A_SAT);
        } else if (gameCode == Game.BSX_A_SUN.getCode()) {
            bundle.putSerializable("game", Game.BSX_A_SUN);
        } else if (gameCode == Game.BSX_B_MON.getCode()) {
            bundle.putSerializable("game", Game.BSX_B_MON);
        } else if (gameCode == Game.BSX_B_THU.getCode()) {
            bundle.putSerializable("game", Game.BSX_B_THU);
        } else if (gameCode == Game.BSX_B_WED.getCode()) {
            bundle.putSerializable("game", Game.BSX_B_WED);
        } else if (gameCode == Game.BSX_B_TUE.getCode()) {
            bundle.putSerializable("game", Game.BSX_B_TUE);
        } else if (gameCode == Game.BSX_B_FRI.getCode()) {
            bundle.putSerializable("game", Game.BSX_B_FRI);
        } else if (gameCode == Game.BSX_B_SAT.getCode()) {
            bundle.putSerializable("game", Game.BSX_B_SAT);
        } else if (gameCode == Game.BSX_B_SUN.getCode()) {
            bundle.putSerializable("game", Game.BSX_B_SUN);
        }
        goActivity(MainActivity.class, bundle);
        // Finishing here means back from the sale screen does not return to this one.
        finish();
    }

    /**
     * Starts the per-second countdown for issue isu, which closes at clt. With a positive issue
     * number and a close time not yet passed, polling stops and timer2 is replaced. Otherwise the
     * end text is shown and askForNewIssue starts polling. The layout must contain the main_time
     * view.
     */
    public void setIssueTime(long isu, String clt) {

        long now = System.currentTimeMillis();

        long closeTime = Tools.parseDToS(clt);
        // Whole seconds left, truncated: a close 90.7 s ahead gives 90.
        countDownTime = (closeTime - now) / 1000;
        issue = (TextView) findViewById(R.id.main_time);
        long issueNo = isu;

        if (issueNo > 0 && countDownTime >= 0) {
            noIssueFlag = true;//有期号

            stopIssueTimer();

            // Comparing the text with the end string tells whether the previous issue had ended,
            // in which case the refresh animation is hidden.
            if (issue.getText().equals(getStringFromResources(R.string.betting_issue_end))) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideIssueAni();
                    }
                });
            }

            // Cancels any earlier countdown, so two timers never decrement countDownTime together.
            if (timer2 != null) {
                timer2.cancel();
                timer2.purge();
            }

            timer2 = new Timer();

            // t, date and startS are fields of LocalTimerTask. run executes on the Timer thread,
            // so every view change goes through runOnUiThread.
            LocalTimerTask task2 = new LocalTimerTask(clt, issue, issueNo) {
                @Override
                public void run() {

                    startS = getStringFromResources(R.string.ui_issue) + " " + t;

                    // At zero the end text and the animation are shown once, the jackpot view is
                    // hidden, polling starts, and this timer cancels itself.
                    if (countDownTime <= 0) {


                        if (issue.getText().equals(getStringFromResources(R.string.betting_issue_end)) == false) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    issue.setText(getStringFromResources(R.string.betting_issue_end));
                                    showIssueAni();
                                }
                            });

                        }
                        Log.e("Ghana", "countDownTime < 0");
                        final View jackpot = findViewById(R.id.jackpot_all);
                        if (jackpot != null && jackpot.getVisibility() == View.VISIBLE) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    jackpot.setVisibility(View.GONE);
                                }
                            });
                        }

                        askForNewIssue();

                        timer2.cancel();
                        timer2.purge();


                        return;
                    }


                    // Below one hour the text is mm:ss, e.g. 90 s gives 01:30. From 3600 s on, it
                    // shows the close as day/month and hour:minute, taken from fixed positions of
                    // date that fit a yyyy-MM-dd HH:mm layout.
                    int m = (int) countDownTime / 60;
                    int s = (int) countDownTime % 60;

                    String opentime = "";

                    if (m < 60) {
                        opentime = frontCompWithZore(m, 2) + ":" + frontCompWithZore(s, 2);
                    } else {
                        //处理日期时间
                        if (!date.equals("")) {
                            String month = date.substring(5, 7);
                            String day = date.substring(8, 10);
                            String hour = date.substring(11, 13);
                            String minute = date.substring(14, 16);
                            //不需要加时区
                            opentime = day + "/" + month + "  " + hour + ":" + minute;
                        }
                    }
                    countDownTimeStr = startS + " " + opentime;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            issue.setText(countDownTimeStr);
                        }
                    });

                    // Decremented after the text is posted, so the first tick shows the full
                    // remaining time.
                    countDownTime--;
                }
            };

            // First tick at once, then one every second.
            timer2.schedule(task2, 0, intervalTime2);


            return;
        }


        if (issue.getText().equals(getStringFromResources(R.string.betting_issue_end)) == false) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    issue.setText(getStringFromResources(R.string.betting_issue_end));
                    showIssueAni();
                }
            });
        }
        askForNewIssue();
    }

    /**
     * Shows the refresh view with the animation resource set as its image, without starting it.
     */
    protected void showIssueAni() {
        ImageView iaView = (ImageView) findViewById(R.id.issue_refresh_ani);
        iaView.setVisibility(View.VISIBLE);

        iaView.setImageResource(R.anim.issue_refresh);
    }

    /**
     * Treats the drawable as an AnimationDrawable and stops it on the UI thread, while the view is
     * hidden at once on the calling thread.
     */
    protected void hideIssueAni() {
        ImageView iaView = (ImageView) findViewById(R.id.issue_refresh_ani);
        Drawable ad = iaView.getDrawable();
        if (ad != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AnimationDrawable ad2 = (AnimationDrawable) ad;
                    ad2.stop();
                }
            });
        }
        iaView.setVisibility(View.GONE);
    }

    /**
     * Starts the refresh animation and stops it again 2 s later through issueHandler; if
     * issueHandler is null, it keeps running.
     */
    protected void startIssueAni() {
        final ImageView iaView = (ImageView) findViewById(R.id.issue_refresh_ani);

        Drawable ad = iaView.getDrawable();
        if (ad != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AnimationDrawable ad2 = (AnimationDrawable) ad;
                    ad2.start();
                }
            });
        }
        if (issueHandler != null) {
            issueHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopIssueAni();
                }
            }, 2000);
        }

    }

    /**
     * Returns quietly when the layout has no issue_refresh_ani view.
     */
    protected void stopIssueAni() {
        final ImageView iaView = (ImageView) findViewById(R.id.issue_refresh_ani);
        if (iaView == null) {
            return;
        }
        Drawable ad = iaView.getDrawable();
        if (ad != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AnimationDrawable ad2 = (AnimationDrawable) ad;
                    ad2.stop();
                }
            });
        }
    }

    /**
     * Left-pads with zeros to fmtLong digits: (5, 2) gives 05, (123, 2) gives 123 because the
     * width is only a minimum, and (-5, 2) gives -5.
     */
    public String frontCompWithZore(int sourceLong, int fmtLong) {
        //转为格式控制符，例如fmtLong为2时fm的值为：%02d
        String fm = "%0" + fmtLong + "d";

        //使用String的format方法进行转换
        String aa = String.format(fm, sourceLong);

        return aa;

    }


    /**
     * Opening PayoutActivity depends on the camera permission. Without it on Android 6.0 and
     * later, a dialog offers a button, in the negative slot, that opens the system settings.
     */
    public void goPayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                showDialog(
                        getStringFromResources(R.string.per_title),
                        getStringFromResources(R.string.per_content),
                        getStringFromResources(R.string.setting_printer_setting),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                            }
                        }
                );
            } else {
                goActivity(PayoutActivity.class);
            }
        } else {
            goActivity(PayoutActivity.class);
        }

    }

    /**
     * Checks that a line keeps its game within maxAmountPerTicket over all issues. Limits come
     * from the first gameList entry for the game; when there is none, maxMoney stays 0 and any
     * positive total fails. With index < 0 the line counts as new and is added to the game's
     * BetList total; otherwise it replaces the list entry at index. E.g. lines of 200 and 300 plus
     * a new line of 100 over 2 issues give 1200.
     */
    public boolean checkBetLine(LineInputParam line, int index) {
        String gameName = line.getGame().getName();
        long minMoney = 0, maxMoney = 0;
        JSONArray games = getJSONArrayData("gameList");
        for (int i = 0; i < games.size(); i++) {
            JSONObject g = games.getJSONObject(i);
            if (!g.getString("game").equals(gameName)) {
                continue;
            }
            minMoney = g.getLong("minAmountPerTicket");

            maxMoney = g.getLong("maxAmountPerTicket");
            break;
        }
        long betMoney = 0;
        if (index < 0) {
            for (int i = 0; i < BetList.getInstance().getList().size(); i++) {
                LineInputParam ln = BetList.getInstance().getList().get(i);
                if (ln.getGame().getName().equals(gameName)) {
                    betMoney += getBetAmount(ln);
                }
            }
            betMoney += getBetAmount(line);
        } else {
            // The replacement happens only when the entry at index belongs to the same game;
            // otherwise the passed line is not counted.
            for (int i = 0; i < BetList.getInstance().getList().size(); i++) {
                LineInputParam ln = BetList.getInstance().getList().get(i);
                if (ln.getGame().getName().equals(gameName)) {
                    if (index == i) {
                        betMoney += getBetAmount(line);
                    } else {
                        betMoney += getBetAmount(ln);
                    }
                }
            }
        }

        // A failure shows the money_big toast before returning false.
        if (BetList.getInstance().getIssueNum() * betMoney > maxMoney) {
            toast(getStringFromResources(R.string.money_big));
            return false;
        }
        return true;
    }

    /**
     * Checks each order's amount against its game's maxAmountPerTicket, skipping the two billing
     * games, then checks the whole amount against maxAmount in globalData. obj must contain
     * orders. When maxAmount is missing the limit is 0, so any positive amount fails.
     */
    public boolean checkBetLine(long amount, JSONObject obj) {
        JSONArray games = getJSONArrayData("gameList");
        JSONArray data = null;
        if (obj != null) {
            if (obj.containsKey("orders")) {
                data = obj.getJSONArray("orders");
            }
        }

        for (int j = 0; j < data.size(); j++) {
            for (int i = 0; i < games.size(); i++) {
                JSONObject g = games.getJSONObject(i);
                String gameName = data.getJSONObject(j).getString("game");
                if (gameName.equals(Game.BILLING_GOLD_DUST.getName())
                        || gameName.equals(Game.BILLING_CASH_10.getName())) {
                    continue;
                }

                long betMoney = data.getJSONObject(j).getLong("amount");
                if (!g.getString("game").equals(gameName)) {
                    continue;
                }
                long minMoney = g.getLong("minAmountPerTicket");

                long maxMoney = g.getLong("maxAmountPerTicket");
                if (betMoney > maxMoney) {
                    toast(getStringFromResources(R.string.money_big));
                    return false;
                }
                break;
            }
        }


        if (amount > getLongData("maxAmount", 0)) {
            toast(getStringFromResources(R.string.money_big));
            return false;
        }
        return true;
    }


    /**
     * Builds the bet line through BetLineFactory and returns its amount; an exception or a null
     * result counts as 0.
     */
    public long getBetAmount(LineInputParam lp) {
        BetLine l = null;
        try {
            l = BetLineFactory.createInstance(lp).getBetInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return l == null ? 0 : l.getAmount();
    }

    /**
     * Sets PBOC_LOCK in the setting preferences on the UI thread, with commit writing
     * synchronously; processingUnLock clears it the same way.
     */
    public void processingLock() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("PBOC_LOCK", true);
                editor.commit();
            }
        });

    }

    public void processingUnLock() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("PBOC_LOCK", false);
                editor.commit();
            }
        });
    }

}
