package com.DB.android.anywhere.EvtavexDatabase;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * One cell of a BackupGridView. Row 0 is the header and column 0 a hidden marker. A focused cell is
 * the grid's focusedCell; key presses at an edge of the shown page and touch gestures are passed
 * to the grid's listener as the BKSwipListener codes.
 */
public class BKGridCell extends TextView {

	private static final int MAJOR_MOVE = 60;
	private static final int FOCUS_COLOR = Color.rgb(255, 190, 90);

	public int rowIndex;
	public int colIndex;
	public int recordIndex = -1;
	public int recordSource = -1;
	public int tempColor = Color.WHITE;

	private int color;
	private BKSwipListener listener;
	private GestureDetector gestureScanner;

	public BKGridCell(Context context, int color, int row, int col, BKSwipListener listener,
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
				swip(BKSwipListener.DOUBLE_TAP);
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				requestFocus();
				swip(BKSwipListener.SHOW_DETAILS);
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				int distanceX = (int) (e2.getX() - e1.getX());
				if (Math.abs(distanceX) > MAJOR_MOVE && Math.abs(velocityX) > Math.abs(velocityY)) {
					swip(velocityX > 0 ? BKSwipListener.LEFT : BKSwipListener.RIGHT);
				} else {
					swip(velocityY > 0 ? BKSwipListener.UP : BKSwipListener.DOWN);
				}
				return true;
			}
		});
	}

	private void swip(int action) {
		try {
			BackupGridView grid = (BackupGridView) getParent();
			if (listener != null && (grid == null || !grid.lock)) {
				listener.swip(action, this);
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<BKGC.swip>" + e.toString());
		}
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
		if (listener != null) {
			listener.swip(BKSwipListener.SHOW_DETAILS, this);
		}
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
					((BackupGridView) getParent()).focusedCell = this;
					if (listener != null) {
						listener.gotFocus(BKSwipListener.NORMAL_FOCUS, this);
					}
				}
			} else {
				setBackgroundColor(tempColor != Color.WHITE ? tempColor : color);
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<BKGC.OFC>" + e.toString());
		}
	}

	/**
	 * True when the cell at row, col exists and is shown on the current page.
	 */
	private boolean isShownCell(int row, int col) {
		try {
			return ((BackupGridView) getParent()).Cells[row][col].getVisibility() == VISIBLE;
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
				action = BKSwipListener.UP;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (!isShownCell(rowIndex + 1, colIndex)) {
				action = BKSwipListener.DOWN;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (colIndex <= 1) {
				action = BKSwipListener.LEFT;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (!isShownCell(rowIndex, colIndex + 1)) {
				action = BKSwipListener.RIGHT;
			}
			break;
		}
		if (action != 0 && listener != null && rowIndex > 0) {
			listener.gotFocus(action, this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
