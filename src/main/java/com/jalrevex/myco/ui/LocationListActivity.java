/*
 * Lists the locations for one mushroom or for a given set of location ids. On first creation only,
 * the activity copies whichever extra the launching intent carries into the arguments of a new
 * LocationListFragment, with MushroomId taking priority. A restored fragment is therefore not
 * added twice. The fragment loads the locations and their mushrooms in onCreate, sorts them with
 * LocationViewModelComparator and shows them with LocationListAdapter; a tap opens the tapped
 * location.
 */
package com.jalrevex.myco.ui;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevex.myco.database.DatabaseContext;
import com.jalrevex.myco.database.LocationDataSource;
import com.jalrevex.myco.database.MushroomDataSource;
import com.jalrevex.myco.model.Location;
import com.jalrevex.myco.model.Mushroom;
import com.jalrevex.myco.util.IntentWrapper;
import com.jalrevex.myco.viewModel.LocationViewModel;
import com.jalrevex.myco.viewModel.LocationViewModelComparator;
import com.jalrevex.mycofree.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class LocationListActivity extends Activity {

    @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_location_list);
            if (savedInstanceState == null) {
                LocationListFragment fragment = new LocationListFragment();
                Bundle data = new Bundle(1);

                Intent intent = this.getIntent();
                if(intent.hasExtra("MushroomId")) {
                    data.putSerializable("MushroomId", (UUID)intent.getExtras().get("MushroomId"));
                } else if(intent.hasExtra("LocationIds")) {
                    // The ids travel as an Object array, and the fragment casts each element back
                    // to UUID.
                    data.putSerializable("LocationIds", (Object[])intent.getExtras().get("LocationIds"));
                }

                fragment.setArguments(data);

                getFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
            }
        }

/**
 * Static nested, so the framework can recreate it without an outer activity instance.
 */
public static class LocationListFragment extends ListFragment {

    private List<LocationViewModel> viewModels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<Location> locations = new ArrayList<Location>();
        viewModels = new ArrayList<LocationViewModel>();

        DatabaseContext context  = new DatabaseContext(getActivity());
        Bundle data = getArguments();
        // With neither key, the list stays empty and the view shows the no-locations message.
        if(data.containsKey("MushroomId")) {
            UUID mushroomId = (UUID)data.get("MushroomId");

            LocationDataSource locationDataSource = context.getLocationSource();
            locations = locationDataSource.getLocationsForMushroom(mushroomId);
        } else if(data.containsKey("LocationIds")) {
            Object[] locationIds = (Object[])data.get("LocationIds");
            LocationDataSource locationDataSource = context.getLocationSource();
            for(Object id : locationIds) {
                // One query per id, kept in the given order until the sort.
                locations.add(locationDataSource.getById((UUID)id));
            }
        }
        MushroomDataSource mushroomDataSource = context.getMushroomSource();

        for(Location location : locations) {
            // Each location's mushroom is fetched separately and paired with it in its view model.
            Mushroom mushroom = mushroomDataSource.getById(location.getMushroomId());
            viewModels.add(new LocationViewModel(location, mushroom));
        }
        context.close();

        // Sorted after every view model exists, so the display order comes from the comparator,
        // not from query or id order.
        Collections.sort(viewModels, new LocationViewModelComparator());
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        LocationViewModel location = (LocationViewModel) l.getItemAtPosition(position);
        IntentWrapper intentWrapper = new IntentWrapper(getActivity());
        intentWrapper.showLocation(location.id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_location_list,
                container, false);

        // viewModels was filled in onCreate, which runs before onCreateView.
        if(viewModels.size() == 0) {
            TextView textView = (TextView) rootView.findViewById(R.id.textMessage);
            textView.setText(getString(R.string.no_locations));
        }

        LocationListAdapter listAdapter = new LocationListAdapter(getActivity(),R.layout.fragment_main_location_row, viewModels);
        setListAdapter(listAdapter);

        return rootView;
    }

}

}
