/*
 * Backs a ViewPager with two parallel lists filled only by addFragment. Index i in each list is
 * the same page's fragment and title.
 */
package de.drarator.taiga.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentViewPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> mList = new ArrayList<>();
	private ArrayList<String> mListNames = new ArrayList<>();

	public FragmentViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void addFragment(Fragment fragment, String name) {
		mList.add(fragment);
		// Titles are uppercased once when added, and getPageTitle returns them unchanged.
		mListNames.add(name.toUpperCase());
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mListNames.get(position);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Fragment getItem(int position) {
		return mList.get(position);
	}

	/**
	 * Returns the live backing list, so changes to it alter the pages.
	 */
	public ArrayList<Fragment> getItems(){
		return mList;
	}

}
