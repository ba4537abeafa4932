/*
 * Sets up process-wide state when the app starts. It stores the application context in the static
 * contextForLog that other classes read, resets manual-mode syncing, prepares typefaces, computes
 * a 5 dp padding and starts analytics only when usage permission is set. The tracker is built on a
 * background thread while the cached one is null; on first open it also sends screen-view and
 * app-view hits tagged with the desktop name.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.evtavex.anynwfi.common.TypefaceCompat;
import com.evtavex.anynwfi.utils.ConversionUtils;
import com.evtavex.anynwfi.utils.JavaCompt;
import com.evtavex.anynwfi.utils.Logger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class EvtavexDatabase extends Application {

	public static int dp5Padding;
	public static Context contextForLog;
	private static Tracker mTracker;

	public static boolean flag = false;
	public static String app_name = "Acme Data Hub";

	@Override
	public void onCreate() {
		try {
			super.onCreate();

			// Assigned first, because later steps here and classes such as the boot receiver read
			// it.
			contextForLog = getApplicationContext();
			logHandler.getInstance().appendLogEntry("APP_START");
			SyncSettings.getInstance().setSyncingInManualMode(false);
			new TypefaceCompat().prepareTypeface();
			dp5Padding = ConversionUtils.dpToPx(5);

			if (SyncSettings.getInstance().isUsagePermission()) {
				initializeTracker();
			}
		} catch (Exception e) {
			Logger.e("APP_STR", e);
		}
	}

	@Override
	public void onTerminate() {
		// Static readers see null after termination.
		contextForLog = null;
		app_name = null;
		Logger.l("APP_TRM");
		super.onTerminate();
	}

	/**
	 * Initialize tracker for the first time and make an entry for app.
	 */
	public static void initializeTracker() {
		try {
			String desktopName = SyncSettings.getInstance().getDesktopName();
			// No tracker is created while the desktop name is empty.
			if (!desktopName.isEmpty()) {
				Thread trackerInitThread = new Thread(new Runnable() {
					@Override
					public void run() {
						if (JavaCompt.hasNull(mTracker)) {
							mTracker = getTracker();
						}
					}
				});
				trackerInitThread.start();
			}
		} catch (Exception e) {
			Logger.e("CEL_TRK", e);
		}
	}

	synchronized public static Tracker getTracker() {
		// This local shadows the static field, so the result is cached only by the caller's
		// assignment.
		Tracker mTracker = null;
		try {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(EvtavexDatabase.contextForLog);
			mTracker = analytics.newTracker("UA-XXXXXXXX-X");
			mTracker.enableExceptionReporting(true);
			mTracker.enableAutoActivityTracking(true);
			mTracker.enableExceptionReporting(true);
			mTracker.setClientId(CSSUtilities.getDeviceID());
			mTracker.setAppName(EvtavexDatabase.contextForLog.getString(R.string.app_name));
			mTracker.setAppId(EvtavexDatabase.contextForLog.getApplicationInfo().packageName);
			// App type 2 reports the desktop name as the app version.
			if (SyncSettings.getInstance().getAppType() == 2) {
				mTracker.setAppVersion(SyncSettings.getInstance().getDesktopName());
			}
			if (SyncSettings.getInstance().IsOpenAppFirstTime()) {
				HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder().setCustomDimension(1, SyncSettings.getInstance().getDesktopName());
				mTracker.send(screenViewBuilder.build());

				HitBuilders.AppViewBuilder appViewBuilder = new HitBuilders.AppViewBuilder().set("&Dev", SyncSettings.getInstance().getDesktopName());
				mTracker.send(appViewBuilder.build());
				// Clearing the flag means later starts skip these first-open hits; any exception
				// instead returns null, so the next initializeTracker tries again.
				SyncSettings.getInstance().setIsOpenAppFirstTime(false);
			}
		} catch (Exception ignored) {
			mTracker = null;
		}
		return mTracker;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Logger.l("APP_CEL | LOW MEMORY");
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installing here, before onCreate, makes classes from secondary dex files loadable during
		// startup.
		MultiDex.install(this);
	}

	public static Typeface getTypeFace(int FontType) {
		return TypefaceCompat.getTypeface(FontType);
	}

	/**
	 * This function is used to select font for controls
	 *
	 * @param typeface
	 *            typeface from database and default typeFace in case of none
	 */
	public static Typeface getTypeFaceForControl(int typeface) {
		// Codes 6, 0 and negatives fall back to typeface 10; e.g. 6 gives 10 and 3 stays 3.
		return TypefaceCompat.getTypeface((typeface == 6 || typeface <= 0) ? 10 : typeface);
	}

	/**
	 *
	 * @return if version increased returns true else false
	 */
	public static boolean isChangeApiLevel() {
		// True when the device SDK is above the stored level, e.g. stored 28 on SDK 30.
		return (SyncSettings.getInstance().getApiLevel() < Build.VERSION.SDK_INT);

	}

}
