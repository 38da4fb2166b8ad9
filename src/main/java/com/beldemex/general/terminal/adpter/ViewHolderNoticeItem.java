/*
 * Caches the image and text views of one notice row for reuse by recycled views.
 */
package com.beldemex.general.terminal.adpter;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolderNoticeItem {
    ImageView mTypeImage;
    ImageView mPointImage;
    TextView mTitle;
    TextView mData;
    ImageView mArrowImage;
}
