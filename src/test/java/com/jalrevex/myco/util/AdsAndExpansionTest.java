/*
 * Robolectric tests for two helpers: ViewAccessHelper.startAds must hide the ad view once a load
 * fails, and ExpansionHelper with PictureHelper must find the expansion file, accept it only at
 * its expected size, and decode a picture stored in it as a zip entry. The second test builds the
 * file itself in stages: missing, then sized with RandomAccessFile, then overwritten as a zip that
 * holds a copy of a bundled asset.
 */
package com.jalrevex.myco.util;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.jalrevex.mycofree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsAndExpansionTest
{
	@Test
	public void theAdViewHidesWhenNoAdLoads()
	{
		FrameLayout layout = new FrameLayout(RuntimeEnvironment.getApplication());
		AdView adView = new AdView(RuntimeEnvironment.getApplication());
		adView.setId(R.id.adView);
		layout.addView(adView);

		new ViewAccessHelper(layout).startAds(R.id.adView);
		// The AdView here posts its failed-load answer to the main looper, so the looper must run
		// it before visibility is checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.GONE, adView.getVisibility());
	}

	@Test
	public void expansionFileCountsAsDeliveredOnlyWithItsSizeAndPicturesAreReadFromIt() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		File file = new File(ExpansionHelper.getExpansionAPKFilePath(app));
		assertEquals("main.14.com.jalrevex.mycofree.obb", file.getName());
		assertFalse(ExpansionHelper.expansionFilesDelivered(app));

		file.getParentFile().mkdirs();
		RandomAccessFile sized = new RandomAccessFile(file, "rw");
		// One byte short of the size that the next step accepts, so the check needs the exact
		// length and not just any file.
		sized.setLength(52423010L);
		assertFalse(ExpansionHelper.expansionFilesDelivered(app));
		sized.setLength(52423011L);
		sized.close();
		assertTrue(ExpansionHelper.expansionFilesDelivered(app));

		// the expansion zip holds the extra pictures by file name
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		zip.putNextEntry(new ZipEntry("Boletus_edulis_2_thumb.jpg"));
		zip.write(PictureHelper.getBytesFromInputStream(app.getAssets().open("library/images/Boletus_edulis_2_thumb.jpg")));
		zip.close();
		Bitmap picture = PictureHelper.loadImageFromExpansion(app, "Boletus_edulis_2_thumb.jpg");
		assertEquals(80, picture.getWidth());
		assertEquals(60, picture.getHeight());
	}
}
