/*
 * Shows a pull-to-refresh list of teller report records loaded with Cmd.TELLER_REPORT, and prints
 * a chosen number of days from the title-bar print button. The list load and the print load send
 * the same command and share onResult. The requestType field is set just before each send and read
 * when the reply arrives: 0 fills the list, 1 goes to the printer. If a second request is sent
 * before the first is answered, the first reply is handled by the second request's branch. When a
 * load returns no rows, a pullable scroll view with the no-data layout replaces the list.
 */
package com.beldemex.general.terminal.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.adpter.TellerSettlementAdapter;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.net.RequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class TellerActivity extends  BaseActivity implements RequestCallback, View.OnClickListener, AdapterView.OnItemClickListener {
	private PullToRefreshListView pullList;
	private TellerSettlementAdapter adapter;
	private PullToRefreshScrollView scrollView;
	private LinearLayout noDateLayout;
	private String lastRecordsIdIndex = "";
	/**
	 * Number of rows asked for by list loads. It starts at 7, grows by 7 on each pull from the end
	 * and is capped at 500. A pull from the top does not reset it.
	 */
	private int count = 7;
	/**
	 * First visible row. It is saved before a load-more pull and restored after the new adapter is
	 * set, so the list keeps its place; a top refresh resets it to 0.
	 */
	private int listScrollPosition = 0;
	/**
	 * Holds the rows of the last non-empty list load.
	 */
	public JSONArray winNumAry = new JSONArray();

	/** 0:列表刷新   1:手机打印 */
	public int requestType = 0;
	/**
	 * Days chosen in the print dialog (1, 2, 3 or 7). It is sent as recordCount in the print
	 * request.
	 */
	private int mode = 1;
	private View listBottomLine;
	
	/**
	 * Reads the first visible position of the inner ListView, which onResult restores later.
	 */
	private void saveListScrollPositon() {
		listScrollPosition = pullList.getRefreshableView().getFirstVisiblePosition();
	}
	/**
	 * Called in onResult only after the new adapter has been set on the list.
	 */
	private void setListScrollPosition() {
		pullList.getRefreshableView().setSelection(listScrollPosition);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_settlement);
		 // The title resource may contain a line break, which is turned into a space here.
		 setTitleText(getResources().getString(R.string.menuTeller).replace("\n", " "));
		 initView();  
		 setAddOutletButton();
		 // The first load goes through request(); every pull refresh uses requestBackground()
		 // instead.
		 sendTellerRequest(true);
		
	}

	private void initView()
	{
		listBottomLine = findViewById(R.id.listBottomLine);
		noDateLayout = (LinearLayout) this.findViewById(R.id.noDateLayout);
		pullList = (PullToRefreshListView) findViewById(R.id.list);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);

		// BOTH allows pulls from either edge until a reply's isEnd value narrows the mode in
		// onResult.
		pullList.setMode(PullToRefreshBase.Mode.BOTH);
		pullList.setOnItemClickListener(this);
		
		// The scroll view is visible only while the list is empty, so pulling it is the way to
		// retry a load.
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				sendTellerRequest(false);
				listScrollPosition = 0;
			}
		});
		
		pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// getCurrentMode tells which edge was pulled: the top reloads, the bottom asks for
				// more rows.
				if (pullList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					sendTellerRequest(false);
					listScrollPosition = 0;
                } else if (pullList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                	saveListScrollPositon();
                	// Example: two pulls from the end give 7 + 7 + 7 = 21 rows. Once the total
                	// would pass 500, it stays at 500.
                	count += 7;
                	if ( count > 500) {
                		count = 500;
                	}
                	// The whole list is fetched again with the larger count. lastRecordIdIndex is
                	// always empty, so no page offset is sent.
                	sendTellerRequest(false); 
                }
			}

		});

	}

	/**
	 * Puts a print-icon button in the title bar. Tapping it opens the day-selection dialog instead
	 * of printing at once.
	 */
	private void setAddOutletButton() {
		ImageButton button = new ImageButton(this);
		button.setImageResource(R.drawable.icon_print1);
		// An alpha of 00 makes the button background fully transparent, so only the icon shows.
		button.setBackgroundColor(Color.parseColor("#00ffffff"));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		button.setPadding(0, 0, 0, 0);
		button.setLayoutParams(params);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSetConf();
			}

		});

		RelativeLayout.LayoutParams lpBtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// These params replace the ones set above; both use WRAP_CONTENT.
		button.setLayoutParams(lpBtn);

		setTitleRight(button);
	}

	// query printer state
	private void connectPrinter(JSONArray winNumAry) {
		Date now = new Date();
		GregorianCalendar time = new GregorianCalendar();
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");

		// Stops with a toast when the print reply has no rows or no printer is connected. Nothing
		// is printed in either case.
		if (winNumAry.size() == 0) {
			toast(getStringFromResources(R.string.print_win_number_noNum));
			return;
		}

		if (!printerControl.isConnectedPrinter()) {
			toast(getStringFromResources(R.string.print_not_ready));
			return;
		}

		// Sends the rows and the stored agencyCode (an empty string if none is stored) to the
		// printer control.
		printerControl.printTellerSettment(winNumAry, getStringData("agencyCode", ""));

		// The wait depends on the row count. For example, 8 rows wait 3000 ms, 12 rows wait 9000
		// ms, and 20 rows keep the 6000 ms default.
		int connectTime = 6000;
		
		if ( winNumAry.size() <= 10) {
			connectTime = 3000;
		} else if ( winNumAry.size() >= 11 && winNumAry.size() <= 15) {
			connectTime = 9000;
		}
		
		showDialog(getStringFromResources(R.string.print),
				getStringFromResources(R.string.wait_moment));

		// The wait dialog is hidden after connectTime elapses, not when the printer reports
		// completion.
		timeing(new Runnable() {
			@Override
			public void run() {
				hideDialog();
			}

		}, connectTime);
	}

	/**
	 * Returns the input array itself when it has count rows or fewer. Otherwise it returns a new
	 * array of the first count rows; for example, 10 rows with count 7 give rows 0–6.
	 */
	private JSONArray printAryIssuesFilter(JSONArray winNumAry, int count) {
		JSONArray printWinNumAry = new JSONArray();
		
		if ( winNumAry.size() <= count) {
			return winNumAry;
		}
		
		for (int i = 0; i < count; i++) {
			printWinNumAry.add(i,winNumAry.getJSONObject(i));
		}
		
		return printWinNumAry;
	}

	/************************************************** RequestTask *************************************************************/
	
	private void sendTellerRequest(boolean isForeground) {
		// Set before sending so that onResult routes this reply to the list branch.
		requestType = 0;
		JSONObject data = new JSONObject();
		// With an empty lastRecordIdIndex, each load starts from the first record, and recordCount
		// sets how many rows come back.
		data.put("lastRecordIdIndex", "");
		data.put("recordCount", count);
		if (isForeground)
		{
			request(Cmd.TELLER_REPORT, data, this);
		}
		else
		{
			requestBackground(Cmd.TELLER_REPORT, data, this);
		}
	}

	public void sendTellerPrintRequest(boolean isForeground) {
		// Marks the reply as a print load, so onResult passes it to connectPrinter instead of the
		// list.
		requestType = 1;
		JSONObject data = new JSONObject();
		data.put("lastRecordIdIndex", "");
		// Here recordCount carries the chosen number of days (mode), not the list's row count.
		data.put("recordCount", mode);
		if (isForeground)
		{
			request(Cmd.TELLER_REPORT, data, this);
		}
		else
		{
			requestBackground(Cmd.TELLER_REPORT, data, this);
		}
	}
	
	@Override
	public void onResult(final JSONObject response) {
		final int responseCode = response.getIntValue("responseCode");
		// requestType is read when the reply arrives, not when the request was sent.
		if (requestType == 0) {
			if (responseCode == 0) {
				final JSONArray array = response.getJSONArray("dailyList");
				// The list and visibility changes are posted with runOnUiThread so that views are
				// only touched on the UI thread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						JSONArray winNumList = array;
						if (winNumList != null && winNumList.size() != 0) {
							// isEnd 1 turns off pulling from the end, and 0 turns it back on. Any
							// other value leaves the mode unchanged.
							int isEnd = response.getInteger("isEnd");
							if (isEnd == 1) {
								pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else if(isEnd == 0){
								pullList.setMode(PullToRefreshBase.Mode.BOTH);
							}
							winNumAry = winNumList;
							pullList.setVisibility(View.VISIBLE);
							noDateLayout.setVisibility(View.GONE);
							scrollView.setVisibility(View.GONE);
							listBottomLine.setVisibility(View.VISIBLE);
							// A new adapter over the whole returned list replaces the old one on
							// every load.
							adapter = new TellerSettlementAdapter(TellerActivity.this, winNumList);
							pullList.setAdapter(adapter);
							setListScrollPosition();
						} else {
							// A missing or empty dailyList hides the list and shows the no-data
							// layout and the pullable scroll view.
							pullList.setVisibility(View.GONE);
							pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							noDateLayout.setVisibility(View.VISIBLE);
							scrollView.setVisibility(View.VISIBLE);
							listBottomLine.setVisibility(View.GONE);
						}
						// Both refresh indicators are stopped, whichever view was pulled.
						pullList.onRefreshComplete();
						scrollView.onRefreshComplete();
					}
				});
			} else {
				// Even when the load fails, the refresh animations are ended so the views do not
				// stay in the refreshing state.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pullList.onRefreshComplete();
						scrollView.onRefreshComplete();
					}
				});
				String message = response.getString("responseMsg");
				// The server message is toasted only when it is not empty.
				if (message.length() != 0) {
					toast(response.getString("responseMsg"));
				}
			}
		} else if (requestType == 1) {
			if (responseCode == 0) {
				JSONArray array = response.getJSONArray("dailyList");
				// A missing dailyList becomes an empty array, so connectPrinter shows its
				// no-number toast.
				connectPrinter(array != null ? array : new JSONArray());
			} else {
				String message = response.getString("responseMsg");
				if (message.length() != 0) {
					toast(response.getString("responseMsg"));
				}
			}
		}
		
	}
	
	
	/** 选择打印天数 */
	public void showSetConf(){
		// Builds the day-selection dialog. Each row sets mode, and OK sends a print request with
		// that value.
		final RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_settlement_check_days, null);

		final RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_settlement_check_days, null);
		Button ok = (Button) view.findViewById(R.id.dialog_ok);
		Button cancel = (Button) view.findViewById(R.id.dialog_cancel);
		// Resets mode to 1 each time the dialog opens, so the previous choice is not kept.
		mode = 1;
		final ImageView cb1 = (ImageView)view.findViewById(R.id.ck1);
		final ImageView cb2 = (ImageView)view.findViewById(R.id.ck2);
		final ImageView cb3 = (ImageView)view.findViewById(R.id.ck3);
		final ImageView cb4 = (ImageView)view.findViewById(R.id.ck4);
		
		final TextView tv1 = (TextView)view.findViewById(R.id.name1);
		final TextView tv2 = (TextView)view.findViewById(R.id.name2);
		final TextView tv3 = (TextView)view.findViewById(R.id.name3);
		final TextView tv4 = (TextView)view.findViewById(R.id.name4);
		tv1.setText(getStringFromResources(R.string.print1day));
		tv2.setText(getStringFromResources(R.string.print2day));
		tv3.setText(getStringFromResources(R.string.print3day));
		tv4.setText(getStringFromResources(R.string.print7day));
		
		// The variables do not follow the ids. By their handlers, day1 picks 1 day, day3 picks 2,
		// day4 (id day7) picks 3, and day7 (id day8) picks 7.
		final LinearLayout day1 = (LinearLayout)view.findViewById(R.id.day1);
		final LinearLayout day3 = (LinearLayout)view.findViewById(R.id.day3);
		final LinearLayout day4 = (LinearLayout)view.findViewById(R.id.day7);
		final LinearLayout day7 = (LinearLayout)view.findViewById(R.id.day8);

		// Each row handler colours its own label orange and its radio image active, resets the
		// other three, and then sets mode.
		day1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv1.setTextColor(getResources().getColor(R.color.theme_colorOrange));
				tv2.setTextColor(getResources().getColor(R.color.theme_lightBlack));
				tv3.setTextColor(getResources().getColor(R.color.theme_lightBlack));
				tv4.setTextColor(getResources().getColor(R.color.theme_lightBlack));

				cb1.setBackgroundResource(R.drawable.radio_active);
				cb2.setBackgroundResource(R.drawable.radio_normal);
				cb3.setBackgroundResource(R.drawable.radio_normal);
				cb4.setBackgroundResource(R.drawable.radio_normal);
				mode = 1;
			}
		});

		day3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv2.setTextColor(getResources().getColor(R.color.theme_colorOrange));
				tv1.setTextColor(getResources().getColor(R.color.theme_lightBlack));
				tv3.setTextColor(getResources().getColor(R.color.theme_lightBlack));
				tv4.setTextColor(getResources().getColor(R.color.theme_lightBlack));

				cb2.setBackgroundResource(R.drawable.radio_active);
				cb1.setBackgroundResource(R.drawable.radio_normal);
				cb3.setBackgroundResource(R.drawable.radio_normal);
				cb4.setBackgroundResource(R.drawable.radio_normal);
				mode = 2;
			}
		});
		
		day4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv3.setTextColor(getResources().getColor(R.color.theme_colorOrange));
				tv2.setTextColor(getResources().getColor(R.color.theme_lightBlack));
				tv1.setTextColor(getResources().getColor(R.color.theme_lightBlack));
				tv4.setTextColor(getResources().getColor(R.color.theme_lightBlack));

				cb3.setBackgroundResource(R.drawable.radio_active);
				cb2.setBackgroundResource(R.drawable.radio_normal);
				cb1.setBackgroundResource(R.drawable.radio_normal);
				cb4.setBackgroundResource(R.drawable.radio_normal);
				mode = 3;
			}
		});
		
		day7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 tv4.setTextColor(getResources().getColor(R.color.theme_colorOrange));
				tv2.setTextColor(getResources().getColor(R.color.theme_lightBlack));
				tv1.setTextColor(getResources().getColor(R.color.theme_lightBlack));
				tv3.setTextColor(getResources().getColor(R.color.theme_lightBlack));

				cb4.setBackgroundResource(R.drawable.radio_active);
				cb2.setBackgroundResource(R.drawable.radio_normal);
				cb1.setBackgroundResource(R.drawable.radio_normal);
				cb3.setBackgroundResource(R.drawable.radio_normal);
				mode = 7;
			}
		});

		// 获取父类View,如果存在父View,必须把子View清除。否则在设置setContentView的时候会异常
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).create();
		dialog.setCancelable(false);// 禁止点击外面消失
		dialog.setView(layout);
		dialog.show();

		// Replaces the window content with the inflated view whose rows and buttons carry the
		// listeners set here.
		dialog.getWindow().setContentView(view);
		// 确定的监听器实现
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the print load in the foreground. The reply reaches connectPrinter through
				// onResult's requestType 1 branch.
				sendTellerPrintRequest(true);
				dialog.dismiss();
			}
		});

		// 取消的监听器实现
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			
		}
	}

}
