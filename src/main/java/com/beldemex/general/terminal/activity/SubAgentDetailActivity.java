/*
 * Shows one sub-agent's sales, payout, cancellation, commission, top-up and withdrawal totals for
 * a date range, along with its contact phone. onCreate reads the agency code and dates from the
 * launching intent, sets up the views and sends the first SUB_AGENT query. A pull on the scroll
 * view sends the same query again. onResult picks one entry from the returned agency list and
 * writes its figures into the text views. The phone number it stores there is what onClick later
 * uses to open the dialer.
 */
package com.beldemex.general.terminal.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.Tools;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.net.RequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * Implements RequestCallback so that sendRequest can pass this activity as the receiver of every
 * SUB_AGENT response.
 */
public class SubAgentDetailActivity extends BaseActivity implements RequestCallback, View.OnClickListener {

    private View listBottomLine;
    private LinearLayout noDateLayout;

    private TextView outletCode;
    private TextView phone;
    private TextView sales;
    private TextView payout;
    private TextView return1;

    private TextView comSales;
    private TextView comPay;
    private TextView comReturn;

    private TextView topUp;
    private TextView withdraw;

    /**
     * These defaults are replaced in onCreate by the intent extras, and agencyCode is used to pick
     * the matching entry out of the response.
     */
    private String agencyCode = "";
    private String beginDate = "";
    private String endDate = "";
    private PullToRefreshScrollView pullScrollView;
    /**
     * Written by onResult and read by onClick, so tapping the phone does nothing until a
     * successful response has filled it in.
     */
    private String phoneNum = "";
    private LinearLayout phoneLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_agent_detail);
        // The extras bundle is read directly, so the launching intent must carry agencyCode,
        // beginDate and endDate.
        Bundle bundle = getIntent().getExtras();
        agencyCode = bundle.getString("agencyCode");
        beginDate = bundle.getString("beginDate");
        endDate = bundle.getString("endDate");
        setTitleText(getResources().getString(R.string.subAgentDetail_title));
        initView();
        // The first load passes true and so goes through request, while the pull-to-refresh
        // listener passes false.
        sendRequest(true);
    }

    private void initView() {
        listBottomLine = findViewById(R.id.listBottomLine);
        noDateLayout = (LinearLayout) findViewById(R.id.noDateLayout);
        outletCode = (TextView) findViewById(R.id.outletCode);
        phone = (TextView) findViewById(R.id.phone);
        phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        phone.getPaint().setAntiAlias(true); //抗锯齿

        sales = (TextView) findViewById(R.id.sales);
        payout = (TextView) findViewById(R.id.payout);
        return1 = (TextView) findViewById(R.id.return1);

        comSales = (TextView) findViewById(R.id.comSales);
        comPay = (TextView) findViewById(R.id.comPay);
        comReturn = (TextView) findViewById(R.id.comReturn);
        topUp = (TextView) findViewById(R.id.topUp);
        withdraw = (TextView) findViewById(R.id.withdraw);
        phoneLL = (LinearLayout) findViewById(R.id.phoneLL);
        phoneLL.setOnClickListener(this);
        phone.setOnClickListener(this);
        pullScrollView = (PullToRefreshScrollView) findViewById(R.id.pullView);
        // Reloads with flag false; each branch of onResult calls onRefreshComplete so the pull
        // indicator stops.
        pullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                sendRequest(false);
            }
        });
    }


    /**
     * The flag only chooses between request and requestBackground. The agency code sent is read
     * through getStringData rather than taken from the agencyCode field, while the dates come from
     * the intent.
     */
    public void sendRequest(boolean flag) {

        JSONObject param = new JSONObject();
        param.put("agencyCode", getStringData("agencyCode", ""));
        param.put("beginDate", beginDate);
        param.put("endDate", endDate);
        if (flag) {
            request(Cmd.SUB_AGENT, param, this);
        } else {
            requestBackground(Cmd.SUB_AGENT, param, this);
        }

    }

    @Override
    public void onResult(final JSONObject response) {
        // A responseCode of 0 is the only success case; any other code goes to the branch below.
        if (response.getIntValue("responseCode") == 0) {
            // All view changes in the success path are posted with runOnUiThread, because the text
            // views and pull view are updated inside it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONArray agencyList = response.getJSONArray("agencyList");
                    // An empty list leaves the figures as they are.
                    if (agencyList.size() == 0) {
                        pullScrollView.onRefreshComplete();
                        return;
                    }
                    // Falls back to the last entry when no agency code matches
                    JSONObject jsonObject = new JSONObject();
                    // The loop stops on the first entry whose agencyCode equals the field, leaving
                    // jsonObject set to that entry.
                    for (int i = 0; i < agencyList.size(); i++) {
                        jsonObject = agencyList.getJSONObject(i);
                        if (agencyCode.equals(jsonObject.getString("agencyCode"))) {
                            break;
                        }
                    }


                    // Each amount arrives as a string and is parsed as a Long, so a missing or
                    // non-numeric value throws NumberFormatException before any view is updated.
                    Long saleAmount = Long.parseLong(jsonObject.getString("saleAmount"));
                    Long payoutAmount = Long.parseLong(jsonObject.getString("payoutAmount"));
                    Long cancelAmount = Long.parseLong(jsonObject.getString("cancelAmount"));

                    Long saleComm = Long.parseLong(jsonObject.getString("saleComm"));
                    Long payoutComm = Long.parseLong(jsonObject.getString("payoutComm"));
                    Long topupAmount = Long.parseLong(jsonObject.getString("topupAmount"));
                    Long withdrawAmount = Long.parseLong(jsonObject.getString("withdrawAmount"));
                    Long cancelComm = Long.parseLong(jsonObject.getString("cancelComm"));

                    // Each figure is formatted by Tools.showTheTypeOfMoney and then gets " R"
                    // appended. For example, a saleAmount of "12500" is parsed to 12500L, and the
                    // formatted result plus " R" is shown.
                    sales.setText(Tools.showTheTypeOfMoney(saleAmount) + " R");
                    payout.setText(Tools.showTheTypeOfMoney(payoutAmount) + " R");
                    return1.setText(Tools.showTheTypeOfMoney(cancelAmount) + " R");

                    comSales.setText(Tools.showTheTypeOfMoney(saleComm) + " R");
                    comPay.setText(Tools.showTheTypeOfMoney(payoutComm) + " R");
                    comReturn.setText(Tools.showTheTypeOfMoney(cancelComm) + " R");
                    topUp.setText(Tools.showTheTypeOfMoney(topupAmount) + " R");
                    withdraw.setText(Tools.showTheTypeOfMoney(withdrawAmount) + " R");
                    outletCode.setText(jsonObject.getString("agencyCode"));
                    phone.setText(jsonObject.getString("contactPhone"));
                    phoneNum = jsonObject.getString("contactPhone");
                    // Called last, so the refresh indicator stops only after every field has been
                    // written.
                    pullScrollView.onRefreshComplete();

                }
            });
        } else {
            // Failure still ends the pull animation, but the figures shown before are left
            // unchanged.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pullScrollView.onRefreshComplete();
                }
            });
            // A toast appears only when responseMsg is non-empty.
            if (response.getString("responseMsg").length() != 0) {
                toast(response.getString("responseMsg"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The dialer opens only when the clicked view's id is R.id.phone.
        if (v.getId() == R.id.phone) {
            if (!"".equals(phoneNum)) {
                // ACTION_DIAL opens the dialer with the number already filled in, and the user
                // still places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + phoneNum));//跳转到拨号界面，同时传递电话号码
                startActivity(intent);
            }
        }
    }
}
