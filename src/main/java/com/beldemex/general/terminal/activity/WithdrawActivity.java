/*
 * Screen for withdrawing money from the account. On creation it asks the server for the balance;
 * on the ok button it checks the amount and password and sends a withdraw request. Both requests
 * go through request(...) with this activity as the callback, so onResult tells them apart by the
 * reply's transType field. The amount is typed as a decimal with commas as grouping; the commas
 * are stripped before parsing and the value is scaled by exchRate into the whole number the server
 * receives. The password is sent only as its MD5 hash.
 */
package com.beldemex.general.terminal.activity;

import android.content.Intent;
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
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.Tools;
import com.beldemex.general.terminal.common.EditTextTools;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.net.Crypto;
import com.beldemex.general.terminal.net.RequestCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WithdrawActivity extends BaseActivity implements RequestCallback,View.OnClickListener,View.OnFocusChangeListener{

	private EditText withdrawAmt,password;
	private TextView balance;
	private Button ok;
	private ImageView numberIcon;
	private TextView numberView;
	private LinearLayout ll;
	private boolean isChanged = false;
	/**
	 * Amount in server units. checkEnterInfo sets it and sendRequest reads it, so it must be
	 * recomputed before each send.
	 */
	private long withdrawAmtInt = 0;
	private String passwordStr = "",withdrawAmtStr = "",remark = "";

	private String withDrawStr ;
	private Map<String,Integer> withdraw_type_map;
	private List<String> withdraw_array ;
	private String detailNumber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw);
		setTitleText(getResources().getString(R.string.menuTW));
		initView();
		// The balance query goes out before the type table below is filled; its reply arrives
		// later in onResult.
		sendQueryAmt();
		String[] withdraw = new String[]{getStringFromResources(R.string.transaction_type_phone), "wing",
				"emoney", getStringFromResources(R.string.transaction_other)};
		withdraw_type_map = new HashMap<String, Integer>();
		withdraw_array = new LinkedList<String>();
		// Builds the label-to-code table. The phone label maps to 1, "wing" to 2 and "emoney" to
		// 3. The last entry, the "other" label, maps to 9 rather than 4.
		for(int i = 0;i<withdraw.length;i++){
			if(i == (withdraw.length -1)){
				withdraw_type_map.put(withdraw[i],9);
			}else{
				withdraw_type_map.put(withdraw[i],(i+1));
			}
			withdraw_array.add(withdraw[i]);
		}
	}
	private void initView() {
		withdrawAmt = (EditText)findViewById(R.id.withdrawAmt);
		password = (EditText)findViewById(R.id.password);
		balance = (TextView)findViewById(R.id.balance);
		ll = (LinearLayout)findViewById(R.id.ll);
		ok = (Button)findViewById(R.id.ok);
		ok.setOnClickListener(this);
		ll.setOnClickListener(this);


		InputFilter filters = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int arg1, int arg2,
					Spanned dest, int arg4, int arg5) {
				if("".equals(source.toString())) {
					return null;
				}
				String text = dest.toString().replace(",", "");
				if (!text.equals("") && text.length() > 2 && !text.equals(".")) {
					String tv = (dest.toString() + source).replace(",", "");
					if (tv.length() > 15) {
						tv = tv.substring(0, 15);
						tv = Tools.showTheTypeOfMoney(Long.parseLong(tv));
						withdrawAmt.setText("");
						withdrawAmt.setText(tv);
						withdrawAmt.setSelection(tv.length());
						return null;
					}
					tv = Tools.showTheTypeOfMoney(Long.parseLong(tv));
					withdrawAmt.setText("");
					withdrawAmt.setText(tv);
					withdrawAmt.setSelection(tv.length());
					return tv;
				}
				return null;
			}
		};
		EditTextTools etTools = new EditTextTools(withdrawAmt, 10,2);


		TextWatcher textWatcher = new TextWatcher() {
		/**
		 * 编辑框内容改变之前会执行这个方法
		 *
		 * @param s
		 * @param start
		 * @param before
		 * @param count
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int before, int count) {
			if (isChanged) {
				return;
			}
			String temp = s.toString();
			temp = temp.replace(",", "");
		}

		/**
		 * 编辑框内容改变的时候会执行这个方法
		 *
		 * @param s
		 * @param start
		 * @param before
		 * @param count
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (isChanged) {
				return;
			}
			String temp = s.toString();
			temp = temp.replace(",", "");
			if (!isRightInput(temp)) {// 判断整个字符串是否满足规则
				// 不满足规则，将状态改为true，因为在删除的时候还会有监听器监听着
				isChanged = true;
				// 截取出来不满足的字符
				temp = deleteStr(start, (start + count - 1), temp);
				withdrawAmt.setText(temp);
				withdrawAmt.setSelection(start);
				isChanged = false;
			} else {
				withdrawAmt.setSelection(start + count);
			}
			String res = Tools.showTheTypeOfMoney(Double.parseDouble(supDeci(temp)));
			isChanged = true;
			withdrawAmt.setText(res);
			isChanged = false;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (isChanged) {
				return;
			}
		}
	};

		withdrawAmt.setOnFocusChangeListener(this);
	}

	/*
	 * 删除下标[start,end]中的字符，然后与后面的字符串拼接
	 */
	private String deleteStr(int start,int end,String str){
		// Removes the inclusive range [start, end] and joins what is left. For example,
		// deleteStr(1, 2, "a12b") keeps "a" and appends "b", giving "ab". When end is the last
		// index the appended tail is empty.
		return str.substring(0, start) + (((end+1) < str.length()?str.substring(end + 1):""));
	}

	private void sendRequest(){
		JSONObject params = new JSONObject();
		params.put("amount", withdrawAmtInt);
		// Only the MD5 hash of the typed password is sent, never the plain text.
		params.put("password", Crypto.getMd5Hash(passwordStr.getBytes()));
		request(Cmd.WITHDRAW, params, this);
	}
	private void sendQueryAmt(){
		JSONObject params = new JSONObject();
		request(Cmd.QUERY_AMT, params, this);
	}

	@Override
	public void onResult(final JSONObject resultObj) {
		// A responseCode of 0 means success; transType then says which request this reply answers.
		if(resultObj.getIntValue("responseCode") == 0){
			resultObj.getJSONArray("tradeList");
			int transType = resultObj.getIntValue("transType");
			if(transType == Cmd.WITHDRAW){
				// Widget updates and navigation are posted with runOnUiThread, so they run on the
				// main thread whichever thread delivers the reply.
				runOnUiThread(new Runnable() {
					public void run() {
						toast(getResources().getString(R.string.withdraw_sucess));
						backActivity(MainListActivity.class);
					}
				});
			}else if(transType == Cmd.QUERY_AMT){
				// The balance is shown after formatting by getRealValue. All three figures are
				// also stored through setLongData under their own keys.
				long accountBalance = resultObj.getLong("accountBalance");
				long marginalCreditLimit = resultObj.getLong("marginalCreditLimit");
				long availableCredit = resultObj.getLong("availableCredit");
				final String value = getRealValue(accountBalance + "");
				runOnUiThread(new Runnable() {
					public void run() {
						balance.setText(value);
					}
				});
				setLongData("availableCredit",availableCredit);
				setLongData("accountBalance",accountBalance);
				setLongData("marginalCreditLimit",marginalCreditLimit);
			}
		}else if(resultObj.getString("responseMsg").length() != 0){
			toast(resultObj.getString("responseMsg"));
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data == null){
			return;
		}
		Bundle bundle = data.getExtras();
		if(bundle != null && bundle.containsKey("selected")){
			bundle.getInt("selected");
		}
	}
	private void changeNumberIcon(int type) {
		if(type != 1){
			numberIcon.setImageResource(R.drawable.icon_card);
			numberView.setText(getStringFromResources(R.string.topup_topupBank));
		}else{
			numberIcon.setImageResource(R.drawable.icon_phone);
			numberView.setText(getStringFromResources(R.string.topup_topupTelephone));
		}
	}

	/**
	 * The checks run in order and stop at the first failure with a toast: empty amount, empty
	 * password, amount too long, then non-positive amount.
	 */
	private boolean checkEnterInfo(){
		withdrawAmtStr = withdrawAmt.getText().toString().replace(",","");
		passwordStr = password.getText().toString();
		if(withdrawAmtStr.length() == 0){
			toast(getResources().getString(R.string.prompt_withdrawEmpty));
			return false;
		}
		if(passwordStr.length() == 0){
			toast(getResources().getString(R.string.prompt_passwordEmpty));
			return false;
		}
		// The length is counted after commas are removed, so dots and digits both count. For
		// example, "1,234,567.89" becomes "1234567.89", which is exactly 10 characters and passes.
		if(withdrawAmtStr.length() > 10){
			toast(getResources().getString(R.string.topup_amountLessThan10));
			return false;
		}
		// The decimal amount is multiplied by exchRate and the cast to long truncates toward zero,
		// so any product below 1 becomes 0 and is rejected by the next check.
		withdrawAmtInt = (long)(Double.parseDouble(withdrawAmtStr) * exchRate);
		if(withdrawAmtInt <= 0){
			toast(getResources().getString(R.string.amountErr));
			return false;
		}
		return true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// Hides the keyboard first; the request is sent only when every check in
			// checkEnterInfo passes.
			if(isSoftShowing()){
				hideSoftKeyBorad();
			}
			if(checkEnterInfo()){
				sendRequest();
			}
			break;
		case R.id.ll:
			// Tapping the ll container makes the password field focusable and moves focus to it.
			password.setFocusable(true);
			password.setFocusableInTouchMode(true);
			password.requestFocus();
			break;
		}
	}

	/**
	 *  \\d 表示 [0-9]
	 * 判断是不是一个合法的整数
	 * @param str
	 * @return
	 */
	private boolean isInteger(String str) {
		// matches() must cover the whole string. So "123" passes, "12a" fails, and the empty
		// string also passes because \d* allows zero digits.
		Pattern pattern = Pattern.compile("\\d*$");
		Matcher isInt = pattern.matcher(str);
		if (isInt.matches()) {
			return true;
		}
		return false;
	}

	/**
	 * 限制输入：两位小数
	 * @param str
	 * @return
	 */
	private boolean isRightInput(String str) {
		// Accepts digits with at most one dot and at most two digits after it. "12", "12.", "12.3"
		// and "12.34" pass, "12.345" fails, and "" and "." also match.
		Pattern pattern = Pattern.compile("\\d*\\.?\\d{0,2}$");
		Matcher isInt = pattern.matcher(str);
		if (isInt.matches()) {
			return true;
		}
		return false;
	}


	/**
	 * 补小数点后的零
	 * @param str
	 * @return
	 */
	private String supDeci(String str) {
		int strLen;
		// Pads a trailing dot so the text parses as two decimals, for example "12." becomes
		// "12.00". Any other text, including empty, is returned unchanged.
		if (str.length() > 0 && str.substring(strLen = str.length() - 1).equals(".")) {
			return str + "00";
		}
		return str;
	}


	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// When the amount field loses focus, its text is stripped of commas, padded by supDeci and
		// reformatted with showTheTypeOfMoney1. Empty text is left untouched, since
		// Double.parseDouble would throw on it.
		if(!hasFocus){
			switch(view.getId()){
				case R.id.withdrawAmt:
					String withdrawAmtStr = supDeci(withdrawAmt.getText().toString().replace(",",""));
					if(withdrawAmtStr.isEmpty() || withdrawAmtStr.length() == 0){

					}else{
						withdrawAmtStr = Tools.showTheTypeOfMoney1(Double.parseDouble(withdrawAmtStr));
						withdrawAmt.setText(withdrawAmtStr);
					}
					break;
				default:
					;
			}
		}
	}
}
