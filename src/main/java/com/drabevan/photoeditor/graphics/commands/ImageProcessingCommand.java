/*
 * Contract for one bitmap transformation step, identified by a string ID.
 */
package com.drabevan.photoeditor.graphics.commands;

import android.graphics.Bitmap;

public interface ImageProcessingCommand {

	public Bitmap process(Bitmap processBmp);

	public String getId();
}
