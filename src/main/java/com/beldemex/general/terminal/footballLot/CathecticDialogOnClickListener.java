/*
 * No-op base for the dialog's confirm callback. CathecticDialog calls onClick, then returnBetLine
 * with only the record for type 0, or with the match object for other types; callers override what
 * they need.
 */
package com.beldemex.general.terminal.footballLot;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

public class CathecticDialogOnClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {

    }

    public void returnBetLine(JSONObject object, int[][] result){

    }

    public void returnBetLine(int[][] result){

    }

    public void returnBetLine(int[] result){

    }
}
