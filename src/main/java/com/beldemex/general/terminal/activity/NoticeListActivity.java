/*
 * Shows notices as a paged pull-to-refresh list and opens a detail screen for the tapped one. The
 * first load and a pull down send Notice_List without a cursor and flag the reply to replace the
 * adapter's rows. A pull up sends the adapter's last record index so its reply is appended.
 * onResult reads isEnd to allow or forbid pulling up, and shows the empty layout with pulling
 * disabled when no rows remain; mNeedRestData links each request to how its reply is merged.
 */
package com.beldemex.general.terminal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.adpter.NoticeListAdapter;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.custom.Log;
import com.beldemex.general.terminal.net.RequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class NoticeListActivity extends BaseActivity implements RequestCallback,
		OnItemClickListener {

	private PullToRefreshListView mPullList;
	private LinearLayout mNoDateLayout;
	private PullToRefreshScrollView mScrollView;
	private View mListBottomLine;

	private NoticeListAdapter mListAdapter;

	/**
	 * Set by sendFirstRequest and cleared by sendRequest and by each reply, so only the reply to a
	 * fresh load clears old rows.
	 */
	private boolean mNeedRestData;
	/**
	 * Page size, sent as recordCount in every list request.
	 */
	private int mRecordCount = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_noticelist);
		setTitleText(getStringFromResources(R.string.title_noticelist));

		initContrl();

		sendFirstRequest();
	}

	private void initContrl() {

		mListAdapter = new NoticeListAdapter(this);

		mPullList = (PullToRefreshListView) findViewById(R.id.NoticeList_List);
		mPullList.setAdapter(mListAdapter);
		mPullList.setOnItemClickListener(this);
		mPullList.setMode(Mode.PULL_FROM_START);
		// These labels go on the end-side loading layout, the one shown when pulling up for the
		// next page.
		mPullList.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.custom_pullToLoad));
		mPullList.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.custom_loading));
		mPullList.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.custom_releaseToLoad));

		mScrollView = (PullToRefreshScrollView) findViewById(R.id.NoticeList_ScrollView);
		mScrollView
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

					}
				});

		mPullList.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				sendFirstRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				sendRequest(false);
			}
		});

		mListBottomLine = findViewById(R.id.NoticeList_listBottomLine);
		mNoDateLayout = (LinearLayout) findViewById(R.id.NoticeList_noDateLayout);
	}

	@Override
	public void onResult(final JSONObject jo) {
		// The flag is read and cleared here, before posting to the UI thread, so the value applies
		// to this reply alone even if another request starts meanwhile.
		final boolean needRestData = mNeedRestData;
		mNeedRestData = false;

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				int resCode = jo.getIntValue("responseCode");
				int isEnd = jo.getIntValue("isEnd");

				if (resCode == 0) {

					// isEnd 0 means more pages exist, so Mode.BOTH enables pull-up paging and the
					// bottom line shows; otherwise only pull-down refresh stays.
					if (isEnd == 0) {
						mListBottomLine.setVisibility(View.VISIBLE);
						mPullList.setMode(Mode.BOTH);
					} else {
						mListBottomLine.setVisibility(View.GONE);
						mPullList.setMode(Mode.PULL_FROM_START);
					}

					if (mListAdapter != null) {
						if (needRestData) {
							mListAdapter.resetData();
						}
						mListAdapter.addData(jo);

						mPullList.onRefreshComplete();
					}
				} else {
					mPullList.onRefreshComplete();
					if (jo.getString("responseMsg").length() != 0) {
						toast(jo.getString("responseMsg"));
					} else {
						toast(getStringFromResources(R.string.listRequestError));
					}
				}

				// Checked after both success and failure: with no rows the empty layout shows and
				// every pull is disabled, overriding the mode chosen above.
				if (mListAdapter != null && mListAdapter.getNoteList().size() > 0) {
					mNoDateLayout.setVisibility(View.GONE);
				} else {
					mNoDateLayout.setVisibility(View.VISIBLE);
					mPullList.setMode(Mode.DISABLED);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count the pull-to-refresh header row before the first notice.
		position -= ((ListView) parent).getHeaderViewsCount();
		if (mListAdapter == null) {
			return;
		}

		JSONObject selectedResult = mListAdapter.getItemData(position);
		// Sets isRead to 1 on the item object the adapter returns; setItemRead below updates the
		// row view.
		selectedResult.remove("isRead");
		selectedResult.put("isRead", 1);
		String code = selectedResult.getString("notCode");

		// Rows without a notCode are ignored: no read mark on the view and no detail screen.
		if (code != null && code.length() > 0) {
			mListAdapter.setItemRead(view, position);

			Intent intent = new Intent(this, NoticeDetailActivity.class);
			Bundle data = new Bundle();
			data.putString("notCode", code);
			data.putInt("index", position);
			intent.putExtras(data);
			startActivity(intent);
		}
	}

	private void sendRequest(boolean inBackground) {
		mNeedRestData = false;
		JSONObject jo = new JSONObject();
		// The adapter's last record index goes out as lastRecordsIdIndex when it has one;
		// otherwise the body holds only recordCount, like the one sendFirstRequest builds.
		if (mListAdapter != null && mListAdapter.getLastRecordIdIndex() != null) {
			jo.put("lastRecordsIdIndex", mListAdapter.getLastRecordIdIndex());
		}

		jo.put("recordCount", mRecordCount);
		Log.e("sendRequest", "" + jo);
		if (inBackground) {
			requestBackground(Cmd.Notice_List, jo, this);
		} else {
			request(Cmd.Notice_List, jo, this);
		}
	}

	private void sendFirstRequest() {
		// A first request sends no cursor and flags its reply to replace the current rows.
		mNeedRestData = true;
		JSONObject jo = new JSONObject();
		jo.put("recordCount", mRecordCount);
		Log.e("sendRequest", "" + jo);
		request(Cmd.Notice_List, jo, this);
	}
}
