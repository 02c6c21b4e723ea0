package com.jalrevex.myco.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.jalrevex.myco.model.Image;
import com.jalrevex.mycofree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static com.jalrevex.myco.ui.ImageViewerActivityTest.addPicture;
import static com.jalrevex.myco.ui.MainTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest
{
	static GalleryActivity openLoaded() throws Exception
	{
		final GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() { public Boolean call() { return gallery.findViewById(R.id.progressBar).getVisibility() == View.GONE; } });
		return gallery;
	}

	@Test
	public void withoutPicturesAPageSaysSo() throws Exception
	{
		assertEquals(View.VISIBLE, openLoaded().findViewById(R.id.textNoImages).getVisibility());
	}

	@Test
	public void showsSquareThumbnailsOpensViewerAndDropsADeletedPicture() throws Exception
	{
		Image first = addPicture("first.jpg");
		Image second = addPicture("second.jpg");
		GalleryActivity gallery = openLoaded();
		ViewGroup thumbnails = (ViewGroup)gallery.findViewById(R.id.flow_layout);
		assertEquals(2, thumbnails.getChildCount());
		assertEquals(View.GONE, gallery.findViewById(R.id.textNoImages).getVisibility());
		int size = gallery.getResources().getDimensionPixelSize(R.dimen.gallery_preview_size);
		assertEquals(size, thumbnails.getChildAt(0).getLayoutParams().width);
		assertEquals(size, thumbnails.getChildAt(0).getLayoutParams().height);

		View thumbnail = thumbnails.getChildAt(thumbnails.getChildAt(0).getTag().equals(first.getId()) ? 0 : 1);
		thumbnail.performClick();
		ShadowActivity.IntentForResult opened = shadowOf(gallery).getNextStartedActivityForResult();
		assertEquals(ImageViewerActivity.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals(first.getId(), opened.intent.getSerializableExtra("ImageId"));

		// The viewer reports the picture deleted.
		shadowOf(gallery).receiveResult(opened.intent, 10, new Intent().putExtra("ImageId", first.getId()));
		assertEquals(1, thumbnails.getChildCount());
		assertEquals(second.getId(), thumbnails.getChildAt(0).getTag());
	}
}
