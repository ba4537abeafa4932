/*
 * Loads each font named in the FontName string array from assets/fonts/<name>.ttf into a shared
 * static list and hands them out by index. prepareTypeface must run before getTypeface, because
 * the list is null until then.
 */
package com.evtavex.anynwfi.common;

import android.graphics.Typeface;

import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;
import com.DB.android.anywhere.EvtavexDatabase.R;
import com.evtavex.anynwfi.utils.Logger;

import java.util.Vector;

public class TypefaceCompat {

	public static Vector<Typeface> typefaceList;

	private String[] getFontNameList() {
		return EvtavexDatabase.contextForLog.getResources().getStringArray(R.array.FontName);
	}

	public void prepareTypeface() {
		try {
			// Each call replaces the list. An exception partway leaves only the fonts loaded so
			// far.
			typefaceList = new Vector<Typeface>();
			String[] fontNameList = getFontNameList();
			for (String fontName : fontNameList) {
				Typeface typeface = createFromAsset("fonts/" + fontName + ".ttf");
				typefaceList.add(typeface);
			}
		} catch (Exception e) {
			Logger.e("TYP_FCE",e);
		}
	}

	public static Typeface getTypeface(int typefaceIndex) {
		// An index at or past the end falls back to Typeface.DEFAULT, for example index 5 with 3
		// fonts loaded.
		return typefaceList.size() <= typefaceIndex ? Typeface.DEFAULT : typefaceList.get(typefaceIndex);
	}

	private Typeface createFromAsset(String fontPath) {
		return Typefaces.reqReadTypeface(EvtavexDatabase.contextForLog, fontPath);
	}

}
