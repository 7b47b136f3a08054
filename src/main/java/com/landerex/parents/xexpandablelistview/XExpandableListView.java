/*
 * Adds pull-to-refresh and a click-to-load footer to an ExpandableListView, all built in code. The
 * pull distance is the layout height of the header's inner content. onTouchEvent grows that height
 * while the list is at its top. On release, the list either starts a refresh, with the header
 * animating to its full 60dp and staying open, or animates the header back to zero.
 * mPullRefreshing blocks a second refresh until stopRefresh clears it and closes the header.
 * Refresh and load-more both go to the one IXListViewListener, when one is set.
 */
package com.landerex.parents.xexpandablelistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ExpandableListView with a pull-to-refresh header and a "load more" footer. Pulling the top of
 * the list down past the header's height and letting go calls onRefresh; the header stays open
 * until stopRefresh. The footer shows only after setPullLoadEnable(true); a click on it calls
 * onLoadMore.
 */
public class XExpandableListView extends ExpandableListView {

	/** How much of the finger's move the header follows. */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * Its layout height, starting at 0, is the visible pull distance that getVisibleHeight and
	 * setVisibleHeight read and write.
	 */
	private final LinearLayout headerContent;
	private final TextView headerHint;
	private final TextView headerTime;
	/**
	 * The 60dp release threshold, which is also the height the header holds while a refresh runs.
	 */
	private final int headerHeight;
	private final TextView footerView;

	private IXListViewListener mListener;
	private boolean mPullRefreshing;
	/**
	 * -1 means no gesture is in progress; the first event after that records its raw Y, so the
	 * first move computes no jump.
	 */
	private float mLastY = -1;
	/**
	 * The running open or close animation; a new touch or a new reset cancels it, so a finger and
	 * an animation do not set the height at the same time.
	 */
	private ValueAnimator mAnimator;

	public XExpandableListView(Context context) {
		this(context, null);
	}

	public XExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = dp(8);
		headerHeight = dp(60);

		LinearLayout header = new LinearLayout(context);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.CENTER);
		headerHint = new TextView(context);
		headerHint.setText("下拉刷新");
		headerTime = new TextView(context);
		headerTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		headerTime.setVisibility(View.GONE);
		headerContent.addView(headerHint);
		headerContent.addView(headerTime);
		// Zero height keeps the header hidden until a pull enlarges it.
		header.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Added as not selectable, so the header row takes no item clicks or selection.
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		footerView = new TextView(context);
		footerView.setText("查看更多");
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(pad, pad * 2, pad, pad * 2);
		footerView.setVisibility(View.GONE);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onLoadMore();
				}
			}
		});
		footer.addView(footerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** Shows or hides the "load more" footer. */
	public void setPullLoadEnable(boolean enable) {
		footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** Ends the refresh: the header closes. */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			headerHint.setText("下拉刷新");
			resetHeaderHeight();
		}
	}

	/** Shows the time of the last refresh in the header. */
	public void setRefreshTime(long time) {
		// Locale.CHINA fixes the formatting; the pattern gives month-day followed by hour:minute.
		headerTime.setText("最后更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time)));
		headerTime.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			if (mAnimator != null) {
				mAnimator.cancel();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen Y keeps the delta correct while the list itself moves under the finger.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// A pull is taken only at the top of the list, and only when the header is already
			// open or the finger moves down; an upward move with the header closed scrolls the
			// list normally.
			if (getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
				// Dividing by OFFSET_RADIO makes the header lag the finger: a 90-pixel drag opens
				// it by 50 pixels.
				setVisibleHeight((int) (getVisibleHeight() + deltaY / OFFSET_RADIO));
				if (!mPullRefreshing) {
					headerHint.setText(getVisibleHeight() > headerHeight ? "松开刷新数据" : "下拉刷新");
				}
				// Pins the list to its first row while the header grows; returning true keeps the
				// list from scrolling as well.
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && getVisibleHeight() > 0) {
				// A refresh starts only when the header is released past headerHeight with no
				// refresh running and a listener set; otherwise the prompt is restored, unless a
				// refresh is already showing its loading text.
				if (!mPullRefreshing && getVisibleHeight() > headerHeight && mListener != null) {
					mPullRefreshing = true;
					headerHint.setText("正在加载...");
					mListener.onRefresh();
				} else if (!mPullRefreshing) {
					headerHint.setText("下拉刷新");
				}
				// Runs in every release case: during a refresh the target is headerHeight, so the
				// header settles at full height instead of closing.
				resetHeaderHeight();
			}
			break;
		}
		// Every event except a header pull still reaches the list's own scrolling and clicks.
		return super.onTouchEvent(ev);
	}

	private int getVisibleHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		// Clamped at 0, so an upward drag can close the header but cannot give it a negative
		// height.
		lp.height = Math.max(0, height);
		headerContent.setLayoutParams(lp);
	}

	/** Closes the header, or leaves it at its full height while a refresh runs. */
	private void resetHeaderHeight() {
		int target = mPullRefreshing ? headerHeight : 0;
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// Animates over 300 ms from whatever height the header has now, which may be mid-pull.
		mAnimator = ValueAnimator.ofInt(getVisibleHeight(), target);
		mAnimator.setDuration(300);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setVisibleHeight((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
