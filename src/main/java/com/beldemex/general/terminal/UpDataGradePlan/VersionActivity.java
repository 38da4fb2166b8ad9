/*
 * Shows the running version next to the version of a downloaded update package, along with that
 * package's download progress. While the screen is started, EventBus delivers each download event
 * on the main thread. Each event reloads the file name from UpdateVersion, turns the byte counts
 * into a percentage and posts it to a Handler. The Handler reapplies widget visibility, refreshes
 * both version labels and sets the bar and the percent text. The progress bar and percent text are
 * static fields, set in initView and nulled in onDestroy, so the Handler checks them for null
 * first.
 */
package com.beldemex.general.terminal.UpDataGradePlan;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.Tools;
import com.beldemex.general.terminal.UpDataGradePlan.util.FileUtil;
import com.beldemex.general.terminal.activity.BaseActivity;
import com.beldemex.general.terminal.common.CommonTools;
import com.beldemex.general.terminal.common.UpdateVersion;
import com.beldemex.general.terminal.contant.Cmd;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VersionActivity extends BaseActivity {
	private TextView currentV, latestV, enableTime, enableTimeName;
	/**
	 * Static, so these are shared by every instance of the class; initView assigns them and
	 * onDestroy clears them.
	 */
	public static ProgressBar progress;
	public static TextView percent;
	/**
	 * An empty fileName means no update file is known, so the progress widgets stay hidden.
	 */
	private String currentVersion = "", fileName = "";
	private Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version);
		setTitleText(getResources().getString(R.string.version_title));
		// This must run before initView, which uses fileName to pick the latest version label and
		// the progress visibility.
		fileName = UpdateVersion.getInstance().getNewFileName();
		initView();
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only messages with what 1 are handled; the null checks skip messages that arrive
				// after onDestroy cleared the static widgets.
				if(msg.what == 1&& progress != null &&enableTime != null && enableTimeName !=null && percent != null){
					initProgress();
					updateDownloadMessage();
					int process = msg.arg1;
					progress.setProgress(process);
					// For example, arg1 37 is shown as "37%".
					percent.setText(String.format("%d%s", process, "%"));
				}
			}
		};
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registration lasts only from onStart to onStop, so events posted while the screen is
		// stopped never reach handlerMessage.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	public void initView() {
		currentV = (TextView) findViewById(R.id.currentV);
		latestV = (TextView) findViewById(R.id.latestV);
		percent = (TextView) findViewById(R.id.percent);
		enableTime = (TextView) findViewById(R.id.enableTime);
		enableTimeName = (TextView) findViewById(R.id.enableTimeName);
		progress = (ProgressBar) findViewById(R.id.progress);
		// 如果有新文件就把新文件的版本显示
		if(StringUtils.isEmpty(fileName)){
			currentVersion = Cmd.version;
		}else{
			currentVersion = UpdateVersion.getInstance().getNewVersion();
		}

		// currentV always shows the running version, while latestV shows either that same version
		// or the update's version.
		currentV.setText(Cmd.version);
		latestV.setText(currentVersion);// 最新版本
		initProgress();
	}

	/**
	 * 初始化进度条
	 */
	private void initProgress(){
		if(StringUtils.isEmpty(fileName)){
			progress.setVisibility(View.GONE);
			enableTime.setVisibility(View.GONE);
			enableTimeName.setVisibility(View.GONE);
			percent.setVisibility(View.GONE);
		}else{
			progress.setVisibility(View.VISIBLE);
			enableTime.setVisibility(View.VISIBLE);
			enableTimeName.setVisibility(View.VISIBLE);
			percent.setVisibility(View.VISIBLE);

			// Here fileName is used as a path as it stands, unlike createFile, which resolves it
			// under the external cache directory.
			File file = new File(fileName);
			if(file.exists()) {
				// The bar jumps to full only when the archive's versionName matches
				// currentVersion; otherwise its current value is left unchanged.
				if (getApkVersion(fileName).equals(currentVersion)) {
					progress.setProgress(100);
					percent.setText("100" + "%");
				}
			}
		}
	}
	/**
	 * 获取安装包版本
	 * @param path 文件路径
	 * @return 版本号
	 */
	private String getApkVersion(String path) {
		PackageManager packageManager = getPackageManager();
		PackageInfo packageInfo = packageManager.getPackageArchiveInfo(
				path, PackageManager.GET_ACTIVITIES);
		// getPackageArchiveInfo returns null when the file cannot be parsed as a package, and this
		// method then returns "".
		if (packageInfo == null) {
			return "";
		}
		ApplicationInfo appInfo = packageInfo.applicationInfo;
		// Pointing both source paths at the archive lets getApplicationLabel load resources from
		// the uninstalled file.
		appInfo.sourceDir = path;
		appInfo.publicSourceDir = path;
		String appName = packageManager.getApplicationLabel(appInfo).toString();
		String packageName = appInfo.packageName; // 得到安装包名称
		return packageInfo.versionName;
	}


	private void updateDownloadMessage(){

		// 如果有新文件就把新文件的版本显示
		if(StringUtils.isEmpty(fileName)){
			currentVersion = Cmd.version;
		}else{
			currentVersion = UpdateVersion.getInstance().getNewVersion();
		}
		currentV.setText(Cmd.version);
		latestV.setText(currentVersion);// 最新版本
	}

	private int getTaskAppLength() {
		// Reads the int preference stored under UpDataTask.APP_LENGTH, or 0 when it is absent.
		return CommonTools.getPerferences(UpDataTask.APP_LENGTH, 0);
	}

	private File createFile() {
		File file = new File(FileUtil.getExternalCacheDir(), fileName);
		return file;
	}

	private String getLocalPackageVer() {
		File newFile = createFile();
		PackageManager packageManager = getPackageManager();
		// The path goes through Tools.stringToAscii before it is given to the package parser.
		String filePath = Tools.stringToAscii(newFile.getPath());
		PackageInfo packageInfo = packageManager.getPackageArchiveInfo(
				filePath, PackageManager.GET_ACTIVITIES);
		if (packageInfo == null) {
			return "";
		}
		return packageInfo.versionName;
	}

	private boolean compareVersion(String fileVersion){
		// True only when the cached package's versionName equals fileVersion exactly.
		if(getLocalPackageVer().equals(fileVersion)){
			return true;
		}
		return false;
	}

	/**********************************************获取数据*************************************************/
	private String getPerferences(String spName, String defaultValue) {
		return CommonTools.getPerferences(this, spName, defaultValue);
	}

	private void savePerferences(String spName, String data) {
		CommonTools.savePerferences(spName, data);
	}

	private int getPerferences(String spName, int defaultValue) {
		return CommonTools.getPerferences(spName, defaultValue);
	}

	private void savePerferences(String spName, int endValue) {
		CommonTools.savePerferences(spName, endValue);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the statics stops them from holding views of a destroyed screen and makes later
		// Handler messages skip their update.
		percent = null;
		progress = null;
	}

	@Subscribe(threadMode = ThreadMode.MAIN, priority = 0, sticky = false)
	public void handlerMessage(UpdateVersion.DownloadObj data){
		fileName = UpdateVersion.getInstance().getNewFileName();
		// Multiplying by 100L first keeps the math in long and scales before dividing; for
		// example, curr 512 and totalLen 2048 give 51200 / 2048 = 25.
		int progress =  (int) (data.curr * 100L / data.totalLen);

		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = progress;
		handler.sendMessage(msg);
	}
}
