/*
 * Shows a paged list of top-up records fetched with request 4107, and keeps the scroll position
 * when more pages arrive. getRecords sends the page size and cursor. onResult appends dataList to
 * tradeList, stores the cursor and isEnd, and posts to NonCashHandler. The handler either builds a
 * new TopUpRecordListAdapter over tradeList or notifies the existing one. The loadMore flag, set
 * by a bottom pull and cleared after each reply, chooses between these paths. saveScrollPosition
 * runs before the request, and restoreScrollPosition runs after the notify. onCreate starts no
 * fetch; in this file getRecords runs only from the pull listener.
 */
package com.beldemex.general.terminal.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.activity.BaseActivity;
import com.beldemex.general.terminal.adpter.TopUpRecordListAdapter;
import com.beldemex.general.terminal.net.RequestCallback;
import com.beldemex.general.terminal.net.SessionMgr;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.apache.commons.lang3.StringUtils;

public class NonTopUpListFragment extends Fragment implements RequestCallback {

    private String lastRecordsIdIndex = "";
    private final int recordCount = 30;
    private JSONArray tradeList = new JSONArray();
    private NonCashHandler nonCashHandler = null;
    private PullToRefreshListView recordListView = null;
    private TopUpRecordListAdapter adapter = null;
    private int isEnd = 0;
    private Context context = null;

    /**
     * First visible row and its top pixel offset, captured before a load-more request so the list
     * can return to that spot.
     */
    private int savedListIndex;
    private int savedListTop;

    /**
     * True only while the reply to a bottom pull is pending. It decides between notifying the
     * adapter and replacing it.
     */
    private boolean loadMore;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    public void getRecords() {
        JSONObject params = new JSONObject();
        if (!StringUtils.isEmpty(lastRecordsIdIndex)) {
            params.put("lastRecordsIdIndex", lastRecordsIdIndex);
        }
        params.put("recordCount", recordCount);
        // The fragment passes itself as the callback, so the reply arrives in onResult.
        SessionMgr.request((BaseActivity) getActivity(), 4107, params, this, false);
    }

    public static NonTopUpListFragment newInstance() {
        NonTopUpListFragment fragment = new NonTopUpListFragment();
        return fragment;
    }

    public boolean dataIsEmpty() {
        return tradeList.size() <= 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nonCashHandler = new NonCashHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_up_list, container, false);

        if (view != null) {
            recordListView = view.findViewById(R.id.list);
            recordListView.setMode(PullToRefreshBase.Mode.BOTH);
            recordListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.custom_pullToLoad));
            recordListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.custom_loading));
            recordListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.custom_releaseToLoad));
            recordListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    if (recordListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) { //刷新
                        loadMore = false;
                        lastRecordsIdIndex = "";
                        tradeList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // Dropping the adapter makes the next message 1 create a new one and
                        // attach it over the cleared tradeList.
                        adapter = null;
                    } else if (recordListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) { //加载更多
                        if (isEnd == 1) {
                            nonCashHandler.sendEmptyMessage(2);
                            return;
                        } else {
                            loadMore = true;
                            // Taken before the request, so the saved position reflects what the
                            // user saw before rows are appended.
                            saveScrollPosition();
                        }
                    }
                    getRecords();
                }
            });
        }

        return view;
    }

    private void saveScrollPosition() {
        if (recordListView == null) {
            return;
        }
        ListView lv = recordListView.getRefreshableView();
        savedListIndex = lv.getFirstVisiblePosition();

        View v = lv.getChildAt(0);
        // Offset of the first visible child from the top of the list, negative when that row is
        // partly scrolled off; 0 if no child is laid out.
        savedListTop = (v == null) ? 0 : v.getTop();
    }

    private void restoreScrollPosition() {
        if (recordListView == null) {
            return;
        }

        final ListView lv = recordListView.getRefreshableView();
        // Posted so it runs after the list has handled the notify. For example, index 12 with top
        // -40 puts row 12 back 40 pixels above the top of the list.
        lv.post(new Runnable() {
            @Override
            public void run() {
                lv.setSelectionFromTop(savedListIndex, savedListTop);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResult(JSONObject responseJson) {
        if (responseJson.getIntValue("responseCode") == 0) {
            JSONArray tradeList = responseJson.getJSONArray("dataList");
            this.tradeList.addAll(tradeList);
            isEnd = responseJson.getIntValue("isEnd");
            this.lastRecordsIdIndex = responseJson.getString("lastRecordsIdIndex");
            nonCashHandler.sendEmptyMessage(1);
        } else {
            // Clears loadMore so a later success is not treated as a load-more.
            loadMore = false;
            nonCashHandler.sendEmptyMessage(2);
            if (responseJson.getString("responseMsg").length() != 0) {
                ((BaseActivity) getActivity()).toast(responseJson.getString("responseMsg"));
            }
        }
    }

    class NonCashHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    // A new adapter is built on the first load or after a top pull. The notify
                    // branch, reached after a bottom pull, is the only one that restores the
                    // scroll position.
                    if (adapter == null || !loadMore) {
                        adapter = new TopUpRecordListAdapter(context, tradeList, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        recordListView.setAdapter(adapter);
                        recordListView.onRefreshComplete();
                        loadMore = false;
                    } else {
                        adapter.notifyDataSetChanged();
                        recordListView.onRefreshComplete();
                        restoreScrollPosition();
                        loadMore = false;
                    }
                }
                break;

                case 2: {
                    // no further page, or a failed load
                    recordListView.onRefreshComplete();
                }
                break;
            }
        }
    }
}
