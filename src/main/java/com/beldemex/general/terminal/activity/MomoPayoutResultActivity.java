/*
 * Shows the outcome of a prize payout started by MomoPayoutActivity. onCreate fills in the labels
 * and amount from the intent. The inherited polling calls queryCmd for the channel's command and
 * passes the reported state to dealResult, which updates the view on the UI thread.
 */
package com.beldemex.general.terminal.activity;

import android.content.Intent;
import android.os.Bundle;

import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.Tools;

public class MomoPayoutResultActivity extends BaseMomoResultActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        String acc = intent.getStringExtra("type");
        String account = intent.getStringExtra("no");
        long amount = intent.getLongExtra("amount", 0);
        if (this.type.equals("mtn")){
            setTitleText("MTN Momo Claiming");           //"MTN领奖"
        }else if (this.type.equals("vodafone")){
            setTitleText("Telecel Cash Claiming");      //"VDF领奖"
        }
        setAmountLabel("Prize Amount"); //"奖金金额"
        // Divides by 100.0 for display, for example 1250 is shown from 12.5.
        setAmount(Tools.showTheTypeOfMoney1(amount / 100.0));
        setAccountType(acc);
        setAccountNo(account);

    }

    @Override
    public int queryCmd() {
        // Returns 2110 for "vodafone" and 2107 otherwise, based on the inherited type field.
        if (this.type.equals("vodafone")){
            return 2110;
        }
        return 2107;
    }

    @Override
    public void dealResult(final int state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 0 means claimed, 1 failed, 2 still processing; other states change nothing on
                // screen.
                if (state == 0){
                    setStateIcon(R.drawable.icon_success);
                    setStateTipTop("Claiming Success");
                    setStateTipBottom("");
                    setStateTipTopColor("#969696");
                }else if (state == 1){
                    setStateIcon(R.drawable.icon_error);
                    setStateTipTop("Claiming Failure");
                    setStateTipBottom("");
                    setStateTipTopColor("#ff5e48");
                }else if (state == 2){
                    setStateIcon(R.drawable.icon_loading);
                    setStateTipTop("Processing, wait a moment");
                    setStateTipBottom("");
                    setStateTipTopColor("#06b88d");
                }
            }
        });
    }

}
