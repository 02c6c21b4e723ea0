// Stand-in for android-maps-utils (com.google.maps.android.MarkerManager): keeps markers in collections and hands
// the map's info-window calls and clicks to the collection that owns the marker.
package com.google.maps.android;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only info-window calls go to the owning collection here; the library's manager also passes
 * marker clicks and drags to it, which this stub does not.
 */
public class MarkerManager implements GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener {
	private final GoogleMap map;
	private final Map<Marker, Collection> owners = new HashMap<Marker, Collection>();

	public MarkerManager(GoogleMap map) {
		this.map = map;
	}

	public Collection newCollection() {
		return new Collection();
	}

	@Override
	public View getInfoWindow(Marker marker) {
		Collection collection = owners.get(marker);
		return collection == null || collection.infoWindowAdapter == null ? null : collection.infoWindowAdapter.getInfoWindow(marker);
	}

	@Override
	public View getInfoContents(Marker marker) {
		Collection collection = owners.get(marker);
		return collection == null || collection.infoWindowAdapter == null ? null : collection.infoWindowAdapter.getInfoContents(marker);
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		Collection collection = owners.get(marker);
		if (collection != null && collection.infoWindowClickListener != null)
			collection.infoWindowClickListener.onInfoWindowClick(marker);
	}

	public class Collection {
		private final List<Marker> markers = new ArrayList<Marker>();
		private GoogleMap.InfoWindowAdapter infoWindowAdapter;
		private GoogleMap.OnInfoWindowClickListener infoWindowClickListener;

		public Marker addMarker(MarkerOptions options) {
			Marker marker = map.addMarker(options);
			markers.add(marker);
			owners.put(marker, this);
			return marker;
		}

		public void clear() {
			for (Marker marker : markers) {
				owners.remove(marker);
				marker.remove();
			}
			markers.clear();
		}

		public List<Marker> getMarkers() {
			return Collections.unmodifiableList(markers);
		}

		public void setOnInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {
			infoWindowAdapter = adapter;
		}

		public void setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener listener) {
			infoWindowClickListener = listener;
		}
	}
}
