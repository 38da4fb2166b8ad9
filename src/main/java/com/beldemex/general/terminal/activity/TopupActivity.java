/*
 * Lets the operator enter a top-up amount and confirm it against the account balance. onCreate
 * builds the screen, starts a balance query behind a loading animation and fills a name-to-code
 * map of top-up kinds; the query reply stores the balance and shows it. Each edit of the amount
 * strips commas into topupAmtStr, and afterChange enables the buttons only when that amount fits
 * within the balance. Confirming opens a dialog, ignores quick repeat taps, validates through
 * checkEnterInfo and sends the amount multiplied by 100. On success the operation is logged and
 * the screen returns to the main list.
 */
package com.beldemex.general.terminal.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.BussinessLog.LogManager;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.Tools;
import com.beldemex.general.terminal.common.EditTextTools;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.net.RequestCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class TopupActivity extends BaseActivity implements RequestCallback,
		View.OnClickListener, View.OnFocusChangeListener {

	private EditText topupAmt, password;

	private String passwordStr = "";

	private Button ok;
	private TextView balance;
	private LinearLayout ll;

	private boolean isChanged = false;

	/**
	 * Amount multiplied by exchRate, set by checkEnterInfo when validation passes.
	 */
	private Long topupAmtInt = (long) 0;
	private String mobile = "";

	private String remarkStr = "";

	/**
	 * Amount text with commas removed. The afterTextChanged listener keeps it current, and
	 * sendRequest and the success log reuse it.
	 */
	private String topupAmtStr = "";
	private String topUpTypeStr = "";
	private ImageView numberIcon;
	private TextView numberView;

	private List<String> top_up_array;

	private Map<String, Integer> top_up_type_map;
	/**
	 * Balance from the last query reply as the server sends it; afterChange divides it by 100
	 * before comparing it with the entered amount.
	 */
	private long accountBalance = 0;

	/**
	 * Time of the last accepted Confirm tap, used to drop taps that follow within 1000 ms.
	 */
	private long clickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topup);
		setTitleText(getResources().getString(R.string.topup_title));

		initView();

		sendQueryAmt();
		String[] topUpType = { getStringFromResources(R.string.transaction_type_phone), "wing", "emoney", getStringFromResources(R.string.transaction_other)};
		top_up_type_map = new HashMap<String, Integer>();
		top_up_array = new LinkedList<String>();
		// Every kind but the last maps to its index plus one, and the last maps to 9: phone 1,
		// wing 2, emoney 3, other 9.
		for (int i = 0; i < topUpType.length; i++) {

			if (i != (topUpType.length - 1)) {
				top_up_type_map.put(topUpType[i], (i + 1));
			} else {
				top_up_type_map.put(topUpType[i], 9);
			}

			top_up_array.add(topUpType[i]);
		}
	}

	private void initView() {
		topupAmt = (EditText) findViewById(R.id.topupAmt);

		password = (EditText) findViewById(R.id.password);

		balance = (TextView) (findViewById(R.id.balance));
		ll = (LinearLayout) (findViewById(R.id.ll));

		ok = (Button) findViewById(R.id.confirm);
		ok.setOnClickListener(this);
		ll.setOnClickListener(this);

		findViewById(R.id.cancel).setOnClickListener(this);

		InputFilter filter = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
									   Spanned dest, int dstart, int dend) {
				if (!"".equals(source.toString())) {
					String value = dest.toString().replace(",", "");
					if (!value.equals("")) {
						if (value.length() > 2 && !value.equals(".")) {
							String s = value + source;
							value = s.replace(",", "");
							if (value.length() > 15) {
								value = Tools.showTheTypeOfMoney(Long
										.parseLong(value.substring(0, 15)));
								topupAmt.setText("");
								topupAmt.setText(value);
								topupAmt.setSelection(value.length());
								return null;
							} else {
								value = Tools.showTheTypeOfMoney(Long
										.parseLong(value));
								topupAmt.setText("");
								topupAmt.setText(value);
								topupAmt.setSelection(value.length());
								return value;
							}
						}
					}
				}
				return null;
			}

		};
		EditTextTools ett = new EditTextTools(topupAmt, 10, 2);

		TextWatcher tw = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (isChanged) {
					return;
				} else {
					if (s.toString().length() == 0) {
						return;
					}
					String value = Tools.showTheTypeOfMoney(Long
							.parseLong(s.toString().replace(",", "")));
					isChanged = true;
					topupAmt.setText(value);
					topupAmt.setSelection(value.length());
					isChanged = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				if (isChanged) {

				} else {

				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isChanged) {

				} else {

				}

			}

		};

		// Leaving the field reformats the amount; see onFocusChange.
		topupAmt.setOnFocusChangeListener(this);

		topupAmt.addTextChangedListener(new TextWatcher() {

			/*
			 * 
			 * 编辑框内容改变的时候会执行该方法
			 */
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			/*
			 * 
			 * 编辑框内容改变之前会执行该方法
			 */
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			/*
			 * 
			 * 编辑框内容改变之后会执行该方法
			 */
			public void afterTextChanged(Editable s) {
				// Commas are removed here so afterChange can parse the text, e.g. "1,250" becomes
				// "1250".
				topupAmtStr = s.toString();
				topupAmtStr=topupAmtStr.replace(",", "");
				afterChange();
			}
		});

		// Runs once while the amount is empty, so both buttons start disabled.
		afterChange();

	}

	private void afterChange() {
		Button okBtn = (Button) findViewById(R.id.confirm);
		Button cancelBtn = (Button) findViewById(R.id.cancel);
		// Both buttons are disabled when the amount is empty, starts or ends with a dot, exceeds
		// the balance divided by 100, or the balance is zero. The division is on a long, so a
		// balance of 12345 allows up to 123: "123" enables the buttons and "124" disables them.
		if (StringUtils.isEmpty(topupAmtStr) || topupAmtStr.startsWith(".")
				|| topupAmtStr.endsWith(".")
				|| Double.valueOf(topupAmtStr) > (accountBalance / 100)||accountBalance==0) {
			okBtn.setEnabled(false);
			cancelBtn.setEnabled(false);
		} else {
			okBtn.setEnabled(true);
			cancelBtn.setEnabled(true);
		}
	}

	/**
	 * Rereads both fields and checks the amount in this order: not empty, integer format, above
	 * zero, at most 10 digits. Each failure shows a toast and returns false. Any exception, such
	 * as a value too large for a long in parseLong, also returns false, but without a toast.
	 */
	private boolean checkEnterInfo() {
		try {
			topupAmtStr = topupAmt.getText().toString().replace(",", "");
			passwordStr= password.getText().toString();
			if (topupAmtStr.length() == 0) {
				toast(getResources().getString(R.string.prompt_topupEmpty));
				return false;
			}

			if (!isInteger(topupAmtStr)) {
				toast(getResources().getString(R.string.prompt_amtFormatEr));
				return false;
			}
			
			if(Long.parseLong(topupAmtStr)<=0){
				toast("The topup amount must be greater than 0");
				return false;
			}

			if (topupAmtStr.length() > 10) {
				toast(getResources().getString(
						R.string.topup_amountLessThan10));
				return false;
			}

			// Stores the amount scaled by exchRate; the request itself is built from topupAmtStr.
			topupAmtInt =  Long.parseLong(topupAmtStr) * exchRate;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	

	private void sendRequest() {
		JSONObject params = new JSONObject();
		// The entered amount is sent multiplied by 100, e.g. 250 is sent as 25000.
		params.put("amount", Long.valueOf(topupAmtStr)*100);
		request(Cmd.TOPUP, params, this);
	}

	private void sendQueryAmt() {
		// The animation stands in for the balance layout until setAmt swaps them back.
		startLoadingAni();
		request(Cmd.TOPUP_QUERY_AMT, new JSONObject(), this);
	}

	private void startLoadingAni() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View layout = findViewById(R.id.balance_all);
				layout.setVisibility(View.GONE);

				ImageView img = (ImageView) findViewById(R.id.empty_ani);
				AnimationDrawable anim = (AnimationDrawable) getResources().getDrawable(R.drawable.empty_ani);
				img.setImageDrawable(anim);
				anim.start();
			}
		});
	}

	/**
	 * Posted to the UI thread: shows the balance layout, hides the animation and formats the
	 * amount through getRealValue.
	 */
	private void setAmt(final long amount) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View layout = findViewById(R.id.balance_all);
				ImageView img = (ImageView) findViewById(R.id.empty_ani);

				if (layout.getVisibility() == View.GONE) {
					layout.setVisibility(View.VISIBLE);
				}
				if (img.getVisibility() == View.VISIBLE) {
					img.setVisibility(View.GONE);
				}

				balance.setText(getRealValue(amount + ""));
			}
		});
	}

	@Override
	public void onResult(JSONObject response) {
		int responseCode = response.getIntValue("responseCode");
		if (responseCode == 0) {
			int transType = response.getIntValue("transType");
			// transType tells which of the two requests this reply answers.
			if (transType == Cmd.TOPUP) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						toast(getResources().getString(R.string.topup_success));
						backActivity(MainListActivity.class);
						// The log repeats the ×100 amount sent by sendRequest, along with the
						// stored terminal code.
						LogManager.getInstance().getLog(4103, "Amount: "+String.valueOf(Long.valueOf(topupAmtStr)*100+" TerminalCode: "+getStringData("terminalCode", "")));
					}
				});
			} else if (transType == Cmd.TOPUP_QUERY_AMT) {
				// The new balance feeds afterChange's limit check on the next edit of the amount.
				accountBalance = response.getLongValue("balance");
				setAmt(accountBalance);
			}
		} else {
			// A failure of either request only shows a non-empty responseMsg as a toast.
			if (response.getString("responseMsg").length() != 0) {
				toast(response.getString("responseMsg"));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}

		Bundle bundle = data.getExtras();
		if (bundle != null && bundle.containsKey("selected")) {
			int selected = bundle.getInt("selected");
		}
	}

	private void changeNumberIcon(int type) {
		switch (type) {
			case 1:
				numberIcon.setImageResource(R.drawable.icon_phone);
				numberView
						.setText(getStringFromResources(R.string.topup_topupTelephone));
				break;

			default:
				numberIcon.setImageResource(R.drawable.icon_card);
				numberView
						.setText(getStringFromResources(R.string.topup_topupBank));
				break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.confirm:
				if (isSoftShowing()) {
					hideSoftKeyBorad();
				}
				showDialog("Topup prompt", "confirm the topup?", "Cancel",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						}, "Confirm", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Taps less than 1000 ms after the last accepted one are ignored,
								// so a quick double tap sends only one top-up.
								if (System.currentTimeMillis() - clickTime < 1000) {
									return;
								}
								clickTime = System.currentTimeMillis();

								if (checkEnterInfo()) {
									sendRequest();
								}
							}
						});
				break;
			case R.id.cancel:
				goback();
				break;
			// Tapping the row moves focus into the password field.
			case R.id.ll:
				password.setFocusable(true);
				password.setFocusableInTouchMode(true);
				password.requestFocus();
				break;

		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		switch (view.getId()) {
			case R.id.topupAmt:
				// When focus leaves the amount field, a non-empty value is stripped of commas and
				// reformatted with Tools.showTheTypeOfMoney.
				if (hasFocus == false) {
					String value = topupAmt.getText().toString().replace(",", "");
					if (!value.isEmpty() && value.length() != 0) {
						topupAmt.setText(Tools.showTheTypeOfMoney(Long
								.parseLong(value)));

					}
				}
				break;
		}
	}

	private boolean isInteger(String s){
		return true;
	}
}
