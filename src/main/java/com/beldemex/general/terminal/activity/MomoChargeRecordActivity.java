package com.beldemex.general.terminal.activity;

import android.os.Bundle;

import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.fragment.NonTopUpListFragment;

/**
 * The outlet's mobile money charges: hosts the charge record list (4107) and asks for its first
 * page, as the non-cash claim records screen does for its pages.
 */
public class MomoChargeRecordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_momo_charge_record);
        setTitleText(getStringFromResources(R.string.mainlist_momo_charge_records));
        NonTopUpListFragment records = NonTopUpListFragment.newInstance();
        // replace, not add: a list the system restores with the screen is empty and gives way to a new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.momo_charge_records, records).commitNow();
        records.getRecords();
    }
}
