package com.landerex.parents.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: the picture is fitted to the view, then pinch zooms it, a double
 * tap switches between fitted and twice the size, and a zoomed picture can be dragged.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 3f;

	private ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final float[] values = new float[9];
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		scaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						float factor = detector.getScaleFactor();
						float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
						factor = target / scale;
						suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						update();
						return true;
					}
				});
		gestureDetector = new GestureDetector(imageView.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						return true;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
						if (!scaleDetector.isInProgress()) {
							suppMatrix.postTranslate(-distanceX, -distanceY);
							update();
						}
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						if (getScale() < MID_SCALE) {
							float factor = MID_SCALE / getScale();
							suppMatrix.postScale(factor, factor, e.getX(), e.getY());
						} else {
							suppMatrix.reset();
						}
						update();
						return true;
					}
				});
		update();
	}

	/** Lets go of the ImageView: no more zoom gestures on it. */
	public void cleanup() {
		if (imageView == null) {
			return;
		}
		imageView.setOnTouchListener(null);
		imageView.removeOnLayoutChangeListener(this);
		imageView = null;
	}

	/** The zoom on top of the fitted picture, 1 when not zoomed. */
	public float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		update();
	}

	/** Fits the picture into the view, applies the zoom and keeps the picture on screen. */
	private void update() {
		Drawable drawable = imageView == null ? null : imageView.getDrawable();
		int viewWidth = imageView == null ? 0 : imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int viewHeight = imageView == null ? 0 : imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
			return;
		}
		RectF drawableRect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		baseMatrix.setRectToRect(drawableRect, new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);

		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		RectF rect = new RectF(drawableRect);
		drawMatrix.mapRect(rect);
		float dx = boundsShift(rect.left, rect.right, viewWidth);
		float dy = boundsShift(rect.top, rect.bottom, viewHeight);
		if (dx != 0 || dy != 0) {
			suppMatrix.postTranslate(dx, dy);
			drawMatrix.postTranslate(dx, dy);
		}
		imageView.setImageMatrix(drawMatrix);
	}

	/** Centres a side smaller than the view; otherwise stops an edge from coming inside the view. */
	private static float boundsShift(float start, float end, int size) {
		float length = end - start;
		if (length <= size) {
			return (size - length) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}
