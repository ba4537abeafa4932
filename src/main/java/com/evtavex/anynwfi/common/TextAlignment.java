package com.evtavex.anynwfi.common;

/**
 * Static constant values for text aligning in different directions.
 */
public interface TextAlignment {

	/**
	 * The vertical and horizontal constants share values, so an alignment value alone doesn't show
	 * which axis is meant.
	 */
	public static final short TOP = 2;
	public static final short BOTTOM = 4;

	public static final short LEFT = 2;
	public static final short RIGHT = 4;

	public static final short CENTER_VERTICAL = 3;
	public static final short CENTER_HORIZONTAL = 3;

}
