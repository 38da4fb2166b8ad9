/*
 * Shows the outcome of a mobile-money recharge started by MomoChargeActivity. onCreate fills in
 * the title, amount, account type and number from the intent. Querying the state is left to
 * BaseMomoResultActivity, which uses queryCmd for the command and reports back through dealResult.
 */
package com.beldemex.general.terminal.activity;

import android.content.Intent;
import android.os.Bundle;

import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.Tools;

public class MomoChargeResultActivity extends BaseMomoResultActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        // "type" holds the account option label; the channel itself is read from the inherited
        // type field.
        String type = intent.getStringExtra("type");
        String account = intent.getStringExtra("no");
        long amount = intent.getLongExtra("amount", 0);
        if (this.type.equals("mtn")){
            setTitleText("MTN Momo Recharge");  //"MTN充值"
        }else if (this.type.equals("vodafone")){
            setTitleText("Telecel Cash Recharge");  //"VDF充值"
        }
        setAmountLabel("Recharge Amount");      //"充值金额"
        // The amount arrives as entered on the charge screen, not multiplied by 100.
        setAmount(Tools.showTheTypeOfMoney(amount));
        setAccountType(type);
        setAccountNo(account);
    }

    @Override
    public int queryCmd() {
        // Returns 4109 for the "vodafone" channel and 4106 for any other value, including "mtn".
        if (this.type.equals("vodafone")){
            return 4109;
        }
        return 4106;
    }

    @Override
    public void dealResult(final int state) {
        // Posts to the UI thread so the view updates work even when the result arrives on another
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // State 0 is success, 1 is failure and 2 is still processing; any other value
                // leaves the screen as it is.
                if (state == 0){
                    setStateIcon(R.drawable.icon_success);
                    setStateTipTop("Recharge Success");
                    setStateTipBottom("");
                    setStateTipTopColor("#969696");
                }else if (state == 1){
                    setStateIcon(R.drawable.icon_error);
                    setStateTipTop("Recharge Failure");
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
