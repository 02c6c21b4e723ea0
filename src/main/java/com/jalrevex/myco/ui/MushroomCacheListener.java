/*
 * Callbacks MushroomCache sends when its list is loaded or re-sorted, or when a mushroom is added,
 * changed or removed.
 */
package com.jalrevex.myco.ui;

import com.jalrevex.myco.model.Mushroom;

public interface MushroomCacheListener
{
	public void mushroomRemoved(Mushroom mushroom);
	public void mushroomAdded(Mushroom mushroom);
	public void mushroomChanged(Mushroom mushroom);
	public void cacheInitialized();
}
