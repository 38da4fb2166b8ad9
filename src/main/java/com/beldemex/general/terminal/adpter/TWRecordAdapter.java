/*
 * Turns each JSON trade record in the array into one item_twrecord row, showing a signed amount, a
 * trade label, the trade time and a status word, each coloured by status. The theme chosen at
 * construction picks the layout: theme 0 fills every column, and any other value moves the date
 * into the name view and the status word into the time view, then hides the status column. Each
 * call to getView first writes that row's values into the adapter's own fields and then reads them
 * back, so those fields only ever hold the row bound last. Row views are reused through a
 * ViewHolder kept in the view's tag.
 */
package com.beldemex.general.terminal.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.common.CurrencyUnitTextView;

public class TWRecordAdapter extends LocalAdapter {
    /**
     * Backing records; getCount reads its size directly, so it must be non-null before the list
     * asks for rows.
     */
    private JSONArray ary = null;
    /**
     * 0 selects the full row layout; any other value selects the compact one.
     */
    private int theme = 0;
    /**
     * This and the fields below are scratch values that getView overwrites on every call.
     */
    private String amount = "";
    private String name;
    private String tradeTypeText;
    private int tradeTypeValue;
    private int status;

    /**
     * 构造
     *
     * @param context 上下文对象
     * @param ary     列表集合
     * @param theme   0为完整展示，其他为简略展示
     */
    public TWRecordAdapter(Context context, JSONArray ary, int theme) {
        super(context);
        this.ary = ary;
        this.theme = theme;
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
    public boolean isEnabled(int arg0) {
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
        // A null view means no recycled row, so the layout is inflated and its child lookups are
        // cached once in a new holder.
        if (view == null) {
            holder = new ViewHolder();
            localView = LayoutInflater.from(this.mContext).inflate(R.layout.item_twrecord, null);
            holder.name = localView.findViewById(R.id.game);
            holder.tradeTime = localView.findViewById(R.id.time);
            holder.amount = localView.findViewById(R.id.amount);
            holder.unit = localView.findViewById(R.id.unit);
            holder.status = localView.findViewById(R.id.type);
            localView.setTag(holder);
        } else {
            holder = (ViewHolder) localView.getTag();
        }
        amount = ary.getJSONObject(index).getString("amount");
        // The raw amount string is formatted by getRealValue from LocalAdapter before any sign is
        // added.
        amount = getRealValue(amount);
        // getInteger gives an Integer that is unboxed into an int, so a record without status or
        // tradeType throws a NullPointerException.
        status = ary.getJSONObject(index).getInteger("status");
        tradeTypeText = ary.getJSONObject(index).getString("tradeTypeText");
        tradeTypeValue = ary.getJSONObject(index).getInteger("tradeType");
        // Types 15 and 16 get a "+" prefix, 17 gets "-", and any other type stays unsigned; e.g.
        // if getRealValue returns "5.00" for type 17, the row shows "-5.00".
        if (tradeTypeValue == 16) {
            amount = "+" + amount;
        } else if (tradeTypeValue == 17) {
            amount = "-" + amount;
        } else if (tradeTypeValue == 15) {
            amount = "+" + amount;
        }
        // Status 2 colours amount and unit orange, and 1 or 3 uses bd_qc_font; any other status
        // keeps whatever colour the reused view already had.
        if (status == 2) {
            holder.amount.setTextColor(mContext.getResources().getColor(R.color.theme_colorOrange));
            holder.unit.setTextColor(mContext.getResources().getColor(R.color.theme_colorOrange));
        } else if (status == 1 || status == 3) {
            holder.amount.setTextColor(mContext.getResources().getColor(R.color.bd_qc_font));
            holder.unit.setTextColor(mContext.getResources().getColor(R.color.bd_qc_font));
        }
        holder.amount.setText(amount);
        if (theme == 0) {
            // Only types 15, 16 and 17 set a label; other types keep the text already in the view.
            if (tradeTypeValue == 16) {
                holder.name.setText(mContext.getResources().getString(R.string.TWAdd_topup));
            } else if (tradeTypeValue == 17) {
                holder.name.setText(mContext.getResources().getString(R.string.TWAdd_with));
            } else if (tradeTypeValue == 15) {
                holder.name.setText(mContext.getResources().getString(R.string.TWAdd_withRe));
            }
            holder.tradeTime.setText(parseDateMDO(ary.getJSONObject(index).getString("tradeTime")));
            holder.tradeTime.setTextColor(mContext.getResources().getColor(R.color.new_gray));
            // Status 2 shows the success string in green, 1 the process string in blue, and 3 the
            // fail string in orange.
            if (status == 2) {
                holder.status.setText(mContext.getResources().getString(R.string.success));
                holder.status.setTextColor(mContext.getResources().getColor(R.color.green));
            } else if (status == 1) {
                holder.status.setText(mContext.getResources().getString(R.string.process));
                holder.status.setTextColor(mContext.getResources().getColor(R.color.blue));
            } else if (status == 3) {
                holder.status.setText(mContext.getResources().getString(R.string.fail));
                holder.status.setTextColor(mContext.getResources().getColor(R.color.theme_colorOrange));
            }
            holder.status.setVisibility(View.VISIBLE);
        } else {
            holder.name.setText(parseDateMDO(ary.getJSONObject(index).getString("tradeTime")));
            if (status == 2) {
                holder.tradeTime.setText(mContext.getResources().getString(R.string.success));
                holder.tradeTime.setTextColor(mContext.getResources().getColor(R.color.green));
            } else if (status == 1) {
                holder.tradeTime.setText(mContext.getResources().getString(R.string.process));
                holder.tradeTime.setTextColor(mContext.getResources().getColor(R.color.blue));
            } else if (status == 3) {
                holder.tradeTime.setText(mContext.getResources().getString(R.string.fail));
                holder.tradeTime.setTextColor(mContext.getResources().getColor(R.color.theme_colorOrange));
            }
            holder.status.setVisibility(View.GONE);
        }
        return localView;
    }

    private int changeAmtDisplay(String amt) {
        int status;
        if (amt.equals("2")) {
            name = mContext.getResources().getString(R.string.transRecord_Payout);
            status = 2;
        } else {
            name = mContext.getResources().getString(R.string.transRecord_Sale);
            status = 1;
        }
        return status;
    }

    /**
     * Child views of one row, looked up once at inflation and stored as the row view's tag.
     */
    public class ViewHolder {
        TextView name;
        TextView tradeType;
        TextView tradeTime;
        TextView amount;
        CurrencyUnitTextView unit;
        TextView status;
    }
}
