/*
 * Caches the line and amount text views of one payout row.
 */
package com.beldemex.general.terminal.adpter;

import android.widget.TextView;

/**
 * 内部缓存
 */
final class ViewHolderPayoutItem {
    TextView mLine;
    TextView mAmount;
}
