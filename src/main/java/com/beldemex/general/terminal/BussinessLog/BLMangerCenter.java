/*
 * Uploads business log files on request from a remote management server and prunes old ones.
 * start() sets a Timer that first fires after 5 s and then every 5 minutes; each tick deletes day
 * files older than 30 days and posts SEARCH_INFO. onResult drives the rest: a SEARCH_INFO reply
 * stores the terminal code and posts LOG_QUERY, and a LOG_QUERY reply carrying rsync details
 * uploads the named file and reports the outcome with LOG_COMPLETED. Every exchange is an
 * encrypted, digest-checked form message built by BuildPackage, sent asynchronously with OkHttp,
 * and decoded by ParsePackage.
 */
package com.beldemex.general.terminal.BussinessLog;

import android.content.Context;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.UpDataGradePlan.util.FileUtil;
import com.beldemex.general.terminal.common.App;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.custom.Log;
import com.beldemex.general.terminal.custom.XXTEAUtils;
import com.beldemex.general.terminal.net.Crypto;
import com.beldemex.general.terminal.net.RequestCallback;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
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

public class BLMangerCenter implements RequestCallback {
    /**
     * 300000 ms is 5 minutes between ticks; delay is the 5000 ms wait before the first tick.
     */
    private int intervalTime1 = 300000;//查询间隔 毫秒
    private int delay = 5000;
    private Timer timer1 = null;

    /**
     * Stays empty until the first successful SEARCH_INFO reply and is rewritten by every later
     * one.
     */
    private String terminalCode = "";
    /**
     * These rsync and request fields are overwritten by each LOG_QUERY reply, so only the most
     * recent requested upload is tracked.
     */
    private String rsyncIP;
    private int rsyncPort;
    private String rsyncDir;
    private String rsyncUser;
    private String rsyncPassword;
    private long reqSeq;
    private int reqLogType;
    private String reqParam;
    private String url;
    /**
     * The one key both encrypts outgoing transMessage data and decrypts incoming data, so it must
     * match the server's key.
     */
    private static final String updateTaskKey = "XXTEA_KEY_PLACEHOLDER";

    public BLMangerCenter() {
        synchronized (OkHttpClient.class) {
            cmdReq = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        FileUtil.init();
    }

    public void start() {
        askForUpload();
    }

    public void stop() {
        // Cancelling ends the repeating task; a later start() creates a fresh Timer.
        if (timer1 != null) timer1.cancel();
    }

    /**
     * Deletes entries in /BusinessLog/ whose name begins with a yyyy-MM-dd date more than 30 days
     * back; storage that is not mounted or a missing folder means nothing is done.
     */
    private void deleteBefore30() {
        final String stated = Environment.getExternalStorageState();
        if (stated.equals(Environment.MEDIA_MOUNTED)) {
            final String dir = Environment.getExternalStorageDirectory()
                    + "/BusinessLog/";
            File ff = new File(dir);
            if (ff.exists()) {
                File[] files = ff.listFiles();
                if(files!=null&&files.length>0){
                    for (File f : files) {
                        String fName = f.getName();
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

                        try {
                            // DateFormat.parse(String) may stop before the end of the text, so a
                            // name like the day files LogManager writes ("yyyy-MM-dd.txt") still
                            // parses; names without a leading date throw ParseException and are
                            // kept.
                            Date fDate = formatter.parse(fName);

                            long temp = System.currentTimeMillis() - fDate.getTime();
                            // The 1000L makes the product a long: 30 days is 2,592,000,000 ms,
                            // which would overflow an int (max 2,147,483,647).
                            if(temp>1000L*60*60*24*30){
                                f.delete();
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private void askForUpload() {
        timer1 = new Timer();
        try {
            // The task runs on the Timer's own background thread, so a slow tick delays the next
            // one rather than overlapping it.
            timer1.schedule(new TimerTask() {
                @Override
                public void run() {
                    deleteBefore30();
                    sendSearchInfo(0);
                }
            }, delay, intervalTime1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendLogQuery() {
        JSONObject body = new JSONObject();
        // Long.parseLong throws NumberFormatException for a non-numeric code; since this runs
        // inside onResult, makeNoneBlockRequest's catch prints it and the chain stops for this
        // tick.
        body.put("terminalCode", Long.parseLong(terminalCode));

        request(Cmd.LOG_QUERY, body, this);
    }

    /**
     * status is the Uploader's result, or -1 when uploadLog finds no file with the requested name.
     */
    private void sendLogCompleted(Long requSeq, String param, int ret) {
        JSONObject body = new JSONObject();
        body.put("reqSeq", requSeq);
        body.put("fileName", param);
        body.put("status", ret);

        request(Cmd.LOG_COMPLETED, body, this);
    }

    private void sendSearchInfo(int delay) {
        JSONObject body = new JSONObject();
        // The device sign from Cmd is sent under the key "macAddress"; the server answers with
        // this terminal's code.
        body.put("macAddress", getSN());
        request(Cmd.SEARCH_INFO, body, this);
    }


    private String getIMEI() {
        return Cmd.deviceSign;
    }

    private String getSN() {
        return getIMEI();
    }

    public void request(int transType, JSONObject body, RequestCallback callback) {
        String uri = "http://" + App.getInstance().getApplicationContext()
                .getSharedPreferences("main", Context.MODE_PRIVATE).getString("address", "") + "/tmext.do";
        makeNoneBlockRequest(uri, transType, body, callback);
    }

    private OkHttpClient cmdReq = null;

    private static String getMd5(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            return Crypto.getMd5Hash(bytes);
        }
        return null;
    }

    /**
     * Example: (12, 4) gives "0012"; a number longer than formatLength is not cut, so (12345, 4)
     * gives "12345".
     */
    public static String frontCompWithZore(long sourceDate, int formatLength) {
        /*
         * 0 指前面补充零 formatLength 字符总长度为 formatLength d 代表为整数。
         */
        String newString = String.format("%0" + formatLength + "d", sourceDate);
        return newString;
    }

    /**
     * Produces "token=&transType=NNNN&digest=<MD5>&transMessage=<Base64>", where the JSON {msn,
     * transType, body} is XXTEA-encrypted for transMessage and hashed in plain form for digest.
     */
    public byte[] BuildPackage(int msgType, JSONObject payOrderInfo) {
        String headStr = "token=&transType=" + frontCompWithZore(msgType, 4) + "&digest=";

        JSONObject json = new JSONObject();
        json.put("msn", 0);
        json.put("transType", frontCompWithZore(msgType, 4));
        json.put("body", payOrderInfo);

        String payOrderJson = json.toJSONString();


        Log.e("netlog", "NetRequest  " + json.toJSONString());

        byte[] cipher = XXTEAUtils.encrypt(payOrderJson.getBytes(), updateTaskKey);

        String cipher64 = Crypto.base64Encode(cipher);

        String orderInfoMD5 = null;
        try {
            // The digest covers the plaintext JSON, not the cipher, so the receiver must decrypt
            // before it can verify.
            orderInfoMD5 = getMd5(json.toJSONString().getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        headStr = headStr + orderInfoMD5;
        String finalStr = headStr + "&transMessage=" + cipher64;

        return finalStr.getBytes();
    }

    /**
     * Splits on the first '=' only: "transMessage=ab==" becomes "transMessage@ab==" and yields
     * "ab==". An empty value such as "token=" yields null, because split drops the trailing empty
     * part.
     */
    private static String getParamValue(String s) {
        if (!s.contains("="))
            return null;
        String sep = "@";
        s = s.replaceFirst("=", sep);
        String[] array = s.split(sep);
        if (array.length > 1)
            return array[1];
        return null;
    }

    /**
     * Reverses BuildPackage; returns null for empty input, a missing transMessage or a digest
     * mismatch, otherwise the decrypted "body" object.
     */
    public static JSONObject ParsePackage(byte[] respBytes) {
        JSONObject resp = null;

        int length = respBytes.length;

        String str = null;
        try {
            str = new String(respBytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (str.isEmpty())
            return resp;

        // Base64 never contains '&', so splitting on it separates the fields intact.
        String[] strings = str.split("&");

        String transMessage = null;
        String digestPrint = null;
        for (int i = 0; i < strings.length; i++) {
            String s = strings[i];
            if (s.contains("token=")) {
                getParamValue(s);
            } else if (s.contains("transType=")) {
                getParamValue(s);
            } else if (s.contains("digest=")) {
                digestPrint = getParamValue(s);
            } else if (s.contains("transMessage=")) {
                transMessage = getParamValue(s);
            }
        }

        if (transMessage == null) {
            return resp;
        }

        byte[] base64 = Crypto.base64Decode(transMessage);

        byte[] decrypt = XXTEAUtils.decrypt(base64, updateTaskKey);


        try {
            transMessage = new String(decrypt, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The MD5 is recomputed from the decrypted text and compared with the sender's digest
        // field.
        String my_digestPrint = getMd5(transMessage.getBytes());

        if (my_digestPrint.equals(digestPrint)) { //摘要验证通过

            JSONObject jsonObject = JSON.parseObject(transMessage);

            resp = jsonObject.getJSONObject("body");

            // transType is copied as a string such as "0012"; onResult reads it with getIntValue,
            // which parses it to 12 for comparison with the Cmd constants.
            resp.put("transType", jsonObject.getString("transType"));


            return resp;
        } else {
            return resp;
        }
    }

    /**
     * 发起一个异步请求
     */
    public Call makeNoneBlockRequest(String url, int transType, JSONObject body, RequestCallback callback) {
        byte[] bt = BuildPackage(transType, body);
        // The packed bytes are posted as a form-urlencoded body; enqueue returns at once and the
        // reply is handled on an OkHttp thread.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), bt);
        Request request = new Request.Builder().url(url).post(requestBody).build();
        Call call = cmdReq.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response rsp) throws IOException {
                // Only HTTP 200 replies are parsed; bytes() reads and closes the body, and other
                // codes close it explicitly.
                if (rsp.code() == 200) {
                    byte[] value = rsp.body().bytes();
                    JSONObject object = ParsePackage(value);
                    // Undecodable or unverified replies are dropped without calling the callback.
                    if (object == null)
                        return;
                    Log.e("lxd3", "____" + object.toJSONString());


                    if (object != null && callback != null) {

                        // Exceptions thrown by the callback are caught here so they do not escape
                        // into OkHttp's dispatcher thread.
                        try {
                            callback.onResult(object);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    rsp.close();
                }
            }

            // Transport failures produce no callback; the next timer tick repeats the whole
            // exchange.
            @Override
            public void onFailure(Call arg0, IOException arg1) {
            }
        });

        return call;
    }

    /**
     * Sets up an Uploader for the current request whose completion is reported back with
     * LOG_COMPLETED, passing along its reqSeq, name and result.
     */
    private void uploadLog() {
        String param = reqParam;

        uploader = new Uploader(rsyncUser, rsyncPassword, url, reqSeq);
        uploader.setOnAfterUpload(new Uploader.AfterUpload() {
            @Override
            public void onAfterUpload(Long reqSeq, String param, int ret) {
                sendLogCompleted(reqSeq, param, ret);
            }
        });

        File file = getFile(param);
        if (file != null)
            uploader.uploadMultiFile(file, getSN().concat("_").concat(terminalCode));
        else sendLogCompleted(reqSeq, reqParam, -1);
    }

    private Uploader uploader;

    /**
     * Returns the last entry in /BusinessLog/ whose name equals param exactly, or null when
     * storage is unmounted, the folder is missing or nothing matches.
     */
    private File getFile(String param) {
        File[] files = getFiles();
        if (files == null)
            return null;
        File lastf = null;
        for (File f : files) {
            if (f.getName().equals(param))
                lastf = f;
        }
        return lastf;
    }

    /**
     * 获取日志路径下的所有文件
     */
    private File[] getFiles() {
        final String stated = Environment.getExternalStorageState();
        if (stated.equals(Environment.MEDIA_MOUNTED)) {
            final String dir = Environment.getExternalStorageDirectory()
                    + "/BusinessLog/";
            File ff = new File(dir);

            if (ff.exists()) {
                return ff.listFiles();
            }
        }
        return null;
    }

    /**
     * Runs on an OkHttp thread for every verified reply; a nonzero responseCode, or a
     * LOG_COMPLETED reply, matches no branch and ends the chain.
     */
    @Override
    public void onResult(JSONObject object) {

        int responseCode = object.getIntValue("responseCode");
        int transType = object.getIntValue("transType");
        if (responseCode == 0) {
            if (transType == Cmd.SEARCH_INFO) {
                //每次启动查询终端号
                terminalCode = object.getString("terminalCode");
                sendLogQuery();
            } else if (transType == Cmd.LOG_QUERY) {
                // A LOG_QUERY reply without rsyncIP and rsyncPort means no upload is requested
                // this time.
                if (object.containsKey("rsyncIP") && object.containsKey("rsyncPort")) {
                    rsyncIP = object.getString("rsyncIP");
                    rsyncPort = object.getIntValue("rsyncPort");

                    rsyncDir = object.getString("rsyncDir");
                    rsyncUser = object.getString("rsyncUser");
                    rsyncPassword = object.getString("rsyncPassword");
                    reqSeq = object.getLongValue("reqSeq");
                    reqLogType = object.getIntValue("reqLogType");
                    reqParam = object.getString("reqParam");

                    url = "http://" + rsyncIP + ":" + rsyncPort + rsyncDir + "/";

                    uploadLog();

                }
            }


        }
    }
}
