// Stand-in for android-maps-utils (com.google.maps.android.clustering.ClusterManager): keeps the items, asks its
// algorithm for groups at the map's zoom, has its renderer turn them into markers, re-groups when the zoom
// changes and passes info-window clicks on to the marker manager.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.algo.Algorithm;
import com.google.maps.android.clustering.view.ClusterRenderer;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener, GoogleMap.OnInfoWindowClickListener {

	public interface OnClusterInfoWindowClickListener<T extends ClusterItem> {
		void onClusterInfoWindowClick(Cluster<T> cluster);
	}

	public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
		void onClusterItemInfoWindowClick(T item);
	}

	private final GoogleMap map;
	private final MarkerManager markerManager;
	private final MarkerManager.Collection markers;
	private final MarkerManager.Collection clusterMarkers;
	private Algorithm<T> algorithm;
	private ClusterRenderer<T> renderer;
	private float clusteredZoom = -1;

	/**
	 * The library starts with a default renderer and algorithm, but this stub leaves both null, so
	 * setRenderer and setAlgorithm must come before any other call.
	 */
	public ClusterManager(Context context, GoogleMap map) {
		this.map = map;
		markerManager = new MarkerManager(map);
		markers = markerManager.newCollection();
		clusterMarkers = markerManager.newCollection();
	}

	public MarkerManager getMarkerManager() {
		return markerManager;
	}

	public MarkerManager.Collection getMarkerCollection() {
		return markers;
	}

	public MarkerManager.Collection getClusterMarkerCollection() {
		return clusterMarkers;
	}

	public void setRenderer(ClusterRenderer<T> renderer) {
		this.renderer = renderer;
	}

	public void setAlgorithm(Algorithm<T> algorithm) {
		this.algorithm = algorithm;
	}

	public void setOnClusterInfoWindowClickListener(OnClusterInfoWindowClickListener<T> listener) {
		renderer.setOnClusterInfoWindowClickListener(listener);
	}

	public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
		renderer.setOnClusterItemInfoWindowClickListener(listener);
	}

	public void addItem(T item) {
		algorithm.addItem(item);
	}

	public void clearItems() {
		algorithm.clearItems();
	}

	/**
	 * Clusters at once on the calling thread, while the library does this work in the background.
	 */
	public void cluster() {
		clusteredZoom = map.getCameraPosition().zoom;
		renderer.onClustersChanged(algorithm.getClusters(clusteredZoom));
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		if (position.zoom != clusteredZoom)
			cluster();
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		markerManager.onInfoWindowClick(marker);
	}
}
