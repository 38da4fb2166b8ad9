/*
 * Works out which bet types every picked selection group allows. getBetTypeAry stores one bettype
 * array per subtype in primBetAry. getBetTypeNow keeps the rows whose CathecticDialog.betTypeNow
 * flag is 1 and intersects them, so getBetTypeAry must run first.
 */
package com.beldemex.general.terminal.footballLot;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class BetTypeManager {

    public static JSONArray primBetAry = null;

    public static JSONArray getBetTypeNow(){
        JSONArray betTypeAry = new JSONArray();
        for (int i = 0; i < CathecticDialog.betTypeNow.length; i++) {
            if (CathecticDialog.betTypeNow[i] == 1)
                betTypeAry.add(primBetAry.getJSONArray(i));
        }
        return CompNBetType(betTypeAry);
    }

    public static JSONArray Comp2BetType(JSONArray ary1, JSONArray ary2){
        JSONArray betTypeAry = new JSONArray();
        for (int i = 0; i < ary1.size(); i++) {
            for (int j = 0; j < ary2.size(); j++) {
                // Keeps ary1's order: [1,2,3] with [3,1] gives [1,3]. A value repeated in ary2 is
                // added once per repeat.
                if (ary2.get(j).equals(ary1.get(i)))
                    betTypeAry.add(ary2.get(j));
            }
        }
        return betTypeAry;
    }

    public static JSONArray CompNBetType(JSONArray betTypeAry){
        // A single row is returned as it is; with no rows the loop never runs and an empty array
        // comes back.
        if (betTypeAry.size() == 1)
            return betTypeAry.getJSONArray(0);
        JSONArray betTypeAry_Comp = new JSONArray();
        for (int i = 1; i < betTypeAry.size(); i++) {
            // Folds left: the first two rows are intersected, then each later row is intersected
            // with the result so far.
            betTypeAry_Comp = Comp2BetType(i == 1 ? betTypeAry.getJSONArray(0) : betTypeAry_Comp, betTypeAry.getJSONArray(i));
        }
        return betTypeAry_Comp;
    }

    public static void getBetTypeAry(JSONObject jsnObj) {
        JSONArray subType = new JSONArray();
        JSONArray subtypeList = jsnObj.getJSONArray("subtypeList");
        for (int i = 0; i < subtypeList.size(); i++) {
            subType.add(subtypeList.getJSONObject(i).getJSONArray("bettype"));
        }
        primBetAry = subType;
    }
}
