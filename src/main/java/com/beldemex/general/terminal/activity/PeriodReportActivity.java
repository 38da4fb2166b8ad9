/*
 * Fetches a trade report for a date range, lists it, and offers a title-bar button that prints the
 * first rows. onCreate builds the views, fills startTime and endTime with a default range, sends
 * the first PENOD_REPORT request and then builds the date picker. The picker writes whichever
 * bound timeType selects, and the search button resends. onResult swaps in a new PeriodAdapter for
 * each non-empty reply and keeps the rows in winNumAry, which connectPrinter trims and prints.
 */
package com.beldemex.general.terminal.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.adpter.PeriodAdapter;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.custom.CustomDatePicker;
import com.beldemex.general.terminal.custom.CustomDatePicker.ResultHandler;
import com.beldemex.general.terminal.net.RequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class PeriodReportActivity extends BaseActivity implements
		RequestCallback, OnClickListener {
	private String lastRecordsIdIndex = "";
	private int count = 12;
	private PullToRefreshListView pullList;
	private PeriodAdapter adapter;
	private PullToRefreshScrollView scrollView;
	private LinearLayout noDateLayout;
	/**
	 * First visible row, saved before a pull from the list end and restored after the reply
	 * replaces the adapter; reset to 0 on a pull from the start.
	 */
	private int listScrollPosition = 0;
	/**
	 * 0 sends the picker's choice to startTime, 1 to endTime; onClick sets it before the picker
	 * opens.
	 */
	private int timeType = 0;
	/**
	 * Last tradeList received, kept for printing; an empty reply clears it.
	 */
	public JSONArray winNumAry = new JSONArray();
	/**
	 * Request bounds as yyyy-MM-dd; the fields ending in 2 hold the dd/MM/yyyy forms from the last
	 * non-empty reply, used by the adapter and the printout.
	 */
	private String startTime = "";
	private String endTime = "";
	private String startTime2 = "";
	private String endTime2 = "";
	private TextView startTv ;
	private TextView endTv ;
	private Button search ;
	private View listBottomLine;
	
	private void saveListScrollPositon() {
		listScrollPosition = pullList.getRefreshableView().getFirstVisiblePosition();
	}

	private void setListScrollPosition() {
		pullList.getRefreshableView().setSelection(listScrollPosition);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_period_report);
		// The menu label contains line breaks; they become spaces for a single-line title.
		setTitleText(getResources().getString(R.string.menuPeriod).replace("\n", " "));
		// Order matters: initView must bind startTv and endTv before ensureDefaultTime writes
		// them, and the default range must exist before the first request reads it.
		initView();
		setAddOutletButton();
		ensureDefaultTime();
		sendPeriodRequest(true);
		// The picker is built last, so changeTime only works once onCreate has finished.
		initPicker();
	}
	
	private void initView() {
		listBottomLine = findViewById(R.id.listBottomLine);
		startTv = (TextView) findViewById(R.id.startTime);
		endTv = (TextView) findViewById(R.id.endTime);
		 search  =  (Button) findViewById(R.id.search);
		 
		startTv.setOnClickListener(this);
		endTv.setOnClickListener(this);
		
		search.setOnClickListener(this);
		noDateLayout = (LinearLayout) findViewById(R.id.noDateLayout);
		
		pullList = (PullToRefreshListView) findViewById(R.id.list);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
		pullList.setMode(Mode.PULL_FROM_START);
		scrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				sendPeriodRequest(false);
				listScrollPosition = 0;
			}
		});
		pullList.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// getCurrentMode tells which edge was pulled: the start reloads from the top, the
				// end saves the current position first.
				if (pullList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					sendPeriodRequest(false);
					listScrollPosition = 0;
				} else if (pullList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					saveListScrollPositon();
					// Each pull from the end adds 30, capped at 500: from 12 it runs 42, 72 and so
					// on to 492, then stays at 500.
					count = count + 30;
					if (count > 500) {
						count = 500;
					}
					sendPeriodRequest(false);
				}
			}
		});
	}
	
	private void sendPeriodRequest(boolean shouldShowProcess) {
		JSONObject obj = new JSONObject();
		obj.put("beginDate", startTime);
		obj.put("endDate", endTime);
		// true uses request, as for the first load and the search button; pulls pass false and use
		// requestBackground.
		if (shouldShowProcess) {
			request(Cmd.PENOD_REPORT, obj, this);
		} else {
			requestBackground(Cmd.PENOD_REPORT, obj, this);
		}
	}
	/**
	 * Expects yyyy-MM-dd: "2015-03-07" gives "07/03/2015"; a string shorter than eight characters
	 * throws StringIndexOutOfBoundsException.
	 */
	private String parseDate(String date) {
		String year = date.substring(0, 4);
		String month = date.substring(5, 7);
		String day = date.substring(8);
		return day + "/" + month + "/" + year;
	}
	@Override
	public void onResult(final JSONObject jo) {
		// Only the success branch touches list data; on failure both refresh indicators are
		// stopped on the UI thread and any non-empty server message is toasted.
		int responseCode = jo.getIntValue("responseCode");
		if (responseCode == 0) {
			final JSONArray jsonList = jo.getJSONArray("tradeList");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A non-empty tradeList replaces the adapter and winNumAry; an empty or
					// missing one clears winNumAry and shows the empty layout inside the
					// pull-to-refresh scroll view, so a pull there still reloads.
					if (jsonList != null && jsonList.size() != 0) {
						startTime2 = parseDate(startTime);
						endTime2 = parseDate(endTime);

						jo.getInteger("isEnd").intValue();
						winNumAry = jsonList;
						pullList.setVisibility(View.VISIBLE);
						noDateLayout.setVisibility(View.GONE);
						scrollView.setVisibility(View.GONE);
						listBottomLine.setVisibility(View.VISIBLE);
						adapter = new PeriodAdapter(PeriodReportActivity.this,
								jsonList, startTime2, endTime2);
						pullList.setAdapter(adapter);
						// A new adapter puts the list back at the top, so the saved position is
						// applied after setAdapter.
						setListScrollPosition();
					} else {
						winNumAry = new JSONArray();
						pullList.setVisibility(View.GONE);
						pullList.setMode(Mode.PULL_FROM_START);
						noDateLayout.setVisibility(View.VISIBLE);
						scrollView.setVisibility(View.VISIBLE);
						listBottomLine.setVisibility(View.GONE);
					}
					// Both views are completed, whichever one started the request.
					pullList.onRefreshComplete();
					scrollView.onRefreshComplete();
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pullList.onRefreshComplete();
					scrollView.onRefreshComplete();
				}
			});
			if (jo.getString("responseMsg").length() != 0) {
				toast(jo.getString("responseMsg"));
			}
		}
	}

	private void changeTime() {
		// Opens the picker at yesterday, the value initPicker computed.
		datePicker.show(time);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startTime:
			timeType = 0;
			changeTime();
			break;
		case R.id.endTime:
			timeType = 1;
			changeTime();
			break;
		case R.id.search:
			sendPeriodRequest(true);
			break;
		}
	}

	private void setAddOutletButton() {
		ImageButton addButton = new ImageButton(this);
		addButton.setImageResource(R.drawable.icon_print1);
		addButton.setBackgroundColor(Color.parseColor("#00ffffff"));

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		addButton.setPadding(0, 0, 0, 0);
		addButton.setLayoutParams(params);
		addButton.setOnClickListener(new OnClickListener() {
			

			@Override
			public void onClick(View v) {
				connectPrinter();
			}
		});
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);

		addButton.setLayoutParams(rllp);
		setTitleRight(addButton);
	}
	 private  void connectPrinter() {
		    Date currentdate = new Date();
		    GregorianCalendar calendar = new GregorianCalendar();
		    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");

		        JSONArray modifiedResult = null;
		            // At most six rows are printed; see printAryIssuesFilter.
		            modifiedResult = printAryIssuesFilter(winNumAry, 6);

		        JSONObject printInfo = new JSONObject();
		        // Header values come from stored data through getStringData and getLongData, with
		        // empty and zero defaults.
		        printInfo.put("code",
		                getStringData("agencyCode", ""));
		        printInfo.put("title",
		                getStringFromResources(R.string.periodReportTitle));
		        printInfo.put("balance",
		                getLongData("accountBalance", 0L));
		        printInfo.put("credit",
		                getLongData("marginalCreditLimit", 0L));
		        printInfo.put("periodDate", startTime2+"-"+endTime2);
		        
		        // An empty report prints nothing; the user gets a toast instead.
		        if (modifiedResult.size() == 0) {
		            toast(getStringFromResources(R.string.noResult));
		            return;
		        }
		        
		        if (printerControl.isConnectedPrinter()) {
		        	printerControl.printSettlementReport(modifiedResult,
		                    printInfo);
		            
		            // The wait dialog is hidden after a delay chosen by row count; since the
		            // filter returns at most six rows, this path takes the 3000 ms branch.
		            int delayedTime;
		            if(modifiedResult.size() <= 10) {
		            	delayedTime = 3000;
		            } else if(modifiedResult.size() <= 11 && modifiedResult.size() >= 15) {
		            	delayedTime = 9000;
		            } else {
		            	delayedTime = 6000;
		            }
		            
		            showDialog(getStringFromResources(R.string.print),
		                    getStringFromResources(R.string.wait_moment));

		            timeing(new Runnable() {
		                @Override
		                public void run() {
		                    hideDialog();
		                }
		            }, delayedTime);
		        } else {
		            toast(getStringFromResources(R.string.print_not_ready));
		        }
	 }
	 
	 /**
	  * Returns the first count rows as a new array when there are more than count, else the given
	  * array itself. Example: 10 rows and count 6 give rows 0 to 5; 4 rows return the input
	  * unchanged.
	  */
	 private JSONArray printAryIssuesFilter(JSONArray jsonAry,int count) {
		 
		 JSONArray retAry = new JSONArray();
		 
		 int copyCount = count;
		 if(jsonAry.size() > count) {
			 copyCount = count;
		 } else {
			 copyCount = jsonAry.size();
			 return jsonAry;
		 }
		 
		 for(int i=0;i<copyCount;i++) {
			  retAry.add(i,jsonAry.getJSONObject(i));
		 }

		 return retAry;
	 }
	 
	 /**
	  * Keeps rows whose tradeDate equals one of the last days calendar days, today included. With
	  * days 3, result holds today, yesterday and the day before, and the break adds each row at
	  * most once. days must be at least 1 and every row needs a tradeDate.
	  */
	 private JSONArray printAryFilter(JSONArray jsonAry,int days) {
		 JSONArray retAry = new JSONArray();
	    Date currentdate = new Date();
	    GregorianCalendar calendar = new GregorianCalendar();
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    
	    String[] result = new String[days];
	    result[0] = sdf.format(calendar.getTime());
	    if(days > 1) {
		    for(int i=0;i < days - 1;i++) {
		    	calendar.setTime(currentdate);
		    	// Each pass restarts from now, so entry i+1 is now minus i+1 days rather than a
		    	// running offset.
		    	calendar.add(Calendar.DATE, -1 - i);
		    			
		    	calendar.set(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE));
		    	result[i+1] = sdf.format(calendar.getTime());
		    }
	    }
	    
		  for(int k =0;k < jsonAry.size(); k++) {
			  JSONObject tempObj = jsonAry.getJSONObject(k);
			  String tempStr = tempObj.getString("tradeDate");
			  for(int l=0;l< days; l++) {
				  String currDay = result[l];
				  if(tempStr.equals(currDay)) {
					  retAry.add(jsonAry.getJSONObject(k));
					  break;
				  }
			  }
		  }
		 
		 return retAry;
	 }
	 
		private CustomDatePicker datePicker;

		private String time;
		private String date;

		
		
		private void initPicker() {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Calendar ca = Calendar.getInstance();
				ca.add(Calendar.DATE, -1);
				// Builds yesterday as yyyy-MM-dd; Calendar.MONTH is zero-based, so 1 is added, and
				// single digits get a leading zero: March 5 gives the month and day parts -03-05.
				time = ca.get(Calendar.YEAR)
						+ "-"
						+ (ca.get(Calendar.MONTH) + 1 < 10 ? "0"
								+ (ca.get(Calendar.MONTH) + 1) : ca.get(Calendar.MONTH) + 1)
						+ "-"
						+ (ca.get(Calendar.DAY_OF_MONTH) < 10 ? "0"
								+ ca.get(Calendar.DAY_OF_MONTH) : ca
								.get(Calendar.DAY_OF_MONTH));
				date = time.split(" ")[0];
				// The picker spans from its fixed earliest date to yesterday at midnight, so today
				// cannot be picked; the handler keeps only the date part before the space.
				datePicker = new CustomDatePicker(this, "Choose Date",
						new ResultHandler() {
							@Override
							public void handle(String time) {
								if (timeType == 0) {
									startTime = time.split(" ")[0];
									startTv.setText(parseDate(startTime));
								} else if (timeType == 1){
									endTime = time.split(" ")[0];
									endTv.setText(parseDate(endTime));
								}
							}
						}, "2015-01-01 00:00", time + " 00:00");
				datePicker.showSpecificTime(false);
				datePicker.setIsLoop(false);
				datePicker.setDayIsLoop(true);
				datePicker.setMonIsLoop(true);


			}
			private void getIssueNum90x5(){
				String WIS_MON = "VAG Monday";
				String WIS_TUE = "VAG Tuesday";
				String WIS_WED = "VAG Wednesday";
				String WIS_THU = "VAG Thursday";
				String WIS_FRI = "VAG Friday";
				String WIS_SAT = "VAG Saturday";
				String WIS_SUN = "VAG Sunday";
				
				// Ordered Sunday first, so index Calendar.DAY_OF_WEEK minus one names the weekday.
				String[] strs = new String[7] ;
				strs[0] = WIS_SUN;
				strs[1] = WIS_MON;
				strs[2] = WIS_TUE;
				strs[3] = WIS_WED;
				strs[4] = WIS_THU;
				strs[5] = WIS_FRI;
				strs[6] = WIS_SAT;
				
				long mTime = System.currentTimeMillis();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String str = sdf.format(new Date(Long.parseLong(String.valueOf(mTime))));
				String day = str.substring(0, 10);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				Calendar calendar = Calendar.getInstance();
				try {
					calendar.setTime(format.parse(day));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				int weekday = calendar.get(Calendar.DAY_OF_WEEK);
				
				
				// Steps back one month, moves to day 1, then back one day: from any day in May
				// this lands on the last day of March.
				Calendar ca = Calendar.getInstance();
				ca.add(Calendar.MONTH, -1);
				ca.set(Calendar.DAY_OF_MONTH, 1);
				ca.set(Calendar.DATE, 1);
				ca.add(Calendar.DATE, -1);
				int year = ca.get(Calendar.YEAR);
				int month = ca.get(Calendar.MONTH);
				int day_month = ca.get(Calendar.DAY_OF_MONTH);
				
				int hour = ca.get(Calendar.HOUR_OF_DAY);      
				int minute = ca.get(Calendar.MINUTE);             
				int second = ca.get(Calendar.SECOND);
			}
			/**
			 * The default range never includes today. On the 1st it covers the whole previous
			 * month, so on March 1 it runs from February 1 to the last day of February. On any
			 * other day it runs from the 1st of the current month to yesterday, so on March 10 it
			 * is March 1 to March 9.
			 */
			private void ensureDefaultTime(){
				Calendar ca = Calendar.getInstance();
				if(ca.get(Calendar.DAY_OF_MONTH) == 1){
					ca.add(Calendar.MONTH, -1);
					ca.set(Calendar.DAY_OF_MONTH, 1);
					startTime = ca.get(Calendar.YEAR)
							+ "-"
							+ (ca.get(Calendar.MONTH) + 1 < 10 ? "0"
									+ (ca.get(Calendar.MONTH) + 1) : ca.get(Calendar.MONTH) + 1)
							+ "-"
							+ (ca.get(Calendar.DAY_OF_MONTH) < 10 ? "0"
									+ ca.get(Calendar.DAY_OF_MONTH) : ca
									.get(Calendar.DAY_OF_MONTH));
					Calendar ca2 = Calendar.getInstance();
					ca2.set(Calendar.DAY_OF_MONTH,1);
					// Day 1 of this month minus one day is the last day of the previous month,
					// whatever its length.
					ca2.add(Calendar.DAY_OF_MONTH, -1);
					endTime = ca2.get(Calendar.YEAR)
							+ "-"
							+ (ca2.get(Calendar.MONTH) + 1 < 10 ? "0"
									+ (ca2.get(Calendar.MONTH) + 1) : ca2.get(Calendar.MONTH) + 1)
							+ "-"
							+ (ca2.get(Calendar.DAY_OF_MONTH) < 10 ? "0"
									+ ca2.get(Calendar.DAY_OF_MONTH) : ca2
									.get(Calendar.DAY_OF_MONTH));
				}else{
					ca.set(Calendar.DAY_OF_MONTH,1);
					startTime = ca.get(Calendar.YEAR)
							+ "-"
							+ (ca.get(Calendar.MONTH) + 1 < 10 ? "0"
									+ (ca.get(Calendar.MONTH) + 1) : ca.get(Calendar.MONTH) + 1)
							+ "-"
							+ (ca.get(Calendar.DAY_OF_MONTH) < 10 ? "0"
									+ ca.get(Calendar.DAY_OF_MONTH) : ca
									.get(Calendar.DAY_OF_MONTH));
					Calendar ca2 = Calendar.getInstance();
					ca2.add(Calendar.DATE, -1);
					endTime = ca2.get(Calendar.YEAR)
							+ "-"
							+ (ca2.get(Calendar.MONTH) + 1 < 10 ? "0"
									+ (ca2.get(Calendar.MONTH) + 1) : ca2.get(Calendar.MONTH) + 1)
							+ "-"
							+ (ca2.get(Calendar.DAY_OF_MONTH) < 10 ? "0"
									+ ca2.get(Calendar.DAY_OF_MONTH) : ca2
									.get(Calendar.DAY_OF_MONTH));
					
				}
				// The labels show the dd/MM/yyyy form while the fields keep yyyy-MM-dd for
				// requests.
				startTv.setText(parseDate(startTime));
				endTv.setText(parseDate(endTime));
			}
}
