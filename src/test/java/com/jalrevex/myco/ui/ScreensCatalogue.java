package com.jalrevex.myco.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.jalrevex.myco.dataImport.DataImporter;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Imports the catalogue as MainActivity does and lets the app's own threads finish.
 */
class ScreensCatalogue
{
	static void importCatalogue() throws Exception
	{
		Activity activity = Robolectric.setupActivity(Activity.class);
		new DataImporter(activity).Import();
		Dialog progress = ShadowDialog.getLatestDialog();
		// No upper bound: this waits until the dialog closes.
		while (progress.isShowing())
			settle();

		// The cache is static and may hold an earlier test's database.
		if (MushroomCache.getInstance().isInitialized())
			MushroomCache.getInstance().initialize(activity);
	}

	static void settle() throws Exception
	{
		// 10 rounds of 20 ms: 200 ms of simulated clock and about 200 ms of real time for the
		// app's threads.
		for (int i = 0; i < 10; i++)
		{
			Thread.sleep(20);
			// Layout passes wait for the next frame, so the clock moves on.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}
}
