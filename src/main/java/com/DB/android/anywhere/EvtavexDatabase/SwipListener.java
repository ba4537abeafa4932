/*
 * Callback for grid cells: swip reports one of the gesture or action codes below with the cell,
 * and gotFocus reports a focus index for a cell.
 */
package com.DB.android.anywhere.EvtavexDatabase;

interface SwipListener {

	public final int UP = 1;
	public final int DOWN = 2;
	public final int LEFT = 3;
	public final int RIGHT = 4;
	public final int RESIZE = 5;
	public final int NORMAL_FOCUS = 6;
	public final int SEARCH_PHONE = 7;
	public final int SEARCH = 8;
	public final int CALL = 9;
	public final int EMAIL = 10;
	public final int DOUBLE_TAP = 11;
	public final int SHOW_DETAILS = 12;

	void swip(int swipDirection, GridCell grdCell);

	void gotFocus(int focusIndex, GridCell grdCell);
}
