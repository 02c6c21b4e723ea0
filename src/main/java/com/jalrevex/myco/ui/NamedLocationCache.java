/*
 * Holds the named locations from the database in one process-wide list. initialize must run before
 * getAll or the add and remove methods, because the list is null until then. Adding and removing
 * change only this list and notify nobody; listeners hear about changes only when a caller invokes
 * notifyListenersRefresh.
 */
package com.jalrevex.myco.ui;

import android.app.Activity;

import com.jalrevex.myco.database.DatabaseContext;
import com.jalrevex.myco.model.NamedLocation;

import java.util.ArrayList;
import java.util.List;

public class NamedLocationCache
{
	private static NamedLocationCache instance;
	private List<NamedLocationCacheListener> listeners = new ArrayList<NamedLocationCacheListener>();

	private List<NamedLocation> namedLocations;

	public static NamedLocationCache getInstance()
	{
		if (instance == null)
			instance = new NamedLocationCache();
		return instance;
	}

	public void initialize(Activity activity)
	{
		DatabaseContext context = new DatabaseContext(activity);
		namedLocations = context.getNamedLocationsSource().loadAll();
		context.close();
	}

	public boolean isInitialized()
	{
		return namedLocations != null;
	}

	public List<NamedLocation> getAll()
	{
		return namedLocations;
	}
	
	public void removeNamedLocation( NamedLocation namedLocation)
	{
		// Membership uses NamedLocation's equals, so the object passed in must compare equal to
		// the stored one.
		if (namedLocations.contains(namedLocation))
			namedLocations.remove(namedLocation);
	}
	
	public void addNamedLocation( NamedLocation namedLocation)
	{
		// Adding an entry that is already present does nothing, which keeps the list free of
		// duplicates.
		if (!namedLocations.contains(namedLocation))
			namedLocations.add(namedLocation);		
	}
	
	public void addListener(NamedLocationCacheListener listener)
	{
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(NamedLocationCacheListener listener)
	{
		if (listeners.contains(listener))
			listeners.remove(listener);
	}
	
	/**
	 * Public because the editing screen calls it after writing its changes to the database.
	 */
	public void notifyListenersRefresh()
	{
		for (NamedLocationCacheListener listener : listeners)
		{
			listener.refreshNamedLocations();
		}
	}
}
