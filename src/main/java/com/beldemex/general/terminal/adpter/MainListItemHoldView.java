/*
 * Caches a child row's title and icon views so recycled rows skip lookups.
 */
package com.beldemex.general.terminal.adpter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 适配器内部类，保存listview的子项控件引用
 */
class MainListItemHoldView {
	TextView		mTitle;
	ImageView		mIcon;
}
