/*
 * Writes bitmaps to external storage. The path-taking and context overloads write PNG at quality
 * 100. The quality overload picks a format and quality, then writes to the fixed file from
 * generateImageName, which deleteImage removes. Failures are printed and swallowed.
 */
package com.drabevan.photoeditor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class SaveToStorageUtil {

	/**
	 * Returns imgName whether or not the write succeeded, since exceptions are only printed.
	 */
	public static String save(Bitmap bmp, String imgName, Context context) {
		try {
			FileOutputStream fos = new FileOutputStream(imgName);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imgName;
	}

	public static String save(Bitmap bmp, int imageCompressinRange, boolean changeImageCompressionMode) {
		int ImageCompressionRange = imageCompressinRange;
		boolean isImageCompressionModeWebp = changeImageCompressionMode;
		// When the mode flag is false, a quality below 99 is raised by 25, e.g. 80 becomes 105 and
		// is clamped to 100 below. A quality of 99 or more sets the flag instead and keeps the
		// quality as given.
		if (!changeImageCompressionMode) {
			if (ImageCompressionRange < 99) {
				ImageCompressionRange = ImageCompressionRange + 25;
			} else {
				isImageCompressionModeWebp = true;
			}
		}
		try {
			FileOutputStream fos = new FileOutputStream(generateImageName());
			ImageCompressionRange = ImageCompressionRange > 100 ? 100 : ImageCompressionRange;
			// A true flag maps to option 1, which writes PNG; false maps to option 0.
			int camera_option = isImageCompressionModeWebp ? 1 : 0;
			bmp.compress(getBitmapCompressionFormat(camera_option), ImageCompressionRange, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private static Bitmap.CompressFormat getBitmapCompressionFormat(int camera_option) {
		try {
			switch (camera_option) {
			case 0:
				// API 14 or newer gets WEBP, older versions JPEG.
				return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? Bitmap.CompressFormat.WEBP
						: Bitmap.CompressFormat.JPEG;

			case 1:
				return Bitmap.CompressFormat.PNG;

			default:
				return Bitmap.CompressFormat.PNG;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Bitmap.CompressFormat.PNG;
	}

	public static String save(Bitmap bmp, Context context) {
		String fullpath = generateImageName();
		return save(bmp, fullpath, context);
	}

	public static String generateImageName() {
		StringBuilder path = new StringBuilder();
		path.append(Environment.getExternalStorageDirectory().getAbsolutePath());
		// The file name is fixed, so each save overwrites the previous image.
		path.append("/CellDBAnywhere/temp_camera.jpg");
		return path.toString();
	}

	public static void deleteImage() {
		try {
			File file = new File(generateImageName());
			// The delete result is ignored and no error reaches the caller.
			file.delete();
		} catch (Exception e) {
		}
	}
}
