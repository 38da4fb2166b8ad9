/*
 * Shows the latest draw result of each game in a pull-to-refresh list, and prints the shown
 * results that have a draw code. onCreate builds the list and a print button in the title bar,
 * then sends the latest-issue request. onResult handles that request and two other transaction
 * types, and stores the kept rows in winNumAry. connectPrinter later reads winNumAry. Tapping a
 * row opens SingleGameWinNumActivity with that game's name and code, and list changes are posted
 * with runOnUiThread.
 */
package com.beldemex.general.terminal.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.UpDataGradePlan.util.MyActivityManager;
import com.beldemex.general.terminal.adpter.WinNumberAdapter;
import com.beldemex.general.terminal.common.AutoInstall;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.net.RequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 *
 * 最新开奖结果
 */
public class LastIssueWinNumberActivity extends BaseActivity implements
		RequestCallback, OnItemClickListener {
	/**
	 * Set by popDownloadFinish to whatever activity MyActivityManager reports as current; the
	 * install click listener reads it from here.
	 */
	BaseActivity activity;
	/**
	 * Rebuilt on every non-empty latest-issue result and null before the first one, so onItemClick
	 * checks it before reading a game name and code.
	 */
	private WinNumberAdapter adapter;
	private JSONArray ary;
	private LinearLayout noDateLayout;
	private View listBottomLine;
	private PullToRefreshListView pullList;
	private String checkedGame = "";
	private String checkedCode = "";
	/**
	 * One Bundle is reused for every tap; its "game" and "gameCode" keys are overwritten each
	 * time.
	 */
	private Bundle bundle = new Bundle();
	/**
	 * Holds the first visible row, saved before a pull-from-end refresh and restored after the
	 * adapter is replaced, so the list does not jump to the top.
	 */
	private int listScrollPosition = 0;
	private String minDate = "";
	/**
	 * Grows by 30 on each pull from the end and is clamped at 500, e.g. 480 becomes 510 and is
	 * then cut to 500.
	 */
	private int count = 30;
	private int isEnd = 0;
	/**
	 * Holds the array from whichever of the three request types answered with success most
	 * recently. It starts empty, so printing before any result only shows the no-number toast.
	 */
	private JSONArray winNumAry = new JSONArray();
	/**
	 * Cleared by the first non-empty latest-issue result.
	 */
	private boolean isFirstRequest = true;

	private String text = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before sendRequest, because onResult reads pullList, noDateLayout and
		// listBottomLine.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_win_number);
		setTitleText(getResources().getString(R.string.menuDrawResult));
		initView();
		setAddOutletButton();
		sendRequest(true);
	}

	private void saveListScrollPositon() {
		// Reads the inner ListView, since the pull-to-refresh wrapper only holds it.
		listScrollPosition = pullList.getRefreshableView().getFirstVisiblePosition();
	}

	private void setListScrollPosition() {
		pullList.getRefreshableView().setSelection(listScrollPosition);
	}

	private void initView() {
		listBottomLine = findViewById(R.id.listBottomLine);
		noDateLayout = (LinearLayout) findViewById(R.id.noDateLayout);
		pullList = (PullToRefreshListView) findViewById(R.id.list);
		// The refresh listener below branches on the current mode: a pull from the top reloads
		// without the dialog, and a pull from the end first saves the scroll position and widens
		// count.
		pullList.setMode(Mode.PULL_FROM_START);
		pullList.setOnItemClickListener(this);
		pullList
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						if (pullList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
							sendRequest(false);
						} else if (pullList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
							saveListScrollPositon();
							count = count + 30;
							if (count > 500) {
								count = 500;
							}
							sendRequest(false);
						}

					}

				});
	}

	// 10天内的最后一期开奖结果
	private void sendAllDateGame(boolean showDialog) {
		JSONObject reqObj = new JSONObject();
		Date date = new Date();
		GregorianCalendar calendar = new GregorianCalendar();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// endDate comes from a fresh calendar set to now. The same calendar is then reset and
		// moved back ten days, so on the 15th of a month startDate is the 5th.
		reqObj.put("endDate", df.format(calendar.getTime()));
		calendar.setTime(date);
		calendar.add(GregorianCalendar.DATE, -10);
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		reqObj.put("startDate", df.format(calendar.getTime()));
		// An empty game asks for every game; the flag only chooses between request and
		// requestBackground.
		reqObj.put("game", "");
		if (showDialog) {
			request(Cmd.DATE_GAME, reqObj, this);
		} else {
			requestBackground(Cmd.DATE_GAME, reqObj, this);
		}
	}

	// 单个游戏的(5条)开奖结果
	private void sendSingleRequest(boolean showDialog) {
		JSONObject reqObj = new JSONObject();
		// Asks for five records with no last-record index, so the query starts from the newest
		// record.
		reqObj.put("recordCount", 5);
		reqObj.put("game", "");
		reqObj.put("lastRecordsIdIndex", null);

		if (showDialog) {
			request(Cmd.SINGLE_GAME_WIN_NUMBER, reqObj, this);
		} else {
			requestBackground(Cmd.SINGLE_GAME_WIN_NUMBER, reqObj, this);
		}

	}

	// 最新开奖结果
	private void sendRequest(boolean showDialog) {
		// Sent with an empty body. onCreate passes true and pull refreshes pass false.
		JSONObject reqObj = new JSONObject();
		if (showDialog) {
			request(Cmd.LAST_ISSUE_WIN_NUMBER, reqObj, this);
		} else {
			requestBackground(Cmd.LAST_ISSUE_WIN_NUMBER, reqObj, this);
		}

	}

	// 过滤快乐三
	private JSONArray deleteHappy3(JSONArray ary) {
		// Removes matches in place and steps i back, so the row that moves into slot i is also
		// checked; for codes [11, 11, 5] both leading rows go. The array passed in is changed and
		// returned.
		for (int i = 0; i < ary.size(); i++) {
			JSONObject obj = ary.getJSONObject(i);
			if (obj.getString("gameCode").equals("11")) {
				ary.remove(i);
				i--;
			}
		}
		return ary;
	}

	// 过滤33选6
	private JSONArray delete33x6(JSONArray ary) {
		// Same in-place scan as deleteHappy3, with i stepped back after each removal so
		// neighbouring matches are not skipped.
		for (int i = 0; i < ary.size(); i++) {
			JSONObject obj = ary.getJSONObject(i);
			if (obj.getString("gameCode").equals("22")) {
				ary.remove(i);
				i--;
			}
		}
		return ary;
	}

	@Override
	public void onResult(JSONObject jsonObject) {
		final int responseCode = jsonObject.getIntValue("responseCode");
		int transType = jsonObject.getIntValue("transType");

		if (transType == Cmd.LAST_ISSUE_WIN_NUMBER) {
			if (responseCode == 0) {
				final JSONArray jsonArray = jsonObject.getJSONArray("issueList");

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null or empty list hides the list and shows the no-data layout. The
						// refresh is still completed so the pull indicator stops.
						if (jsonArray == null || jsonArray.size() == 0) {
							
							pullList.setVisibility(View.GONE);
							pullList.setMode(Mode.PULL_FROM_START);

							noDateLayout.setVisibility(View.VISIBLE);
							listBottomLine.setVisibility(View.GONE);
							pullList.onRefreshComplete();
							
						} else {
							winNumAry = new JSONArray();
							pullList.setVisibility(View.VISIBLE);
							noDateLayout.setVisibility(View.GONE);
							listBottomLine.setVisibility(View.VISIBLE);

							// temAry and jsonArray are the same object, so both filters below
							// remove rows from the response array itself.
							JSONArray temAry = jsonArray;
							// 把33选6的删除
							temAry = delete33x6(temAry);
							// 把快乐三的删除
							temAry = deleteHappy3(temAry);
							winNumAry = temAry;
							adapter = new WinNumberAdapter(
									LastIssueWinNumberActivity.this, temAry);
							pullList.setAdapter(adapter);
							// Restored after setAdapter, because a new adapter puts the list back
							// at its first row.
							setListScrollPosition();
							pullList.onRefreshComplete();
							if (isFirstRequest) {
								isFirstRequest = false;
							}
						}
					}
				});
			} else {
				String errorMsg = jsonObject.getString("responseMsg");
				// The toast appears only when the message has text; the refresh is completed
				// either way so the indicator stops.
				if (errorMsg.length() != 0) {
					toast(jsonObject.getString("responseMsg"));
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pullList.onRefreshComplete();
					}
				});
			}
		} else if (transType == Cmd.DATE_GAME) {// 十天内最后一期
			if (responseCode == 0) {
				// This result drops only one game code and leaves the list alone; it just replaces
				// the rows used for printing.
				JSONArray tempAry = jsonObject.getJSONArray("issueList");
				tempAry = deleteHappy3(tempAry);
				winNumAry = tempAry;
			} else {
				String errorMsg = jsonObject.getString("responseMsg");
				if (errorMsg.length() != 0) {
					toast(jsonObject.getString("responseMsg"));
				}
			}
		} else if (transType == Cmd.SINGLE_GAME_WIN_NUMBER) {// 单个游戏5条
			if (responseCode == 0) {
				// Stored unfiltered, replacing whatever rows were there.
				JSONArray tempAry = jsonObject.getJSONArray("issueList");
				winNumAry = tempAry;
			} else {
				String errorMsg = jsonObject.getString("responseMsg");
				if (errorMsg.length() != 0) {
					toast(jsonObject.getString("responseMsg"));
				}
			}
		}
	}
	
	/**
	 * Puts winNumAry rows into buckets by matching gameCode against entries 0 to 3 of gameCodeAry.
	 * From each bucket it appends the first dayCount rows, in bucket order. For example, dayCount
	 * 3 with buckets of 5, 1, 0 and 2 rows gives 3+1+0+2 = 6 rows.
	 */
	private JSONArray getPrintAry(int dayCount){
		String[] gameCodeAry = new String[]{"12","23","24","31","34"};
		JSONArray temp = new JSONArray();
		int length = winNumAry.size();
		JSONArray[] ary = {new JSONArray(),new JSONArray(),new JSONArray(),new JSONArray(),new JSONArray()};
		for(int i = 0;i<length;i++){
			JSONObject obj = new JSONObject();
			obj = winNumAry.getJSONObject(i);
			String gameCode = obj.getString("gameCode");
			for(int j = 0;j<4;j++){
				if(gameCode.equals(gameCodeAry[j])){
					ary[j].add(obj);
				}
			}
		}
		for(int t = 0;t<4;t++){
			int myLength = 0;
			if(ary[t].size()<dayCount){
				myLength = ary[t].size();
			}else{
				myLength = dayCount;
			}
			for(int k = 0;k<myLength;k++){
				temp.add(ary[t].getJSONObject(k));
			}
		}
		return temp;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions count the pull-to-refresh header row before the first game.
		position -= ((ListView) parent).getHeaderViewsCount();
		// If no adapter exists yet, the bundle keeps the previous name and code, which are empty
		// strings at first.
		if (adapter != null) {
			checkedGame = adapter.getGameName(position);
			checkedCode = adapter.getGameCode(position);
		}
		bundle.putString("game", checkedGame);
		bundle.putString("gameCode", checkedCode);
		goActivity(SingleGameWinNumActivity.class, bundle);
	}

	/**
	 * With more than four rows, the list is sized to four times the measured height of row 0, plus
	 * one divider per row. For example, 80 px rows, 1 px dividers and 10 rows give 330 px. With
	 * four or fewer rows the height is left alone and only the scrollbar is enabled.
	 */
	public void setListViewHeightBasedOnChildren() {
		ListView listView = pullList.getRefreshableView();

		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		if (listAdapter.getCount()>4) {
			View listItem = listAdapter.getView(0, null, listView);
			// A zero-size AbsListView LayoutParams keeps the standalone measure(0, 0) from failing
			// on missing params.
			listItem.setLayoutParams(new AbsListView.LayoutParams(0, 0));
			listItem.measure(0, 0);
			totalHeight = listItem.getMeasuredHeight()*4;
			
			
			
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()));
			listView.setLayoutParams(params);
		}else{
			listView.setVerticalScrollBarEnabled(true);
		}
	
	}

	// 过滤符合打印的开了结果
	private JSONArray printAryFilter(JSONArray ary, int dayCount) {
		// dayCount must be at least 1, or writing timeStr[0] throws
		// ArrayIndexOutOfBoundsException.
		JSONArray temAry = new JSONArray();
		Date date = new Date();
		GregorianCalendar calendar = new GregorianCalendar();
		SimpleDateFormat df = new SimpleDateFormat("MM-dd");
		String[] timeStr = new String[dayCount];
		timeStr[0] = df.format(calendar.getTime());
		if (dayCount > 1) {
			// Fills timeStr with "MM-dd" for today and each earlier day; dayCount 3 gives today,
			// yesterday and the day before.
			for (int i = 0; i < dayCount - 1; i++) {
				calendar.setTime(date);
				calendar.add(GregorianCalendar.DATE, -(i + 1));
				calendar.set(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
				timeStr[i + 1] = df.format(calendar.getTime());
			}
		}

		for (int i = 0; i < ary.size(); i++) {
			JSONObject obj = ary.getJSONObject(i);
			String gameDateString = obj.getString("drawTime");
			// 截取月份天数
			String myGameDate = gameDateString.substring(0, 5);
			for (int j = 0; j < dayCount; j++) {
				if (myGameDate.equals(timeStr[j])) {
					temAry.add(obj);
					break;
				}
			}
		}
		return temAry;
	}

	private void setAddOutletButton() {
		ImageButton addButton = new ImageButton(this);
		addButton.setImageResource(R.drawable.icon_print1);
		// A fully transparent background leaves only the icon visible.
		addButton.setBackgroundColor(Color.parseColor("#00ffffff"));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addButton.setPadding(0, 0, 0, 0);
		addButton.setLayoutParams(params);
		// The button prints at once with no day choice.
		addButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				connectPrinter();
			}
		});

		addButton.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setTitleRight(addButton);
	}

	public void popDownloadFinish() {
		MyActivityManager manager = MyActivityManager.getInstance();
		activity = (BaseActivity) manager.getCurrentActivity();

		// Shown on the activity MyActivityManager reports as current, not necessarily this one.
		// The install handler calls popDownloadFinish again, so the prompt comes back after each
		// install tap.
		activity.showDialog(activity.getStringFromResources(R.string.prompt),
				activity.getStringFromResources(R.string.down_finish),
				activity.getStringFromResources(R.string.install),
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						AutoInstall.install(activity);
						popDownloadFinish();
					}
				});

	}
	
	/**
	 * Day choice from the two dialogs: 1, 3, 5 or 7. Each dialog resets it to 1 when it opens.
	 */
	int mode = 1;

	/**
	 * Inflates the day-choice layout and passes it to BaseActivity.showDialog. The first row sets
	 * mode 1 and the second sets mode 5. Confirm calls connectPrinter, and cancel runs an empty
	 * listener.
	 */
	private void showTimeDialog(){
		mode = 1;
		View dialogView = LayoutInflater.from(LastIssueWinNumberActivity.this).inflate(R.layout.print_win_number,null);
		final ImageView cb1 = (ImageView)dialogView.findViewById(R.id.ck1);
		final ImageView cb2 = (ImageView)dialogView.findViewById(R.id.ck2);
		final ImageView cb3 = (ImageView)dialogView.findViewById(R.id.ck3);

		final TextView tv1 = (TextView)dialogView.findViewById(R.id.name1);
		final TextView tv2 = (TextView)dialogView.findViewById(R.id.name2);
		final TextView tv3 = (TextView)dialogView.findViewById(R.id.name3);

		LinearLayout day1 = (LinearLayout)dialogView.findViewById(R.id.day1);
		LinearLayout day2 = (LinearLayout)dialogView.findViewById(R.id.day3);
		LinearLayout day3 = (LinearLayout)dialogView.findViewById(R.id.day7);
		day1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv1.setTextColor(getResources().getColor(R.color.theme_colorOrange));
				tv2.setTextColor(getResources().getColor(R.color.theme_lightBlack));
				tv3.setTextColor(getResources().getColor(R.color.theme_lightBlack));

				cb1.setBackgroundResource(R.drawable.radio_active);
				cb2.setBackgroundResource(R.drawable.radio_normal);
				cb3.setBackgroundResource(R.drawable.radio_normal);
				mode = 1;
			}
		});
		day2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv2.setTextColor(getResources().getColor(R.color.theme_colorOrange));
				tv1.setTextColor(getResources().getColor(R.color.theme_lightBlack));
				tv3.setTextColor(getResources().getColor(R.color.theme_lightBlack));

				cb2.setBackgroundResource(R.drawable.radio_active);
				cb1.setBackgroundResource(R.drawable.radio_normal);
				cb3.setBackgroundResource(R.drawable.radio_normal);
				mode = 5;
			}
		});

		OnClickListener cancelListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		};
		final OnClickListener confirmListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				connectPrinter();
			}
		};
		showDialog( getResources().getString(R.string.print_win_number_chooseDays), dialogView, getResources().getString(
				R.string.print_win_number_cancel), cancelListener,
				getResources().getString(R.string.print_win_number_confirm), confirmListener);
	}

	/**
	 * Builds its own AlertDialog from print_dialog. The dialog is created with a second copy as
	 * its view, and after show() its window content is replaced by the first copy, whose rows and
	 * buttons carry the listeners. It cannot be cancelled, so only the two buttons close it.
	 */
	public void showSetConf(){
		RelativeLayout linearLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.print_dialog, null);
		RelativeLayout linearLayout2 = (RelativeLayout) getLayoutInflater().inflate(R.layout.print_dialog, null);

		Button confBtn = (Button)linearLayout.findViewById(R.id.dialog_ok);
		Button cancelBtn = (Button)linearLayout.findViewById(R.id.dialog_cancel);


		mode = 1;
		final ImageView cb1 = (ImageView)linearLayout.findViewById(R.id.ck1);
		final ImageView cb2 = (ImageView)linearLayout.findViewById(R.id.ck2);
		final ImageView cb3 = (ImageView)linearLayout.findViewById(R.id.ck3);
		final TextView tv1 = (TextView)linearLayout.findViewById(R.id.name1);
		final TextView tv2 = (TextView)linearLayout.findViewById(R.id.name2);
		final TextView tv3 = (TextView)linearLayout.findViewById(R.id.name3);


		LinearLayout day1 = (LinearLayout)linearLayout.findViewById(R.id.day1);
		LinearLayout day2 = (LinearLayout)linearLayout.findViewById(R.id.day3);
		LinearLayout day3 = (LinearLayout)linearLayout.findViewById(R.id.day7);
		day1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				tv1.setTextColor(getResources().getColor(R.color.theme_colorOrange));
				tv2.setTextColor(getResources().getColor(R.color.theme_lightBlack));
				tv3.setTextColor(getResources().getColor(R.color.theme_lightBlack));

				cb1.setBackgroundResource(R.drawable.radio_active);
				cb2.setBackgroundResource(R.drawable.radio_normal);
				cb3.setBackgroundResource(R.drawable.radio_normal);
				mode = 1;
			}
		});
		day2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tv2.setTextColor(getResources().getColor(R.color.theme_colorOrange));
				tv1.setTextColor(getResources().getColor(R.color.theme_lightBlack));
				tv3.setTextColor(getResources().getColor(R.color.theme_lightBlack));

				cb2.setBackgroundResource(R.drawable.radio_active);
				cb1.setBackgroundResource(R.drawable.radio_normal);
				cb3.setBackgroundResource(R.drawable.radio_normal);
				mode = 3;
			}
		});
		day3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tv3.setTextColor(getResources().getColor(R.color.theme_colorOrange));
				tv2.setTextColor(getResources().getColor(R.color.theme_lightBlack));
				tv1.setTextColor(getResources().getColor(R.color.theme_lightBlack));

				cb3.setBackgroundResource(R.drawable.radio_active);
				cb2.setBackgroundResource(R.drawable.radio_normal);
				cb1.setBackgroundResource(R.drawable.radio_normal);
				mode = 7;
			}
		});

		// A view must have no parent before it can become window content; this detaches it if it
		// has one.
		ViewGroup parent = (ViewGroup)linearLayout.getParent();
		if(parent!= null)
			parent.removeView(linearLayout);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.setView(linearLayout2);

		dialog.show();
		// Must come after show(), because setContentView on the window replaces the layout the
		// dialog built from linearLayout2.
		dialog.getWindow().setContentView(linearLayout);
		confBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				connectPrinter();
				dialog.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	private void connectPrinter(){
		// 获取当前系统时间
		Date date = new Date();
		GregorianCalendar calendar = new GregorianCalendar();
		SimpleDateFormat df = new SimpleDateFormat("MM-dd");


		JSONArray temAry = new JSONArray();
		temAry = new JSONArray();

		int i;
		JSONArray temJsonArray = new JSONArray();
		// Keeps only rows that have a non-empty drawCode; the containsKey check comes first, so
		// rows without the key are skipped before getString.
		for(i=0; i<winNumAry.size(); i++){
			if (winNumAry.getJSONObject(i).containsKey("drawCode")
					&& (!winNumAry.getJSONObject(i).getString("drawCode").isEmpty())) {
				temJsonArray.add(winNumAry.getJSONObject(i));
			}
		}
		temAry = temJsonArray;
		// Stops with a toast when no row has a draw code, including before any result has arrived.
		if (temAry.size()==0){
			toast(getStringFromResources(R.string.print_win_number_noNum));
			return;
		}
		// Counts rows whose gameCode is 25, 26 or 27 and passes the count to printAllDrawResult as
		// its last argument.
		int super49Count = 0;
		for(i=0; i<temAry.size(); i++){
			String tempGameCode = temAry.getJSONObject(i).getString("gameCode");
			if (tempGameCode.equals("25") || tempGameCode.equals("26")  ||
					tempGameCode.equals("27") ){
				super49Count++;
			}
		}

		// printerControl is not declared in this class. When it is null the method returns with no
		// message.
		if (printerControl == null) {
			return;
		}
		if (printerControl.isConnectedPrinter()) {
			// Prints with today's date as "MM-dd", the stored agencyCode (empty when unset) and
			// the logo file name.
			printerControl.printAllDrawResult(temAry,
					df.format(calendar.getTime()),
					getStringData("agencyCode", ""),"piao_logo.png",super49Count);
			// Sets how long the wait dialog stays up: more than 10 rows wait 6000 ms, and 10 or
			// fewer wait 3000 ms.
			int time =6000;
			if(temAry.size()>10){
				time = 6000;
			}else if(temAry.size()<=10){
				time = 3000;
			}else if(temAry.size()>=11&&temAry.size()<=15){
				time = 9000;
			}

				showDialog(getStringFromResources(R.string.print), getStringFromResources(R.string.wait_moment));
				// timeing runs hideDialog after time milliseconds, closing the print dialog shown
				// just above.
				timeing(new Runnable() {
					@Override
					public void run() {
						hideDialog();
					}
				}, time);

		} else {
			toast(getStringFromResources(R.string.print_not_ready));
		}
	}



}
