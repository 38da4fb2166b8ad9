/*
 * Loads one notice by the code passed in the launching intent and shows its title, send time and
 * content. onCreate binds the views and sends the Notice_Detail request. The reply comes back
 * through onResult, which moves to the UI thread and either fills the views or shows the server's
 * message.
 */
package com.beldemex.general.terminal.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.custom.Log;
import com.beldemex.general.terminal.net.RequestCallback;

public class NoticeDetailActivity extends BaseActivity implements RequestCallback {

	private String mNotCode;

	private TextView mTitle;
	private TextView mTime;
	private TextView mDetal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noticedetail);
		setTitleText(getStringFromResources(R.string.title_noticedetail));

		Bundle data = getIntent().getExtras();

		// The launcher must put notCode in the extras; NoticeListActivity does so when a row with
		// a code is tapped.
		mNotCode = data.getString("notCode");

		mTitle = (TextView) findViewById(R.id.notice_detail_title);
		mTime = (TextView) findViewById(R.id.notice_detail_time);
		mDetal = (TextView) findViewById(R.id.notice_detail_detail);

		postRequest();
	}

	@Override
	public void onResult(final JSONObject jo) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// responseCode 0 is success; on any other code the server's message is shown only
				// when it is non-empty.
				if (jo.getIntValue("responseCode") == 0) {
					updataContrl(jo);
				} else {
					if (jo.getString("responseMsg").length() != 0) {
						toast(jo.getString("responseMsg"));
					}
				}
			}
		});
	}

	private void updataContrl(JSONObject jo) {
		String title = jo.getString("title");
		String time = jo.getString("sendTime");
		String detail = jo.getString("content");

		// A missing or empty field leaves the layout's default text in place rather than blanking
		// it.
		if (title != null && title.length() > 0) {
			mTitle.setText(title);
		}

		if (time != null && time.length() > 0) {
			mTime.setText(time);
		}

		if (detail != null && detail.length() > 0) {
			mDetal.setText(detail);
		}
	}

	private void postRequest() {
		JSONObject jo = new JSONObject();
		jo.put("notCode", mNotCode);
		Log.e("sendRequest", "" + jo);
		request(Cmd.Notice_Detail, jo, this);
	}
}
