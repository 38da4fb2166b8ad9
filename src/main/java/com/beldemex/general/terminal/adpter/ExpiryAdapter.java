/*
 * Lists tickets from a JSON array with a ticket number, a payout state and a win amount. The
 * constructor's type picks the number field: 1 reads ticketCode, 2 reads tagNo, and any other
 * value leaves the number view untouched. Each row's payStatus picks the state text from string
 * resources and decides how the amount is shown. The context must be a BaseActivity for those
 * resource lookups.
 */
package com.beldemex.general.terminal.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.activity.BaseActivity;
import com.beldemex.general.terminal.common.CurrencyUnitTextView;

import java.util.ArrayList;

public class ExpiryAdapter extends LocalAdapter {

	private JSONArray ary;
	private int type;
	private int statusValue;
	private String amount;
	private String status = "";
	private String payStatusValue;
	private JSONObject jo;
	ArrayList<String[]> fadmlistdata;

	public ExpiryAdapter(BaseActivity context, JSONArray ary, int type) {
		super(context);
		this.ary = ary;
		this.type = type;
	}

	@Override
	public int getCount() {
		return ary.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId both return the position itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.expiryitem, null);
			holder.winAmount = (TextView) view.findViewById(R.id.lottery_win_amount);
			holder.winState = (TextView) view.findViewById(R.id.lottery_win_state);
			holder.ticketNo = (TextView) view.findViewById(R.id.lottery_ticket_no);
			holder.unit = (CurrencyUnitTextView) view.findViewById(R.id.unit);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		// jo, statusValue, status and amount are fields used as scratch for the row being bound,
		// so they only ever hold the last bound row.
		jo = ary.getJSONObject(position);
		if (type == 1) {
			holder.ticketNo.setText(jo.getString("ticketCode"));
		} else if (type == 2) {
			holder.ticketNo.setText(jo.getString(("tagNo")));
		}

		// payStatus is unboxed to an int, so a missing value throws. It is then compared as text.
		// Statuses with no branch, such as 7, set no state text, so a recycled row keeps its old
		// text. Only status 1 sets a text colour.
		statusValue = jo.getInteger("payStatus");
		status = String.valueOf(statusValue);
		if (status.equals("1")) {
			holder.winState.setText(((BaseActivity) mContext)
					.getStringFromResources(R.string.Pil_Payout_Winning));
			holder.winState.setTextColor(0xFF444A50);
		} else if (status.equals("2") || status.equals("6")) {
			holder.winState.setText(((BaseActivity) mContext)
					.getStringFromResources(R.string.Pil_Payout_InvalidNoSale));
		} else if (status.equals("3")) {
			holder.winState.setText(((BaseActivity) mContext)
					.getStringFromResources(R.string.Pil_Payout_Cashed));
		} else if (status.equals("4")) {
			holder.winState.setText(((BaseActivity) mContext)
					.getStringFromResources(R.string.Pil_Payout_BigPrz));
		} else if (status.equals("5")) {
			holder.winState.setText(((BaseActivity) mContext)
					.getStringFromResources(R.string.Pil_Payout_NoWin));
		} else if (status.equals("8")) {
			holder.winState.setText(((BaseActivity) mContext)
					.getStringFromResources(R.string.Pil_Payout_Terminated));
		}

		// Only status 1 shows a converted amount with the currency unit. Status 4 shows "*" and
		// every other status shows "-", both with the unit hidden.
		if (status.equals("1")) {
			holder.unit.setVisibility(View.VISIBLE);
			amount = getRealValue(jo.getString("amount"));
			holder.winAmount.setText(amount);
		} else if (status.equals("4")) {
			holder.unit.setVisibility(View.GONE);
			holder.winAmount.setText("*");
		} else {
			holder.unit.setVisibility(View.GONE);
			holder.winAmount.setText("-");
		}

		return view;
	}

	class ViewHolder {
		public TextView ticketNo;
		public TextView winState;
		public TextView winAmount;
		public CurrencyUnitTextView unit;
	}
}
