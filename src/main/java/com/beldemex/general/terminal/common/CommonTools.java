/*
 * Static helpers for toasts, coloured text spans, dp/px/sp conversion, inserting and removing
 * commas, preference storage and formatting money held as whole hundredths (fen). Every preference
 * helper uses the private "main" file reached through App.getInstance(), so App.onCreate must have
 * run first. formatMoney builds on changeF2Y, which checks the amount before dividing by 100.
 */
package com.beldemex.general.terminal.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.beldemex.general.terminal.activity.MainListActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

public class CommonTools {
    /**
     * An optional minus sign followed by digits only; decimals, spaces and commas fail.
     */
    public final static String CURRENCY_FEN_REGEX = "\\-?[0-9]+";
    private static Toast toast;

    public static void showShortToast(Context context, String msg) {
        // One Toast is kept for the process and built from the application context. Repeated calls
        // replace its text instead of queuing new toasts.
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), null, Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
    }

    /**
     * 设置textview部分字体颜色
     */
    public static SpannableStringBuilder getColorText(int color, int start, int length, String showString){
        SpannableStringBuilder builder = new SpannableStringBuilder(showString);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(color);
        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The third argument is the exclusive end
        // index, so start 2 and length 5 colours characters 2 to 4.
        builder.setSpan(blueSpan, start, length, 33);
        return builder;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 11 dp at density 1.5 gives 16.5 + 0.5 = 17.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp，再减去15
     */
    public static int px2dip(MainListActivity context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, 300 px at density 2 gives 150, minus 15 is 135; small inputs can go
        // negative.
        return (int) (pxValue / scale + 0.5f) - 15;
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 字符串去空
     */
    public static boolean isEmpty(String str) {
        // The literal text "null" also counts as empty.
        return str == null || str.length() == 0 || str.equals("") || str.equals("null");
    }

    /**
     * 每个字符之间插入逗号
     */
    public static String addcomma(String str) {
        String result = "";
        if (str != null && !str.isEmpty() && str.length() != 0) {
            char[] strChArry = str.toCharArray();
            for (int i = 0; i < strChArry.length; i++) {
                // An empty result marks the first character, which gets no leading comma, so "123"
                // becomes "1,2,3".
                if (result.equals("")) {
                    result += strChArry[i];
                } else {
                    result += "," + strChArry[i];
                }
            }
        }else {
            // Null or empty input returns null rather than an empty string.
            return null;
        }
        return result;
    }

    /**
     * 去除逗号
     */
    public static String removecomma(String str) {
        if(str!=null && !str.isEmpty()){
            // Removes every comma, undoing addcomma, so "1,2,3" becomes "123"; null or empty input
            // returns null.
            return str.replace(",","");
        }else {
            return null;
        }
    }

    /**
     * 保存数据至Preferences
     */
    public static void savePerferences(String key, String value) {
        SharedPreferences msharedpreferences = App.getInstance().getSharedPreferences("main", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = msharedpreferences.edit();
        mEditor.putString(key, value);
        // commit writes synchronously, so the value is stored when this returns.
        mEditor.commit();
    }

    /**
     * The Context argument is not used; the value comes from the same "main" file as the other
     * overloads.
     */
    public static String getPerferences(Context context, String key, String defValue) {
        SharedPreferences msharedpreferences = App.getInstance().getSharedPreferences("main", Context.MODE_PRIVATE);
        String strVal = msharedpreferences.getString(key, defValue);
        return strVal;
    }

    public static String getPerferences(String key, String defValue) {
        SharedPreferences msharedpreferences = App.getInstance().getSharedPreferences("main", Context.MODE_PRIVATE);
        String strVal = msharedpreferences.getString(key, defValue);
        return strVal;
    }
    public static void savePerferences(String key, int value) {
        SharedPreferences msharedpreferences = App.getInstance().getSharedPreferences("main", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = msharedpreferences.edit();
        mEditor.putInt(key, value);
        mEditor.commit();
    }
    public static int getPerferences(String key, int defValue) {
        SharedPreferences msharedpreferences = App.getInstance().getSharedPreferences("main", Context.MODE_PRIVATE);
        int intVal = msharedpreferences.getInt(key, defValue);
        return intVal;
    }

    /**
     * 分转元
     */
    public static String changeF2Y(String amount) throws Exception {
        // Long.valueOf still throws NumberFormatException for digit strings beyond the long range,
        // even after the regex passes.
        if (!amount.matches(CURRENCY_FEN_REGEX)) {
            throw new Exception("金额格式有误" + amount);
        }
        // Dividing by 100 is exact in BigDecimal: "12345" gives "123.45" and "-5" gives "-0.05".
        return BigDecimal.valueOf(Long.valueOf(amount)).divide(new BigDecimal(100)).toString();
    }

    /**
     * 分转元并格式化（返回几位小数，是否千位分开）
     */
    public static String formatMoney(String sum, int numDigits, boolean isComma) {
        if(sum == null)return "";
        NumberFormat formatter = NumberFormat.getInstance(Locale.ENGLISH);
        formatter.setMinimumFractionDigits(numDigits);
        formatter.setMaximumFractionDigits(numDigits);
        // DOWN truncates instead of rounding, so "12399" with 0 digits shows "123".
        formatter.setRoundingMode(RoundingMode.DOWN);
        formatter.setGroupingUsed(isComma);

        double i = 0;
        try {
            // If sum fails the check, it is left as is and parsed below as a plain number, so
            // "1.5" is formatted as 1.5 without dividing. Text that is not a number throws
            // NumberFormatException from parseDouble.
            sum = CommonTools.changeF2Y(sum);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        i = Double.parseDouble(sum);
        // For example, "12345678" with 2 digits and commas gives "123,456.78", with 0 digits "123,456".
        String s = formatter.format(BigDecimal.valueOf(i));

        return s;
    }
}
