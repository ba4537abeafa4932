package com.DB.android.anywhere.EvtavexDatabase;

import android.content.Context;
import android.widget.TextView;

/**
 * One cell of a BackupGridView. Row 0 is the header and column 0 a hidden marker. A focused cell is
 * the grid's focusedCell; key presses at an edge of the shown page and touch gestures are passed
 * to the grid's listener as the BKSwipListener codes.
 */
public class BKGridCell extends GridCell {

	private BKSwipListener listener;

	public BKGridCell(Context context, int color, int row, int col, BKSwipListener listener,
			double Width, double Height, int fontSize) {
		super(context, color, row, col, null, Width, Height, fontSize);
		this.listener = listener;
	}

	@Override
	protected boolean isGridLocked() {
		BackupGridView grid = (BackupGridView) getParent();
		return grid != null && grid.lock;
	}

	@Override
	protected boolean hasListener() {
		return listener != null;
	}

	@Override
	protected void notifySwip(int action) {
		if (listener != null)
			listener.swip(action, this);
	}

	@Override
	protected void notifyFocus(int action) {
		if (listener != null)
			listener.gotFocus(action, this);
	}

	@Override
	protected int longPressAction() {
		return BKSwipListener.SHOW_DETAILS;
	}

	@Override
	protected void setGridFocusedCell() {
		((BackupGridView) getParent()).focusedCell = this;
	}

	@Override
	protected TextView gridCell(int row, int col) {
		return ((BackupGridView) getParent()).Cells[row][col];
	}
}
