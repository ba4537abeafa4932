// Stand-in for Google Analytics (com.google.android.gms.analytics), which is not served in a form
// this code can use. It keeps hits in memory and in the log as a plain stand-in; nothing is sent.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	/**
	 * A new tracker for the given property id each call.
	 */
	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
