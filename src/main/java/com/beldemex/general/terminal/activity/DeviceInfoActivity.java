/*
 * Shows two device identifiers: Cmd.deviceSign in the IMEI field and the result of getSN() in the
 * serial-number field. Both are read once, when the views are set up in onCreate.
 */
package com.beldemex.general.terminal.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.contant.Cmd;

public class DeviceInfoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        setTitleText(getResources().getString(R.string.setting8));
        initView();
    }

    private TextView imeiValue, snValue;

    public void initView() {
        imeiValue = (TextView) findViewById(R.id.imeiValue);
        snValue = (TextView) findViewById(R.id.snValue);
        imeiValue.setText(Cmd.deviceSign);
        snValue.setText(getSN());
    }
}
