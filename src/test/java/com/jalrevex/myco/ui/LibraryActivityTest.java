/*
 * Robolectric tests drive the mushroom detail screen and the similar-mushrooms list through their
 * own views. Each screen is started from an Intent that carries a mushroom UUID under the
 * "MushroomId" extra. Each test first calls startAgreed. It then checks the texts and visibilities
 * the screen shows, the menu items, and the intents the screen starts. Persistence is proved by
 * reading rows back through a new DatabaseContext. The library-list helpers come from
 * MainFragmentLibraryTest, so the favourite toggle can be checked against the main page's list.
 */
package com.jalrevex.myco.ui;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevex.myco.database.DatabaseContext;
import com.jalrevex.myco.viewModel.MushroomViewModel;
import com.jalrevex.mycofree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Callable;

import static com.jalrevex.myco.ui.MainFragmentLibraryTest.libraryList;
import static com.jalrevex.myco.ui.MainFragmentLibraryTest.names;
import static com.jalrevex.myco.ui.MainTestSupport.startAgreed;
import static com.jalrevex.myco.ui.MainTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest
{
	/**
	 * Fixed catalogue ids. The name assertions below, such as "Death cap" on its page and "Penny
	 * bun" as the bolete's look-alike, hold only when the imported data uses these ids.
	 */
	static final UUID BITTER_BOLETE = UUID.fromString("3f6c2a10-5b1e-4d2a-9c01-8e4b7a210004");
	static final UUID FLY_AGARIC = UUID.fromString("3f6c2a10-5b1e-4d2a-9c01-8e4b7a210005");
	static final UUID DEATH_CAP = UUID.fromString("3f6c2a10-5b1e-4d2a-9c01-8e4b7a210006");

	/**
	 * setup runs the activity through create, start and resume. The returned controller can still
	 * be paused and stopped later, which the first test needs in order to reach the save on
	 * leaving.
	 */
	static ActivityController<LibraryActivity> open(UUID mushroomId)
	{
		return Robolectric.buildActivity(LibraryActivity.class, new Intent().putExtra("MushroomId", mushroomId)).setup();
	}

	/**
	 * A view that is GONE or INVISIBLE gives null instead of its text. This lets an assertion tell
	 * a hidden text apart from a shown empty one.
	 */
	static String text(View root, int id)
	{
		TextView view = (TextView)root.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	@Test
	public void pageShowsTextsLanguageButtonsImagesAndMenu() throws Exception
	{
		startAgreed();
		ActivityController<LibraryActivity> controller = open(DEATH_CAP);
		LibraryActivity page = controller.get();
		View root = page.getWindow().getDecorView();
		// Each text only has to appear somewhere in the decor view. The assertion message names
		// the text that was not found.
		for(String shown : new String[] { "Death cap", "Amanita phalloides", "Lethal", "Agaricomycetes", "Agaricales", "Amanitaceae" })
			assertTrue(shown, MainTestSupport.viewWithText(root, shown) != null);
		assertTrue(text(root, R.id.textOccurrence).startsWith("Summer to autumn"));
		// With the English texts present, the language choice is expected to stay hidden.
		assertEquals(View.GONE, root.findViewById(R.id.layoutLanguageButtons).getVisibility());

		// getNextStartedActivity removes the intent it returns. Each click is therefore checked
		// against the very next intent, in order.
		page.findViewById(R.id.imageView).performClick();
		assertEquals(DEATH_CAP, shadowOf(page).getNextStartedActivity().getSerializableExtra("MushroomId"));
		((ViewGroup)page.findViewById(R.id.layoutAdditionalImages)).getChildAt(0).performClick();
		assertTrue(shadowOf(page).getNextStartedActivity().hasExtra("AdditionalImageId"));

		// A RoboMenu filled by onCreateOptionsMenu exposes the enabled state of each item. Edit
		// must be disabled, while show-similar must open SimilarActivity for the same id.
		Menu menu = new RoboMenu(page);
		page.onCreateOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.action_edit).isEnabled());
		shadowOf(page).clickMenuItem(R.id.action_show_similar);
		Intent similar = shadowOf(page).getNextStartedActivity();
		assertEquals(SimilarActivity.class.getName(), similar.getComponent().getClassName());
		assertEquals(DEATH_CAP, similar.getSerializableExtra("MushroomId"));

		// Toggled while no list has loaded the mushrooms (as from Identify), then saved on leaving.
		((View)page.findViewById(R.id.imageFavorite).getParent()).performClick();
		assertEquals("Favorite", text(root, R.id.textFavorite));
		controller.pause().stop();
		// The row is read through a separate DatabaseContext, which is closed again. The check
		// therefore sees only what the pause and stop wrote.
		DatabaseContext db = new DatabaseContext(page);
		assertTrue(db.getMushroomSource().getById(DEATH_CAP).isFavorite());
		db.close();

		// No English text: the other languages are offered, an empty text hides with its title.
		root = open(BITTER_BOLETE).get().getWindow().getDecorView();
		assertEquals(View.VISIBLE, root.findViewById(R.id.layoutLanguageButtons).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.buttonEnglish).getVisibility());
		assertEquals(null, text(root, R.id.textOccurrence));
		// Choosing German refills the texts in place. The root found before the click is still
		// used for the following checks.
		root.findViewById(R.id.buttonGerman).performClick();
		assertTrue(text(root, R.id.textOccurrence).startsWith("Sommer bis Herbst"));
		assertEquals(null, text(root, R.id.textOtherInformationTitle));
	}

	@Test
	public void favouriteShowsInTheListAtOnceAndTraitsExpandAndFold() throws Exception
	{
		final MainActivity main = startAgreed();
		main.findViewById(R.id.buttonLibrary).performClick();
		// The library list gets its adapter asynchronously. The favourites filter is only pressed
		// once the adapter is there.
		waitUntil(new Callable<Boolean>() { public Boolean call() { return libraryList(main).getAdapter() != null; } });
		main.findViewById(R.id.buttonFavorite).performClick();

		// The favourites filter is already on when the detail screen opens. The toggle must reach
		// the main list at once, with no reload step before the assertion.
		final LibraryActivity page = open(DEATH_CAP).get();
		((View)page.findViewById(R.id.imageFavorite).getParent()).performClick();
		assertEquals(Arrays.asList("Death cap"), names(libraryList(main)));

		final View strip = page.findViewById(R.id.layoutAttributes);
		// The attribute strip becomes visible only after its content has loaded. Each click then
		// swaps the strip and the expanded layout, so exactly one of the two is visible after
		// every step.
		waitUntil(new Callable<Boolean>() { public Boolean call() { return strip.getVisibility() == View.VISIBLE; } });
		assertTrue(((ViewGroup)strip).getChildCount() > 0);
		strip.performClick();
		ViewGroup expanded = (ViewGroup)page.findViewById(R.id.layoutExpandedAttributes);
		assertEquals(View.GONE, strip.getVisibility());
		assertEquals(View.VISIBLE, expanded.getVisibility());
		assertTrue(expanded.findViewById(R.id.textCaption) != null);
		expanded.performClick();
		assertEquals(View.VISIBLE, strip.getVisibility());
		assertEquals(View.GONE, expanded.getVisibility());
	}

	@Test
	public void similarListsTheConfusedMushroomsAndOpensOne() throws Exception
	{
		startAgreed();
		// The bitter bolete is expected to have exactly one confusion entry, Penny bun.
		SimilarActivity similar = Robolectric.buildActivity(SimilarActivity.class, new Intent().putExtra("MushroomId", BITTER_BOLETE)).setup().get();
		ListView list = similar.getListView();
		assertEquals(Arrays.asList("Penny bun"), names(list));
		// The list itself is passed as the clicked view. The started intent must carry the id of
		// the adapter item at that position.
		list.performItemClick(list, 0, 0);
		Intent intent = shadowOf(similar).getNextStartedActivity();
		assertEquals(LibraryActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(((MushroomViewModel)list.getAdapter().getItem(0)).id, intent.getSerializableExtra("MushroomId"));

		// The fly agaric is confused with nothing in the catalogue.
		similar = Robolectric.buildActivity(SimilarActivity.class, new Intent().putExtra("MushroomId", FLY_AGARIC)).setup().get();
		// An adapter with zero rows must leave the android.R.id.empty view visible.
		assertEquals(0, similar.getListView().getAdapter().getCount());
		assertEquals(View.VISIBLE, similar.findViewById(android.R.id.empty).getVisibility());
	}
}
