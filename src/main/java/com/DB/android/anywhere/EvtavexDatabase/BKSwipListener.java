package com.DB.android.anywhere.EvtavexDatabase;

/**
 * Gesture and action codes of a backup grid cell; the same codes as SwipListener.
 */
interface BKSwipListener {

	public final int UP = 1;
	public final int DOWN = 2;
	public final int LEFT = 3;
	public final int RIGHT = 4;
	public final int NORMAL_FOCUS = 6;
	public final int DOUBLE_TAP = 11;
	public final int SHOW_DETAILS = 12;

	void swip(int swipDirection, BKGridCell grdCell);

	void gotFocus(int focusIndex, BKGridCell grdCell);
}
