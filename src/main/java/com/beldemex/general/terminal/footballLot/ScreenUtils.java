package com.beldemex.general.terminal.footballLot;

import android.content.Context;

/**
 * Screen size helpers for the football pop-ups.
 */
public class ScreenUtils {
    /**
     * Height of the display in pixels.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
