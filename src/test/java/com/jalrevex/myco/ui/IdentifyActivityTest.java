/*
 * Runs the identification screen end to end on the imported catalogue. The expected matches come
 * from the attribute ids in AttributeCache, not from fixed values. ScreensCatalogue.settle runs
 * after each action so background work and posted results are done before any check. The spinner
 * system property is set inside the test and cleared in tearDown. The helpers find a category's
 * spinner by column and row, and compare the count text and the list rows with an expected id
 * list.
 */
package com.jalrevex.myco.ui;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalrevex.myco.dataImport.AttributeCache;
import com.jalrevex.myco.model.identification.Attribute;
import com.jalrevex.myco.model.identification.Category;
import com.jalrevex.myco.viewModel.MushroomViewModel;
import com.jalrevex.mycofree.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IdentifyActivityTest
{
	@After
	public void tearDown()
	{
		// Cleared after each test, even a failing one, so later tests get the default spinner
		// behaviour.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Test
	public void traitsGiveMatchesLockedChoiceComesBackResetKeepsIt() throws Exception
	{
		// Spinners select as on a device: the choice is shown, then announced after layout.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// The catalogue is imported before the activity is built.
		ScreensCatalogue.importCatalogue();
		ActivityController<IdentifyActivity> controller = Robolectric.buildActivity(IdentifyActivity.class).setup();
		ScreensCatalogue.settle();
		List<Category> categories = AttributeCache.getCategories(controller.get());
		Attribute first = categories.get(0).getAttributes().get(0);
		Attribute second = categories.get(1).getAttributes().get(0);

		// Two traits: their common mushrooms are counted and listed.
		spinner(controller.get(), 0).setSelection(1);
		spinner(controller.get(), 1).setSelection(1);
		ScreensCatalogue.settle();
		// Copied first, because retainAll changes the list it is called on, and the attribute's
		// own list is used again below.
		List<UUID> both = new ArrayList<UUID>(first.getMushroomIds());
		both.retainAll(second.getMushroomIds());
		assertMatches(controller.get(), both);

		// The first trait is locked and comes back on the next visit; the second does not.
		spinnerLayout(controller.get(), 0).findViewById(R.id.imageLock).performClick();
		// A full teardown and a new controller give a new activity, so the lock has to outlast the
		// old activity.
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(IdentifyActivity.class).setup();
		ScreensCatalogue.settle();
		assertEquals(1, spinner(controller.get(), 0).getSelectedItemPosition());
		assertEquals(0, spinner(controller.get(), 1).getSelectedItemPosition());
		assertMatches(controller.get(), first.getMushroomIds());

		// Reset sets back the unlocked trait only.
		spinner(controller.get(), 1).setSelection(1);
		ScreensCatalogue.settle();
		// Goes through onOptionsItemSelected, which calls reset on the observation fragment.
		shadowOf(controller.get()).clickMenuItem(R.id.action_reset);
		ScreensCatalogue.settle();
		assertEquals(1, spinner(controller.get(), 0).getSelectedItemPosition());
		assertEquals(0, spinner(controller.get(), 1).getSelectedItemPosition());
		assertMatches(controller.get(), first.getMushroomIds());

		// A load that ends after a newer choice emptied the matches is dropped.
		controller.get().showMushrooms(second.getMushroomIds());
		controller.get().showMushrooms(new ArrayList<UUID>());
		// Waits at most 400 × 25 ms = 10 s while the main looper has nothing queued, that is until
		// the background load posts its result; idle then runs it.
		for (int i = 0; i < 400 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
			Thread.sleep(25);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, controller.get().findViewById(android.R.id.list).getVisibility());
		// The progress bar must be hidden too, so the dropped load does not leave it shown.
		assertEquals(View.GONE, controller.get().findViewById(R.id.progressBar).getVisibility());
	}

	// Categories alternate between the left and the right column.
	private static View spinnerLayout(IdentifyActivity activity, int category)
	{
		// Category 3, for example, is odd, so it lies in the right column as child 3 / 2 = 1.
		int column = (category % 2 == 0) ? R.id.layoutLeft : R.id.layoutRight;
		return ((android.view.ViewGroup) activity.findViewById(column)).getChildAt(category / 2);
	}

	private static Spinner spinner(IdentifyActivity activity, int category)
	{
		return (Spinner) spinnerLayout(activity, category).findViewById(R.id.spinner);
	}

	private static void assertMatches(IdentifyActivity activity, List<UUID> expected)
	{
		// The count text is the plain number of matches.
		assertEquals(String.valueOf(expected.size()), ((TextView) activity.findViewById(R.id.textMatches)).getText().toString());
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		List<UUID> listed = new ArrayList<UUID>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			listed.add(((MushroomViewModel) list.getAdapter().getItem(i)).id);
		assertEquals(expected.size(), listed.size());
		// Equal sizes plus containsAll compare the ids without regard to order.
		assertEquals(true, listed.containsAll(expected));
	}
}
