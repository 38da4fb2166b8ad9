/*
 * Checks a server for a newer build of this application and downloads it with resume support.
 * start sends a SEARCH_INFO request, and onResult keeps the returned terminal code and then sends
 * VERIFY_VERSION. When the reported versionNo differs from Cmd.version, onResult calls
 * startDownload. That method either reuses a finished APK whose version matches, or streams the
 * file into a "_bak" file after any bytes already there, renames it to ".apk", and reports
 * progress and completion to both the server and the registered UpdateVersionCallback. Command
 * messages are built by BuildPackage and checked by ParsePackage, and the download's total length
 * and ETag are kept in the "Download" shared preferences between runs.
 */
package com.beldemex.general.terminal.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.UpDataGradePlan.util.FileUtil;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.custom.Log;
import com.beldemex.general.terminal.custom.XXTEAUtils;
import com.beldemex.general.terminal.net.Crypto;
import com.beldemex.general.terminal.net.RequestCallback;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UpdateVersion implements RequestCallback {
    /**
     * Base name shared by the partial download (name plus "_bak") and the finished file (name plus
     * ".apk") in the external cache directory.
     */
    public static final String fileName = "Ghana";
    private final String filePath = FileUtil.getExternalCacheDir();
    private final String downloadInfo = FileUtil.getExternalCacheDir().concat("downloadInfo");
    private static UpdateVersion instance = null;
    /**
     * Separate clients for command posts (cmdReq) and file downloads (fileReq), each with a
     * 30-second connect timeout.
     */
    private OkHttpClient cmdReq = null;
    private OkHttpClient fileReq = null;

    private String url = "";

    /**
     * The same key encrypts outgoing messages in BuildPackage and decrypts replies in
     * ParsePackage, so both sides must use it.
     */
    private static final String key = "XXTEA_KEY_PLACEHOLDER";
    private String terminalCode = "";
    private JSONObject versionInfo = null;

    /**
     * May be null; each use in this class checks for null before calling it.
     */
    UpdateVersionCallback downLoadCallback = null;

    /**
     * The context is resolved first because every SharedPreferences helper reads it. On a new
     * instance both client fields are null, so both clients are built here.
     */
    private UpdateVersion(){
        context = getContext();
        if(cmdReq == null) {
            cmdReq = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .build();
        }

        if(fileReq == null) {
            fileReq = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        // url is still empty at this point, so the result has no host; setAddress must run before
        // start for requests to reach a server.
        url = "https://" + url + "/tmext.do";
    }

    public static UpdateVersion getInstance(){
        if(instance == null){
            instance = new UpdateVersion();
        }
        return instance;
    }

    private Context context = null;

    // Obtains the application context through the hidden ActivityThread API
    private Context getContext() {
        // Returns null if any reflective step throws; the exception is only printed.
        synchronized (this) {
            Context ctx = null;
            try {
                Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(activityThreadClass);
                Application app = (Application) activityThread.getClass().getMethod("getApplication").invoke(activityThread);
                ctx = (Context) app;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ctx;
        }
    }

    /**
     * Begins the request chain; every later step is started from onResult on an OkHttp callback
     * thread.
     */
    public void start() {
        searchDeviceInfo();
    }

    /**
     * Replaces the whole request URL, placing the given address between the https scheme and the
     * fixed /tmext.do path.
     */
    public void setAddress(String address) {
        url = "https://" + address + "/tmext.do";
    }

    public void setDownLoadCallback(UpdateVersionCallback callback) {
        downLoadCallback = callback;
    }

    @Override
    public void onResult(JSONObject object) {
        int resultCode = object.getIntValue("responseCode");
        int transType = object.getIntValue("transType");
        if (resultCode == 0) {
            if (transType == Cmd.SEARCH_INFO) {
                terminalCode = object.getString("terminalCode");
                checkNewVersion();
            }
            else if (transType == Cmd.VERIFY_VERSION) {
                versionInfo = object;
                // Any difference in the version string, not only a higher version, starts a
                // download.
                if (!versionInfo.getString("versionNo").equals(Cmd.version)){
                    startDownload();
                }
            }
        }
    }

    /**
     * Both getIMEI and getSN return Cmd.deviceSign, which searchDeviceInfo sends as the macAddress
     * field.
     */
    private String getIMEI(){
        return Cmd.deviceSign;
    }

    private String getSN(){
        return getIMEI();
    }

    /**
     * Uses available() on a fresh stream as the file size. Returns 0 when the file does not exist
     * or an I/O error occurs.
     */
    private long getFileLength(String file){
        File downloadFile = new File(file);
        long curLen = 0;
        if (downloadFile.exists()) {
            try {
                FileInputStream in = new FileInputStream(downloadFile);
                try {
                    curLen = in.available();
                } finally {
                    in.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return curLen;
    }

    /**
     * If an .apk already exists with the expected version, it is handed to the callback only when
     * updateFlag is 2; otherwise the method returns without downloading again.
     */
    private void startDownload() {
        if(versionInfo == null) return;

        String versionNo = versionInfo.getString("versionNo");
        String apkFile = FileUtil.getExternalCacheDir().concat(fileName).concat(".apk");
        File file = new File(apkFile);
        if (file.exists()){
            String version = getApkVersion(apkFile,getContext());
            if (versionNo.equals(version)) {
                if (versionInfo.getIntValue("updateFlag") == 2) {
                    installApk();
                }
                return;
            }
        }

        // Cancels an earlier call before starting a new one, so two responses never append to the
        // same "_bak" file.
        if (downloadCall != null && downloadCall.isExecuted()) {
            downloadCall.cancel();
        }

        String saveFile = FileUtil.getExternalCacheDir().concat(fileName).concat("_bak");
        // download returns null when the saved total already equals the file length; no request is
        // sent in that case and this callback never runs.
        downloadCall = download(versionInfo, saveFile, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A 206 status means the server honoured the Range header and the body continues
                // the partial file. A 200 status carries the whole file, so the partial file is
                // deleted first.
                int HttpCode = response.code();

                String saveFile = FileUtil.getExternalCacheDir().concat(fileName).concat("_bak");
                if (HttpCode == HttpURLConnection.HTTP_PARTIAL || HttpCode == HttpURLConnection.HTTP_OK) {
                    File downloadFile = new File(saveFile);
                    if (HttpCode==HttpURLConnection.HTTP_OK) {
                        Log.v("Ghana", "Ghana nethttp HTTP_OK delete file");
                        if (downloadFile.exists()) {
                            downloadFile.delete();
                        }
                    }

                    long totalLen = -1;
                    // Content-Length here is the size of this response only, meaning the remaining
                    // bytes for a 206. If the header is missing or not a number, totalLen stays
                    // -1.
                    String lenStr = response.header("Content-Length");
                    String eTag = response.header("ETag");
                    Log.v("Ghana", "Ghana nethttp " + response.headers().toString());

                    try {
                        totalLen = Long.parseLong(lenStr);
                        Log.v("Ghana", "Ghana nethttp totalLen "+ totalLen);
                    }catch (NumberFormatException e) {
                    }
                    String oldETagValue = getETagValue();
                    // A stored ETag other than the "-" placeholder that differs from the new one
                    // means the remote file changed, so the partial file is discarded.
                    if(!oldETagValue.equals("-") && !oldETagValue.equals(eTag) && downloadFile.exists()) {
                        downloadFile.delete();
                    }

                    // Saved before streaming so that an interrupted transfer can resume from the
                    // saved state on the next run.
                    saveTotalValue(totalLen);
                    saveETagValue(eTag);

                    long curLen = 0;
                    if (!downloadFile.exists()) {
                        Log.v("Ghana", "Ghana nethttp !file.exists() create new " + downloadFile.getAbsolutePath());
                        downloadFile.createNewFile();
                    } else {
                        curLen = getFileLength(saveFile);
                    }
                    Log.v("Ghana", "Ghana nethttp cur file length " + curLen);
                    // The expected full size is the bytes still to come plus the bytes already on
                    // disk; with 400 bytes on disk and a Content-Length of 600, total is 1000.
                    long total = totalLen + curLen;
                    long curProg = curLen * 1000 / total;
                    long lastProg = 0;
                    Long.valueOf(totalLen);

                    DataOutputStream fos = null;
                    try {
                        InputStream fis = response.body().byteStream();
                        byte[] buf = new byte[1024];
                        int numread = fis.read(buf, 0, buf.length);
                        // Opened in append mode so resumed bytes follow the existing ones.
                        fos = new DataOutputStream(new FileOutputStream(saveFile, true));
                        while (numread > 0) {
                            fos.write(buf, 0, numread);
                            curLen += numread;

                            // The result is a whole percent. Callbacks fire only on exact
                            // multiples of 20; with total 1000, curLen 200 gives 20. Several reads
                            // can land on the same percent, so inProgress may repeat while
                            // lastProg limits server reports to one per value. A read that jumps
                            // past a multiple skips that report.
                            curProg = curLen * 100 / total;
                            if (curProg % 20 == 0) {
                                if (downLoadCallback != null) {
                                    downLoadCallback.inProgress(curLen, total);
                                }

                                if(lastProg != curProg) {
                                    sendUpdateProgress(curProg);
                                    lastProg = curProg;
                                }
                            }

                            numread = fis.read(buf, 0, buf.length);
                        }
                        fos.close();

                        // Resets the saved state so that the next download starts fresh.
                        saveTotalValue(-1);
                        saveETagValue("-");
                        String newFile = FileUtil.getExternalCacheDir().concat(fileName).concat(".apk");
                        downloadFile.renameTo(new File(newFile));

                        // A length mismatch after the rename deletes the .apk. The "_bak" file is
                        // gone by then and the saved state is reset, so the next attempt starts
                        // from zero.
                        if(getFileLength(newFile) == total) {
                            sendUpdateComplete();
                            if (downLoadCallback != null) {
                                downLoadCallback.onComplete(newFile, versionInfo.getIntValue("updateFlag"));
                            }
                            // Cleared only after a verified download; otherwise the finished call
                            // stays referenced.
                            downloadCall = null;
                        }
                        else {
                            File newFile1 = new File(newFile);
                            newFile1.delete();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        response.close();
                        if (fos != null) {
                            fos.close();
                        }
                    }

                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * Marks each file whose name contains ".apk" in the cache directory for deletion when the VM
     * exits; any exception, such as a null listing, is swallowed.
     */
    private void deleteOldApk() {
        String _path = FileUtil.getExternalCacheDir();
        try {
            File dir = new File(_path);
            String[] fileList = dir.list();
            for (String fn : fileList) {
                if (fn.contains(".apk")) {
                    new File(FileUtil.getExternalCacheDir().concat(fn)).deleteOnExit();
                }
            }
        } catch (Exception ignored) {
        }
    }

    private void checkNewVersion() {
        JSONObject body = new JSONObject();
        // terminalCode must be numeric. A NumberFormatException here propagates out of onResult
        // and is caught and printed by the callback in request.
        body.put("terminalCode", Long.parseLong(terminalCode));
        body.put("terminalVersion", Cmd.version);
        body.put("terminalMode", 10);

        request(Cmd.VERIFY_VERSION, body, this);
    }

    /**
     * The four helpers below share the "Download" preferences: "total" defaults to -1 and "eTag"
     * defaults to "-". commit writes each value synchronously.
     */
    private void saveTotalValue(long value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Download", Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong("total", value).commit();
    }

    private void saveETagValue(String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Download", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("eTag", value).commit();
    }

    private long getTotalValue() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Download", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("total",-1);
    }

    private String getETagValue() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Download", Context.MODE_PRIVATE);
        return sharedPreferences.getString("eTag","-");
    }

    private void searchDeviceInfo() {
        JSONObject body = new JSONObject();
        body.put("macAddress", getSN());
        request(Cmd.SEARCH_INFO, body, this);
    }

    /**
     * Returns null for null or empty input instead of hashing it.
     */
    private static String getMd5(byte[] byteStr) {
        if (byteStr != null && byteStr.length > 0)
            return Crypto.getMd5Hash(byteStr);
        else
            return null;
    }

    /**
     * Left-pads with zeros to the given width: 12 with width 4 gives "0012". Longer numbers are
     * not cut, so 12345 stays "12345".
     */
    private String frontCompWithZore(long sourceDate, int formatLength) {
        /*
         * 0 指前面补充零
         * formatLength 字符总长度为 formatLength
         * d 代表十进制整数。
         */
        String newString = String.format("%0" + formatLength + "d", sourceDate);
        return newString;
    }

    /**
     * Produces "token=&transType=0012&digest=<md5 hex>&transMessage=<base64>" for transType 12.
     * The digest covers the plain JSON encoded as UTF-8, while the encrypted text uses the
     * platform default encoding. The base64 value is not URL-encoded.
     */
    private byte[] BuildPackage(int transType, JSONObject body){
        String header = "token=&transType=";
        header += frontCompWithZore(transType,4);
        String third = "&digest=";
        header += third;

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("msn", 0);
        jsonObject.put("transType", frontCompWithZore(transType,4));
        jsonObject.put("body",body);

        String strText = jsonObject.toJSONString();
        Log.e("netlog", "NetRequest  " + strText);

        String base64Text = null;
        byte[] baseData = XXTEAUtils.encrypt(strText.getBytes(), key);
        base64Text = Crypto.base64Encode(baseData);
        String digest = null;
        try {
            digest = getMd5(jsonObject.toJSONString().getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String last = "&transMessage=" + base64Text;

        String finalStr = header + digest + last;
        return finalStr.getBytes();
    }

    /**
     * Splits on the first '=' only, by turning it into '@', so base64 padding stays in the value:
     * "transMessage=QUJD==" gives "QUJD==". An empty value such as "token=" gives null.
     */
    private String getParamValue(String str){
        if(!str.contains("=")){
            return null;
        }

        str = str.replaceFirst("=","@");
        String[] ss = str.split("@");
        if(ss.length > 1){
            return ss[1];
        }
        return  null;
    }

    /**
     * Reverses BuildPackage. The reply is accepted only when the MD5 of the decrypted text equals
     * the sent digest; otherwise null is returned and request drops the reply. The outer transType
     * is copied into the returned body so onResult can dispatch on it.
     */
    private JSONObject ParsePackage(byte[] netData) {
        String strs = null;
        JSONObject body = null;

        try {
            strs = new String(netData, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if(strs.isEmpty()) return  null;

        String[] ss = strs.split("&");
        String transId= "";
        String digest = null;
        String transMessage = null;
        for (int i=0; i< ss.length; ++i) {
            String item = ss[i];
            if(item.contains("token=")){
                transId = getParamValue(item);
            }
            else if(item.contains("transType=")){
                transId = getParamValue(item);
            }
            else if(item.contains("digest=")){
                digest = getParamValue(item);
            }
            else if(item.contains("transMessage=")){
                transMessage = getParamValue(item);
            }
        }

        String newStr = transMessage;
        try {
            newStr = new String(XXTEAUtils.decrypt(Crypto.base64Decode(transMessage), key), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Hashes with the platform default encoding, unlike the UTF-8 digest in BuildPackage; both
        // match while that default is UTF-8.
        String digest2 = getMd5(newStr.getBytes());
        if (digest2.equals(digest)) {
            JSONObject js = JSON.parseObject(newStr);
            body = js.getJSONObject("body");
            body.put("transType", js.getString("transType"));
        }

        return body;
    }

    /**
     * Posts the packed bytes as a form body on cmdReq. Network failures are ignored, non-200
     * replies are closed, and exceptions thrown by the callback are caught and printed so they do
     * not escape the OkHttp thread.
     */
    private Call request(int transType, JSONObject source, final RequestCallback rc) {
        final byte[] data = BuildPackage(transType, source);
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), data);
        Request request = new Request.Builder().url(url).post(requestBody).build();
        final Call call = cmdReq.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                if(code == 200){
                    byte[] d = response.body().bytes();
                    JSONObject object = ParsePackage(d);
                    if (object != null && rc != null) {
                        try {
                            rc.onResult(object);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } else {
                    response.close();
                }
            }
        });
        return call;
    }


    /**
     * Plain pair of current and total byte counts.
     */
    public static class DownloadObj {
        public long curr;
        public long totalLen;

        public DownloadObj(long curr, long totalLen) {
            this.curr = curr;
            this.totalLen = totalLen;
        }
    }
    private Call downloadCall = null;

    /**
     * Performs no installation itself; it passes the finished .apk path and updateFlag to the
     * callback.
     */
    private void installApk() {
        String apkFile = FileUtil.getExternalCacheDir().concat(fileName).concat(".apk");
        if(downLoadCallback != null){
            downLoadCallback.onComplete(apkFile, versionInfo.getIntValue("updateFlag"));
        }
    }

    /**
     * Sends the percent from the download loop as an int, together with the scheduleID from the
     * version reply; the server's answer reaches onResult and is ignored there.
     */
    private void sendUpdateProgress(long progress) {
        if(versionInfo == null) return;
        JSONObject object = new JSONObject();
        object.put("terminalCode", Long.parseLong(terminalCode));
        object.put("versionNo", versionInfo.getString("versionNo"));
        object.put("scheduleID",versionInfo.getString("scheduleID"));
        object.put("moduleName", "GhanaNLA");
        object.put("moduleProgress", (int)progress);
        request(Cmd.UPDATE_DOWNLOAD_PROGRESS, object, this);
    }

    private void sendUpdateComplete() {
        if(versionInfo == null) return;
        JSONObject object = new JSONObject();
        object.put("terminalCode", Long.parseLong(terminalCode));
        object.put("versionNo", versionInfo.getString("versionNo"));
        object.put("scheduleID",versionInfo.getString("scheduleID"));
        request(Cmd.UPDATE_COMPLETE, object, this);
    }

    /**
     * Points sourceDir at the archive so getApplicationLabel can read resources from a package
     * that is not installed. Returns "" when the archive cannot be parsed.
     */
    public String getApkVersion(String apkFile, Context context) {
        String versionName = "";
        PackageManager mPackageManager = context.getPackageManager();
        PackageInfo mPackageInfo = mPackageManager.getPackageArchiveInfo(apkFile,
                PackageManager.GET_ACTIVITIES);
        if (mPackageInfo != null) {
            ApplicationInfo appInfo = mPackageInfo.applicationInfo;
            appInfo.sourceDir = apkFile;
            appInfo.publicSourceDir = apkFile;
            String appName = mPackageManager.getApplicationLabel(appInfo).toString();
            String packageName = appInfo.packageName;
            versionName = mPackageInfo.versionName;
        }
        return versionName;
    }

    /**
     * Builds Basic authentication from the user and password in the version reply. Returns null
     * when a nonzero saved total equals the current file length, treating the file as complete.
     */
    public Call download(JSONObject updateInfo, String saveFile, Callback callback) {
        String auth = updateInfo.getString("user")+":" + updateInfo.getString("password");
        String header = "Basic " + Base64.encode(auth.getBytes());
        long total = getTotalValue();
        long curLen = getFileLength(saveFile);

        if (total!=0 && curLen == total){
            return null;
        }

        // Resumes from the bytes already on disk: a 4096-byte partial file gives "bytes=4096-".
        String Range="bytes=0-";
        if (curLen > 0){
            Range = "bytes=" + curLen + "-";
        }

        // ETag saved from the previous download response
        String ETag = getETagValue();

        Request request = new Request.Builder()
                .url(updateInfo.getString("url"))
                .get()
                .tag("game")
                .addHeader("Range", Range)
                .addHeader("If-Range", ETag)
                .addHeader("Authorization", header)
                .build();

        Log.v("Ghana","Ghana Update nIf-Range " + ETag);
        Log.v("Ghana","Ghana Update Range " + Range);

        Call call = fileReq.newCall(request);
        call.enqueue(callback);

        return call;
    }

    /**
     * Returns the expected .apk path whether or not the file exists; returns null until a version
     * reply has arrived.
     */
    public String getNewFileName() {
        if(versionInfo == null) return null;

        return  FileUtil.getExternalCacheDir().concat(fileName).concat(".apk");
    }

    public String getNewVersion() {
        if(versionInfo == null) return null;
        return versionInfo.getString("versionNo");
    }

    /**
     * Implemented by the caller of setDownLoadCallback. onComplete receives the .apk path and the
     * server's updateFlag, and inProgress receives byte counts.
     */
    public static abstract class UpdateVersionCallback {
        public abstract void onComplete(String file, int updateFlag);
        public abstract void inProgress(long curr, long all);
    }
}
