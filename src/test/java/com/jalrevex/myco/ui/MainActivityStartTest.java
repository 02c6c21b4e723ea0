/*
 * Robolectric tests cover what MainActivity does at start. A fresh install shows the agreement
 * dialog and imports the bundled catalogue only after the positive button; later starts do
 * neither. A stored data version older than the bundled one triggers a new import that updates
 * older mushroom rows. waitForImport finds the progress dialog and polls until the import has
 * dismissed it.
 */
package com.jalrevex.myco.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import com.jalrevex.myco.dataImport.MushroomDataParser;
import com.jalrevex.myco.database.DatabaseContext;
import com.jalrevex.myco.model.AdditionalImage;
import com.jalrevex.myco.model.DataVersion;
import com.jalrevex.myco.model.Mushroom;
import com.jalrevex.myco.util.DateTimeHelper;
import com.jalrevex.mycofree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest
{
	/**
	 * Fixed id the imported catalogue is expected to name "Penny bun".
	 */
	private static final UUID PENNY_BUN = UUID.fromString("3f6c2a10-5b1e-4d2a-9c01-8e4b7a210001");

	@Test
	public void firstStartImportsTheCatalogueAfterAgreeingAndLaterStartsDoNot() throws Exception
	{
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Idling lets the agreement dialog posted during start be shown before the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(agreement.isShowing());
		assertEquals(activity.getString(R.string.website), agreement.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());

		agreement.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(agreement.isShowing());
		Dialog progress = waitForImport();

		DatabaseContext db = new DatabaseContext(activity);
		// The bundled data must give 6 mushrooms, 4 confusion rows and data version 18.
		assertEquals(6, db.getMushroomSource().getCount());
		assertEquals(4, db.getConfusionDataSource().getCount());
		assertEquals(18, db.getDataVersionDataSource().loadAll().get(0).getVersion());
		// every stored picture path is an asset, thumbnails included
		AssetManager assets = activity.getAssets();
		for (Mushroom mushroom : db.getMushroomSource().loadAll()) {
			// AssetManager.open throws IOException for a path that does not exist. Each
			// open-and-close is therefore the assertion that the stored path is a real asset.
			assets.open(mushroom.getImageUrl()).close();
			assets.open(mushroom.getImageThumbUrl()).close();
		}
		assertEquals(3, db.getAdditionalImageDataSource().loadAll().size());
		for (AdditionalImage image : db.getAdditionalImageDataSource().loadAll())
			assets.open(image.getImageThumbUrl()).close();
		db.close();

		// the next start goes to the Welcome page without the agreement or another import
		MainActivity second = Robolectric.setupActivity(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		// ShadowDialog keeps its record across activities within a test. The latest dialog still
		// being the first run's progress dialog shows that the second start opened none.
		assertSame(progress, ShadowDialog.getLatestDialog());
		// Page 1 is the Welcome page.
		assertEquals(1, ((ViewPager) second.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void aStartWithAnOlderDataVersionImportsAgainAndUpdatesOlderMushrooms() throws Exception
	{
		// an install that agreed before and holds data version 17 with an older Penny bun
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("first_start", false).commit();
		DatabaseContext db = new DatabaseContext(RuntimeEnvironment.getApplication());
		Mushroom old = new MushroomDataParser().parse(RuntimeEnvironment.getApplication().getAssets().open("data/mushroom_data.xml")).get(0);
		old.setPopularNameEn("Old name");
		// The older last-update date is what makes the import treat the stored row as outdated and
		// replace its name.
		old.setLastUpdate(DateTimeHelper.parseDate("2015-03-10"));
		db.getMushroomSource().insertEntry(old);
		db.getDataVersionDataSource().insertEntry(new DataVersion(17));
		db.close();

		Robolectric.setupActivity(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		waitForImport();
		// Only the progress dialog is shown. The agreement is skipped because first_start is
		// false.
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		db = new DatabaseContext(RuntimeEnvironment.getApplication());
		assertEquals("Penny bun", db.getMushroomSource().getById(PENNY_BUN).getPopularNameEn());
		assertEquals(6, db.getMushroomSource().getCount());
		assertEquals(18, db.getDataVersionDataSource().loadAll().get(0).getVersion());
		db.close();
	}

	/** The import runs on its own thread and dismisses its progress dialog when done (maybe already). */
	private Dialog waitForImport() throws InterruptedException
	{
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		// isShowing is checked before each sleep, so an import that has already finished skips the
		// wait. The limit of 200 polls of 50 ms gives about 10 seconds.
		for (int i = 0; i < 200 && progress.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(!progress.isShowing());
		return progress;
	}
}
