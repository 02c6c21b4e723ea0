// Stand-in for Google Play services maps (com.google.android.gms.maps.GoogleMap): keeps the markers, the camera
// and the listeners, shows a marker's info window in the MapFragment's placeholder view, and offers the few
// members that play a user's gestures (tap, marker drag, my-location button), since no map is drawn here.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;
	public static final int MAP_TYPE_HYBRID = 4;

	/** A tap this close to a marker (in dp on the screen) hits it. */
	private static final double TOUCH_RADIUS = 24;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);
		View getInfoContents(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);
		void onMarkerDrag(Marker marker);
		void onMarkerDragEnd(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private FrameLayout view;
	private Marker infoWindowMarker;

	private OnCameraChangeListener cameraChangeListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerDragListener markerDragListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private OnMyLocationButtonClickListener myLocationButtonClickListener;

	GoogleMap() {
	}

	private final Marker.Owner owner = new Marker.Owner() {
		@Override
		public void showInfoWindow(Marker marker) {
			showInfoWindowOf(marker);
		}

		@Override
		public void remove(Marker marker) {
			markers.remove(marker);
			if (marker == infoWindowMarker)
				hideInfoWindow();
		}
	};

	/** The MapFragment hands over its placeholder view. */
	void setView(FrameLayout view) {
		this.view = view;
		showMapType();
	}

	public void setMapType(int type) {
		mapType = type;
		showMapType();
	}

	public int getMapType() {
		return mapType;
	}

	public void setMyLocationEnabled(boolean enabled) {
		// No permission check here; Play services throws SecurityException without location
		// permission.
		myLocationEnabled = enabled;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void animateCamera(CameraUpdate update) {
		// Unlike Play services, which animates over time, the camera jumps at once and the
		// listener runs before returning.
		camera = update.position;
		if (cameraChangeListener != null)
			cameraChangeListener.onCameraChange(camera);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(owner, options);
		markers.add(marker);
		return marker;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
		myLocationButtonClickListener = listener;
	}

	/** The map counts as loaded at once; the callback runs on the main thread. */
	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		// A null callback fails later on the main thread; Play services takes null as unsetting
		// it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapLoaded();
			}
		});
	}

	/**
	 * Plays a user's tap on the map at a position: a marker within reach gets the click (and, unless its
	 * listener takes it, is centred with its info window shown); otherwise the map gets it and the window closes.
	 */
	public void performClick(LatLng latLng) {
		Marker marker = markerAt(latLng);
		if (marker == null) {
			hideInfoWindow();
			if (mapClickListener != null)
				mapClickListener.onMapClick(latLng);
		} else if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
			animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom));
			marker.showInfoWindow();
		}
	}

	/** Plays a user's long press on the marker at a position and its drag to another; only draggable markers move. */
	public void performMarkerDrag(LatLng from, LatLng to) {
		Marker marker = markerAt(from);
		if (marker == null || !marker.isDraggable())
			return;
		if (markerDragListener != null)
			markerDragListener.onMarkerDragStart(marker);
		marker.setPosition(to);
		if (markerDragListener != null) {
			markerDragListener.onMarkerDrag(marker);
			markerDragListener.onMarkerDragEnd(marker);
		}
	}

	/** Plays a tap on the my-location button, which is there only while my location is enabled. */
	public void performMyLocationButtonClick() {
		if (myLocationEnabled && myLocationButtonClickListener != null)
			myLocationButtonClickListener.onMyLocationButtonClick();
	}

	private Marker markerAt(LatLng latLng) {
		Marker nearest = null;
		double nearestDistance = TOUCH_RADIUS;
		for (Marker marker : markers) {
			double dx = screenX(marker.getPosition()) - screenX(latLng);
			double dy = screenY(marker.getPosition()) - screenY(latLng);
			double distance = Math.sqrt(dx * dx + dy * dy);
			if (distance <= nearestDistance) {
				nearest = marker;
				nearestDistance = distance;
			}
		}
		return nearest;
	}

	private double worldSize() {
		return 256 * Math.pow(2, camera.zoom);
	}

	private double screenX(LatLng latLng) {
		return (latLng.longitude / 360 + 0.5) * worldSize();
	}

	private double screenY(LatLng latLng) {
		double sin = Math.sin(Math.toRadians(latLng.latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
	}

	/** Shows the adapter's window, or its contents in a plain frame; a tap on it is an info window click. */
	private void showInfoWindowOf(final Marker marker) {
		// Without an adapter nothing shows, unlike Play services, which draws the marker's title
		// and snippet.
		if (view == null || infoWindowAdapter == null)
			return;
		View window = infoWindowAdapter.getInfoWindow(marker);
		if (window == null) {
			View contents = infoWindowAdapter.getInfoContents(marker);
			if (contents == null)
				return;
			window = frame(contents);
		}
		hideInfoWindow();
		detach(window);
		window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null)
					infoWindowClickListener.onInfoWindowClick(marker);
			}
		});
		view.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		infoWindowMarker = marker;
	}

	private View frame(View contents) {
		detach(contents);
		FrameLayout frame = new FrameLayout(view.getContext());
		frame.setBackgroundColor(Color.WHITE);
		int padding = (int) (8 * view.getResources().getDisplayMetrics().density);
		frame.setPadding(padding, padding, padding, padding);
		frame.addView(contents);
		return frame;
	}

	private static void detach(View child) {
		if (child.getParent() != null)
			((ViewGroup) child.getParent()).removeView(child);
	}

	private void hideInfoWindow() {
		if (view != null)
			view.removeAllViews();
		infoWindowMarker = null;
	}

	/** The placeholder's colour tells the map type apart. */
	private void showMapType() {
		if (view == null)
			return;
		switch (mapType) {
		case MAP_TYPE_SATELLITE:
			view.setBackgroundColor(Color.rgb(46, 70, 46));
			break;
		case MAP_TYPE_TERRAIN:
			view.setBackgroundColor(Color.rgb(214, 200, 160));
			break;
		case MAP_TYPE_HYBRID:
			view.setBackgroundColor(Color.rgb(84, 104, 70));
			break;
		default:
			view.setBackgroundColor(Color.rgb(232, 228, 216));
		}
	}
}
