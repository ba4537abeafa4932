package com.evtavex.anynwfi.imageeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.evtavex.anynwfi.utils.ConversionUtils;

/**
 * Shows the bitmap fitted to the view with a crop frame over it. Dragging inside the frame moves
 * it; dragging near an edge or corner moves that edge. The frame is kept in bitmap pixels and
 * starts on the middle 80% of the image.
 */
public class CropImageView extends ImageView {

    private static final int MOVE = 1, LEFT = 2, TOP = 4, RIGHT = 8, BOTTOM = 16;

    private final RectF mCrop = new RectF();
    private final Paint mShadePaint = new Paint();
    private final Paint mFramePaint = new Paint();
    private final float mTouchSlop;
    private final float mMinSize;
    private int mBitmapWidth, mBitmapHeight;
    private int mDragMode;
    private float mLastX, mLastY;

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        mShadePaint.setColor(0x99000000);
        mFramePaint.setColor(0xffffffff);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(ConversionUtils.dpToPx(2));
        mTouchSlop = ConversionUtils.dpToPx(24);
        mMinSize = ConversionUtils.dpToPx(16);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        mBitmapWidth = bitmap == null ? 0 : bitmap.getWidth();
        mBitmapHeight = bitmap == null ? 0 : bitmap.getHeight();
        mCrop.set(mBitmapWidth * 0.1f, mBitmapHeight * 0.1f, mBitmapWidth * 0.9f, mBitmapHeight * 0.9f);
        invalidate();
    }

    /**
     * The crop frame in bitmap pixels, e.g. (10, 10, 90, 90) for a new 100 x 100 image.
     */
    public Rect getRegionOfInterest() {
        Rect region = new Rect();
        mCrop.round(region);
        return region;
    }

    private RectF getFrameOnView() {
        RectF frame = new RectF(mCrop);
        getImageMatrix().mapRect(frame);
        frame.offset(getPaddingLeft(), getPaddingTop());
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmapWidth == 0)
            return;
        RectF frame = getFrameOnView();
        // Shade around the frame, then the frame itself.
        canvas.drawRect(0, 0, getWidth(), frame.top, mShadePaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), mShadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mShadePaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, mShadePaint);
        canvas.drawRect(frame, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmapWidth == 0)
            return super.onTouchEvent(event);
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragMode = getDragMode(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragMode != 0)
                    dragBy(x - mLastX, y - mLastY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragMode = 0;
                break;
        }
        mLastX = x;
        mLastY = y;
        return true;
    }

    private int getDragMode(float x, float y) {
        RectF frame = getFrameOnView();
        int mode = 0;
        boolean inRows = y > frame.top - mTouchSlop && y < frame.bottom + mTouchSlop;
        boolean inColumns = x > frame.left - mTouchSlop && x < frame.right + mTouchSlop;
        if (inRows && Math.abs(x - frame.left) < mTouchSlop)
            mode |= LEFT;
        else if (inRows && Math.abs(x - frame.right) < mTouchSlop)
            mode |= RIGHT;
        if (inColumns && Math.abs(y - frame.top) < mTouchSlop)
            mode |= TOP;
        else if (inColumns && Math.abs(y - frame.bottom) < mTouchSlop)
            mode |= BOTTOM;
        if (mode == 0 && frame.contains(x, y))
            mode = MOVE;
        return mode;
    }

    /**
     * Moves the frame or its dragged edges by a distance given in view pixels, keeping it on the
     * bitmap and no smaller than the minimum size.
     */
    private void dragBy(float dx, float dy) {
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        float scale = values[Matrix.MSCALE_X];
        dx /= scale;
        dy /= scale;
        float min = mMinSize / scale;
        if (mDragMode == MOVE) {
            dx = Math.max(-mCrop.left, Math.min(mBitmapWidth - mCrop.right, dx));
            dy = Math.max(-mCrop.top, Math.min(mBitmapHeight - mCrop.bottom, dy));
            mCrop.offset(dx, dy);
        } else {
            if ((mDragMode & LEFT) != 0)
                mCrop.left = Math.max(0, Math.min(mCrop.right - min, mCrop.left + dx));
            if ((mDragMode & RIGHT) != 0)
                mCrop.right = Math.min(mBitmapWidth, Math.max(mCrop.left + min, mCrop.right + dx));
            if ((mDragMode & TOP) != 0)
                mCrop.top = Math.max(0, Math.min(mCrop.bottom - min, mCrop.top + dy));
            if ((mDragMode & BOTTOM) != 0)
                mCrop.bottom = Math.min(mBitmapHeight, Math.max(mCrop.top + min, mCrop.bottom + dy));
        }
        invalidate();
    }
}
