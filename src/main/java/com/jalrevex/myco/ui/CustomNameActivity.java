package com.jalrevex.myco.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalrevex.myco.database.DatabaseContext;
import com.jalrevex.myco.database.MushroomDataSource;
import com.jalrevex.myco.model.Mushroom;
import com.jalrevex.myco.util.SettingsWrapper;
import com.jalrevex.myco.util.ViewAccessHelper;
import com.jalrevex.myco.viewModel.CustomNameViewModel;
import com.jalrevex.mycofree.R;

/**
 * Lists every mushroom with its original and scientific name and a field for a name of one's own
 * (Pro). The changed names are saved when the screen is left.
 */
public class CustomNameActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SettingsWrapper.setLanguageByPreference(getBaseContext());
		setContentView(R.layout.activity_custom_name);
		setTitle(R.string.custom_names_title);

		// Fills the cache on first use, so getAll has mushrooms to list.
		if (!MushroomCache.getInstance().isInitialized())
			MushroomCache.getInstance().initialize(this);

		for (Mushroom mushroom : MushroomCache.getInstance().getAll())
		{
			CustomNameViewModel model = new CustomNameViewModel();
			model.id = mushroom.getId();
			model.originalName = mushroom.getOriginalName();
			model.scientificName = mushroom.getScientificName();
			model.customName = mushroom.getCustomName();
			// Both start from the stored name. onPause moves lastCustomName forward after each
			// save.
			model.lastCustomName = mushroom.getCustomName();
			addRow(model);
		}
	}

	/**
	 * Each row whose field was changed is saved here and reloaded into the cache, so the lists show
	 * the new name. An empty field, or one holding the original name, clears the custom name.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();

		LinearLayout customNamesList = (LinearLayout)findViewById(R.id.listCustomNames);
		// One database context serves every row and is closed after the loop.
		DatabaseContext context = new DatabaseContext(getBaseContext());
		MushroomDataSource source = context.getMushroomSource();

		for (int index = 0; index < customNamesList.getChildCount(); index++)
		{
			EditText editText = (EditText)customNamesList.getChildAt(index).findViewById(R.id.textCustomName);
			// The model was attached by addRow.
			CustomNameViewModel model = (CustomNameViewModel)editText.getTag();
			// Trimmed, so a field holding only spaces counts as empty.
			model.customName = editText.getText().toString().trim();
			if (model.customName.length() == 0 || model.isOriginalName())
				model.customName = null;

			if (model.hasChanged())
			{
				// Read fresh from the database, and only the custom name is written back.
				Mushroom mushroom = source.getById(model.id);
				mushroom.setCustomName(model.customName);
				source.updateCustomName(mushroom);
				MushroomCache.getInstance().reloadMushroom(mushroom);
				// The next onPause then sees no change for this row unless the field is edited
				// again.
				model.lastCustomName = model.customName;
			}
		}

		context.close();
	}

	private void addRow(CustomNameViewModel model)
	{
		LinearLayout customNamesList = (LinearLayout)findViewById(R.id.listCustomNames);
		// Not attached here; the addView below adds the row with the list's layout params.
		View rowView = getLayoutInflater().inflate(R.layout.custom_name_row, customNamesList, false);

		ViewAccessHelper viewAccess = new ViewAccessHelper(rowView);
		viewAccess.setText(R.id.textOriginalName, model.originalName);
		viewAccess.setText(R.id.textScientificName, model.scientificName);
		viewAccess.setEditText(R.id.textCustomName, model.customName);
		// The field carries its model, which onPause reads back.
		rowView.findViewById(R.id.textCustomName).setTag(model);

		customNamesList.addView(rowView);
	}
}
