package com.jalrevex.myco.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.jalrevex.myco.util.SettingsWrapper;
import com.jalrevex.mycofree.R;

/**
 * Edits the preferences that SettingsWrapper reads.
 */
public class SettingsActivity extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SettingsWrapper.setLanguageByPreference(getBaseContext());
		addPreferencesFromResource(R.xml.preferences);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// The language or sort order may have changed, so the chosen language is put in force and
		// the open lists are sorted again.
		SettingsWrapper.setLanguageByPreference(getBaseContext());
		// When the cache is not loaded yet, sorting is skipped, so leaving the settings never
		// starts a load.
		if (MushroomCache.getInstance().isInitialized())
			MushroomCache.getInstance().sort(this);
	}
}
