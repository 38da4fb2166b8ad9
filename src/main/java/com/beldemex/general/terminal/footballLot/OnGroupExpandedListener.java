/*
 * Callback carrying the position of an expanded list group.
 */
package com.beldemex.general.terminal.footballLot;

/**
 * ExpandableListView游戏列表扩展接口
 */
public interface OnGroupExpandedListener {
    void onGroupExpanded(int groupPosition);
}
