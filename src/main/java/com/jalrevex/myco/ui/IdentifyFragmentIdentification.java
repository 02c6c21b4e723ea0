/*
 * Lists the mushrooms whose ids are passed to showMushrooms, sorted by name, and opens a
 * mushroom's details when a row is tapped. Each call hides the list. For a non-empty id list, the
 * call shows a progress bar while a background thread loads and sorts the mushrooms, then posts
 * the result back to the UI thread to replace the adapter contents. currentMatches holds the
 * newest list, so an older load that finishes late is dropped, and stopLoading keeps loads from
 * touching a destroyed fragment.
 */
package com.jalrevex.myco.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalrevex.myco.database.DatabaseContext;
import com.jalrevex.myco.model.Mushroom;
import com.jalrevex.myco.model.MushroomNameComparator;
import com.jalrevex.myco.util.IntentWrapper;
import com.jalrevex.myco.util.SettingsWrapper;
import com.jalrevex.myco.viewModel.MushroomViewModel;
import com.jalrevex.mycofree.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class IdentifyFragmentIdentification extends ListFragment {

    //region Fields

    private MushroomListAdapter listAdapter;
    private boolean stopLoading = false;
    /** The matches of the newest call; a load for older ones drops its result. */
    private List<UUID> currentMatches;

    //endregion Fields

    //region Public Methods

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Created before super.onActivityCreated; until then listAdapter is null and showMushrooms
        // ignores calls.
        listAdapter = new MushroomListAdapter(getActivity(), R.layout.fragment_main_library_row, new ArrayList<MushroomViewModel>());
        setListAdapter(listAdapter);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_identify_identification, null);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        final MushroomViewModel mushroom = (MushroomViewModel) l.getItemAtPosition(position);
        new IntentWrapper(getActivity()).showMushroom(mushroom.id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLoading = true;
    }

    public void showMushrooms(final Activity activity, final List<UUID> matches) {
        if (listAdapter != null) {
            // Stored by reference and compared with != later, so a newer call wins even if its
            // list has the same contents.
            currentMatches = matches;
            // Needs the fragment's view to exist, because getView is dereferenced without a null
            // check.
            getView().findViewById(android.R.id.list).setVisibility(View.GONE);

            // With an empty list nothing is loaded; the list stays hidden and only the progress
            // bar is hidden.
            if (matches.size() > 0) {
                getView().findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final List<Mushroom> loadedMushrooms = loadMushroomsFromDatabase(activity, matches);

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Drops the result if the fragment was destroyed or a newer call
                                // replaced the matches while this load ran.
                                if (stopLoading || matches != currentMatches) {
                                    return;
                                }

                                // Clearing right before adding means only the latest load's
                                // mushrooms are shown.
                                listAdapter.clear();
                                getView().findViewById(android.R.id.list).setVisibility(View.VISIBLE);
                                getView().findViewById(R.id.progressBar).setVisibility(View.GONE);

                                listAdapter.addAll(MushroomViewModel.fromMushrooms(loadedMushrooms));
                            }
                        });
                    }
                }).start();
            } else {
                getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
            }
        }
    }

    //endregion Public Methods

    //region Private Methods

    private List<Mushroom> loadMushroomsFromDatabase(Activity activity, List<UUID> mushroomIds) {
        // A database context is opened and closed for each load, so concurrent loads do not share
        // one.
        DatabaseContext databaseContext = new DatabaseContext(activity);
        List<Mushroom> mushrooms = databaseContext.getMushroomSource().loadByIds(mushroomIds);
        databaseContext.close();
        // The comparator takes the user's setting for sorting by scientific name, so the order
        // follows that preference.
        Collections.sort(mushrooms, new MushroomNameComparator(SettingsWrapper.shouldSortByScientificName(activity)));
        return mushrooms;
    }

    //endregion Private Methods
}
