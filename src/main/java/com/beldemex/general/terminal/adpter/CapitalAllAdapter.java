/*
 * Lists capital movements from a fastjson array in a ListView. Each row shows trade type text,
 * time, a signed amount with its currency unit, and an optional icon. getView reads the row's
 * fields from the array on each call, picks the icon from lotType and the sign and colour from the
 * numeric symbol key, and shows tradeTypeText from the record as the row title. changeName
 * resolves tradeType to a label held in the name field, and changeAmtDisplay sorts tradeType codes
 * into two classes. isEnabled returns false for every position.
 */
package com.beldemex.general.terminal.adpter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.common.CurrencyUnitTextView;

public class CapitalAllAdapter extends LocalAdapter  {
	/**
	 * Backing data. getCount reads its size directly, so the array must not be null.
	 */
	private JSONArray ary = null;
	private String tradeType;
	private String tradeTypeTxt;
	private String tradeTypeValue;
	private String amount;
	private String name = "";
	private String lotType = "";

	public CapitalAllAdapter(Context ctx, JSONArray goodsArray) {
		super(ctx);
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
		// On first inflation the holder records the amount and unit colours from the layout, which
		// the no-symbol branch later restores.
		if (rowView == null) {
			holder = new ViewHolder();
			rowView = LayoutInflater.from(mContext).inflate(R.layout.item_capital_all, null);
			holder.tradeType = (TextView) rowView.findViewById(R.id.name);
			holder.tradeTime = (TextView) rowView.findViewById(R.id.time);
			holder.amount = (TextView) rowView.findViewById(R.id.amount);
			holder.unit = rowView.findViewById(R.id.unit);
			holder.img = (ImageView) rowView.findViewById(R.id.img);
			holder.amountColors = holder.amount.getTextColors();
			holder.unitColors = holder.unit.getTextColors();

			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		
		/**set data*/
		tradeType = ary.getJSONObject(position).getString("tradeType");
		tradeTypeTxt = ary.getJSONObject(position).getString("tradeTypeText");
		tradeTypeValue = ary.getJSONObject(position).getString("tradeTypeValue");
		lotType = ary.getJSONObject(position).getString("lotType");
		// "1" and "2" choose an icon, and any other value hides it. A missing lotType hides it
		// as well.
		if (lotType != null) {
			if (lotType.equals("1")) {
				holder.img.setVisibility(View.VISIBLE);
				holder.img.setBackgroundResource(R.drawable.icon_cgt);
			} else if (lotType.equals("2")) {
				holder.img.setVisibility(View.VISIBLE);
				holder.img.setBackgroundResource(R.drawable.icon_pil);
			} else {
				holder.img.setVisibility(View.GONE);
			}
		} else {
			holder.img.setVisibility(View.GONE);
		}
		// Sets name from tradeType. It calls equals on the value, so the record needs a tradeType.
		changeName(tradeType);
		amount = ary.getJSONObject(position).getString("amount");

		// The inherited getRealValue converts the raw amount string before any sign is added.
		amount = getRealValue(amount);

		holder.tradeType.setText(tradeTypeTxt);
		// The inherited parseDateMDO formats the record's tradeTime.
		holder.tradeTime.setText(parseDateMDO(ary.getJSONObject(position).getString("tradeTime")));

		// A record without a symbol key counts as 0. It then gets no sign and the layout's colour.
		int symbol = 0;
		if (ary.getJSONObject(position).containsKey("symbol")) {
			symbol = ary.getJSONObject(position).getIntValue("symbol");
		}
		// Symbol 2 adds + in orange and symbol 1 adds - in the font colour, each applied to both
		// amount and unit. For example, symbol 1 with amount 20 from getRealValue shows -20. The
		// else branch resets both colours because a recycled row may still hold a colour from an
		// earlier position.
		if(symbol == 2) {
			amount = "+" + amount;
			holder.amount.setTextColor(mContext.getResources().getColor(R.color.theme_colorOrange));
			holder.unit.setTextColor(mContext.getResources().getColor(R.color.theme_colorOrange));
		} else if(symbol == 1){
			amount = "-" + amount;
			holder.amount.setTextColor(mContext.getResources().getColor(R.color.bd_qc_font));
			holder.unit.setTextColor(mContext.getResources().getColor(R.color.bd_qc_font));
		} else {
			holder.amount.setTextColor(holder.amountColors);
			holder.unit.setTextColor(holder.unitColors);
		}
		holder.amount.setText(amount);
		return rowView;
	}
	
	/**
	 * Maps a tradeType code to a string resource label and stores it in name. An unlisted code
	 * such as "99" gives an empty name. The order of the checks does not matter, since each
	 * compares against a distinct code.
	 */
	private void changeName(String value){

			if(value.equals("1")){
				name =  mContext.getResources().getString(R.string.capitalAdd_cashTopup);
			}else if(value.equals("2")){
				name =  mContext.getResources().getString(R.string.capitalAdd_cashWith);
			}else if(value.equals("5")){
				name =  mContext.getResources().getString(R.string.capitalAdd_PILSaleComm);
			}else if(value.equals("6")){
				name =  mContext.getResources().getString(R.string.capitalAdd_PILPayoutComm);
			}else if(value.equals("7")){
				name =  mContext.getResources().getString(R.string.capitalAdd_PILSales);
			}else if(value.equals("8")){
				name =  mContext.getResources().getString(R.string.capitalAdd_PILPayout);
			}else if(value.equals("11")) {
				name =  mContext.getResources().getString(R.string.capitalAdd_PILOutletReturn);
			} else if(value.equals("13")) {
				name =  mContext.getResources().getString(R.string.capitalAdd_PILReturnComm);
			} else if(value.equals("16")) {
				name =  mContext.getResources().getString(R.string.capitalAdd_digTopup);
			} else if (value.equals("17")) {
				name =  mContext.getResources().getString(R.string.capitalAdd_digWith);
			} else if (value.equals("15")) {
				name =  mContext.getResources().getString(R.string.capitalAdd_refund);
			} else if (value.equals("45")) {
				name =  mContext.getResources().getString(R.string.capitalAdd_sales);
			} else if (value.equals("41")) {
				name =  mContext.getResources().getString(R.string.capitalAdd_payout);
			} else if (value.equals("43")) {
				name =  mContext.getResources().getString(R.string.capitalAdd_comsale);
			} else if (value.equals("44")) {
				name =  mContext.getResources().getString(R.string.capitalAdd_compay);
			} else if (value.equals("42")) {
				name =  mContext.getResources().getString(R.string.capitalAdd_cancel);
			} else if (value.equals("47")) {
				name =  mContext.getResources().getString(R.string.capitalAdd_comCancel);
			} else if (value.equals("48")) {
				name =  mContext.getResources().getString(R.string.capitalAdd_bonusSales);
			} else if (value.equals("55")) {
				name =  mContext.getResources().getString(R.string.capitalAdd_saleFailed);
			} else if (value.equals("57")) {
				name =  mContext.getResources().getString(R.string.capitalAdd_returnComFailed);
			} else if (value.equals("51")) {
				name =  mContext.getResources().getString(R.string.capitalAdd_payoutFailed);
			} else if (value.equals("52")) {
				name =  mContext.getResources().getString(R.string.capitalAdd_refundFailed);
			} else if (value.equals("53")) {
				name =  mContext.getResources().getString(R.string.capitalAdd_SalesComnFailed);
			} else if (value.equals("54")) {
				name =  mContext.getResources().getString(R.string.capitalAdd_PayoutComnFailed);
			} else {
				name = "";
			}
	}

	
	/**
	 * Returns 2 for the listed tradeType codes and 1 for any other value. For example, "16" gives
	 * 2 and "2" gives 1. The set includes "49", for which changeName gives an empty name.
	 */
	private int changeAmtDisplay(String value){
		int result;
		if(value.equals("1") || value.equals("16") || value.equals("15") || value.equals("43") || value.equals("44")
				|| value.equals("41") || value.equals("42") || value.equals("48") || value.equals("55") || value.equals("57")
				|| value.equals("5") || value.equals("6") || value.equals("8") || value.equals("11") || value.equals("49")){
			result = 2;
		}else{
			result = 1;
		}
		
		return result;
	}
	
	/**
	 * Holds the row widgets plus the layout's original amount and unit colours, both captured once
	 * when the row is inflated.
	 */
	public class ViewHolder {
		TextView tradeType;
		TextView tradeTypeTxt;
		TextView amount;
		TextView tradeTime;
		CurrencyUnitTextView unit;
		ImageView img;
		ColorStateList amountColors;
		ColorStateList unitColors;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Returning false makes the ListView treat every row as disabled, so rows do not respond to
	 * clicks or selection.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
}
