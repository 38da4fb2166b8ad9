/*
 * Lists the three recharge channels with the agent's retailer code taken from stored data. The
 * mobile-money channels open MomoChargeActivity with momoType "mtn" or "vodafone", forwarding the
 * inherited src_type. The bank-counter channel shows text only.
 */
package com.beldemex.general.terminal.activity;

import android.os.Bundle;
import android.view.View;

import com.beldemex.general.terminal.R;

public class MomoChargeChannelActivity extends BaseChannelActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("Momo Recharge");  //"Momo充值"
        setEditLabel("Retailer Code");   //"取票号"
        setChannelLabel("Select Channel");      //"充值通道"
        setFirstChannel(R.drawable.icon_c_bank, "Bank Counter", "You can go to any of our cooperated banks and recharge your account on the counter with your correct Retailer Code.");
        //"银行柜台", "您可以选择我们合作的任意银行的柜台充值，使用您正确的取票号"
        setSecondChannel(R.drawable.icon_mtn, "MTN Momo", "You can recharge your account with your MTN Momo.");
        //"MTN充值", "您可以通过您的的MTN账户Momo充值"
        setThirdChannel(R.drawable.icon_vdf, "Telecel Cash", "You can recharge your account with your Telecel Cash.");
        //"VODAFONE充值", "您可以通过您的的VDF Cash账户Momo充值"

        String ticketNo = getStringData("agencyCode","");       //取票号
        // The code comes from stored "agencyCode" and is shown as an empty string when nothing is
        // stored.
        setRetailerId(ticketNo);
        setSecondChannelClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // Every mobile-money channel passes the same fixed "retailer" value; the momoType
                // extra selects the charge flow.
                b.putString("retailer", "111111");
                b.putString("momoType", "mtn");
                b.putInt("src_type", src_type);
                goActivity(MomoChargeActivity.class, b);
            }
        });
        setThirdChannelClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("retailer", "111111");
                b.putString("momoType", "vodafone");
                b.putInt("src_type", src_type);
                goActivity(MomoChargeActivity.class, b);
            }
        });
    }
}
