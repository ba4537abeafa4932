package com.drabevan.photoeditor.graphics.commands;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Cuts the given region, in bitmap pixels, out of the bitmap.
 */
public class CropCommand implements ImageProcessingCommand {

	private static final String ID = "com.drabevan.photoeditor.graphics.commands.CropCommand";

	private Rect region;

	public CropCommand(Rect region) {
		this.region = region;
	}

	@Override
	public Bitmap process(Bitmap bitmap) {
		return Bitmap.createBitmap(bitmap, region.left, region.top, region.width(), region.height());
	}

	@Override
	public String getId() {
		return ID;
	}
}
