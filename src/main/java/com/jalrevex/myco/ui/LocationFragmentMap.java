/*
 * Shows the current location on a map. onCreateView takes the Location from LocationActivity,
 * creates or reloads a MapHelper over the map fragment with id locationmap, and centres the map on
 * the location's coordinates. The my-location button is taken over so that it re-centres on the
 * location.
 */
package com.jalrevex.myco.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.jalrevex.myco.model.Location;
import com.jalrevex.myco.util.MapHelper;
import com.jalrevex.mycofree.R;

public class LocationFragmentMap extends Fragment {

    private MapHelper mapHelper;
    private GoogleMap map;
    private Location location;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_location_map,
                container, false);

        LocationActivity activity = (LocationActivity)getActivity();
        location = activity.getLocation();

        // Must run before positioning, because Refresh creates the mapHelper that
        // positionMapAtMushroomLocation uses.
        Refresh();
        positionMapAtMushroomLocation();
        return rootView;
    }

    /**
     * The first call finds the map, creates the MapHelper and hooks the button listener; later
     * calls only reload the helper with the stored location. The map fragment is looked up through
     * the activity's framework fragment manager, not this support fragment's.
     */
    public void Refresh() {
        if(mapHelper == null) {
            map = ((MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.locationmap)).getMap();
            mapHelper = new MapHelper(map, getActivity(), location);

            // Hook-up my location button
            map.setOnMyLocationButtonClickListener(new MapLocationButtonClickListener());
        } else {
            mapHelper.reload(location);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Workaround for Issue 19917
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    private void positionMapAtMushroomLocation() {
        mapHelper.positionMapAtLocation(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    private class MapLocationButtonClickListener implements GoogleMap.OnMyLocationButtonClickListener {
        @Override
        public boolean onMyLocationButtonClick() {
            positionMapAtMushroomLocation();
            // do not allow the default to take over
            return true;
        }
    }

}
