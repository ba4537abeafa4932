/*
 * Flips a bitmap across one axis by drawing it through a negative scale matrix into a new bitmap.
 */
package com.drabevan.photoeditor.graphics.commands;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class MirrorCommand implements ImageProcessingCommand {

	public static final int FLIP_VERTICAL = 1;
	public static final int FLIP_HORIZONTAL = 2;

	private static final String ID = "com.drabevan.photoeditor.graphics.commands.MirrorCommand";

	private int type;

	/**
	 * The no-argument form mirrors left to right.
	 */
	public MirrorCommand() {
		this.type = FLIP_HORIZONTAL;
	}

	public MirrorCommand(int type) {
		this.type = type;
	}

	@Override
	public Bitmap process(Bitmap bitmap) {
		Matrix matrix = new Matrix();

		// FLIP_VERTICAL negates y to turn the image upside down, FLIP_HORIZONTAL negates x, and
		// any other type value yields null instead of a bitmap.
		if (type == FLIP_VERTICAL) {
			matrix.preScale(1.0f, -1.0f);

		} else if (type == FLIP_HORIZONTAL) {
			matrix.preScale(-1.0f, 1.0f);

		} else {
			return null;
		}
		// The source region starts at 0,0 with the full size, so the whole image is flipped, and
		// the true flag turns on filtering while the matrix is applied.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	@Override
	public String getId() {
		return ID;
	}

}
