/*
 * Adds pinch, double-tap and drag zoom to an ImageView by registering itself as the touch listener
 * and feeding every event to a ScaleGestureDetector and a GestureDetector. Both detectors change
 * one shared zoomMatrix and scale, through zoom() or a translation. apply() then combines a
 * fit-center base matrix with zoomMatrix and sets the result on the view. At scale 1, the view
 * goes back to FIT_CENTER and the zoom matrix is dropped.
 */
package com.ixlevel.widget;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给 ImageView 加上缩放手势：缩放倍数 1~3，1 倍时按 FIT_CENTER 显示
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	private static final float MAX_SCALE = 3f;
	private final ImageView imageView;
	/**
	 * Zoom and pan relative to the fitted image, in view coordinates; it is always reset together
	 * with scale.
	 */
	private final Matrix zoomMatrix = new Matrix();
	/**
	 * The accumulated zoom factor, which zoom() keeps between 1 and MAX_SCALE.
	 */
	private float scale = 1f;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private OnViewTapListener viewTapListener;

	public PhotoViewAttacher(ImageView view) {
		imageView = view;
		imageView.setOnTouchListener(this);
		scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (viewTapListener != null) {
					viewTapListener.onViewTap(imageView, e.getX(), e.getY());
				} else {
					// Without a listener, single taps still reach the view's OnClickListener,
					// because onTouch consumes every event.
					imageView.performClick();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// When zoomed in, the factor 1/scale returns exactly to 1; at scale 1, the factor
				// doubles it. For example, scale 2.5 gives factor 0.4 and a target of 1.
				zoom(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (scale > 1f) {
					// Panning only happens when zoomed in. The scroll distances are negated so the
					// image follows the finger.
					zoomMatrix.postTranslate(-dx, -dy);
					apply();
				}
				return true;
			}
		});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		viewTapListener = listener;
	}

	public float getScale() {
		return scale;
	}

	/** 按 factor 缩放，中心为 (x, y)，结果限制在 1~3 倍 */
	public void zoom(float factor, float x, float y) {
		// Scales by the clamped ratio rather than by factor itself. At scale 2, a pinch factor of
		// 2 clamps the target to 3, so postScale uses 1.5 and the image ends at 3 times.
		float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
		zoomMatrix.postScale(target / scale, target / scale, x, y);
		scale = target;
		apply();
	}

	public void reset() {
		zoomMatrix.reset();
		scale = 1f;
		apply();
	}

	private void apply() {
		Drawable d = imageView.getDrawable();
		// Without a drawable there is no size to fit, so the zoom state is cleared as well. This
		// is also how zooming back to 1 undoes any leftover pan.
		if (d == null || scale <= 1f) {
			zoomMatrix.reset();
			scale = 1f;
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			return;
		}
		Matrix m = new Matrix();
		// The base fit is recomputed on each apply from the current intrinsic size and view size,
		// so layout changes take effect on the next gesture.
		m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, imageView.getWidth(), imageView.getHeight()), Matrix.ScaleToFit.CENTER);
		m.postConcat(zoomMatrix);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setImageMatrix(m);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Returning true keeps the whole gesture stream, including move and up, coming to this
		// listener.
		return true;
	}
}
