/*
 * Builds a dialog in code: a rounded panel holding a title, a 1dp divider, a message and a row of
 * two initially hidden buttons, sized to five sixths of the screen width. Callers configure it
 * through chained with... and set... calls, each returning the same dialog, then show it; setting
 * a button's text is what makes that button visible. When the dialog is shown, its own onShow
 * starts the chosen Effectstype on the panel for the configured duration. getInstance keeps one
 * static dialog and reuses it while the same context asks again.
 */
package com.landerex.parents.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog with a title, a divider, a message and up to two buttons, set up by a chain of calls.
 * A button shows once its text is set. The panel appears with the chosen effect.
 */
public class NiftyDialogBuilder extends Dialog implements DialogInterface.OnShowListener {

	/**
	 * Caches the last dialog and the context it was built with; a reused dialog keeps the texts,
	 * colours and listeners of its earlier use until they are overwritten.
	 */
	private static NiftyDialogBuilder instance;
	private static Context instanceContext;

	private final LinearLayout panel;
	private final GradientDrawable panelBackground;
	private final TextView title;
	private final View divider;
	private final TextView message;
	private final Button button1;
	private final Button button2;
	private Effectstype type;
	/**
	 * Length of the entry effect in milliseconds, passed to the effect's animator; 700 unless
	 * withDuration changes it.
	 */
	private int duration = 700;

	/** One dialog per context: a second call from the same screen sets up the same dialog again. */
	public static NiftyDialogBuilder getInstance(Context context) {
		// The context is compared by identity, so a dialog is reused only for the very same
		// context object.
		if (instance == null || instanceContext != context) {
			instance = new NiftyDialogBuilder(context);
			instanceContext = context;
		}
		return instance;
	}

	public NiftyDialogBuilder(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets only the panel's rounded shape show, not the
		// dialog's default frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		int pad = dp(16);

		panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		// Kept as a field so withDialogColor can recolour the panel without replacing the drawable
		// and losing its corners.
		panelBackground = new GradientDrawable();
		panelBackground.setColor(Color.WHITE);
		panelBackground.setCornerRadius(dp(4));
		panel.setBackground(panelBackground);

		title = new TextView(context);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setPadding(pad, pad, pad, pad / 2);
		panel.addView(title);

		divider = new View(context);
		divider.setBackgroundColor(0x11000000);
		panel.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));

		message = new TextView(context);
		message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		message.setPadding(pad, pad, pad, pad);
		panel.addView(message);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setPadding(pad / 2, 0, pad / 2, pad / 2);
		button1 = new Button(context);
		button2 = new Button(context);
		// With equal weights, a dialog that sets only one button text gets one button across the
		// whole row, because the gone one takes no space.
		button1.setVisibility(View.GONE);
		button2.setVisibility(View.GONE);
		buttons.addView(button1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		buttons.addView(button2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		panel.addView(buttons);

		// On a 1080-pixel-wide display this is 1080 * 5 / 6 = 900 pixels.
		setContentView(panel, new ViewGroup.LayoutParams(
				getContext().getResources().getDisplayMetrics().widthPixels * 5 / 6,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The dialog listens to its own show event, so the effect starts only once the window is
		// displayed.
		setOnShowListener(this);
	}

	public NiftyDialogBuilder withTitle(CharSequence text) {
		title.setText(text);
		return this;
	}

	public NiftyDialogBuilder withTitleColor(String colorString) {
		title.setTextColor(Color.parseColor(colorString));
		return this;
	}

	public NiftyDialogBuilder withDividerColor(String colorString) {
		divider.setBackgroundColor(Color.parseColor(colorString));
		return this;
	}

	public NiftyDialogBuilder withMessage(CharSequence text) {
		message.setText(text);
		return this;
	}

	public NiftyDialogBuilder withMessageColor(String colorString) {
		message.setTextColor(Color.parseColor(colorString));
		return this;
	}

	public NiftyDialogBuilder withDialogColor(String colorString) {
		panelBackground.setColor(Color.parseColor(colorString));
		return this;
	}

	/** Whether a touch outside the panel or the back key closes the dialog. */
	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		// One argument drives both flags: true lets the back key and outside touches cancel, false
		// blocks both.
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public NiftyDialogBuilder withDuration(int duration) {
		this.duration = duration;
		return this;
	}

	public NiftyDialogBuilder withEffect(Effectstype type) {
		this.type = type;
		return this;
	}

	public NiftyDialogBuilder withButton1Text(CharSequence text) {
		button1.setVisibility(View.VISIBLE);
		button1.setText(text);
		return this;
	}

	public NiftyDialogBuilder withButton2Text(CharSequence text) {
		button2.setVisibility(View.VISIBLE);
		button2.setText(text);
		return this;
	}

	/**
	 * The button does not dismiss the dialog itself; the listener must call dismiss if the dialog
	 * should close.
	 */
	public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
		button1.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
		button2.setOnClickListener(click);
		return this;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// Without an effect the panel appears with no animation.
		if (type != null) {
			type.start(panel, duration);
		}
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getContext().getResources().getDisplayMetrics());
	}
}
