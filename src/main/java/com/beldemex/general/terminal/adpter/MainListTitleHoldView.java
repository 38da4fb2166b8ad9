/*
 * Caches a group row's title view so recycled rows skip lookups.
 */
package com.beldemex.general.terminal.adpter;

import android.widget.TextView;

/**
 * 适配器内部类，保存listview对应项控件引用
 */
class MainListTitleHoldView {
	TextView		mTitle;
}
