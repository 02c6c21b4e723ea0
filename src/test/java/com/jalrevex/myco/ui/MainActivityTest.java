/*
 * Robolectric tests cover navigation and the About page of MainActivity. The first test maps each
 * Welcome button to its pager page and checks that Back returns to Welcome, page 1, or finishes
 * the activity when already there. The second checks the version text and that each About link or
 * the e-mail entry starts the expected intent. With no app able to take the e-mail intent, a toast
 * must appear instead.
 */
package com.jalrevex.myco.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jalrevex.mycofree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.jalrevex.myco.ui.MainTestSupport.startAgreed;
import static com.jalrevex.myco.ui.MainTestSupport.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void buttonsOpenThePagesAndBackReturnsToWelcome() throws Exception
	{
		MainActivity main = startAgreed();
		ViewPager pager = (ViewPager)main.findViewById(R.id.pager);
		// Page 3 is the library page. Its title is given in capitals.
		assertEquals("LIBRARY", pager.getAdapter().getPageTitle(3));

		// Each pair is a button id and the pager page it must open. Back from any of them must
		// return to page 1.
		int[][] buttonAndPage = { { R.id.buttonLibrary, 3 }, { R.id.buttonLocations, 2 }, { R.id.buttonAbout, 0 } };
		for(int[] step : buttonAndPage)
		{
			main.findViewById(step[0]).performClick();
			assertEquals(step[1], pager.getCurrentItem());
			main.onBackPressed();
			assertEquals(1, pager.getCurrentItem());
		}
		// Back on the Welcome page finishes the activity.
		main.onBackPressed();
		assertTrue(main.isFinishing());

		// A later start opens the Welcome page at once; Back from Locations still finds its page.
		MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
		pager = (ViewPager)later.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		later.findViewById(R.id.buttonLocations).performClick();
		later.onBackPressed();
		assertEquals(1, pager.getCurrentItem());
		assertFalse(later.isFinishing());
	}

	@Test
	public void aboutPageShowsVersionsAndOpensLinks() throws Exception
	{
		MainActivity main = startAgreed();
		// The text must show the app version and data version 18, the version the import stores.
		assertEquals("Version: 1.4.0    Data version: 18", ((TextView)main.findViewById(R.id.textVersionNumber)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.textCredits).getVisibility());

		String[][] links = {
			{ "Rate this app", "market://details?id=com.jalrevex.mycofree" },
			{ "Myco Standard", "market://details?id=com.jalrevex.myco" },
			{ "Myco Pro", "market://details?id=com.jalrevex.mycopro" },
			{ "Website", "http://www.company.example" },
			{ "Licence of texts and pictures", "https://creativecommons.org/licenses/by-sa/3.0/" } };
		View page = main.findViewById(R.id.textVersionNumber).getRootView();
		// Each labelled view must start an ACTION_VIEW intent whose data string equals the paired
		// Uri.
		for(String[] link : links)
		{
			viewWithText(page, link[0]).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(link[1], intent.getDataString());
		}

		// E-mail goes through a chooser whose EXTRA_INTENT is a message/rfc822 intent with the
		// address as the first recipient.
		viewWithText(page, "E-mail").performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertEquals("info@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// Without any app to take it, a toast says so.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		viewWithText(page, "E-mail").performClick();
		assertEquals("There is no e-mail app installed.", ShadowToast.getTextOfLatestToast());
	}
}
