/*
 * Tests the picture viewer and the gallery. addPicture writes a three-byte file into the app's
 * files directory and inserts an Image row with random ids pointing at it; open builds the viewer
 * from an intent. The viewer tests cover a catalogue picture with caption, an additional picture,
 * a hidden caption and deleting a location picture after confirmation. The gallery tests wait for
 * the progress bar to go, then check the empty message, square thumbnails, opening the viewer and
 * dropping a thumbnail when result 10 comes back.
 */
package com.jalrevex.myco.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalrevex.myco.database.DatabaseContext;
import com.jalrevex.myco.model.Image;
import com.jalrevex.mycofree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;
import java.util.concurrent.Callable;

import static com.jalrevex.myco.ui.MainTestSupport.startAgreed;
import static com.jalrevex.myco.ui.MainTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PicturesTest
{
	/** A location's picture as the camera leaves it: a file and its Image row. */
	static Image addPicture(String name) throws Exception
	{
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		try(FileOutputStream out = new FileOutputStream(file)) { out.write(new byte[] { 1, 2, 3 }); }
		// The file is not a real image; these tests check only that it exists and that its row is
		// there.
		Image image = new Image(UUID.randomUUID(), UUID.randomUUID(), file.getPath());
		DatabaseContext db = new DatabaseContext(RuntimeEnvironment.getApplication());
		db.getImageDataSource().insertEntry(image);
		db.close();
		return image;
	}

	static ImageViewerActivity open(Intent intent)
	{
		return Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
	}

	@Test
	public void showsMushroomAndExtraImagesWithCaptionUnlessHidden() throws Exception
	{
		// The catalogue, with the fly agaric entry, is imported before the viewer opens.
		startAgreed();
		ImageViewerActivity viewer = open(new Intent().putExtra("MushroomId", LibraryActivityTest.FLY_AGARIC));
		assertEquals("Fly agaric", ((TextView)viewer.findViewById(R.id.viewer_textName)).getText().toString());
		assertEquals("Placeholder picture", ((TextView)viewer.findViewById(R.id.viewer_textSource)).getText().toString());
		// The picture is shown as HTML in a WebView; the shadow keeps the last data given to
		// loadDataWithBaseURL, and the asset path is checked only by its prefix and file name.
		String page = shadowOf((WebView)viewer.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("src=\"file:///android_asset/") && page.contains("/Amanita_muscaria.jpg\""));

		// An AdditionalImageId makes the page load a different picture file of the same mushroom.
		viewer = open(new Intent().putExtra("MushroomId", LibraryActivityTest.FLY_AGARIC).putExtra("AdditionalImageId", UUID.fromString("9b4e1f50-2a6c-4d7e-8f03-6d7a2b400002")));
		page = shadowOf((WebView)viewer.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("Amanita_muscaria_2.jpg"));

		viewer = open(new Intent().putExtra("MushroomId", LibraryActivityTest.FLY_AGARIC).putExtra("HideCaption", true));
		assertEquals(View.GONE, viewer.findViewById(R.id.layoutCaption).getVisibility());
	}

	@Test
	public void deletingALocationPictureAsksFirstThenRemovesFileAndRow() throws Exception
	{
		Image image = addPicture("picture.jpg");
		// As IntentWrapper.showImageForResult sends it.
		ImageViewerActivity viewer = open(new Intent().putExtra("ImageId", image.getId()).putExtra("Url", Uri.parse(image.getImageUrl())));
		// With no MushroomId the caption is hidden even without a HideCaption extra.
		assertEquals(View.GONE, viewer.findViewById(R.id.layoutCaption).getVisibility());

		shadowOf(viewer).clickMenuItem(R.id.action_delete);
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals("Delete this picture?", shadowOf(dialog).getMessage().toString());
		// Cancel comes first: the file must remain and the viewer must stay open.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new File(image.getImageUrl()).exists());
		assertFalse(viewer.isFinishing());

		shadowOf(viewer).clickMenuItem(R.id.action_delete);
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(image.getImageUrl()).exists());
		DatabaseContext db = new DatabaseContext(viewer);
		// A count of 0 holds because this test added the only row.
		assertEquals(0, db.getImageDataSource().getCount());
		db.close();
		assertTrue(viewer.isFinishing());
		// Result code 10 with the ImageId extra is the same result the gallery test feeds back to
		// drop a thumbnail.
		assertEquals(10, shadowOf(viewer).getResultCode());
		assertEquals(image.getId(), shadowOf(viewer).getResultIntent().getSerializableExtra("ImageId"));
	}

	static GalleryActivity openGallery() throws Exception
	{
		final GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		// The gallery loads in the background; the progress bar becoming GONE marks the load as
		// done.
		waitUntil(new Callable<Boolean>() { public Boolean call() { return gallery.findViewById(R.id.progressBar).getVisibility() == View.GONE; } });
		return gallery;
	}

	@Test
	public void galleryWithoutPicturesSaysSo() throws Exception
	{
		assertEquals(View.VISIBLE, openGallery().findViewById(R.id.textNoImages).getVisibility());
	}

	@Test
	public void galleryShowsSquareThumbnailsOpensViewerAndDropsADeletedPicture() throws Exception
	{
		Image first = addPicture("first.jpg");
		Image second = addPicture("second.jpg");
		GalleryActivity gallery = openGallery();
		ViewGroup thumbnails = (ViewGroup)gallery.findViewById(R.id.flow_layout);
		assertEquals(2, thumbnails.getChildCount());
		assertEquals(View.GONE, gallery.findViewById(R.id.textNoImages).getVisibility());
		// Only the first thumbnail's layout params are checked against the preview size, in both
		// width and height.
		int size = gallery.getResources().getDimensionPixelSize(R.dimen.gallery_preview_size);
		assertEquals(size, thumbnails.getChildAt(0).getLayoutParams().width);
		assertEquals(size, thumbnails.getChildAt(0).getLayoutParams().height);

		// Thumbnail order is not fixed, so the child whose tag holds first's id is picked.
		thumbnails.getChildAt(thumbnails.getChildAt(0).getTag().equals(first.getId()) ? 0 : 1).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(gallery).getNextStartedActivityForResult();
		assertEquals(ImageViewerActivity.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals(first.getId(), opened.intent.getSerializableExtra("ImageId"));

		// The viewer reports the picture deleted.
		shadowOf(gallery).receiveResult(opened.intent, 10, new Intent().putExtra("ImageId", first.getId()));
		// The deleted picture's child is removed from the same layout, leaving only second's.
		assertEquals(1, thumbnails.getChildCount());
		assertEquals(second.getId(), thumbnails.getChildAt(0).getTag());
	}
}
