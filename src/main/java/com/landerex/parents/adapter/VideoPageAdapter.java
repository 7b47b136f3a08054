/*
 * Drives a three-tab pager whose titles come from TITLES. Each page is built for the grade and
 * course given to the constructor: position 0 gives ComplexFragment, 1 gives PopularityFragment
 * and 2 gives SalesFragment.
 */
package com.landerex.parents.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.landerex.parents.activity.fragment.ComplexFragment;
import com.landerex.parents.activity.fragment.PopularityFragment;
import com.landerex.parents.activity.fragment.SalesFragment;

public class VideoPageAdapter extends FragmentPagerAdapter {

	private final String[] TITLES = { "综合", "人气", "热销" };
	private int gradeId;
	private String mCourse;

	public VideoPageAdapter(FragmentManager fm, int grade, String course) {
		super(fm);
		gradeId = grade;
		mCourse = course;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The position must lie in 0 to 2, which matches getCount returning TITLES.length.
		return TITLES[position];
	}

	@Override
	public Fragment getItem(int position) {
		// The grade is passed on as a string. gradeId 0 maps to "9", and any other value becomes
		// its decimal form, so gradeId 3 gives "3".
		String grade = "1";
		if (gradeId == 0) {
			grade = "9";
		} else {
			try {
				grade = String.valueOf(gradeId);
			} catch (Exception e) {
				grade = "1";
			}
		}
		return position == 0 ? ComplexFragment.getInstance(grade,
				mCourse) : position == 1 ? PopularityFragment.getInstance(
				grade, mCourse) : SalesFragment.getInstance(grade, mCourse);
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

}
