/*
 * Shows locations on a Google map as clustered markers and lets the user drag a single marker to
 * move its location. Both constructors call initialize, which builds the cluster manager with its
 * renderer and algorithm, wires the info-window adapters and map listeners, then calls reload to
 * fill the map. reload turns each Location, with its mushroom read from the database, into a
 * cluster item; the renderer tracks which marker shows which item or cluster, and the adapters and
 * drag handler depend on that lookup. A finished drag writes the new coordinates into the Location
 * and notifies every registered PositionChangeListener.
 */
package com.jalrevex.myco.util;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.PatchedNonHierarchicalDistanceBasedAlgorithm;
import com.jalrevex.myco.database.DatabaseContext;
import com.jalrevex.myco.database.MushroomDataSource;
import com.jalrevex.myco.model.Location;
import com.jalrevex.myco.model.Mushroom;
import com.jalrevex.myco.util.map.clustering.PatchedDefaultClusterRenderer;
import com.jalrevex.myco.viewModel.LocationViewModel;
import com.jalrevex.mycofree.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MapHelper {

    private GoogleMap map;
    private ClusterManager<LocationClusterItem> clusterManager;
    private Activity activity;
    /**
     * True only for the list constructor; when false, tapping an info window opens no other
     * screen.
     */
    private boolean allowNavigation;
    /**
     * Last marker the user tapped, or null after a tap on empty map; used to reopen its info
     * window once the map has loaded.
     */
    private Marker activeMarker;
    /**
     * Notified in registration order after each completed marker drag.
     */
    private List<PositionChangeListener> listeners = new ArrayList<>();
    private LocationClusterMarkerRenderer clusterMarkerRenderer;

    /**
     * Clustering distance handed to both the renderer and the algorithm so they use the same
     * value.
     */
    private final static int CLUSTER_MAX_DISTANCE_AT_ZOOM = 40;
    private final static int ZOOM_LEVEL = 16;
    /**
     * At most this many mushroom names are listed in a cluster's info window; more are shown as a
     * trailing "..." line.
     */
    private final static int MAX_CLUSTER_INFO_WINDOW_LINE_COUNT = 3;

    private static final String NL = System.getProperty("line.separator");


    public MapHelper(GoogleMap map, Activity activity, Location location) {
        this.map = map;
        this.activity = activity;
        allowNavigation = false;
        List<Location> locations = new ArrayList<>();
        locations.add(location);
        initialize(locations);
    }

    public MapHelper(GoogleMap map, Activity activity, List<Location> locations) {
        this.map = map;
        this.activity = activity;
        allowNavigation = true;
        initialize(locations);
    }

    private void initialize(List<Location> locations) {
        activeMarker = null;
        // Shows the device's own position on the map; the platform requires location permission to
        // have been granted for this call.
        map.setMyLocationEnabled(true);
        map.setMapType(SettingsWrapper.getMapType(activity));
        clusterManager = new ClusterManager<LocationClusterItem>(this.activity, this.map);

        clusterMarkerRenderer = new LocationClusterMarkerRenderer();
        clusterMarkerRenderer.setMaxDistanceAtZoom(CLUSTER_MAX_DISTANCE_AT_ZOOM);
        clusterManager.setRenderer(clusterMarkerRenderer);

        PatchedNonHierarchicalDistanceBasedAlgorithm<LocationClusterItem> algorithm = new PatchedNonHierarchicalDistanceBasedAlgorithm<LocationClusterItem>();
        algorithm.setMaxDistanceAtZoom(CLUSTER_MAX_DISTANCE_AT_ZOOM);
        clusterManager.setAlgorithm(algorithm);

        // The map holds one listener of each type, so the cluster manager takes the camera-change
        // and info-window-click slots itself; it re-clusters when the camera moves and forwards
        // clicks to the listeners set below.
        this.map.setOnCameraChangeListener(clusterManager);
        this.map.setOnInfoWindowClickListener(clusterManager);
        // The map's single info-window adapter is the marker manager, which forwards each marker
        // to the adapter of the collection it belongs to: item markers to
        // LocationSingleMarkerAdapter, cluster markers to LocationClusterMarkerAdapter.
        this.map.setInfoWindowAdapter(clusterManager.getMarkerManager());
        this.clusterManager.getMarkerCollection().setOnInfoWindowAdapter(new LocationSingleMarkerAdapter());
        this.clusterManager.getClusterMarkerCollection().setOnInfoWindowAdapter(new LocationClusterMarkerAdapter());

        clusterManager.setOnClusterItemInfoWindowClickListener(new ClusterManager.OnClusterItemInfoWindowClickListener<LocationClusterItem>() {
            @Override
            public void onClusterItemInfoWindowClick(LocationClusterItem locationClusterItem) {
                if (allowNavigation) {
                    new IntentWrapper(activity).showLocation(locationClusterItem.getLocation().getId());
                }
            }
        });

        clusterManager.setOnClusterInfoWindowClickListener(new ClusterManager.OnClusterInfoWindowClickListener<LocationClusterItem>() {
            @Override
            public void onClusterInfoWindowClick(Cluster<LocationClusterItem> locationCluster) {
                if (allowNavigation) {
                    // Collects every location in the cluster, not only the names shown in its info
                    // window, so a cluster of five opens a list of five.
                    List<UUID> locationIds = new ArrayList<UUID>();
                    for (LocationClusterItem item : locationCluster.getItems()) {
                        locationIds.add(item.getLocation().getId());
                    }

                    new IntentWrapper(activity).showLocationList(locationIds);
                }
            }
        });

        map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
            }

            @Override
            public void onMarkerDrag(Marker marker) {
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                // Item markers are the ones the renderer makes draggable; the marker is mapped
                // back to its item to find the Location to update.
                LocationClusterItem locationItem = clusterMarkerRenderer.getLocationItem(marker);
                changeLocation(locationItem.getLocation(), marker.getPosition());
            }
        });

        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                activeMarker = marker;
                // Returning false keeps the map's default handling, which centres the camera on
                // the marker and opens its info window.
                return false;
            }
        });

        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                activeMarker = null;
            }
        });

        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Once rendering is complete, reopens the info window of the last tapped marker,
                // if any.
                if (activeMarker != null)
                    activeMarker.showInfoWindow();
            }
        });

        reload(locations);
    }

    public void addListener(PositionChangeListener listener) {
        listeners.add(listener);
    }

    public void positionMapAtLocation(LatLng location) {
        // Builds a fresh LatLng from the given one and animates, rather than jumps, the camera
        // there at zoom level 16.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(location.latitude, location.longitude), ZOOM_LEVEL));
    }

    private void changeLocation(Location location, LatLng latLng) {
        // Writes into the same Location object the cluster item holds, so listeners receive the
        // moved location itself; the item's stored position is not changed here.
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        for (PositionChangeListener listener : listeners)
            listener.positionChanged(location);
    }

    /**
     * Replaces everything on the map with this one location, since the list overload clears all
     * items first.
     */
    public void reload(Location locationToReload) {
        List<Location> locations = new ArrayList<Location>();
        locations.add(locationToReload);
        reload(locations);
    }

    public void reload(List<Location> locations) {
        // Clearing first makes reload a replacement, not an addition: reloading [A, B] and then
        // [C] leaves only C.
        this.clusterManager.clearItems();
        DatabaseContext context = new DatabaseContext(activity.getBaseContext());
        MushroomDataSource mushroomSource = context.getMushroomSource();

        for (Location location : locations) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            Mushroom mushroom = null;

            // Locations without a mushroom id skip the database and get a null mushroom, which the
            // item accepts.
            if (location.getMushroomId() != null)
                mushroom = mushroomSource.getById(location.getMushroomId());

            this.clusterManager.addItem(new LocationClusterItem(latLng, location, mushroom));
        }
        // The database context is closed once all lookups are done; cluster() then computes the
        // clusters and draws the markers for the new items.
        context.close();
        clusterManager.cluster();
    }

    /**
     * Couples a map position with its Location and optional Mushroom, plus a view model built once
     * for the info-window text.
     */
    private class LocationClusterItem implements ClusterItem {

        private Location location;
        private Mushroom mushroom;
        /**
         * Fixed when the item is built during reload; a later drag updates the Location but not
         * this value.
         */
        private final LatLng position;
        private final LocationViewModel locationViewModel;

        public LocationClusterItem(LatLng position, Location location, Mushroom mushroom) {
            // A null location is rejected at once because the click and drag handlers call
            // getLocation() on items without checking.
            if (location == null)
                throw new RuntimeException("Location is not allowed to be null for a MushroomClusterItem!");

            this.location = location;
            this.mushroom = mushroom;
            this.position = position;
            this.locationViewModel = new LocationViewModel(location, mushroom);
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        public String getTitle() {
            // The title is only the mushroom name.
            return locationViewModel.mushroomName;
        }

        public String getDate() {
            return DateTimeHelper.formatDateForUi(locationViewModel.date);
        }

        public String getComment() {
            return locationViewModel.comment;
        }

        public Location getLocation() {
            return this.location;
        }

        public Mushroom getMushroom() {
            return this.mushroom;
        }
    }

    private class LocationClusterMarkerRenderer extends PatchedDefaultClusterRenderer<LocationClusterItem> {

        public LocationClusterMarkerRenderer() {
            // Uses the outer activity, map and cluster manager, so it has to be built after
            // clusterManager is assigned in initialize.
            super(activity, map, clusterManager);
        }

        @Override
        protected void onBeforeClusterItemRendered(LocationClusterItem locationItem, MarkerOptions markerOptions) {
            // Single location markers can be dragged to change the position.
            markerOptions.draggable(true);
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster<LocationClusterItem> cluster) {
            // Render as cluster only when more than one location is grouped.
            return cluster.getSize() > 1;
        }

        /**
         * Exposes the base renderer's marker-to-item lookup to the drag handler and the
         * single-marker adapter; the adapters treat a null result as an error.
         */
        public LocationClusterItem getLocationItem(Marker marker) {
            return super.getClusterItem(marker);
        }

        public Cluster<LocationClusterItem> getLocationCluster(Marker marker) {
            return super.getCluster(marker);
        }
    }

    private class LocationSingleMarkerAdapter implements GoogleMap.InfoWindowAdapter {
        /**
         * Inflated once per adapter and refilled for every marker, since the map draws the
         * returned view into the info window as a snapshot.
         */
        private final View myContentsView;

        LocationSingleMarkerAdapter() {
            myContentsView = activity.getLayoutInflater().inflate(R.layout.fragment_map_single_location_infowindow, null);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            /* We don't overwrite the entire info window; we only overwrite the content. */
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Maps the tapped marker back to its item; a marker unknown to the renderer is treated
            // as an error.
            LocationClusterItem locationItem = clusterMarkerRenderer.getLocationItem(marker);

            if (locationItem == null)
                throw new RuntimeException("Something went wrong! LocationClusterItem could not be retrieved from renderer!");

            ViewAccessHelper helper = new ViewAccessHelper(myContentsView);
            helper.setText(R.id.title, locationItem.getTitle());
            helper.setText(R.id.date, locationItem.getDate());
            helper.setText(R.id.snippet, locationItem.getComment());
            helper.setMushroomThumbImage(R.id.icon, locationItem.getMushroom());
            return myContentsView;
        }
    }

    private class LocationClusterMarkerAdapter implements GoogleMap.InfoWindowAdapter {
        private final View myContentsView;

        LocationClusterMarkerAdapter() {
            myContentsView = activity.getLayoutInflater().inflate(R.layout.fragment_map_cluster_location_infowindow, null);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            /* We don't overwrite the entire info window; we only overwrite the content. */
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            Cluster<LocationClusterItem> locationCluster = clusterMarkerRenderer.getLocationCluster(marker);

            if (locationCluster == null)
                throw new RuntimeException("Something went wrong! LocationCluster could not be retrieved from renderer!");

            // Copies the cluster's items into a list so they can be indexed and sliced; their
            // order is whatever the cluster returns.
            ArrayList<LocationClusterItem> items = new ArrayList<LocationClusterItem>(locationCluster.getItems());

            // Keeps the smaller of the item count and the line limit: 2 items give 2 lines, 5
            // items give 3.
            int bounds = MAX_CLUSTER_INFO_WINDOW_LINE_COUNT > items.size() ? items.size() : MAX_CLUSTER_INFO_WINDOW_LINE_COUNT;
            List<LocationClusterItem> allowedItems = items.subList(0, bounds);
            String title = "";

            for (LocationClusterItem item : allowedItems) {
                String lineBreak = "";
                // The newline goes between names, not before the first.
                if (item != allowedItems.get(0))
                    lineBreak = NL;
                title += lineBreak + item.getTitle();
            }

            // With 5 items the three names are followed by a fourth line "...", showing that more
            // exist.
            if (items.size() > MAX_CLUSTER_INFO_WINDOW_LINE_COUNT)
                title += NL + "...";

            ViewAccessHelper helper = new ViewAccessHelper(myContentsView);
            helper.setText(R.id.title, title);
            // Cluster windows show one fixed icon instead of a mushroom thumbnail.
            helper.setDrawable(R.id.icon, activity.getResources().getDrawable(R.drawable.three_mushrooms));
            return myContentsView;
        }
    }
}
