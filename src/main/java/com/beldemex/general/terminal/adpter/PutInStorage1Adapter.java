/*
 * Shows a list of PackInfo records in three text columns whose content depends on a template type
 * read from the ListView's tag. Types 1, 3 and 5 show plan code, then package-unit or batch code,
 * then either a package range or the ticket count. Any other type shows plan name, ticket count
 * and an amount formatted by Tools.showTheTypeOfMoney. Each call inflates a new pis1_item row and
 * attaches a ViewHolder, which keeps the displayed PackInfo for types 1, 3 and 5.
 */
package com.beldemex.general.terminal.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.Tools;
import com.beldemex.general.terminal.activity.PutInStorage1;
import com.beldemex.general.terminal.common.packinfo.PackInfo;

import java.util.ArrayList;

public class PutInStorage1Adapter extends BaseAdapter {
    /**
     * Typed as the PutInStorage1 activity; here it serves only as the Context for inflation.
     */
    private final PutInStorage1 mContext;
    /**
     * Public and held by reference, so edits to this list change what getCount and getView read.
     */
    public ArrayList<PackInfo> fadmlistdata;

    public static class ViewHolder {

        public TextView fangandaimaText, shengchanpiciText, zhangshuText;
        public PackInfo data;
    }

    ViewHolder twoholder;

    public PutInStorage1Adapter(PutInStorage1 context, ArrayList<PackInfo> flist) {
        mContext = context;
        this.fadmlistdata = flist;
    }

    @Override
    public int getCount() {
        return fadmlistdata.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // the list's tag carries the template type
        int templateType = Integer.parseInt(((ListView) parent).getTag().toString());
        // parent must be a ListView whose tag's toString is an integer, otherwise the cast or
        // parseInt above throws.
        ViewHolder holder;
        View gv;
        ViewHolder vh = new ViewHolder();
        gv = LayoutInflater.from(mContext).inflate(R.layout.pis1_item, null);
        vh.fangandaimaText = (TextView) gv.findViewById(R.id.col1_fangandaimaItem);
        vh.shengchanpiciText = (TextView) gv.findViewById(R.id.col2_shengchanpiciItem);
        vh.zhangshuText = (TextView) gv.findViewById(R.id.col3_zhangshuItem);
        gv.setTag(vh);
        holder = vh;
        PackInfo item = fadmlistdata.get(position);
        if (templateType == 3 || templateType == 5 || templateType == 1) {
            holder.fangandaimaText.setText(item.getPlanCode());
            holder.shengchanpiciText.setText(item.getPackUnitCode());
            // For type 3 the middle column is overwritten with the batch code, and the third joins
            // first package code and pack unit code with "-", e.g. "P01" and "U9" give "P01-U9".
            if (templateType == 3) {
                holder.shengchanpiciText.setText(item.getBatchCode());
                String zhangshuText = item.getFirstPkgCode() + "-"
                        + item.getPackUnitCode();
                holder.zhangshuText.setText(zhangshuText);
            } else {
                // getTicketNum must be non-null here, since toString is called on it.
                holder.zhangshuText.setText(item.getTicketNum().toString());
            }
            // Only these template types store the record in the holder; for the others data stays
            // null.
            holder.data = item;
        } else {
            holder.fangandaimaText.setText(item.getPlanName());
            holder.shengchanpiciText.setText(item.getTicketNum().toString());
            holder.zhangshuText.setText(Tools.showTheTypeOfMoney(item
                    .getAmount()));
        }
        return gv;
    }
}
