/*
 * Base form for sending to a mobile money account: an account type, an account number typed twice,
 * and an amount. onCreate loads accounts saved as a JSON array under "momo_common" in this
 * activity's private preferences into a list, and tapping one fills the type and number. Tapping
 * the type area opens a picker over three labels. setOption switches the keyboard of both number
 * fields to match the chosen label and shows that label. Subclasses set the labels, the amount and
 * the confirm handler, then read the values back through the getters.
 */
package com.beldemex.general.terminal.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.adpter.CommonAccountListAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseMomoEditActivity extends BaseActivity {
    /**
     * These display labels are what setOption compares against, so changing any text here also
     * needs the same change in setOption.
     */
    final List<String> options = new ArrayList<>();
    /**
     * Same order as the labels in options, so one index selects the matching entry in both.
     */
    public String[] optionServer = {"MSISDN", "EMAIL","PARTY_CODE"};
    protected int src_type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_momo_edit);
        src_type = getIntent().getIntExtra("src_type", 0);
         JSONArray ja = new JSONArray();
        ListView lv = (ListView)findViewById(R.id.common_account);
        // Activity.getPreferences is keyed by the activity class, so each subclass keeps its own
        // saved list; an empty string means nothing saved and leaves the empty array in place.
        String local_common = getPreferences(Context.MODE_PRIVATE).getString("momo_common", "");
        if (!local_common.isEmpty()) {
            ja = JSONArray.parseArray(local_common);
        }
        lv.setAdapter(new CommonAccountListAdapter(this, ja));
        // ja is reassigned above, so a final copy is needed for the anonymous listener to capture
        // it.
        final JSONArray fja = ja;
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                JSONObject jo = fja.getJSONObject(i);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A saved "type" that matches none of the three labels still shows as the
                        // label, but leaves the keyboard type of both fields unchanged.
                        setOption(jo.getString("type"));
                        setAccountNo(jo.getString("value"));
                    }
                });
            }
        });
        options.add("Mobile number (MSISDN)");
        options.add("Email");
        options.add("Party Code");
        // The form starts on the first label, mobile number, with a numeric keyboard.
        setOption(options.get(0));

        findViewById(R.id.momo_edit_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new picker is built on every tap; options1 is the index into options of the
                // chosen row.
                OptionsPickerView pvOptions = new OptionsPickerBuilder(BaseMomoEditActivity.this, new OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        setOption(options.get(options1));
                    }
                })
                        .build();
                pvOptions.setPicker(options);
                pvOptions.show();
            }
        });

    }


    public void setAmountLabel(String label) {
        ((TextView)findViewById(R.id.amount_label)).setText(label);
    }

    public void setAccountTypeLabel(String label) {
        ((TextView)findViewById(R.id.account_type_label)).setText(label);
    }

    public void setAccountLabel(String label) {
        ((TextView)findViewById(R.id.account_label)).setText(label);
    }

    public void setConfirmAccountLabel(String label) {
        ((TextView)findViewById(R.id.confirm_account_label)).setText(label);
    }

    /**
     * The amount is in hundredths and integer division drops the remainder: 12345 shows as
     * "123GHS". The field is disabled so the user can't edit it.
     */
    public void setAmount(long amount) {
        EditText editText = (EditText)findViewById(R.id.amount_edit);
        editText.setEnabled(false);
        editText.setText(String.valueOf(amount/100)+ "GHS");
    }
    /**
     * Double division keeps the fraction: 12345 shows as "123.45GHS" and 100 shows as "1.0GHS".
     */
    public void setAmount2(long amount) {
        EditText editText = (EditText)findViewById(R.id.amount_edit);
        editText.setEnabled(false);
        editText.setText(String.valueOf(amount/100.00)+ "GHS");
    }

    /**
     * Parses the whole field as a long with no scaling: an empty field gives 0, and any text that
     * isn't a plain integer makes Long.valueOf throw NumberFormatException.
     */
    public long getAmount() {
        String amount = ((EditText)findViewById(R.id.amount_edit)).getText().toString();
        if (!amount.isEmpty())
            return Long.valueOf(amount);
        else
            return 0L;
    }

    public String getAccountNo() {
        return ((TextView)findViewById(R.id.account_no)).getText().toString();
    }

    public String getConfirmAccountNo() {
        return ((TextView)findViewById(R.id.confirm_account_no)).getText().toString();
    }

    public void setAccountNo(String accountNo) {
        ((TextView)findViewById(R.id.account_no)).setText(accountNo);
    }

    /**
     * Mobile number and party code get a numeric keyboard, email gets a text keyboard; both number
     * fields always change together.
     */
    public void setOption(String option) {
        EditText et1 = (EditText)findViewById(R.id.account_no);
        EditText et2 = (EditText)findViewById(R.id.confirm_account_no);
        if (option.equals("Mobile number (MSISDN)")) {
            et1.setInputType(InputType.TYPE_CLASS_NUMBER);
            et2.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        else if (option.equals("Email")) {
            et1.setInputType(InputType.TYPE_CLASS_TEXT);
            et2.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        else if (option.equals("Party Code")) {
            et1.setInputType(InputType.TYPE_CLASS_NUMBER);
            et2.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        ((TextView)findViewById(R.id.momo_type_text)).setText(option);
    }

    /**
     * Returns the shown label, not a code from optionServer.
     */
    public String getOption() {
        return ((TextView)findViewById(R.id.momo_type_text)).getText().toString();
    }

    public void setConfirmOnClick(View.OnClickListener onClick) {
        findViewById(R.id.edit_confirm).setOnClickListener(onClick);
    }
}
