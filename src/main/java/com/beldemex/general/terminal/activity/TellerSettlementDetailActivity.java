/*
 * Shows one teller's settlement detail for a date as a pull-to-refresh list, picking sales, payout
 * or cancel records from the "type" extra. onCreate wires the views, reads code, date and type,
 * then request maps type to a title and command and sends the first query. Later pulls resend the
 * same query in the background. onResult works on the UI thread: it swaps between the list and an
 * empty-state scroll view, builds a new adapter on every non-empty reply and restores the saved
 * scroll row.
 */
package com.beldemex.general.terminal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.adpter.TellerSettlementDetailAdapter;
import com.beldemex.general.terminal.net.RequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * 日结报表明细
 */
public class TellerSettlementDetailActivity extends BaseActivity implements
		RequestCallback {
	private PullToRefreshListView pullList;
	private PullToRefreshScrollView scrollView;
	private TellerSettlementDetailAdapter adapter;
	private View listBottomLine;
	private LinearLayout noDateLayout;
	private String code, date;
	private int type;
	private int cmd;

	private String lastRecordsIdIndex = "";
	/**
	 * Grows by 30 on each pull from the end and is capped at 500, so it runs 30, 60, ... 480, then
	 * stays at 500 for every later pull.
	 */
	private int count = 30;
	/**
	 * First visible row to restore after the next reply: zero after a pull from the top, or the
	 * row seen before a pull from the end.
	 */
	private int listScrollPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teller_detail);
		setTitleText(getResources().getString(R.string.tellerTitle));
		// initView must run before request, because the reply handler touches every view field.
		initView();
		code = getIntent().getStringExtra("code");
		date = getIntent().getStringExtra("date");
		// A missing type reads as -1, which request treats as unknown, so nothing is sent.
		type = getIntent().getIntExtra("type", -1);

		request();
	}

	private void initView() {
		listBottomLine = findViewById(R.id.listBottomLine);
		noDateLayout = (LinearLayout) findViewById(R.id.noDateLayout);
		pullList = (PullToRefreshListView) findViewById(R.id.list);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);

		pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The scroll view holds the empty state and has its own pull-to-refresh, so a reload still
		// works while the list is hidden.
		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						sendRequest(false);
						listScrollPosition = 0;
					}
				});
		pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> listView) {
				if (pullList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					sendRequest(false);
					listScrollPosition = 0;
				} else if (pullList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					// Saved before reloading because onResult installs a fresh adapter, which
					// would otherwise start at the top.
					saveListScrollPositon();

					count += 30;
					if (count > 500) {
						count = 500;
					}
					sendRequest(false);
				}
			}
		});

	}

	private void saveListScrollPositon() {
		listScrollPosition = pullList.getRefreshableView().getFirstVisiblePosition();
	}

	private void setListScrollPosition() {
		pullList.getRefreshableView().setSelection(listScrollPosition);
	}

	private void request() {
		// Types 0, 1 and 2 pick commands 4022, 4023 and 4024 with matching titles; any other
		// value, such as -1, leaves the screen without a query.
		if (type == 0) {
			setTitleText("Sales");
			cmd = 4022;
		} else if (type == 1) {
			setTitleText(getStringFromResources(R.string.menuPayout)
					.replace("\n", " "));
			cmd = 4023;
		} else if (type == 2) {
			setTitleText("Cancel");
			cmd = 4024;
		} else {
			return;
		}

		sendRequest(true);
	}

	private void sendRequest(boolean withLoading) {
		JSONObject params = new JSONObject();
		params.put("tellerCode", code);
		params.put("date", date);
		// Only the first load goes through request; pull refreshes go through requestBackground.
		if (withLoading) {
			request(cmd, params, this);
		} else {
			requestBackground(cmd, params, this);
		}
	}

	@Override
	public void onResult(JSONObject response) {
		if (response.getIntValue("responseCode") == 0) {
			final JSONArray jsonList = response.getJSONArray("details");
			// View changes are posted to the UI thread before any widget is touched.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A null or empty details array shows the empty layout inside the scroll view
					// and resets the list to pull from the start only.
					if (jsonList == null || jsonList.size() == 0) {
						pullList.setVisibility(View.GONE);
						pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						noDateLayout.setVisibility(View.VISIBLE);
						scrollView.setVisibility(View.VISIBLE);
						listBottomLine.setVisibility(View.GONE);
					} else {
						pullList.setVisibility(View.VISIBLE);
						noDateLayout.setVisibility(View.GONE);
						scrollView.setVisibility(View.GONE);
						listBottomLine.setVisibility(View.VISIBLE);
						adapter = new TellerSettlementDetailAdapter(
								TellerSettlementDetailActivity.this, jsonList);
						pullList.setAdapter(adapter);
						setListScrollPosition();

					}
					// Both refresh indicators are stopped on every outcome, since the pull may
					// have started from either view.
					pullList.onRefreshComplete();
					scrollView.onRefreshComplete();
				}
			});
		} else {
			// On failure only the indicators are stopped and the current list is left as it was; a
			// non-empty responseMsg is shown as a toast.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pullList.onRefreshComplete();
					scrollView.onRefreshComplete();
				}
			});
			if (response.getString("responseMsg").length() != 0) {
				toast(response.getString("responseMsg"));
			}
		}
	}

}
