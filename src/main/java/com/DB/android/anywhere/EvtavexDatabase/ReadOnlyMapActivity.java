/*
 * Shows one location read-only on a Google map. onCreate shows progress and requests the map
 * asynchronously. onMapReady configures the map's gestures and starts ShowMapTask with an address
 * taken from the static objControl or, failing that, from latitude and longitude extras. The task
 * answers through deliverResultToMap, which hides progress and either shows an error status or
 * drops a marker. Status text appears as the toolbar subtitle, coloured according to the error
 * flag.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;

import com.evtavex.anynwfi.common.ShowMapTask;
import com.evtavex.anynwfi.formcontrol.FormLocation;
import com.evtavex.anynwfi.formcontrol.FormTextBox;
import com.evtavex.anynwfi.listener.OnShowMapListener;
import com.evtavex.anynwfi.utils.ToolbarProgressBar;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.support.widget.ActivityCompt;

public class ReadOnlyMapActivity extends ActivityCompt implements OnMapReadyCallback, OnShowMapListener {

    private static final boolean NO_ERROR = false;
	private static final boolean ERROR = true;
	/**
	 * A static field: whatever control it holds when the map becomes ready decides which address
	 * is looked up.
	 */
	public static Object objControl;

	private GoogleMap mMap;
	private ToolbarProgressBar progressBar;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_map, true);
      
        progressBar = new ToolbarProgressBar(mToolbar, -1);
        progressBar.show();
        
        /** enable "UP" button */
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        
        // This status is replaced by coordinates or an error once deliverResultToMap runs.
        setStatus("Searching location ..", NO_ERROR);

        // The task is started only from onMapReady, so the lookup cannot begin before the map
        // exists.
        initializeMap();
    }
    

	/** menu item selected */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		/** handle "UP" button */
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// Returns true for every item, so no menu selection is passed on to the default handling.
		return true;
	}

	/** initialize map fragment */
	private void initializeMap() {
		try {
			SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
			mapFragment.getMapAsync(this);
		} catch (Exception ex) {
			logHandler.getInstance().appendErrorLog("SMA.INT", ex);
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
        // Hide the zoom controls.
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(true);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        
        executeShowMapTask();
	}

	/** check if Google MAP is ready to be used */
	private boolean checkReady() {
		if (mMap == null) {
			 setStatus("Map is not ready. Please try after some time.", ERROR);
			 return false;
		}
		return true;
	}

	/** create show MAP task */
	private void executeShowMapTask() {
		try {
			String txtAddr = "";
			// Control type 2 is read as a FormTextBox and type 12 as a FormLocation, each giving
			// its text as the address. Any other type builds "lat,lng" from the extras, for
			// example "12.5,77.25". Missing extras make getExtras() null, which throws and is
			// logged by the catch.
			switch(FormUtils.getControlType(objControl)) {
				case 2:
					FormTextBox frmTextBox = (FormTextBox)objControl;
					txtAddr = frmTextBox.getTextString();
					break;
				case 12:
					FormLocation frmLocation = (FormLocation)objControl;
					txtAddr = frmLocation.getTextString();
					break;
				default:
					Bundle bdl = getIntent().getExtras();
					txtAddr = bdl.getDouble("Latitude") + "," + bdl.getDouble("Longitude");
					break;
			}
			new ShowMapTask(this, 3, (byte)2).execute(new String[]{txtAddr});
		} catch (Exception ex) {
			logHandler.getInstance().appendErrorLog("SMA.SMAP_TSK", ex);
		}
	}

	public void onAddMarker(LatLng position) {
		// Clears the progress indicator, then draws only if checkReady confirms mMap is set;
		// otherwise it shows an error status.
		setProgressBarIndeterminateVisibility(false);
		if (checkReady()) {
			/** adding marker for location */
	        Marker mMarker = mMap.addMarker(new MarkerOptions().position(position).title(position.toString()));
	        setStatus(position.latitude + ", " + position.longitude, NO_ERROR);
	        // Zoom level 7 centres the camera on the new marker.
	        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mMarker.getPosition(), 7));
		}
	}

	@Override
	public void deliverResultToMap(byte result, LatLng position, String address) {
		progressBar.hide();
		// Result -1 means no match and -2 means the service was unavailable. Any other value is
		// treated as success and position is used for the marker.
		switch(result) {
			case -1:
				setStatus("No location found", ERROR);
				break;
			case -2:
				setStatus("Service not available", ERROR);
				break;
			default:
				onAddMarker(position);
				break;
		}
	}

	/**
	 * Colours the whole text with one of two fixed colours, chosen by isError, and shows it as the
	 * action bar subtitle.
	 */
	private void setStatus(String txtStatus, boolean isError) {
		SpannableStringBuilder formmatedText = new SpannableStringBuilder(txtStatus);
		if (isError) {
			formmatedText.setSpan(new ForegroundColorSpan(0xffe74c3c), 0, formmatedText.length(), 0);
		} else {
			formmatedText.setSpan(new ForegroundColorSpan(0xffcbe3f3), 0, formmatedText.length(), 0);
		}
		getSupportActionBar().setSubtitle(formmatedText);
	}
}
