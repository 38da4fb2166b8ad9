/*
 * A process-wide holder for one football bet: the game id, matches, bet type, amount and counters.
 * getInstance creates the single instance on first use and returns it afterwards. clearData sets
 * the instance fields back to the values the constructor gives them, so the object can be reused
 * for the next bet. The public static arrays are shared by all callers, and of those only ary is
 * reset, by both the constructor and clearData.
 */
package com.beldemex.general.terminal.footballLot;

import cls.taishan.gamebet.common.Game;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;

public class FootballEntity {
    private Game id;
    private static FootballEntity single;
    private Long amount;
    private ArrayList<MatchEntity> matches;
    private JSONArray betType;
    private int betTimes;
    private int betCount;
    private int isTrain;
    private int matchCount;
    public JSONArray allBetTypes;
    public static JSONArray betTypeNow;
    public static JSONArray allMatches;
    public static JSONArray allBetType;
    public static JSONArray ary;

    /**
     * Private, so instances come only from getInstance.
     */
    private FootballEntity () {
        this.id = Game.FOOTBALL;
        this.matches = new ArrayList<>();
        this.amount = 0L;
        this.betTimes = 0;
        this.betCount = 0;
        this.isTrain = 0;
        this.matchCount = 0;
        this.betType = new JSONArray();
        // ary is static, so this replaces the shared array that every reader of FootballEntity.ary
        // sees.
        this.ary = new JSONArray();
    }

    public JSONArray getBetType() {
        return betType;
    }

    public void setBetType(JSONArray betType) {
        this.betType = betType;
    }

    /**
     * The match list is emptied in place, so anyone holding it sees it empty, while betType and
     * ary get new arrays.
     */
    public void clearData() {
        this.matches.clear();
        this.betType = new JSONArray();
        this.id = Game.FOOTBALL;
        this.amount = 0L;
        this.betTimes = 0;
        this.betCount = 0;
        this.isTrain = 0;
        this.matchCount = 0;
        this.ary = new JSONArray();
    }

    public static FootballEntity getInstance() {
        if (single == null) {
            single = new FootballEntity();
        }
        return single;
    }
}
