/*
 * Static helpers for the terminal's UI and printing: money formatting, dp/px conversion, ZXing
 * barcode and QR bitmaps, packing a bitmap into printer bytes, tap and scan debouncing, and
 * date-text parsing. The debounce timestamps and the last chosen barcode format are static state
 * shared by all callers, with no locking.
 */
package com.beldemex.general.terminal;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public class Tools {
    /**
     * 防止快速点击 最小时间间隔 单位毫秒
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static final int MIN_SCAN_DELAY_TIME = 200;
    /**
     * Updated on every call, so a burst of rapid taps keeps pushing the allowed time forward.
     */
    private static long lastClickTime;
    private static long lastScanTime;
    /**
     * 转义Long 为显示的金额
     */
    public static String showTheTypeOfMoney(long number) {
        DecimalFormat df=new DecimalFormat();
        DecimalFormatSymbols symbols=new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(',');
        df.setDecimalFormatSymbols(symbols);
        // Groups digits by three with a comma and no decimals: 1234567 becomes "1,234,567".
        df.applyPattern("##,###");
        String fun= df.format(number);
        return fun;
    }
    /**
     * 转义DOUBLE 为显示的金额
     */
    public static String showTheTypeOfMoney(double number) {
        DecimalFormat df=new DecimalFormat();
        DecimalFormatSymbols symbols=new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(',');
        df.setDecimalFormatSymbols(symbols);
        df.applyPattern("##,###");
        // Fractions are rounded with DecimalFormat's default HALF_EVEN: 1234.5 gives "1,234" and
        // 1235.5 gives "1,236".
        String fun= df.format(number);
        return fun;
    }
    /**
     * 转义DOUBLE 为显示的金额
     */
    public static String showTheTypeOfMoney1(double number) {
        DecimalFormat df=new DecimalFormat();
        DecimalFormatSymbols symbols=new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(',');
        df.setDecimalFormatSymbols(symbols);
        // Always two decimals with at least one integer digit: 0.5 gives "0.50" and 1234.567 gives
        // "1,234.57".
        df.applyPattern("##,##0.00");
        String fun= df.format(number);
        return fun;
    }

    /**
     * Lists each char's code separated by commas: "AB" gives "65,66"; an empty string gives "".
     */
    public static String stringToAscii(String value) {
        StringBuffer sbu = new StringBuffer();
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if(i != chars.length - 1) {
                sbu.append((int)chars[i]).append(",");
            } else {
                sbu.append((int)chars[i]);
            }
        }
        return sbu.toString();
    }
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 is 4.5 + 0.5 = 5
        // px.
        return (int) (dpValue * scale + 0.5f);
    }
    /**
    * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
    */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Example: 5 px at density 1.5 is 3.33 + 0.5, truncated to 3 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static Bitmap encode2dAsBitmap(String str, int widthPix, int heightPix,int type) {
        // 1 selects CODE_128 and 2 QR_CODE; any other value keeps whatever format the shared field
        // last held. A WriterException is printed and null returned.
        if(type==1)    barcodeFormat = BarcodeFormat.CODE_128;
        else if (type==2)  barcodeFormat = BarcodeFormat.QR_CODE;
        Bitmap bitmap = null;
        try {
            bitmap =  encodeAsBitmap(str,barcodeFormat,widthPix,heightPix) ;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap ;
    }
    public static BarcodeFormat barcodeFormat = BarcodeFormat.CODE_128;
    /**
     * Encodes with ZXing, then copies the BitMatrix row by row into ARGB pixels, black for set
     * modules and white otherwise.
     */
    public static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int desiredWidth, int desiredHeight) throws WriterException {
        final int WHITE = 0xFFFFFFFF;
        final int BLACK = 0xFF000000;
        HashMap<EncodeHintType, String> hints = null;
        String encoding = guessAppropriateEncoding(contents);
        if (encoding != null) {
            hints = new HashMap<EncodeHintType, String>(2);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result = writer.encode(contents, format, desiredWidth, desiredHeight, hints);
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Pixels are row-major, so row y starts at y * width.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
    /**
     * 查找字符串的编码
     */
    public static String guessAppropriateEncoding(CharSequence contents) {
        // Very crude at the moment
        for (int i = 0; i < contents.length(); i++) {
            // Any char above 0xFF is outside ISO-8859-1, so UTF-8 is requested; otherwise null
            // means no hint and ZXing's default is used.
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    /**
     * Packs the bitmap for a printer in bands of 8 rows: for each band, each column left to right
     * becomes one byte, with the top pixel in the highest bit.
     */
    public static byte[] bitmap2PrinterBytes(Bitmap bitmap) {
        int width = bitmap.getWidth() ;
        int height = bitmap.getHeight() ;
        int[] rgbArray = new int[width * height+width];
        bitmap.getPixels(rgbArray, 0, width, 0, 0, width, height);
        int grayPixel = 0;
        // Rounds the band count up: a height of 20 gives 3 bands and width * 3 bytes, the last
        // band covering rows 16 to 23.
        int h = height % 8 > 0 ? (height / 8) + 1 : height / 8;
        byte[] buffer = new byte[width * h];
        int index = 0;
        // 每列竖向 8 个像素打包成一个字节，非白色像素记为 1
        for (int m = 0; m <= h - 1; m++) {
            for (int i = 0; i < width; i++) {
                int k = 7;
                int totalheight = (m + 1) * 8 - 1;
                int sum = 0;
                for (int j = m * 8; j <= totalheight; j++) {
                    if (j >= height) {
                        // 超出图片高度的行按白色处理
                        grayPixel = -1;
                    } else {
                        grayPixel = rgbArray[j * width + i];
                    }
                    // Only exact opaque white (0xFFFFFFFF, which is -1) becomes 0; every other
                    // pixel, including light grey or transparent, prints as 1.
                    grayPixel = grayPixel == -1 ? 0 : 1;
                    // k starts at 7, so the band's first row sets bit 7 and its eighth row sets
                    // bit 0.
                    sum += grayPixel << k;
                    k--;
                }
                buffer[index] = (byte) sum;
                index++;
            }
        }
        return buffer;
    }

    /**
     * Returns true when at least 1000 ms have passed since the previous call; with calls at 0, 600
     * and 1300 ms after one passed call, the last two return false because the gaps are 600 and
     * 700 ms.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isAllowClick;
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            isAllowClick = true;
        } else {
            isAllowClick = false;
        }
        lastClickTime = currentTime;
        return isAllowClick;
    }

    /**
     * Same rule as isFastClick with a separate timestamp and a 200 ms window.
     */
    public static boolean isFastScan() {
        long currentTime = System.currentTimeMillis();
        boolean isAllowClick;
        if (currentTime - lastScanTime >= MIN_SCAN_DELAY_TIME) {
            isAllowClick = true;
        } else {
            isAllowClick = false;
        }
        lastScanTime = currentTime;
        return isAllowClick;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone to epoch milliseconds; text that does
     * not parse returns 0.
     */
    public static Long parseDToS(String s){
        long tmp=0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            tmp=simpleDateFormat.parse(s).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return tmp;
    }
}
