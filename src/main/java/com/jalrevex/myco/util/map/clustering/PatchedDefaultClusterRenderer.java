package com.jalrevex.myco.util.map.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.ClusterRenderer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Draws each group as one marker in the cluster manager's cluster collection or, where
 * shouldRenderAsCluster says no, each of its items as a marker in the item collection, and tells
 * the item or group behind a marker. Info window clicks on either collection go to the manager's
 * listeners.
 */
public class PatchedDefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {

    private final ClusterManager<T> clusterManager;
    /**
     * Both maps are cleared and refilled together with the marker collections. A marker is only
     * ever in one of them.
     */
    private final Map<Marker, T> markerItems = new HashMap<Marker, T>();
    private final Map<Marker, Cluster<T>> markerClusters = new HashMap<Marker, Cluster<T>>();
    private ClusterManager.OnClusterInfoWindowClickListener<T> clusterInfoWindowClickListener;
    private ClusterManager.OnClusterItemInfoWindowClickListener<T> itemInfoWindowClickListener;

    /**
     * Kept the same as the algorithm's; markers are drawn without animation, so nothing else
     * reads it here.
     */
    private int maxDistanceAtZoom;

    public PatchedDefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.clusterManager = clusterManager;

        // Info windows of single-item markers go to the item listener. getClusterItem is null for
        // a marker not drawn in the latest change.
        clusterManager.getMarkerCollection().setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // The listener is looked up at click time, so it may be set after construction.
                if (itemInfoWindowClickListener != null)
                    itemInfoWindowClickListener.onClusterItemInfoWindowClick(getClusterItem(marker));
            }
        });
        clusterManager.getClusterMarkerCollection().setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (clusterInfoWindowClickListener != null)
                    clusterInfoWindowClickListener.onClusterInfoWindowClick(getCluster(marker));
            }
        });
    }

    public void setMaxDistanceAtZoom(int maxDistanceAtZoom) {
        this.maxDistanceAtZoom = maxDistanceAtZoom;
    }

    @Override
    public void setOnClusterInfoWindowClickListener(ClusterManager.OnClusterInfoWindowClickListener<T> listener) {
        clusterInfoWindowClickListener = listener;
    }

    @Override
    public void setOnClusterItemInfoWindowClickListener(ClusterManager.OnClusterItemInfoWindowClickListener<T> listener) {
        itemInfoWindowClickListener = listener;
    }

    /**
     * Replaces all markers with those of the new groups.
     */
    @Override
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        // Every change removes all markers and draws them again, with no diffing and no animation.
        clusterManager.getMarkerCollection().clear();
        clusterManager.getClusterMarkerCollection().clear();
        markerItems.clear();
        markerClusters.clear();

        for (Cluster<T> cluster : clusters) {
            // A group of one is drawn as its single item.
            if (shouldRenderAsCluster(cluster)) {
                // A group's marker keeps the default options; onBeforeClusterItemRendered is
                // called only for items.
                MarkerOptions markerOptions = new MarkerOptions().position(cluster.getPosition());
                markerClusters.put(clusterManager.getClusterMarkerCollection().addMarker(markerOptions), cluster);
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition());
                    // Called before addMarker, so changes to markerOptions reach the marker.
                    onBeforeClusterItemRendered(item, markerOptions);
                    markerItems.put(clusterManager.getMarkerCollection().addMarker(markerOptions), item);
                }
            }
        }
    }

    /**
     * Called before an item's marker is added; subclasses can change its options.
     */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() > 1;
    }

    /**
     * The item drawn as this marker, or null for a group's marker.
     */
    public T getClusterItem(Marker marker) {
        return markerItems.get(marker);
    }

    /**
     * The group drawn as this marker, or null for an item's marker.
     */
    public Cluster<T> getCluster(Marker marker) {
        return markerClusters.get(marker);
    }
}
