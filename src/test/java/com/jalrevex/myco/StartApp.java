/*
 * Takes the screenshot in three steps. The activity is created and the main looper drained. Its
 * window is then drawn into a bitmap of the window's size. If a dialog is up, it is drawn centred
 * over a darkened screen, and the bitmap is written out as PNG.
 */
package com.jalrevex.myco;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.jalrevex.myco.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command, not a test (Surefire's default names leave it out): launches MainActivity in
 * Robolectric as Android would, lets it settle and saves what a user sees to target/start.png.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Runs the work queued on the main looper during creation, such as a dialog being shown,
		// before anything is drawn.
		shadowOf(Looper.getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		// Bitmap.createBitmap throws IllegalArgumentException if the window has zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if(dialog != null && dialog.isShowing())
		{
			View dialogView = dialog.getWindow().getDecorView();
			// An alpha of 0x99 is 153 of 255, so black covers the screen at about 60 percent.
			canvas.drawARGB(0x99, 0, 0, 0);
			// Centres the dialog: on a 480 px wide screen a 400 px wide dialog is shifted right by
			// (480 - 400) / 2 = 40 px.
			canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
		}

		File file = new File("target/start.png").getAbsoluteFile();
		// Creates target when it does not exist yet, so the stream can open.
		file.getParentFile().mkdirs();
		try(FileOutputStream out = new FileOutputStream(file))
		{
			// PNG is lossless, so the quality value 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Start screen saved to " + file);
	}
}
