/*
 * Downloads a file over HTTP with resume support, and also runs plain GET or POST transfers,
 * reporting progress, completion and errors through DownloadListener. The file path goes through
 * download or download2, which send an OkHttp request: its Range comes from the length of a "_bak"
 * temp file in the external cache, and its If-Range from a stored ETag. The response callback
 * appends to that temp file and then renames it to the final name. The expected size and the ETag
 * are kept in the "Desktop" shared preferences, so resume state outlives the object and is shared
 * by every instance. runRequest is a separate HttpURLConnection path that can upload from a stream
 * and collects the reply into mOutputSream.
 */
package com.beldemex.general.terminal.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beldemex.general.terminal.UpDataGradePlan.util.FileUtil;
import com.beldemex.general.terminal.custom.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DesktopDownloader {
    public static final String TAG = "Downloader";
    /*字节缓存大小*/
    public static final int BUFFER_LENGTH = 1024 * 20;

    /**
     * Callbacks arrive on whichever thread does the work: the caller's thread for requestNoThread
     * and for the early checks, an OkHttp worker for request, and a new thread for uploadFile. The
     * state passed to onError is always negative: -10000 offline, -1 missing URL or bad HTTP
     * status, -2 bad URL, -3 call failure, unknown host or length mismatch, -4 timeout, -5 IO or
     * other errors.
     */
    public interface DownloadListener {
        void onDownloadProgress(DesktopDownloader sender, long finished, long total);

        void onSendProgress(DesktopDownloader sender, long send, long total);

        void onConnectionFinished(DesktopDownloader sender);

        void onError(DesktopDownloader sender, int state, String msg);
    }

    private DownloadListener mListener = null;
    private String mURL = null;
    private Map<String, String> mHeadMap = new HashMap<String, String>();
    /**
     * Kept between runRequest calls so that the next call can disconnect the previous connection
     * first.
     */
    private HttpURLConnection mConn = null;
    /**
     * Sink for runRequest's response body; when it is null, runRequest creates a
     * ByteArrayOutputStream so getRetData can return the bytes.
     */
    private OutputStream mOutputSream;
    /**
     * Joined directly onto the cache dir path to name both the temp file (plus "_bak") and the
     * finished file, so it must be set before a download starts.
     */
    private String fileName = "";
    /**
     * Used only by download and download2; its 10 second timeouts are separate from mConnTimeout
     * and mReadTimeout, which apply only to runRequest.
     */
    private OkHttpClient fileReq = null;

    /**
     * Milliseconds, handed to HttpURLConnection in runRequest.
     */
    private int mConnTimeout = 30 * 1000, mReadTimeout = 30 * 1000;
    /**
     * Read only by runRequest, which skips onConnectionFinished when it is set.
     */
    private boolean mCancelFlag = false;
    /**
     * Latest OkHttp call, kept so cancel can stop it; it stays null when download finds nothing to
     * fetch and returns null.
     */
    private Call fileCall = null;
    /**
     * Added to both counts in runRequest's download progress, so a transfer that starts partway
     * through reports against the whole file.
     */
    private long mStartOffset = 0; //数据起始偏移
    private Context mContext = null;

    /*GET及POST请求构造函数*/
    public DesktopDownloader(Context context) {
        // The context serves the connectivity check and the shared preferences that hold resume
        // state.
        mContext = context;
        fileReq = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(10, TimeUnit.SECONDS)//设置读取超时时间
                .build();
    }

    public OutputStream getOutPutStream() {
        return mOutputSream;
    }

    public void setOutPutStream(OutputStream outputStream) {
        mOutputSream = outputStream;
    }

    public void setStartOffset(int offset) {
        mStartOffset = offset;
    }

    public void setListener(DownloadListener listener) {
        mListener = listener;
    }

    public void setURL(String url) {
        mURL = url;
    }

    public void setConnTimeout(int timeout) {
        mConnTimeout = timeout;
    }

    public void setReadTimeout(int timeout) {
        mReadTimeout = timeout;
    }

    /**
     * Headers reach both paths: runRequest sets them after its Content-Type, so a same-named entry
     * replaces it, and download builds its OkHttp headers from this map.
     */
    public void addHead(String key, String value) {
        mHeadMap.put(key, value);
    }

    /**
     * Stores an HTTP Basic Authorization value, "Basic " followed by the encoded user:password,
     * replacing any earlier one.
     */
    public void addAuth(String user, String pw) {
        String val = user + ":" + pw;
        String credential = Base64.encode(val.getBytes());
        credential = "Basic " + credential;
        mHeadMap.put("Authorization", credential);
    }

    /**
     * Only checks that an active network exists; requestNoThread, request and runRequest stop with
     * error -10000 when this is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info != null);
    }

    /**
     * Blocking variant: download2 executes the request on this thread and runs the callback below
     * before returning, so the caller's thread is held for the whole transfer.
     */
    public void requestNoThread(final byte[] bs) {
        mCancelFlag = false;
        if (!isOnline()) {
            onError(-10000, "系统未联网!");
            return;
        }
        if (mURL == null) {
            onError(-1, "未设置URL!");
            return;
        }

        fileCall = download2(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.v("GhanaDesktop onFailure", e.getMessage());
                e.printStackTrace();
                onError(-3, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Stays -1 when Content-Length is missing or not a number.
                long totalLen = -1;
                int rCode = response.code();
                String fileTmp = FileUtil.getExternalCacheDir()
                        .concat(fileName)
                        .concat("_bak");

                // Any status other than 206 or 200 ends the callback with an error.
                if (rCode != HttpURLConnection.HTTP_PARTIAL &&
                        rCode != HttpURLConnection.HTTP_OK)
                { //下载失败
                    onError(-1, "http代码:" + rCode);
                    return;
                }

                File fileBak = new File(fileTmp);
                // A 200 carries the whole file (for example when If-Range did not match), so any
                // partial temp file is discarded and writing starts from byte 0.
                if (rCode == HttpURLConnection.HTTP_OK) {
                    Log.v("GhanaDesktop", "Ghana nethttp HTTP_OK delete file");
                    if (fileBak.exists())
                        fileBak.delete();
                }

                String contentLength = response.header("Content-Length");
                String eTag = response.header("ETag");  // 判断是否更改
                Log.v("GhanaDesktop", "Ghana nethttp " + response.headers().toString());
                try {
                    totalLen = Long.parseLong(contentLength);
                    Log.v("GhanaDesktop", "Ghana nethttp totalLen " + totalLen);
                } catch (NumberFormatException e) {
                }
                // A stored ETag that differs from the response's drops the partial data; "-" means
                // nothing was stored, and the file is kept.
                String tetag = getETagValue();
                if (!tetag.equals("-") && !tetag.equals(eTag) && fileBak.exists()) {
                    fileBak.delete();
                }
                //保存当前文件最新的大小值及校验ID
                saveTotalValue(totalLen);
                // The size and ETag are stored before any bytes are written, so an interrupted
                // transfer can be resumed later by download(), which reads them back. Without a
                // Content-Length the size stays -1, "no total stored".
                saveETagValue(eTag);
                long finished = 0;
                // An existing temp file's length becomes the starting count, and new bytes are
                // appended after it.
                if (!fileBak.exists()) {
                    Log.v("Ghana", "Ghana nethttp !file.exists() create new " + fileBak.getAbsolutePath());
                    fileBak.createNewFile();
                } else {
                    finished = getFileLength(fileTmp);
                }

                Log.v("Ghana", "Ghana nethttp cur file length " + finished);
                //总大小 = 本次返回的长度 + 本地文件的大小
                long realTotal = totalLen + finished;
                long percentCur = realTotal > 0 ? 1000 * finished / realTotal : 0;
                try {
                    InputStream is = response.body().byteStream();
                    byte[] buf = new byte[1024];
                    int len = is.read(buf, 0, 1024);
                    // Opened in append mode so that the body continues the partial file.
                    DataOutputStream ds = new DataOutputStream(new FileOutputStream(fileTmp, true));
                    while (len > 0) {
                        ds.write(buf, 0, len);
                        finished += len;
                        long percent = (100 * finished) / realTotal;
                        if (mListener != null) {
                            // Reported after each read of up to 1024 bytes; finished includes
                            // bytes from earlier attempts.
                            mListener.onDownloadProgress(DesktopDownloader.this, finished, realTotal);
                        }
                        len = is.read(buf, 0, 1024);
                    }
                    ds.close();
                    // Clears the resume markers, so the next download sends Range "bytes=0-" with
                    // If-Range "-" unless a temp file is left over.
                    saveTotalValue(-1);
                    saveETagValue("-");
                    String newPath = FileUtil.getExternalCacheDir().concat(fileName);
                    File newfile = new File(newPath);
                    // The existing target is removed first so the rename has nothing in its way.
                    if (newfile.exists()) {
                        newfile.delete();
                    }
                    fileBak.renameTo(newfile);
                    long checkLen = getFileLength(FileUtil.getExternalCacheDir().concat(fileName));
                    // onConnectionFinished fires only when the renamed file is exactly the
                    // expected size, which an unknown length (-1) never is. Otherwise an error is
                    // reported.
                    if (checkLen == realTotal) {
                        onReceiveData();
                    } else {
                        // On a length mismatch the renamed file is deleted rather than kept.
                        fileBak = new File(newPath);
                        fileBak.delete();
                        onError(-3, "文件长度不符!");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    onError(-3, e.getMessage());
                }
            }
        });
    }

    /**
     * Same checks and callback as requestNoThread, but download enqueues the call on OkHttp, so
     * the new thread only builds and enqueues it and the callback later runs on an OkHttp worker
     * thread.
     */
    public void request(final byte[] bs) {
        mCancelFlag = false;
        if (!isOnline()) {
            onError(-10000, "系统未联网!");
            return;
        }
        if (mURL == null) {
            onError(-1, "未设置URL!");
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // fileCall is assigned here on the background thread; a cancel that runs before
                // this finds no call to stop.
                fileCall = download(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.v("GhanaDesktop onFailure", e.getMessage());
                        e.printStackTrace();
                        onError(-3, e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        long totalLen = -1;
                        int rCode = response.code();
                        String fileTmp = FileUtil.getExternalCacheDir()
                                .concat(fileName)
                                .concat("_bak");

                        if (rCode != HttpURLConnection.HTTP_PARTIAL && 
                                rCode != HttpURLConnection.HTTP_OK)
                        { //下载失败
                            onError(-1, "http代码:" + rCode);
                            return;
                        }

                        File fileBak = new File(fileTmp);
                        if (rCode == HttpURLConnection.HTTP_OK) {
                            Log.v("GhanaDesktop", "Ghana nethttp HTTP_OK delete file");
                            if (fileBak.exists())
                                fileBak.delete();
                        }

                        String contentLength = response.header("Content-Length");
                        String eTag = response.header("ETag");  // 判断是否更改
                        Log.v("GhanaDesktop", "Ghana nethttp " + response.headers().toString());
                        try {
                            totalLen = Long.parseLong(contentLength);
                            Log.v("GhanaDesktop", "Ghana nethttp totalLen " + totalLen);
                        } catch (NumberFormatException e) {
                        }
                        String tetag = getETagValue();
                        if (!tetag.equals("-") && !tetag.equals(eTag) && fileBak.exists()) {
                            fileBak.delete();
                        }
                        //保存当前文件最新的大小值及校验ID
                        saveTotalValue(totalLen);
                        saveETagValue(eTag);
                        long finished = 0;
                        if (!fileBak.exists()) {
                            Log.v("Ghana", "Ghana nethttp !file.exists() create new " + fileBak.getAbsolutePath());
                            fileBak.createNewFile();
                        } else {
                            finished = getFileLength(fileTmp);
                        }

                        Log.v("Ghana", "Ghana nethttp cur file length " + finished);
                        //总大小 = 本次返回的长度 + 本地文件的大小
                        long realTotal = totalLen + finished;
                        long percentCur = realTotal > 0 ? 1000 * finished / realTotal : 0;
                        try {
                            InputStream is = response.body().byteStream();
                            byte[] buf = new byte[1024];
                            int len = is.read(buf, 0, 1024);
                            DataOutputStream ds = new DataOutputStream(new FileOutputStream(fileTmp, true));
                            while (len > 0) {
                                ds.write(buf, 0, len);
                                finished += len;
                                long percent = (100 * finished) / realTotal;
                                if (mListener != null) {
                                    mListener.onDownloadProgress(DesktopDownloader.this, finished, realTotal);
                                }
                                len = is.read(buf, 0, 1024);
                            }
                            ds.close();
                            saveTotalValue(-1);
                            saveETagValue("-");
                            String newPath = FileUtil.getExternalCacheDir().concat(fileName);
                            File newfile = new File(newPath);
                            if (newfile.exists()) {
                                newfile.delete();
                            }
                            fileBak.renameTo(newfile);
                            long checkLen = getFileLength(FileUtil.getExternalCacheDir().concat(fileName));
                            if (checkLen == realTotal) {
                                onReceiveData();
                            } else {
                                fileBak = new File(newPath);
                                fileBak.delete();
                                onError(-3, "文件长度不符!");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            onError(-3, e.getMessage());
                        }
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Reads the file on a new thread and sends it through runRequest; a non-empty file makes that
     * a POST. A missing file is only logged, so the listener hears nothing.
     */
    public void uploadFile(File file) {
        mCancelFlag = false;
        final File tFile = file;
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                InputStream is = null;
                try {
                    is = new FileInputStream(tFile);
                    runRequest(is, tFile.length());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // Closed here after runRequest returns, since runRequest only reads from the
                // stream.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }

        });
        thread.start();
    }

    /**
     * Blocking HttpURLConnection exchange: a POST of tlen bytes from sis when tlen > 0, otherwise
     * a GET, after which the whole reply is read into mOutputSream. Success calls
     * onConnectionFinished unless cancel set the flag.
     */
    public void runRequest(InputStream sis, long tlen) {
        if (!isOnline()) {
            onError(-10000, "系统未联网!");
            return;
        }
        if (mURL == null) {
            onError(-1, "未设置URL!");
            return;
        }
        try {
            URL url = new URL(mURL);
            // Drops any connection left over from an earlier call before opening a new one.
            if (mConn != null)
                mConn.disconnect();
            mConn = (HttpURLConnection) url.openConnection();
            mConn.setDoInput(true);
            if (tlen > 0) {
                mConn.setDoOutput(true);
                mConn.setRequestMethod("POST");
            } else {
                mConn.setRequestMethod("GET");
            }

            mConn.setUseCaches(false);
            mConn.setInstanceFollowRedirects(true);
            // Set before the custom headers so an mHeadMap entry with the same name overrides it.
            mConn.setRequestProperty("Content-Type", "application/octet-stream");
            for (Map.Entry<String, String> head : mHeadMap.entrySet()) {
                mConn.setRequestProperty(head.getKey(), head.getValue());
            }

            mConn.setConnectTimeout(mConnTimeout);
            mConn.setReadTimeout(mReadTimeout);

            mConn.connect();

            if (sis != null && tlen > 0) {
                DataOutputStream ds = new DataOutputStream(mConn.getOutputStream());

                byte[] buff = new byte[BUFFER_LENGTH];
                int len = 0;
                long sent = 0L;

                while ((len = sis.read(buff)) > 0) {
                    ds.write(buff, 0, len);
                    // Each chunk of up to 20 KB is written and flushed before onSendProgress
                    // reports the running total against tlen.
                    ds.flush();
                    sent += len;
                    if (mListener != null) {
                        mListener.onSendProgress(this, sent, tlen);
                    }
                }
                ds.close();
            }

            int code = mConn.getResponseCode();
            // Any status outside 200-299 ends with error -1, and the body is not read.
            if (code < 200 || code >= 300) {
                onError(-1, "http代码:" + code);
                return;
            }

            long finished = 0L, step = 0L;
            // getContentLength gives -1 when the server sends no length; the progress test below
            // then passes on every read.
            long total = mConn.getContentLength();

            byte[] buf = new byte[BUFFER_LENGTH];
            int len;
            DataInputStream ds = new DataInputStream(mConn.getInputStream());

            // A ByteArrayOutputStream is reset so getRetData returns only this reply; any other
            // stream set by the caller is written to as it stands.
            if (mOutputSream == null)
                mOutputSream = new ByteArrayOutputStream();
            else if (mOutputSream instanceof ByteArrayOutputStream)
                ((ByteArrayOutputStream) mOutputSream).reset();

            boolean chk = false;

            while ((len = ds.read(buf)) > 0) {
                mOutputSream.write(buf, 0, len);
                mOutputSream.flush();
                finished += len;

                // Reports once more than 1/200 of total has arrived since the last report: with a
                // total of 1,000,000, a report follows each gain of over 5000 bytes. chk records
                // whether the latest read reported.
                if (mListener != null && 200 * (finished - step) > total) {
                    step = finished;
                    chk = true;
                    // With an offset of 4000 and a total of 6000, progress reads out of 10000
                    // overall.
                    mListener.onDownloadProgress(this, finished + mStartOffset, total + mStartOffset);
                } else {
                    chk = false;
                }
            }
            // 最后一次读取未上报进度时补报一次
            if (!chk && mListener != null) {
                mListener.onDownloadProgress(this, finished + mStartOffset, total + mStartOffset);
            }
            // A cancelled request still reads the whole body but does not signal completion.
            if (!mCancelFlag) {
                onReceiveData();
            }
            ds.close();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            onError(-4, "发送接收超时!");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            onError(-2, "URL地址错误!");
        } catch (UnknownHostException e) {
            e.printStackTrace();
            onError(-3, "找不到主机地址!");
        } catch (IOException e) {
            e.printStackTrace();
            onError(-5, "IO操作错误!");
        } catch (Exception e) {
            e.printStackTrace();
            onError(-5, "网络错误!");
        } finally {
            // The sink is closed after every call; closing a ByteArrayOutputStream has no effect,
            // so getRetData still works, but a caller-supplied stream is closed too.
            if (mOutputSream != null) {
                try {
                    mOutputSream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns the bytes collected by the last runRequest, or null when the sink is not a
     * ByteArrayOutputStream.
     */
    public byte[] getRetData() {
        if (ByteArrayOutputStream.class.isInstance(mOutputSream)) {
            return ((ByteArrayOutputStream) mOutputSream).toByteArray();
        }
        return null;
    }

    /**
     * Stops the stored OkHttp call if there is one; the flag itself is read only by runRequest.
     */
    public void cancel() {
        this.mCancelFlag = true;
        if (this.fileCall != null) {
            this.fileCall.cancel();
        }
    }

    public void setFileName(String name) {
        this.fileName = name;
    }

    /**
     * Both listener helpers do nothing when no listener is set.
     */
    private void onReceiveData() {
        if (mListener != null) {
            mListener.onConnectionFinished(DesktopDownloader.this);
        }
    }

    private void onError(int state, String msg) {
        if (mListener != null) {
            mListener.onError(DesktopDownloader.this, state, msg);
        }
    }

    /**
     * Starts an asynchronous resumable GET of mURL and returns its Call. It returns null, without
     * invoking callback, when the temp file's length already equals the stored total. The temp
     * length picks the Range start (4096 bytes on disk gives "bytes=4096-"), and the stored ETag,
     * "-" when none is stored, goes in If-Range. Under HTTP a matching tag yields a 206 with the
     * rest, and otherwise a 200 with the whole file.
     */
    public Call download(final Callback callback) {
        long totalLen = getTotalValue();
        long finished = getFileLength(
                FileUtil.getExternalCacheDir()
                .concat(fileName).concat("_bak"));
        Log.v("GhanaDesktop", "fileName " + fileName + " len " + finished);
        // The stored total is the Content-Length saved by the last response. With the default -1
        // no length can match, since file lengths are never negative.
        if (totalLen != 0 && finished == totalLen) {
            return null;
        }
        String range;
        if (finished > 0) {
            range = "bytes=" + finished + "-";
        } else {
            range = "bytes=0-";
        }
        String eTag = getETagValue();

        // Headers.of copies the custom headers first, then Range and If-Range are added; the
        // "game" tag marks the call.
        Request request = new Request.Builder()
                .url(mURL)
                .headers(Headers.of(mHeadMap))
                .get()
                .tag("game")
                .addHeader("Range", range)
                .addHeader("If-Range", eTag)
                .build();

        Log.v("GhanaDesktop", "Ghana Update nIf-Range " + eTag);
        Log.v("GhanaDesktop", "Ghana Update Range " + range);
        Log.v("GhanaDesktop", "download url " + mURL);
        Call call = this.fileReq.newCall(request);
        call.enqueue(callback);

        return call;
    }

    /**
     * Builds the same request as download but executes it synchronously and hands it to callback
     * on the calling thread. It returns null under the same skip condition, without calling
     * callback.
     */
    public Call download2(final Callback callback) {
        long totalLen = getTotalValue();
        long finished = getFileLength(
                FileUtil.getExternalCacheDir()
                .concat(fileName).concat("_bak"));
        Log.v("GhanaDesktop", "fileName " + fileName + " len " + finished);
        if (totalLen != 0 && finished == totalLen) {
            return null;
        }
        String range;
        if (finished > 0) {
            range = "bytes=" + finished + "-";
        } else {
            range = "bytes=0-";
        }
        String eTag = getETagValue();

        Request request = new Request.Builder()
                .url(mURL)
                .headers(Headers.of(mHeadMap))
                .get()
                .tag("game")
                .addHeader("Range", range)
                .addHeader("If-Range", eTag)
                .build();

        Log.v("GhanaDesktop", "Ghana Update nIf-Range " + eTag);
        Log.v("GhanaDesktop", "Ghana Update Range " + range);
        Log.v("GhanaDesktop", "download url " + mURL);
        Call call = this.fileReq.newCall(request);
        try {
            // Runs on the calling thread and hands the response straight to onResponse, so
            // onFailure is never invoked from here. An IOException from execute or from the
            // callback is reported to the listener.
            callback.onResponse(call, call.execute());
        } catch (IOException e) {
            e.printStackTrace();
            onError(-3, e.getMessage());
        }

        return call;
    }

    /**
     * Takes the length from available() on a freshly opened stream; it is 0 when the file is
     * missing or cannot be opened.
     */
    private long getFileLength(String filepath) {
        long finished = 0;
        File file = new File(filepath);
        Log.v("GhanaDesktop", "getFileLength " + filepath + " exists " + file.exists());
        if (file.exists()) {
            try {
                FileInputStream is = new FileInputStream(file);
                finished = is.available();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return finished;
    }

    /**
     * All four preference helpers use the single "Desktop" file with fixed keys, so every instance
     * and file name shares one resume record; commit writes synchronously.
     */
    private void saveTotalValue(long total) {
        mContext.getSharedPreferences("Desktop", Context.MODE_PRIVATE)
                .edit().putLong("total", total).commit();
    }

    private void saveETagValue(String eTag) {
        mContext.getSharedPreferences("Desktop", Context.MODE_PRIVATE)
                .edit().putString("eTag", eTag).commit();
    }

    /**
     * The defaults, -1 for the total and "-" for the ETag, match the values written after a
     * finished download to mean nothing is stored.
     */
    private long getTotalValue() {
        return mContext.getSharedPreferences("Desktop", Context.MODE_PRIVATE)
                .getLong("total", -1);
    }

    private String getETagValue() {
        return mContext.getSharedPreferences("Desktop", Context.MODE_PRIVATE)
                .getString("eTag", "-");
    }
}
