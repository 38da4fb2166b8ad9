/*
 * Shows fund transaction records in a pull-to-refresh list, loaded page by page. getRecords sends
 * request 4003 with the cursor lastRecordsIdIndex and a page size of 30. onResult appends the
 * returned records, stores isEnd and the next cursor, then messages NonCashHandler, which sets or
 * refreshes the adapter and ends the refresh. Pulling from the start resets the cursor and data;
 * pulling from the end loads the next page unless isEnd is 1, saving the scroll position first and
 * restoring it after the append. loadMore carries the pull direction from the listener to the
 * handler.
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.activity.BaseActivity;
import com.beldemex.general.terminal.adpter.CapitalAllAdapter;
import com.beldemex.general.terminal.net.RequestCallback;
import com.beldemex.general.terminal.net.SessionMgr;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * A fragment representing a list of Items.
 */
public class FundListFragment extends Fragment implements RequestCallback {

    /**
     * First visible row and its pixel offset, saved before a load-more and restored once the
     * appended data is shown.
     */
    private int savedListIndex;
    private int savedListTop;
    /**
     * Paging cursor returned by the last response; an empty value asks for records from the start.
     */
    private String lastRecordsIdIndex = "";
    private final int recordCount = 30;
    private JSONArray tradeList = new JSONArray();
    private NonCashHandler nonCashHandler = null;
    private PullToRefreshListView recordListView = null;
    private CapitalAllAdapter adapter = null;
    /**
     * Set to 1 from the response when no further page exists, which stops further pull-from-end
     * requests.
     */
    private int isEnd = 0;
    /**
     * True only while a pull-from-end request is pending; it tells the handler to update the
     * existing adapter instead of replacing it.
     */
    private boolean loadMore;
    private Context context = null;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void getRecords() {
        //查询交易记录
        JSONObject nonCashObj = new JSONObject();
        // The request asks for tradeType 0, starting after the stored cursor, with up to
        // recordCount (30) records per page.
        nonCashObj.put("tradeType", 0);
        nonCashObj.put("lastRecordsIdIndex", lastRecordsIdIndex);
        nonCashObj.put("recordCount", recordCount);
        SessionMgr.request((BaseActivity) getActivity(), 4003, nonCashObj, this, false);
    }

    @SuppressWarnings("unused")
    public static FundListFragment newInstance() {
        FundListFragment fragment = new FundListFragment();
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FundListFragment() {
    }

    public boolean dataIsEmpty() {
        return !(tradeList.size() > 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nonCashHandler = new NonCashHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);
        if (view instanceof PullToRefreshListView) {
            recordListView = (PullToRefreshListView) view;
            recordListView.setMode(PullToRefreshBase.Mode.BOTH);
            // The labels apply only to the loading layout at the end of the list (includeStart
            // false, includeEnd true), which is the load-more indicator.
            recordListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.custom_pullToLoad));
            recordListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.custom_loading));
            recordListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.custom_releaseToLoad));
            recordListView.setOnRefreshListener(
                    new PullToRefreshBase.OnRefreshListener<ListView>() {
                        @Override
                        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                            //如果是下拉刷新，则将数据全部清空
                            if (recordListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                                loadMore = false;
                                lastRecordsIdIndex = "";
                                // A pull from the start drops all loaded records and the adapter,
                                // so the handler builds a fresh adapter for the first page.
                                tradeList.clear();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                adapter = null;
                                //如果是查看更多刷新
                            } else if (recordListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                                // 如果已经是最后一页了，就不再请求了
                                if (isEnd == 1) {
                                    nonCashHandler.sendEmptyMessage(2);
                                    return;
                                }
                                loadMore = true;
                                //保存当前第一个item的位置以及偏移位置
                                saveScrollPosition();
                            }
                            getRecords();
                        }
                    }
            );
        }
        // When the view is recreated with records already loaded, the existing list is reused
        // instead of requested again.
        if (dataIsEmpty()) {
            getRecords();
        } else if (recordListView != null) {
            adapter = new CapitalAllAdapter(context, tradeList);
            recordListView.setAdapter(adapter);
        }
        return view;
    }

    private void saveScrollPosition() {
        if (recordListView == null) {
            return;
        }
        ListView lv = recordListView.getRefreshableView();
        // For example, if row 12 is first visible and its top is at -40 px, restoreScrollPosition
        // puts row 12 back at -40 after the append.
        savedListIndex = lv.getFirstVisiblePosition();
        View v = lv.getChildAt(0);
        savedListTop = (v == null) ? 0 : v.getTop();
    }

    private void restoreScrollPosition() {
        if (recordListView == null) {
            return;
        }
        final ListView lv = recordListView.getRefreshableView();
        // Posting defers the selection until the list has processed the new data, so the restore
        // is not undone by the refresh.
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
    public void onResult(JSONObject resObj) {

        if (0 == resObj.getIntValue("responseCode")) {
            JSONArray arr = resObj.getJSONArray("tradeList");
            // New records are always appended; a fresh load relies on the pull-from-start branch
            // having cleared tradeList beforehand.
            tradeList.addAll(arr);
            isEnd = resObj.getIntValue("isEnd");
            lastRecordsIdIndex = resObj.getString("lastRecordsIdIndex");
            nonCashHandler.sendEmptyMessage(1);
        } else {
            loadMore = false;
            nonCashHandler.sendEmptyMessage(2);
            // The error toast is shown only when the server sent a non-empty message.
            if (0 != resObj.getString("responseMsg").length()) {
                Toast.makeText(getActivity(), resObj.getString("responseMsg"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Created in onCreate, so messages are handled on the looper of the thread that created it.
     * Message 1 means data arrived, and 2 only ends the refresh: there is no further page, or
     * the load failed.
     */
    class NonCashHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://刷新资金全部
                    /**判断适配器是否已经存在，如果存在，则更新适配器**/
                    if (adapter == null || !loadMore) {
                        adapter = new CapitalAllAdapter(context, tradeList);
                        recordListView.setAdapter(adapter);
                        recordListView.onRefreshComplete();
                        loadMore = false;
                    } else {
                        adapter.notifyDataSetChanged();
                        recordListView.onRefreshComplete();
                        //更新到上一次更新之前的位置
                        restoreScrollPosition();
                        loadMore = false;
                    }
                    break;
                case 2:// no further page, or a failed load
                    recordListView.onRefreshComplete();
                    break;
            }
        }
    }
}
