// Stand-in for Google Analytics (com.google.android.gms.analytics), which is not served in a form
// this code can use. It keeps hits in memory and in the log as a plain stand-in; nothing is sent.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders of the parameter maps passed to Tracker.send.
 */
public class HitBuilders {

	public static class ScreenViewBuilder {
		private final Map<String, String> map = new HashMap<String, String>();

		public ScreenViewBuilder() {
			map.put("hitType", "screenView");
		}

		public ScreenViewBuilder setCustomDimension(int index, String dimension) {
			map.put("customDimension" + index, dimension);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(map);
		}
	}

	public static class AppViewBuilder {
		private final Map<String, String> map = new HashMap<String, String>();

		public AppViewBuilder() {
			map.put("hitType", "appView");
		}

		public AppViewBuilder set(String paramName, String paramValue) {
			map.put(paramName, paramValue);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(map);
		}
	}

	public static class ExceptionBuilder {
		private final Map<String, String> map = new HashMap<String, String>();

		public ExceptionBuilder() {
			map.put("hitType", "exception");
		}

		public ExceptionBuilder setDescription(String description) {
			map.put("description", description);
			return this;
		}

		public ExceptionBuilder setFatal(boolean isFatal) {
			map.put("fatal", isFatal ? "1" : "0");
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(map);
		}
	}
}
