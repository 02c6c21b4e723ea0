/*
 * Shows the saved locations, optionally filtered to one named location, along with an overlay list
 * for choosing that filter. Loading runs on a background thread that opens a DatabaseContext,
 * pairs each location with its mushroom, sorts the results and posts them to the UI thread. There
 * a new adapter is installed, and a data set observer keeps the count label in step. The adapter
 * sits in a static field, so the static removeLocation and updateLocation can edit the shown list,
 * and newLocationCreated inserts rows reported by LocationFactory. onDestroy sets stopLoading and
 * removes the LocationFactory and NamedLocationCache listeners.
 */
package com.jalrevex.myco.ui;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevex.myco.Edition;
import com.jalrevex.myco.database.DatabaseContext;
import com.jalrevex.myco.database.MushroomDataSource;
import com.jalrevex.myco.model.Location;
import com.jalrevex.myco.model.Mushroom;
import com.jalrevex.myco.model.NamedLocation;
import com.jalrevex.myco.util.IntentWrapper;
import com.jalrevex.myco.viewModel.LocationViewModel;
import com.jalrevex.myco.viewModel.LocationViewModelComparator;
import com.jalrevex.mycofree.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class MainFragmentLocations extends ListFragment implements LocationCreatedListener, NamedLocationCacheListener
{
	/**
	 * Every instance shares this field, and each completed load replaces it, so the static helpers
	 * below work on whichever adapter was installed last.
	 */
	private static LocationListAdapter listAdapter;
	/**
	 * It only ever changes from false to true, and that happens in onDestroy.
	 */
	private boolean stopLoading;
	/**
	 * Label used in the count text when no filter is active.
	 */
	private String textAll;
	/**
	 * Null means no filter, so every location is shown; otherwise loading and inserts are limited
	 * to this named location's id.
	 */
	private NamedLocation selectedNamedLocation = null;

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		final Activity activity = getActivity();		
		textAll = getResources().getString(R.string.all);		
		// Registered so that newLocationCreated receives locations made through the factory, and
		// removed in onDestroy.
		LocationFactory.getInstance().addListener(this);
		
		// The edit button opens the named-location screen, while tapping the locations header only
		// opens the filter list inside this page.
		activity.findViewById(R.id.buttonEdit).setOnClickListener(new View.OnClickListener() { public void onClick(View v)
			{
				new IntentWrapper(activity).showNamedLocations();
			}
		});

		activity.findViewById(R.id.layoutLocations).setOnClickListener(new View.OnClickListener() { public void onClick(View v)
			{
				showNamedLocations(activity);
			}
		});

		startLoading(activity);
}

	private void startLoading(final Activity activity)
	{
		// The filter is captured before the thread starts and compared by reference on the UI
		// thread. For example, choosing A and then B before A's load finishes drops A's result,
		// and only B's adapter is installed.
		final NamedLocation filter = selectedNamedLocation;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Database work runs on the worker thread, and only the finished list goes back
				// through runOnUiThread.
				final List<LocationViewModel> viewModels = loadLocations(activity);

				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Loading may finish after onDestroy; stopLoading prevents touching a
						// fragment that has gone. A load for a filter no longer chosen is dropped.
						if(stopLoading || filter != selectedNamedLocation)
							return;

						// Each load builds a fresh adapter and replaces the static one, so the
						// observer below belongs to this adapter only.
						listAdapter = new LocationListAdapter(getActivity(), R.layout.fragment_main_location_row, viewModels);
						MainFragmentLocations.this.setListAdapter(listAdapter);

						listAdapter.registerDataSetObserver(new DataSetObserver()
						{
							@Override
							public void onChanged()
							{
								super.onChanged();
								// Keeps the count label in step with the inserts, removals and
								// clears made on the adapter after loading.
								setCountText(activity, listAdapter.getCount());
							}
						});

						setCountText(activity, listAdapter.getCount());
						// The progress indicator is hidden only after a load has been delivered.
						activity.findViewById(R.id.progressLocations).setVisibility(View.GONE);
					}
				});
			}
		}).start();
	}

	private List<LocationViewModel> loadLocations(Activity activity)
	{
		// A new context is opened for each load and closed once the view models are built, before
		// sorting, which needs no database.
		final DatabaseContext dbContext = new DatabaseContext(activity);

		final List<Location> locations = selectedNamedLocation == null
			? dbContext.getLocationSource().loadAll()
			: dbContext.getLocationSource().getLocationsForNamedLocation(selectedNamedLocation.getId());

		final List<LocationViewModel> viewModels = getLocationViewModels(dbContext.getMushroomSource(), locations);
		dbContext.close();
		// LocationViewModelComparator sets the shown order, whatever order the database returns.
		Collections.sort(viewModels, new LocationViewModelComparator());
		return viewModels;
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public void refreshNamedLocations()
	{
		// This is reached through NamedLocationCacheListener, and it rebuilds the filter list only
		// while that list is open.
		if(getActivity().findViewById(R.id.layoutNamedLocations).getVisibility() == View.VISIBLE)
			showNamedLocations(getActivity());
	}

	private void showNamedLocations(final Activity activity)
	{
		final ListView listNamedLocations = (ListView)activity.findViewById(R.id.listNamedLocations);		
		
		// The cache is filled the first time it is used.
		if(!NamedLocationCache.getInstance().isInitialized())
			NamedLocationCache.getInstance().initialize(activity);
		
		// The copy lets the 'all' entry be added at index 0 without changing the list the cache
		// returned.
		final List<NamedLocation> namedLocations = new ArrayList<NamedLocation>(NamedLocationCache.getInstance().getAll());
		NamedLocation allLocations = new NamedLocation();
		allLocations.setName(getString(R.string.all));
		// Position 0 is the added 'all' entry, which the click handler turns back into a null
		// filter. Real entries start at 1, so the first cached named location sits at position 1.
		namedLocations.add(0, allLocations);
		listNamedLocations.setAdapter(new NamedLocationAdapter(activity, R.layout.fragment_main_named_location_row, namedLocations));
		
		listNamedLocations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if(position == 0)
					selectedNamedLocation = null;
				else selectedNamedLocation = namedLocations.get(position);

				// LocationFactory gets the same selection, then the old rows are cleared and a new
				// load starts, and backPressed closes the overlay.
				LocationFactory.getInstance().setNamedLocation(selectedNamedLocation);
				if(listAdapter != null)
					listAdapter.clear();
				
				startLoading(activity);
				
				backPressed();
			}
		});
		
		activity.findViewById(R.id.layoutRegular).setVisibility(View.GONE);
		activity.findViewById(R.id.layoutNamedLocations).setVisibility(View.VISIBLE);
		// The listener is kept only while the overlay is shown, and backPressed and onDestroy
		// remove it.
		NamedLocationCache.getInstance().addListener(this);
    }
	
	//------------------------------------------------------------------------------------------------------------------
	@Override
	public void onDestroy()
	{
		// This is set before the listeners are removed, so a load that finishes afterwards is
		// ignored.
		this.stopLoading = true;
		NamedLocationCache.getInstance().removeListener(this);
		LocationFactory.getInstance().removeListener(this);
		
		super.onDestroy();
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public void newLocationCreated(Location location)
	{
		// A new location goes to the top only when no filter is active or when it belongs to the
		// selected named location, and the observer then updates the count.
		if(selectedNamedLocation == null || selectedNamedLocation.getId().equals(location.getNamedLocationId()))
			listAdapter.insert(new LocationViewModel(location, null), 0);
	}

	//------------------------------------------------------------------------------------------------------------------
	private void setCountText(Activity activity, int count)
	{
		
		String text;				
		// The text looks like 'All (12)'. When Edition.isPro() is false the limit is added, giving
		// 'All (12 / 20)' when Edition.maxLocations() returns 20.
		if(selectedNamedLocation == null) text = textAll + " (" + count;
		else text = selectedNamedLocation.getName() + " (" + count;
		if(!Edition.isPro()) text += " / " + Edition.maxLocations();
		text += ")";
				
		TextView textCount = (TextView)activity.findViewById(R.id.textCount);
		// If the textCount view is not found, the update is skipped.
		if(textCount != null)
			textCount.setText(text);
	}

	//------------------------------------------------------------------------------------------------------------------
	private List<LocationViewModel> getLocationViewModels(MushroomDataSource mushroomSource, List<Location> locations)
	{
		List<LocationViewModel> viewModels = new ArrayList<LocationViewModel>();

		for (Location location : locations)
		{
			Mushroom mushroom = null;

			// Locations without a mushroom id get a null mushroom instead of a lookup.
			if(location.getMushroomId() != null)
				mushroom = mushroomSource.getById(location.getMushroomId());

			viewModels.add(new LocationViewModel(location, mushroom));
		}

		return viewModels;
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_main_locations, null);     
    }

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public void onListItemClick(ListView listView, View view, int position, long id)
	{
		// Opens the tapped location with an empty mode string, and the position indexes the static
		// adapter directly.
		showLocation(position, ""); 
	}
	
	//------------------------------------------------------------------------------------------------------------------
	private void showLocation(int index, String mode)
	{
		LocationViewModel vm = listAdapter.getItem(index);
		new IntentWrapper(getActivity()).showLocationForResult(vm.id, mode);
	}
	
	//------------------------------------------------------------------------------------------------------------------
	public boolean addNewLocationWithPicture()
	{
		// This differs from addNewLocation only in passing IntentWrapper.ACTION_TAKE_IMAGE instead
		// of an empty action.
		return LocationFactory.getInstance().addNewLocation(getActivity(), IntentWrapper.ACTION_TAKE_IMAGE); 
	}
	
	//------------------------------------------------------------------------------------------------------------------
	public boolean addNewLocation()
	{
		return LocationFactory.getInstance().addNewLocation(getActivity(), "");
	}

	//------------------------------------------------------------------------------------------------------------------
	public static void removeLocation(UUID id)
	{
		// A linear search by id: only the first matching row is removed, and then the method
		// returns.
		for (int i = 0; i < listAdapter.getCount(); i++)
		{
			if(id.equals(listAdapter.getItem(i).id))
			{
				listAdapter.remove(listAdapter.getItem(i));
				listAdapter.notifyDataSetChanged();				
				return;
			}
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	public static void updateLocation(UUID id, String mushroomName)
	{
		// Unlike removeLocation, this renames every row with the id, and one notifyDataSetChanged
		// follows the loop.
		for (int i = 0; i < listAdapter.getCount(); i++)
		{
			if(id.equals(listAdapter.getItem(i).id))
				listAdapter.getItem(i).mushroomName = mushroomName;
		}

		listAdapter.notifyDataSetChanged();
	}

	//------------------------------------------------------------------------------------------------------------------
	public boolean backPressed()
	{
		// Returns true when it closed the filter overlay, which also brings back the regular
		// layout and drops the cache listener. A false result tells MainActivity to go back to the
		// main page.
		if(getActivity().findViewById(R.id.layoutNamedLocations).getVisibility() == View.VISIBLE)
		{
			getActivity().findViewById(R.id.layoutNamedLocations).setVisibility(View.GONE);
			getActivity().findViewById(R.id.layoutRegular).setVisibility(View.VISIBLE);
			NamedLocationCache.getInstance().removeListener(this);
			return true;
		}
		else return false;
	}
	
}
