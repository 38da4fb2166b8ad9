/*
 * Shows a list of strings as single-choice rows, where the row at the fixed index is marked with
 * the active icon and every other row gets the normal icon. Recycled row views keep their lookups
 * in a HolderGroup tag.
 */
package com.beldemex.general.terminal.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldemex.general.terminal.R;

import java.util.List;

public class TypeAdapter extends BaseAdapter {
	private Context mContext = null;

	private List<String> list;

	/**
	 * Position drawn as selected; it never changes after construction, and an out-of-range value
	 * leaves no row marked.
	 */
	private int index;

	public TypeAdapter(Context context, List<String> list, int index) {
		this.mContext = context;
		this.list = list;
		this.index = index;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int arg0, View view, ViewGroup parent) {
		HolderGroup holder = null;
		if (view == null) {
			holder = new HolderGroup();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.select_item_layout, null);
			holder.icon = (ImageView) view.findViewById(R.id.selected_pic);
			holder.name = (TextView) view.findViewById(R.id.select_item_tv);
			view.setTag(holder);
		} else
			holder = (HolderGroup) view.getTag();

		holder.name.setText(list.get(arg0));
		// Both branches set the icon, so a recycled row never keeps a stale highlight from another
		// position.
		if (arg0 == index)
			holder.icon.setImageResource(R.drawable.single1_active_blue);
		else
			holder.icon.setImageResource(R.drawable.single1_normal);
		return view;
	}

	class HolderGroup {
		ImageView icon;
		TextView name;
	}

}
