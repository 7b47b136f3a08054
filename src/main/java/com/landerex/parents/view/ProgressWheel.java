/*
 * Draws an endless loading spinner: a faint full circle with a quarter-circle accent arc turning
 * over it. Each onDraw advances the angle by the elapsed time at SPEED degrees per second and
 * schedules the next frame while the view is visible, so the turn rate does not depend on the
 * frame rate. The view measures itself square, using the smaller resolved side.
 */
package com.landerex.parents.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator: an arc that turns around a faint circle while the view is shown.
 */
public class ProgressWheel extends View {

	/** Degrees turned per second. */
	private static final float SPEED = 270f;
	private static final float ARC_LENGTH = 90f;

	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF circle = new RectF();
	private float angle;
	private long lastTime;

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float stroke = 3 * getResources().getDisplayMetrics().density;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(stroke);
		rimPaint.setColor(0x22000000);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(stroke);
		barPaint.setStrokeCap(Paint.Cap.ROUND);
		barPaint.setColor(Color.parseColor("#1E9E8C"));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The 40dp default is used when the spec leaves the size open, is capped by an AT_MOST
		// spec and is replaced by an EXACTLY spec.
		int def = (int) (40 * getResources().getDisplayMetrics().density);
		int w = resolveSize(def, widthMeasureSpec);
		int h = resolveSize(def, heightMeasureSpec);
		int size = Math.min(w, h);
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Inset by half the stroke, because the stroke is drawn centred on the oval and would
		// otherwise be clipped at the padded edges.
		float inset = barPaint.getStrokeWidth() / 2;
		circle.set(getPaddingLeft() + inset, getPaddingTop() + inset,
				w - getPaddingRight() - inset, h - getPaddingBottom() - inset);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		long now = SystemClock.uptimeMillis();
		if (lastTime != 0) {
			// Example: 20 ms after the last frame adds 20 * 270 / 1000 = 5.4 degrees; a lastTime
			// of 0 marks a first frame, which draws without advancing.
			angle = (angle + (now - lastTime) * SPEED / 1000f) % 360f;
		}
		lastTime = now;
		canvas.drawArc(circle, 0, 360, false, rimPaint);
		// Subtracting 90 puts angle 0 at the top, since the canvas counts arc degrees from the
		// right-hand side.
		canvas.drawArc(circle, angle - 90, ARC_LENGTH, false, barPaint);
		if (getVisibility() == VISIBLE) {
			postInvalidateOnAnimation();
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// The turn restarts from where it stopped instead of jumping by the time it was hidden.
		lastTime = 0;
		if (visibility == VISIBLE) {
			invalidate();
		}
	}
}
