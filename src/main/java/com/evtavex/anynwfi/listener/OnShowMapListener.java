package com.evtavex.anynwfi.listener;

import com.google.android.gms.maps.model.LatLng;

/**
 * Delivers a LatLng, a byte code and a string to a map.
 */
public interface OnShowMapListener {
	void deliverResultToMap(byte bto,LatLng l, String crntStg);
}
