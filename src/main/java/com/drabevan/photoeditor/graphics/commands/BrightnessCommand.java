package com.drabevan.photoeditor.graphics.commands;

import android.graphics.Bitmap;

/**
 * Adds a brightness offset in percent (-100..100) to the red, green and blue of every pixel.
 * For example 50 adds 127 to each channel, capped at 255; alpha is kept.
 */
public class BrightnessCommand implements ImageProcessingCommand {

	private static final String ID = "com.drabevan.photoeditor.graphics.commands.BrightnessCommand";

	private int offset;

	public BrightnessCommand(int offset) {
		this.offset = offset;
	}

	@Override
	public Bitmap process(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		int add = offset * 255 / 100;
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			int r = clamp(((p >> 16) & 0xff) + add);
			int g = clamp(((p >> 8) & 0xff) + add);
			int b = clamp((p & 0xff) + add);
			pixels[i] = (p & 0xff000000) | (r << 16) | (g << 8) | b;
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	private static int clamp(int value) {
		return value < 0 ? 0 : (value > 255 ? 255 : value);
	}

	@Override
	public String getId() {
		return ID;
	}
}
