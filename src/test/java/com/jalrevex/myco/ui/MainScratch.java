package com.jalrevex.myco.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.jalrevex.myco.database.DatabaseContext;
import com.jalrevex.myco.model.Mushroom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScratch
{
	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	static void settle(int ms) throws Exception
	{
		long end = System.currentTimeMillis() + ms;
		while(System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(50); }
		idle();
	}

	static void draw(Activity activity, String name) throws Exception
	{
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if(dialog != null && dialog.isShowing())
		{
			View dialogView = dialog.getWindow().getDecorView();
			canvas.drawARGB(0x99, 0, 0, 0);
			canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
		}
		File file = new File("/work/main/target-main/shots/" + name + ".png");
		file.getParentFile().mkdirs();
		try(FileOutputStream out = new FileOutputStream(file)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
	}

	@Test
	public void screens() throws Exception
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		idle();
		draw(main, "01_first_start");
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(6000);
		draw(main, "02_after_import");
		main.onLibraryClick(null);
		settle(3000);
		draw(main, "03_library");
		main.onBackPressed();
		settle(500);
		draw(main, "04_welcome");
		main.onLocationsClick(null);
		settle(1500);
		draw(main, "05_locations");

		DatabaseContext db = new DatabaseContext(main);
		List<Mushroom> all = db.getMushroomSource().loadAll();
		db.close();
		System.out.println("MUSHROOMS " + all.size());
		Mushroom m = all.get(0);
		for(Mushroom x : all) if(x.getScientificName().startsWith("Amanita")) { m = x; break; }
		LibraryActivity lib = Robolectric.buildActivity(LibraryActivity.class, new Intent().putExtra("MushroomId", m.getId())).setup().get();
		settle(3000);
		draw(lib, "06_mushroom");
		lib.onAttributesClick(lib.findViewById(com.jalrevex.mycofree.R.id.layoutAttributes));
		settle(1500);
		draw(lib, "07_mushroom_traits");

		SimilarActivity sim = Robolectric.buildActivity(SimilarActivity.class, new Intent().putExtra("MushroomId", m.getId())).setup().get();
		settle(1500);
		draw(sim, "08_similar");

		ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, new Intent().putExtra("MushroomId", m.getId())).setup().get();
		settle(500);
		draw(viewer, "09_viewer");

		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		settle(1500);
		draw(gallery, "10_gallery");
	}
}
