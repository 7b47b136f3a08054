package com.landerex.parents.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * Pages are prebuilt GridViews. Each page's key object is the view itself, which is why
 * isViewFromObject compares by identity.
 */
public class ExpressionPagerAdapter extends PagerAdapter {
	Context context;
	private List<GridView> listGrid;

	public ExpressionPagerAdapter(Context context, List<GridView> list) {
		this.context = context;
		this.listGrid = list;
	}

	@Override
	public int getCount() {
		return listGrid == null ? 0 : listGrid.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(listGrid.get(position));

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Adds the page view and returns that same view as its key, which isViewFromObject later
		// matches.
		container.addView(listGrid.get(position));

		return listGrid.get(position);
	}

}
