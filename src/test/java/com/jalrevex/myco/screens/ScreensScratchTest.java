package com.jalrevex.myco.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.jalrevex.myco.dataImport.DataImporter;
import com.jalrevex.myco.radar.RadarActivity;
import com.jalrevex.myco.ui.IdentifyActivity;
import com.jalrevex.myco.ui.QuizActivity;
import com.jalrevex.myco.ui.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensScratchTest {
	static void settle() throws Exception {
		for (int i = 0; i < 30; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
	}
	static void draw(Activity activity, String name) throws Exception {
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View d = dialog.getWindow().getDecorView();
			canvas.translate((screen.getWidth() - d.getWidth()) / 2f, (screen.getHeight() - d.getHeight()) / 2f);
			d.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(new File("/work/main/target-screens/" + name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
	static void importCatalogue() throws Exception {
		Activity a = Robolectric.setupActivity(Activity.class);
		new DataImporter(a).Import();
		Dialog d = ShadowDialog.getLatestDialog();
		while (d.isShowing()) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
	}

	@Test
	public void identify() throws Exception {
		importCatalogue();
		IdentifyActivity a = Robolectric.setupActivity(IdentifyActivity.class);
		settle();
		draw(a, "identify");
	}

	@Test
	public void settings() throws Exception {
		SettingsActivity a = Robolectric.setupActivity(SettingsActivity.class);
		settle();
		draw(a, "settings");
	}

	@Test
	public void quiz() throws Exception {
		importCatalogue();
		QuizActivity a = Robolectric.setupActivity(QuizActivity.class);
		settle();
		draw(a, "quiz");
		a.findViewById(com.jalrevex.mycofree.R.id.buttonAnswer1).performClick();
		settle();
		draw(a, "quiz2");
	}

	@Test
	public void radar() throws Exception {
		Intent i = new Intent().putExtra("longitude", 8.55).putExtra("latitude", 47.37);
		RadarActivity a = Robolectric.buildActivity(RadarActivity.class, i).setup().get();
		settle();
		draw(a, "radar");
	}
}
