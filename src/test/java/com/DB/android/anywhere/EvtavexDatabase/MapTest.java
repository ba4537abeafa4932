package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.evtavex.anynwfi.formcontrol.FormLocation;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.DB.android.anywhere.EvtavexDatabase.ImageTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {

	/** A long press on the control, then the named item of its context menu. */
	static void contextMenu(View control, String item) {
		control.performLongClick();
		idle();
		Dialog menu = ShadowDialog.getLatestDialog();
		ListView list = (ListView) byClass(menu.getWindow().getDecorView(), ListView.class, 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (item.equals(list.getAdapter().getItem(i).toString()))
				list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
		idle();
	}

	@Test
	public void locationShowsAsAMarkerOnTheReadOnlyMap() throws Exception {
		Activity form = open("FORMS", "Place card");
		contextMenu(byClass(form.getWindow().getDecorView(), FormLocation.class, 0), "Show on map");
		final Activity map = started(form);
		await(() -> "48.85, 2.35".equals(String.valueOf(((android.support.v7.app.AppCompatActivity) map).getSupportActionBar().getSubtitle())));
		AppStart.show(map, new File("target/map_readonly.png"));
		View view = mapView(map);
		assertEquals(0xffd32f2f, drawn(view).getPixel(view.getWidth() / 2, view.getHeight() / 2)); // the marker, centred
	}

	static View mapView(Activity map) {
		return ((android.support.v4.app.FragmentActivity) map).getSupportFragmentManager().findFragmentById(R.id.map).getView();
	}

	static android.graphics.Bitmap drawn(View view) {
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(b));
		return b;
	}

	static void tapAt(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y, 0);
		touch(view, MotionEvent.ACTION_UP, x, y, 50);
	}

	@Test
	public void pointTappedOnTheEditableMapIsWrittenIntoTheControl() throws Exception {
		Activity form = open("FORMS", "Place card");
		edit(form);
		FormLocation spot = (FormLocation) byClass(form.getWindow().getDecorView(), FormLocation.class, 0);
		contextMenu(spot, "Get location from map");
		final Activity map = started(form);
		await(() -> "48.85, 2.35".equals(String.valueOf(((android.support.v7.app.AppCompatActivity) map).getSupportActionBar().getSubtitle())));
		View view = mapView(map);
		float x = view.getWidth() / 2f + 100, y = view.getHeight() / 2f;
		tapAt(view, x, y); // a new marker east of the old one
		AppStart.show(map, new File("target/map_editable.png"));
		tapAt(view, x, y); // the marker: its place, to pick
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		AppStart.show(map, new File("target/map_pick.png"));
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		String shown = ((android.widget.TextView) dialog.findViewById(R.id.txt_map_location)).getText().toString();
		dialog.findViewById(R.id.chk_map_location).performClick();
		idle();
		assertTrue(map.isFinishing());
		String[] point = shown.trim().split(",\\s*");
		assertEquals(point[0] + ", " + point[1], spot.getText().toString()); // Location_Field 2: "lat, lng"
		assertEquals(48.85, Double.parseDouble(point[0]), 0.01);
		assertTrue(Double.parseDouble(point[1]) > 2.4);
		save(form);
		android.database.Cursor c = com.DB.android.anywhere.EvtavexLibrary.DatabaseHandler.getInstance()
				.rawQuery("select Spot from Places where wdbvpRecID = 1", 0);
		c.moveToFirst();
		assertEquals(point[0] + ", " + point[1], c.getString(0)); // and saved with the record
		c.close();
	}

	/** An address needs a geocoding server; there is none here (Geocoder under Robolectric), so the map says so. */
	@Test
	public void addressWithoutAGeocoderShowsTheServiceError() throws Exception {
		Activity form = open("FORMS", "Place card");
		contextMenu(byClass(form.getWindow().getDecorView(), com.evtavex.anynwfi.formcontrol.FormTextBox.class, 0), "Show on map");
		final Activity map = started(form);
		// Geocoder.getFromLocationName times out (IOException): ShowMapTask's service error
		await(() -> "Service not available".equals(String.valueOf(((android.support.v7.app.AppCompatActivity) map).getSupportActionBar().getSubtitle())));
		AppStart.show(map, new File("target/map_address.png"));
		CharSequence status = ((android.support.v7.app.AppCompatActivity) map).getSupportActionBar().getSubtitle();
		assertEquals(0xffe74c3c, ((android.text.Spanned) status).getSpans(0, status.length(), android.text.style.ForegroundColorSpan.class)[0]
				.getForegroundColor()); // in the error colour
		View view = mapView(map);
		assertEquals(0xffe8e4d8, drawn(view).getPixel(view.getWidth() / 2, view.getHeight() / 2)); // no marker
	}

	/** What counts as a typed coordinate (a marker without geocoding) and how it is read. */
	@Test
	public void coordinatesInAFieldAreRecognisedAndRead() {
		for (String text : new String[] { "48.85,2.35", "48.85, 2.35", "-33,+151", "1,+2" })
			assertTrue(text, com.DB.android.anywhere.EvtavexLibrary.MapHandler.isLatLng(text));
		for (String text : new String[] { "Paris", "48.85,  2.35", ".5,1", " 48.85,2.35", "48.85;2.35" })
			assertFalse(text, com.DB.android.anywhere.EvtavexLibrary.MapHandler.isLatLng(text));
		com.google.android.gms.maps.model.LatLng point = com.DB.android.anywhere.EvtavexLibrary.MapHandler.getLatLngFromTxt("-33.87, 151.21");
		assertEquals(-33.87, point.latitude, 1e-9);
		assertEquals(151.21, point.longitude, 1e-9);
		assertEquals(0, com.DB.android.anywhere.EvtavexLibrary.MapHandler.getLatLngFromTxt("Paris").latitude, 0);
	}
}
