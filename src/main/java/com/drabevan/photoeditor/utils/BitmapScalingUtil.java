package com.drabevan.photoeditor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.drabevan.photoeditor.EditorSaveConstants;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class BitmapScalingUtil {

	/**
	 * Decodes the image at the Uri, halving its size until neither side exceeds
	 * MAX_BM_SEARCH_LIMIT (a 3000 x 2000 photo comes back as 750 x 500). Returns null when the data
	 * does not decode; a missing file throws FileNotFoundException.
	 */
	public static Bitmap bitmapFromUri(Context context, Uri uri) throws FileNotFoundException {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		decode(context, uri, bounds);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (bounds.outWidth / options.inSampleSize > EditorSaveConstants.MAX_BM_SEARCH_LIMIT
				|| bounds.outHeight / options.inSampleSize > EditorSaveConstants.MAX_BM_SEARCH_LIMIT) {
			options.inSampleSize *= 2;
		}
		return decode(context, uri, options);
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws FileNotFoundException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}
}
