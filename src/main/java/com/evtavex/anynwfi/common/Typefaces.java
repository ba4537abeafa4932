package com.evtavex.anynwfi.common;

import android.content.Context;
import android.graphics.Typeface;

import com.evtavex.anynwfi.utils.Logger;

import java.util.Hashtable;

/**
 * Loads fonts from the assets once per process; each asset path is read only the first time.
 */
public class Typefaces {

	private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

	/**
	 * A font that cannot be read is logged and Typeface.DEFAULT is returned in its place.
	 */
	public static Typeface reqReadTypeface(Context context, String assetPath) {
		synchronized (cache) {
			Typeface typeface = cache.get(assetPath);
			if (typeface == null) {
				try {
					typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
				} catch (Exception e) {
					Logger.e("TYP_RRT | " + assetPath, e);
					typeface = Typeface.DEFAULT;
				}
				cache.put(assetPath, typeface);
			}
			return typeface;
		}
	}
}
