/*
 * Drives SettingsActivity by tapping its preference rows, and entries in the list dialogs they
 * open, then checks that SettingsWrapper reads back each choice and that MainActivity's open
 * library list follows a change of language or sort order. The library is opened before Settings
 * so that its list exists to be watched. libraryNames reads the names from every
 * MainFragmentLibrary's adapter, and sorted makes an ordered copy, so a list is in order exactly
 * when it equals that copy. The new language is checked once Settings pauses, and the sort order
 * once it is destroyed.
 */
package com.jalrevex.myco.ui;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;

import com.google.android.gms.maps.GoogleMap;
import com.jalrevex.myco.util.CurrentCulture;
import com.jalrevex.myco.util.SettingsWrapper;
import com.jalrevex.myco.viewModel.MushroomViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest
{
	// Positions of the preferences on the screen
	private static final int GPS = 0, LANGUAGE = 1, MAP_TYPE = 2, PHOTO = 3, SORT_ORDER = 4;

	@Test
	public void eachSettingReachesItsReaderAndANewLanguageOrSortOrderResortsTheLibrary() throws Exception
	{
		ScreensCatalogue.importCatalogue();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("first_start", false).commit();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.onLibraryClick(null);
		ScreensCatalogue.settle();
		// The scientific names start out of order, so the check at the end shows that the new sort
		// order is what put them in order.
		assertNotEquals(sorted(libraryNames(main, true)), libraryNames(main, true));

		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		ScreensCatalogue.settle();
		SettingsActivity settings = controller.get();

		assertTrue(SettingsWrapper.isGpsEnabled(settings));
		// With index -1 only the row is tapped; for GPS that turns it from on to off.
		choose(settings, GPS, -1);
		assertFalse(SettingsWrapper.isGpsEnabled(settings));

		// Leaving Settings puts the chosen language in force and sorts the open list in it.
		List<String> englishNames = libraryNames(main, false);
		choose(settings, LANGUAGE, 2);
		controller.pause();
		ScreensCatalogue.settle();
		assertTrue(CurrentCulture.isGerman());
		List<String> germanNames = libraryNames(main, false);
		// Different sorted lists mean that the names themselves changed with the language, not
		// only their order.
		assertNotEquals(sorted(englishNames), sorted(germanNames));
		assertEquals(sorted(germanNames), germanNames);
		controller.resume();
		// Back to English (entry 0), so the later isEnglish check can pass once Settings is
		// destroyed.
		choose(settings, LANGUAGE, 0);

		choose(settings, MAP_TYPE, 1);
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, SettingsWrapper.getMapType(settings));
		choose(settings, PHOTO, 2);
		assertEquals(2, SettingsWrapper.getPhotoSettings(settings));

		choose(settings, SORT_ORDER, 1);
		assertTrue(SettingsWrapper.shouldSortByScientificName(settings));
		controller.pause().stop().destroy();
		ScreensCatalogue.settle();
		assertTrue(CurrentCulture.isEnglish());
		assertEquals(sorted(libraryNames(main, true)), libraryNames(main, true));
	}

	/**
	 * Taps the preference and, for a list, the entry at the given index in its dialog.
	 */
	private static void choose(SettingsActivity settings, int position, int index) throws Exception
	{
		settings.getListView().performItemClick(null, position, position);
		ScreensCatalogue.settle();

		// A negative index skips the dialog, for preferences that change on a plain tap.
		if (index >= 0)
		{
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			dialog.getListView().performItemClick(null, index, index);
			ScreensCatalogue.settle();
		}
	}

	private static List<String> libraryNames(MainActivity main, boolean scientific)
	{
		List<String> names = new ArrayList<String>();
		// With no library fragment the list is empty, and an empty list equals its sorted copy.
		for (Fragment fragment : main.getSupportFragmentManager().getFragments())
		{
			if (fragment instanceof MainFragmentLibrary)
			{
				ListAdapter adapter = ((MainFragmentLibrary) fragment).getListAdapter();
				for (int i = 0; i < adapter.getCount(); i++)
				{
					MushroomViewModel mushroom = (MushroomViewModel) adapter.getItem(i);
					names.add(scientific ? mushroom.scientificName : mushroom.name);
				}
			}
		}
		return names;
	}

	private static List<String> sorted(List<String> names)
	{
		// Sorts a copy, so the list under test keeps its order for the comparison.
		List<String> copy = new ArrayList<String>(names);
		Collections.sort(copy);
		return copy;
	}
}
