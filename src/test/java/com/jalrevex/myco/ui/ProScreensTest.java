/*
 * Tests the Pro screens for custom names and for adding, editing and deleting own mushrooms.
 * startWithCatalogue runs the first start with Agree, waits up to about 30 s for the import,
 * reinitialises MushroomCache against the new database and opens the library page. libraryNames
 * reads what that page's adapter shows, load reads a mushroom straight from the database, and idOf
 * finds one by original name in the cache, so each test compares screen, database and cache.
 * Results between screens are passed by hand with receiveResult, because Robolectric does not run
 * started activities.
 */
package com.jalrevex.myco.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalrevex.myco.database.DatabaseContext;
import com.jalrevex.myco.model.Location;
import com.jalrevex.myco.model.Mushroom;
import com.jalrevex.myco.util.IntentWrapper;
import com.jalrevex.myco.viewModel.MushroomViewModel;
import com.jalrevex.mycofree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Pro screens for custom names and own mushrooms, started directly (the free edition's menu
 * keeps them disabled), with the catalogue imported through the first start.
 */
@RunWith(RobolectricTestRunner.class)
public class ProScreensTest
{
	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** First start, Agree, wait for the import; then the library page, filled from the database. */
	private static MainActivity startWithCatalogue() throws Exception
	{
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		idle();
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Up to 600 rounds of a 50 ms sleep plus an idle, about 30 s, before the assert reports a
		// stuck import.
		for (int wait = 0; wait < 600 && progress.isShowing(); wait++)
		{
			Thread.sleep(50);
			idle();
		}
		assertFalse(progress.isShowing());
		// The cache is a process-wide singleton that outlives earlier tests' databases.
		MushroomCache.getInstance().initialize(main);
		// A null view opens the library page, whose fragment libraryNames looks for.
		main.onLibraryClick(null);
		idle();
		return main;
	}

	private static List<String> libraryNames(MainActivity main)
	{
		// The last MainFragmentLibrary found is used; if there is none the adapter stays null and
		// the loop below throws.
		ListAdapter adapter = null;
		for (Fragment page : main.getSupportFragmentManager().getFragments())
			if (page instanceof MainFragmentLibrary)
				adapter = ((MainFragmentLibrary)page).getListAdapter();
		List<String> names = new ArrayList<String>();
		for (int index = 0; index < adapter.getCount(); index++)
			names.add(((MushroomViewModel)adapter.getItem(index)).name);
		return names;
	}

	private static EditText customNameField(Activity activity, String originalName)
	{
		LinearLayout rows = (LinearLayout)activity.findViewById(R.id.listCustomNames);
		for (int index = 0; index < rows.getChildCount(); index++)
		{
			View row = rows.getChildAt(index);
			// Rows are matched by their original-name label, not by position, and the EditText is
			// taken from that same row.
			if (originalName.equals(((TextView)row.findViewById(R.id.textOriginalName)).getText().toString()))
				return (EditText)row.findViewById(R.id.textCustomName);
		}
		throw new AssertionError("no row " + originalName);
	}

	private static Mushroom load(Activity activity, UUID id)
	{
		DatabaseContext db = new DatabaseContext(activity);
		List<Mushroom> mushrooms = db.getMushroomSource().loadByIds(Collections.singletonList(id));
		db.close();
		// After a delete, loadByIds returns an empty list, which is turned into null for
		// assertNull.
		return mushrooms.isEmpty() ? null : mushrooms.get(0);
	}

	private static UUID idOf(String name)
	{
		// This searches the cache, not the database, so a new mushroom is found only once the save
		// has reached the cache.
		for (Mushroom mushroom : MushroomCache.getInstance().getAll())
			if (name.equals(mushroom.getOriginalName()))
				return mushroom.getId();
		throw new AssertionError("no mushroom " + name);
	}

	@Test
	public void customNamesAreSetShownInTheListAndCleared() throws Exception
	{
		MainActivity main = startWithCatalogue();
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		// Both Pro items are disabled in this edition's menu, so the screens are started directly
		// below.
		assertFalse(menu.findItem(R.id.action_custom_names).isEnabled());
		assertFalse(menu.findItem(R.id.action_add_mushroom).isEnabled());
		Mushroom one = MushroomCache.getInstance().getAll().get(0);
		Mushroom two = MushroomCache.getInstance().getAll().get(1);
		String oneName = one.getOriginalName(), twoName = two.getOriginalName();

		ActivityController<CustomNameActivity> screen = Robolectric.buildActivity(CustomNameActivity.class).setup();
		// The scientific name is in the same row as the field, reached through the field's parent.
		assertEquals(one.getScientificName(), ((TextView)((View)customNameField(screen.get(), oneName).getParent())
				.findViewById(R.id.textScientificName)).getText().toString());
		customNameField(screen.get(), oneName).setText("Golden funnel");
		customNameField(screen.get(), twoName).setText("Never eat");
		// The names are checked only after the screen is destroyed, when the edits must already be
		// saved.
		screen.pause().stop().destroy();

		assertEquals("Golden funnel", load(main, one.getId()).getCustomName());
		assertTrue(libraryNames(main).containsAll(Arrays.asList("Golden funnel", "Never eat")));
		assertFalse(libraryNames(main).contains(oneName));

		// Cleared by the original name and by an empty field.
		screen = Robolectric.buildActivity(CustomNameActivity.class).setup();
		assertEquals("Golden funnel", customNameField(screen.get(), oneName).getText().toString());
		customNameField(screen.get(), oneName).setText(oneName);
		customNameField(screen.get(), twoName).setText("");
		screen.pause().stop().destroy();

		assertNull(load(main, one.getId()).getCustomName());
		assertNull(load(main, two.getId()).getCustomName());
		assertTrue(libraryNames(main).containsAll(Arrays.asList(oneName, twoName)));
		assertFalse(libraryNames(main).contains("Golden funnel"));
	}

	@Test
	public void ownMushroomIsAddedShownAsManualEditedAndDeleted() throws Exception
	{
		MainActivity main = startWithCatalogue();

		// ACTION_ADD_NEW opens the edit screen empty, for a new mushroom.
		EditMushroomActivity add = Robolectric.buildActivity(EditMushroomActivity.class, new Intent(IntentWrapper.ACTION_ADD_NEW)).setup().get();
		((EditText)add.findViewById(R.id.editName)).setText("Garden mushroom");
		((EditText)add.findViewById(R.id.editScientificName)).setText("Agaricus hortensis");
		((EditText)add.findViewById(R.id.editOtherInformation)).setText("Grows by the compost.");
		((Spinner)add.findViewById(R.id.spinnerEdibility)).setSelection(2);
		// A picture taken with the camera (the source is asked first) becomes the custom image.
		add.findViewById(R.id.buttonPicture).performClick();
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// No camera runs, so the test writes a real 8x8 JPEG to the file named by the EXTRA_OUTPUT
		// Uri.
		Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File picture = new File(((Uri)camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(picture))
		{
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result data is null, so the picture can only come from the output file.
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(add).clickMenuItem(R.id.action_save);
		assertEquals(IntentWrapper.RESULT_SAVED, shadowOf(add).getResultCode());
		assertTrue(add.isFinishing());
		assertTrue(libraryNames(main).contains("Garden mushroom"));

		UUID id = idOf("Garden mushroom");
		Mushroom own = load(main, id);
		assertTrue(own.isManual());
		// Spinner position 2 is stored as edibility type 2.
		assertEquals(2, own.getEdibilityType());
		// The custom image URL is the plain file path from the Uri.
		assertEquals(picture.getPath(), own.getCustomImageUrl());

		LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class, new Intent().putExtra("MushroomId", id)).setup().get();
		// Own mushrooms show the manual details layout, with the catalogue layout hidden.
		assertEquals(View.VISIBLE, library.findViewById(R.id.layoutDetailsManual).getVisibility());
		assertEquals(View.GONE, library.findViewById(R.id.layoutDetails).getVisibility());
		assertEquals("Grows by the compost.", ((TextView)library.findViewById(R.id.textOtherInformationManual)).getText().toString());
		Menu menu = new RoboMenu(library);
		library.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.action_edit).isEnabled());

		// Edit from the mushroom page, which reloads on RESULT_SAVED.
		shadowOf(library).clickMenuItem(R.id.action_edit);
		// This intent is used again, to rebuild the edit screen for the delete step and as the
		// request in receiveResult.
		Intent editIntent = shadowOf(library).getNextStartedActivityForResult().intent;
		EditMushroomActivity edit = Robolectric.buildActivity(EditMushroomActivity.class, editIntent).setup().get();
		assertEquals("Agaricus hortensis", ((EditText)edit.findViewById(R.id.editScientificName)).getText().toString());
		((EditText)edit.findViewById(R.id.editName)).setText("Horse mushroom");
		shadowOf(edit).clickMenuItem(R.id.action_save);
		// The edit screen's own result code is passed on, so the page reacts as it would on a real
		// return.
		shadowOf(library).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
		assertEquals("Horse mushroom", ((TextView)library.findViewById(R.id.textName)).getText().toString());
		assertTrue(libraryNames(main).contains("Horse mushroom"));
		assertFalse(libraryNames(main).contains("Garden mushroom"));
		assertTrue(load(main, id).isManual());

		// Delete asks first; the mushroom's locations stay, detached.
		DatabaseContext db = new DatabaseContext(main);
		// Longitude 8.5 comes before latitude 47.3, in the order of the Location constructor.
		Location location = new Location(UUID.randomUUID(), id, null, new Date(), 8.5, 47.3, "");
		db.getLocationSource().insertEntry(location);
		db.close();
		// A new edit screen is built from the same intent rather than reusing the one that saved.
		edit = Robolectric.buildActivity(EditMushroomActivity.class, editIntent).setup().get();
		shadowOf(edit).clickMenuItem(R.id.action_delete);
		// The menu click only opens the confirmation dialog, so the screen is still open.
		assertFalse(edit.isFinishing());
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(IntentWrapper.RESULT_DELETED, shadowOf(edit).getResultCode());
		assertNull(load(main, id));
		assertFalse(libraryNames(main).contains("Horse mushroom"));
		db = new DatabaseContext(main);
		// getById still returns the row; only its mushroom id is null.
		assertNull(db.getLocationSource().getById(location.getId()).getMushroomId());
		db.close();
		// RESULT_DELETED makes the mushroom page finish, since its mushroom no longer exists.
		shadowOf(library).receiveResult(editIntent, IntentWrapper.RESULT_DELETED, null);
		assertTrue(library.isFinishing());
	}
}
