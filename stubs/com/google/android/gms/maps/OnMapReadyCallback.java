// Stand-in for Google Maps (com.google.android.gms.maps), which is not served for this support
// library: only the members this app calls. See SupportMapFragment.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

	void onMapReady(GoogleMap map);
}
