/*
 * Runs the terminal's login screen: it checks for a device binding, checks the app version, logs
 * the user in, then loads follow-up data before opening the main screen. Pressing login sends a
 * version request; the version reply either offers an update link or calls sendLogin. A successful
 * 1006 reply requests a real-time report, a 4002 reply triggers the game-info request, and the
 * game-info reply picks the next screen. onResume must parse the stored binding into k_v before
 * sendLogin runs, because the login request reads k_v[0]. The language radio buttons, the settings
 * dialog and the APK downloader callbacks work alongside this chain.
 */
package com.beldemex.general.terminal.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.BussinessLog.LogManager;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.UpDataGradePlan.util.FileUtil;
import com.beldemex.general.terminal.UpDataGradePlan.util.MyActivityManager;
import com.beldemex.general.terminal.common.AutoInstall;
import com.beldemex.general.terminal.common.PreferenceUtil;
import com.beldemex.general.terminal.common.PrinterControl;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.net.Crypto;
import com.beldemex.general.terminal.net.Downloader;
import com.beldemex.general.terminal.net.Downloader.DownloadListener;
import com.beldemex.general.terminal.net.NetRequest;
import com.beldemex.general.terminal.net.RequestCallback;
import com.beldemex.general.terminal.net.SessionMgr;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class LoginActivity extends BaseActivity implements OnClickListener,
		RequestCallback, OnFocusChangeListener, OnCheckedChangeListener,
		DownloadListener {
	private View pass_view;
	private LinearLayout passLayout;
	private View user_view;
	/**
	 * Target path for the APK written by updateApk; onConnectionFinished passes the same path to
	 * AutoInstall.
	 */
	protected String fileName = "/sdcard/Ghana.apk";
	private ImageView userIcon, passIcon;
	private EditText userEdit, passEdit;
	private TextView version_tv, title;
	private LinearLayout userLayout;
	private Button login_btn;
	private RadioButton english_btn, chinese_btn, khm_btn;
	/**
	 * Language code sent with the login request: 1 English, 2 Chinese, 3 for the third radio
	 * button; onCheckedChanged sets it.
	 */
	private Integer lang_flag;
	/**
	 * Copied from forceModifyPasswd in the 1006 reply; a value of 0 means the game-info success
	 * goes to the main list rather than forced password change.
	 */
	private Integer login_flag;
	private Button confirm;
	private Button cancel;
	private Downloader down = null;
	private EditText editText;
	private RelativeLayout editLayout1;
	private RelativeLayout editLayout;
	/**
	 * Fields of the decrypted binding string split on ';', with at least three entries once
	 * onResume accepts it: index 0 is sent as phoneNo, index 1 fills the user field.
	 */
	private String k_v[] = null;

	LoginHandler loginHandler = null;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		PreferenceUtil.init(this);

		// Defaults to English until a language radio button reports a checked change.
		lang_flag = 1;
		setTitleToCenter(R.string.Login);

		userIcon = (ImageView) findViewById(R.id.login_user_icon);
		passIcon = (ImageView) findViewById(R.id.login_pass_icon);
		userEdit = (EditText) findViewById(R.id.login_user_edit);
		passEdit = (EditText) findViewById(R.id.login_pass_edit);
		version_tv = (TextView) findViewById(R.id.login_version_tv);
		userLayout = (LinearLayout) findViewById(R.id.login_user_layout);
		passLayout = (LinearLayout) findViewById(R.id.login_pass_layout);
		user_view = findViewById(R.id.login_user_view);
		pass_view = findViewById(R.id.login_pass_view);
		english_btn = (RadioButton) findViewById(R.id.radio_english_btn);
		chinese_btn = (RadioButton) findViewById(R.id.radio_chinese_btn);
		khm_btn = (RadioButton) findViewById(R.id.radio_khmer_btn);

		if ("Prod".toLowerCase().contains("test")) {

			ImageView topLogo = (ImageView) findViewById(R.id.login_top_logo);
			topLogo.setImageResource(R.drawable.icon_login_nla_test);
		}

		// The language buttons and both edit fields report to this activity's own listener
		// methods, while the row layouts below use inline listeners.
		english_btn.setOnCheckedChangeListener(this);
		chinese_btn.setOnCheckedChangeListener(this);
		khm_btn.setOnCheckedChangeListener(this);
		userEdit.setOnFocusChangeListener(this);
		passEdit.setOnFocusChangeListener(this);

		userLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeEditActive(true);
			}
		});

		passLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeEditActive(false);
			}
		});

		findViewById(R.id.button_forgot_password).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						goActivity(ForgetPasswordActivity.class);
					}
				});

		login_btn = (Button) findViewById(R.id.login_ok_btn);
		login_btn.setOnClickListener(this);
		version_tv.setText(getStringFromResources(R.string.login_tv_version)
				+ Cmd.version);
		setTitleLeft(null);

		String s = new String();

		setTopSetting();
		// Warns only when a printer controller exists, Bluetooth status fails and
		// PrinterControl.typeFlag is -1.
		if (printerControl != null && !printerControl.checkBluetoothStatus()
				&& (PrinterControl.typeFlag == -1)) {
			toast(getStringFromResources(R.string.setting_printer_test_toast_hint));
		}

		loginHandler = new LoginHandler();
	}

	/**
	 * Puts a settings icon in the title bar whose click opens the password-protected configuration
	 * dialog from showSetConf.
	 */
	private void setTopSetting() {
		ImageView imageIcon = new ImageView(this);
		imageIcon.setImageResource(R.drawable.icon_login_setting);
		imageIcon.setPadding(0, 0, 10, 0);
		setTitleRight(imageIcon);
		setRightButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSetConf();
			}
		});
	}

	/**
	 * Asks for one teller report record starting from an empty index; isPost picks the foreground
	 * request path, otherwise the background one.
	 */
	public void sendTellerPrintRequest(boolean isPost) {
		JSONObject json = new JSONObject();
		json.put("lastRecordIdIndex", "");
		json.put("recordCount", 1);

		if (isPost) {
			request(Cmd.TELLER_REPORT, json, this);
		} else {
			requestBackground(Cmd.TELLER_REPORT, json, this);
		}
	}

	/**
	 * Only the login button is wired to this handler; it validates input and starts the chain with
	 * a version check, not the login itself.
	 */
	@Override
	public void onClick(View v) {


		if (isSoftShowing()) {
			hideSoftKeyBorad();
		}
		
		String user = userEdit.getText().toString();
		String pwd = passEdit.getText().toString();
		// Password length is checked before the empty-user check, so an empty form shows the
		// password hint first.
		if (pwd.length() < 6) {
			toast(getStringFromResources(R.string.setting_modify_password_hint1));
			return;
		}

		if (user.isEmpty()) {
			toast(getStringFromResources(R.string.setting_modify_password_hint4));
			return;
		}

		String password = new String();
		// The saved preference holds Base64 of the 3DES-encrypted password; the login request
		// later sends an MD5 hash instead. On a crypto failure the empty string is stored.
		try {
			password = Crypto.base64Encode(Crypto.des3(pwd.getBytes(),
					"PASSWORD_KEY_PLACEHOLDER".getBytes(), 0));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		setIntData("lang_login", lang_flag);
		setStringData("password", password);
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		settings.edit().putString("user", user).commit();

		// Resets the shared request state before the first request of a new login attempt.
		NetRequest.get().reSet();
		request(Cmd.VERSION, Cmd.getVersionCmd(getSN()),
				LoginActivity.this);
	}

	@Override
	public void onResult(JSONObject json) {
		String user = userEdit.getText().toString();

		String Msg = null;

		int transType = 0;
		// transType is only read when json is non-null; a null reply leaves it at 0 and falls
		// through every branch.
		if (json != null && (transType = json.getIntValue("transType")) == 1006) {
			if (!json.containsKey("responseCode"))
				return;

			int responseCode = json.getInteger("responseCode");
			// On success the reply data is kept and the network and ID-type lists are copied, then
			// the chain continues with the real-time report.
			if (responseCode == 0) {
				LogManager.getInstance().getLog(1006, user);
				dyData.setData(json, transType);
				login_flag = json.getInteger("forceModifyPasswd");
				setStringData("userName", user);
				phoneNetworks = json.getJSONArray("phoneNetworks");
				idTypes = json.getJSONArray("idTypes");

				postGetCurcapital();
				return;
			}
			Msg = json.getString("responseMsg");
			if (Msg != null && Msg.length() == 0)
				Msg = null;

			// 10009 clears the stored binding and goes to phone binding; since l_k is then empty,
			// a later onResume also sends the user there.
			if (responseCode == 10009) {
				SharedPreferences mPerf = this.getApplicationContext()
						.getSharedPreferences("main", MODE_PRIVATE);
				mPerf.edit().putString("l_k", "").commit();
				backActivity(BindPhoneActivity.class);
			}
		} else if (4002 == transType) {
			int rspnCode = -1;
			boolean forceUserExist = json.containsKey("responseCode");
			if (forceUserExist) {
				rspnCode = json.getInteger("responseCode");
			}
			if (rspnCode == 0) {
				dyData.setData(json, transType);
			}
			request(Cmd.GAME_INFO_INQUERY, new JSONObject(),
					LoginActivity.this);
		} else if (transType == Cmd.GAME_INFO_INQUERY) {
			if (!json.containsKey("responseCode"))
				return;
			int responseCode = json.getInteger("responseCode");
			if (responseCode == 0) {
				dyData.setData(json, transType);
				// Example: forceModifyPasswd 0 opens MainListActivity; 1 opens
				// EditLoginPassActivity with ForcedModify set to "true".
				if (login_flag == 0) {
					goActivity(MainListActivity.class);
				} else {
					Bundle param = new Bundle();
					param.putString("ForcedModify", "true");
					goActivity(EditLoginPassActivity.class, param);
				}
				return;
			}
			Msg = json.getString("responseMsg");
		} else if (transType == Cmd.VERSION) {
			// Version check: store the download settings, then either prompt for an update or log in
			if (json.containsKey("responseCode")) {
				int responseCode = json.getInteger("responseCode");
				String download_url = "";

				if( json.containsKey("download_url") )
				{
					download_url = json.getString("download_url");
					setStringData("upload_url", download_url);
				}

				if( json.containsKey("download_user") )
				{
					download_url = json.getString("download_user");
					setStringData("download_user", download_url);
				}

				if( json.containsKey("download_passwd") )
				{
					download_url = json.getString("download_passwd");
					setStringData("download_passwd", download_url);
				}

				if( json.containsKey("bluetooth") )
				{
					setJSONArrayData("bluetooth", json.getJSONArray("bluetooth") );
				}

				int updateFlag = 0;

				if (json.containsKey("updateFlag"))
					updateFlag = json.getIntValue("updateFlag");

				if (responseCode == 0) {
					if (updateFlag > 0) {
						// updateFlag 1 gives only a Confirm button, so the login cannot continue;
						// any other positive value also offers Cancel, which does nothing. Neither
						// path calls sendLogin.
						if (updateFlag == 1) {

							showDialog("Update","There is a new version, please update！",
									"Confirm",
									new OnClickListener() {

										@Override
										public void onClick(View v) {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													// The link is read from preferences at click time,
													// the value stored above under "upload_url".
													String url = LoginActivity.this
															.getStringData("upload_url","");
													startActivity(new Intent(
															Intent.ACTION_VIEW,
															Uri.parse(url)));
												}
											});

										}
									});
						} else {
							showDialog( "Update",
									"There is a new version, please update！",
									"Cancel",
									new OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									},
									"Confirm",
									new OnClickListener() {

										@Override
										public void onClick(View v) {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													startActivity(new Intent(
															Intent.ACTION_VIEW,
															Uri.parse(LoginActivity.this
																	.getStringData(
																			"upload_url",
																			""))));
												}
											});
										}
									});

						}
					} else {
						// Only responseCode 0 with updateFlag 0 or absent proceeds to the login
						// request.
						sendLogin();
					}

				} else {
					Msg = json.getString("responseMsg");
					// A missing responseMsg gives null here, so this length check depends on the
					// server always sending the field on failure.
					if (Msg.length() != 0)
						toast(Msg);
				}
			}
			return;
		}
		// Reached only by failed 1006 and game-info replies; the version branch returns before
		// this.
		if (Msg != null)
			toast(Msg);
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only the user field's focus changes are handled; losing focus there switches the
		// highlight to the password row.
		if (v.getId() == R.id.login_user_edit) {
			if (hasFocus) {
				changeEditActive(true);
			} else {
				changeEditActive(false);
			}
		}
	}

	/**
	 * true highlights the user row (active icon, green underline) and focuses it; false does the
	 * same for the password row, resetting the other row to normal styling.
	 */
	private void changeEditActive(boolean hasFocus) {
		if (hasFocus) {
			userIcon.setImageResource(R.drawable.login_icon_user_active);
			passIcon.setImageResource(R.drawable.login_icon_password_normal);
			user_view.setBackgroundColor(Color.parseColor("#01ab53"));
			pass_view.setBackgroundColor(Color.parseColor("#FFFFFF"));
			userEdit.requestFocus();
		} else {
			userIcon.setImageResource(R.drawable.login_icon_user_normal);
			passIcon.setImageResource(R.drawable.login_icon_password_active);
			user_view.setBackgroundColor(Color.parseColor("#FFFFFF"));
			pass_view.setBackgroundColor(Color.parseColor("#01ab53"));
			passEdit.requestFocus();
		}
	}

	@Override
	public void onBackPressed() {
		 super.onBackPressed();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked events are ignored, so each switch of the radio group acts once, for the newly
		// checked button.
		if (isChecked) {
			if (buttonView == english_btn) {
				lang_flag = 1;
				switchLanguage("en");

			} else if (buttonView == chinese_btn) {
				lang_flag = 2;
				switchLanguage("cn");
			} else {
				lang_flag = 3;
				switchLanguage("jp");
			}
		}
	}

	/**
	 * Stores the code in two places, the "lang" file and this activity's own preferences, then
	 * updates the resource locale. Anything other than "en" or "cn" falls to Japanese.
	 */
	protected void switchLanguage(String language) {
		getSharedPreferences("lang", MODE_PRIVATE).edit()
				.putString("lang", language).commit();

		Resources resources = getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();

		if (language.equals("en"))
			configuration.locale = Locale.ENGLISH;
		else if (language.equals("cn"))
			configuration.locale = Locale.SIMPLIFIED_CHINESE;
		else
			configuration.locale = Locale.JAPANESE;

		resources.updateConfiguration(configuration, displayMetrics);

		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		settings.edit().putString("language", language).commit();

		// Views already on screen keep old strings after the locale change, so each visible text
		// is reloaded here.
		userEdit.setHint(getStringFromResources(R.string.login_edit_hint1));
		passEdit.setHint(getStringFromResources(R.string.login_edit_hint2));
		login_btn.setText(getStringFromResources(R.string.login_confirm_btn));
		setTitleToCenter(R.string.Login);
		version_tv.setText(getStringFromResources(R.string.login_tv_version)
				+ Cmd.version);
	}

	protected void onStart() {
		super.onStart();
		// Sets the session address each time the activity becomes visible, before any request from
		// this screen.
		SessionMgr.setAddress(getAddress());
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences mPerf = this.getApplicationContext()
				.getSharedPreferences("main", MODE_PRIVATE);
		// No stored binding sends the user to phone binding and closes this screen.
		String s = mPerf.getString("l_k", "");
		if (s.isEmpty()) {
			goActivity(BindPhoneActivity.class);
			finish();
			return;
		}
		try {
			// Decrypts the Base64 binding with the inherited des3Key in mode 1; a result with
			// fewer than three ';'-separated fields is treated like no binding.
			s = new String(Crypto.des(Crypto.base64Decode(s), des3Key.getBytes(), 1),
					"utf-8");

			if (s.isEmpty()) {
				goActivity(BindPhoneActivity.class);
				finish();
				return;
			}

			k_v = s.split(";");
			if (s.isEmpty() || k_v.length < 3) {
				goActivity(BindPhoneActivity.class);
				finish();
				return;
			}
			userEdit.setText(k_v[1]);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		// The password field is cleared on every resume, while the user name is refilled from the
		// binding.
		passEdit.setText("");
	}


	/**
	 * Streams the file at url, with the given credentials, into fileName while showing progress;
	 * if the file cannot be created the error is only printed and the download still starts.
	 */
	public void updateApk(String url, String username, String password) {

		down = new Downloader(this);
		down.setURL(url);
		down.addAuth( username, password);
		down.setListener(this);

		try {
			File file = new File(fileName);
			file.createNewFile();
			down.setOutPutStream(new FileOutputStream(file));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		down.showProgress(this);
		down.request(null);
	}

	/**
	 * Shows an update prompt whose Ok button starts updateApk with the captured link and
	 * credentials.
	 */
	private void showUpdateVersion(final String url, final String username, final String password) {
		showDialog(getStringFromResources(R.string.prompt),
				getStringFromResources(R.string.need_update), "Ok",
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						updateApk( url, username, password);
					}
				});
	}

	/**
	 * Clicking install re-shows this same dialog, so the prompt stays on screen after each install
	 * attempt.
	 */
	public void popDownloadFinish() {
		showDialog(getStringFromResources(R.string.prompt),
				getStringFromResources(R.string.down_finish),
				getStringFromResources(R.string.install), new OnClickListener() {
					@Override
					public void onClick(View v) {
						AutoInstall.install(LoginActivity.this);
						popDownloadFinish();
					}
				});
	}

	@Override
	public void onConnectionFinished(Downloader downloader) {
		try {
			downloader.getOutPutStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		AutoInstall.install( this, fileName);
		hideDialog();
		popDownloadFinish();
	}


	/**
	 * Builds an install intent for Ghana.apk in the external cache directory, granting read
	 * permission on the package URI.
	 */
	private void silenceInstall() {

		File file = new File(FileUtil.getExternalCacheDir(), "Ghana.apk");
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(AutoInstall.packageUri(this, file),
				"application/vnd.android.package-archive");
		MyActivityManager.getInstance();
		startActivity(intent);
	}

	@Override
	public void onError(Downloader downloader, int code, String message) {
		// The stream may be null when opening the file failed, so it is checked before closing.
		try {
			if (downloader.getOutPutStream() != null)
				downloader.getOutPutStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		hideDialog();
	}

	@Override
	public void onDownloadProgress(Downloader downloader,
			long currentBytesCount, long totalBytesCount) {
		// Progress goes to the field down, not the downloader passed in; these are the same object
		// only when updateApk created it.
		down.setProgress(currentBytesCount, totalBytesCount);
	}

	@Override
	public void onSendProgress(Downloader downloader,
			long currentBytesCount, long totalBytesCount) {
		
	}

	/**
	 * Called from the version reply and rechecks the password length; phoneNo comes from k_v, so
	 * onResume must have parsed a valid binding first.
	 */
	public  void sendLogin() {

		String user = userEdit.getText().toString();
		String pwd = passEdit.getText().toString();
		if (pwd.length() < 6) {
			toast(getStringFromResources(R.string.setting_modify_password_hint1));
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("userName", user);
			// Only the MD5 hash of the password is sent, not the 3DES form kept in preferences.
			json.put("password", Crypto.getMd5Hash(pwd.getBytes()));
			json.put("lang", lang_flag);
			json.put("deviceSign", getIMEI());
			json.put("deviceModel", Cmd.deviceModel);
			json.put("phoneNo", k_v[0]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request(Cmd.LOGIN, json, LoginActivity.this);
	}

	public void showSetConf() {
		// Two copies of the same layout are inflated: editLayout is the dialog's initial view and
		// editLayout1, whose widgets are wired below, replaces the window content after show.
		editLayout1 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.alert_dialog_001, null);
		editLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.alert_dialog_001, null);
		editText = (EditText) editLayout1.findViewById(R.id.sys_set_password);
		editText.setHint(R.string.login_edit_hint2);
		Typeface face = Typeface.DEFAULT;
		editText.setTypeface(face);

		title = (TextView) editLayout1.findViewById(R.id.dialog_title);
		title.setText(R.string.title_net_config);

		confirm = (Button) editLayout1.findViewById(R.id.dialog_ok);
		confirm.setText(R.string.ok);
		cancel = (Button) editLayout1.findViewById(R.id.dialog_cancel);
		cancel.setText(R.string.cancel);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		ViewGroup vg = (ViewGroup) editLayout1.getParent();
		if (vg != null) {
			vg.removeView(editLayout1);
		}
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// Not cancelable, so only the two buttons can close the dialog.
		dialog.setCancelable(false);
		dialog.setView(editLayout);
		dialog.show();
		// Setting window content only after show() puts editLayout1 in place of the builder's
		// layout.
		dialog.getWindow().setContentView(editLayout1);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The typed text is compared case-insensitively with a fixed code; a match opens
				// SystemPtrActivity, a mismatch shows a hint, and the dialog closes either way.
				if (editText.getText().toString().equalsIgnoreCase("681689")) {
					Intent intent = new Intent( LoginActivity.this, SystemPtrActivity.class);
					startActivity(intent);
				} else {
					toast(getStringFromResources(R.string.login_set_password_hint));
				}
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Asks for the real-time report after a successful 1006 reply; its result comes back through
	 * onResult.
	 */
	private void postGetCurcapital() {
			
			request(Cmd.REAL_TIME_REPORT, new JSONObject(),
					(RequestCallback) LoginActivity.this);

	}

	class LoginHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int type = msg.what;
		}
	}
	

	
}
