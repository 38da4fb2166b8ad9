/*
 * Shows withdrawal claim records in a ListView and lets the user re-query a pending one. Each row
 * shows channel, account number, time, amount and status, and status 2 shows an update button
 * instead of a status label. Pressing it sends the record's reqFlowNo through queryResult to the
 * hosting BaseActivity's request, with this adapter as callback. onResult then writes the returned
 * status into the matching record and refreshes the list. The Context passed in must be a
 * BaseActivity, because the request, toast and UI-thread calls cast it.
 */
package com.beldemex.general.terminal.adpter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.Tools;
import com.beldemex.general.terminal.activity.BaseActivity;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.net.RequestCallback;

public class ClaimingRecordListAdapter extends BaseAdapter implements RequestCallback{
	private Context mContext = null;
	/**
	 * Backing data that onResult edits in place. getCount reads its size, so it must not be null.
	 */
	private JSONArray ary = null;
	private View.OnClickListener uOnClickListener = null;

	public ClaimingRecordListAdapter(Context ctx, JSONArray goodsArray,
			View.OnClickListener listener) {
		this.mContext = ctx;
		this.ary = goodsArray;
		this.uOnClickListener = listener;
	}

	@Override
	public int getCount() {
		return ary.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View rowView = convertView;
		if (rowView == null) {
			holder = new ViewHolder();
			rowView = LayoutInflater.from(mContext).inflate(R.layout.item_claiming_record_list, null);
			holder.type = (TextView) rowView.findViewById(R.id.type);
			holder.no = (TextView) rowView.findViewById(R.id.no);
			holder.time = (TextView) rowView.findViewById(R.id.time);
			holder.amount = (TextView) rowView.findViewById(R.id.amount);
			holder.state = (TextView) rowView.findViewById(R.id.state);
			holder.update = (TextView) rowView.findViewById(R.id.update);

			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		holder.type.setText(ary.getJSONObject(position).getString("payChannel"));	
		holder.no.setText(ary.getJSONObject(position).getString("accountNo"));
		holder.time.setText(ary.getJSONObject(position).getString("tradeTime"));
		// The amount is read as a whole number and divided by 100.0 before formatting. For
		// example, 12345 becomes 123.45.
		holder.amount.setText(Tools.showTheTypeOfMoney1(ary.getJSONObject(position).getLong("amount") / 100.0));

		int value = ary.getJSONObject(position).getIntValue("status");
		// Status 2 shows the update button. Status 0 is labelled Success in green, and any other
		// value Failed in red.
		if (value == 2) {
			holder.update.setVisibility(View.VISIBLE);
			holder.state.setVisibility(View.GONE);
		}else{
			holder.update.setVisibility(View.GONE);
			holder.state.setVisibility(View.VISIBLE);

			String str="";
			if (value == 0){
				str="Success";
			}else{
				str="Failed";
			}

			holder.state.setText(str);
			holder.state.setTextColor(Color.parseColor(value == 0 ? "#06b88d" : "#ff5e48"));
		}

		// The position is stored on the button and read back on click, so a recycled row queries
		// the record it shows now.
		holder.update.setTag(position);
		holder.update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int p = (int) view.getTag();
				String orderNo = ary.getJSONObject(p).getString("reqFlowNo");

				queryResult(orderNo);
			}
		});

		return rowView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public class ViewHolder {
		TextView type;
		TextView no;
		TextView time;
		TextView amount;
		TextView state;
		TextView update;
	}

	@Override
	public void onResult(final JSONObject response) {
		// On success, the first record with a matching reqFlowNo takes the new status. Remove then
		// add at the same index keeps the list order. The list changes on the UI thread.
		if(response.getIntValue("responseCode")==0){
			((BaseActivity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int value = response.getIntValue("status");

					for (int i=0; i<ary.size(); i++) {
						JSONObject object = ary.getJSONObject(i);

						if (TextUtils.equals(object.getString("reqFlowNo"), response.getString("reqFlowNo"))) {
							object.put("status",value);

							ary.remove(i);
							ary.add(i, object);

							notifyDataSetChanged();
							break;
						}
					}
				}
			});
		}else{
			// A failure with a null or empty responseMsg shows no toast.
			if(!TextUtils.isEmpty(response.getString("responseMsg"))){
				((BaseActivity) mContext).toast(response.getString("responseMsg"));
			}
		}
	}

	/**
	 * The response reaches onResult, which finds the record by this same reqFlowNo.
	 */
	public void queryResult(String orderNo){
		JSONObject object = new JSONObject();
		object.put("reqFlowNo", orderNo);
		((BaseActivity)mContext).request(Cmd.GET_NON_CASH_PAYOUT_RESULT, object, this);
	}
}
