// Stand-in for Google Maps (com.google.android.gms.maps), which is not served for this support
// library: only the members this app calls. The map has no tiles: a plain view in the map type's
// colour shows each marker as a dot with its title, placed by its latitude/longitude in the
// current camera (Mercator projection, as web maps use). A tap on a marker goes to the marker
// click listener, any other tap to the map click listener as a LatLng. Dragging moves the map,
// pinching zooms it.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	/** Zoom 0 shows the whole world in 256dp; each level doubles it. */
	private static final float WORLD_DP = 256f;
	private static final double MAX_LATITUDE = 85.0511;

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final MapView view;
	private final float density;
	private double centerX = 0.5, centerY = 0.5; // camera centre as a fraction of the world
	private float zoom = 2;
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;

	GoogleMap(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		view = new MapView(context);
	}

	View getView() {
		return view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	/** Moves the camera at once (no animation). */
	public void animateCamera(CameraUpdate update) {
		zoom = update.zoom;
		moveTo(update.target);
	}

	public void setMapType(int type) {
		mapType = type;
		view.invalidate();
	}

	/** Kept only: the stand-in has no location source to show. */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void clear() {
		markers.clear();
		view.invalidate();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	private void moveTo(LatLng target) {
		centerX = fractionX(target.longitude);
		centerY = fractionY(target.latitude);
		view.invalidate();
	}

	private double worldSize() {
		return WORLD_DP * density * Math.pow(2, zoom);
	}

	private static double fractionX(double longitude) {
		return (longitude + 180) / 360;
	}

	private static double fractionY(double latitude) {
		double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
		double sin = Math.sin(Math.toRadians(lat));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	private float screenX(LatLng point) {
		return (float) ((fractionX(point.longitude) - centerX) * worldSize() + view.getWidth() / 2f);
	}

	private float screenY(LatLng point) {
		return (float) ((fractionY(point.latitude) - centerY) * worldSize() + view.getHeight() / 2f);
	}

	private LatLng fromScreen(float x, float y) {
		double fx = centerX + (x - view.getWidth() / 2f) / worldSize();
		double fy = centerY + (y - view.getHeight() / 2f) / worldSize();
		double longitude = fx * 360 - 180;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * fy))));
		return new LatLng(latitude, longitude);
	}

	/** The top-most marker whose dot is within 24dp of the point, or null. */
	private Marker markerAt(float x, float y) {
		float radius = 24 * density;
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			if (Math.abs(screenX(marker.getPosition()) - x) <= radius && Math.abs(screenY(marker.getPosition()) - y) <= radius)
				return marker;
		}
		return null;
	}

	private void onTap(float x, float y) {
		Marker marker = markerAt(x, y);
		if (marker != null) {
			// As on a real map, a click not consumed by the listener centres the marker.
			if (markerClickListener == null || !markerClickListener.onMarkerClick(marker))
				moveTo(marker.getPosition());
		} else if (mapClickListener != null) {
			mapClickListener.onMapClick(fromScreen(x, y));
		}
	}

	private class MapView extends View {

		private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final GestureDetector gestures;
		private final ScaleGestureDetector scaleGestures;

		MapView(Context context) {
			super(context);
			dotPaint.setColor(0xffd32f2f);
			edgePaint.setColor(0xffffffff);
			edgePaint.setStyle(Paint.Style.STROKE);
			edgePaint.setStrokeWidth(2 * density);
			textPaint.setTextSize(14 * density);
			textPaint.setTextAlign(Paint.Align.CENTER);
			gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDown(MotionEvent e) {
					return true;
				}

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					onTap(e.getX(), e.getY());
					return true;
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
					centerX += dx / worldSize();
					centerY = Math.max(0, Math.min(1, centerY + dy / worldSize()));
					invalidate();
					return true;
				}
			});
			scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					zoom = Math.max(0, Math.min(21, zoom + (float) (Math.log(detector.getScaleFactor()) / Math.log(2))));
					invalidate();
					return true;
				}
			});
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (uiSettings.zoomGesturesEnabled)
				scaleGestures.onTouchEvent(event);
			if (!scaleGestures.isInProgress())
				gestures.onTouchEvent(event);
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			boolean satellite = mapType == MAP_TYPE_SATELLITE;
			canvas.drawColor(satellite ? 0xff2e4a32 : 0xffe8e4d8);
			textPaint.setColor(satellite ? 0xffffffff : 0xff212121);
			float r = 8 * density;
			for (Marker marker : markers) {
				float x = screenX(marker.getPosition());
				float y = screenY(marker.getPosition());
				canvas.drawCircle(x, y, r, dotPaint);
				canvas.drawCircle(x, y, r, edgePaint);
				if (marker.getTitle() != null)
					canvas.drawText(marker.getTitle(), x, y - r - 4 * density, textPaint);
			}
		}
	}
}
