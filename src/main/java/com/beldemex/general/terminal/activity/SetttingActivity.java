/*
 * Settings menu: each row opens a sub-screen or starts an action, and logout and device unbind ask
 * for confirmation in a dialog first. Confirmed actions pass through isFastClick, which uses one
 * lastClickTime for both. onCreate also sends one background request with command 9007. onResult
 * appends every response to a log file before acting on a transType of 1002.
 */
package com.beldemex.general.terminal.activity;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.BussinessLog.LogManager;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.UpDataGradePlan.VersionActivity;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.net.NetRequest;
import com.beldemex.general.terminal.net.RequestCallback;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class SetttingActivity extends BaseActivity implements RequestCallback {
    /**
     * Milliseconds that must pass between two accepted clicks.
     */
    private final static int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Time of the last check in ms; it starts at 0, so the first click is accepted.
     */
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settting);
        setTitleText(getStringFromResources(R.string.settingTitle));

        // 修改登陆密码
        findViewById(R.id.setting1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(EditLoginPassActivity.class);
            }
        });

        // 修改交易密码
        findViewById(R.id.setting2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(EditTransPassActivity.class);
            }
        });
        // 打印机设置
        findViewById(R.id.setting3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(PrinterTestActivity.class);
            }
        });
        // 退出
        findViewById(R.id.setting5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        // 设备解绑
        findViewById(R.id.setting6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                identityUnbind();
            }
        });
        // 版本信息
        findViewById(R.id.setting9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(VersionActivity.class);
            }
        });
        //扫描
        findViewById(R.id.setting10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(BluetoothDevicesActivity.class);
            }
        });
        //设备信息
        findViewById(R.id.setting8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(DeviceInfoActivity.class);
            }
        });


        sendRequest(true);
    }


    private void sendRequest(boolean isShowLoading) {
        JSONObject params = new JSONObject();
        params.put("issueNumber", 0L);
        params.put("gameCode", 12);
        // Sends gameCode 12 and issueNumber 0 under command 9007 in the background; its reply,
        // like every other, is written to the log by onResult.
        requestBackground(9007, params, this);
    }

    private void sendRequest1(boolean isShowLoading) {
        JSONObject params = new JSONObject();
        params.put("macAddress", "865067037294512");
        requestBackground(9008, params, this);
    }

    private void sendRequest2(boolean isShowLoading) {
        JSONObject params = new JSONObject();
        params.put("gameCode", 12);
        requestBackground(9009, params, this);
    }


    public void logout() {
        // The listener given to the dialog sends Cmd.LOGOUT with an empty body, at most once per
        // isFastClick window; the outcome is handled in onResult.
        showDialog(getStringFromResources(R.string.logout),
                getStringFromResources(R.string.logout_tip),
                getStringFromResources(R.string.cancel),
                getStringFromResources(R.string.logout), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isFastClick()) {
                            JSONObject data = new JSONObject();
                            request(Cmd.LOGOUT, data, SetttingActivity.this);
                        }
                    }
                });
    }


    // 设备解绑
    private void identityUnbind() {
        showDialog("Unbind", "Identity Unbind ?", getStringFromResources(R.string.cancel), "Unbind", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isFastClick()) {
                    // Blanks "l_k" in the "main" preferences and commits synchronously, so the
                    // cleared value is written before NetRequest is reset and BindPhoneActivity
                    // starts.
                    SharedPreferences pref = getApplicationContext().getSharedPreferences("main", MODE_PRIVATE);
                    Editor editor = pref.edit();
                    // 清除登录状态
                    editor.putString("l_k", "");
                    editor.commit();
                    NetRequest.get().reSet();
                    goActivity(BindPhoneActivity.class);
                }


            }
        });
    }

    @Override
    public void onResult(JSONObject response) {
        int requestType = response.getIntValue("transType");
        int responseCode = response.getIntValue("responseCode");
        // Every response is appended to the log before anything else, failures included.
        saveLog(response.toJSONString());
        // 退出
        if (requestType == 1002) {
            // On success, the network state is reset, the app returns to LoginActivity and the
            // event is recorded with the stored userName; otherwise the server message is shown as
            // a toast.
            if (responseCode == 0) {
                NetRequest.get().reSet();
                backActivity(LoginActivity.class);
                String userID = getStringData("userName", "");
                LogManager.getInstance().getLog(1002, userID);
            } else {
                toast(response.getString("responseMsg"));
            }
        }
    }

    /**
     * Returns true when at least 1000 ms have passed since the previous call, and always updates
     * lastClickTime. Calls at 5000 and 5400 ms give true, then false; a third call at 6200 is also
     * false, because only 800 ms have passed since 5400.
     */
    public boolean isFastClick() {
        boolean flag = false;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = currentClickTime;
        return flag;
    }

    private void saveLog(String log) {
        // Writes only when external storage is mounted; otherwise the response is not logged.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory() + "/BusinessLog/";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();// 创建目录
            }
            FileWriter fw = null;
            try {
                // Appends one line per call to TDS.txt in the BusinessLog folder, which is created
                // first if it is missing; if the file cannot be opened, the method returns without
                // logging.
                file = new File(path + "TDS.txt");
                fw = new FileWriter(file, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (fw == null) {
                return;
            }
            // The PrintWriter adds a line break after each response, so every reply occupies its
            // own line.
            PrintWriter pw = new PrintWriter(fw);
            pw.println(log);
            pw.flush();
            try {
                fw.flush();
                pw.close();
                fw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
}
