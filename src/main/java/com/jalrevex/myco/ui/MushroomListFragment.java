/*
 * Lets another component hand a MushroomListAdapter to a fragment that shows a mushroom list.
 */
package com.jalrevex.myco.ui;

public interface MushroomListFragment
{
	public void setMushroomListAdapter(MushroomListAdapter adapter);
}
