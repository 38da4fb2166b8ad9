/*
 * Displays activity_bettinglist through BaseActivity's setContentView overload with the flag true,
 * and adds nothing else.
 */
package com.beldemex.general.terminal.activity;

import android.os.Bundle;

import com.beldemex.general.terminal.R;

public class BettingListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bettinglist,true);

    }
}
