/*
 * Shows the detail of one trade. onCreate reads "dealNo" and "type", sets the title and sends one
 * detail request with {dealNo}; the reply comes back to onResult, which fills the list. The field
 * type is shared by both steps: in onCreate it picks the command, and in onResult it picks the
 * reply array and the adapter. onResult makes its view changes inside runOnUiThread.
 */
package com.beldemex.general.terminal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.adpter.ExpiryAdapter;
import com.beldemex.general.terminal.adpter.ThreeTvAdapter;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.net.RequestCallback;

/**
 * 商户交易记录明细：BusinessRecordActivity 一行交易的明细
 * Extras "dealNo" and "type" (dealtype 1 sale, 2 payout, 3 return) pick the command 3004, 3005 or
 * 3006 with {dealNo}. A payout reply lists "winningList" [{tagNo, payStatus, amount}]; a sale or
 * return reply lists "goodsTagList" [{goodsTag, tickets, amount}].
 */
public class BusinessRecordChildActivity extends BaseActivity implements RequestCallback {

    private ListView list;
    private TextView noData;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_record_child);
        list = (ListView) findViewById(R.id.child_list);
        noData = (TextView) findViewById(R.id.child_no_data);
        String dealNo = getIntent().getStringExtra("dealNo");
        // A missing "type" extra gives 0, which matches no branch below. No title is set and no
        // request is sent.
        type = getIntent().getIntExtra("type", 0);
        ((TextView) findViewById(R.id.child_deal_no)).setText(dealNo);

        int cmd;
        if (type == 1) {
            setTitleText(getStringFromResources(R.string.transRecord_Sale));
            cmd = Cmd.PIL_TRANSACTION_SALE_DETAIL;
        } else if (type == 2) {
            setTitleText(getStringFromResources(R.string.transRecord_Payout));
            cmd = Cmd.PIL_TRANSACTION_PAYOUT_DETAIL;
        } else if (type == 3) {
            setTitleText(getStringFromResources(R.string.transRecord_Refund));
            cmd = Cmd.PIL_TRANSACTION_RETURN_DETAIL;
        } else {
            // For an unknown type the screen stays as the layout made it, because no request means
            // no onResult.
            return;
        }
        JSONObject body = new JSONObject();
        body.put("dealNo", dealNo);
        request(cmd, body, this);
    }

    @Override
    public void onResult(JSONObject response) {
        if (response.getIntValue("responseCode") == 0) {
            // The array is read before the Runnable is posted. A reply without the key gives null,
            // which the Runnable treats like an empty list.
            final JSONArray rows = response.getJSONArray(type == 2 ? "winningList" : "goodsTagList");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A missing or empty list hides the ListView and shows the noData text
                    // instead.
                    if (rows == null || rows.size() == 0) {
                        list.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (type == 2) {
                        // Payout rows use ExpiryAdapter with type 2, the tagNo row layout that
                        // ExpiryActivity also uses for type 2.
                        list.setAdapter(new ExpiryAdapter(BusinessRecordChildActivity.this, rows, 2));
                    } else {
                        // Sale and return rows are split into three parallel arrays of length n.
                        // For example, 2 rows give tags[0..1], tickets[0..1] and amounts[0..1],
                        // and each amount is passed through getRealValue.
                        int n = rows.size();
                        String[] tags = new String[n];
                        String[] tickets = new String[n];
                        String[] amounts = new String[n];
                        for (int i = 0; i < n; i++) {
                            JSONObject row = rows.getJSONObject(i);
                            tags[i] = row.getString("goodsTag");
                            tickets[i] = row.getString("tickets");
                            amounts[i] = getRealValue(row.getString("amount"));
                        }
                        // "2": the third column is money, shown with the currency unit
                        list.setAdapter(new ThreeTvAdapter(BusinessRecordChildActivity.this, tags, tickets, amounts, n, "2"));
                    }
                    // This is the reverse of the empty case, so the list is shown only when it has
                    // rows.
                    noData.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // On a failed reply, only a non-empty responseMsg is toasted. Otherwise nothing tells
            // the user, and the list stays as laid out.
            if (response.getString("responseMsg") != null && response.getString("responseMsg").length() != 0) {
                toast(response.getString("responseMsg"));
            }
        }
    }
}
