/*
 * Feeds an ExpandableListView with a navigation menu. Each group row pairs the name at its index
 * in mGroup with the icon at the same index of mGroupIcon. Each child row shows a string from the
 * array at the group's index in mItems. Both row builders reuse recycled views through holder
 * objects stored as view tags. A child row shows a red dot when its position pair is in the list
 * last passed to setAddDotItem.
 */
package com.beldemex.general.terminal.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldemex.general.terminal.R;

import java.util.List;

public class NavMenuListAdpter extends BaseExpandableListAdapter {
	private Context mContext = null;              //上下文
	private String mGroup[] = null;               //组数据
	private List<String[]> mItems = null;         //项数据
	/**
	 * Indexed by group position in getGroupView, so it must be at least as long as mGroup.
	 */
	private int[] mGroupIcon = null;              //组图标
	/**
	 * Each entry is a {groupPosition, childPosition} pair; null or an empty list means no child
	 * shows a dot.
	 */
	private List<int[]> addRedDot = null;          //哪一项需要添加红点标示

	/**
	 * 构造函数
	 * */
	public NavMenuListAdpter(Context mContext, String mGroup[],
			List<String[]> mItems, int[] mGroupIcon){
		this.mContext = mContext;
		this.mGroup = mGroup;
		this.mItems = mItems;
		this.mGroupIcon = mGroupIcon;
	}
	
	@Override
	public int getGroupCount() {
		return this.mGroup.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// mItems must hold one array per group, in group order; a shorter list makes this get
		// throw for the missing group.
		return this.mItems.get(groupPosition).length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.mGroup[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.mItems.get(groupPosition)[childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every group and child reports id 0, and hasStableIds is false, so the list cannot tell
		// rows apart by id.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public void notifyDataSetChanged(){
		super.notifyDataSetChanged();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		HolderGroup Group = null;
		if(convertView == null){		
			Group = new HolderGroup();
			// Inflated without a parent; the holder built next caches both child views so later
			// rebinds skip findViewById.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.nav_menu_group, null);
			Group.name = (TextView) convertView.findViewById(R.id.nav_group_name);
			Group.icon = (ImageView) convertView.findViewById(R.id.nav_group_icon);
			convertView.setTag(Group);
		}else{
			// A recycled view already carries the HolderGroup set when it was first inflated.
			Group = (HolderGroup) convertView.getTag();
		}
		Group.name.setText((String) this.getGroup(groupPosition));
		Group.icon.setImageResource(mGroupIcon[groupPosition]);
		
		return convertView;
	}

	
	class childHolder{
		TextView tv;
		ImageView iv;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		childHolder holder;
		if(convertView == null){
			holder = new childHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.nav_menu_child, null);
			holder.tv = (TextView) convertView.findViewById(R.id.nav_child_name);
			holder.iv = (ImageView) convertView.findViewById(R.id.nav_child_red_dot);
			convertView.setTag(holder);
		}else{
			//如果是第二次显示则不需要加载，直接获取其中的文本框记录
			holder = (childHolder) convertView.getTag();
		}
		holder.tv.setText((String) this.getChild(groupPosition, childPosition));
		// The dot is hidden first because a recycled row may still show the dot of the child it
		// displayed before.
		if(holder.iv.getVisibility() == View.VISIBLE){
			holder.iv.setVisibility(View.GONE);
		}
		if(addRedDot != null && addRedDot.size() > 0){
			// Linear scan that stops at the first matching pair; e.g. with pairs {{1,2}} only
			// child 2 of group 1 gets the dot.
			for(int i = 0; i < addRedDot.size(); i++){
				int[] item = addRedDot.get(i);
				if(groupPosition == item[0] && childPosition == item[1]){
					if(holder.iv.getVisibility() == View.GONE){
						holder.iv.setVisibility(View.VISIBLE);
					}
					break;
				}
			}			
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	@Override
	public void onGroupExpanded(int groupPosition){
		super.onGroupExpanded(groupPosition);
	}
	
	/**
	 * Keeps the list reference as given and does not refresh views, so rows already on screen
	 * change only after notifyDataSetChanged.
	 */
	public void setAddDotItem(List<int[]> position){
		this.addRedDot = position;
	}
	
	class HolderGroup{
		TextView name;
		ImageView icon;
	}
}
