/*
 * Reuses the header view as the list footer, clearing isHeader and supplying four load-more prompt
 * texts.
 */
package com.beldemex.general.terminal.custom;

import android.content.Context;

class SListFooter extends SListHeader {
    public SListFooter(Context context, int screenMinLen, int height) {
        super(context, screenMinLen, height);
        isHeader = false;

        titlesName = new String[]{"上拉可以加载更多数据","松开立即加载更多数据", "正在为您加载数据...", "加载失败,点击重试!"};
    }
}
