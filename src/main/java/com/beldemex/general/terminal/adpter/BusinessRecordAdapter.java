/*
 * Fills a ListView with transaction records from a fastjson array, one row per object holding
 * dealtype, amount and time. getView reuses the tag-held ViewHolder and formats the time and
 * amount through helpers inherited from LocalAdapter. It then asks changeAmtDisplay for the sign
 * and colour. changeAmtDisplay also stores the record type's label in the name field, which
 * getView shows in the game column when the theme is THEME_ALL, so that call must come before the
 * text is set.
 */
package com.beldemex.general.terminal.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.activity.TransactionRecordActivity;
import com.beldemex.general.terminal.common.CurrencyUnitTextView;

public class BusinessRecordAdapter extends LocalAdapter {
	/**
	 * Backing data, used as given. getCount reads its size, so it must not be null.
	 */
	private JSONArray ary = null;
	private String tradeType;
	private String amount;
	private String name;
	private Long amountL;
	private int theme = 0;
	private String gameCode;
	private String gameName;
	private int transSeq;

	public BusinessRecordAdapter(Context ctx, JSONArray goodsArray, int theme) {
		super(ctx);
		this.ary = goodsArray;
		this.theme = theme;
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

			// Both branches inflate the same layout. For any theme other than THEME_ALL, the type
			// and game columns are hidden.
			if (theme == TransactionRecordActivity.THEME_ALL){
				rowView = LayoutInflater.from(mContext).inflate(R.layout.item_transaction_record, null);
				holder.amount = (TextView) rowView.findViewById(R.id.amount);
				holder.game = (TextView) rowView.findViewById(R.id.game);
				holder.tradeType = (TextView) rowView.findViewById(R.id.type);
				holder.unit = rowView.findViewById(R.id.unit);
			} else {
				rowView = LayoutInflater.from(mContext).inflate(R.layout.item_transaction_record, null);
				holder.amount = (TextView) rowView.findViewById(R.id.amount);
				holder.game = (TextView) rowView.findViewById(R.id.game);
				holder.tradeType = (TextView) rowView.findViewById(R.id.type);
				holder.tradeType.setVisibility(View.GONE);
				holder.game.setVisibility(View.GONE);
				holder.unit = rowView.findViewById(R.id.unit);
			}

			holder.tradeTime = (TextView) rowView.findViewById(R.id.time);
			holder.iv = (ImageView) rowView.findViewById(R.id.arrow);
			holder.iv.setVisibility(View.VISIBLE);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		
		/**set data*/
		tradeType = ary.getJSONObject(position).getString("dealtype");
		amount = ary.getJSONObject(position).getString("amount");

		amount = getRealValue(amount);
		holder.tradeTime.setText(parseDateYMDO(ary.getJSONObject(position).getString("time")));
		// Dealtype "2" gives + in orange, "3" gives + in blue, and any other value gives - in the
		// font colour. For example, dealtype "3" with amount 500 after getRealValue shows +500 in
		// blue. Every row gets one of these three colours, so recycled rows need no reset.
		if(changeAmtDisplay(tradeType) == 2){
			amount = "+" + amount;
			holder.amount.setTextColor(mContext.getResources().getColor(R.color.theme_colorOrange));
			holder.unit.setTextColor(mContext.getResources().getColor(R.color.theme_colorOrange));
		}else if(changeAmtDisplay(tradeType) == 1){
			amount = "-" + amount;
			holder.amount.setTextColor(mContext.getResources().getColor(R.color.bd_qc_font));
			holder.unit.setTextColor(mContext.getResources().getColor(R.color.bd_qc_font));
		}else if(changeAmtDisplay(tradeType) == 3){
			amount = "+" + amount;
			holder.amount.setTextColor(mContext.getResources().getColor(R.color.theme_colorBlue));
			holder.unit.setTextColor(mContext.getResources().getColor(R.color.theme_colorBlue));
		}
		if (theme == TransactionRecordActivity.THEME_ALL){
			// name holds the label that the changeAmtDisplay calls above chose for this row.
			holder.game.setText(name);
		}
		holder.amount.setText(amount);
		
		return rowView;
	}
	
	/**
	 * Maps dealtype to a display code and, as a side effect, sets name to the matching label.
	 * Since equals is called on the value, dealtype must be present in the record.
	 */
	private int changeAmtDisplay(String value){
		int result;
		if(value.equals("2")){
			result = 2;
			name = mContext.getResources().getString(R.string.transRecord_Payout);
		}else if(value.equals("3")){
			result = 3;
			name = mContext.getResources().getString(R.string.transRecord_Refund);
		}else{
			result = 1;
			name = mContext.getResources().getString(R.string.transRecord_Sale);
		}
		
		return result;
	}
	
	public class ViewHolder {
		TextView tradeType;
		TextView amount;
		TextView game;
		TextView tradeTime;
		ImageView iv;
		CurrencyUnitTextView unit;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
