package com.jalrevex.myco.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.jalrevex.myco.database.DatabaseContext;
import com.jalrevex.myco.model.Location;
import com.jalrevex.myco.model.NamedLocation;
import com.jalrevex.mycofree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchLocationsTest {
	static void draw(Activity activity, String name) throws Exception {
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if(dialog != null && dialog.isShowing()) {
			View dialogView = dialog.getWindow().getDecorView();
			canvas.drawARGB(0x99, 0, 0, 0);
			canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
		}
		try(FileOutputStream out = new FileOutputStream("/work/main/target-locations/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static void settle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	@Test
	public void scratch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("first_start", false).commit();
		DatabaseContext db = new DatabaseContext(app);
		NamedLocation home = new NamedLocation(); home.setName("Home wood");
		db.getNamedLocationsSource().insertEntry(home);
		for (int i = 0; i < 3; i++) {
			Location l = new Location(UUID.randomUUID(), new Date(System.currentTimeMillis() - i * 86400000L), 8.5, 47.3, "c" + i);
			if (i > 0) l.setNamedLocationId(home.getId());
			db.getLocationSource().insertEntry(l);
		}
		db.close();
		long t = System.currentTimeMillis();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		System.out.println("FRAGS0 " + activity.getSupportFragmentManager().getFragments());
		settle(3000);
		System.out.println("start took " + (System.currentTimeMillis() - t));
		((android.support.v4.view.ViewPager)activity.findViewById(R.id.pager)).setCurrentItem(2, false);
		settle(500);
		draw(activity, "page");
		System.out.println("FRAGS " + activity.getSupportFragmentManager().getFragments());
		activity.findViewById(R.id.layoutLocations).performClick();
		settle(300);
		draw(activity, "picker");
		MainFragmentLocations frag = (MainFragmentLocations)activity.getSupportFragmentManager().getFragments().get(0);
		frag.backPressed();
		settle(300);

		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(46.5); fix.setLongitude(7.5); fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager)app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		frag.addNewLocation();
		settle(1500);
		Intent next = shadowOf(activity).getNextStartedActivity();
		System.out.println("next " + next);
		draw(activity, "added");
		LocationActivity la = Robolectric.buildActivity(LocationActivity.class, next).setup().get();
		settle(1500);
		draw(la, "location");
		shadowOf(la).clickMenuItem(R.id.action_delete);
		settle(300);
		draw(la, "delete");
	}
}
