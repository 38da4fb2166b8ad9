/*
 * A three-tab transaction record screen in which tapping a tab header moves a ViewPager, and each
 * page change recolors the headers and notifies the chosen page's fragment. initView wires the
 * headers and pager, initPager builds one fragment per tab, and onCreate highlights tab 0 by hand.
 * The activity's fragment list and the adapter's copy hold the same instances in tab order, which
 * isCurrentFragment relies on to tell a fragment whether its page is showing.
 */
package com.beldemex.general.terminal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.fragment.TransactionRecordFragment;

import java.util.ArrayList;
import java.util.List;

//Transaction record pages: all, sales, payouts
public class TransactionRecordActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{

    public static int THEME_ALL = 0;
    public static int THEME_OTHERS = 1;

    private TextView allTv, withdrawTv, topUpTv;

    private View allV,topUpV,withdrawV;
    //selected color
    private final int chosenColor = R.color.theme_color;

    private ViewPager viewPager;
    private final List<TransactionRecordFragment> fragments = new ArrayList<>();

    private RelativeLayout all,topUp,withdraw;

    /**
     * Index of the page whose fragment was last notified; -1 until onCreate sets 0, used to skip
     * repeat notifications for the same page.
     */
    private int lastSelected = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_record);
        // Newlines in the menu label become spaces so the title stays on one line.
        setTitleText(getResources().getString(R.string.menuTransaction).replace("\n"," "));
        //Init view
        initView();
        //init view pager
        initPager();
        // The first page gets no onPageSelected callback at setup, so tab 0 is styled here, and
        // lastSelected = 0 means page 0 is not sent onTabSelected from this method.
        updateTabUi(0);
        lastSelected = 0;
    }

    private void initView(){
        allTv = findViewById(R.id.allTv);
        withdrawTv = findViewById(R.id.withdrawTv);
        topUpTv = findViewById(R.id.topUpTv);

        allV = findViewById(R.id.allV);
        topUpV = findViewById(R.id.topUpV);
        withdrawV = findViewById(R.id.withdrawV);

        all = findViewById(R.id.all);
        topUp = findViewById(R.id.topUp);
        withdraw = findViewById(R.id.withdraw);

        viewPager = findViewById(R.id.recordViewPager);

        all.setOnClickListener(this);
        topUp.setOnClickListener(this);
        withdraw.setOnClickListener(this);
    }

    private void initPager(){
        fragments.clear();
        // Pages the fragment manager restored after recreation are reused, so the list holds the
        // instances the pager actually shows.
        FragmentManager fragmentManager = getSupportFragmentManager();
        for (int i = 0; i < 3; i++) {
            // This tag matches the name FragmentPagerAdapter gives an attached page (view id plus
            // position), so a page found here is the one the manager will show again.
            Fragment restored = fragmentManager.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + i);
            fragments.add(restored instanceof TransactionRecordFragment
                    ? (TransactionRecordFragment) restored : TransactionRecordFragment.newInstance(i));
        }
        // The adapter gets its own copy of the list. Page index i shows fragments.get(i), so the
        // add order above must match the tab order: 0 all, 1 sales, 2 payouts.
        viewPager.setAdapter(new RecordPagerAdapter(getSupportFragmentManager(), new ArrayList<>(fragments)));
        // A limit of 2 keeps both neighbours of any page alive, so all three fragments stay
        // attached while switching tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(this);
    }

    private void selectPage(int page) {
        // Out-of-range indexes are ignored instead of throwing.
        if (page >= 0 && page < fragments.size()) {
            fragments.get(page).onTabSelected();
        }
    }

    public boolean isCurrentFragment(TransactionRecordFragment fragment) {
        if (viewPager == null || fragments.isEmpty()) return false;
        int page = viewPager.getCurrentItem();
        // Compares by identity, so only the exact instance on the current page matches; before
        // initPager has run, the result is false.
        return page >= 0 && page < fragments.size() && fragments.get(page) == fragment;
    }

    /**
     * Any position other than 0 or 1 highlights the third header, e.g. 2 selects the payouts tab.
     */
    private void updateTabUi(int position) {
        resetTabStyle();
        if (position == 0) {
            allTv.setTextColor(getResources().getColor(chosenColor));
            allV.setBackgroundColor(getResources().getColor(chosenColor));
        } else if (position == 1) {
            topUpTv.setTextColor(getResources().getColor(chosenColor));
            topUpV.setBackgroundColor(getResources().getColor(chosenColor));
        } else {
            withdrawTv.setTextColor(getResources().getColor(chosenColor));
            withdrawV.setBackgroundColor(getResources().getColor(chosenColor));
        }
    }
    /**
     * Puts every header back to the unselected colors, so exactly one tab is highlighted after
     * updateTabUi.
     */
    private void resetTabStyle() {
        allTv.setTextColor(getResources().getColor(R.color.bd_qc_font));
        allV.setBackgroundColor(getResources().getColor(R.color.bd_bg));
        topUpTv.setTextColor(getResources().getColor(R.color.bd_qc_font));
        topUpV.setBackgroundColor(getResources().getColor(R.color.bd_bg));
        withdrawTv.setTextColor(getResources().getColor(R.color.bd_qc_font));
        withdrawV.setBackgroundColor(getResources().getColor(R.color.bd_bg));
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();

        // Clicks only move the pager; onPageSelected then does the styling and notification.
        // Tapping the tab already shown does not reach onPageSelected.
        if (vid == R.id.all){
            viewPager.setCurrentItem(0);
        }else if (vid == R.id.topUp){
            viewPager.setCurrentItem(1);
        }else if (vid == R.id.withdraw){
            viewPager.setCurrentItem(2);
        }
    }
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Styling runs before the duplicate check so the headers match the page even when the
        // fragment is not notified again.
        updateTabUi(i);
        if (i == lastSelected) {
            return;
        }
        lastSelected = i;
        selectPage(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Serves pages from a fixed list, so page i is always the i-th fragment passed in and the
     * count equals the list size.
     */
    private static class RecordPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments;

        RecordPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
            super(fragmentManager);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }


    }
}
