/*
 * Fills the mushroom list fragment from the shared MushroomCache and hooks up search and favourite
 * filtering. On first use, initialize loads the cache on a background thread and finishes on the
 * UI thread; if the cache is already filled, it sets up the list at once. Setup builds one list
 * adapter, gives it to the fragment, and creates an EditTextHelper over the search field and
 * favourites button. dispose should be called when the screen goes away: it stops a pending load
 * callback from touching views and disposes the current EditTextHelper.
 */
package com.jalrevex.myco.util;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalrevex.myco.ui.MushroomCache;
import com.jalrevex.myco.ui.MushroomListAdapter;
import com.jalrevex.myco.ui.MushroomListFragment;
import com.jalrevex.myco.viewModel.MushroomViewModel;
import com.jalrevex.mycofree.R;

public class MushroomListHelper {
    private Activity activity;
    private EditTextHelper editHelper;
    private MushroomListAdapter listAdapter;
    /**
     * Guards against starting a second load thread when initialize is called again before the
     * first finishes.
     */
    private boolean isLoading = false;
    private MushroomListFragment listFragment;
    private boolean stopLoading;

    public MushroomListHelper(Activity activity, MushroomListFragment listFragment) {
        this.activity = activity;
        this.listFragment = listFragment;
    }

    public void initialize() {
        if (!MushroomCache.getInstance().isInitialized()) {
            if (!isLoading) {
                isLoading = true;
                startLoadMushrooms();
            }
        } else {
            hideProgressBar(activity);
            initializeSearch(activity);
        }
    }

    private void hideProgressBar(Activity activity) {
        View bar = activity.findViewById(R.id.progressBar);
        bar.setVisibility(View.GONE);
    }

    private void startLoadMushrooms() {
        if (MushroomCache.getInstance().isInitialized()) {
            initializeSearch(activity);
        }

        Thread loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread; view work is posted back with runOnUiThread because
                // views may only be touched on the UI thread.
                MushroomCache.getInstance().initialize(activity);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Set by dispose; a load that finishes after the screen is gone leaves its
                        // views alone.
                        if (stopLoading)
                            return;

                        initializeSearch(activity);
                        isLoading = false;
                    }
                });
            }
        });
        loadThread.start();
    }

    private void initializeSearch(Activity activity) {
        // Built once from the cache contents and reused on later calls, so repeated initialization
        // hands the fragment the same adapter.
        if (listAdapter == null) {
            listAdapter = new MushroomListAdapter(activity, R.layout.fragment_main_library_row,
                    MushroomViewModel.fromMushrooms(MushroomCache.getInstance().getAll()));
        }

        listFragment.setMushroomListAdapter(listAdapter);

        EditText textSearch = (EditText) activity.findViewById(R.id.textSearch);
        Button buttonFavorite = (Button) activity.findViewById(R.id.buttonFavorite);

        if (buttonFavorite != null) {
            // Only one EditTextHelper is kept; the previous one is disposed before a new one
            // replaces it.
            if (editHelper != null)
                editHelper.dispose();

            editHelper = new EditTextHelper(listAdapter, textSearch, buttonFavorite, this.activity.getString(R.string.search), this.activity.getString(R.string.favorites));
            View progress = activity.findViewById(R.id.progressBar);
            progress.setVisibility(View.GONE);
        }
    }

    public void dispose() {
        stopLoading = true;

        if (editHelper != null) {
            editHelper.dispose();
            editHelper = null;
        }
    }
}
