// Stand-in for android-maps-utils (com.google.maps.android.clustering.view.ClusterRenderer): turns groups into markers.
package com.google.maps.android.clustering.view;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Set;

/**
 * Lacks the library renderer's onAdd, onRemove and click-listener setters.
 */
public interface ClusterRenderer<T extends ClusterItem> {
	void onClustersChanged(Set<? extends Cluster<T>> clusters);
	void setOnClusterInfoWindowClickListener(ClusterManager.OnClusterInfoWindowClickListener<T> listener);
	void setOnClusterItemInfoWindowClickListener(ClusterManager.OnClusterItemInfoWindowClickListener<T> listener);
}
