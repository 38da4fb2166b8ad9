/*
 * Shows a finished redeem result that arrives entirely through the Intent. No request is made, and
 * the OK button closes the screen.
 */
package com.beldemex.general.terminal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.adpter.ExpiryAdapter;

/**
 * 兑奖结果：PutInStorage1 兑奖(3001)应答的中奖票列表、中奖张数和中奖金额
 * Extras: "listdata" JSON text of the ticket list, "totalCount" int, "totalAmount" long (before
 * the exchange rate), "type" 1 ticketCode rows / 2 tagNo rows.
 */
public class ExpiryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expiry_result);
        setTitleText(getStringFromResources(R.string.expiry_title));

        String listData = getIntent().getStringExtra("listdata");
        // A missing "listdata" gives an empty array, so the adapter never gets null.
        JSONArray list = listData == null ? new JSONArray() : JSONArray.parseArray(listData);
        int totalCount = getIntent().getIntExtra("totalCount", 0);
        // totalAmount is turned into text so getRealValue can convert it for display, as the row
        // amounts are.
        long totalAmount = getIntent().getLongExtra("totalAmount", 0);
        // A missing "type" defaults to 1, the ticketCode row layout.
        int type = getIntent().getIntExtra("type", 1);

        ((TextView) findViewById(R.id.expiry_total_count)).setText(String.valueOf(totalCount));
        ((TextView) findViewById(R.id.expiry_total_amount)).setText(getRealValue(totalAmount + ""));
        ((ListView) findViewById(R.id.expiry_list)).setAdapter(new ExpiryAdapter(this, list, type));
        findViewById(R.id.expiry_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is the only action. The screen changes no data.
                finish();
            }
        });
    }
}
