/*
 * Holds every mushroom from the database in one process-wide list, sorted by popular or scientific
 * name according to the settings, and tells registered listeners about loads, additions, edits and
 * removals. initialize must run before any getter or mutator, because the list is null until then;
 * isInitialized reports this. The mutators change only the in-memory list and send their
 * notifications on the caller's thread. Only cacheInitialized is posted to the UI thread, and it
 * is sent both after loading and after every settings-driven re-sort.
 */
package com.jalrevex.myco.ui;

import android.app.Activity;

import com.jalrevex.myco.database.DatabaseContext;
import com.jalrevex.myco.model.Mushroom;
import com.jalrevex.myco.model.MushroomNameComparator;
import com.jalrevex.myco.util.SettingsWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class MushroomCache
{
	private static MushroomCache instance;
	private List<MushroomCacheListener> listeners = new ArrayList<MushroomCacheListener>();

	/**
	 * Null until initialize; getAll hands out this same list, so callers see later sorts,
	 * additions and removals.
	 */
	private List<Mushroom> allMushrooms;
	private boolean shouldSortByScientificName;

	public static MushroomCache getInstance()
	{
		if (instance == null)
			instance = new MushroomCache();
		return instance;
	}

	public void initialize(Activity activity)
	{
		DatabaseContext context = new DatabaseContext(activity);
		allMushrooms = context.getMushroomSource().loadAll();
		context.close();
		sort(activity);
	}

	public void sort(Activity activity)
	{
		// Re-read on every call, so calling sort again after the setting changes re-sorts the
		// existing list without reloading it.
		this.shouldSortByScientificName = SettingsWrapper.shouldSortByScientificName(activity);
		sort();
		
		// runOnUiThread runs the notification at once when already on the UI thread and posts it
		// otherwise, so listeners always receive cacheInitialized on the UI thread.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				notifyListenersInitialized();
			}
		});
	}
	
	private void sort()
	{
		Collections.sort(allMushrooms, new MushroomNameComparator(shouldSortByScientificName));
	}

	public boolean isInitialized()
	{
		return allMushrooms != null;
	}

	public List<Mushroom> getFavorites()
	{
		ArrayList<Mushroom> favorites = new ArrayList<Mushroom>();
		for (Mushroom mushroom : allMushrooms)
		{
			if (mushroom.isFavorite())
				favorites.add(mushroom);
		}
		return favorites;
	}

	public List<Mushroom> getAll()
	{
		return allMushrooms;
	}
	
	/**
	 * Case-insensitive substring match on popular name, scientific name and popular synonyms:
	 * "CEP" matches a popular name "Cep". An empty filter matches every mushroom, because every
	 * string contains "".
	 */
	public List<Mushroom> filter(String filterString)
	{
		ArrayList<Mushroom> filteredList = new ArrayList<Mushroom>();
		
		for (Mushroom mushroom : allMushrooms)
		{
			if (mushroom.getPopularName().toLowerCase().contains(filterString.toLowerCase())
				|| mushroom.getScientificName().toLowerCase().contains(filterString.toLowerCase())
				|| mushroom.getPopularSynonyms().toLowerCase().contains(filterString.toLowerCase()))
				filteredList.add(mushroom);
		}
		return filteredList;
	}

	public void updateIsFavorite(UUID mushroomId, boolean isFavorite)
	{
		// There is no break, so every entry with this id is updated and each one fires a change;
		// the list is not re-sorted here.
		for (Mushroom mushroom : allMushrooms)
		{
			if (mushroom.getId().equals(mushroomId))
			{
				mushroom.setFavorite(isFavorite);
				notifyListenersChanged(mushroom);
			}
		}
	}

	public void reloadMushroom(Mushroom mushroom)
	{
		for (Mushroom cachedMushroom : allMushrooms)
		{
			if (cachedMushroom.getId().equals(mushroom.getId()))
			{
				// The cached object is updated in place rather than replaced, so references
				// already held by listeners still point at the entry that changed.
				cachedMushroom.Adapt(mushroom, true);
				sort();
				notifyListenersChanged(cachedMushroom);
				break;
			}
		}
	}

	public void removeMushroom(UUID mushroomId)
	{
		for (Mushroom cachedMushroom : allMushrooms)
		{
			if (cachedMushroom.getId().equals(mushroomId))
			{
				allMushrooms.remove(cachedMushroom);
				notifyListenersRemoved(cachedMushroom);
				// Removing inside a for-each means the loop must stop here; continuing the
				// iteration would throw ConcurrentModificationException on the standard lists.
				break;
			}
		}
	}

	public void addMushroom(Mushroom newMushroom)
	{
		// There is no duplicate check; re-sorting right after keeps the list in the chosen name
		// order.
		allMushrooms.add(newMushroom);
		sort();
		notifyListenersAdded(newMushroom);
	}

	public void addListener(MushroomCacheListener listener)
	{
		// A listener registered twice is stored once, so each notification reaches it once.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(MushroomCacheListener listener)
	{
		if (listeners.contains(listener))
			listeners.remove(listener);
	}

	private void notifyListenersRemoved(Mushroom mushroom)
	{
		for (MushroomCacheListener listener : listeners)
		{
			listener.mushroomRemoved(mushroom);
		}
	}

	private void notifyListenersAdded(Mushroom mushroom)
	{
		for (MushroomCacheListener listener : listeners)
		{
			listener.mushroomAdded(mushroom);
		}
	}

	private void notifyListenersChanged(Mushroom mushroom)
	{
		for (MushroomCacheListener listener : listeners)
		{
			listener.mushroomChanged(mushroom);
		}
	}

	private void notifyListenersInitialized()
	{
		for (MushroomCacheListener listener : listeners)
		{
			listener.cacheInitialized();
		}
	}
}
