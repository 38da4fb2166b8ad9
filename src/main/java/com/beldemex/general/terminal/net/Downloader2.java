/*
 * Downloads files with resumable byte ranges through OkHttp, and sends raw GET or POST requests
 * through HttpURLConnection, reporting everything to one DownloadListener. request and
 * requestNoThread check connectivity and the URL, then download or download2 build a Range request
 * from the length of the "_bak" partial file and the ETag stored in the "Ghana" SharedPreferences.
 * The response callback appends the body to that partial file, renames it to the final name and
 * checks its length before calling onConnectionFinished or onError. runRequest writes the response
 * into mOutputSream, which getRetData reads back. setURL and setFileName must be called before a
 * transfer, and the stored total and ETag are shared by every instance using the same Context.
 */
package com.beldemex.general.terminal.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.beldemex.general.terminal.UpDataGradePlan.util.FileUtil;
import com.beldemex.general.terminal.activity.MainListActivity;
import com.beldemex.general.terminal.common.Base64;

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

/**
 * http请求
 */
public class Downloader2 {
	public static final String TAG = "Downloader2";
	/**
	 * Chunk size runRequest uses both for sending and for receiving: 20 * 1024 = 20480 bytes.
	 */
	public static final int BUFFER_LENGTH = 20*1024;

	/**
	 * Callbacks run on the caller's thread for requestNoThread, on an OkHttp dispatcher thread for
	 * request, and on a new thread for uploadFile.
	 */
	public interface DownloadListener {
		public void onConnectionFinished(Downloader2 requester);
		public void onError(Downloader2 requester, int state, String msg);
		public void onSendProgress(Downloader2 requester, long uploadedSize, long fullSize);
		public void onDownloadProgress(Downloader2 requester, long downloadedSize, long fullSize);
	}
	
	private DownloadListener mListener = null;
	private String mURL = null;
	private Map<String, String> mHeadMap = new HashMap<String, String>();
	private OutputStream mOutputSream;	// 输出流.外部置入或者从服务器返回的数据流中完成写入
	private HttpURLConnection mConn = null;
	private String fileName = "";
	/**
	 * Shared OkHttp client with a fixed 30 s connect timeout; mConnTimeout and mReadTimeout apply
	 * only to runRequest.
	 */
	private OkHttpClient fileReq = null;
	private int mConnTimeout = 30000;
	private int mReadTimeout = 30*1000;
	/**
	 * Set by cancel and cleared when a request starts; only runRequest reads it, to suppress
	 * onConnectionFinished.
	 */
	private boolean mCancelFlag = false;
	/**
	 * Holds the call returned by download or download2, or null when they skipped the request.
	 */
	private Call fileCall = null;
	private long mStartOffset = 0;	//升级包断点续传，偏移索引
	private Context mContext = null;
	/**
	 * Joined to fileName by plain concatenation, so it needs its trailing path separator.
	 */
	private String download_path = "";
	public Downloader2(Context $context, String path)
	{
		mContext = $context;
		download_path = path;
		fileReq = new OkHttpClient.Builder()
				.sslSocketFactory(MainListActivity.getSslSocketFactory(null, null, null))
				.connectTimeout(30, TimeUnit.SECONDS)
				.build();
	}

	public OutputStream getOutPutStream() {
		return mOutputSream;
	}
	public void setOutPutStream(OutputStream outPutSream) {
		mOutputSream = outPutSream;
	}
	/**
	 * The offset is added to both progress arguments in runRequest, so resumed transfers report
	 * whole-file positions.
	 */
	public void setStartOffset(int startOffset){ this.mStartOffset = startOffset; }
	public void setListener(DownloadListener listener){mListener = listener;}
	public void setURL(String url){mURL = url;};
	public void setConnTimeout(int millisec){ mConnTimeout = millisec; };
	public void setReadTimeout(int millisec){ mReadTimeout = millisec; };
	public void addHead(String key, String value){mHeadMap.put(key, value);}
	/**
	 * Builds an HTTP Basic header from "user:pwd" encoded with Base64; because the map is keyed by
	 * name, a second call replaces the first header.
	 */
	public void addAuth(String user, String pwd)
	{
		// Authorization
		StringBuffer buf = new StringBuffer();
		buf.append(user);
		buf.append(':');
		buf.append(pwd);
		
		String authstr = "Basic ".concat(Base64.encode(buf.toString().getBytes())); 
		mHeadMap.put("Authorization", authstr);
	}
	
	/**
	 * Reports online whenever an active network exists, without checking whether it is actually
	 * connected.
	 */
	public boolean isOnline() {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null) {
			return true;
		}
		return false;
	}

	/**
	 *	这里不开启子线程，请求在调用者所在线程中同步执行
	 */
	public void requestNoThread(final byte []reqData) {
		// Cleared first so a cancel from an earlier transfer does not carry over.
		mCancelFlag = false;
		
		// Connectivity is checked before the URL, giving code -10000 or -1 without any request.
		if (!isOnline()) {
			onError(-10000, "系统未联网!");
			return;
		}
		
		if (null == mURL) {
			onError(-1, "未设置URL!");
			return;
		}

		// download2 runs the request and this callback synchronously, so fileCall is assigned only
		// after the whole transfer has ended.
		fileCall = download2(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.v("GhanaService onFailure", e.getMessage());
				e.printStackTrace();
				onError(-3, e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				int statusCode = response.code();
				// Partial data goes to download_path + fileName + "_bak" until the body is
				// complete.
				String file_path = download_path.concat(fileName).concat("_bak");
				if (statusCode == HttpURLConnection.HTTP_PARTIAL || statusCode == HttpURLConnection.HTTP_OK) {
					File file = new File(file_path);
					// A 200 means the server ignored the range and sent the whole body, so old
					// partial data is dropped and writing restarts at zero.
					if(statusCode == HttpURLConnection.HTTP_OK) {
						Log.v("Ghana", "Ghana nethttp HTTP_OK delete file");
						if(file.exists())file.delete();
					}
					// For a 206 Content-Length counts only the remaining bytes, which is why total
					// below adds the bytes already on disk.
					String fileLen = response.header("Content-Length");
					String eTag = response.header("ETag");
					Log.v("Ghana", "Ghana nethttp " + response.headers().toString());
					long totalLen = -1;
					// A missing or non-numeric header leaves totalLen at -1.
					try {totalLen =  Long.parseLong(fileLen);Log.v("Ghana", "Ghana nethttp totalLen " + totalLen);}catch (NumberFormatException e){}
					String curETag = getETagValue();
					// "-" is the stored value meaning no saved ETag; a different ETag, including a
					// missing header, means a different file, so the partial data is discarded.
					if (!curETag.equals("-") && !curETag.equals(eTag)){
						if (file.exists()) {
							//去掉原有的文件
							file.delete();
						}
					}

					// Persists this response's length and ETag so download and download2 can pick
					// them up on the next attempt.
					saveTotalValue(totalLen);
					saveETagValue(eTag);

					long fileLength = 0l;

					if (!file.exists()) {
						Log.v("Ghana", "Ghana nethttp !file.exists() create new " + file.getAbsolutePath());
						file.createNewFile();
					} else {
						fileLength = getFileLength(file_path);
					}

					Log.v("Ghana", "Ghana nethttp cur file length " + fileLength);
					// Example: 4000 bytes already in "_bak" and a 206 with Content-Length 6000
					// give total 10000.
					long total = totalLen + fileLength;
					long progress = total > 0 ? 1000 * fileLength / total : 0;
					try {
						int cp_len = 1024;
						InputStream is = response.body().byteStream();
						byte[] buffer = new byte[cp_len];
						int length = is.read(buffer,0,cp_len);
						// Opened in append mode so new bytes extend the existing partial file.
						DataOutputStream dos = new DataOutputStream(new FileOutputStream(file_path, true));
						// read returns -1 at end of stream; the loop also stops on a zero-length
						// read.
						while (length > 0) {
							dos.write(buffer,0,length);
							fileLength += length;
							progress = 100*fileLength / total;
							if (mListener != null)
								mListener.onDownloadProgress(Downloader2.this,
										fileLength,
										total); //当前下载进度
							length = is.read(buffer,0,cp_len);
						}
						dos.close();
						// Resets the stored state to -1 and "-" once the body is fully written,
						// before the rename.
						saveTotalValue(-1l);
						saveETagValue("-");
						String target = download_path
								.concat(fileName); //最终下载到的路径
						File targetFile = new File(target);
						if (targetFile.exists()) {
							targetFile.delete();
						}
						// The outcome is judged below from the length at the target path, not from
						// the value renameTo returns.
						file.renameTo(targetFile);
						// Example: with total 10000 the final file must hold exactly 10000 bytes,
						// otherwise it is deleted and code -3 reported.
						boolean isSuccess = (getFileLength(download_path
								.concat(fileName)) == total) ;//下载是否成功
						if (isSuccess) {
							onReceiveData();
						} else {
							File del_file = new File(target);
							del_file.delete();
							onError(-3, "文件长度不符!");
						}
					} catch (IOException e) {
						e.printStackTrace();
						onError(-3, e.getMessage());
					}
				} else {
					// Every status other than 200 and 206 ends here.
					onError(-1, "http代码:" + statusCode);
				}
			}
		});
	}

	/**
	 * Same flow as requestNoThread, but started on a new thread with the call enqueued on OkHttp,
	 * so the callback runs on OkHttp's thread.
	 */
	public void request(final byte []reqData) {
		mCancelFlag = false;
		
		if (!isOnline()) {
			onError(-10000, "系统未联网!");
			return;
		}

		if (null == mURL) {
			onError(-1, "未设置URL!");
			return;
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				fileCall = download(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						Log.v("Ghana onFailure", e.getMessage());
						e.printStackTrace();
						onError(-3, e.getMessage());
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						int statusCode = response.code();
						// Paths here use FileUtil.getExternalCacheDir() instead of download_path.
						String file_path = FileUtil.getExternalCacheDir()
								.concat(fileName).concat("_bak");
						if (statusCode == HttpURLConnection.HTTP_PARTIAL || statusCode == HttpURLConnection.HTTP_OK) {
							File file = new File(file_path);
							if (statusCode == HttpURLConnection.HTTP_OK) {
								Log.v("Ghana", "Ghana nethttp HTTP_OK delete file");
								if (file.exists()) file.delete();
							}
							String fileLen = response.header("Content-Length");
							String eTag = response.header("ETag");
							Log.v("Ghana", "Ghana nethttp " + response.headers().toString());
							long totalLen = -1;
							try {
								totalLen = Long.parseLong(fileLen);
								Log.v("Ghana", "Ghana nethttp totalLen " + totalLen);
							} catch (NumberFormatException e) {
							}

							String curETag = getETagValue();
							if (!curETag.equals("-") && !curETag.equals(eTag)) {
								if (file.exists()) {
									//去掉原有的文件
									file.delete();
								}
							}

							saveTotalValue(totalLen);
							saveETagValue(eTag);

							long fileLength = 0l;

							if (!file.exists()) {
								Log.v("Ghana", "Ghana nethttp !file.exists() create new " + file.getAbsolutePath());
								file.createNewFile();
							} else {
								fileLength = getFileLength(file_path);
							}

							Log.v("Ghana", "Ghana nethttp cur file length " + fileLength);
							long total = totalLen + fileLength;
							long progress = total > 0 ? 1000 * fileLength / total : 0;
							try {
								int cp_len = 1024;
								InputStream is = response.body().byteStream();
								byte[] buffer = new byte[cp_len];
								int length = is.read(buffer, 0, cp_len);
								DataOutputStream dos = new DataOutputStream(new FileOutputStream(file_path, true));
								while (length > 0) {
									dos.write(buffer, 0, length);
									fileLength += length;
									progress = 100 * fileLength / total;
									if (mListener != null)
										mListener.onDownloadProgress(Downloader2.this,
												fileLength,
												total); //当前下载进度
									length = is.read(buffer, 0, cp_len);
								}
								dos.close();
								saveTotalValue(-1l);
								saveETagValue("-");
								String target = FileUtil.getExternalCacheDir()
										.concat(fileName); //最终下载到的路径
								File targetFile = new File(target);
								if (targetFile.exists()) {
									targetFile.delete();
								}
								file.renameTo(targetFile);
								boolean isSuccess = (getFileLength(FileUtil.getExternalCacheDir()
										.concat(fileName)) == total);//下载是否成功
								if (isSuccess) {
									onReceiveData();
								} else {
									File del_file = new File(target);
									del_file.delete();
									onError(-3, "文件长度不符!");
								}
							} catch (IOException e) {
								e.printStackTrace();
								onError(-3, e.getMessage());
							}
						} else {
							onError(-1, "http代码:" + statusCode);
						}
					}
				});
			}}).start();
	}
	
	/**
	 * Reads the file on a new thread and passes it to runRequest; an empty file makes runRequest
	 * send a GET, and a missing file only prints a stack trace without calling the listener.
	 */
	public void uploadFile(final File file) {
		mCancelFlag = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream stream = null;
				try {
					stream = new FileInputStream(file);
					runRequest(stream, file.length());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// Closed only after runRequest returns, since runRequest reads the stream
				// synchronously.
				if(null != stream) {
					try {
						stream.close();
					} catch (IOException e) {
					}
				}
			}
		}).start();
	}
	
	public void runRequest(final InputStream reqStream, final long streamLen) {
		if (!isOnline()) {
			onError(-10000, "系统未联网!");
			return;
		}
		
		if (null == mURL) {
			onError(-1, "未设置URL!");
			return;
		}

		try {
			URL url = new URL(mURL);			
			// Drops any connection left from a previous call before opening a new one.
			if(null != mConn){
				mConn.disconnect();
			}

			mConn = (HttpURLConnection) url.openConnection();

			mConn.setDoInput(true);
			// The method follows streamLen alone: above zero gives POST, otherwise GET.
			if (streamLen > 0) {
				mConn.setDoOutput(true);
				mConn.setRequestMethod("POST");
			} else {
				mConn.setRequestMethod("GET");
			}

			mConn.setUseCaches(false);
			mConn.setInstanceFollowRedirects(true);

			// Set before the custom headers so an entry in mHeadMap can replace it.
			mConn.setRequestProperty("Content-Type",
					"application/octet-stream");
			for (Map.Entry<String, String> head : mHeadMap.entrySet()) {
				mConn.setRequestProperty(head.getKey(), head.getValue());
			}

			mConn.setConnectTimeout(mConnTimeout);
			mConn.setReadTimeout(mReadTimeout);

			mConn.connect();

			if (reqStream != null && streamLen > 0) {
				// 输出流_发送请求数据
				DataOutputStream writer = new DataOutputStream(
						mConn.getOutputStream());

				byte[] buffer = new byte[BUFFER_LENGTH];
				int count = 0;
				long currLen = 0;
				// Flushes and reports onSendProgress once per chunk read from the request stream.
				while ((count = reqStream.read(buffer)) > 0) {
					// 输入流_读请求数据到输出流
					writer.write(buffer, 0, count);
					writer.flush();
					currLen += count;

					if(null != mListener){
						mListener.onSendProgress(this, currLen, streamLen);
					}
				}
				
				writer.close();
			}			

			int result = mConn.getResponseCode();			
			// Any 2xx status counts as success.
			if (result >= HttpURLConnection.HTTP_OK
					&& result < HttpURLConnection.HTTP_MULT_CHOICE) {
				
				// getContentLength returns -1 when the length is unknown; then the throttle test
				// below is true for every chunk.
				long streamAllLen = mConn.getContentLength();
				long currLen = 0; // 当前已读取的总长度
				int count = 0;// 每次读输入流写入到输出流的长度
				long perc = 0;// 上次回调进度时的已读长度
				boolean reported = false;

				byte[] buffer = new byte[BUFFER_LENGTH];
				DataInputStream respStream = new DataInputStream(
						mConn.getInputStream());
				
				// 输入流_从网络连接中获取响应流
				if(null == mOutputSream){
					mOutputSream = new ByteArrayOutputStream();
				}else if(ByteArrayOutputStream.class.isInstance(mOutputSream)){
					((ByteArrayOutputStream)mOutputSream).reset();
				}

				while ((count = respStream.read(buffer)) > 0) {
					mOutputSream.write(buffer, 0, count);
					mOutputSream.flush();

					currLen = (currLen + count);
					reported = false;

					// Reports once the unreported bytes exceed 1/200 of the length; with 1,000,000
					// bytes, a report follows once more than 5000 new bytes have arrived.
					if (null != mListener && ((currLen - perc) * 200) > streamAllLen) {

						/* 进度包含断点续传的起始偏移 */
						mListener.onDownloadProgress(this,(mStartOffset + currLen),(mStartOffset + streamAllLen));

						perc = currLen;
						reported = true;
					}
				}

				// 最后一块已回调过进度时不再重复回调
				if(!reported && null != mListener){
					mListener.onDownloadProgress(this,(mStartOffset + currLen),(mStartOffset + streamAllLen));
				}

				// A cancel only suppresses this callback; the data has already been read.
				if(!mCancelFlag){
					onReceiveData();
				}

				respStream.close();

			} else {
				onError(-1, "http代码:" + result);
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
			
			// Runs on every path and also closes a stream supplied through setOutPutStream;
			// closing a ByteArrayOutputStream leaves its bytes readable by getRetData.
			if(null != mOutputSream){
				try {
					mOutputSream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Returns null unless the output stream is a ByteArrayOutputStream.
	 */
	public byte[] getRetData() {
		byte[] ret = null;		
		if(ByteArrayOutputStream.class.isInstance(mOutputSream)){
			ret = ((ByteArrayOutputStream)mOutputSream).toByteArray();
		}		
		return ret;
	}
	
	/**
	 * Sets the flag runRequest checks and cancels the OkHttp call if one is stored.
	 */
	public void cancel(){
		mCancelFlag = true;
		if (fileCall != null) {
			fileCall.cancel();
		}
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	private void onReceiveData()
	{
		if(mListener != null){
			mListener.onConnectionFinished(this);
		}
	}
	
	private void onError(int error_code, String error_msg)
	{
		if (mListener != null) {
			mListener.onError(this, error_code,  error_msg);
		}
	}

	/**
	 * Sends a request when no total is stored or the partial file differs from it; otherwise
	 * returns null without calling the callback, so the listener hears nothing.
	 */
	public Call download(Callback callback) {
		long total = getTotalValue();
		long fileLen = getFileLength(FileUtil.getExternalCacheDir()
				.concat(fileName).concat("_bak"));
		Log.v("Ghana", "fileName " + fileName + " len "+ fileLen);
		if (total == 0 || fileLen != total) {
			String range;
			// Example: no partial file gives "bytes=0-", and 4000 bytes already saved give
			// "bytes=4000-".
			if (fileLen > 0) {
				range = "bytes=" + fileLen + "-";
			} else {
				range  = "bytes=0-";
			}
			// If-Range carries the stored ETag, or "-" when none is saved.
			String eTag = getETagValue();
			Request request = new Request.Builder()
					.url(mURL)
					.headers(Headers.of(mHeadMap))
					.get()
					.tag("game")
					.addHeader("Range", range)
					.addHeader("If-Range", eTag)					
					.build();
			Log.v("Ghana", "Ghana Update nIf-Range " + eTag);
			Log.v("Ghana", "Ghana Update Range "+ range);
			Log.v("Ghana", "download url "+ mURL);
			Call c = fileReq.newCall(request);
			// Asynchronous: the callback runs later on an OkHttp thread.
			c.enqueue(callback);
			return c;
		} else {
			return null;
		}
	}

	/* 在当前线程中同步执行请求 */
	public Call download2(final Callback callback) {
		long total = getTotalValue();
		long fileLen = getFileLength(download_path
				.concat(fileName).concat("_bak"));
		Log.v("Ghana", "fileName " + fileName + " len "+ fileLen);
		if (total == 0 || fileLen != total) {
			String range;
			if (fileLen > 0) {
				range = "bytes=" + fileLen + "-";
			} else {
				range  = "bytes=0-";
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
			Log.v("Ghana", "Ghana Update nIf-Range " + eTag);
			Log.v("Ghana", "Ghana Update Range "+ range);
			Log.v("Ghana", "download url "+ mURL);
			final Call c = fileReq.newCall(request);
			try {
				callback.onResponse(c, c.execute());
			} catch (IOException e) {
				e.printStackTrace();
				onError(-3, e.getMessage());
			}
			return c;
		} else {
			return null;
		}
	}

	/**
	 * Measures the file through available() on a new FileInputStream; a missing file or a read
	 * error gives 0.
	 */
	private long getFileLength(String fileName) {
		File tmp = new File(fileName);
		long length = 0l;
		Log.v("Ghana", "getFileLength " + fileName + " exists " + tmp.exists());
		if (tmp.exists()) {
			try {
				length = new FileInputStream(tmp).available();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return length;
	}

	/**
	 * All four helpers use the private "Ghana" preferences file with keys "total" and "eTag";
	 * commit writes synchronously.
	 */
	private void saveTotalValue(long total) {
		SharedPreferences preferences = mContext.getSharedPreferences(
				"Ghana", 0);
		preferences.edit().putLong("total", total).commit();
	}

	private void saveETagValue(String eTag) {
		SharedPreferences preferences = mContext.getSharedPreferences(
				"Ghana", 0);
		preferences.edit().putString("eTag", eTag).commit();
	}

	private long getTotalValue() {
		SharedPreferences preferences = mContext.getSharedPreferences(
				"Ghana", 0);
		// -1 when no total has been saved.
		return preferences.getLong("total", -1l);
	}

	private String getETagValue() {
		SharedPreferences preferences = mContext.getSharedPreferences(
				"Ghana", 0);
		// "-" when no ETag has been saved.
		return preferences.getString("eTag", "-");
	}
}
