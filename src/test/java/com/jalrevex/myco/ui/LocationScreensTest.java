/*
 * Robolectric tests cover the locations page of MainActivity and the location, mushroom picker,
 * named-locations and location-list screens. setUp clears three singletons by reflection and seeds
 * one named location, so each test starts from the same state. addLocation writes rows straight
 * through DatabaseContext, bypassing the screens. Background work is awaited with waitFor, which
 * alternates idling the main looper with real sleeps. Each test checks the views, the intents
 * started and the rows read back from the database.
 */
package com.jalrevex.myco.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalrevex.myco.database.DatabaseContext;
import com.jalrevex.myco.model.Location;
import com.jalrevex.myco.model.NamedLocation;
import com.jalrevex.myco.viewModel.LocationViewModel;
import com.jalrevex.myco.viewModel.MushroomViewModel;
import com.jalrevex.mycofree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 7 to 11: the locations page, the location screen with the mushroom picker, the named
 * locations editor and the location list, each driven through its own views.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationScreensTest {
	/**
	 * Fixed id the imported catalogue is expected to name "Penny bun".
	 */
	private static final UUID PENNY_BUN = UUID.fromString("3f6c2a10-5b1e-4d2a-9c01-8e4b7a210001");
	/**
	 * The Robolectric application context. setUp, addLocation and the direct database reads all
	 * use it.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The one named location seeded before each test. It is used to link locations, to filter the
	 * list and to test deletion.
	 */
	private NamedLocation home;

	@Before
	public void setUp() throws Exception {
		// The app's singletons outlive a test; each test starts with a new database.
		for (Class<?> type : new Class<?>[] { LocationFactory.class, NamedLocationCache.class, MushroomCache.class }) {
			// Each class must declare a field named "instance", or setUp fails with
			// NoSuchFieldException. Passing a null target to set works only because the field is
			// static.
			Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// Marks the install as past its first start, as in MainActivityStartTest. MainActivity
		// then shows no agreement dialog that would hold up startLocationsPage.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("first_start", false).commit();
		home = new NamedLocation();
		home.setName("Home wood");
		DatabaseContext db = new DatabaseContext(app);
		db.getNamedLocationsSource().insertEntry(home);
		db.close();
	}

	/**
	 * Dates the row daysAgo whole days before now, at fixed coordinates and with an empty comment.
	 * The long literal keeps the product from overflowing int: 49 days gives 4,233,600,000 ms,
	 * above Integer.MAX_VALUE. A null namedLocation stores a null named-location id.
	 */
	private Location addLocation(int daysAgo, UUID mushroomId, NamedLocation namedLocation) {
		Location location = new Location(UUID.randomUUID(), mushroomId, namedLocation == null ? null : namedLocation.getId(),
				new Date(System.currentTimeMillis() - daysAgo * 86400000L), 7.5, 46.5, "");
		DatabaseContext db = new DatabaseContext(app);
		db.getLocationSource().insertEntry(location);
		db.close();
		return location;
	}

	/**
	 * Polls up to 400 times with 25 ms sleeps, roughly 10 seconds in all. Idling the main looper
	 * each time delivers results posted from background threads. The final idle and assertion make
	 * a timeout fail the test instead of returning quietly.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	private static boolean dialogShowing() {
		// Only the most recent dialog counts. An earlier dialog that is still open is not seen
		// once a newer one exists.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing();
	}

	/** Starts the app on its locations page once the catalogue import and the list are done. */
	private MainActivity startLocationsPage() throws InterruptedException {
		final MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The wait ends when no dialog is showing and the locations progress bar is GONE. Pager
		// item 2 is the locations page, the same page MainActivityTest reaches with
		// buttonLocations.
		waitFor(() -> !dialogShowing() && main.findViewById(R.id.progressLocations).getVisibility() == View.GONE);
		((ViewPager)main.findViewById(R.id.pager)).setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static String text(Activity activity, int id) {
		return ((TextView)activity.findViewById(id)).getText().toString();
	}

	private static String row(ListView list, int position) {
		// Asks the adapter for a fresh row view. The result therefore does not depend on which
		// rows the ListView has laid out.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView)row.findViewById(R.id.textLocationName)).getText().toString();
	}

	private static String latestMessage() {
		// Throws if no AlertDialog has been shown yet. It is called only after an action that
		// shows one.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void locationsPageCountsAndFiltersByNamedLocation() throws Exception {
		// Two rows are linked to home and one to Penny bun. The Penny bun row is dated today,
		// making it the newest.
		addLocation(2, null, home);
		addLocation(0, PENNY_BUN, null);
		addLocation(1, null, home);
		MainActivity main = startLocationsPage();
		ListView list = (ListView)main.findViewById(android.R.id.list);

		// Three rows against the 50 shown as the limit. Row 0 is the newest location, labelled by
		// its mushroom name.
		assertEquals("All (3 / 50)", text(main, R.id.textCount));
		assertEquals("Penny bun", row(list, 0));

		main.findViewById(R.id.layoutLocations).performClick();
		ListView picker = (ListView)main.findViewById(R.id.listNamedLocations);
		// As before the first load ends: no list adapter yet; the pick still filters.
		Field adapter = MainFragmentLocations.class.getDeclaredField("listAdapter");
		adapter.setAccessible(true);
		adapter.set(null, null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layoutNamedLocations).getVisibility());
		// Position 1 must be the Home wood entry. The count then reads 2, the two rows linked to
		// home, and the picker closes.
		picker.performItemClick(null, 1, 1);
		waitFor(() -> text(main, R.id.textCount).equals("Home wood (2 / 50)"));
		assertEquals(View.GONE, main.findViewById(R.id.layoutNamedLocations).getVisibility());

		main.findViewById(R.id.layoutLocations).performClick();
		// With the picker open, Back only closes the picker and stays on page 2. On the page
		// itself, Back returns to Welcome, as MainActivityTest shows.
		main.onBackPressed();
		assertEquals(View.GONE, main.findViewById(R.id.layoutNamedLocations).getVisibility());
		assertEquals(2, ((ViewPager)main.findViewById(R.id.pager)).getCurrentItem());

		main.findViewById(R.id.buttonEdit).performClick();
		assertEquals(NamedLocationsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addLocationTakesThePositionFixOrSaysWhyNot() throws Exception {
		MainActivity main = startLocationsPage();
		ShadowActivity shadow = shadowOf(main);
		// The shadow of this LocationManager is what simulateLocation feeds below.
		LocationManager manager = (LocationManager)app.getSystemService(Context.LOCATION_SERVICE);

		// No fix yet: the wait goes on until the user cancels it
		shadow.clickMenuItem(R.id.action_add_location);
		waitFor(LocationScreensTest::dialogShowing);
		ShadowDialog.getLatestDialog().cancel();
		waitFor(() -> latestMessage().equals(main.getString(R.string.no_gps)));

		// A fix that arrives during the wait is taken
		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		// These coordinates differ from addLocation's 46.5 and 7.5. The stored row therefore
		// proves the simulated fix was used.
		fix.setLatitude(47.25);
		fix.setLongitude(8.75);
		fix.setTime(System.currentTimeMillis());
		shadow.clickMenuItem(R.id.action_add_location);
		waitFor(LocationScreensTest::dialogShowing);
		shadowOf(manager).simulateLocation(fix);
		// The fix is delivered while the waiting dialog is shown. The screen then starts
		// LocationActivity without any further user step.
		waitFor(() -> shadow.peekNextStartedActivity() != null);
		assertEquals(LocationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		shadow.clickMenuItem(R.id.action_take_picture);
		waitFor(() -> shadow.peekNextStartedActivity() != null);
		// The "take_image" intent carries the new row's id under "LocationId". Reading that row
		// back checks the coordinates from the fix.
		Intent started = shadow.getNextStartedActivity();
		assertEquals("take_image", started.getAction());
		DatabaseContext db = new DatabaseContext(app);
		Location stored = db.getLocationSource().getById((UUID)started.getExtras().get("LocationId"));
		db.close();
		assertEquals(47.25, stored.getLatitude(), 0);
		assertEquals(8.75, stored.getLongitude(), 0);
		assertEquals("All (2 / 50)", text(main, R.id.textCount));

		// With gps_checkbox off, the no_gps message must appear at once, without any waiting
		// dialog.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("gps_checkbox", false).commit();
		shadow.clickMenuItem(R.id.action_add_location);
		assertEquals(main.getString(R.string.no_gps), latestMessage());

		// The loop adds 48 rows (i from 2 to 49). With the count at its limit, the next add shows
		// too_many_locations.
		for (int i = 2; i < 50; i++)
			addLocation(i, null, null);
		shadow.clickMenuItem(R.id.action_add_location);
		assertEquals(main.getString(R.string.too_many_locations), latestMessage());
		// Null here also shows that no activity was started by the refused adds.
		assertNull(shadow.getNextStartedActivity());
	}

	@Test
	public void locationScreenKeepsChoicesTakesOnePictureAndDeletes() throws Exception {
		Location location = addLocation(0, null, null);
		// Sets the photo_list preference before the page starts, so the screens read it from their
		// first load.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("photo_list", "1").commit();
		MainActivity main = startLocationsPage();
		ListView list = (ListView)main.findViewById(android.R.id.list);
		// Tapping the first row starts LocationActivity. The test builds that activity from the
		// captured intent, because Robolectric does not launch it.
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		ActivityController<LocationActivity> controller = Robolectric.buildActivity(LocationActivity.class, intent).setup();
		final LocationActivity screen = controller.get();
		waitFor(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		// A location without a mushroom is titled "Unknown".
		assertEquals("Unknown", screen.getActionBar().getTitle());

		// The mushroom by spinner, then by the picker
		Spinner mushrooms = (Spinner)screen.findViewById(R.id.spinnerMushroomType);
		// Picking by spinner must update both the screen title and the row on the main page's
		// list. The main list is read again through row, not reloaded.
		mushrooms.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		String second = mushrooms.getSelectedItem().toString();
		assertEquals(second, screen.getActionBar().getTitle());
		assertEquals(second, row(list, 0));

		screen.findViewById(R.id.buttonSearch).performClick();
		// The picker was started for a result. The test builds it from the captured intent and
		// later hands its result back with receiveResult.
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		SelectMushroomActivity selector = Robolectric.buildActivity(SelectMushroomActivity.class, pick).setup().get();
		final ListView choices = (ListView)selector.findViewById(android.R.id.list);
		// Waits until all six catalogue mushrooms are listed. Penny bun is then found by id, not
		// by a fixed position.
		waitFor(() -> choices.getAdapter() != null && choices.getAdapter().getCount() == 6);
		for (int i = 0; i < choices.getCount(); i++)
			if (((MushroomViewModel)choices.getItemAtPosition(i)).id.equals(PENNY_BUN))
				choices.performItemClick(null, i, i);
		assertTrue(selector.isFinishing());
		shadowOf(screen).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Penny bun", screen.getActionBar().getTitle());

		((Spinner)screen.findViewById(R.id.spinnerNamedLocation)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText)screen.findViewById(R.id.editTextComment)).setText("Under the old oak");
		// Pausing must write the mushroom, the named location and the comment to the database.
		// resume returns the screen to the running state for the next steps.
		controller.pause();
		DatabaseContext db = new DatabaseContext(app);
		Location stored = db.getLocationSource().getById(location.getId());
		db.close();
		assertEquals(PENNY_BUN, stored.getMushroomId());
		assertEquals(home.getId(), stored.getNamedLocationId());
		assertEquals("Under the old oak", stored.getComment());
		controller.resume();

		// A gallery pick whose file can't be copied adds no picture
		RoboMenu menu = new RoboMenu(screen);
		// The menu is built by hand so that the visibility of the take-picture item can be
		// checked.
		screen.onCreateOptionsMenu(menu);
		Uri picked = Uri.parse("content://gallery.example/images/7");
		RoboCursor pickedRow = new RoboCursor();
		pickedRow.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		pickedRow.setResults(new Object[][] { { "/sdcard/DCIM/gone.jpg" } });
		// The shadow content resolver answers queries on the picked Uri with one row holding a
		// DATA path. Request code 70 is passed as the gallery result.
		shadowOf(screen.getContentResolver()).setCursor(picked, pickedRow);
		screen.onActivityResult(70, Activity.RESULT_OK, new Intent().setData(picked));
		// The real sleep gives background work time to finish before the looper is idled. The
		// take-picture item must still be visible afterward.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.findItem(R.id.action_take_picture).isVisible());

		// One picture from the camera, and no more in the free edition
		shadowOf(screen).clickMenuItem(R.id.action_take_picture);
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera writes to the file named in EXTRA_OUTPUT, not to the result intent. The test
		// therefore writes a 40 by 30 JPEG there itself and delivers RESULT_OK with null data.
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		final ViewGroup images = (ViewGroup)screen.findViewById(R.id.layoutImages);
		waitFor(() -> images.getChildCount() == 1);
		// After one picture, both the take-picture button and the menu item are hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.buttonTakePicture).getVisibility());
		assertFalse(menu.findItem(R.id.action_take_picture).isVisible());

		shadowOf(screen).clickMenuItem(R.id.action_delete);
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		db = new DatabaseContext(app);
		assertEquals(0, db.getLocationSource().getCount());
		assertNull(db.getLocationSource().getById(location.getId()));
		assertEquals(0, db.getImageDataSource().getCount());
		db.close();
		assertEquals("All (0 / 50)", text(main, R.id.textCount));
	}

	@Test
	public void namedLocationsAreAddedRenamedAndDeleted() throws Exception {
		Location location = addLocation(0, null, home);
		ActivityController<NamedLocationsActivity> controller = Robolectric.buildActivity(NamedLocationsActivity.class).setup();
		NamedLocationsActivity screen = controller.get();
		ViewGroup rows = (ViewGroup)screen.findViewById(R.id.listNamedLocations);
		// The rows are child views of a plain ViewGroup, so each is read through getChildAt.
		assertEquals("Home wood", ((EditText)rows.getChildAt(0).findViewById(R.id.textName)).getText().toString());

		shadowOf(screen).clickMenuItem(R.id.action_add_location);
		// A newly added named location starts as "Unknown".
		assertEquals("Unknown", ((EditText)rows.getChildAt(1).findViewById(R.id.textName)).getText().toString());
		((EditText)rows.getChildAt(1).findViewById(R.id.textName)).setText("Meadow");
		controller.pause().resume();
		DatabaseContext db = new DatabaseContext(app);
		// The renamed entry is read at index 1, which assumes loadAll returns the rows in
		// insertion order.
		assertEquals("Meadow", db.getNamedLocationsSource().loadAll().get(1).getName());
		db.close();

		// Deleting home keeps the location linked to it but clears its named-location id.
		// NamedLocationCache must drop the entry as well.
		rows.getChildAt(0).findViewById(R.id.buttonDelete).performClick();
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, rows.getChildCount());
		db = new DatabaseContext(app);
		assertEquals(1, db.getNamedLocationsSource().getCount());
		assertNull(db.getLocationSource().getById(location.getId()).getNamedLocationId());
		db.close();
		assertEquals(1, NamedLocationCache.getInstance().getAll().size());
	}

	@Test
	public void locationListShowsAMushroomsLocationsNewestFirst() throws Exception {
		// The page is started first so that the catalogue import has finished. The rows added
		// afterward are therefore the only locations.
		startLocationsPage();
		Location older = addLocation(3, PENNY_BUN, null);
		Location newer = addLocation(1, PENNY_BUN, null);
		// The third row has no mushroom, so the Penny bun list must leave it out.
		addLocation(0, null, null);

		Intent intent = new Intent(app, LocationListActivity.class).putExtra("MushroomId", PENNY_BUN);
		Activity screen = Robolectric.buildActivity(LocationListActivity.class, intent).setup().get();
		ListView list = (ListView)screen.findViewById(android.R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		// Newest first: the row from one day ago comes before the one from three days ago. An
		// empty textMessage means nothing to report.
		assertEquals(newer.getId(), ((LocationViewModel)list.getItemAtPosition(0)).id);
		assertEquals("Penny bun", row(list, 1));
		assertEquals("", text(screen, R.id.textMessage));
		list.performItemClick(null, 1, 1);
		assertEquals(older.getId(), shadowOf(screen).getNextStartedActivity().getExtras().get("LocationId"));

		// An Object array of UUIDs under "LocationIds" limits the list to exactly those rows.
		intent = new Intent(app, LocationListActivity.class).putExtra("LocationIds", new Object[] { older.getId() });
		screen = Robolectric.buildActivity(LocationListActivity.class, intent).setup().get();
		assertEquals(1, ((ListView)screen.findViewById(android.R.id.list)).getCount());

		// A random id matches no row. The no_locations message must then be shown.
		intent = new Intent(app, LocationListActivity.class).putExtra("MushroomId", UUID.randomUUID());
		screen = Robolectric.buildActivity(LocationListActivity.class, intent).setup().get();
		assertEquals(screen.getString(R.string.no_locations), text(screen, R.id.textMessage));
	}
}
