/*
 * Binds each teller's daily settlement record from the JSON array into an item_teller_settlement
 * row showing the date, the teller name and code, and the sales, payout and return totals. The
 * sales, payout and cancel lines each get a click listener through goToDetail. When a line's
 * amount is non-zero, its arrow is visible and a click opens TellerSettlementDetailActivity with
 * the teller code, the sale date and a type (0 sales, 1 payout, 2 cancel). Zero amounts hide the
 * arrow and install a listener that ignores clicks. The context must be a BaseActivity, because
 * the click handler casts it to one to start the activity.
 */
package com.beldemex.general.terminal.adpter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.activity.BaseActivity;
import com.beldemex.general.terminal.activity.TellerSettlementDetailActivity;

public class TellerSettlementAdapter extends LocalAdapter {
    /**
     * Backing records; getCount reads its size directly, so it must be non-null.
     */
    private JSONArray ary = null;
    /**
     * This and the fields below are scratch values overwritten on every bind; type is also
     * rewritten by each goToDetail call.
     */
    private long payout;
    private long sales;
    private long cancel;
    private String name;
    private String tradeDate;
    private int type;
    private String code;
    
    public TellerSettlementAdapter(Context context, JSONArray ary) {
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
    public View getView(final int index, View view, ViewGroup parent) {
        ViewHolder holder;
        View localView = view;    
        if (view == null) {
            holder = new ViewHolder();
            localView = LayoutInflater.from(this.mContext).inflate(R.layout.item_teller_settlement, null);
            holder.tradeDate = localView.findViewById(R.id.date);
            holder.payout = localView.findViewById(R.id.payout);
            holder.sales = localView.findViewById(R.id.sales);
            holder.name = localView.findViewById(R.id.name);
            holder.code = localView.findViewById(R.id.code);
            holder.cancel = localView.findViewById(R.id.cancel);
            holder.salesArrow = localView.findViewById(R.id.salesArrow);
            holder.payoutArrow = localView.findViewById(R.id.payoutArrow);
            holder.cancelArrow = localView.findViewById(R.id.cancelArrow);
            holder.salesLine = localView.findViewById(R.id.salesLine);
            holder.payoutLine = localView.findViewById(R.id.payoutLine);
            holder.cancelLine = localView.findViewById(R.id.cancelLine);
            localView.setTag(holder);
        } else {
            holder = (ViewHolder) localView.getTag();
        }
        // The amounts arrive as strings and are parsed here, so a null or non-numeric value throws
        // a NumberFormatException.
        payout = Long.parseLong(ary.getJSONObject(index).getString("payoutAmount"));
        sales = Long.parseLong(ary.getJSONObject(index).getString("saleAmount"));
        cancel = Long.parseLong(ary.getJSONObject(index).getString("returnAmount"));
        name = ary.getJSONObject(index).getString("tellerName");
        code = ary.getJSONObject(index).getString("tellerCode");
        // The raw saleDate string is formatted for display, while the unformatted string is what
        // goes to the detail screen.
        holder.tradeDate.setText(parseDate(ary.getJSONObject(index).getString("saleDate")));
        holder.payout.setText(this.getRealValue("" + payout));
        holder.sales.setText(this.getRealValue("" + sales));
        holder.cancel.setText(this.getRealValue("" + cancel));
        holder.name.setText(name);
        holder.code.setText(code);
        // A new listener replaces the old one on every bind, so a recycled row never keeps the
        // previous row's code or date; flag 1 makes the line open the detail screen and flag 0
        // makes it inert.
        if (sales != 0) {
            goToDetail(holder.salesLine, code, ary.getJSONObject(index).getString("saleDate"), 1);
            holder.salesArrow.setVisibility(View.VISIBLE);
        } else {
            goToDetail(holder.salesLine, code, ary.getJSONObject(index).getString("saleDate"), 0);
            holder.salesArrow.setVisibility(View.INVISIBLE);
        }
        if (payout != 0) {
            goToDetail(holder.payoutLine, code, ary.getJSONObject(index).getString("saleDate"), 1);
            holder.payoutArrow.setVisibility(View.VISIBLE);
        } else {
            goToDetail(holder.payoutLine, code, ary.getJSONObject(index).getString("saleDate"), 0);
            holder.payoutArrow.setVisibility(View.INVISIBLE);
        }
        if (cancel != 0) {
            goToDetail(holder.cancelLine, code, ary.getJSONObject(index).getString("saleDate"), 1);
            holder.cancelArrow.setVisibility(View.VISIBLE);
        } else {
            goToDetail(holder.cancelLine, code, ary.getJSONObject(index).getString("saleDate"), 0);
            holder.cancelArrow.setVisibility(View.INVISIBLE);
        }
        return localView;
    }
    /**
     * Derives the detail type from the layout's id and then attaches a listener that carries code,
     * date and type.
     */
    private void goToDetail( LinearLayout layout, final String code, final String date, final int flag) {
        // The id mapping is sales 0, payout 1 and cancel 2; any other id leaves type as the
        // previous call set it.
        if (layout.getId() == R.id.salesLine) {
            type = 0;
        } else if (layout.getId() == R.id.payoutLine) {
            type = 1;
        } else if (layout.getId() == R.id.cancelLine) {
            type = 2;
        }
        // type is passed into the listener's constructor, so the anonymous subclass reads its own
        // inherited copy rather than the adapter field that later calls overwrite; each line
        // therefore keeps its own type.
        layout.setOnClickListener(new LocalOnClickListener(code, date, type) {
            @Override
            public void onClick(View v) {
                // Zero-amount lines get flag 0 and end here, so their clicks do nothing.
                if (flag == 0) {
                    return;
                } else {
                    // The teller code, the raw sale date and the line type are passed to the
                    // detail activity as extras under the keys "code", "date" and "type".
                    Bundle bundle = new Bundle();
                    bundle.putString("code", code);
                    bundle.putString("date", date);
                    bundle.putInt("type", type);
                    ((BaseActivity)mContext).goActivity(TellerSettlementDetailActivity.class, bundle); 
                }
            }
        });
    }
    public class ViewHolder {
        TextView payout;
        TextView sales;
        TextView cancel;
        TextView name;
        TextView code;
        LinearLayout salesLine;
        LinearLayout payoutLine;
        LinearLayout cancelLine;
        TextView tradeDate;
        ImageView salesArrow;
        ImageView payoutArrow;
        ImageView cancelArrow;
    }
    
    /**
     * Base listener that stores code, date and type when it is built; goToDetail subclasses it and
     * overrides the empty onClick.
     */
    class LocalOnClickListener implements View.OnClickListener {
        public String code = "";
        public String date = "";
        public int type;

        public LocalOnClickListener(String code, String date, int type) {
            this.code = code;
            this.date = date;
            this.type = type;
        }

        @Override
        public void onClick(View v) {

        }
    };
}
