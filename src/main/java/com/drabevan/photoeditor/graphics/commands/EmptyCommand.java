/*
 * A command that leaves images untouched: process hands back the very bitmap it was given, and
 * getId returns the public ID constant.
 */
package com.drabevan.photoeditor.graphics.commands;

import android.graphics.Bitmap;

public class EmptyCommand implements ImageProcessingCommand {

	public static final String ID = "com.drabevan.photoeditor.graphics.commands.EmptyCommand";

	@Override
	public Bitmap process(Bitmap bitmap) {
		return bitmap;
	}

	@Override
	public String getId() {
		return ID;
	}
}
