/*
 * Shows a JSON array of saved account entries as list rows, each with its type, its value and a
 * delete icon. Tapping the icon removes that entry from the array, writes the whole array as JSON
 * text to the activity's private preferences under "momo_common", then refreshes the list. The
 * array is kept by reference, so the caller's array changes too. The context must be an Activity,
 * since the click handler casts it to one.
 */
package com.beldemex.general.terminal.adpter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.beldemex.general.terminal.R;

public class CommonAccountListAdapter extends BaseAdapter
{
	private Context mContext = null;
	
	private JSONArray ary = null;
	public CommonAccountListAdapter(Context context,JSONArray jsonary)
	{
		mContext = context;
		ary = jsonary;
	}
	
	@Override
	public int getCount()
	{
		// The array must not be null; its size is the row count.
		return ary.size();
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder mViewHolder = null;
		View tView = convertView;
		if(convertView == null)
		{
			mViewHolder = new ViewHolder();
			tView = LayoutInflater.from(mContext).inflate(R.layout.item_common_account_list,null);
			
			mViewHolder.type = (TextView)tView.findViewById(R.id.type);
			mViewHolder.no = (TextView)tView.findViewById(R.id.no);
			mViewHolder.del = (ImageView)tView.findViewById(R.id.del);
			
			tView.setTag(mViewHolder);
		}
		else
			mViewHolder = (ViewHolder)convertView.getTag();
		String type = ary.getJSONObject(position).getString("type");
		mViewHolder.type.setText(type);
		String numString = ary.getJSONObject(position).getString("value");
		mViewHolder.no.setText(numString);
		
		// The row position is kept in the icon's tag because a recycled row's icon is bound to a
		// new position on each getView call.
		mViewHolder.del.setTag(position);
		mViewHolder.del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				// Removing shifts later entries down by one; the refresh rebinds the visible rows,
				// so their tags pick up the new positions.
				ary.remove(index);
				((Activity)mContext).getPreferences(Context.MODE_PRIVATE).edit().putString("momo_common", ary.toJSONString()).commit();
				notifyDataSetChanged();

			}
		});
		return tView;
	}


	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}
	
	@Override
	public Object getItem(int position)
	{
		return null;
	}
	
	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	
	@Override
	public boolean hasStableIds()
	{
		return false;
	}
	
	public class ViewHolder
	{
		TextView		type;
		TextView		no;
		ImageView		del;
	}

}
