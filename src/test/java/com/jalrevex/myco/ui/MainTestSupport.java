/*
 * Starts MainActivity through the first-run Agree dialog and the import progress dialog, polls the
 * main looper until a condition holds, and finds a view in a tree by its exact text. startAgreed
 * clears the static MushroomCache field before building the activity, then hands the wait for the
 * import to waitUntil.
 */
package com.jalrevex.myco.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user does on the first run (Agree, catalogue import) and waits for the app's
 * own background work.
 */
final class MainTestSupport
{
	static MainActivity startAgreed() throws Exception
	{
		// The mushroom cache is static and would keep the last test's favourites.
		Field instance = MushroomCache.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// getDeclaredField with setAccessible reaches the field whatever its access; null is the
		// receiver for a static field.
		instance.set(null, null);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The latest dialog after the Agree click is taken as the import's progress dialog.
		final Dialog progress = ShadowDialog.getLatestDialog();
		waitUntil(new Callable<Boolean>() { public Boolean call() { return !progress.isShowing(); } });
		return main;
	}

	static void waitUntil(Callable<Boolean> condition) throws Exception
	{
		// Each of the 400 rounds advances the looper clock by 50 ms and sleeps 25 ms so background
		// threads can run, giving about 20 s of looper time.
		for(int i = 0; i < 400; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if(condition.call())
				return;
			Thread.sleep(25);
		}
		// The last check makes a timeout fail with this message.
		assertTrue("timed out", condition.call());
	}

	/**
	 * Depth-first search that returns the first TextView whose text equals the given text, or
	 * null.
	 */
	static View viewWithText(View view, String text)
	{
		if(view instanceof TextView && text.equals(((TextView)view).getText().toString()))
			return view;
		if(view instanceof ViewGroup)
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				View found = viewWithText(((ViewGroup)view).getChildAt(i), text);
				if(found != null)
					return found;
			}
		return null;
	}
}
