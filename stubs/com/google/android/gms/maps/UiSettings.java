// Stand-in for Google Maps (com.google.android.gms.maps), which is not served for this support
// library: only the members this app calls. The stand-in map draws no controls or compass and
// does not rotate, so only the zoom gesture setting changes what it does (pinch to zoom).
package com.google.android.gms.maps;

public final class UiSettings {

	boolean zoomGesturesEnabled = true;
	boolean zoomControlsEnabled;
	boolean compassEnabled;
	boolean rotateGesturesEnabled = true;
	boolean myLocationButtonEnabled;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGesturesEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
