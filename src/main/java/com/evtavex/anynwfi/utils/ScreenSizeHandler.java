/*
 * Works out pixel sizes for laying out forms. It starts from the default display's size and
 * adjusts it by the theme's action bar height, the form's title bar height and, where the API
 * allows, the display's real height. The two instance getScreenSize variants each fill a fresh
 * ScreenInfo, taking its tab height and form version from the form info when one is given. Any
 * exception is logged under the SCR_HND tag, and the ScreenInfo is returned with whatever fields
 * were set before the failure. The other methods measure bars, convert dp and read the plain
 * display size.
 */
package com.evtavex.anynwfi.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.DB.android.anywhere.EvtavexDatabase.logHandler;
import com.DB.android.anywhere.EvtavexLibrary.ExtraFormInfo;

import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class ScreenSizeHandler {
	/**
	 * Holds the context for theme lookups, view configuration and dp conversion; the constructor
	 * resolves wm once for the default display.
	 */
	private Context context;
	private WindowManager wm;

	public ScreenSizeHandler(Context context) {
		this.context = context;
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	public ScreenInfo getScreenSize(ExtraFormInfo eFormInfo) {
		ScreenInfo screenInfo = new ScreenInfo();
		try {
			Display mDisplay = wm.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			mDisplay.getMetrics(metrics);

			// Tab height is 40 when no form info is given; otherwise it is taken from the form.
			screenInfo.TabHeight = 40;
			if (eFormInfo != null) {
				screenInfo.TabHeight = eFormInfo.TabBarHeight;
				screenInfo.FormVersion = eFormInfo.FormVersion;
			}

			// getSize is reached by reflection and writes straight into screenInfo.ScreenSize. If
			// the method is missing or throws, the deprecated getWidth/getHeight supply the size
			// instead.
			try {
				Method getSizeMethod = mDisplay.getClass().getMethod("getSize",
						Point.class);
				getSizeMethod.invoke(mDisplay, screenInfo.ScreenSize);
			} catch (Exception e) {
				screenInfo.ScreenSize.x = mDisplay.getWidth();
				screenInfo.ScreenSize.y = mDisplay.getHeight();
			}

			// Getting actionbar height
			int actionBarheight = getActionBarHeight();
			if (eFormInfo != null) {
				// Only the part of the action bar that exceeds the title bar is removed. For
				// example, a 1920 height with a 168 px action bar and a 50 px title bar gives 1920
				// - (168 - 50) = 1802. Without form info the full 168 is removed, giving 1752.
				screenInfo.ScreenSize.y -= (actionBarheight - eFormInfo.TitleBarHeight);

			} else {
				screenInfo.ScreenSize.y -= (actionBarheight);

			}

			// Real-height probing runs only for form version 5 and up. Its own catch logs a
			// failure there but keeps the size already computed above.
			if (screenInfo.FormVersion >= 5) {
				try {
					int realHeight = screenInfo.ScreenSize.y;
					boolean hasNavigationBar = false;
					// On API 14–16 the hidden getRawHeight is read by reflection, and a navigation
					// bar is assumed when the device has no permanent menu key. On API 17+
					// getRealSize supplies the height and hasNavigationBar stays false.
					if (Build.VERSION.SDK_INT > 13
							&& Build.VERSION.SDK_INT <= 16) {
						Method mGetRawH = Display.class
								.getMethod("getRawHeight");
						realHeight = (Integer) mGetRawH.invoke(mDisplay);

						ViewConfiguration mviewcof = ViewConfiguration
								.get(context);
						if (mviewcof.hasPermanentMenuKey()) {
							hasNavigationBar = false;
						} else {

							hasNavigationBar = true;
						}
					} else if (Build.VERSION.SDK_INT >= 17) {
						Point realSize = new Point();
						wm.getDefaultDisplay().getRealSize(realSize);

						realHeight = realSize.y;
					}

					if (hasNavigationBar){
						screenInfo.ScreenSize.y = realHeight
								- (realHeight - screenInfo.ScreenSize.y);
						if (screenInfo.FormVersion > 4) {
							screenInfo.ScreenSize.y += 6;
						}
					}else{
						if (screenInfo.FormVersion < 5) {
							screenInfo.ScreenSize.y -= 5;
						}
					}

				} catch (Exception localException) {
					logHandler.getInstance().appendErrorLog(
							"SCR_HND",
							localException);

				}
			}

		} catch (Exception e) {
			logHandler.getInstance().appendErrorLog(
					"SCR_HND", e);
		}
		return screenInfo;
	}

	/**
	 * Takes its width and height from DisplayMetrics. On API 14+ realHeight becomes the physical
	 * height through getRawHeight or getRealSize; otherwise it stays at the metrics height.
	 */
	public ScreenInfo getScreenSize(ExtraFormInfo eFormInfo,
			boolean isListtabShowing) {
		ScreenInfo screenInfo = new ScreenInfo();
		try {
			Display mDisplay = wm.getDefaultDisplay();
			DisplayMetrics diamesion = new DisplayMetrics();

			mDisplay.getMetrics(diamesion);

			screenInfo.TabHeight = 40;
			if (eFormInfo != null) {
				screenInfo.TabHeight = eFormInfo.TabBarHeight;
				screenInfo.FormVersion = eFormInfo.FormVersion;
			}

			try {

				screenInfo.ScreenSize.x = diamesion.widthPixels;
				screenInfo.ScreenSize.y = diamesion.heightPixels;
			} catch (Exception e) {
				screenInfo.ScreenSize.x = mDisplay.getWidth();
				screenInfo.ScreenSize.y = mDisplay.getHeight();
			}

			int realHeight = screenInfo.ScreenSize.y;

			if (Build.VERSION.SDK_INT > 13 && Build.VERSION.SDK_INT <= 16) {
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				realHeight = (Integer) mGetRawH.invoke(mDisplay);

				ViewConfiguration mviewcof = ViewConfiguration.get(context);
				if (mviewcof.hasPermanentMenuKey()) {
				} else {
				}
			} else if (Build.VERSION.SDK_INT >= 17) {
				Point realSize = new Point();
				wm.getDefaultDisplay().getRealSize(realSize);

				realHeight = realSize.y;
			}

			if (isListtabShowing) {
				// Subtracts 48 dp plus 25 px. Compound assignment casts the float result back to
				// int: at density 2.0, 1920 - (96 + 25) = 1799. When no list tab is shown, the
				// full real height is used.
				screenInfo.ScreenSize.y -= (dipToPixels(context, 48) + 25);
			} else {
				screenInfo.ScreenSize.y = realHeight;
			}
		} catch (Exception e) {
			logHandler.getInstance().appendErrorLog(
					"SCR_HND",
					e);
		}
		return screenInfo;
	}

	public int getActionBarHeight() {
		int actionBarHeight = 0;

		TypedValue tv = new TypedValue();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Gives the theme's actionBarSize in pixels, or 0 when the attribute does not resolve.
			if (context.getTheme().resolveAttribute(
					android.R.attr.actionBarSize, tv, true))
				actionBarHeight = TypedValue.complexToDimensionPixelSize(
						tv.data, context.getResources().getDisplayMetrics());
		} else {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
					context.getResources().getDisplayMetrics());
		}
		return actionBarHeight;

	}

	/**
	 * Returns a nonzero height only when the device has neither a permanent menu key nor a
	 * hardware back key. The dimen name depends on orientation and tablet size: phones in
	 * landscape read navigation_bar_width. getIdentifier returns 0 for an unknown name, so the
	 * result stays 0.
	 */
	public int getNavBarHeight(Context c) {
	      int result = 0;
	      boolean hasMenuKey = ViewConfiguration.get(c).hasPermanentMenuKey();
	      boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

	      if(!hasMenuKey && !hasBackKey) {
	          //The device has a navigation bar
	          Resources resources = c.getResources();

	          int orientation = c.getResources().getConfiguration().orientation;
	          int resourceId;
	          if (isTablet(c)){
	              resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_height_landscape", "dimen", "android");
	          }  else {
	              resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_width", "dimen", "android");
	          }

	          if (resourceId > 0) {
	              result = c.getResources().getDimensionPixelSize(resourceId);
	          }
	      }
	      return result;
	  }


	  private boolean isTablet(Context c) {
	      // Counts a screen as a tablet when its layout size class is LARGE or above, which
	      // includes XLARGE.
	      return (c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	              >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	  }
	/**
	 * Converts dp by screen density: 48 dp at density 3.0 becomes 144.0 px.
	 */
	public static float dipToPixels(Context context, float dipValue) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
				metrics);
	}

	/**
	 * Static, so it needs no instance. It returns the default display's plain width and height,
	 * with no bar adjustments.
	 */
	public static Point getScreenSize(Context context) {
		Point point = new Point();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display mDisplay = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		mDisplay.getMetrics(metrics);
		point.x = mDisplay.getWidth();
		point.y = mDisplay.getHeight();
		return point;

	}
}
