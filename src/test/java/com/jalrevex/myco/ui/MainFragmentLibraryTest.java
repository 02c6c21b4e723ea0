/*
 * Robolectric tests cover the library page of MainActivity: the search filter, the favourites
 * button and opening a mushroom. libraryList finds the library fragment among the support
 * fragments, and names reads the display names from its adapter. LibraryActivityTest reuses both
 * helpers.
 */
package com.jalrevex.myco.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.jalrevex.myco.viewModel.MushroomViewModel;
import com.jalrevex.mycofree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static com.jalrevex.myco.ui.MainTestSupport.startAgreed;
import static com.jalrevex.myco.ui.MainTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentLibraryTest
{
	/**
	 * Returns null while the library fragment has not been added. Callers wait until both the
	 * fragment and its adapter exist.
	 */
	static ListView libraryList(MainActivity main)
	{
		for(Fragment fragment : main.getSupportFragmentManager().getFragments())
			if(fragment instanceof MainFragmentLibrary)
				return ((MainFragmentLibrary)fragment).getListView();
		return null;
	}

	/**
	 * Reads the adapter, not the row views. The result therefore matches the filtered data right
	 * after each change.
	 */
	static List<String> names(ListView list)
	{
		List<String> names = new ArrayList<String>();
		for(int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((MushroomViewModel)list.getAdapter().getItem(i)).name);
		return names;
	}

	@Test
	public void searchFiltersByNamesAnyCaseAndHeartShowsFavourites() throws Exception
	{
		final MainActivity main = startAgreed();
		main.findViewById(R.id.buttonLibrary).performClick();
		waitUntil(new Callable<Boolean>() { public Boolean call() { return libraryList(main) != null && libraryList(main).getAdapter() != null; } });
		ListView list = libraryList(main);
		// All six catalogue mushrooms are listed in alphabetical order.
		assertEquals(Arrays.asList("Bitter bolete", "Chanterelle", "Death cap", "Fly agaric", "Parasol mushroom", "Penny bun"), names(list));

		EditText search = (EditText)main.findViewById(R.id.textSearch);
		assertEquals("Search", search.getText().toString());
		// Each row is a query followed by the names it must leave. subList(1, length) gives an
		// empty list for the last row, which must match nothing.
		String[][] searches = {
			{ "AMANITA", "Death cap", "Fly agaric" },	// scientific name
			{ "porcini", "Penny bun" },					// synonym
			{ "Cap", "Death cap" },						// name
			{ "nothing like it" } };
		for(String[] entry : searches)
		{
			search.setText(entry[0]);
			assertEquals(Arrays.asList(entry).subList(1, entry.length), names(list));
		}

		// The heart replaces the search text with "Favorites", and a fresh install has no
		// favourites. A second press clears that filter and shows all six again, even after the
		// last search.
		main.findViewById(R.id.buttonFavorite).performClick();
		assertEquals("Favorites", search.getText().toString());
		assertEquals(0, list.getAdapter().getCount());
		main.findViewById(R.id.buttonFavorite).performClick();
		assertEquals(6, list.getAdapter().getCount());

		// Position 2 in the full sorted list is Death cap. The started intent must carry the id of
		// that item.
		list.performItemClick(list, 2, 2);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LibraryActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(((MushroomViewModel)list.getAdapter().getItem(2)).id, intent.getSerializableExtra("MushroomId"));
	}
}
