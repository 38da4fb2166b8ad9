/*
 * Shows a single-choice list of strings. The row whose position equals the index given to the
 * constructor gets the active-blue marker, and every other row gets the normal one. Rows are
 * recycled through a holder kept in the view tag. index has no setter, so the marked row stays
 * fixed for the adapter's lifetime.
 */
package com.beldemex.general.terminal.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldemex.general.terminal.R;

import java.util.List;

public class NewAgencyAdapter extends BaseAdapter {

    private Context mContext = null;              //上下文
    private List<String> list;
    /**
     * Position of the marked row; a value outside 0..size-1, such as -1, leaves no row marked.
     */
    private int index;

    /**
     * 构造函数
     */
    public NewAgencyAdapter(Context mContext, List<String> list, int index) {
        this.mContext = mContext;
        this.list = list;
        this.index = index;
    }

    @Override
    public int getCount() {
        return list.size();
    }


    @Override
    public Object getItem(int position) {
        return null;
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * 为每个显示项设置名称，并用图标标示当前选中项
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderGroup Group = null;
        if (convertView == null) {
            Group = new HolderGroup();
            // Inflated without a parent; the holder keeps the icon and text views for later
            // rebinding.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_item_layout, null);
            Group.icon = (ImageView) convertView.findViewById(R.id.selected_pic);
            Group.name = (TextView) convertView.findViewById(R.id.select_item_tv);
            convertView.setTag(Group);
        } else {
            Group = (HolderGroup) convertView.getTag();
        }
        Group.name.setText(list.get(position));
        // Both branches set the icon, so a recycled row never keeps the marker of the position it
        // showed before.
        if (position == index) {
            Group.icon.setImageResource(R.drawable.single1_active_blue);
        } else {
            Group.icon.setImageResource(R.drawable.single1_normal);
        }


        return convertView;
    }


    class HolderGroup {
        TextView name;
        ImageView icon;
    }
}
