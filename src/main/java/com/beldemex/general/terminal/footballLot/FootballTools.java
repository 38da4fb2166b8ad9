/*
 * Builds MatchEntity groups, one per calendar day, from a server JSON payload. getMaulMatchAry
 * resets the static matchList, formats each match's matchTime as yyyy-MM-dd and passes the match
 * to packMatchEntity. packMatchEntity adds the match to the group with that date or starts a new
 * group with its weekday. Before it is added, initManuallyBetRecord either swaps in the match
 * already stored in MainBetLineAdapter.ary, keeping earlier picks, or attaches the blank betRecord
 * grid. getBetTypes separately collects each subtype's bettype array in order.
 */
package com.beldemex.general.terminal.footballLot;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FootballTools {
    /**
     * Rebuilt by each getMaulMatchAry call, and packMatchEntity appends to it, so packMatchEntity
     * must run after that reset.
     */
    public static List<MatchEntity> matchList = new ArrayList<>();
    /**
     * The blank pick grid has six groups with 3, 2, 2, 2, 8 and 9 slots. This is the shape that
     * MainBetLineAdapter.switchAry and recordName index by.
     */
    public static int[][] betRecord = {{0,0,0},{0,0},{0,0},{0,0}, {0,0,0,0,0,0,0,0},{0,0,0,0,0,0,0,0,0}};
    public static JSONArray getBetTypes(JSONObject obj){
        JSONArray ary = new JSONArray();
        JSONArray subTypes = obj.getJSONArray("subtypeList");
        for(int i=0;i<subTypes.size();i++){
            ary.add(subTypes.getJSONObject(i).getJSONArray("bettype"));
        }
        return ary;
    }
    public static List<MatchEntity> getMaulMatchAry(JSONObject obj){
        matchList = new ArrayList<>();
        JSONArray ary = obj.getJSONArray("matchList");
        String date;
        JSONObject match;
        for(int i=0;i<ary.size();i++){
            match = ary.getJSONObject(i);
            date = parseTimeStamp(match.getLong("matchTime"));
            packMatchEntity(date,match);
        }
        return matchList;
    }

    /**
     * If MainBetLineAdapter.ary already holds a match with the same matchCode and matchTime, that
     * stored object is returned in place of obj with its picks. A match without a betRecord gets
     * its own copy of the template; one that has a record keeps it.
     */
    public static JSONObject initManuallyBetRecord(JSONObject obj){
        JSONArray ary = MainBetLineAdapter.ary;
        if (ary == null || ary.size() == 0){
            if(!obj.containsKey("betRecord")) obj.put("betRecord",JSON.toJSON(betRecord));
            return obj;
        }else{
            // A match is identified by the pair of matchCode and matchTime.
            int matchCode = obj.getInteger("matchCode");
            int matchTime = obj.getInteger("matchTime");
            int i=0;
            for(i=0;i<ary.size();i++){
                JSONObject match = ary.getJSONObject(i);
                int tmpCode = match.getInteger("matchCode");
                int tmpTime = match.getInteger("matchTime");
                if(tmpCode == matchCode && tmpTime == matchTime){
                    obj = match;
                    break;
                }
            }
            // i equals the size only when the loop ended without a hit, so a stored match that was
            // found is returned unchanged.
            if(i == ary.size() && !obj.containsKey("betRecord")){
                obj.put("betRecord",JSON.toJSON(betRecord));
            }
            return obj;
        }
    }
    public static void packMatchEntity(String date,JSONObject match){
        MatchEntity entity;
        JSONArray tmpAry;
        int i=0;
        // Searches the groups in order by date. For matches on days A, A and B, the first creates
        // group A, the second joins it and the third creates group B.
        for(;i<matchList.size();i++){
            entity = matchList.get(i);
            if(entity.getDate().equals(date)){
                match = initManuallyBetRecord(match);
                entity.getMatchList().add(match);
                matchList.set(i,entity);
                break;
            }
        }
        if(i == matchList.size()){
            entity = new MatchEntity();
            entity.setDate(date);
            entity.setWeek(getWeek(date));
            tmpAry = new JSONArray();
            tmpAry.add(initManuallyBetRecord(match));
            entity.setMatchList(tmpAry);
            matchList.add(entity);
        }
    }
    /**
     * Returns Calendar.DAY_OF_WEEK, from 1 for Sunday to 7 for Saturday. On a parse failure the
     * calendar keeps the current time, so today's weekday is returned.
     */
    public static int getWeek(String date){
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = sdf.parse(date);
            cal.setTime(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
       return cal.get(Calendar.DAY_OF_WEEK);

    }
    /**
     * Formats epoch milliseconds in the default time zone. For four-digit years the result is
     * exactly ten characters, so the substring keeps all of it.
     */
    public static String parseTimeStamp(Long milliSecond){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String time = sdf.format(new Date(Long.parseLong(String.valueOf(milliSecond))));
        return time.substring(0,10);
    }
    /**
     * One day's group, holding the date string, that day's match JSON objects and the weekday
     * number from getWeek.
     */
    static class MatchEntity{
        private String date;
        private JSONArray matchList;
        private int week;
        public MatchEntity(){
            matchList = new JSONArray();
            date = "";
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public JSONArray getMatchList() {
            return matchList;
        }

        public void setMatchList(JSONArray matchList) {
            this.matchList = matchList;
        }

        public int getWeek() {
            return week;
        }

        public void setWeek(int week) {
            this.week = week;
        }
    }

}
