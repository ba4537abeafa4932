package com.evtavex.anynwfi.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class PhotoUriCompat {

	/**
	 * Turns a picked image's content Uri into a file Uri string when the media store knows its
	 * file, e.g. "content://media/external/images/media/7" becomes "file:///sdcard/DCIM/a.jpg".
	 * Otherwise the Uri is returned as it is, which the content resolver can still open.
	 */
	public static String convertToImageUri(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).exists())
					return Uri.fromFile(new File(path)).toString();
			}
		} catch (Exception e) {
			Logger.e("PUC_CNV", e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return uri.toString();
	}
}
