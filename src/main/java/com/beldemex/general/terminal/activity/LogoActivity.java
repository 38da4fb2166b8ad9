/*
 * Shows the splash screen for one second, then on Android 6.0+ asks for any missing runtime
 * permissions and moves on to login whether or not they are granted. onCreate posts a delayed
 * message to mainHandler, which leads to checkPermission, then onRequestPermissionsResult, then
 * goToLogin; older platforms skip straight to goToLogin. goToLogin compares the installed version
 * code with the one stored in the "main" preferences. When they differ, it rewrites the server
 * address keys on a worker thread before opening the next screen. toLogin picks BindPhoneActivity
 * or LoginActivity by whether "l_k" is set, and finishes this activity.
 */
package com.beldemex.general.terminal.activity;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.UpDataGradePlan.util.FileUtil;
import com.beldemex.general.terminal.common.CommonTools;
import com.beldemex.general.terminal.common.appData;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.custom.Log;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LogoActivity extends BaseActivity {
    /**
     * Created in initHandle, which onCreate calls before posting to it; onDestroy clears its
     * queue.
     */
    private Handler               mainHandler                 = null;
    public void initHandle(){
        // The no-argument Handler binds to the looper of the creating thread, which is the main
        // thread because onCreate calls this.
        mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    // Message 1 is the only one posted here, sent by onCreate after a 1000 ms
                    // delay so the logo stays visible.
                    case 1:
                        // Runtime permission checks exist only from API 23; below that the
                        // install-time grant applies, so login proceeds directly.
                        if (android.os.Build.VERSION.SDK_INT >= 23){
                            checkPermission();
                        }else{
                            goToLogin();
                        }
                        break;
                }
            }
        };
    }

    public void checkPermission(){
        // Collects only the permissions not yet granted, so an empty list means nothing has to be
        // asked.
        List<String> need_add_permissions = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            need_add_permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            need_add_permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            need_add_permissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) !=
                PackageManager.PERMISSION_GRANTED) {
            need_add_permissions.add(Manifest.permission.READ_PHONE_NUMBERS);
        }

        if (checkSelfPermission(Manifest.permission.READ_SMS) !=
                PackageManager.PERMISSION_GRANTED) {
            need_add_permissions.add(Manifest.permission.READ_SMS);
        }

        if (checkSelfPermission(Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            need_add_permissions.add(Manifest.permission.CAMERA);
        }

        if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)!=
                PackageManager.PERMISSION_GRANTED){
            need_add_permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)!=
                PackageManager.PERMISSION_GRANTED){
            need_add_permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        //Android 12 API level 31， 高于30

        if (Build.VERSION.SDK_INT > 30){
            if (checkSelfPermission("android.permission.BLUETOOTH_CONNECT")!=
                    PackageManager.PERMISSION_GRANTED){
                need_add_permissions.add("android.permission.BLUETOOTH_CONNECT");
            }
        }

        if (checkSelfPermission("android.permission.BLUETOOTH_SCAN")!=
                PackageManager.PERMISSION_GRANTED){
            need_add_permissions.add("android.permission.BLUETOOTH_SCAN");
        }

        if (checkSelfPermission("android.permission.BLUETOOTH_ADVERTISE")!=
                PackageManager.PERMISSION_GRANTED){
            need_add_permissions.add("android.permission.BLUETOOTH_ADVERTISE");
        }

        if (checkSelfPermission("android.permission.BLUETOOTH_ADMIN")!=
                PackageManager.PERMISSION_GRANTED){
            need_add_permissions.add("android.permission.BLUETOOTH_ADMIN");
        }

        if (checkSelfPermission("android.permission.BLUETOOTH_ADMIN")!=
                PackageManager.PERMISSION_GRANTED){
            need_add_permissions.add("android.permission.BLUETOOTH_ADMIN");
        }

        // Requests all missing permissions in one dialog under request code 12343; with none
        // missing it goes on to login at once.
        if(android.os.Build.VERSION.SDK_INT >= 23&&need_add_permissions.size()>0){
            requestPermissions(need_add_permissions.toArray(new String[0]),12343);
        }else{
            goToLogin();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Login continues whatever the user chose, and the request code and grant results are not
        // inspected.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        goToLogin();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two-argument setContentView is an inherited overload from BaseActivity.
        setContentView(R.layout.activity_logo,true);
        FileUtil.init();
        // Clearing this inherited value resets the software-upgrade query interval, as the
        // original comment says.
        versionStartTime = 0;   //软件升级查询间隔清0
        // Loads the saved scanner baud rate from preferences, falling back to "9600"; a stored
        // value that is not an integer makes parseInt throw here.
        appData.bitRate = Integer.parseInt(CommonTools.getPerferences(appData.bitRateName, "9600")); // the scanners' saved baud rate
        initHandle();
        // Starts the one-second splash delay; handleMessage case 1 takes over from here.
        mainHandler.sendEmptyMessageDelayed(1, 1000);
        ((TextView)findViewById(R.id.logo_version)).setText("version " + Cmd.version);
    }

    @Override
    protected void onDestroy() {
        // Passing null drops every pending message and callback, so the delayed message 1 cannot
        // start login after the activity is gone.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void goToLogin(){
        // Before any screen change, the stored server settings are brought in line with the
        // installed version.
        clearSharePre();
    }

    private void toLogin(){
        SharedPreferences sp = getApplicationContext().getSharedPreferences("main",Context.MODE_PRIVATE);
        // "l_k" defaults to "", so a device that has never saved it goes to phone binding instead
        // of login.
        String l_k = sp.getString("l_k", "");
        if (l_k.isEmpty()){
            goActivity(BindPhoneActivity.class);
        }else{
            goActivity(LoginActivity.class);
        }
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    private void clearSharePre(){
        // Stays 0 if the package lookup fails, which then equals the default 0 read from
        // "apk_version".
        int localVersion = 0;
        try {
            PackageInfo packageInfo = getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            localVersion = packageInfo.versionCode;
            String versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //如果版本不相同，先重写服务器地址
        SharedPreferences sp = getApplicationContext().getSharedPreferences("main",Context.MODE_PRIVATE);
        int apk_version = sp.getInt("apk_version", 0);
        // Runs only when the stored version differs from the installed one, for example stored 0
        // on first run against installed 5.
        if (apk_version != localVersion){
            int finalLocalVersion = localVersion;
            // The writes use commit(), which blocks, so they run off the main thread; toLogin is
            // then called from this worker thread.
            new Thread(new Runnable(){
                @Override
                public void run() {
                    //切换网络服务器
                    getApplicationContext().getSharedPreferences("main",Context.MODE_PRIVATE).edit().putString("ip1", SystemPtrActivity.ip1).commit();
                    getApplicationContext().getSharedPreferences("main",Context.MODE_PRIVATE).edit().putString("port1", SystemPtrActivity.port1).commit();
                    getApplicationContext().getSharedPreferences("main",Context.MODE_PRIVATE).edit().putString("ip2", SystemPtrActivity.ip2).commit();
                    getApplicationContext().getSharedPreferences("main",Context.MODE_PRIVATE).edit().putString("port2", SystemPtrActivity.port2).commit();
                    //ip2覆盖地址
                    getApplicationContext().getSharedPreferences("main",Context.MODE_PRIVATE).edit().putInt("ipMode", 2).commit();
                    // Joins the second host and port with a colon, such as "host:8080", matching
                    // the ipMode 2 choice just stored.
                    String address = SystemPtrActivity.ip2 + ":" + SystemPtrActivity.port2;
                    getApplicationContext().getSharedPreferences("main",Context.MODE_PRIVATE).edit().putString("address",address).commit();

                    //不清空硬件信息和周期通信数据
                    getApplicationContext().getSharedPreferences("main",Context.MODE_PRIVATE).edit().putInt("apk_version", finalLocalVersion).commit();
                    toLogin();
                }
            }).start();
        }else{
            toLogin();
        }

    }

    //递归删除文件夹下的子文件
    private void deleteSubFile(File delFile){
        // Deletes every child of the given directory through deletefile but keeps the directory
        // itself; a plain file is deleted directly.
        List<String> lists = new ArrayList<String>(10);
        try {
            if(delFile.isDirectory()){ //表示是文件夹
                File[] files = delFile.listFiles();
                for(int i=0;i<files.length;i++){
                    File f = files[i];
                    deletefile(f);
                }
            }
            if(delFile.isFile()){
                delFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //递归删除文件夹
    private void deletefile(File delFile){
        // Deletes depth-first, children before their directory, because File.delete does not
        // remove a directory that still has entries.
        try {
            if(delFile.isDirectory()){ //表示是文件夹
                // listFiles can return null, for example on an I/O error; the resulting exception
                // is caught below and only printed.
                File[] files = delFile.listFiles(); //再次遍历文件夹
                int f_l = files.length;
                for(int i=0;i<f_l;i++){
                    File f = files[i];
                    deletefile(f);
                }
                delFile.delete();//如要保留文件夹，只删除文件，请注释这行
            }
            if(delFile.isFile()){
                delFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getWeek(String pTime) {
        // Parses a "yyyy-MM-dd" string and returns Calendar.DAY_OF_WEEK, which is 1 for Sunday
        // through 7 for Saturday.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        Calendar today = Calendar.getInstance();//今天
        Log.e("lxd7","year" + today.get(Calendar.YEAR) + "month" + today.get(Calendar.MONTH) + "date" + today.get(Calendar.DATE));
        try {
            // If parsing fails, c keeps the current time, so the result is today's day of the
            // week.
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return c.get(Calendar.DAY_OF_WEEK);
    }


}
