/*
 * Draws a horizontally scrolling row of weighted text tabs, built from a ViewPager adapter's page
 * titles, with a thin underline across the row and a thicker accent bar under the current tab.
 * setViewPager must come before notifyDataSetChanged, because building the tabs reads the pager's
 * adapter. The nested page listener stores the pager's scroll callbacks in currentPosition and
 * currentPositionOffset. onDraw uses both to slide the bar between the current and next tab, and
 * scrollToChild keeps the row scrolled along with it. A tab click moves the pager to that page,
 * and the selected page's title is tinted in the accent colour.
 */
package com.landerex.parents.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab row for a ViewPager: one tab per page title of the pager's adapter, a line under the
 * current tab that follows the swipe, and a click on a tab selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int TEXT_COLOR = 0xFF666666;
	private static final int SELECTED_COLOR = Color.parseColor("#1E9E8C");

	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint underlinePaint = new Paint();
	private final int indicatorHeight;
	private final int underlineHeight;
	private final int tabPadding;

	/**
	 * Null until setViewPager runs; notifyDataSetChanged and updateTabColors dereference it, so
	 * neither may run before then.
	 */
	private ViewPager pager;
	/**
	 * Page index and swipe fraction toward the next page (0 up to 1), as last reported by the
	 * pager; onDraw reads both.
	 */
	private int currentPosition;
	private float currentPositionOffset;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the tab container to the strip's width when the tabs are narrower, so the
		// weighted tabs share the whole row.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// A view group skips onDraw by default; this enables it so the underline and the bar are
		// painted.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorHeight = dp(3);
		underlineHeight = dp(1);
		tabPadding = dp(12);
		indicatorPaint.setColor(SELECTED_COLOR);
		underlinePaint.setColor(0x1A000000);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new PageListener());
		// Read before the tabs are built, so the first draw already puts the bar under the pager's
		// current page.
		currentPosition = pager.getCurrentItem();
		notifyDataSetChanged();
	}

	/** Builds the tabs again from the adapter's page titles. */
	public void notifyDataSetChanged() {
		// Clearing first makes each call rebuild the tabs instead of appending a second set.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Zero width with weight 1 gives every tab an equal share of the container.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		}
		updateTabColors();
	}

	private void updateTabColors() {
		int selected = pager.getCurrentItem();
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selected ? SELECTED_COLOR : TEXT_COLOR);
		}
	}

	private void scrollToChild(int position, int offset) {
		View tab = tabsContainer.getChildAt(position);
		if (tab == null) {
			return;
		}
		int newScrollX = tab.getLeft() + offset;
		// Example: a tab with left 200 and width 100, swiped halfway (offset 50), scrolls to 200 +
		// 50 - 50 = 200; only the first tab at rest stays at scroll 0.
		if (position > 0 || offset > 0) {
			// Keeps the previous tab partly in sight.
			newScrollX -= tab.getWidth() / 2;
		}
		scrollTo(newScrollX, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabsContainer.getChildCount() == 0) {
			return;
		}
		int height = getHeight();
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, underlinePaint);

		View currentTab = tabsContainer.getChildAt(currentPosition);
		float left = currentTab.getLeft();
		float right = currentTab.getRight();
		// While swiping, the line slides toward the next tab.
		if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// Linear blend by the swipe fraction: at 0.25, with the current tab spanning 0 to 100
			// and the next 100 to 200, the bar spans 25 to 125.
			left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
			right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
		}
		canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Called repeatedly during a swipe; storing the position and fraction, then
			// invalidating, lets the bar follow the finger.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			View tab = tabsContainer.getChildAt(position);
			if (tab != null) {
				// Converts the fraction into pixels of the current tab's width, so the row scrolls
				// in step with the bar.
				scrollToChild(position, (int) (positionOffset * tab.getWidth()));
			}
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			// Zeroing the fraction snaps the bar fully under the new page before the titles are
			// retinted.
			currentPositionOffset = 0f;
			updateTabColors();
			invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Once the pager is at rest, the row is scrolled for the settled page, even if the
			// last scroll callback stopped partway.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				scrollToChild(pager.getCurrentItem(), 0);
			}
		}
	}
}
