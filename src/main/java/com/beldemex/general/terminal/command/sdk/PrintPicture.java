package com.beldemex.general.terminal.command.sdk;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

/**
 * Turns a picture into ESC/POS raster image commands (GS v 0), one dot per pixel, black where the
 * pixel is dark.
 */
public class PrintPicture {
    /**
     * Rows per GS v 0 command; a tall picture is sent as several bands.
     */
    private static final int BAND_HEIGHT = 256;

    /**
     * @param mBitmap the picture; null gives no bytes
     * @param nWidth  printed width in dots; the picture is scaled to it, keeping its proportions
     * @param nAlign  position on the line, as PrinterControl numbers it: 0 left, 1 right, 2 centre;
     *                sent first as ESC a
     * @return the command bytes
     */
    public static byte[] POS_PrintBMP(Bitmap mBitmap, int nWidth, int nAlign) {
        if (mBitmap == null || nWidth <= 0 || mBitmap.getWidth() <= 0 || mBitmap.getHeight() <= 0) {
            return new byte[0];
        }
        int height = Math.max(1, Math.round((float) mBitmap.getHeight() * nWidth / mBitmap.getWidth()));
        Bitmap scaled = Bitmap.createScaledBitmap(mBitmap, nWidth, height, true);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int justification = nAlign == 2 ? 1 : (nAlign == 1 ? 2 : 0);
        out.write(new byte[]{0x1B, 0x61, (byte) justification}, 0, 3);

        int bytesPerRow = (nWidth + 7) / 8;
        int[] row = new int[nWidth];
        for (int top = 0; top < height; top += BAND_HEIGHT) {
            int rows = Math.min(BAND_HEIGHT, height - top);
            out.write(new byte[]{0x1D, 0x76, 0x30, 0x00,
                    (byte) (bytesPerRow & 0xFF), (byte) ((bytesPerRow >> 8) & 0xFF),
                    (byte) (rows & 0xFF), (byte) ((rows >> 8) & 0xFF)}, 0, 8);
            for (int y = top; y < top + rows; y++) {
                scaled.getPixels(row, 0, nWidth, 0, y, nWidth, 1);
                byte[] line = new byte[bytesPerRow];
                for (int x = 0; x < nWidth; x++) {
                    if (isDark(row[x])) {
                        line[x / 8] |= (byte) (0x80 >> (x % 8));
                    }
                }
                out.write(line, 0, bytesPerRow);
            }
        }
        if (scaled != mBitmap) {
            scaled.recycle();
        }
        return out.toByteArray();
    }

    /**
     * Transparent pixels count as paper; others are dark below half brightness.
     */
    private static boolean isDark(int pixel) {
        if (Color.alpha(pixel) < 128) {
            return false;
        }
        int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
        return luminance < 128;
    }
}
