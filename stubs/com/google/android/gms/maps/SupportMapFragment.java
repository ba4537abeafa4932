// Stand-in for Google Maps (com.google.android.gms.maps), which is not served for this support
// library: only the members this app calls. A support Fragment (declared in a layout) whose view
// is the stand-in map of GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;
	private final List<OnMapReadyCallback> waiting = new ArrayList<OnMapReadyCallback>();

	public SupportMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (map == null)
			map = new GoogleMap(getActivity());
		for (OnMapReadyCallback callback : waiting)
			deliver(callback);
		waiting.clear();
		return map.getView();
	}

	/** The callback hears onMapReady on the UI thread once the map exists, never from inside this call. */
	public void getMapAsync(OnMapReadyCallback callback) {
		if (map == null)
			waiting.add(callback);
		else
			deliver(callback);
	}

	private void deliver(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}
}
