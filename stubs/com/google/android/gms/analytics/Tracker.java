// Stand-in for Google Analytics (com.google.android.gms.analytics), which is not served in a form
// this code can use. It keeps hits in memory and in the log as a plain stand-in; nothing is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the tracker's fields and every hit sent through it; each hit carries the fields set at
 * the time it was sent.
 */
public class Tracker {

	private static final String TAG = "Analytics";

	private final Map<String, String> fields = new HashMap<String, String>();
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	Tracker(String trackingId) {
		fields.put("trackingId", trackingId);
	}

	public void enableExceptionReporting(boolean enable) {
		fields.put("exceptionReporting", enable ? "1" : "0");
	}

	public void enableAutoActivityTracking(boolean enable) {
		fields.put("autoActivityTracking", enable ? "1" : "0");
	}

	public void setClientId(String clientId) {
		fields.put("clientId", clientId);
	}

	public void setAppName(String appName) {
		fields.put("appName", appName);
	}

	public void setAppId(String appId) {
		fields.put("appId", appId);
	}

	public void setAppVersion(String appVersion) {
		fields.put("appVersion", appVersion);
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		synchronized (hits) {
			hits.add(hit);
		}
		Log.i(TAG, "hit " + hit);
	}
}
