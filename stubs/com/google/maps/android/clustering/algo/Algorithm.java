// Stand-in for android-maps-utils (com.google.maps.android.clustering.algo.Algorithm): groups items at a zoom.
package com.google.maps.android.clustering.algo;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Set;

public interface Algorithm<T extends ClusterItem> {
	void addItem(T item);
	void clearItems();
	Set<? extends Cluster<T>> getClusters(double zoom);
}
