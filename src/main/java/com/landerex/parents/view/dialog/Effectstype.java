package com.landerex.parents.view.dialog;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * How NiftyDialogBuilder's panel appears when the dialog is shown.
 */
public enum Effectstype {

	Fadein {
		@Override
		void start(View view, long duration) {
			ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(duration).start();
		}
	};

	/**
	 * Each constant animates the view over duration ms; NiftyDialogBuilder runs it from onShow.
	 */
	abstract void start(View view, long duration);
}
