/*
 * Edits two server endpoints, each an IP and a port, and which of them is active, storing
 * everything in the "main" shared preferences. onCreate binds the fields, then initData fills them
 * according to the stored ipMode: 0 shows the built-in defaults, and any other value loads the
 * saved strings. On confirm, the four fields are checked for emptiness and written back. The
 * active pair is then joined into an "address" string, with ipMode set to 1 or 2, and the screen
 * closes after a one-second progress dialog. onCheckedChanged keeps the two radio buttons mutually
 * exclusive.
 */
package com.beldemex.general.terminal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.beldemex.general.terminal.R;

public class SystemPtrActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private EditText port1_edit, port2_edit, ip1_edit, ip2_edit;
    private Button comfirmBtn;
    private RadioButton onlineButton, offlineButton;
    /**
     * Defaults shown while ipMode is 0. They are never written in this file, and onClick's local
     * variables of the same names hide them inside that method.
     */
    public static String ip1 = "server1.example", ip2 = "server2.example";
    public static String port1 = "32151", port2 = "42151";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_ptr);
        ip1_edit = (EditText) findViewById(R.id.ipAddress_1);
        ip2_edit = (EditText) findViewById(R.id.ipAddress_2);
        port1_edit = (EditText) findViewById(R.id.ipPort_1);
        port2_edit = (EditText) findViewById(R.id.ipPort_2);
        comfirmBtn = (Button) findViewById(R.id.net_setting_btn);
        comfirmBtn.setOnClickListener(this);
        onlineButton = (RadioButton) findViewById(R.id.onlineButton);
        offlineButton = (RadioButton) findViewById(R.id.offlineButton);
        onlineButton.setOnCheckedChangeListener(this);
        offlineButton.setOnCheckedChangeListener(this);

        initData();

        setTitleText(getStringFromResources(R.string.title_net_config));
    }


    /**
     * Fills the fields with the saved settings, or the defaults if none were saved.
     */
    private void initData() {
        // ipMode stays 0 until a confirm stores 1 (first pair active) or 2 (second pair active).
        int online = getApplicationContext().getSharedPreferences("main", MODE_PRIVATE).getInt("ipMode", 0);
        if (online == 0) {//默认参数
            ip1_edit.setText(ip1);
            ip2_edit.setText(ip2);
            port1_edit.setText(port1);
            port2_edit.setText(port2);
            onlineButton.setChecked(true);
        } else {
            // Missing keys read as empty strings, so a stored mode without saved addresses leaves
            // the fields blank.
            String ip1_save = getApplicationContext().getSharedPreferences("main", MODE_PRIVATE).getString("ip1", "");
            String ip2_save = getApplicationContext().getSharedPreferences("main", MODE_PRIVATE).getString("ip2", "");
            String port1_save = getApplicationContext().getSharedPreferences("main", MODE_PRIVATE).getString("port1", "");
            String port2_save = getApplicationContext().getSharedPreferences("main", MODE_PRIVATE).getString("port2", "");
            ip1_edit.setText(ip1_save);
            ip2_edit.setText(ip2_save);
            port1_edit.setText(port1_save);
            port2_edit.setText(port2_save);
            // Mode 1 selects the first pair; 2, or any other nonzero value, selects the second.
            if (online == 1) {
                onlineButton.setChecked(true);
            } else {
                offlineButton.setChecked(true);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.net_setting_btn:
                if (isSoftShowing()) {
                    hideSoftKeyBorad();
                }

                String address = new String();
                String ip1 = ip1_edit.getText().toString();
                String ip2 = ip2_edit.getText().toString();
                String port1 = port1_edit.getText().toString();
                String port2 = port2_edit.getText().toString();

                // Fields are checked in the order ip1, ip2, port1, port2; the first empty one is
                // reported and nothing is saved. Only emptiness is tested, so any non-empty text
                // is accepted as a host or port.
                if (ip1.isEmpty()) {
                    toast("Ip1 is empty");
                    return;
                } else if (ip2.isEmpty()) {
                    toast("Ip2 is empty");
                    return;
                } else if (port1.isEmpty()) {
                    toast("Port1 is empty");
                    return;
                } else if (port2.isEmpty()) {
                    toast("Port2 is empty");
                    return;
                }
                // All four values are saved whichever pair is active, so the inactive pair is
                // still there the next time the screen opens.
                getApplicationContext().getSharedPreferences("main", MODE_PRIVATE).edit().putString("ip1", ip1).apply();
                getApplicationContext().getSharedPreferences("main", MODE_PRIVATE).edit().putString("ip2", ip2).apply();
                getApplicationContext().getSharedPreferences("main", MODE_PRIVATE).edit().putString("port1", port1).apply();
                getApplicationContext().getSharedPreferences("main", MODE_PRIVATE).edit().putString("port2", port2).apply();
                // Joins the active pair, e.g. host h and port 32151 give "h:32151". If neither
                // button is checked, address stays empty, that empty string is stored, and ipMode
                // keeps its old value.
                if (onlineButton.isChecked()) {
                    address = ip1 + ":" + port1;
                    getApplicationContext().getSharedPreferences("main", MODE_PRIVATE).edit().putInt("ipMode", 1).apply();
                } else if (offlineButton.isChecked()) {
                    address = ip2 + ":" + port2;
                    getApplicationContext().getSharedPreferences("main", MODE_PRIVATE).edit().putInt("ipMode", 2).apply();
                }
                getApplicationContext().getSharedPreferences("main", MODE_PRIVATE).edit().putString("address", address).apply();
                // The dialog stays for 1000 ms before the runnable hides it and closes the screen.
                showProgressDialogIfNeccesary();
                timeing(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        finish();
                    }
                }, 1000);

                break;
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Clears the other button whenever one becomes checked, so at most one is selected. The
        // setChecked(false) call fires an unchecked event, which this guard ignores, so the calls
        // do not keep triggering each other.
        if (isChecked) {
            if (buttonView.getId() == onlineButton.getId()) {
                offlineButton.setChecked(false);
            } else if (buttonView.getId() == offlineButton.getId()) {
                onlineButton.setChecked(false);
            }
        }
    }
}
