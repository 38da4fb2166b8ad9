/*
 * Lets the user pick a serial bit rate from five fixed values and save it as a preference.
 * initView binds the radio buttons and the confirm button, registers this activity as their
 * listener, then calls loadDate to check the button matching the shared appData.bitRate. Checking
 * a button only changes appData.bitRate in memory. The value reaches the preferences only when
 * confirm is pressed, stored as a decimal string under appData.bitRateName.
 */
package com.beldemex.general.terminal.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.common.CommonTools;
import com.beldemex.general.terminal.common.appData;

public class SysPrmtrActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private RadioButton radio9600;
	private RadioButton radio19200;
	private RadioButton radio38400;
	private RadioButton radio57600;
	private RadioButton radio115200;
	private Button btnConfirm;

	/**
	 * Listeners are attached before loadDate runs, so its setChecked call fires onCheckedChanged.
	 * Because that rate already equals appData.bitRate, nothing changes.
	 */
	public void initView() {
		btnConfirm = (Button) findViewById(R.id.sys_change);
		radio9600 = (RadioButton) findViewById(R.id.radio9600);
		radio19200 = (RadioButton) findViewById(R.id.radio19200);
		radio38400 = (RadioButton) findViewById(R.id.radio38400);
		radio57600 = (RadioButton) findViewById(R.id.radio57600);
		radio115200 = (RadioButton) findViewById(R.id.radio115200);
		radio9600.setOnCheckedChangeListener(this);
		radio19200.setOnCheckedChangeListener(this);
		radio38400.setOnCheckedChangeListener(this);
		radio57600.setOnCheckedChangeListener(this);
		radio115200.setOnCheckedChangeListener(this);

		setLayoutForLowVer();

		btnConfirm.setOnClickListener(this);
		loadDate();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sys_prmtr);
		setTitleText(getResources().getString(R.string.setting7));

		initView();
	}

	/**
	 * Checks the button whose rate equals appData.bitRate. Any other value, such as 4800, leaves
	 * all five buttons unchecked.
	 */
	public void loadDate() {
		if (appData.bitRate == 9600) {
			radio9600.setChecked(true);
		} else if (appData.bitRate == 19200) {
			radio19200.setChecked(true);
		} else if (appData.bitRate == 38400) {
			radio38400.setChecked(true);
		} else if (appData.bitRate == 57600) {
			radio57600.setChecked(true);
		} else if (appData.bitRate == 115200) {
			radio115200.setChecked(true);
		}
	}

	public void saveData() {

	}

	@Override
	public void onClick(View v) {
		if (v == btnConfirm) {
			// Saves the in-memory rate as text, so 38400 becomes "38400". The selection is
			// persisted only on confirm, not on each radio change.
			CommonTools.savePerferences(appData.bitRateName, appData.bitRate + "");
			toast(getStringFromResources(R.string.sys_save_ip_port_success));
		}
	}

	/**
	 * 保存配置文件
	 */
	private boolean saveConfig() {
		boolean res = true;
		try {
			// 保存到共享文件
			saveData();
			CommonTools.savePerferences("ip1", appData.serverIpAddress_1);
			CommonTools.savePerferences("port1", appData.serverPort_1);
			CommonTools.savePerferences("ip2", appData.serverIpAddress_2);
			CommonTools.savePerferences("port2", appData.serverPort_2);
		} catch (Exception e) {
			res = false;
		}
		return res;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the checked event is handled; the unchecked event from the previously selected
		// button is ignored.
		if (isChecked) {
			// Falls back to 9600 if the event comes from a view that is none of the five buttons.
			int bitRate = 9600;
			if (radio9600 == buttonView) {
				bitRate = 9600;
			} else if (radio19200 == buttonView) {
				bitRate = 19200;
			} else if (radio38400 == buttonView) {
				bitRate = 38400;
			} else if (radio57600 == buttonView) {
				bitRate = 57600;
			} else if (radio115200 == buttonView) {
				bitRate = 115200;
			}
			if (bitRate != appData.bitRate) {
				appData.bitRate = bitRate;

			}
		}
	}

	public void setLayoutForLowVer() {
		// if os version is lower than 4.2,Applicate setPadding() to RadioButton
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Shifts each label 45 pixels from the left edge on versions below 4.2; newer versions
			// keep their default layout.
			radio9600.setPadding(45, 0, 0, 0);
			radio19200.setPadding(45, 0, 0, 0);
			radio38400.setPadding(45, 0, 0, 0);
			radio57600.setPadding(45, 0, 0, 0);
			radio115200.setPadding(45, 0, 0, 0);
		}
	}
}
