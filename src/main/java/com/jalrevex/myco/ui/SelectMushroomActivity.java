/*
 * Shows the library list as a picker. The list comes from a MushroomListHelper, started in
 * onCreate once the layout and title are set and disposed in onDestroy before the activity's own
 * teardown. The helper's adapter reaches the list through setMushroomListAdapter, and a tap ends
 * the activity with the chosen id as its result.
 */
package com.jalrevex.myco.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.jalrevex.myco.util.IntentWrapper;
import com.jalrevex.myco.util.MushroomListHelper;
import com.jalrevex.myco.util.SettingsWrapper;
import com.jalrevex.myco.viewModel.MushroomViewModel;
import com.jalrevex.mycofree.R;

/**
 * The library's searchable list; a tap hands the mushroom's id back to the caller under
 * "MushroomId" with RESULT_SELECTED.
 */
public class SelectMushroomActivity extends ListActivity implements MushroomListFragment {
	private MushroomListHelper listHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SettingsWrapper.setLanguageByPreference(getBaseContext());
		setContentView(R.layout.activity_select_mushroom);
		setTitle(R.string.select_mushroom);

		// The activity fills both arguments; as a MushroomListFragment it takes the adapter
		// through setMushroomListAdapter below.
		listHelper = new MushroomListHelper(this, this);
		listHelper.initialize();
	}

	@Override
	protected void onDestroy() {
		// The helper is disposed before super.onDestroy, while the activity is still whole.
		listHelper.dispose();
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		MushroomViewModel vm = (MushroomViewModel)listView.getItemAtPosition(position);
		Intent result = new Intent();
		result.putExtra("MushroomId", vm.id);
		// setResult comes before finish, so the caller gets the id when this activity closes.
		setResult(IntentWrapper.RESULT_SELECTED, result);
		finish();
	}

	@Override
	public void setMushroomListAdapter(MushroomListAdapter adapter) {
		setListAdapter(adapter);
	}
}
