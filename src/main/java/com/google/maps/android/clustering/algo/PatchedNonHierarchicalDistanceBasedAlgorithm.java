package com.google.maps.android.clustering.algo;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Groups items that lie within maxDistanceAtZoom (dp on the screen) of each other at a zoom. Items are
 * taken in the order they were added: each item not yet grouped starts a group at its own position,
 * and every later item not yet grouped that lies within reach of it joins that group.
 */
public class PatchedNonHierarchicalDistanceBasedAlgorithm<T extends ClusterItem> implements Algorithm<T> {

    /**
     * Reach in dp on the screen: an item joins a group when it lies at most this far from the
     * group's first item.
     */
    private int maxDistanceAtZoom = 100;
    private final List<T> items = new ArrayList<T>();

    public void setMaxDistanceAtZoom(int maxDistanceAtZoom) {
        this.maxDistanceAtZoom = maxDistanceAtZoom;
    }

    @Override
    public void addItem(T item) {
        items.add(item);
    }

    @Override
    public void clearItems() {
        items.clear();
    }

    @Override
    public Set<? extends Cluster<T>> getClusters(double zoom) {
        // The world is 256 dp wide at zoom 0 and doubles with each zoom level.
        double worldSize = 256 * Math.pow(2, zoom);
        // Keeps the clusters in the order their first items were added. StaticCluster does not
        // override equals, so no two clusters collapse into one.
        Set<StaticCluster<T>> clusters = new LinkedHashSet<StaticCluster<T>>();
        // grouped[k] marks item k as already in a cluster, so each item lands in exactly one
        // cluster.
        boolean[] grouped = new boolean[items.size()];

        for (int i = 0; i < items.size(); i++) {
            if (grouped[i])
                continue;
            T seed = items.get(i);
            StaticCluster<T> cluster = new StaticCluster<T>(seed.getPosition());
            cluster.items.add(seed);
            grouped[i] = true;

            // Every earlier item is already grouped, so only later ones are checked.
            for (int j = i + 1; j < items.size(); j++) {
                // Reach is measured from the first item, not from the group's middle, so two
                // members can lie up to twice maxDistanceAtZoom apart.
                if (!grouped[j] && distance(seed.getPosition(), items.get(j).getPosition(), worldSize) <= maxDistanceAtZoom) {
                    cluster.items.add(items.get(j));
                    grouped[j] = true;
                }
            }
            clusters.add(cluster);
        }
        return clusters;
    }

    /**
     * Distance on the screen between two positions in the Mercator projection.
     */
    private static double distance(LatLng a, LatLng b, double worldSize) {
        // At zoom 0 the world is 256 dp wide, so 90 degrees of longitude give 64 dp.
        double dx = (a.longitude - b.longitude) / 360 * worldSize;
        double dy = (mercatorY(a.latitude) - mercatorY(b.latitude)) * worldSize;
        return Math.sqrt(dx * dx + dy * dy);
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        // Mercator y as a fraction of the world width; 0 at the equator.
        return Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final LatLng position;
        private final List<T> items = new ArrayList<T>();

        StaticCluster(LatLng position) {
            this.position = position;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
