/*
 * Callbacks fired around an image operation; the end callback receives the result bitmap.
 */
package com.drabevan.photoeditor.graphics;

import android.graphics.Bitmap;

public interface ImageProcessorListener {

	public void onProcessStart();

	public void onProcessEnd(Bitmap result);

}
