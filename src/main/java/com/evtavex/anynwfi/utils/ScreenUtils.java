package com.evtavex.anynwfi.utils;

import android.content.Context;
import android.graphics.Point;

public class ScreenUtils {

	public static Point getScreenSize(Context context) {
		return ScreenSizeHandler.getScreenSize(context);
	}

	public static int dpToPx(Context context, int dp) {
		return ConversionUtils.dpToPx(dp);
	}

	/**
	 * The inverse of dpToPx, on the same scale (the logical density).
	 */
	public static float pxToDp(Context context, int px) {
		return px / context.getResources().getDisplayMetrics().density;
	}
}
