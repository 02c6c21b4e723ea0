package com.jalrevex.myco.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalrevex.myco.viewModel.MushroomViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import static com.jalrevex.myco.ui.MainTestSupport.startAgreed;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SimilarActivityTest
{
	static SimilarActivity open(String mushroomId)
	{
		return Robolectric.buildActivity(SimilarActivity.class, new Intent().putExtra("MushroomId", UUID.fromString(mushroomId))).setup().get();
	}

	@Test
	public void listsTheConfusedMushroomsAndOpensOne() throws Exception
	{
		startAgreed();
		SimilarActivity similar = open("3f6c2a10-5b1e-4d2a-9c01-8e4b7a210004");
		ListView list = similar.getListView();
		assertEquals(1, list.getAdapter().getCount());
		MushroomViewModel pennyBun = (MushroomViewModel)list.getAdapter().getItem(0);
		assertEquals("Penny bun", pennyBun.name);
		list.performItemClick(list, 0, 0);
		Intent intent = shadowOf(similar).getNextStartedActivity();
		assertEquals(LibraryActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(pennyBun.id, intent.getSerializableExtra("MushroomId"));

		// The fly agaric is confused with nothing in the catalogue.
		similar = open("3f6c2a10-5b1e-4d2a-9c01-8e4b7a210005");
		assertEquals(0, similar.getListView().getAdapter().getCount());
		assertEquals(View.VISIBLE, similar.findViewById(android.R.id.empty).getVisibility());
	}
}
