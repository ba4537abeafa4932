// Stand-in for Google Maps (com.google.android.gms.maps), which is not served for this support
// library: only the members this app calls. A camera position: the centre and the zoom level.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
