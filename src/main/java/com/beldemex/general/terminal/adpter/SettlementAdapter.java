/*
 * Renders daily settlement figures. Each JSON object in ary becomes a row of the item_settlement
 * layout. Every amount is read as a numeric string, parsed to long and passed through the
 * inherited getRealValue. The date column takes each row's own "tradeDate" through the inherited
 * parseDate. Rows are recycled via a ViewHolder stored as the view tag, and the long fields hold
 * only the values of the row drawn last.
 */
package com.beldemex.general.terminal.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.beldemex.general.terminal.R;

public class SettlementAdapter extends LocalAdapter {
    /**
     * Must be non-null, since getCount calls size() on it.
     */
    private JSONArray ary = null;
    private long tradeDate;
    private long topUp;
    private long withdraw;
    private long payout;
    private long sales;
    private long comSales;
    private long comPay;
    private long return1;
    private long comReturn;
    private long withdrawCancel;
    private long comCancel;

    public SettlementAdapter(Context context, JSONArray ary) {
        super(context);
        this.ary = ary;
    }

    @Override
    public int getCount() {
        return ary.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // mContext is inherited from LocalAdapter and set by the super(context) call in the
            // constructor.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_settlement, null);
            holder.topUp = (TextView) convertView.findViewById(R.id.topUp);
            holder.tradeDate = (TextView) convertView.findViewById(R.id.date);
            holder.withdraw = (TextView) convertView.findViewById(R.id.withdraw);
            holder.payout = (TextView) convertView.findViewById(R.id.payout);
            holder.sales = (TextView) convertView.findViewById(R.id.sales);
            holder.comSales = (TextView) convertView.findViewById(R.id.comSales);
            holder.comPay = (TextView) convertView.findViewById(R.id.comPay);
            holder.return1 = (TextView) convertView.findViewById(R.id.return1);
            holder.comReturn = (TextView) convertView.findViewById(R.id.comReturn);
            holder.withdrawCancel = (TextView) convertView.findViewById(R.id.withdrawCancel);
            holder.comCancel = (TextView) convertView.findViewById(R.id.comCancel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Long.parseLong throws NumberFormatException on a missing (null) or non-numeric value, so
        // every row needs each key as a digit string, e.g. "2300" gives 2300.
        topUp = Long.parseLong(ary.getJSONObject(position).getString("topup"));
        withdraw = Long.parseLong(ary.getJSONObject(position).getString("withdraw"));
        payout = Long.parseLong(ary.getJSONObject(position).getString("payout"));
        comSales = Long.parseLong(ary.getJSONObject(position).getString("saleCommission"));
        comPay = Long.parseLong(ary.getJSONObject(position).getString("payoutCommission"));
        return1 = Long.parseLong(ary.getJSONObject(position).getString("returned"));
        comReturn = Long.parseLong(ary.getJSONObject(position).getString("cancelCommission"));
        withdrawCancel = Long.parseLong(ary.getJSONObject(position).getString("withdrawCancel"));
        sales = Long.parseLong(ary.getJSONObject(position).getString("sale"));
        comCancel = Long.parseLong(ary.getJSONObject(position).getString("cancelCommission"));

        // Appending "" turns the parsed long back into a decimal string, so a leading plus sign or
        // zeros in the JSON are gone before getRealValue: "+0042" becomes "42".
        holder.topUp.setText(getRealValue(topUp + ""));
        // The raw "tradeDate" string goes straight to parseDate without the long conversion used
        // for the amounts.
        holder.tradeDate.setText(parseDate(ary.getJSONObject(position).getString("tradeDate")));
        holder.withdraw.setText(getRealValue(withdraw + ""));
        holder.payout.setText(getRealValue(payout + ""));
        holder.sales.setText(getRealValue(sales + ""));
        holder.comSales.setText(getRealValue(comSales + ""));
        holder.comPay.setText(getRealValue(comPay + ""));
        holder.return1.setText(getRealValue(return1 + ""));
        holder.comReturn.setText(getRealValue(comReturn + ""));
        holder.withdrawCancel.setText(getRealValue(withdrawCancel + ""));
        holder.comCancel.setText(getRealValue(comCancel + ""));
        return convertView;
    }

    public class ViewHolder {
        TextView tradeDate, topUp, payout, withdraw, sales, return1, comPay, comReturn, withdrawCancel, comCancel, comSales;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only delegates; the list redraws from ary as it stands at that moment.
        super.notifyDataSetChanged();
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
}
