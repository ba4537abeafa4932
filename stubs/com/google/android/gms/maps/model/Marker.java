// Stand-in for Google Maps (com.google.android.gms.maps.model), which is not served for this
// support library: only the members this app calls, and what the stand-in map needs to make and
// draw a marker.
package com.google.android.gms.maps.model;

public final class Marker {

	private final LatLng position;
	private final String title;

	public Marker(MarkerOptions options) {
		position = options.getPosition();
		title = options.getTitle();
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}
}
