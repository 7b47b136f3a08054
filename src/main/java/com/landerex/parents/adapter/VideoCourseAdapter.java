/*
 * Feeds a two-page pager: position 0 gets RecommendFragment.getInstance() and any other position
 * gets SelectFragment.getInstance(), with the page count fixed at 2.
 */
package com.landerex.parents.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.landerex.parents.activity.video.fragment.RecommendFragment;
import com.landerex.parents.activity.video.fragment.SelectFragment;

/**
 * 点播
 */
public class VideoCourseAdapter extends FragmentPagerAdapter {

	public VideoCourseAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {

		return position == 0 ? RecommendFragment.getInstance()
				: SelectFragment.getInstance();

	}

	@Override
	public int getCount() {
		return 2;
	}
}
