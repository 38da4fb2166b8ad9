/*
 * Converts an epoch-seconds value to date text and maps its weekday to a Game code. main runs that
 * path on a fixed timestamp and prints the code; dateToWeek parses only the leading yyyy-MM-dd of
 * its input.
 */
package com.beldemex.general.terminal;

import cls.taishan.gamebet.common.Game;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class test {

    public static void main(String[] args) {
        System.out.println(dateToWeek(secondToDate(1586180605L,"yyyy-MM-dd hh:mm:ss")));
    }
    /**
     * Trailing time text after the date is ignored by parse, so the full output of secondToDate
     * can be passed in.
     */
    public static int dateToWeek(String datetime) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        //再转换为时间
        Calendar c = Calendar.getInstance();
        try {
            // On a parse failure the Calendar keeps the current date, so today's weekday code is
            // returned.
            c.setTime(f.parse(datetime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //DAY_OF_WEEK 的范围 1~7
        //1=星期日 7=星期六，其他类推
        int w = c.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) w = 0;
        if (weekDays[w].equals("星期一")) {
            return Game.NNCF_MON.getCode();
        } else if (weekDays[w].equals("星期二")) {
            return Game.NNCF_TUE.getCode();
        } else if (weekDays[w].equals("星期三")) {
            return Game.NNCF_WED.getCode();
        } else if (weekDays[w].equals("星期四")) {
            return Game.NNCF_THU.getCode();
        } else if (weekDays[w].equals("星期五")) {
            return Game.NNCF_FRI.getCode();
        } else if (weekDays[w].equals("星期六")) {
            return Game.NNCF_SAT.getCode();
        } else if (weekDays[w].equals("星期日")) {
            return Game.NNCF_SUN.getCode();
        } else {
            return Game.NNCF_MON.getCode();
        }
    }
    private static String secondToDate(long second,String str) {
        Calendar calendar = Calendar.getInstance();
        // Seconds are multiplied by 1000 because Calendar expects milliseconds.
        calendar.setTimeInMillis(second * 1000);
        Date date = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(str);
        return simpleDateFormat.format(date);
    }
}
