/*
 * Front end for commands started from the UI. request checks that there is a current activity and
 * a network, cancels any call still running, stores the command so it can be resent, and hands it
 * to NetRequest.makeRequest. Replies pass through filterError before the caller sees them: a
 * timeout leads to a resend, codes 10002 to 10004 return the user to login and renew the session
 * through reSet, and -4 shows a retry dialog. All state is static, and only one UI call is tracked
 * at a time.
 */
package com.beldemex.general.terminal.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.UpDataGradePlan.util.MyActivityManager;
import com.beldemex.general.terminal.activity.BaseActivity;
import com.beldemex.general.terminal.activity.LoginActivity;
import com.beldemex.general.terminal.common.App;
import com.beldemex.general.terminal.contant.Cmd;

import java.lang.ref.WeakReference;

import okhttp3.Call;

public class SessionMgr {
    /**
     * Last UI command code, body and callback, kept so that reconnection can resend the same
     * request.
     */
    private static int lastCmdCode;
    private static JSONObject lastCmd;

    private static RequestCallback lastRc;
    /**
     * Time of the last request; together with lastCmdCode it drops a repeat of the same command
     * within 10 ms.
     */
    private static long lastTime;
    private static Object syncObject = new Object();
    /**
     * The one UI call in flight; requestCancel cancels it.
     */
    private static Call call;
    private static int reDo;

    /**
     * Returns the active network's type constant, or null when there is no connectivity service or
     * no available network; request treats null as offline.
     */
    private static final Integer GetNetMode() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) App.mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);// 获取系统的连接服务
        if (mConnectivityManager == null) {
            return null;
        }
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();// 获取网络连接的信息
        if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
            return mNetworkInfo.getType();
        }
        return null;// 返回null表示当前没有网络
    }

    /**
     * Replaced on every currentActivity call with the activity manager's current activity; the
     * other methods read the activity through it.
     */
    public static WeakReference<BaseActivity> weakB;
    private static BaseActivity app;

    /**
     * Returns true when there is no current activity, and callers bail out in that case; as a side
     * effect it refreshes weakB.
     */
    public static Boolean currentActivity() {
        weakB = new WeakReference<>((BaseActivity) MyActivityManager.getInstance().getCurrentActivity());
        BaseActivity app = weakB.get();
        if (app == null) {
            return true;
        }
        return false;
    }

    /**
     * baseActivity is used only to show the progress dialog; the customer id and everything else
     * come from the current activity.
     */
    public static void request(BaseActivity baseActivity, int transType, JSONObject requestObj, RequestCallback callback, boolean popProgress) {
        if (currentActivity()) {
            return;
        }
        final BaseActivity app = weakB.get();
        reDo = 0;
        // transType 1 is sent without a customer id; every other command sends the stored
        // agencyCode.
        if (transType == 1) {
            // 重新登录不用传公司码
            NetRequest.get().setCustomId("");
        } else {
            // 此公司码为服务器下发
            NetRequest.get().setCustomId(app.getStringData("agencyCode","") );
        }
        // Two requests for the same command 5 ms apart send only the first; different commands are
        // never dropped here.
        if (System.currentTimeMillis() - lastTime < 10 && (transType == lastCmdCode)) {// 防止短时间多次点击请求添加判断
            return;
        }
        lastTime = System.currentTimeMillis();
        synchronized (syncObject) {
            // Cancels the previous UI call before replacing the stored request, so only the newest
            // request is outstanding.
            requestCancel();
            lastRc = callback;
            lastCmd = requestObj;
            lastCmdCode = transType;
            Integer netMode = GetNetMode();
            // When offline, the command is stored but not sent, and the dialog's retry button
            // resends it through reconnection.
            if (netMode == null) {
                showNoNetworkDialog();
                return;
            }
            if (popProgress) {
                baseActivity.showProgressDialogIfNeccesary();
            }
            call = NetRequest.get().makeRequest(transType, requestObj, new RequestCallback() {
                @Override
                public void onResult(JSONObject result) {
                    // Error objects carry responseCode; a successful body without it reads as 0
                    // through fastjson's getIntValue, so filterError lets it pass.
                    int responseCode = result.getIntValue("responseCode");
                    String responseMsg = result.getString("responseMsg");
                    if (popProgress) {
                        if (currentActivity()) {
                            return;
                        }
                        final BaseActivity app = weakB.get();
                        app.hideProgressDialog();
                    }
                    if (filterError(responseCode, responseMsg)) {
                        return;
                    }
                    // The result goes to lastRc, the callback of the most recent request, not
                    // necessarily the callback passed with this call.
                    if (lastRc != null) {
                        lastRc.onResult(result);
                    }
                }
            });
        }
    }

    /**
     * Returns true when the reply is handled here and must not reach the caller. That happens when
     * there is no current activity, for -3, and for 10002 to 10004. For -4 it shows an error
     * dialog but still returns false.
     */
    public static boolean filterError(int responseCode, String responseMsg) {
        if (currentActivity()) {
            return true;
        }
        final BaseActivity app = weakB.get();
        // On a timeout, the reconnection dialog is shown on the UI thread and the last command is
        // resent without a progress dialog.
        if (responseCode == -3) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showReconnectionDialog();
                }
            });
            return true;
        } else if(responseCode == 10002 || responseCode == 10003 || responseCode == 10004){ //用户token校验失败(10002) 或 用户token已过期(10003) 或 被踢下线(10004)
            if(app != null && !app.activityIsDisplay("LoginActivity")){
                app.backActivity(LoginActivity.class);
            }
            app.toast(responseMsg);
            reSet(false);
            return true;
        }else if (responseCode == -4) {
            // On a transport error, the outstanding call is cancelled and any dialog is replaced
            // with the network error dialog.
            requestCancel();
            if (app != null) {
                app.hideDialog();
            }
            showNetworkErrDialog();
        }
        return false;
    }

    /**
     * Skips the bookkeeping and error handling of request. Nothing is sent, and no callback fires,
     * while the token is empty.
     */
    public static void backgoundRequest(int transType, JSONObject requestObj, RequestCallback callback) {
        if (NetRequest.get().getToken().isEmpty()) {
            return;
        }
        NetRequest.get().makeNoneBlockRequest(transType, requestObj, callback);
    }

    /**
     * Hides the current activity's progress dialog and cancels the tracked call if it has been
     * enqueued; it does nothing when no activity is current.
     */
    public static void requestCancel() {
        if (currentActivity()) {
            return;
        }
        final BaseActivity app = weakB.get();
        app.hideProgressDialog();
        if (call != null) {
            if (call.isExecuted()) {
                call.cancel();
            }
        }
    }

    /**
     * The retry button resends the last command with a progress dialog; the close button only
     * hides the dialog.
     */
    private static void showNoNetworkDialog() {
        if (currentActivity()) {
            return;
        }
        final BaseActivity app = weakB.get();
        app.showDialog(app.getStringFromResources(R.string.net_error_title), app.getStringFromResources(R.string.net_no_net), app.getStringFromResources(R.string.net_retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reconnection(true);
            }
        }, app.getStringFromResources(R.string.close), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.hideDialog();
            }
        });
    }

    /**
     * Same texts as showNoNetworkDialog, except that the retry button hides the dialog before
     * resending.
     */
    private static void showNetworkErrDialog() {
        if (currentActivity()) {
            return;
        }
        final BaseActivity app = weakB.get();
        app.showDialog(app.getStringFromResources(R.string.net_error_title), app.getStringFromResources(R.string.net_no_net), app.getStringFromResources(R.string.net_retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.hideDialog();
                reconnection(true);
            }
        }, app.getStringFromResources(R.string.close), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.hideDialog();
            }
        });
    }
    /**
     * Shows a connecting dialog whose cancel button stops the call, then resends the last command
     * at once without a progress dialog.
     */
    private static void showReconnectionDialog() {
        if (currentActivity()) {
            return;
        }
        final BaseActivity app = weakB.get();
        app.showDialog(app.getStringFromResources(R.string.net_error_title), app.getStringFromResources(R.string.net_connecting), app.getStringFromResources(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCancel();
            }
        });
        reconnection(false);
    }

    /**
     * Replays lastCmdCode, lastCmd and lastRc through request, which cancels any outstanding call
     * first.
     */
    private static void reconnection(boolean popProgress) {
        if (currentActivity()) {
            return;
        }
        final BaseActivity app = weakB.get();
        request(app, lastCmdCode, lastCmd, lastRc, popProgress);
    }

    public static String getSN() {
        return Cmd.deviceSign;
    }

    // 重设session
    public static void reSet(boolean requestLastCmd) {
        // Clears the token, keys and prefix so the version request below starts a fresh session.
        // When requestLastCmd is true, any reply to it, even an error, triggers a resend of the
        // last command.
        NetRequest.get().reSet();
        NetRequest.get().makeRequest(Cmd.VERSION, Cmd.getVersionCmd(getSN()), new RequestCallback() {
            @Override
            public void onResult(JSONObject ret_version) {
                if (requestLastCmd) {
                    reconnection(true);
                }
            }
        });
    }

    /**
     * True while NetRequest holds a non-empty token.
     */
    public static boolean isTokenEnable() {
        if (NetRequest.get().getToken().isEmpty()) {
            return false;
        }
        return true;
    }
    /**
     * Affects only requests built after this call, because each Request takes the URL when it is
     * built.
     */
    public static void setAddress(String address){
        NetRequest.url = address;
    }
}
