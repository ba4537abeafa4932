package com.DB.android.anywhere.EvtavexDatabase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that fits its bitmap to the view (the base matrix) and lays a zoom and pan on top
 * (the user matrix). ImageViewTouch adds the gestures.
 */
public class ImageViewTouchBase extends ImageView {

	/**
	 * FIT_TO_SCREEN scales the image up or down to fit the view; FIT_IF_BIGGER only scales it down,
	 * so a small image shows at its own size, centred.
	 */
	public enum DisplayType {
		FIT_TO_SCREEN, FIT_IF_BIGGER
	}

	private static final float DEFAULT_MAX_ZOOM = 4f;

	private DisplayType mDisplayType = DisplayType.FIT_TO_SCREEN;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mUserMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	private float mMinZoom = 1f;
	private float mMaxZoom = DEFAULT_MAX_ZOOM;

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public void setDisplayType(DisplayType type) {
		mDisplayType = type;
		fitToView();
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		setImageBitmap(bitmap, null, -1, -1);
	}

	/**
	 * Shows the bitmap fitted to the view, with the given matrix as the starting zoom/pan (null for
	 * none). A zoom limit of -1 or less takes the default (1 to 4 times the fitted size).
	 */
	public void setImageBitmap(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
		super.setImageBitmap(bitmap);
		mMinZoom = minZoom > 0 ? minZoom : 1f;
		mMaxZoom = maxZoom > 0 ? maxZoom : DEFAULT_MAX_ZOOM;
		mUserMatrix.reset();
		if (matrix != null)
			mUserMatrix.set(matrix);
		fitToView();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitToView();
	}

	private void fitToView() {
		mBaseMatrix.reset();
		Drawable d = getDrawable();
		int vw = getWidth(), vh = getHeight();
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
			float scale = Math.min(vw / dw, vh / dh);
			if (mDisplayType == DisplayType.FIT_IF_BIGGER)
				scale = Math.min(scale, 1f);
			mBaseMatrix.setScale(scale, scale);
			mBaseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
		}
		applyMatrix();
	}

	/**
	 * The zoom over the fitted size, e.g. 2 after zooming in twice as close.
	 */
	protected float getZoom() {
		float[] v = new float[9];
		mUserMatrix.getValues(v);
		return v[Matrix.MSCALE_X];
	}

	/**
	 * Multiplies the zoom by the factor around the view point (x, y), kept within the zoom limits.
	 */
	protected void zoomBy(float factor, float x, float y) {
		float zoom = getZoom();
		float target = Math.max(mMinZoom, Math.min(mMaxZoom, zoom * factor));
		mUserMatrix.postScale(target / zoom, target / zoom, x, y);
		applyMatrix();
	}

	protected void panBy(float dx, float dy) {
		mUserMatrix.postTranslate(dx, dy);
		applyMatrix();
	}

	/**
	 * Shows base + user matrix. An image narrower (or lower) than the view is centred; a larger one
	 * is kept from leaving a gap at its edges.
	 */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d != null) {
			mDisplayMatrix.set(mBaseMatrix);
			mDisplayMatrix.postConcat(mUserMatrix);
			RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mDisplayMatrix.mapRect(r);
			mUserMatrix.postTranslate(correction(r.left, r.right, getWidth()), correction(r.top, r.bottom, getHeight()));
		}
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mUserMatrix);
		setImageMatrix(mDisplayMatrix);
	}

	/**
	 * True while a zoomed image can still move that way, so a pager around it leaves the drag to
	 * the image until its edge is reached.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		Drawable d = getDrawable();
		if (d == null)
			return false;
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDisplayMatrix.mapRect(r);
		return direction < 0 ? r.left < -0.5f : r.right > getWidth() + 0.5f;
	}

	private static float correction(float start, float end, int size) {
		if (end - start <= size)
			return (size - (end - start)) / 2f - start;
		if (start > 0)
			return -start;
		if (end < size)
			return size - end;
		return 0;
	}
}
