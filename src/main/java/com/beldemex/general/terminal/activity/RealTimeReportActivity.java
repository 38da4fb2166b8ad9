/*
 * Shows the terminal's real-time account report. Opening the screen sends `REAL_TIME_REPORT`
 * through `request`, and a pull-to-refresh gesture sends it through `requestBackground`. Both
 * routes pass this activity as the callback, so every response ends in `onResult`. There, the
 * amounts are parsed, combined into derived totals and written to the text fields on the UI
 * thread.
 */
package com.beldemex.general.terminal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.net.RequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class RealTimeReportActivity extends BaseActivity implements RequestCallback {

	/**
	 * Each view shows one raw amount from the response after it passes through `getRealValue`.
	 */
	private TextView topUp, withdraw, sale, payout, commission, balance,
			creditLimit, availableBalance;
	private View listBottomLine;
	private LinearLayout noDateLayout;
	private PullToRefreshScrollView pullScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_real_time_report);
		// The title resource may contain line breaks, so they are replaced with spaces to keep the
		// title on one line.
		setTitleText(getResources().getString(R.string.menuRealTime).replace("\n", " "));
		initView();
		sendRequest(true);
	}

	private void initView() {
		listBottomLine = findViewById(R.id.listBottomLine);
		noDateLayout = (LinearLayout) findViewById(R.id.noDateLayout);
		balance = (TextView) findViewById(R.id.balance);
		creditLimit = (TextView) findViewById(R.id.creditLimit);
		availableBalance = (TextView) findViewById(R.id.availableBalance);
		topUp = (TextView) findViewById(R.id.topUp);
		withdraw = (TextView) findViewById(R.id.withdraw);
		sale = (TextView) findViewById(R.id.sale);
		payout = (TextView) findViewById(R.id.payout);
		commission = (TextView) findViewById(R.id.commission);
		pullScrollView = (PullToRefreshScrollView) findViewById(R.id.pullView);
		// Each pull gesture sends a new request with `isSingle` false, and `onResult` later ends
		// the refresh indicator.
		pullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				sendRequest(false);
			}
		});
	}

	/**
	 * `isSingle` only chooses between `request` and `requestBackground`. Both send an empty JSON
	 * body for the same command.
	 */
	public void sendRequest(boolean isSingle) {
		JSONObject req = new JSONObject();
		if (isSingle) {
			request(Cmd.REAL_TIME_REPORT, req, this);
		} else {
			requestBackground(Cmd.REAL_TIME_REPORT, req, this);
		}
	}

	@Override
	public void onResult(final JSONObject result) {
		// Only code 0 fills the fields. Any other code ends the refresh indicator and toasts
		// responseMsg, and only if it is non-empty.
		int responseCode = result.getIntValue("responseCode");
		if (responseCode == 0) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Every listed field must be present and numeric. Otherwise `parseLong` throws
					// before any text is set.
					Long balanceStr = Long.parseLong(result.getString("accountBalance")); // 当前余额
					Long creditLimitStr = Long.parseLong(result.getString("marginalCreditLimit")); // 授信额度
					// The sum is taken on raw values before formatting. For example, a balance of
					// 5000 and a credit limit of 2000 give 7000.
					Long availableBalanceStr = balanceStr + creditLimitStr; // 可用余额
					Long saleStr = Long.parseLong(result.getString("sale"));
					Long payoutStr = Long.parseLong(result.getString("payout"));
					// Commission is the sum of both commission fields. For example, 120 from sales
					// plus 30 from payouts gives 150.
					Long commissionStr = Long.parseLong(result.getString("saleCommission")) + Long.parseLong(result.getString("payoutCommission"));// 佣金
					Long topUpStr = Long.parseLong(result.getString("topup")); // Top Up
					Long withdrawStr = Long.parseLong(result.getString("withdraw")); // Withdraw

					// `"" + Long` turns each amount into its decimal string, which is what
					// `getRealValue` receives.
					balance.setText(getRealValue("" + balanceStr));
					creditLimit.setText(getRealValue("" + creditLimitStr));
					availableBalance.setText(getRealValue("" + availableBalanceStr));
					sale.setText(getRealValue("" + saleStr));
					payout.setText(getRealValue("" + payoutStr));
					commission.setText(getRealValue("" + commissionStr));
					topUp.setText(getRealValue("" + topUpStr));
					withdraw.setText(getRealValue("" + withdrawStr));

					// The success path ends the pull-to-refresh indicator here; error responses
					// end it below.
					pullScrollView.onRefreshComplete();

				}
			});
		} else {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					pullScrollView.onRefreshComplete();
				}
			});
			// The toast is called directly from the callback, outside the `runOnUiThread` block
			// above.
			if (result.getString("responseMsg").length() != 0) {
				toast(result.getString("responseMsg"));
			}
		}
	}

}
