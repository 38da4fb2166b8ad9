/*
 * Drives a scan-test screen. Start sets `issaomiaogoing` and calls `scan`, which registers a
 * listener with the `NewBarcord` singleton at `appData.bitRate`. Each read is posted to the UI
 * thread, where it is appended to `fadmlistdata` and counted, and the adapter then redraws the
 * list. `onPause` closes the scanner without clearing the flag, so `onResume` can reopen it.
 * Cancel clears the flag so the scanner stays closed after resume.
 */
package com.beldemex.general.terminal.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.common.appData;
import com.beldemex.general.terminal.common.evlania.newbarcodemodule.NewBarcord;

import java.util.ArrayList;

import lib.serialport.barcord.ReceiveDataListener;

/**
 * Scan test screen: one button starts the scanner and animates the scan image, the other stops
 * both. The list shows each code read and the label counts them.
 */
public class ScanTestActivity extends BaseActivity implements View.OnClickListener {

	private Button saomiaobtn, saomiaobtn_cancel;
	private ListView contentlist;
	private TextView contentlabel;
	/**
	 * This is the adapter's backing list. It is changed only inside the UI-thread runnable in
	 * `scan`, so it stays in step with `getCount` and `getView`.
	 */
	private ArrayList<String> fadmlistdata;
	private ScanTestAdapter adapter;
	/**
	 * The count is incremented next to each list append, so it always equals the list size.
	 */
	private Integer count = 0;
	private ImageView saomiaoimage;

	/**
	 * Remembers across a pause that scanning was on, because `onPause` has already closed the
	 * scanner.
	 */
	private boolean issaomiaogoing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_test);
		setTitleText(getResources().getString(R.string.scanTest));
		initView();
	}

	public void initView() {
		saomiaobtn = (Button) findViewById(R.id.saomiaobtn);
		saomiaobtn.setOnClickListener(this);
		saomiaobtn_cancel = (Button) findViewById(R.id.saomiaobtn_cancel);
		saomiaobtn_cancel.setOnClickListener(this);
		saomiaoimage = (ImageView) findViewById(R.id.saomiaoimage);
		contentlist = (ListView) findViewById(R.id.contentlist);
		contentlabel = (TextView) findViewById(R.id.contentlabel);
		contentlabel.setText(getString(R.string.saomiaorucount) + count.toString());
		adapter = new ScanTestAdapter();
		// The list must exist before `setAdapter` on the next line, because the ListView asks the
		// adapter for `getCount`.
		fadmlistdata = new ArrayList<String>();
		contentlist.setAdapter(adapter);
	}

	/** Opens the scanner at the saved baud rate; each read is added to the list on the main thread. */
	private void scan() {
		NewBarcord.getInstance().scan(appData.bitRate, new ReceiveDataListener() {
			@Override
			public void receive(final byte[] data) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// `new String(data)` decodes the raw bytes with the platform's default
						// charset.
						fadmlistdata.add(new String(data));
						count++;
						contentlabel.setText(getString(R.string.saomiaorucount) + count.toString());
						adapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	public void onClick(View v) {
		// The animation keeps x fixed and moves the image from 0 to 100 px down. With `RESTART`, a
		// 1000 ms duration and `Integer.MAX_VALUE` repeats, it loops until `clearAnimation`. It is
		// built on every click, but only the start case uses it.
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 100);
		switch (v.getId()) {
		case R.id.saomiaobtn:
			animation.setRepeatCount(Integer.MAX_VALUE);
			animation.setRepeatMode(Animation.RESTART);
			animation.setDuration(1000);
			saomiaoimage.startAnimation(animation);
			issaomiaogoing = true;
			scan();
			break;
		case R.id.saomiaobtn_cancel:
			saomiaoimage.clearAnimation();
			issaomiaogoing = false;
			NewBarcord.getInstance().stopAndClose();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The scanner is closed whenever the screen leaves the foreground. `issaomiaogoing` is
		// left as is, so `onResume` reopens the scanner if scanning was on.
		NewBarcord.getInstance().stopAndClose();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (issaomiaogoing) {
			scan();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	class ScanTestAdapter extends BaseAdapter {
		ViewHolder twoholder;

		public int getCount() {
			return fadmlistdata.size();
		}

		public Object getItem(int position) {
			// Returns the position, not the scanned string. `getView` reads the string straight
			// from `fadmlistdata`.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when there is no view to recycle. The holder stored in
			// its tag lets recycled rows skip the `findViewById` call and the colour setup.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ScanTestActivity.this).inflate(R.layout.scan_test_item, null);
				TextView ewmText = (TextView) convertView.findViewById(R.id.scan_result);
				ewmText.setTextColor(Color.BLACK);
				holder.ewmText = ewmText;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.ewmText.setText(fadmlistdata.get(position));
			return convertView;
		}

		class ViewHolder {
			public TextView ewmText;
		}
	}
}
