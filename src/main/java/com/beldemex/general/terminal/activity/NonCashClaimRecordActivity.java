/*
 * Shows non-cash withdrawal records in two tabs, "Mobile Money" and "Bank", each backed by a
 * NonCashListFragment created for trade type 3 or 4. The pager adapter creates fragments lazily
 * and caches them in fragList. Selecting a page asks its fragment to fetch records only while it
 * has no data. Responses reaching onResult show the server message as a toast when the response
 * code is non-zero.
 */
package com.beldemex.general.terminal.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.custom.Log;
import com.beldemex.general.terminal.fragment.NonCashListFragment;
import com.beldemex.general.terminal.net.RequestCallback;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 无卡取款
 */
public class NonCashClaimRecordActivity extends BaseActivity implements RequestCallback,View.OnClickListener {
    private List<String> titles = new ArrayList<>();
    private List<NonCashListFragment> fragList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noncash_calim_record);
        // Line breaks in the menu string become spaces, so the title shows on one line.
        setTitleText(getResources().getString(R.string.menuNonCash).replace("\n"," "));

        // Must be filled before initView, because the adapter's getCount and getPageTitle read
        // this list; its order matches tradeType.
        titles.add("Mobile Money");
        titles.add("Bank");

        initView();
    }

    private void initView() {

        TabLayout tablayout = (TabLayout) findViewById(R.id.non_cash_title);
        ViewPager mPager = (ViewPager) findViewById(R.id.non_cash_pager);

        mPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            // Indexed by pager position: position 0 uses trade type 3 and position 1 uses trade
            // type 4.
            int[] tradeType = {3,4};
            @Override
            public Fragment getItem(int position) {
                // The first time a position past the cache is requested, a new fragment is
                // appended and the cached instance is returned from then on.
                if (position >= fragList.size()) {
                    NonCashListFragment f = NonCashListFragment.newInstance(tradeType[position]);
                    fragList.add(f);
                }
                return fragList.get(position);
            }

            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.v("Ghana","onPageSelected "+position);
                // instantiateItem returns the fragment the adapter holds for that position,
                // creating it if needed. Records are fetched only while its list is empty, so
                // revisiting a tab keeps what was loaded.
                NonCashListFragment f = (NonCashListFragment) mPager.getAdapter().instantiateItem(mPager, position);
                if (f.dataIsEmpty()) f.getRecords();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        tablayout.setupWithViewPager(mPager);

    }

    @Override
    public void onResult(JSONObject obj) {
        // Response code 0 needs no action here; for any other code a non-empty responseMsg is
        // shown as a toast.
        if (obj.getIntValue("responseCode") == 0) {
        } else {
            if (obj.getString("responseMsg") != null && obj.getString("responseMsg").length() != 0)
                toast(obj.getString("responseMsg"));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }
}
