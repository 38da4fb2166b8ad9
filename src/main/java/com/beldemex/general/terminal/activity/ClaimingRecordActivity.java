/*
 * Shows non-cash claim records, page by page, in a pull-to-refresh list that can be pulled at
 * either end. The first page loads in onCreate through query(true). Pulling from the start clears
 * the paging cursor and the collected rows, then reloads. Pulling from the end asks for the next
 * page, unless the last response set isEnd to 1. Each successful response updates the cursor and
 * the end flag, appends its dataList to tradeList and rebuilds the adapter. Every path, success or
 * failure, ends the refresh indicator.
 */
package com.beldemex.general.terminal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.adpter.ClaimingRecordListAdapter;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.net.RequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ClaimingRecordActivity extends BaseActivity  implements RequestCallback {

    PullToRefreshListView claimingRecord;
    private final int recordCount = 30;
    /**
     * Paging cursor sent as lastRecordIdIndex in every query. The empty string asks for the first
     * page, and onResult replaces it with the value the server returns.
     */
    private String lastRecordsIdIndex = "";

    /**
     * Rows collected across pages. A pull from the start replaces it with a new array, so a
     * refresh does not append to rows already shown.
     */
    private JSONArray tradeList = new JSONArray();

    /**
     * 1 means the server reported no further pages. It is overwritten by every successful response
     * and is checked only for pulls from the end.
     */
    private int isEnd = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claiming_record);
        setTitleText("Non-cash claim records");
        claimingRecord = (PullToRefreshListView) findViewById(R.id.claiming_record_list);

        // BOTH turns on pull-from-start (refresh) and pull-from-end (load more).
        claimingRecord.setMode(PullToRefreshBase.Mode.BOTH);

        // The (false, true) proxy targets only the end-side loading layout, so these three labels
        // apply to load-more alone.
        claimingRecord.getLoadingLayoutProxy(false, true)
                .setPullLabel(getString(R.string.custom_pullToLoad));
        claimingRecord.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel(getString(R.string.custom_loading));
        claimingRecord.getLoadingLayoutProxy(false, true)
                .setReleaseLabel(getString(R.string.custom_releaseToLoad));

        claimingRecord
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        if (claimingRecord.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                            lastRecordsIdIndex = "";
                            tradeList = new JSONArray();
                            //刷新
                        } else if (claimingRecord.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                            // Even when no request is sent, onRefreshComplete must run, or the
                            // footer stays in its refreshing state.
                            if (isEnd == 1) {
                                ClaimingRecordActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        claimingRecord.onRefreshComplete();
                                    }
                                });
                                return;
                            }
                        }
                        // Pulls pass false, so requestBackground is used rather than request; both
                        // paths reply to onResult.
                        query(false);
                    }
                });

        // The first load passes true, so it goes through request.
        query(true);
    }


    /**
     * The body carries only the current cursor. The callback is this activity, so the response
     * arrives in onResult.
     */
    public void query(boolean isShow) {
        JSONObject body = new JSONObject();

        body.put("lastRecordIdIndex", lastRecordsIdIndex);
        if (isShow) {
            request(Cmd.GET_NON_CASH_PAYOUT_RECORD, body, this);
        } else {
            requestBackground(Cmd.GET_NON_CASH_PAYOUT_RECORD, body, this);
        }
    }

    @Override
    public void onResult(JSONObject result) {
        if (result.getIntValue("responseCode") == 0) {


            final JSONArray tradeListTmp = result.getJSONArray("dataList");
            // getIntValue yields 0 when the key is absent, so a response without isEnd leaves
            // load-more enabled.
            isEnd = result.getIntValue("isEnd");
            lastRecordsIdIndex = result.getString("lastRecordsIdIndex");

            // List and adapter changes are posted with runOnUiThread, so they run on the main
            // thread whichever thread delivers onResult.
            ClaimingRecordActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    tradeList.addAll(tradeListTmp);
                    // A new adapter is built over the whole collected array. For example, a first
                    // page of 5 rows followed by a page of 3 gives an adapter over 8 rows.
                    ClaimingRecordListAdapter tradeAdapter = new ClaimingRecordListAdapter(ClaimingRecordActivity.this, tradeList, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    claimingRecord.setAdapter(tradeAdapter);
                    claimingRecord.onRefreshComplete();

                }
            });

        } else {
            // A toast is shown only for a non-empty message. The indicator is still completed
            // below.
            if (result.getString("responseMsg").length() != 0) {
                toast(result.getString("responseMsg"));
            }
            ClaimingRecordActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    claimingRecord.onRefreshComplete();
                }
            });

        }
    }
}
