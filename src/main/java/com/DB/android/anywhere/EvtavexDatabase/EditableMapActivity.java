/*
 * Lets the user pick a point on a Google map and write it back into the form control held in the
 * static objControl. The map loads asynchronously. Once it is ready, the control's current text is
 * looked up through ShowMapTask. The same task handles searches (status 2) and marker clicks
 * (status 1), and each reply arrives in deliverResultToMap. There, 2 places a marker and zooms,
 * and 1 opens a dialog offering the coordinates or the address. Picking an option writes to the
 * control, clears the map and finishes the activity.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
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

@SuppressWarnings("deprecation")
public class EditableMapActivity extends ActivityCompt implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener,
		OnShowMapListener {
	/**
	 * Static hand-off of the form control to read from and write to; FormUtils.getControlType
	 * tells its kind, with 2 handled as FormTextBox and 12 as FormLocation.
	 */
	public static Object objControl;
	/**
	 * Null until onMapReady and again after cleanUp; checkReady guards menu actions and marker
	 * placement against that.
	 */
	GoogleMap mMap;
	/**
	 * Only one lookup runs at a time: each new search or tap cancels the previous task.
	 */
	private ShowMapTask mMapTask;
	private ToolbarProgressBar progressBar;
	/**
	 * Passed to setStatus to choose which subtitle colour the message gets.
	 */
	private static final boolean NO_ERROR = false;
	private static final boolean ERROR = true;
	private EditText edSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_map, true);
		progressBar = new ToolbarProgressBar(mToolbar, -1);
		// Shown while the map loads; deliverResultToMap or removeTextOfSearch hide it.
		progressBar.show();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		initializeMap();
	}

	private void initializeMap() {
		try {
			// Loading map
			SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map);
			// onMapReady is called later, so mMap stays null and every map action is refused until
			// then.
			mapFragment.getMapAsync(this);
		} catch (Exception e) {
			logHandler.getInstance().appendErrorLog("EMA.INT", e);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// While the map is not ready every item, Up included, is left unhandled by returning
		// false.
		if (!checkReady()) {
			return false;
		}
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_map_standard:
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			break;
		case R.id.action_map_satellite:
			mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			break;
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_editable_map, menu);
		final MenuItem searchItem = menu.findItem(R.id.action_search);

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

		if (searchItem != null) {
			final SearchView searchView = (SearchView) searchItem.getActionView();
			if (searchView != null) {
				searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			}

			SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextChange(String newText) {
					// Returning true consumes each keystroke, so nothing is searched until the
					// query is submitted.
					return true;
				}

				@Override
				public boolean onQueryTextSubmit(String query) {
					// Status 2 means a found place gets a marker and the camera zooms to it.
					showLocationOnMap(query, (byte) 2);
					// Two calls are needed: with text present the first only clears the query, the
					// second collapses the view.
					searchView.setIconified(true);
					searchView.setIconified(true);
					return true;
				}
			};
			if (searchView != null)
				searchView.setOnQueryTextListener(queryTextListener);
		}

		return true;
	}

	@Override
	public void onMapReady(GoogleMap map) {
		try {
			mMap = map;
			// Without location permission this throws SecurityException, and the catch below skips
			// the rest of the setup, click listeners included.
			mMap.setMyLocationEnabled(true);

			// default gestures on the map
			mMap.getUiSettings().setZoomControlsEnabled(false);
			mMap.getUiSettings().setMyLocationButtonEnabled(true);
			mMap.getUiSettings().setCompassEnabled(false);
			mMap.getUiSettings().setRotateGesturesEnabled(true);
			mMap.getUiSettings().setZoomGesturesEnabled(true);

			mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

				@Override
				public void onMapClick(LatLng point) {
					// Any pending lookup is cancelled first, so the tap's own marker is the one
					// shown.
					removeTextOfSearch();
					onAddMarker(point);
				}
			});

			mMap.setOnMarkerClickListener(this);
			// Set latitude longitude location from control
			setControlLocationToMap();
			moveButton();
			// Show location search screen
			showLocationSearchScreen();

		} catch (Exception e) {
			logHandler.getInstance().appendErrorLog("EMA.ONMAP", e);
		}
	}

	private void setControlLocationToMap() {
		try {
			String location = "";
			// Type 2 is read as a FormTextBox and 12 as a FormLocation; any other type leaves
			// location empty and an empty string is searched.
			switch (FormUtils.getControlType(objControl)) {
			case 2:

				// read location from textbox
				FormTextBox frmTextBox = (FormTextBox) objControl;
				location = frmTextBox.getTextString();
				break;
			case 12:

				// read location from location control
				FormLocation frmLocation = (FormLocation) objControl;
				location = frmLocation.getText().toString();
				break;
			default:
				break;
			}
			showLocationOnMap(location, (byte) 2);
		} catch (Exception e) {

		}
	}

	/**
	 * Callers pass 1 for a marker click and 2 for a search, the same values deliverResultToMap
	 * switches on to choose between the dialog and a marker.
	 */
	private void showLocationOnMap(String location, byte status) {
		// The status line and progress bar are set before the task starts, so the user sees the
		// search begin.
		setStatus("Searching location ..", NO_ERROR);
		progressBar.show();
		if (mMapTask != null) {
			mMapTask.cancel(true);
		}
		mMapTask = new ShowMapTask(this, 1, status);
		mMapTask.execute(location);
	}

	@Override
	public boolean onMarkerClick(final Marker marker) {
		try {
			// Show marker location on the map in degree format
			String location = "" + marker.getPosition().latitude + "," + marker.getPosition().longitude;
			showLocationOnMap(location, (byte) 1);
		} catch (Exception e) {
			logHandler.getInstance().appendErrorLog("EMA.MARK_CLK", e);
		}
		// Returning false keeps the map's default marker behaviour of centring on it and showing
		// its info window.
		return false;
	}

	/*
	 * Add marker at the clicked position on the map
	 */
	private Marker onAddMarker(LatLng latLng) {
		Marker marker = null;
		if (checkReady()) {
			setStatus(latLng.latitude + ", " + latLng.longitude, NO_ERROR);
			// Clearing first keeps at most one marker on the map.
			mMap.clear();
			marker = mMap.addMarker(new MarkerOptions().position(latLng));
		}
		return marker;
	}

	/**
	 * Besides returning false, a missing map writes an error to the toolbar subtitle.
	 */
	private boolean checkReady() {
		if (mMap == null) {
			setStatus("Map is not ready. Please try after some time.", ERROR);
			return false;
		}
		return true;
	}

	private boolean moveButton() {
		return true;
	}

	private void setStatus(String txtStatus, boolean isError) {
		ActionBar actionBar = getSupportActionBar();
		// The colour span covers the whole text, from 0 to its length.
		SpannableStringBuilder formmatedText = new SpannableStringBuilder(txtStatus);
		if (isError) {
			formmatedText.setSpan(new ForegroundColorSpan(0xffe74c3c), 0, formmatedText.length(), 0);
		}
		else {
			formmatedText.setSpan(new ForegroundColorSpan(0xffcbe3f3), 0, formmatedText.length(), 0);
		}
		actionBar.setSubtitle(formmatedText);
	}

	/*
	 * When a marker is clicked, get address and show popup to select latitude/longitude or address
	 */
	public void selectLocation(final LatLng latLng, final String address) {
		try {
			// The coordinates are echoed in the subtitle while the dialog is open.
			setStatus(latLng.latitude + ", " + latLng.longitude, NO_ERROR);
			LayoutInflater LayoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
			LinearLayout markerDetailLayout = (LinearLayout) LayoutInflater.inflate(R.layout.simple_map_list_item, null);
			AlertDialog.Builder mrkDialog = new AlertDialog.Builder(this);
			mrkDialog.setTitle(null);
			mrkDialog.setView(markerDetailLayout);
			final AlertDialog alert = mrkDialog.create();
			// The dialog is shown before its buttons get listeners; both buttons end in dismiss
			// and cleanUp.
			alert.show();

			// set latitude/longitude to the textbox/location control
			final RadioButton btnUseLocation = (RadioButton) markerDetailLayout.findViewById(R.id.chk_map_location);
			btnUseLocation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (FormUtils.getControlType(objControl)) {
					case 2:

						// set location to textbox
						FormTextBox frmTextBox = (FormTextBox) EditableMapActivity.objControl;
						frmTextBox.setText(latLng.latitude + ", " + latLng.longitude);
						break;
					case 12:

						// set location to location control
						FormLocation frmLocation = (FormLocation) EditableMapActivity.objControl;
						String txtLocation = "";
						// Location_Field picks what a location control receives: 0 latitude only,
						// 1 longitude only, 2 both as "lat, lng". Any other value writes an empty
						// string.
						switch (frmLocation.Info.Location_Field) {
						case 0:
							txtLocation = "" + latLng.latitude;
							break;
						case 1:
							txtLocation = "" + latLng.longitude;
							break;
						case 2:
							txtLocation = latLng.latitude + ", " + latLng.longitude;
							break;
						default:
							break;
						}
						frmLocation.setText(txtLocation);
						break;
					}

					alert.dismiss();
					// cleanUp also finishes the activity, so one choice ends the picker.
					cleanUp();
				}
			});

			// show latitude, longitude on seperate line
			TextView txtBoxLocation = (TextView) markerDetailLayout.findViewById(R.id.txt_map_location);
			// Latitude and longitude go on separate lines, each with a leading space.
			txtBoxLocation.setText(" " + latLng.latitude + ",\n " + latLng.longitude);

			// Set address to the textbox/location control
			final RadioButton btnUseAddress = (RadioButton) markerDetailLayout.findViewById(R.id.chk_map_address);
			btnUseAddress.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (FormUtils.getControlType(objControl)) {
					case 2:

						// set address to textbox
						FormTextBox frmTextBox = (FormTextBox) EditableMapActivity.objControl;
						frmTextBox.setText(address);
						break;
					case 12:

						// set address to location control
						FormLocation frmLocation = (FormLocation) EditableMapActivity.objControl;
						frmLocation.setText(address);
						break;
					}

					alert.dismiss();
					cleanUp();
				}
			});

			Typeface robotoFont = EvtavexDatabase.getTypeFace(FontName.ROBOTO_LITE);
			btnUseLocation.setTypeface(robotoFont);
			btnUseAddress.setTypeface(robotoFont);
			txtBoxLocation.setTypeface(robotoFont);

			TextView txtBoxLocation1 = (TextView) markerDetailLayout.findViewById(R.id.txt_map_address);
			txtBoxLocation1.setTypeface(robotoFont);
			txtBoxLocation1.setText(address);

			// hide UI when address does not exists
			if (address.isEmpty()) {
				btnUseAddress.setVisibility(View.GONE);
				txtBoxLocation1.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			logHandler.getInstance().appendErrorLog("EMA.MKR_SEL_LST", e);
		}
	}

	/*
	 * Deliver result of location from marker click/search to the map
	 */
	@Override
	public void deliverResultToMap(byte result, final LatLng latLng, String addressOrError) {
		try {
			progressBar.hide();
			// -1 and -2 only set a red status; any other code besides 1 and 2 does nothing beyond
			// hiding the progress bar.
			switch (result) {
			case -1:
				setStatus("No location found", ERROR);
				break;
			case -2:
				setStatus("Service not available", ERROR);
				break;
			case 1:
				selectLocation(latLng, addressOrError);
				break;
			case 2:
				onAddMarker(latLng);
				// newLatLngZoom moves the camera to the point at zoom level 8.
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 8.0f));
				break;
			}
		} catch (Exception e) {
			logHandler.getInstance().appendErrorLog("EMA.SMSTATUS", e);
		}
	}

	/*
	 * Remove text from search box and cancel the task
	 */
	private void removeTextOfSearch() {
		// The progress bar is hidden only when a task was there to cancel.
		if (mMapTask != null) {
			mMapTask.cancel(true);
			progressBar.hide();
		}
		setDimToSearchBar();
	}

	@SuppressLint("NewApi")
	private void setDimToSearchBar() {
		// Clears the search text and, on Honeycomb or later where View.animate exists, fades it to
		// 0.6 alpha over 800 ms.
		if (edSearch != null) {
			edSearch.setText("");
			if (CSSUtilities.isHoneycombOrAboveDevice()) {
				edSearch.animate().alpha(0.6f).setDuration(800).setListener(null);
			}
		}
	}

	@SuppressLint("NewApi")
	private void setFullToSearchBar() {
		if (edSearch != null && CSSUtilities.isHoneycombOrAboveDevice()) {
			edSearch.animate().alpha(1f).setDuration(800).setListener(null);
		}
	}

	private void showLocationSearchScreen() {
	}

	/*
	 * Destroy allocated resources to the map
	 */
	private void cleanUp() {
		// Nulling mMap makes checkReady refuse menu actions and marker placement that arrive
		// before the activity is gone.
		try {
			mMap.clear();
			mMap = null;
			if (mMapTask != null)
				mMapTask.cancel(true);
			finish();
		} catch (Exception e) {
		}
	}
}
