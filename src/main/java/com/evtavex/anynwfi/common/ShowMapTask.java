/*
 * Looks up one text input with Android's Geocoder in the background and reports the result to an
 * OnShowMapListener on the UI thread. If the text parses as coordinates it is reverse-geocoded;
 * otherwise it is treated as a place name. One match is delivered at once, several open a chooser
 * dialog, and none delivers the parsed coordinates or an error status. The status byte goes out
 * with every delivery, and the background step may replace it with SERVICE_NOT_AVAILABLE.
 */
package com.evtavex.anynwfi.common;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.DB.android.anywhere.EvtavexDatabase.DialogFactory;
import com.DB.android.anywhere.EvtavexDatabase.logHandler;
import com.DB.android.anywhere.EvtavexLibrary.MapHandler;
import com.evtavex.anynwfi.listener.OnShowMapListener;
import com.google.android.gms.maps.model.LatLng;
import com.support.widget.ActivityCompt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShowMapTask extends AsyncTask<String, Void, List<Address>> {

	public final static byte USING_MARKER = 1;
	public final static byte USING_SEARCH = 2;

	private int maxLimit;
	private Context ctx;
	private LatLng latLng;
	private byte status;
	private OnShowMapListener onShowMapListener;
	public final static byte NO_ADDRESS_FOUND = -1;
	public final static byte SERVICE_NOT_AVAILABLE = -2;

	/**
	 * The object must be both a Context and an OnShowMapListener, or a cast here throws.
	 */
	public ShowMapTask(Object obj, int maxLimit, byte status) {
		ctx = (Context)obj;
		onShowMapListener = (OnShowMapListener)obj;
		this.maxLimit = maxLimit;
		this.status = status;
	}

	/**
	 * No listener is set here, so setOnShowMapListener must be called before the task finishes, or
	 * the delivery fails inside onPostExecute's catch.
	 */
	public ShowMapTask(byte status, Context context, int maxLimit) {
		ctx = context;
		this.maxLimit = maxLimit;
		this.status = status;
	}
	
	/**
	 * @param onShowMapListener the onShowMapListener to set
	 */
	public void setOnShowMapListener(OnShowMapListener onShowMapListener) {
		this.onShowMapListener = onShowMapListener;
	}
	
	/**
	 * @param status the status to set
	 */
	public void changeStatus(byte status) {
		this.status = status;
	}

	@Override
	protected List<Address> doInBackground(String... locationName) {
		try {
			Geocoder geocoder = new Geocoder(ctx);
			// Only the first argument is used. latLng is kept so onPostExecute can prefer the
			// parsed coordinates.
			if (MapHandler.isLatLng(locationName[0])) {
				latLng = MapHandler.getLatLngFromTxt(locationName[0]);
				return geocoder.getFromLocation(latLng.latitude, latLng.longitude, maxLimit);
			} else {
				return geocoder.getFromLocationName(locationName[0], maxLimit);
			}
		} catch (IOException e) {
			logHandler.getInstance().appendErrorLog("SMT.DO_BACK", e);
			// Only an IOException marks the service unavailable. Other exceptions keep the status,
			// and both paths return null.
			status = SERVICE_NOT_AVAILABLE;
		} catch (Exception e) {
			logHandler.getInstance().appendErrorLog("SMT.DO_BACK_1", e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(final List<Address> addresses) {
		try {
			if (addresses != null && addresses.size() != 0) {
				if (addresses.size() == 1) {
					double latitude = addresses.get(0).getLatitude();
					double longitude = addresses.get(0).getLongitude();
					// In coordinate mode the parsed input point wins over the geocoder's point.
					latLng = latLng != null ? latLng : new LatLng(latitude, longitude); 
					onShowMapListener.deliverResultToMap(status, latLng, getAddress(addresses.get(0)));
				} else {
					// Several matches: let the user pick one
					ArrayList<String> addressList = new ArrayList<String>();
					for (Address address : addresses) {
						addressList.add(getAddress(address));
					}
					final DialogFactory newFragment = DialogFactory.newInstance(2);
					newFragment.setList(addressList.toArray(new String[] {}));
					// The context is cast to ActivityCompt to reach its fragment manager.
					newFragment.show(((ActivityCompt) ctx).getSupportFragmentManager(), "DLG_2");
					newFragment.setOnClickListener(new DialogFactory.OnClickListener() {
						@Override
						public void onPoisitiveClick(int index) {
							double latitude = addresses.get(index).getLatitude();
							double longitude = addresses.get(index).getLongitude();
							// The chosen entry uses its own address coordinates, even when the
							// input was coordinates.
							onShowMapListener.deliverResultToMap(status, new LatLng(latitude, longitude), getAddress(addresses.get(index)));
						}
						@Override
						public void onNegativeClick(int index) {

						}
					});
				}
			} else {
				// No address but parsed coordinates: the point is still delivered, with empty
				// address text.
				if (latLng != null) {
					onShowMapListener.deliverResultToMap(status, latLng, "");
				} else {
					// Keeps SERVICE_NOT_AVAILABLE. Otherwise it reports NO_ADDRESS_FOUND with a
					// null point.
					status = status == SERVICE_NOT_AVAILABLE ? status : NO_ADDRESS_FOUND;
					onShowMapListener.deliverResultToMap(status, latLng, "");
				}
			}
		} catch (Exception e) {
			logHandler.getInstance().appendErrorLog("SMT.POST", e);
		}
	}

	private String getAddress(Address address) {
		String strAddress = "";
		try {
			StringBuilder builder = new StringBuilder("");
			// Joins the lines with newlines, then appends the country. For example, lines "A" and
			// "B" with country "C" give "A\nB, C".
			for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
				builder.append(address.getAddressLine(i));
				if (i < address.getMaxAddressLineIndex()) {
					builder.append("\n");
				}
			}
			// A null country name is omitted. Any exception yields "".
			if (address.getCountryName() != null) {
				builder.append(", " + address.getCountryName());
			}
			strAddress = builder.toString();
		} catch (Exception e) {}
		return strAddress;
	}

}
