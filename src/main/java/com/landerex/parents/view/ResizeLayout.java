package com.landerex.parents.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root layout of the chat screens. With adjustResize the window shrinks it when the soft keyboard
 * opens and gives the height back when it closes; the listener is told which of the two happened.
 */
public class ResizeLayout extends LinearLayout {

	private OnKeyBoardShowListener mListener;

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * May be null; then size changes are not reported.
	 */
	public void setKeyBoardListener(OnKeyBoardShowListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldh is 0 on the first layout: that is no keyboard change.
		if (mListener == null || oldh == 0) {
			return;
		}
		// Any height change counts: a shrink is read as the keyboard opening, growth as it
		// closing; equal heights report nothing.
		if (h < oldh) {
			mListener.onShow();
		} else if (h > oldh) {
			mListener.onHidden();
		}
	}

	public interface OnKeyBoardShowListener {
		void onShow();

		void onHidden();
	}
}
