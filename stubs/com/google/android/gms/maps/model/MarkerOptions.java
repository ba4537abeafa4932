// Stand-in for Google Maps (com.google.android.gms.maps.model), which is not served for this
// support library: only the members this app calls, and the getters the stand-in map reads.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	private LatLng position;
	private String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}
}
