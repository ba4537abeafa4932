package com.drabevan.photoeditor.graphics.commands;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Rotates clockwise by the angle in degrees. The result grows to hold the whole rotated image,
 * so 90 swaps width and height.
 */
public class RotateCommand implements ImageProcessingCommand {

	private static final String ID = "com.drabevan.photoeditor.graphics.commands.RotateCommand";

	private int angle;

	public void setAngle(int angle) {
		this.angle = angle;
	}

	@Override
	public Bitmap process(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	@Override
	public String getId() {
		return ID;
	}
}
