/*
 * Formats the current time with a given pattern or a default one, and compares two timestamps
 * written in that default pattern. Each call builds its own formatter, so no state is shared.
 */
package com.evlania.serialport;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Datetime {
	
	public static String nowDateTime(String format) {
		if (TextUtils.isEmpty(format)) {
			format = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Calendar calendar = Calendar.getInstance();

		String strCurDate = sdf.format(calendar.getTime());
		return strCurDate;
	}

	public static String nowDateTime() {
		return nowDateTime("");
	}

	public static int compare(String d1, String d2) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		Calendar c1 = Calendar.getInstance();// 获得一个日历的实例
		Calendar c2 = Calendar.getInstance();
		try {
			c1.setTime(df.parse(d1));
			c2.setTime(df.parse(d2));
		} catch (ParseException e) {
			System.err.println("\ufffd\ufffd\u02bd\ufffd\ufffd\ufffd\ufffd\u0237");
		}
		// A string that fails to parse, or any string after it, leaves its calendar at the current
		// time of the call, and the comparison still runs.
		int result = c1.compareTo(c2);
		return result;
	}
}
