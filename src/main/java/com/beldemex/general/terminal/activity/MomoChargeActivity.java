/*
 * Collects a mobile-money recharge for the "mtn" or "vodafone" channel chosen on
 * MomoChargeChannelActivity, using the edit form from BaseMomoEditActivity. The confirm button
 * calls sendCharge, which checks that the two account entries match and sends the request. The
 * server answers through onResult. On success the account is remembered in a private "momo_common"
 * list and the result screen opens with the same request number.
 */
package com.beldemex.general.terminal.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.net.RequestCallback;

import java.util.UUID;

public class MomoChargeActivity extends BaseMomoEditActivity implements RequestCallback {
    /**
     * Generated again for each send, and passed to the result screen by onResult.
     */
    String reqFlowNo = "";
    String type = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must supply "momoType"; a missing extra makes the equals calls throw, and an
        // unknown value leaves the title unset.
        type = getIntent().getStringExtra("momoType");
        if (type.equals("mtn")){
            setTitleText("MTN Momo Recharge");  //"MTN充值"
        }else if (type.equals("vodafone")){
            setTitleText("Telecel Cash Recharge");  //"VDF充值"
        }
        setAmountLabel("Recharge Amount");      //"充值金额"
        setAccountTypeLabel("Momo Account Type");   //"通道选择"
        setAccountLabel("Account NO.");     //"充值账户"
        setConfirmAccountLabel("Confirm Account NO.");      //"确认账户"
        setConfirmOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCharge();
            }
        });
    }

    public void sendCharge(){
        String token = getAccountNo();
        if (!token.equals(getConfirmAccountNo())){
            toast("Two account need to be consistent");         //"充值账户不一致"
            return;
        }
        JSONObject data = new JSONObject();
        // A random UUID is 36 characters; for "vodafone" the four dashes are removed, leaving 32
        // hex characters.
        reqFlowNo = UUID.randomUUID().toString();
        if (type.equals("vodafone")){
            reqFlowNo = reqFlowNo.replace("-","");
        }
        // Maps the displayed option to the server code at the same index, so getOption() must be
        // one of the options entries.
        data.put("accountType", optionServer[options.indexOf(getOption())]);
        data.put("accountNo", getAccountNo());
        // The entered amount is multiplied by 100 before sending, for example 5 becomes 500.
        data.put("amount", getAmount() * 100L);
        data.put("reqFlowNo", reqFlowNo);
        if (type.equals("mtn")){
            request(Cmd.GET_NON_CASH_TOP_UP, data, this);
        }else if (type.equals("vodafone")){
            request(Cmd.GET_NON_CASH_VODAFONE_TOP_UP, data, this);
        }

    }

    @Override
    public void onResult(JSONObject jresp) {
        int respCode = jresp.getIntValue("responseCode");
        if (respCode == 0){
            // The stored account list is a JSON array of {type, value} objects kept in this
            // activity's own preferences file.
            JSONArray dataArray = new JSONArray();
            String momoCommon = getPreferences(Context.MODE_PRIVATE).getString("momo_common","");
            if (!momoCommon.isEmpty()){
                dataArray = JSONArray.parseArray(momoCommon);
            }
            int i = 0;
            for (i = 0;i < dataArray.size();i++){
                JSONObject momoComJson = dataArray.getJSONObject(i);
                String comData = momoComJson.getString("value");
                if (getAccountNo().equals(comData))
                    break;
            }
            // The loop reaches the list size only when no stored value matches, so each account
            // number is saved once.
            if (i == dataArray.size()){
                JSONObject momoComJson = new JSONObject();
                momoComJson.put("type", getOption());
                momoComJson.put("value", getAccountNo());
                dataArray.add(momoComJson);
                getPreferences(Context.MODE_PRIVATE).edit().putString("momo_common", dataArray.toJSONString()).commit();
            }
            Bundle b = new Bundle();
            b.putString("momoType", type);
            b.putString("type", getOption());
            // The result screen gets the amount as entered, without the factor of 100 used in the
            // request.
            b.putLong("amount", getAmount());
            b.putString("no", getAccountNo());
            b.putString("reqFlowNo", reqFlowNo);
            b.putInt("src_type", src_type);
            goActivity(MomoChargeResultActivity.class, b);
        }else{
            if (jresp.getString("responseMsg").length() != 0){
                toast(jresp.getString("responseMsg"));
            }
        }
    }
}
