/*
 * Mutable holder for the screen size, tab height and form version, with the form version starting
 * at 0.
 */
package com.evtavex.anynwfi.utils;

import android.graphics.Point;

public class ScreenInfo {

	public  Point ScreenSize = new Point();
	public int TabHeight;
    public int FormVersion = 0;

}
