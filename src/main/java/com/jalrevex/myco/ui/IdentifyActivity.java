package com.jalrevex.myco.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.jalrevex.myco.util.SettingsWrapper;
import com.jalrevex.mycofree.R;

import java.util.List;
import java.util.UUID;

/**
 * Holds the trait spinners (IdentifyFragmentObservation) above and the matching mushrooms
 * (IdentifyFragmentIdentification) below on one screen.
 */
public class IdentifyActivity extends FragmentActivity {

    //region Public Methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated after the language preference is
        // applied.
        SettingsWrapper.setLanguageByPreference(getBaseContext());
        setContentView(R.layout.activity_identify);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.identify, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_reset) {
            // The cast assumes the layout's fragmentObservation holds an
            // IdentifyFragmentObservation. Reset goes only to that fragment, which then reports
            // new matches.
            IdentifyFragmentObservation observation = (IdentifyFragmentObservation) getSupportFragmentManager().findFragmentById(R.id.fragmentObservation);
            observation.reset();
            return true;
        }

        // Items other than reset go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by the observation fragment with the ids of the mushrooms that have every chosen
     * trait.
     */
    public void showMushrooms(List<UUID> matches) {
        // The list sits in the second fragment on the same screen. The activity passes itself as
        // the context.
        IdentifyFragmentIdentification identification = (IdentifyFragmentIdentification) getSupportFragmentManager().findFragmentById(R.id.fragmentIdentification);
        identification.showMushrooms(this, matches);
    }

    //endregion Public Methods
}
