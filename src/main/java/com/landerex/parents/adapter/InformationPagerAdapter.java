/*
 * Supplies a two-page ViewPager with fragments, choosing by position and getting each fragment
 * from its class's getInstance.
 */
package com.landerex.parents.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.landerex.parents.activity.fragment.InfoNoticeFragment;
import com.landerex.parents.activity.fragment.InformationFragment;

/**
 * 资讯: page 0 资讯 (InformationFragment), page 1 公告 (InfoNoticeFragment), the tab order of
 * InformationDemoActivity.
 */
public class InformationPagerAdapter extends FragmentPagerAdapter {

	public InformationPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Any position other than 0 yields the notice fragment; FragmentPagerAdapter calls this
		// only when it has no fragment for that position yet.
		return position == 0 ? InformationFragment.getInstance()
				: InfoNoticeFragment.getInstance();
	}

	@Override
	public int getCount() {
		return 2;
	}
}
