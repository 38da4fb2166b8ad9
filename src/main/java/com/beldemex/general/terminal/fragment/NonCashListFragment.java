/*
 * Shows a paged list of non-cash trade records fetched from the server, and lets each row be
 * printed or queried again. getRecords sends request 2103 with the trade type, the page size and
 * the cursor lastRecordsIdIndex. onResult appends the page to tradeList, stores the cursor and
 * isEnd, and posts message 1 or 2 to NonCashHandler, which sets or refreshes the adapter and ends
 * the pull-to-refresh animation. Pulling from the top clears tradeList and the cursor before
 * fetching again; pulling from the bottom fetches the next page unless isEnd is 1. The adapter and
 * its click handlers read tradeList directly, so they share one array with the fragment.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.Tools;
import com.beldemex.general.terminal.activity.BaseActivity;
import com.beldemex.general.terminal.common.CurrencyUnitTextView;
import com.beldemex.general.terminal.net.RequestCallback;
import com.beldemex.general.terminal.net.SessionMgr;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.apache.commons.lang3.StringUtils;

public class NonCashListFragment extends Fragment implements RequestCallback {

    /**
     * Stays 3 when no arguments are set. 4 selects the bank row layout and bank masking, 3 selects
     * mobile masking, and only 3 starts a fetch in onCreate.
     */
    private int tradeType = 3;
    /**
     * Paging cursor returned by the server. While it is empty, getRecords leaves it out, so the
     * request asks for the first page.
     */
    private String lastRecordsIdIndex = "";
    /**
     * Page size sent with every request.
     */
    private final int recordCount = 30;
    /**
     * All loaded rows in order. onResult appends to it, a pull from the top clears it, and the
     * adapter indexes into it by row position.
     */
    private JSONArray tradeList = new JSONArray();
    private NonCashRecordAdapter recordAdapter = null;
    private NonCashHandler nonCashHandler = null;
    private PullToRefreshListView recordListView = null;
    /**
     * Copied from each successful response. A value of 1 stops later bottom pulls from sending
     * requests.
     */
    private int isEnd = 0;
    private Context context = null;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    public void getRecords() {
        JSONObject params = new JSONObject();
        params.put("tradeType", tradeType);
        if (!StringUtils.isEmpty(lastRecordsIdIndex)) {
            params.put("lastRecordsIdIndex", lastRecordsIdIndex);
        }
        params.put("recordCount", recordCount);
        // The fragment passes itself as the callback, so the reply arrives in onResult.
        SessionMgr.request((BaseActivity) getActivity(), 2103, params, this, true);
    }

    public static NonCashListFragment newInstance(int tradeType) {
        NonCashListFragment fragment = new NonCashListFragment();
        Bundle args = new Bundle();
        args.putInt("type", tradeType);
        fragment.setArguments(args);
        return fragment;
    }

    public boolean dataIsEmpty() {
        return tradeList.size() <= 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nonCashHandler = new NonCashHandler();
        if (getArguments() != null) {
            // Replaces the default with the value newInstance stored under "type". getInt yields 0
            // if a non-null bundle lacks that key.
            tradeType = getArguments().getInt("type");
        }
        // Only type 3 loads at creation; other types wait for the user to pull.
        if (dataIsEmpty() && tradeType == 3) {
            getRecords();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);

        // The listener is wired only when the inflated root is itself the pull list; otherwise the
        // view is returned without a refresh listener.
        if (view instanceof PullToRefreshListView) {
            recordListView = (PullToRefreshListView) view;
            // A new view starts without an adapter, so the next message 1 builds one and attaches
            // it to this view instead of notifying the old one.
            recordAdapter = null;
            // BOTH allows a pull from the top to reload and a pull from the bottom to load more.
            // The labels set below apply only to the bottom loader.
            recordListView.setMode(PullToRefreshBase.Mode.BOTH);
            recordListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.custom_pullToLoad));
            recordListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.custom_loading));
            recordListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.custom_releaseToLoad));
            recordListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    if (recordListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) { //刷新
                        lastRecordsIdIndex = "";
                        tradeList.clear();
                        if (recordAdapter != null) {
                            recordAdapter.notifyDataSetChanged();
                        }
                    } else if (recordListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) { //加载更多
                        if (isEnd == 1) {
                            // Message 2 only ends the refresh animation, so a bottom pull at the
                            // end of the data sends no request.
                            nonCashHandler.sendEmptyMessage(2);
                            return;
                        }
                    }
                    getRecords();
                }
            });
        }

        return view;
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
            // The local name shadows the field. The new page is appended to the existing rows, not
            // swapped in.
            JSONArray tradeList = responseJson.getJSONArray("tradeList");
            this.tradeList.addAll(tradeList);
            isEnd = responseJson.getIntValue("isEnd");
            this.lastRecordsIdIndex = responseJson.getString("lastRecordsIdIndex");
            nonCashHandler.sendEmptyMessage(1);
        } else {
            nonCashHandler.sendEmptyMessage(2);
            // A failed load still ends the refresh through message 2. The toast appears only when
            // responseMsg is non-empty.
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
                    int layoutId;
                    // The row layout is fixed when the adapter is created, using the trade type at
                    // that moment.
                    if (tradeType == 4) {
                        layoutId = R.layout.item_non_cash_list_2;
                    } else {
                        layoutId = R.layout.item_non_cash_list_1;
                    }
                    // The adapter is set once for the list view, and later pages notify it.
                    if (recordAdapter == null) {
                        recordAdapter = new NonCashRecordAdapter(layoutId);
                        recordListView.setAdapter(recordAdapter);
                    } else {
                        recordAdapter.notifyDataSetChanged();
                    }
                    recordListView.onRefreshComplete();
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

    class NonCashRecordAdapter extends BaseAdapter {
        /**
         * Layout resource inflated for every row.
         */
        int itemId = 0;

        public NonCashRecordAdapter(int itemId) {
            this.itemId = itemId;
        }

        @Override
        public int getCount() {
            return tradeList == null ? 0 : tradeList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(itemId, null);
                // The listener is attached once per inflated row. Because rows are reused, it
                // reads the position from the button tag, which every bind overwrites, instead of
                // capturing a position.
                convertView.findViewById(R.id.non_cash_search).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = (int) view.getTag();
                        Button b = (Button) view;
                        JSONObject data = tradeList.getJSONObject(pos);
                        // The action follows the label set in getView: Print for status 2, Search
                        // for pending rows.
                        if (b.getText().equals("Print")) {
                            printResult(data);
                        } else if (b.getText().equals("Search")) {
                            searchResult(pos, data);
                        }
                    }

                });
            }
            JSONObject data = tradeList.getJSONObject(position);
            TextView no = convertView.findViewById(R.id.non_cash_no);
            TextView date = convertView.findViewById(R.id.non_cash_date);
            CurrencyUnitTextView money = convertView.findViewById(R.id.non_cash_money);
            TextView status = convertView.findViewById(R.id.non_cash_status);
            Button search = convertView.findViewById(R.id.non_cash_search);
            search.setTag(position);

            // 根据tradeType显示掩码后的银行账户或手机号
            String maskNo = "";
            if (tradeType == 4) {
                TextView title = convertView.findViewById(R.id.non_cash_title);
                title.setText(data.getString("bankTitle"));
                String accountNo = data.getString("bankAccount");
                // Keeps the last six characters, so "1234567890" becomes "***567890". The account
                // string needs at least six characters for this substring.
                maskNo = "***" + accountNo.substring(accountNo.length() - 6);
            } else if (tradeType == 3) {
                String mobile = data.getString("mobilePhone");
                // Keeps the last four digits, so "0241234567" becomes "***4567".
                maskNo = "***" + mobile.substring(mobile.length() - 4);
            }

            no.setText(maskNo);
            date.setText(data.getString("reqTime"));
            // amount is in hundredths. For example, "12345" divides to 123.45, which Tools formats
            // before the currency suffix is appended.
            money.setText(Tools.showTheTypeOfMoney1(Double.valueOf(data.getString("amount")) / 100.0) + "GH\uffe0");
            String st = "";
            // Status 2 shows Print, status 3 hides the button, and any other value counts as
            // pending and shows Search.
            if (data.getIntValue("status") == 2) { // 交易成功
                search.setVisibility(View.VISIBLE);
                search.setText("Print");
                st = "success";
            } else if (data.getIntValue("status") == 3) { // 交易失败
                search.setVisibility(View.GONE);
                st = "failed";
            } else {
                search.setVisibility(View.VISIBLE);
                search.setText("Search");
                st = "waitting...";
            }
            status.setText(st);

            return convertView;
        }

        /**
         * Writes outletCode and a masked number into the row object held in tradeList and prints
         * the claim. Bank numbers keep only 4 characters here, not the 6 shown in the list.
         */
        private void printResult(JSONObject jsonObject) {
            String outletCode = ((BaseActivity) NonCashListFragment.this.getActivity()).getStringData("agencyCode", "");
            if (tradeType == 4) {
                String accountNo = jsonObject.getString("bankAccount");
                jsonObject.put("outletCode", outletCode);
                jsonObject.put("bat", "***" + accountNo.substring(accountNo.length() - 4));
            } else if (tradeType == 3) {
                String mobile = jsonObject.getString("mobilePhone");
                jsonObject.put("outletCode", outletCode);
                jsonObject.put("mmt", "***" + mobile.substring(mobile.length() - 4));
            }
            // The amount passed here is the raw row value, not divided by 100 as in the list. The
            // masked number is read back from the key written above for this trade type.
            BaseActivity.printerControl.printClaimStamp(jsonObject.getString("flowNo"), jsonObject.getString("reqTime"),
                    outletCode, jsonObject.getString(tradeType == 4 ? "bat" : "mmt"), jsonObject.getLongValue("amount"));
        }

        private void searchResult(int pos, JSONObject data) {
            JSONObject params = new JSONObject();
            params.put("flowNo", data.getString("flowNo"));
            // Request 2104 queries a single trade again by its flowNo.
            SessionMgr.request((BaseActivity) NonCashListFragment.this.getActivity(), 2104, params, new RequestCallback() {
                @Override
                public void onResult(JSONObject responseJson) {
                    if (responseJson.getIntValue("responseCode") == 0) {
                        // Writes the new status into the row at the position captured at click
                        // time. It then redraws on the UI thread, so getView picks the button and
                        // label for that status.
                        JSONObject tradedata = tradeList.getJSONObject(pos);
                        tradedata.put("status", responseJson.getIntValue("status"));
                        NonCashListFragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            }, true);
        }
    }
}
