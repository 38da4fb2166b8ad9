/*
 * Shows a pull-to-refresh list of real-time teller records loaded with Cmd.TELLRT_REALTIME, and
 * prints the loaded rows from the title-bar button. Each reply sets winNumAry: to the new rows
 * when there are any, and to an empty array otherwise. The print button reads that field directly,
 * without sending a request. Only one kind of request exists, so onResult always fills the list.
 */
package com.beldemex.general.terminal.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.adpter.TellerRealTimeAdapter;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.net.RequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class TellerRealTimeActivity extends  BaseActivity implements RequestCallback, View.OnClickListener {
	private PullToRefreshListView pullList;
	private TellerRealTimeAdapter adapter;
	private PullToRefreshScrollView scrollView;
	private LinearLayout noDateLayout;
	private String lastRecordsIdIndex = "";
	/**
	 * Grows by 30 on each pull from the end and is capped at 500.
	 */
	private int count = 30;
	private int listScrollPosition = 0;
	/**
	 * Rows printed by connectPrinter. It is replaced on every successful reply and emptied when
	 * the reply has no rows.
	 */
	public JSONArray winNumAry = new JSONArray();

	private View listBottomLine;
	
	private void saveListScrollPositon() {
		listScrollPosition = pullList.getRefreshableView().getFirstVisiblePosition();
	}
	private void setListScrollPosition() {
		pullList.getRefreshableView().setSelection(listScrollPosition);
	}

	/**
	 * The request carries only an empty lastRecordIdIndex. isForeground chooses request() or
	 * requestBackground().
	 */
	private void sendTellerRealTimeRequest(boolean isForeground) {
		JSONObject data = new JSONObject();
		data.put("lastRecordIdIndex", "");
		
		if (isForeground)
		{
			request(Cmd.TELLRT_REALTIME, data, this);
		}
		else
		{
			requestBackground(Cmd.TELLRT_REALTIME, data, this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_settlement);
		 setTitleText(getResources().getString(R.string.menuTellerReal).replace("\n", " "));
		 initView();  
		 setAddOutletButton();
		 // The first load goes through request(); pull refreshes use requestBackground().
		 sendTellerRealTimeRequest(true);
		 
	}

	private void initView()
	{
		listBottomLine = findViewById(R.id.listBottomLine);
		noDateLayout = (LinearLayout) this.findViewById(R.id.noDateLayout);
		pullList = (PullToRefreshListView) findViewById(R.id.list);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);

		pullList.setMode(PullToRefreshBase.Mode.BOTH);

		// This overrides the BOTH set just above, so only pulling from the top works until a reply
		// with isEnd 0 arrives.
		pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				sendTellerRealTimeRequest(false);
				listScrollPosition = 0;
			}
		});
		
		pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (pullList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					sendTellerRealTimeRequest(false);
					listScrollPosition = 0;
                } else if (pullList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                	saveListScrollPositon();
                	// Example: 30 becomes 60, then 90, and so on, holding at 500.
                	count += 30;
                	if ( count > 500) {
                		count = 500;
                	}
                	sendTellerRealTimeRequest(false);
                }
			}

		});

	}

	// query printer state
	private void connectPrinter() {
		Date now = new Date();
		GregorianCalendar time = new GregorianCalendar();
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");

		// When no rows are loaded, it shows the noResult toast and does not contact the printer.
		if (winNumAry.size() == 0) {
			toast(getStringFromResources(R.string.noResult));
			return;
		}

		if (!printerControl.isConnectedPrinter()) {
			toast(getStringFromResources(R.string.print_not_ready));
			return;
		}

		printerControl.printTellerSettment(winNumAry, getStringData("agencyCode", ""));

		// For example, 5 rows wait 3000 ms, 13 rows wait 9000 ms, and 16 or more rows keep 6000 ms
		// before the wait dialog is hidden.
		int connectTime = 6000;
		
		if ( winNumAry.size() <= 10) {
			connectTime = 3000;
		} else if ( winNumAry.size() >= 11 && winNumAry.size() <= 15) {
			connectTime = 9000;
		}
		
		showDialog(getStringFromResources(R.string.print),
				getStringFromResources(R.string.wait_moment));

		timeing(new Runnable() {
			@Override
			public void run() {
				hideDialog();
			}

		}, connectTime);
	}
	/**
	 *提取打印所需的
	 */
	private JSONArray printAryIssuesFilter(JSONArray winNumAry, int count) {
		// Returns the input itself when it has count rows or fewer. Otherwise it returns a new
		// array of the first count rows.
		JSONArray printWinNumAry = new JSONArray();
		
		if ( winNumAry.size() <= count) {
			return winNumAry;
		}
		
		for (int i = 0; i < count; i++) {
			printWinNumAry.add(i,winNumAry.getJSONObject(i));
		}
		
		return printWinNumAry;
	}

	/**
	 * Adds a transparent print-icon button to the title bar. Tapping it prints the currently
	 * loaded rows straight away, with no dialog.
	 */
	private void setAddOutletButton() {
		ImageButton button = new ImageButton(this);
		button.setImageResource(R.drawable.icon_print1);
		button.setBackgroundColor(Color.parseColor("#00ffffff"));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		button.setPadding(0, 0, 0, 0);
		button.setLayoutParams(params);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				connectPrinter();
			}

		});

		RelativeLayout.LayoutParams lpBtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		button.setLayoutParams(lpBtn);

		setTitleRight(button);
	}

	/************************************************* RequestTask *************************************************************/

	@Override
	public void onResult(final JSONObject response) {
		// There is no requestType check here, because this screen sends only the real-time
		// request.
		int responseCode = response.getIntValue("responseCode");
		if (responseCode==0) {
			final JSONArray array = response.getJSONArray("dailyList");

			runOnUiThread(new Runnable() {
						@Override
						public void run() {
							JSONArray winNumList = array;
							if (winNumList != null && winNumList.size() != 0) {
								// isEnd 1 turns off pulling from the end, and 0 enables both
								// edges.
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
								adapter = new TellerRealTimeAdapter(TellerRealTimeActivity.this, winNumList);
								pullList.setAdapter(adapter);
								setListScrollPosition();
							} else {
								// Emptying winNumAry makes the print button show noResult instead
								// of printing earlier rows.
								winNumAry = new JSONArray();
								pullList.setVisibility(View.GONE);
								pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								noDateLayout.setVisibility(View.VISIBLE);
								scrollView.setVisibility(View.VISIBLE);
								listBottomLine.setVisibility(View.GONE);
							}
							pullList.onRefreshComplete();
							scrollView.onRefreshComplete();
						}
					});
		}else {
			// The server message is toasted only when it is not empty; the refresh animations are
			// then ended on the UI thread.
			String message = response.getString("responseMsg");
			if (message.length() != 0) {
				toast(response.getString("responseMsg"));
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pullList.onRefreshComplete();
					scrollView.onRefreshComplete();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			
		}
	}

}
