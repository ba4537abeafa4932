package com.evtavex.anynwfi.common;

import android.graphics.Bitmap;

/**
 * Contain the general information corresponding to a bitmap.
 */
public class BitmapGeneralInfo {

	public Bitmap bitmap;

	/**
	 * Complete path, in server case it contains only image name.
	 */
	public String path;

	public BitmapGeneralInfo(Bitmap bmp, String path) {
		bitmap = bmp;
		this.path = path;
	}	
}
