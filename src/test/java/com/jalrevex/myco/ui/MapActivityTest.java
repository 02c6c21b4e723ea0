/*
 * Robolectric tests of the map of all locations and of the Map tab on one location's screen. The
 * setup marks the first start as done, sets map type "3", starts MainActivity, waits out the
 * import dialog and loads the catalogue; store then writes locations for mushrooms picked from it.
 * The first test checks grouping of near locations, opening a group and a single marker, saving a
 * drag, centring on a simulated GPS fix, adding a location from the menu, and starting without a
 * location service. The second checks that the location tab shows only its own marker and keeps a
 * drag.
 */
package com.jalrevex.myco.ui;

import android.app.Dialog;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.jalrevex.myco.database.DatabaseContext;
import com.jalrevex.myco.model.Location;
import com.jalrevex.myco.model.Mushroom;
import com.jalrevex.myco.util.DateTimeHelper;
import com.jalrevex.myco.util.SettingsWrapper;
import com.jalrevex.mycofree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 12: the map of all locations, and the location screen's Map tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
	private MainActivity main;
	/**
	 * store picks mushrooms by index into this list, so the tests need at least three catalogue
	 * entries.
	 */
	private List<Mushroom> mushrooms;

	/** A later start of the app, which imports the catalogue behind its progress dialog. */
	@Before
	public void startApp() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the values are stored before the activity reads them;
		// "3" must come back as MAP_TYPE_TERRAIN in the first test.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SettingsWrapper.FIRST_START, false)
				.putString(SettingsWrapper.MAP_TYPE, "3").commit();
		main = Robolectric.setupActivity(MainActivity.class);
		final Dialog progress = ShadowDialog.getLatestDialog();
		// Each round sleeps so the import thread can run, then drains the main looper so the
		// dialog can be dismissed; this stops after about 10 s.
		for (int i = 0; i < 400 && progress.isShowing(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		DatabaseContext db = new DatabaseContext(context);
		mushrooms = db.getMushroomSource().loadAll();
		db.close();
	}

	private Location store(int mushroom, double latitude, double longitude, String comment) {
		// The Location constructor takes longitude before latitude, the reverse of store's
		// parameters; the third argument is null and the date is the current time.
		Location location = new Location(UUID.randomUUID(), mushrooms.get(mushroom).getId(), null, new Date(), longitude, latitude, comment);
		DatabaseContext db = new DatabaseContext(main);
		db.getLocationSource().insertEntry(location);
		db.close();
		return location;
	}

	/**
	 * The info window is taken to be the first child of the map fragment's own view; no child
	 * gives null.
	 */
	private static View infoWindow(android.app.Activity activity, int fragmentId) {
		ViewGroup placeholder = (ViewGroup) activity.getFragmentManager().findFragmentById(fragmentId).getView();
		return placeholder.getChildCount() == 0 ? null : placeholder.getChildAt(0);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void simulateFix(double latitude, double longitude) {
		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		// The fix goes through the shadow LocationManager, and idling lets the activity's
		// listeners receive it.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mapShowsMarkersAndGroupsOpensThemAndSavesDrags() throws Exception {
		Location near1 = store(0, 47.0, 8.0, "Under the spruce");
		// An offset of 0.0001 degrees, about 11 m in latitude, puts this in the same group as
		// near1.
		Location near2 = store(1, 47.0001, 8.0001, "");
		Location far = store(2, -33.0, 151.0, "Far away");

		main.onMapClick(null);
		// onMapClick takes a null view here; the map screen is then built from the intent
		// MainActivity queued.
		MapActivity activity = Robolectric.buildActivity(MapActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		GoogleMap map = ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());

		// The two near ones are one group: its window lists both names.
		map.performClick(new LatLng(47.0, 8.0));
		View window = infoWindow(activity, R.id.map);
		assertEquals(new HashSet<String>(Arrays.asList(mushrooms.get(0).getPopularName(), mushrooms.get(1).getPopularName())),
				new HashSet<String>(Arrays.asList(text(window, R.id.title).split(System.getProperty("line.separator")))));
		window.performClick();
		Intent list = shadowOf(activity).getNextStartedActivity();
		assertEquals(new HashSet<Object>(Arrays.asList(near1.getId(), near2.getId())),
				new HashSet<Object>(Arrays.asList((Object[]) list.getExtras().get("LocationIds"))));
		LocationListActivity listActivity = Robolectric.buildActivity(LocationListActivity.class, list).setup().get();
		assertEquals(2, ((ListFragment) listActivity.getFragmentManager().findFragmentById(R.id.container)).getListAdapter().getCount());

		// The far one is a single marker with name, date and comment; a tap opens it.
		map.performClick(new LatLng(-33.0, 151.0));
		window = infoWindow(activity, R.id.map);
		assertEquals(mushrooms.get(2).getPopularName(), text(window, R.id.title));
		assertEquals(DateTimeHelper.formatDateForUi(far.getDateTime()), text(window, R.id.date));
		assertEquals("Far away", text(window, R.id.snippet));
		window.performClick();
		assertEquals(far.getId(), shadowOf(activity).getNextStartedActivity().getExtras().get("LocationId"));

		// Dragging it saves the new position.
		map.performMarkerDrag(new LatLng(-33.0, 151.0), new LatLng(-34.0, 150.0));
		DatabaseContext db = new DatabaseContext(activity);
		Location moved = db.getLocationSource().getById(far.getId());
		db.close();
		assertEquals(-34.0, moved.getLatitude(), 1e-9);
		assertEquals(150.0, moved.getLongitude(), 1e-9);

		// A fix centres the map; after looking elsewhere, my-location centres it again.
		simulateFix(46.5, 7.5);
		// Only the camera's latitude is checked afterwards, to within 1e-9.
		map.performClick(new LatLng(47.0, 8.0));
		map.performMyLocationButtonClick();
		assertEquals(46.5, map.getCameraPosition().target.latitude, 1e-9);

		// The menu adds a location at the fix and opens it.
		shadowOf(activity).clickMenuItem(R.id.action_add_location);
		Intent added = null;
		// Adding is asynchronous, so this polls up to 200 times, 25 ms apart, until an activity is
		// started.
		for (int i = 0; i < 200 && added == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
			added = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals(LocationActivity.class.getName(), added.getComponent().getClassName());

		// Without Play services there is no location client: the map still starts, centres on
		// nothing and stops.
		org.robolectric.android.controller.ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class);
		((ShadowContextImpl) Shadow.extract(controller.get().getBaseContext())).removeSystemService(Context.LOCATION_SERVICE);
		map = ((MapFragment) controller.setup().get().getFragmentManager().findFragmentById(R.id.map)).getMap();
		map.performMyLocationButtonClick();
		controller.pause().stop().destroy();
	}

	@Test
	public void locationMapTabShowsOneDraggableMarkerWithoutNavigation() throws Exception {
		Location location = store(0, 47.0, 8.0, "Under the spruce");
		// A neighbour 0.0001 degrees away, close enough to be grouped on the full map.
		store(1, 47.0001, 8.0001, "");

		Intent intent = new Intent(main, LocationActivity.class).putExtra("LocationId", location.getId());
		org.robolectric.android.controller.ActivityController<LocationActivity> controller = Robolectric.buildActivity(LocationActivity.class, intent).setup();
		LocationActivity activity = controller.get();
		// Navigation item 1 is selected so the location map fragment exists before it is looked
		// up.
		activity.getActionBar().setSelectedNavigationItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		GoogleMap map = ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.locationmap)).getMap();
		assertEquals(47.0, map.getCameraPosition().target.latitude, 1e-9);

		// Only its own marker, shown as a single location even with a neighbour close by; a tap
		// on the window goes nowhere.
		map.performClick(new LatLng(47.0, 8.0));
		View window = infoWindow(activity, R.id.locationmap);
		assertEquals(mushrooms.get(0).getPopularName(), text(window, R.id.title));
		window.performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());

		// A drag moves the location, which the screen saves when left.
		map.performMarkerDrag(new LatLng(47.0, 8.0), new LatLng(47.5, 8.5));
		// Only pause runs before the database is read.
		controller.pause();
		DatabaseContext db = new DatabaseContext(activity);
		assertEquals(47.5, db.getLocationSource().getById(location.getId()).getLatitude(), 1e-9);
		db.close();
	}
}
