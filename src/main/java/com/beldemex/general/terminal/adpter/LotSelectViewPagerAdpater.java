/*
 * Serves pager fragments and tab titles from two parallel lists. The page count comes from the
 * title list, so the fragment list needs at least as many entries.
 */
package com.beldemex.general.terminal.adpter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class LotSelectViewPagerAdpater extends FragmentStatePagerAdapter {
    List<String> mListTitle = null;
	//用来存放Fragment的集合
	List<Fragment> mListFrag = null;
	
	public LotSelectViewPagerAdpater(FragmentManager fm, List<String> ListTitle ,List<Fragment> ListFrag) {
		super(fm);
		mListTitle = ListTitle;
		mListFrag = ListFrag;
	}

	@Override
	public Fragment getItem(int position) {
		//返回对应位置的Fragment
		return mListFrag.get(position);
	}

	@Override
	public int getCount() {
		return mListTitle.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page on each refresh, which lets
		// notifyDataSetChanged(List) show a new fragment list.
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		//返回PageAdapter的标题
		return mListTitle.get(position);
	}

	public void notifyDataSetChanged(List<Fragment> ListFrag){
        this.mListFrag = ListFrag;
        super.notifyDataSetChanged();
    }
}
