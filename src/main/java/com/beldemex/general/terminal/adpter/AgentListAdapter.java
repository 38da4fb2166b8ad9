/*
 * List adapter that shows one row per object in a fastjson array of agents. Each row reads the
 * object's agencyCode, contactPhone, accountBalance and saleAmount fields. Rows reuse their views
 * through a ViewHolder kept in the view tag. Callers look up a row's code by position with
 * getAgencyCode; the curr value given to the constructor is only stored and handed back by
 * getCurrNum.
 */
package com.beldemex.general.terminal.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.beldemex.general.terminal.R;

public class AgentListAdapter extends BaseAdapter {
	private Context mContext = null;
	// 数据
	private JSONArray ary = null;
	private int curr = 0;
	public class ViewHolder {
		TextView agencyCode;
		TextView agencyName;
		TextView balance;
		TextView sales;
	}

	public AgentListAdapter(Context context, JSONArray ary, int curr) {
		super();
		this.mContext = context;
		this.ary = ary;
		this.curr = curr;
	}

	@Override
	public int getCount() {
		// The row count follows the array directly, so the array must not be null.
		return ary.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) { 
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_outlet_list, null);
			vh.agencyCode = (TextView) convertView.findViewById(R.id.agencyCode);
			// The view with id contact is held as agencyName but is filled with the contactPhone
			// field.
			vh.agencyName = (TextView) convertView.findViewById(R.id.contact);
			vh.balance = (TextView) convertView.findViewById(R.id.balance);
			vh.sales = (TextView) convertView.findViewById(R.id.sales);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.agencyCode.setText(ary.getJSONObject(position).getString("agencyCode"));
		vh.agencyName.setText(ary.getJSONObject(position).getString("contactPhone"));

		// Each line is a localized label, a colon and the raw field text, for example the balance
		// label followed by ":1500".
		vh.balance.setText(mContext.getResources().getString(R.string.subAgent_balance) +  ":" + ary.getJSONObject(position).getString("accountBalance"));
		vh.sales.setText(mContext.getResources().getString(R.string.subAgent_sales) + ":" + ary.getJSONObject(position).getString("saleAmount"));
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	public  String getAgencyCode(int position) {
		return ary.getJSONObject(position).getString("agencyCode");
	}

	public int getCurrNum(){
		return curr;
    }
	@Override
	public Object getItem(int arg0) {
		// getItem returns null and getItemId returns 0 for every row, so callers read row data
		// through getAgencyCode or the array itself.
		return null;
	}

	@Override
	public long getItemId(int postion) {
		return 0;
	}

}
