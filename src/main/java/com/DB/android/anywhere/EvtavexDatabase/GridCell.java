package com.DB.android.anywhere.EvtavexDatabase;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * One cell of a GridView. Row 0 is the header and column 0 a hidden marker. A focused cell is
 * the grid's focusedCell; key presses at an edge of the shown page and touch gestures are passed
 * to the grid's listener as the SwipListener codes.
 */
public class GridCell extends TextView {

	private static final int MAJOR_MOVE = 60;
	private static final int FOCUS_COLOR = Color.rgb(255, 190, 90);

	public int rowIndex;
	public int colIndex;
	public int recordIndex = -1;
	public int recordSource = -1;
	public int tempColor = Color.WHITE;

	private int color;
	private SwipListener listener;
	private GestureDetector gestureScanner;

	public GridCell(Context context, int color, int row, int col, SwipListener listener,
			double Width, double Height, int fontSize) {
		super(context);
		this.color = color;
		this.rowIndex = row;
		this.colIndex = col;
		this.listener = listener;
		setBackgroundColor(color);
		setTextColor(Color.BLACK);
		setTextSize(fontSize);
		setSingleLine(true);
		setPadding(4, 0, 4, 0);
		setFocusable(true);
		setFocusableInTouchMode(true);
		gestureScanner = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				requestFocus();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				requestFocus();
				swip(SwipListener.DOUBLE_TAP);
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				requestFocus();
				swip(longPressAction());
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				int distanceX = (int) (e2.getX() - e1.getX());
				if (Math.abs(distanceX) > MAJOR_MOVE && Math.abs(velocityX) > Math.abs(velocityY)) {
					swip(velocityX > 0 ? SwipListener.LEFT : SwipListener.RIGHT);
				} else if (Math.abs(e2.getY() - e1.getY()) > MAJOR_MOVE) {
					swip(velocityY > 0 ? SwipListener.UP : SwipListener.DOWN);
				}
				return true;
			}
		});
	}

	private void swip(int action) {
		try {
			if (!isGridLocked())
				notifySwip(action);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<GC.swip>" + e.toString());
		}
	}

	/** The grid's part, which BKGridCell gives for a BackupGridView and its BKSwipListener. */
	protected boolean isGridLocked() {
		GridView grid = (GridView) getParent();
		return grid != null && grid.lock;
	}

	protected boolean hasListener() {
		return listener != null;
	}

	protected void notifySwip(int action) {
		if (listener != null)
			listener.swip(action, this);
	}

	protected void notifyFocus(int action) {
		if (listener != null)
			listener.gotFocus(action, this);
	}

	protected int longPressAction() {
		return SwipListener.SEARCH;
	}

	protected void setGridFocusedCell() {
		((GridView) getParent()).focusedCell = this;
	}

	protected TextView gridCell(int row, int col) {
		return ((GridView) getParent()).Cells[row][col];
	}

	public int getColor() {
		return color;
	}

	public void setRecordInfo(int recordSource, int recordIndex) {
		this.recordSource = recordSource;
		this.recordIndex = recordIndex;
	}

	public void SetTextColor(int textColor) {
		setTextColor(textColor);
	}

	/**
	 * Shows the whole content of the cell (an image for image columns).
	 */
	public void detailedView() {
		notifySwip(SwipListener.SHOW_DETAILS);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			return gestureScanner.onTouchEvent(event);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		try {
			if (gainFocus) {
				setBackgroundColor(FOCUS_COLOR);
				if (rowIndex > 0) {
					setGridFocusedCell();
					notifyFocus(SwipListener.NORMAL_FOCUS);
				}
			} else {
				setBackgroundColor(tempColor != Color.WHITE ? tempColor : color);
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<GC.OFC>" + e.toString());
		}
	}

	/**
	 * True when the cell at row, col exists and is shown on the current page.
	 */
	private boolean isShownCell(int row, int col) {
		try {
			return gridCell(row, col).getVisibility() == VISIBLE;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int action = 0;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			if (rowIndex <= 1) {
				action = SwipListener.UP;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (!isShownCell(rowIndex + 1, colIndex)) {
				action = SwipListener.DOWN;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (colIndex <= 1) {
				action = SwipListener.LEFT;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (!isShownCell(rowIndex, colIndex + 1)) {
				action = SwipListener.RIGHT;
			}
			break;
		}
		if (action != 0 && hasListener() && rowIndex > 0) {
			notifyFocus(action);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
