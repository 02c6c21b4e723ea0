/*
 * Loads the similar mushrooms once, in onCreate on the UI thread. A DatabaseContext is opened and
 * closed around the single loadSimilar call. The result becomes view models for a list adapter, so
 * the list stays as loaded while the screen is open.
 */
package com.jalrevex.myco.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.jalrevex.myco.database.DatabaseContext;
import com.jalrevex.myco.model.Mushroom;
import com.jalrevex.myco.util.IntentWrapper;
import com.jalrevex.myco.util.SettingsWrapper;
import com.jalrevex.myco.viewModel.MushroomViewModel;
import com.jalrevex.mycofree.R;

import java.util.List;
import java.util.UUID;

/**
 * Lists the mushrooms the catalogue names as confusable with the one given as MushroomId; a tap
 * opens that mushroom's page.
 */
public class SimilarActivity
extends ListActivity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SettingsWrapper.setLanguageByPreference(getBaseContext());
		setContentView(R.layout.activity_similar);
		setTitle(R.string.main_menu_similar);
		
		// The caller must supply extras with a UUID under MushroomId; without extras, or with
		// another type, this line throws.
		UUID mushroomId = (UUID)getIntent().getExtras().get("MushroomId");
		DatabaseContext dbContext = new DatabaseContext(getBaseContext());
		List<Mushroom> similar = dbContext.getMushroomSource().loadSimilar(mushroomId);
		// Closed at once, since the adapter is built from view models of the loaded list and not
		// from the open database.
		dbContext.close();
		
		setListAdapter(new MushroomListAdapter(this, R.layout.fragment_main_library_row, MushroomViewModel.fromMushrooms(similar)));
	}
	
	
	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		MushroomViewModel mushroom = (MushroomViewModel)listView.getItemAtPosition(position);
		// The tapped row's view model gives the id; IntentWrapper opens that mushroom's page.
		new IntentWrapper(this).showMushroom(mushroom.id);
	}
	
	
}
