/*
 * Shows one trade type's transaction history as a paged, pull-to-refresh list that loads lazily
 * from the server. Pages of 30 are requested through SessionMgr, and each request carries the
 * cursor returned by the previous response. onResult appends each page to tradeList, then on the
 * UI thread rebinds the list, stops the refresh spinners and, after a load-more, restores the
 * scroll position. The flags viewCreated, dataReady and loading decide when the first load runs.
 * tradeList outlives the view, so a rebuilt view is filled without a new request.
 */
package com.beldemex.general.terminal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.activity.BaseActivity;
import com.beldemex.general.terminal.activity.TransactionRecordActivity;
import com.beldemex.general.terminal.adpter.TransactionRecordAdapter;
import com.beldemex.general.terminal.custom.Log;
import com.beldemex.general.terminal.net.RequestCallback;
import com.beldemex.general.terminal.net.SessionMgr;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class TransactionRecordFragment extends Fragment implements RequestCallback {
    /**
     * Page size, sent as recordCount in each request.
     */
    private static final int RECORD_COUNT = 30;
    private static final String ARG_TRADE_TYPE = "tradeType";

    private int tradeType;

    /**
     * Paging cursor: empty for the first page, then replaced by the lastRecordsIdIndex of each
     * successful response, so the next request continues where the last page ended.
     */
    private String lastRecordsIdIndex = "";

    private int isEnd = 0;  // 0 有后续数据，  1无后续数据

    private LinearLayout noDateLayout;
    private PullToRefreshScrollView scrollView;
    private PullToRefreshListView pullList;
    private View listBottomLine;
    private TransactionRecordAdapter adapter;
    /**
     * True from sendRequest until onResult; sendRequest refuses a second request while it is set.
     */
    private boolean loading;
    /**
     * Marks the pending request as a load-more, so on success updateListUi keeps the existing
     * adapter and the saved scroll position is restored; it is cleared after that or on an error.
     */
    private boolean loadMore;

    /**
     * First visible row and its pixel offset, captured before a load-more so the list can be put
     * back where the user left it.
     */
    private int savedListIndex;
    private int savedListTop;

    /**
     * Collects every page received. onDestroyView does not clear it, so a recreated view can show
     * it again without a request; only refreshFromStart empties it.
     */
    private final JSONArray tradeList = new JSONArray();
    /**
     * Set by the first successful response; while it is true, loadIfNeeded does nothing and
     * selecting the tab only rebinds the cached rows.
     */
    private boolean dataReady;
    /**
     * True between onCreateView and onDestroyView; UI updates and the first load are skipped while
     * it is false.
     */
    private boolean viewCreated;

    /**
     * The trade type travels in the arguments bundle so it survives fragment recreation; onCreate
     * reads it back, defaulting to 0.
     */
    public static TransactionRecordFragment newInstance(int tradeType) {
        TransactionRecordFragment fragment = new TransactionRecordFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TRADE_TYPE, tradeType);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tradeType = getArguments().getInt(ARG_TRADE_TYPE, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaction_record, container, false);
        initView(view);
        viewCreated = true;
        // Cached data is shown at once. Otherwise only the tab that the activity reports as
        // current starts a load, so hidden tabs wait for onTabSelected.
        if (dataReady) {
            updateListUi();
        } else if (getActivity() instanceof TransactionRecordActivity
                && ((TransactionRecordActivity) getActivity()).isCurrentFragment(this)) {
            loadIfNeeded();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are dropped along with the view hierarchy; the null checks in updateListUi,
        // saveScrollPosition, restoreScrollPosition and completeRefresh depend on this.
        viewCreated = false;
        pullList = null;
        scrollView = null;
        noDateLayout = null;
        listBottomLine = null;
        adapter = null;
    }

    /**
     * With data already loaded this only rebinds. Otherwise it clears loading first, so a request
     * still marked in flight does not stop a new first-page load.
     */
    public void onTabSelected() {
        if (dataReady) {
            if (viewCreated) {
                updateListUi();
            }
            return;
        }
        loading = false;
        loadIfNeeded();
    }

    /**
     * The first load passes true, so it shows the progress indicator, unlike pull refreshes.
     */
    public void loadIfNeeded() {
        if (!viewCreated || dataReady || loading) {
            return;
        }
        sendRequest(true);
    }

    private void initView(View pageView) {
        listBottomLine = pageView.findViewById(R.id.listBottomLine);
        scrollView = pageView.findViewById(R.id.scrollView);
        noDateLayout = pageView.findViewById(R.id.noDateLayout);
        pullList = pageView.findViewById(R.id.list);
        // BOTH allows pull-down to refresh and pull-up for the next page; updateListUi narrows
        // this to PULL_FROM_START once the server reports the end.
        pullList.setMode(PullToRefreshBase.Mode.BOTH);
        // The (false, true) arguments select the bottom loading layout, so these labels apply only
        // to the pull-up gesture.
        pullList.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.custom_pullToLoad));
        pullList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.custom_loading));
        pullList.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.custom_releaseToLoad));
        // This scroll view is visible only with the empty-state layout, so pulling it is how the
        // user retries when there are no rows.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshFromStart();
            }
        });
        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (pullList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    refreshFromStart();
                } else if (pullList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // When there are no more pages or a request is pending, the spinner is stopped
                    // at once instead of being left running.
                    if (isEnd != 1 && !loading) {
                        loadMore = true;
                        // The position is saved before the request, so it reflects the list as the
                        // user left it.
                        saveScrollPosition();
                        sendRequest(false);
                    } else {
                        pullList.onRefreshComplete();
                    }
                }
            }
        });
    }

    private void saveScrollPosition() {
        if (pullList == null) {
            return;
        }
        ListView listView = pullList.getRefreshableView();
        savedListIndex = listView.getFirstVisiblePosition();
        View firstItemView = listView.getChildAt(0);
        // The top row's offset inside the list, or 0 when the list has no children; together with
        // the index, setSelectionFromTop puts the same row back at the same height.
        savedListTop = firstItemView == null ? 0 : firstItemView.getTop();
    }

    private void restoreScrollPosition() {
        if (pullList == null) {
            return;
        }
        final ListView listView = pullList.getRefreshableView();
        // Posted so the selection is applied after the list has laid out the new rows.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelectionFromTop(savedListIndex, savedListTop);
            }
        });
    }

    private void refreshFromStart() {
        // loading is cleared first so a refresh goes through even while a load-more is pending;
        // the cursor and isEnd are reset so paging starts again from the first page.
        loading = false;
        loadMore = false;
        lastRecordsIdIndex = "";
        isEnd = 0;
        tradeList.clear();
        dataReady = false;
        // The adapter shares tradeList, so it is told about the clear before the new page arrives.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        sendRequest(false);
    }

    private void sendRequest(boolean showProgress) {
        // The request is dropped silently when the fragment is detached or a request is pending.
        if (getActivity() == null || loading) {
            return;
        }
        loading = true;
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("tradeType", tradeType);
        jsonObj.put("lastRecordsIdIndex", lastRecordsIdIndex);
        jsonObj.put("recordCount", RECORD_COUNT);
        // The two calls differ only in their last argument, which receives showProgress.
        if (showProgress) {
            SessionMgr.request((BaseActivity) getActivity(), 2017, jsonObj, this, true);
        } else {
            SessionMgr.request((BaseActivity) getActivity(), 2017, jsonObj, this, false);
        }
    }

    @Override
    public void onResult(JSONObject jsonObj) {
        // Cleared before the isAdded check, so a detached fragment does not keep blocking later
        // requests.
        loading = false;
        if (!isAdded()) {
            return;
        }
        Log.e("TxRecord", jsonObj + "");
        int code = jsonObj.getIntValue("responseCode");
        // Any nonzero responseCode is an error: the server message is toasted if there is one, the
        // data is left unchanged, and only the refresh spinners are stopped.
        if (code != 0) {
            loadMore = false;
            String msg = jsonObj.getString("responseMsg");
            if (msg != null && msg.length() != 0 && getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).toast(msg);
            }
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        completeRefresh();
                    }
                });
            }
            return;
        }

        dataReady = true;
        JSONArray dataList = jsonObj.getJSONArray("tradeList");
        // isEnd and the cursor are taken from this response even when tradeList is empty or
        // absent, so an empty page with isEnd 1 still ends paging.
        isEnd = jsonObj.getIntValue("isEnd");
        lastRecordsIdIndex = jsonObj.getString("lastRecordsIdIndex");
        if (lastRecordsIdIndex == null) lastRecordsIdIndex = "";
        if (dataList != null && !dataList.isEmpty()) {
            tradeList.addAll(dataList);
        }
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view may have been destroyed before this runs; the rows stay in tradeList
                // and the next onCreateView shows them.
                if (!viewCreated) {
                    return;
                }
                updateListUi();
                completeRefresh();
                // Restored only after updateListUi has run, because a new adapter resets the list
                // to the top.
                if (loadMore) {
                    restoreScrollPosition();
                    loadMore = false;
                }
            }
        });
    }

    private void updateListUi() {
        if (!viewCreated || pullList == null) {
            return;
        }
        // With no rows, the list is hidden, the empty-state scroll view takes its place, and the
        // list mode is limited to pulling from the start.
        if (tradeList.isEmpty()) {
            pullList.setVisibility(View.GONE);
            pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            noDateLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            listBottomLine.setVisibility(View.GONE);
        } else {
            // For example, a response with isEnd 1 removes the pull-up gesture, so no request is
            // made past the last page.
            if (isEnd == 1) {
                pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                pullList.setMode(PullToRefreshBase.Mode.BOTH);
            }
            pullList.setVisibility(View.VISIBLE);
            noDateLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            listBottomLine.setVisibility(View.VISIBLE);

            // Trade type 0 gets THEME_ALL; any other value gets THEME_OTHERS.
            int themes = tradeType == 0
                    ? TransactionRecordActivity.THEME_ALL
                    : TransactionRecordActivity.THEME_OTHERS;
            // During a load-more the same tradeList has just grown, so notifying the existing
            // adapter keeps the list in place. Every other case builds a new adapter, which starts
            // the list from the top.
            if (adapter != null && pullList.getRefreshableView().getAdapter() != null && loadMore) {
                adapter.notifyDataSetChanged();
            } else {
                adapter = new TransactionRecordAdapter(getActivity(), tradeList, themes);
                pullList.setAdapter(adapter);
            }
        }
    }

    /**
     * Either view may be null after onDestroyView, so each one is checked before its indicator is
     * stopped.
     */
    private void completeRefresh() {
        if (pullList != null) {
            pullList.onRefreshComplete();
        }
        if (scrollView != null) {
            scrollView.onRefreshComplete();
        }
    }
}
