/*
 * Shows one row per teller with that teller's payout, sale and return totals, read from the JSON
 * array and bound into item_teller_real_time. Each amount is read as a long, turned into a decimal
 * string and formatted by getRealValue from LocalAdapter. The title joins the teller code and the
 * teller name. Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.beldemex.general.terminal.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.beldemex.general.terminal.R;

public class TellerRealTimeAdapter extends LocalAdapter {
    /**
     * Backing records; getCount reads its size directly, so it must be non-null.
     */
    private JSONArray ary = null;
    /**
     * This and the fields below are scratch values overwritten for each bound row.
     */
    private long payout;
    private long sales;
    private long cancel;
    private String code;
    private String name;
    
    public TellerRealTimeAdapter(Context context, JSONArray ary) {
        super(context);
        this.ary = ary;
    }
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
    @Override
    public boolean hasStableIds() {
        return false;
    }
    @Override
    public int getCount() {
        return ary.size();
    }
    @Override
    public Object getItem(int arg0) {
        return null;
    }
    @Override
    public long getItemId(int arg0) {
        return 0;
    }
    @Override
    public View getView(int index, View view, ViewGroup parent) {
        ViewHolder holder;
        View localView = view;    
        if (view == null) {
            holder = new ViewHolder();
            localView = LayoutInflater.from(this.mContext).inflate(R.layout.item_teller_real_time, null);
            holder.payout = localView.findViewById(R.id.payout);
            holder.sales = localView.findViewById(R.id.sales);
            holder.code = localView.findViewById(R.id.title);
            holder.cancel = localView.findViewById(R.id.cancel);
            localView.setTag(holder);
        } else {
            holder = (ViewHolder) localView.getTag();
        }
        // getLong results are unboxed into long fields, so a missing amount key throws a
        // NullPointerException.
        payout = ary.getJSONObject(index).getLong("payoutAmount");
        sales = ary.getJSONObject(index).getLong("saleAmount");
        cancel = ary.getJSONObject(index).getLong("returnAmount");
        code = ary.getJSONObject(index).getString("tellerCode");
        name = ary.getJSONObject(index).getString("tellerName");
        // The title becomes code followed by name in parentheses, e.g. code "T01" and name "Desk"
        // give "T01(Desk)".
        name = code + "(" + name + ")";
        // Concatenating with "" turns the long into its decimal string, e.g. 12500 becomes
        // "12500", before getRealValue formats it.
        holder.payout.setText(this.getRealValue("" + payout));
        holder.sales.setText(this.getRealValue("" + sales));
        holder.cancel.setText(this.getRealValue("" + cancel));
        holder.code.setText(name);
        return localView;
    }
    public class ViewHolder {
        TextView payout;
        TextView sales;
        TextView cancel;
        TextView code;
    }
}
