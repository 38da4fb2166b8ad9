/*
 * Collects the mobile-money account to which a prize is paid out for the "mtn" or "vodafone"
 * channel. onCreate reads the ticket, amount, claiming mode and channel from the intent. The
 * confirm button runs sendPayout, which checks that the two account entries match and sends the
 * request. On success onResult opens MomoPayoutResultActivity with the same amount and request
 * number.
 */
package com.beldemex.general.terminal.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.net.RequestCallback;

import java.util.UUID;

public class MomoPayoutActivity extends BaseMomoEditActivity implements RequestCallback {
    String reqFlowNo = "";
    String ticketNo = "";
    long amount = 0;
    String type = "";
    int claimingMode = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("momoType");
        // The amount comes from the caller and is only displayed; sendPayout does not include it
        // in the request.
        amount = getIntent().getLongExtra("amount", 0);
        ticketNo = getIntent().getStringExtra("ticketNo");
        // Defaults to 0 when the caller omits it and is forwarded unchanged to the server.
        claimingMode = getIntent().getIntExtra("claimingMode", 0);
        // A missing "momoType" extra makes these equals calls throw; an unknown value leaves the
        // title unset and sends nothing.
        if (type.equals("mtn")){
            setTitleText("MTN Momo Claiming");              //"MTN领奖"
        }else if (type.equals("vodafone")){
            setTitleText("Telecel Cash Claiming");      //"VDF领奖"
        }
        setAmount2(amount);
        setAmountLabel("Prize Amount"); //"奖金金额"
        setAccountTypeLabel("Momo Account Type");   //"通道选择"
        setAccountLabel("Account NO.");     //"充值账户"
        setConfirmAccountLabel("Confirm Account NO.");      //"确认账户"
        setConfirmOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPayout();
            }
        });
    }

    public void sendPayout(){
        String token = getAccountNo();
        if (!token.equals(getConfirmAccountNo())){
            toast("Two account need to be consistent");     //"充值账户不一致"
            return;
        }
        JSONObject data = new JSONObject();
        // Regenerated on each send; for "vodafone" the dashes are stripped, turning 36 characters
        // into 32.
        reqFlowNo = UUID.randomUUID().toString();
        if (type.equals("vodafone")){
            reqFlowNo = reqFlowNo.replace("-","");
        }
        data.put("ticketNo", ticketNo);
        // The server account code is taken at the index of the selected option, so the option must
        // exist in options.
        data.put("accountType", optionServer[options.indexOf(getOption())]);
        data.put("accountNo", token);
        data.put("reqFlowNo", reqFlowNo);
        data.put("claimingMode", claimingMode);
        if (type.equals("mtn")){
            request(Cmd.GET_NON_CASH_PAYOUT, data, this);
        }else if (type.equals("vodafone")){
            request(Cmd.GET_NON_CASH_VODAFONE_PAYOUT, data, this);
        }

    }

    @Override
    public void onResult(JSONObject jresp) {
        int respCode = jresp.getIntValue("responseCode");
        if (respCode == 0){
            Bundle b = new Bundle();
            b.putString("momoType", type);
            b.putString("type", getOption());
            // The amount is forwarded as received, and the result screen divides it by 100 for
            // display.
            b.putLong("amount", amount);
            b.putString("no", getAccountNo());
            b.putString("reqFlowNo", reqFlowNo);
            goActivity(MomoPayoutResultActivity.class, b);
        }else{
            if (jresp.getString("responseMsg").length() != 0){
                toast(jresp.getString("responseMsg"));
            }
        }
    }

}
