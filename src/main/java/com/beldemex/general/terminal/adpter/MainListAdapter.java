/*
 * Backs an expandable menu in which groups are titles from a string array and children are titles
 * and icon ids from two parallel lists, indexed first by group and then by child. Each child icon
 * also gets a background colour from a fixed table chosen by child position alone. The context
 * must be a BaseActivity, while resources are read through its application context. Group and
 * child views are inflated once and then reused through holder objects kept in the view tags.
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
import com.beldemex.general.terminal.activity.BaseActivity;

import java.util.List;

public class MainListAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mFlater;
	private String[] mGroup;
	private List<String[]> mItems;
	private Context mContext;
	private BaseActivity activity;
	/**
	 * Ten entries, the same five colours twice. Because they are indexed by child position only,
	 * every group shares the same colour order and a group may have at most ten children.
	 */
	private int[] mItemColor = new int[] { R.color.mainlist_item1,
			R.color.mainlist_item2, R.color.mainlist_item3,
			R.color.mainlist_item4, R.color.mainlist_item5,
			R.color.mainlist_item1, R.color.mainlist_item2,
			R.color.mainlist_item3, R.color.mainlist_item4,
			R.color.mainlist_item5, };
	/**
	 * One array of drawable ids per group, aligned entry for entry with mItems.
	 */
	private List<int[]> mItemIcons;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param group
	 *            一级列表(大标题)
	 * @param items
	 *            子列表
	 * @param itemIcons
	 *            子列表图标
	 */
	public MainListAdapter(Context context, String[] group,
			List<String[]> items, List<int[]> itemIcons) {
		mFlater = LayoutInflater.from(context);
		mGroup = group;
		mItems = items;
		this.mItemIcons = itemIcons;
		// The application context serves resource lookups, while the original context is kept as a
		// BaseActivity.
		mContext = context.getApplicationContext();
		activity = (BaseActivity) context;
	}

	@Override
	public int getGroupCount() {
		return mGroup.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// mItems needs one array per group; that array's length is the group's child count.
		return mItems.get(groupPosition).length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// All ids are 0 and hasStableIds is false, so the list tracks rows by position, not by id.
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
	public Object getGroup(int groupPosition) {
		return mGroup[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return (mItems.get(groupPosition))[childPosition];
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// 保存控件的值
		MainListTitleHoldView holder = null;

		// Inflate only when there is no view to recycle; a recycled view brings its holder in its
		// tag.
		if (convertView == null) {
			holder = new MainListTitleHoldView();

			convertView = mFlater.inflate(R.layout.mainlist_group, null);
			holder.mTitle = (TextView) convertView
					.findViewById(R.id.mainlist_group_title);
			convertView.setTag(holder);

		} else {
			holder = (MainListTitleHoldView) convertView.getTag();
		}
		holder.mTitle.setText(
				(String) getGroup(groupPosition));

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// 保存控件的值
		MainListItemHoldView holder = null;
		if (convertView == null) {
			holder = new MainListItemHoldView();

			convertView = mFlater.inflate(R.layout.mainlist_item, null);
			holder.mTitle = (TextView) convertView
					.findViewById(R.id.mainlist_item_title);
			holder.mIcon = (ImageView) convertView
					.findViewById(R.id.mainlist_item_icon);
			convertView.setTag(holder);

		} else {
			holder = (MainListItemHoldView) convertView.getTag();
		}
		holder.mTitle.setText(
				(String) getChild(groupPosition, childPosition));
		// Icon and colour use the same positions as the title, so each icon array needs one entry
		// per child title.
		int icon = getChildIcon(groupPosition, childPosition);
		holder.mIcon.setImageResource(icon);
		holder.mIcon.setBackgroundColor(mContext.getResources().getColor(
				mItemColor[childPosition]));

		return convertView;
	}

	public int getChildIcon(int groupPosition, int childPosition) {
		return (mItemIcons.get(groupPosition))[childPosition];
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, so child clicks reach the list's listener for all rows.
		return true;
	}

	// tellerType为1时隐藏第3组及第2组的子项
	private void setChildUI(View convertView, int groupPosition,
			int childPosition) {
		int tellerType = activity.getIntData("tellerType", -1);
		if (tellerType == -1) {

		} else if (tellerType == 1) {

			if (groupPosition == 3) {

				convertView.setVisibility(View.GONE);
			} else if (groupPosition == 2) {

				if (childPosition >= 0 || childPosition <= 4) {
					convertView.setVisibility(View.GONE);
				}
			}
		} else if (tellerType== 2) {

		}
	}

	// tellerType为1时隐藏第3组
	private void setGroupUI(View convertView, int groupPosition) {
		int tellerType = activity.getIntData("tellerType", -1);
		if (tellerType == -1) {

		} else if (tellerType == 1) {
			if (groupPosition == 3) {
				 convertView.setVisibility(View.GONE);
			}
		} else if (tellerType == 2) {

		}
	}

}
