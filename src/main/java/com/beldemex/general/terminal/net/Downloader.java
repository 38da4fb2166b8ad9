/*
 * Runs one HTTP request on a background thread and collects the response, reporting send and
 * receive progress, completion and errors through a DownloadListener. Callers set URL, headers,
 * timeouts, output stream and listener, then call request or uploadFile; each starts a thread that
 * runs runRequest. A body of more than zero bytes is sent as a POST, otherwise a GET is made, and
 * a 2xx response body is copied into the output stream. Callbacks therefore arrive on that worker
 * thread. cancel may be called from another thread: it sets a volatile flag and disconnects the
 * current connection.
 */
package com.beldemex.general.terminal.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.activity.BaseActivity;
import com.beldemex.general.terminal.common.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class Downloader {
    public static final String TAG = "Downloader";
    /**
     * Chunk size for both the upload and the download copy loops.
     */
    public static final int BUFFER_LENGTH = 1024 * 20;
    private DownloadListener mListener = null;
    private String mURL = null;
    private Map<String, String> mHeadMap = new HashMap<String, String>();
    /**
     * Volatile because cancel reads it from another thread; cancel copies it to a local so the
     * null check and disconnect act on the same object.
     */
    private volatile HttpURLConnection mConn = null;
    private ProgressBar down_load_progress = null;

    private int mConnTimeout = 30 * 1000; // 连接超时
    private int mReadTimeout = 30 * 1000; // 读取返回数据超时

    private volatile boolean mCancelFlag = false;
    /**
     * Added to both the progress and the total passed to onDownloadProgress; with an offset of
     * 1000 and 500 of 2000 bytes read, the listener sees 1500 of 3000.
     */
    private long mStartOffset = 0;
    private OutputStream mOutputSream;
    /**
     * True when runRequest created the ByteArrayOutputStream itself; such a buffer is replaced by
     * a fresh one on each request, while a caller-supplied stream is written to and then closed.
     */
    private boolean mOwnOutputStream = false;
    private Context mContext = null;

    public Downloader(Context context) {
        mContext = context;
    }

    public OutputStream getOutPutStream() {
        return mOutputSream;
    }

    /**
     * Clearing the ownership flag makes the next request write into ops instead of a fresh buffer;
     * getRetData returns bytes only if ops is a ByteArrayOutputStream.
     */
    public void setOutPutStream(OutputStream ops) {
        mOutputSream = ops;
        mOwnOutputStream = false;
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

    public void setConnTimeout(int connTimeout) {
        mConnTimeout = connTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        mReadTimeout = readTimeout;
    }

    public void addHead(String key, String value) {
        mHeadMap.put(key, value);
    }

    /**
     * Builds a Basic header from "user:password" in the default charset and replaces any earlier
     * Authorization header.
     */
    public void addAuth(String userName, String password) {
        String userAndPwd = userName + ":" + password;
        String authString = "Basic " + Base64.encode(userAndPwd.getBytes());
        mHeadMap.put("Authorization", authString);
    }

    /**
     * Keeps the inflated ProgressBar so setProgress can update it; until this is called,
     * setProgress does nothing.
     */
    public void showProgress(BaseActivity context) {
        View v = LayoutInflater.from(context).inflate(R.layout.download_progress, null);
        down_load_progress = (ProgressBar) v.findViewById(R.id.down_load_progress);
        context.showDialog(context.getStringFromResources(R.string.prompt), v);
    }

    /**
     * True whenever the system reports an active network; it does not test whether the URL is
     * reachable.
     */
    public boolean isOnline() {
        ConnectivityManager conn_manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn_manager.getActiveNetworkInfo() == null)
            return false;
        else
            return true;
    }

    public void request(final byte[] data) {
        // Reset before the thread starts, so a cancel from an earlier request does not suppress
        // this one's finish callback.
        mCancelFlag = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null array runs a GET with no body; an empty array also yields length 0 and
                // therefore a GET.
                if (data != null) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(data);
                    long length = data != null ? data.length : 0;
                    runRequest(bais, length);
                    try {
                        bais.close();
                    } catch (IOException e) {
                    }
                } else
                    runRequest(null, 0);
            }
        }).start();
    }

    public void uploadFile(final File file) {
        mCancelFlag = false;
        new Thread(new Runnable() {
            public void run() {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    // The file's size is the declared body length, so an empty file is sent as a
                    // GET; a missing file reports -5 through onError.
                    runRequest(fis, file.length());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    onError(-5, "IO操作错误!");
                }
                if (fis != null)
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
            }

        }).start();
    }

    /**
     * Runs on the calling thread; request and uploadFile call it on a new thread. Error codes:
     * -10000 offline, -1 no URL or a non-2xx status, -2 bad URL, -3 unknown host, -4 timeout, -5
     * IO or other failure.
     */
    public void runRequest(InputStream requestDataStream, long length) {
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
            // A connection left from an earlier run is dropped before it is replaced.
            if (mConn != null) {
                mConn.disconnect();
            }
            mConn = (HttpURLConnection) url.openConnection();
            mConn.setDoInput(true);
            // POST needs a positive length; a stream passed with length 0 is never sent.
            if (length > 0) {
                mConn.setDoOutput(true);
                mConn.setRequestMethod("POST");
            } else
                mConn.setRequestMethod("GET");

            mConn.setUseCaches(false);
            mConn.setInstanceFollowRedirects(true);

            Iterator<Entry<String, String>> it_head = mHeadMap.entrySet().iterator();
            while (it_head.hasNext()) {
                Entry<String, String> en = it_head.next();
                mConn.setRequestProperty(en.getKey(), en.getValue());
            }

            // Set after the custom headers, so it overrides any Content-Type given through
            // addHead.
            mConn.setRequestProperty("Content-Type", "application/octet-stream");
            mConn.setConnectTimeout(mConnTimeout);
            mConn.setReadTimeout(mReadTimeout);

            mConn.connect();

            if (requestDataStream != null && length > 0) {
                DataOutputStream dataos = new DataOutputStream(mConn.getOutputStream());
                byte[] buffer = new byte[BUFFER_LENGTH];
                long request_length = 0;
                int read_length = 0;

                // Each chunk is flushed, and the running total is reported against the declared
                // length.
                while ((read_length = requestDataStream.read(buffer)) > 0) {
                    dataos.write(buffer, 0, read_length);
                    dataos.flush();
                    request_length += read_length;
                    if (mListener != null) {
                        mListener.onSendProgress(this, request_length, length);
                    }
                }
                dataos.close();
            }

            int response_code = mConn.getResponseCode();

            if (response_code >= 200 && response_code < 300) {
                // This is -1 when the server sends no length; every chunk then passes the throttle
                // test and reports a total of mStartOffset - 1.
                long responseLength = mConn.getContentLength();
                long responseOffset = 0;
                byte[] buff = new byte[BUFFER_LENGTH];
                DataInputStream datais = new DataInputStream(mConn.getInputStream());
                try {
                int len = 0;
                boolean has_notify = false;
                long last_progress = 0;

                // A fresh buffer is used when none was set or the previous one was created here,
                // so getRetData holds only this response.
                if (mOutputSream == null || mOwnOutputStream) {
                    mOutputSream = new ByteArrayOutputStream();
                    mOwnOutputStream = true;
                }

                while ((len = datais.read(buff)) > 0) {
                    mOutputSream.write(buff, 0, len);
                    mOutputSream.flush();
                    responseOffset += len;
                    // Throttles progress to one callback per 1/200 of the total; with
                    // responseLength 2,000,000 a callback fires once more than 10,000 new bytes
                    // have arrived.
                    if (mListener != null && (responseOffset - last_progress) * 200 > responseLength) {
                        has_notify = true;
                        last_progress = responseOffset;
                        mListener.onDownloadProgress(this, responseOffset + mStartOffset, responseLength
                                + mStartOffset);
                    } else
                        has_notify = false;
                }

                // 最后一段未通知时补发一次进度
                if (!has_notify) {
                    // An empty body also reaches this call and reports 0 progress.
                    if (mListener != null) {
                        mListener.onDownloadProgress(this, responseOffset + mStartOffset, responseLength
                                + mStartOffset);
                    }
                }

                // The finish callback is skipped when cancel set the flag during the transfer;
                // error paths never reach it.
                if (!mCancelFlag)
                    onReceiveData();
                } finally {
                    datais.close();
                }
            } else {
                onError(-1, "http代码:" + response_code);
                return;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            onError(-2, "URL地址错误!");
        } catch (UnknownHostException e) {
            e.printStackTrace();
            onError(-3, "找不到主机地址!");
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            onError(-4, "发送接收超时!");
        } catch (IOException e) {
            e.printStackTrace();
            onError(-5, "IO操作错误!");
        } catch (Exception e) {
            e.printStackTrace();
            onError(-5, "网络错误!");
        } finally {
            // Closes the output stream on every path, including a caller-supplied one;
            // ByteArrayOutputStream ignores close, so getRetData still works afterwards.
            if (mOutputSream != null)
                try {
                    mOutputSream.close();
                } catch (IOException e) {
                }
        }
    }

    /**
     * Returns a copy of the collected bytes for a ByteArrayOutputStream, and null for any other
     * stream or before any stream exists.
     */
    public byte[] getRetData() {
        if (ByteArrayOutputStream.class.isInstance(mOutputSream)) {
            return ((ByteArrayOutputStream) mOutputSream).toByteArray();
        } else
            return null;
    }

    public void cancel() {
        mCancelFlag = true;
        HttpURLConnection conn = mConn;
        if (conn != null) {
            conn.disconnect();
        }
    }

    private void onReceiveData() {
        if (mListener != null)
            mListener.onConnectionFinished(this);
    }

    private void onError(int errorCode, String msg) {

        if (mListener != null)

            mListener.onError(this, errorCode, msg);

    }

    public void setProgress(long progress, long max) {
        // Computed as progress * 100 / max; 512 of 2048 gives 25. A max of 0 throws
        // ArithmeticException, and nothing in this class calls it from the listener callbacks.
        int percent = (int) (progress * 100 / max);
        if (down_load_progress != null)
            down_load_progress.setProgress(percent);
    }

    /**
     * When the request is started through request or uploadFile, all four callbacks run on that
     * worker thread.
     */
    public interface DownloadListener {
        public void onSendProgress(Downloader sender, long progress, long max);

        public void onDownloadProgress(Downloader sender, long progress, long max);

        public void onConnectionFinished(Downloader sender);

        public void onError(Downloader sender, int errorCode, String msg);
    }
}
