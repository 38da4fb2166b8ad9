/*
 * Shows a simple ListView of capital records with only a time and a signed amount, read from a
 * fastjson array on each getView call. changeAmtDisplay turns the tradeType code into the sign and
 * colour, and isEnabled disables every row.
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

public class CapitalOthersAdapter extends BaseAdapter  {
	private Context mContext = null;
	/**
	 * getCount reads the size straight from this array, so it must not be null.
	 */
	private JSONArray ary = null;
	private String tradeType;
	private String tradeTypeValue;
	private String amount;
	private String tradeTypeTxt;
	
	public CapitalOthersAdapter(Context ctx, JSONArray goodsArray) {
		this.mContext = ctx;
		this.ary = goodsArray;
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
			rowView = LayoutInflater.from(mContext).inflate(R.layout.item_capital_others, null);
			holder.tradeTime = (TextView) rowView.findViewById(R.id.time);
			holder.amount = (TextView) rowView.findViewById(R.id.value);

			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		
		/**set data*/
		tradeType = ary.getJSONObject(position).getString("tradeType");
		tradeTypeValue = ary.getJSONObject(position).getString("tradeTypeValue");
		amount = ary.getJSONObject(position).getString("amount");
		tradeTypeTxt = ary.getJSONObject(position).getString("tradeTypeText");
		
		// tradeTime is shown as received, with no formatting.
		holder.tradeTime.setText(ary.getJSONObject(position).getString("tradeTime"));

		// TradeType "1" gives + in orange and any other value gives - in black, each with a " R"
		// suffix. For example, amount 250 with tradeType "1" becomes +250 R. Both branches set the
		// colour, so recycled rows need no reset.
		if(changeAmtDisplay(tradeType) == 2){
			amount = "+" + amount + " R";
			holder.amount.setTextColor(mContext.getResources().getColor(R.color.theme_colorOrange));
		}else if(changeAmtDisplay(tradeType) == 1){
			amount = "-" + amount + " R";
			holder.amount.setTextColor(mContext.getResources().getColor(R.color.black_font));
		}
		holder.amount.setText(amount);
		return rowView;
	}

	/**
	 * Only code "1" maps to 2, and every other code maps to 1. The code must be present, since
	 * equals is called on it.
	 */
	private int changeAmtDisplay(String value){
		int result;
		if(value.equals("1")){
			result = 2;
		}else{
			result = 1;
		}

		return result;
	}
	public class ViewHolder {
		TextView amount;
		TextView tradeTime;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public boolean isEnabled(int position) {
		//当前item按钮禁用
		return false;
	}
}
