/*
 * BaseAdapter that shows a list of bitmaps, one billing_ticket_item view per element, with the
 * bitmap set on the view's image. Views are recycled: a ViewHolder is created only when a new view
 * is inflated and is read back from the tag on every call. The data list is replaced through
 * setData.
 */
package com.beldemex.general.terminal.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldemex.general.terminal.R;

import java.util.ArrayList;
import java.util.List;

public class BillingCoverflowAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts as an empty list, so the adapter reports zero items before setData is called.
     */
    private List<Bitmap> mData = new ArrayList<Bitmap>(0);

    public BillingCoverflowAdapter(Context context) {
        mContext = context;
    }

    /**
     * Only replaces the reference and does not notify, so a list already on screen updates only
     * after the caller calls notifyDataSetChanged.
     */
    public void setData(List<Bitmap> data){
        mData = data;
    }

    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    public Object getItem(int i) {
        return mData.get(i);
    }

    public long getItemId(int i) {
        // The position itself serves as the item id.
        return i;
    }

    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.billing_ticket_item, null);

            final ViewHolder holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.billing_ticket_item_bg);
            convertView.setTag(holder);
        }

        // Read from the tag on both paths: a fresh view has just stored its holder, and a recycled
        // view carries the one made when it was inflated.
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.image.setImageBitmap(mData.get(i));

        return convertView;
    }

    static class ViewHolder {
        public TextView text;
        public ImageView image;
    }
}
