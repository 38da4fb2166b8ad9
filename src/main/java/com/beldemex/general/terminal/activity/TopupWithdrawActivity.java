/*
 * Shows the account balance, with buttons leading to the top-up and withdraw screens and a title
 * link to the record screen. The balance first appears from the stored "accountBalance" value; a
 * background balance query then replaces it. The reply stores available credit, balance and
 * marginal credit limit, and the display is redrawn from the stored balance.
 */
package com.beldemex.general.terminal.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.net.RequestCallback;

public class TopupWithdrawActivity extends BaseActivity implements
		RequestCallback, View.OnClickListener {
	private Button topup, withdraw;
	private TextView balance;
	private String balanceStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topup_withdraw);
		setTitleText(getResources().getString(R.string.topup_withdraw_title));
		initView();
		setTopRight();
		// Sent after initView, so the reply always finds the balance view set.
		requestBackground(Cmd.QUERY_AMT, new JSONObject(), this);
	}

	private void initView() {
		balance = (TextView) (findViewById(R.id.balance));

		topup = (Button) (findViewById(R.id.topup));
		withdraw = (Button) (findViewById(R.id.withdraw));

		topup.setOnClickListener(this);
		withdraw.setOnClickListener(this);
		
		// Shown at once from the value an earlier query saved, or 0 if none was saved.
		balance.setText(getRealValue(getLongData("accountBalance",
				0L) + ""));
	}

	private void setTopRight() {
		TextView textView = new TextView(this);
		// The alpha byte of #00ffffff is zero, so the label's background is fully transparent.
		textView.setBackgroundColor(Color.parseColor("#00ffffff"));
		textView.setText(getResources().getString(R.string.topup_withdraw_record));
		textView.setTextColor(this.getResources().getColor(R.color.record));
		textView.setTextSize(16);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		textView.setPadding(0, 0, 10, 0);
		textView.setLayoutParams(lp);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(layoutParams);
		// The title's right button opens the record list; this text view is the label placed
		// there.
		setRightButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goActivity(TWRecordActivity.class);
			}
		});
		this.setTitleRight(textView);
	}

	@Override
	public void onResult(JSONObject response) {
		int responseCode = response.getIntValue("responseCode");
		if (responseCode == 0) {
			// The three values are stored before the UI update, which reads the balance back from
			// storage and not from the response.
			setLongData("availableCredit", response.getLong("availableCredit"));
			setLongData("accountBalance", response.getLong("accountBalance"));
			setLongData("marginalCreditLimit",
					response.getLong("marginalCreditLimit"));
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					balance.setText(getRealValue(getLongData(
							"accountBalance", 0L) + ""));
				}
			});
		} else {
			// A non-empty responseMsg is shown as a toast, and the cached balance stays on screen.
			if (response.getString("responseMsg").length() != 0) {
				toast(response.getString("responseMsg"));
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()){
		case R.id.topup:
			goActivity(TopupActivity.class);
			break;
		case R.id.withdraw:
			goActivity(WithdrawActivity.class);
			break;
		}
	}
}
