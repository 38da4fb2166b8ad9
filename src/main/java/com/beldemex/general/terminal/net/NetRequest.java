/*
 * Sends command requests to one server URL as encrypted form bodies over OkHttp and turns the
 * replies back into JSON. makeRequest and makeNoneBlockRequest both call BuildPackage, which wraps
 * the caller's body in an envelope carrying the sequence number msn, customer id, timestamp,
 * zero-padded command and retry count, encrypts it and adds an MD5 digest; ParsePackage reverses
 * this on the reply. Session state is static and shared by every caller: token comes from any
 * reply, while msnPrefix and secureKey come only from a verified 1005 reply, and until then
 * BuildPackage falls back to the fixed DES key. reSet clears that state, and saveInstanceState and
 * resetInstanceState copy it to and from a holder object. downloadFile streams a URL into a file
 * through a second client.
 */
package com.beldemex.general.terminal.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.custom.Log;
import com.beldemex.general.terminal.custom.SaveInstanceStateObj;
import com.beldemex.general.terminal.custom.TEAUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetRequest {

    /**
     * Fixed key for DES encryption of commands 1005, 6, 4 and 5, and of any command while no
     * secureKey has been negotiated.
     */
    private static final String Des3Key = "DES_KEY_PLACEHOLDER";

    /**
     * Count of consecutive failures seen by makeRequest. Any response sets it back to 0. Every
     * envelope carries it, and while it is non-zero msn is not advanced, so a resent command keeps
     * its sequence number.
     */
    public static int retry;
    /**
     * Sequence number for envelopes. Cmd.VERSION and reSet seed it from getInitMsn, and each
     * makeRequest adds one while retry is 0.
     */
    public static long msn;
    /**
     * The single endpoint that every command POST goes to; it is set through SessionMgr.setAddress
     * or resetInstanceState.
     */
    public static String url = "";
    /**
     * Negotiated TEA key, taken from the body of a verified 1005 reply; while it is null the fixed
     * DES key is used for every command.
     */
    private static String secureKey;

    /**
     * A null id is ignored, so the previous id stays; an empty string clears it, which SessionMgr
     * does for transType 1.
     */
    public void setCustomId(String customId) {
        if (customId != null) {
            this.customId = customId;
        }
    }

    public String getCustomId() {
        return customId;
    }

    /**
     * Sent as the customer field of every envelope; BuildPackage reads it through the shared
     * instance.
     */
    private String customId = "";
    private static NetRequest instance = null;
    private Callback callBack = null;

    private static String token = "";
    /**
     * Prefix taken from a 1005 reply; while it is null, BuildPackage sends msn as the number 0.
     */
    private static String msnPrefix;
    /**
     * Client for command POSTs; fileReq has the same settings and is used only by downloadFile.
     */
    private static OkHttpClient cmdReq;
    private static OkHttpClient fileReq;

    /**
     * Builds both clients with 50-second connect, read and write timeouts and the TLS interceptor;
     * the null checks skip any client that already exists.
     */
    private NetRequest() {
        if (null == cmdReq) {
            synchronized (OkHttpClient.class) {
                cmdReq = new OkHttpClient.Builder()
                        .connectTimeout(50, TimeUnit.SECONDS)
                        .readTimeout(50, TimeUnit.SECONDS)
                        .writeTimeout(50, TimeUnit.SECONDS)
                        .addInterceptor(new SafeTlsInterceptor())
                        .build();
            }
        }
        if (null == fileReq) {
            synchronized (OkHttpClient.class) {
                //创建OkHttpClient对象
                fileReq = new OkHttpClient.Builder()
                        .connectTimeout(50, TimeUnit.SECONDS)
                        .readTimeout(50, TimeUnit.SECONDS)
                        .writeTimeout(50, TimeUnit.SECONDS)
                        .addInterceptor(new SafeTlsInterceptor())
                        .build();
            }
        }
    }

    /**
     * 修复 TLS 版本异常
     */
    public class SafeTlsInterceptor implements Interceptor {
        /**
         * Turns an IllegalArgumentException whose message mentions an unexpected TLS version into
         * an IOException, so an enqueued call reports it through onFailure; any other
         * IllegalArgumentException is rethrown unchanged.
         */
        @Override
        public Response intercept(Chain chain) throws IOException {
            try {
                return chain.proceed(chain.request());
            } catch (IllegalArgumentException e) {
                String msg = e.getMessage();
                if (msg != null && msg.contains("Unexpected TLS version")) {
                    throw new IOException("TLS handshake invalid", e);
                }
                throw e;
            }
        }
    }

    /**
     * Creates the shared instance on first use, and with it both static clients.
     */
    public static NetRequest get() {
        if (instance == null) {
            instance = new NetRequest();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }

    private String getTaskInfo(long msn, String cmd, String token, String uuid) {
        String task = "" + msn + " " + cmd + " " + token + " " + (uuid == null ? "-" : uuid);
        return task;
    }

    private long getFileLength(String filePath) {
        File fs = new File(filePath);
        if (fs.exists()) {
            FileInputStream inputStream;
            int size = 0;
            try {
                inputStream = new FileInputStream(fs);
                size = inputStream.available();
                return size;
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Sends a GET on fileReq asynchronously; FileDownloadCallback reports the outcome, and the
     * returned Call can be cancelled.
     */
    public Call downloadFile(String url, String filepath, DownloadCallback callback) {
        Request request = new Request.Builder().url(url).get().build();
        Call call = fileReq.newCall(request);
        call.enqueue(new FileDownloadCallback(callback, filepath));
        return call;
    }

    /**
     * Fire-and-forget variant that leaves msn, retry and callBack alone. A transport failure is
     * reported as -4, and a 200 reply reaches the callback only if ParsePackage verified it; a
     * non-200 reply or an unverifiable body produces no callback.
     */
    public Call makeNoneBlockRequest(final int cmd, JSONObject requestObj, final RequestCallback callback) {
        byte[] byteData = BuildPackage(cmd, requestObj);
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), byteData);
        Request request = new Request.Builder().url(url).post(body).build();
        Call call = cmdReq.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callError(callback, -4, e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("sloan", "yyc nethttp OkHttpClient onResponse " + response.body().contentLength());
                if (response.code() == 200) {
                    byte[] ret = response.body().bytes();
                    JSONObject result = ParsePackage(ret);
                    if (result != null && callback != null) {
                        try {
                            callback.onResult(result);
                        } catch (Exception e) {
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
     * Main command path: it adjusts msn, builds the envelope and enqueues it on cmdReq. The
     * callback maps failures to negative codes (-1 bad URL, -2 unknown host, -3 timeout, -4
     * other). A non-200 status becomes its negation, so 500 gives -500; an unverifiable reply
     * gives -6, and an exception while handling gives -8.
     */
    public Call makeRequest(final int cmd, JSONObject requestObj, final RequestCallback callback) {
        Callback requestCallback = new Callback() {
            // Set once a response has been handled or a cancelled call has failed, so later
            // callbacks for this request are dropped.
            private boolean cancel = false;

            @Override
            public void onFailure(Call call, IOException e) {
                // Counted before the cancel check, so even a cancelled call's failure stops msn
                // from advancing on the next request.
                retry++;
                if (cancel || call == null || call.isCanceled()) {
                    cancel = true;
                    return;
                }
                if (e instanceof MalformedURLException) {
                    callError(callback, -1, "URL地址错误!");
                } else if (e instanceof UnknownHostException) {
                    callError(callback, -2, "找不到主机地址!");
                } else if (e instanceof SocketTimeoutException) {
                    callError(callback, -3, "网络超时!", -3);
                } else {
                    callError(callback, -4, e.getLocalizedMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any response, even an error status, ends the retry run, so the next request gets
                // a fresh msn.
                retry = 0;
                if (cancel) {
                    return;
                }
                cancel = true;
                try {
                    int responseCode = response.code();
                    if (responseCode == HttpURLConnection.HTTP_OK) {

                        byte[] ret = response.body().bytes();
                        if (ret == null) {
                            JSONObject errResponse = new JSONObject();
                            callError(callback, -6, "返回数据长度错误!");
                        }

                        JSONObject result = ParsePackage(ret);
                        Log.e("net", "result__" + result);
                        if (result == null) {
                            callError(callback, -6, "返回数据长度错误!");
                        } else {
                            callSuccess(result, callback);
                        }
                    } else {
                        callError(callback, -responseCode, "HTTP状态错误!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // No error is delivered if the call was cancelled while its body was being
                    // read or parsed.
                    if (!call.isCanceled()) callError(callback, -8);
                } finally {
                    response.close();
                }
            }
        };
        Log.e("NetRequest", "msn " + msn + " retry " + retry + " cmd " + cmd);
        // The version command starts a new session: msn is reseeded from the clock and the token
        // is cleared before the envelope is built, so this request goes out without a token.
        if (cmd == Cmd.VERSION) {
            msn = NetRequest.getInitMsn();
            token = "";
        } else {
            // A resend after a failure (retry > 0) reuses the previous msn.
            if (retry == 0) {
                msn = msn + 1;
            }
        }
        byte[] byteData = BuildPackage(cmd, requestObj);
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), byteData);
        Request request = new Request.Builder().tag("cmdReq").url(url).post(body).build();
        Call call = cmdReq.newCall(request);
        callBack = requestCallback;
        call.enqueue(requestCallback);
        return call;
    }

    /**
     * Wraps a code and a message as {responseCode, responseMsg} and delivers them through
     * onResult, the same path as a success. Any exception thrown by the callback is printed and
     * swallowed.
     */
    private void callError(RequestCallback callback, int responseCode, String responseMsg, int request) {
        JSONObject errResponse = new JSONObject();
        errResponse.put("responseCode", responseCode);
        errResponse.put("responseMsg", responseMsg);
        if (callback != null) {
            try {
                callback.onResult(errResponse);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delivers a result to a possibly null callback, swallowing any exception it throws so the
     * exception does not reach OkHttp's callback thread.
     */
    public void callSuccess(JSONObject result, RequestCallback callback) {
        if (callback != null) {
            try {
                callback.onResult(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void callError(RequestCallback callback, int responseCode) {
        callError(callback, responseCode, "");
    }

    public void callError(RequestCallback callback, int responseCode, String responseMsg) {
        callError(callback, responseCode, responseMsg, 0);
    }

    private static String getTimeStamp() {
        Date today = new Date();
        //通过getTime获取相应的毫秒数。
        long msSinceEpoch = today.getTime();
        //因为我们要获取10位的时间戳，所以要除以1000，这样才能为10的时间戳
        long secondsSinceEpoch = msSinceEpoch / 1000;
        // Whole seconds as a decimal string; for example 12345 ms gives "12".
        return String.valueOf(secondsSinceEpoch);
    }

    private static byte[] byteMerger(byte[] bt1, byte[] bt2) {
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    /**
     * Null or empty input gives null instead of a hash.
     */
    private static String getMd5(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            return Crypto.getMd5Hash(bytes);
        } else {
            return null;
        }
    }

    public static String frontCompWithZore(long sourceDate, int formatLength) {
        /*
         * 0 指前面补充零
         * formatLength 字符总长度为 formatLength
         * d 代表十进制整数。
         */
        String newString = String.format("%0" + formatLength + "d", sourceDate);
        // For example (5, 4) gives "0005" and (1005, 4) gives "1005"; a value longer than
        // formatLength is printed in full, not cut.
        return newString;
    }

    /**
     * Builds the form body token=<token>&transType=<4-digit cmd>&digest=<md5>&transMessage=<base64
     * cipher>. The digest is the MD5 of the plaintext envelope JSON, not of the ciphertext;
     * ParsePackage checks replies the same way after decrypting.
     */
    public static byte[] BuildPackage(int cmd, JSONObject bodyContainer) {
        String digest = "token=" + token + "&transType=" + frontCompWithZore(cmd, 4) + "&digest=";
        JSONObject baseContainer = new JSONObject();
        // msn is sent as 0 until a 1005 reply supplies msnPrefix. After that it is the prefix
        // followed by the 8-digit msn, so prefix "AB" with msn 42 gives "AB00000042".
        if (msnPrefix == null) {
            baseContainer.put("msn", 0);
        } else {
            // CUR_ISSUE instead sends the prefix, a 9 and a fresh clock-based value from
            // getInitMsn, without touching msn.
            if (cmd == Cmd.CUR_ISSUE) {
                baseContainer.put("msn", msnPrefix + "9" + getInitMsn());
            } else {
                baseContainer.put("msn", msnPrefix + frontCompWithZore(msn, 8));
            }

        }
        baseContainer.put("customer", NetRequest.get().getCustomId());
        baseContainer.put("timestamp", getTimeStamp());
        baseContainer.put("transType", frontCompWithZore(cmd, 4));
        baseContainer.put("retry", retry);
        baseContainer.put("body", bodyContainer);
        String json = baseContainer.toJSONString();
        Log.e("netLog", "NetRequest  " + baseContainer.toJSONString());
        String bodyCrypto;
        // secureKey为协商密钥，部分指令使用固定密钥加密
        if ((secureKey != null) && (cmd != 1005) && (cmd != 6) && (cmd != 4) && (cmd != 5)) {
            byte[] bodyCrypttoBytes = TEAUtil.encrypt(json.getBytes(), secureKey);
            bodyCrypto = Crypto.base64Encode(bodyCrypttoBytes);
        } else {
            byte[] key = Des3Key.getBytes();
            byte[] bodyCrypttoBytes = Crypto.des(json.getBytes(), key, 0);
            bodyCrypto = Crypto.base64Encode(bodyCrypttoBytes);
        }
        String digestData = null;
        try {
            // The digest covers the plaintext envelope JSON that was encrypted above.
            digestData = getMd5(baseContainer.toJSONString().getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        digest = digest + digestData;
        String bodyData = "transMessage=" + bodyCrypto;
        digest = digest + "&" + bodyData;
        byte[] pack = digest.getBytes();
        return pack;
    }

    /**
     * Splits at the first '=' by swapping it for '@' and splitting on '@', so "token=ab" gives
     * "ab". An item with nothing after '=' gives null, because split drops trailing empty strings.
     */
    private static String getParamValue(String item) {
        if (!item.contains("=")) {
            return null;
        }
        String replace = item.replaceFirst("=", "@");
        String[] strings = replace.split("@");
        if (strings.length > 1) {
            return strings[1];
        } else {
            return null;
        }
    }

    /**
     * Inverse of BuildPackage: it splits the reply on '&', picks out token, transType, digest and
     * transMessage, decrypts the message, and returns its body only if the MD5 of the decrypted
     * text matches the received digest, otherwise null. A token other than "0" replaces the stored
     * session token before any verification. The returned body also gets the envelope's transType.
     */
    public static JSONObject ParsePackage(byte[] ret) {
        int len = ret.length;
        String message = null;
        try {
            message = new String(ret, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (message.isEmpty()) {
            return null;
        }

        String[] header = message.split("&");
        String token2 = null;
        String cmd = null;
        String crypto = null;
        String digest = null;
        // Fields are matched by substring, so their order in the reply does not matter.
        for (int i = 0; i < header.length; i++) {
            String item = header[i];
            if (item.contains("token=")) {
                token2 = getParamValue(item);
                if (token2 != null && !token2.equals("0")) {
                    token = token2;
                }
            } else if (item.contains("transType=")) {
                cmd = getParamValue(item);
            } else if (item.contains("digest=")) {
                digest = getParamValue(item);
            } else if (item.contains("transMessage=")) {
                crypto = getParamValue(item);
            }
        }
        // 版本必须固定密钥解密
        if (cmd.equals(frontCompWithZore(1005, 4)) || cmd.equals(frontCompWithZore(6, 4)) || cmd.equals(frontCompWithZore(4, 4)) || cmd.equals(frontCompWithZore(5, 4)) || token2.equals("0")) {
            try {
                byte[] key = Des3Key.getBytes();
                byte[] jsonCrypt = Crypto.base64Decode(crypto);
                byte[] jsonBytes = Crypto.des(jsonCrypt, key, 1);
                message = new String(jsonBytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            if (secureKey == null) {
                return null;
            }
            if (crypto == null) {
                return null;
            }
            try {
                byte[] bodyCrypttoBytes = Crypto.base64Decode(crypto);
                byte[] jsonBytes = TEAUtil.decrypt(bodyCrypttoBytes, secureKey);
                // TEA decryption that fails returns null and is treated as an unreadable reply.
                if (jsonBytes == null) {
                    return null;
                }
                message = new String(jsonBytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String digestData = getMd5(message.getBytes());
        // A digest match checks both the key and the plaintext; a mismatch gives null, which
        // makeRequest reports as -6.
        if (digestData.equals(digest)) {
            JSONObject body = JSON.parseObject(message);
            // Session keys are taken only from a verified 1005 reply; after that, BuildPackage
            // encrypts the other commands with TEA.
            if (cmd.equals(frontCompWithZore(1005, 4)) && body.containsKey("body")) {
                JSONObject param = body.getJSONObject("body");
                if (param.containsKey("msnPrefix")) {
                    msnPrefix = param.getString("msnPrefix");
                }
                if (param.containsKey("secureKey")) {
                    secureKey = param.getString("secureKey");
                }
            }

            // 此处不管是否成功都需要返回此字段
            JSONObject bodyJ = body.getJSONObject("body");
            bodyJ.put("transType", body.getString("transType"));
            Log.e("netLog", "result__  " + bodyJ.toJSONString());
            return bodyJ;
        }
        return null;
    }

    /**
     * Clears the session, so later commands go out without a token, with msn 0 and under the fixed
     * DES key until a new 1005 reply arrives. msn is reseeded from the clock, and retry and url
     * are left unchanged.
     */
    public void reSet() {
        token = "";
        msnPrefix = null;
        secureKey = null;
        msn = getInitMsn();
        customId = "";
    }

    /**
     * Last seven digits of the seconds timestamp, so "1234567890" gives 4567890; the value fits
     * the 8-digit msn format.
     */
    public static long getInitMsn() {
        String time = getTimeStamp();
        String msnTemp = time.substring(time.length() - 7);
        return Long.valueOf(msnTemp);
    }


    /**
     * Copies url, token, msnPrefix and secureKey into bs. msn, retry and customId are not saved,
     * so after a restore they keep their current in-memory values.
     */
    public static void saveInstanceState(SaveInstanceStateObj bs) {
        bs.url = url;
        bs.token = token;
        bs.msnPrefix = msnPrefix;
        bs.secureKey = secureKey;

        Log.e("saveInstanceStateSave ", "url " + bs.url + " msnPrefix "+bs.msnPrefix+" msn "+bs.msn+" retry  time "+bs.time + " msn "+msn);
    }
    /**
     * Replaces the live session state with the four fields that saveInstanceState stored.
     */
    public static void resetInstanceState(SaveInstanceStateObj bs) {
        Log.e("resetInstanceStateOld ", "url " + url + " msnPrefix "+msnPrefix+" msn "+msn+" retry "+retry);
        Log.e("resetInstanceStateNew ", "url " + bs.url + " msnPrefix "+bs.msnPrefix+" msn "+bs.msn+" retry  time "+bs.time);
        url = bs.url;
        token = bs.token;
        msnPrefix = bs.msnPrefix;
        secureKey = bs.secureKey;
    }

    /**
     * Writes the body to filename + "_bak" in 1 KB chunks and then renames that file to filename.
     * It reports (true, filename) or (false, message), and does nothing when callback is null.
     */
    public class FileDownloadCallback implements Callback {
        DownloadCallback callback = null;
        String filename = null;

        public FileDownloadCallback(DownloadCallback callback, String filename) {
            this.callback = callback;
            this.filename = filename;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            if (callback != null) {
                callback.onResult(false, e.getLocalizedMessage());
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (callback != null) {
                DataOutputStream os = null;
                try {
                    if (!response.isSuccessful()) {
                        callback.onResult(false, "HTTP状态错误!");
                        return;
                    }
                    Log.e("sloan", "yyc nethttp content-length " + response.header("Content-Length"));
                    InputStream is = response.body().byteStream();
                    byte[] bs = new byte[1024];
                    int len = is.read(bs, 0, 1024);
                    os = new DataOutputStream(new FileOutputStream(filename + "_bak"));
                    // Copies until read returns -1 at the end of the stream.
                    while (len > 0) {
                        os.write(bs, 0, len);
                        len = is.read(bs, 0, 1024);
                    }
                    os.close();
                    File file1 = new File(filename);
                    File file2 = new File(filename + "_bak");
                    file2.renameTo(file1);
                    // Removes the _bak file if the rename left it in place.
                    file2.delete();
                    callback.onResult(true, filename);
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onResult(false, "文件写入错误!!!");
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException ignored) {
                        }
                    }
                    response.close();
                }
            }
        }
    }

    /**
     * onResult receives the file path on success or an error message on failure;
     * FileDownloadCallback never calls inProgress.
     */
    public interface DownloadCallback {
        void onResult(boolean ret, String filepath);

        void inProgress(long size, long size2, String filepath);
    }
}
