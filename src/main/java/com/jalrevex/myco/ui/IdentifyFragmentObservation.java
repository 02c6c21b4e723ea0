/*
 * Builds one dropdown per identification category, each listing an "unknown" entry followed by the
 * category's attributes with their images, and counts the mushrooms that have every chosen
 * attribute. Categories and bitmaps load on a background thread. On the UI thread the spinners are
 * then created, restored to saved locked selections and split into two columns, and matching runs
 * once. Each later user selection reruns matching, which intersects the mushroom id lists of the
 * selected attributes, shows the count and passes the ids to IdentifyActivity. Locked selections
 * are saved on pause.
 */
package com.jalrevex.myco.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalrevex.myco.dataImport.AttributeCache;
import com.jalrevex.myco.model.identification.Attribute;
import com.jalrevex.myco.model.identification.Category;
import com.jalrevex.myco.util.PictureHelper;
import com.jalrevex.myco.util.SettingsWrapper;
import com.jalrevex.myco.util.ViewAccessHelper;
import com.jalrevex.myco.viewModel.AttributeViewModel;
import com.jalrevex.myco.viewModel.SpinnerViewModel;
import com.jalrevex.mycofree.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IdentifyFragmentObservation extends Fragment {

    //region Fields

    private List<SpinnerViewModel> spinners;
    private boolean stopLoading = false;

    //endregion Fields

    //region Public Methods

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_identify_observation, container, false);
        final Activity activity = getActivity();

        // Category lookup and bitmap decoding for every attribute run off the UI thread; only view
        // setup is posted back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Category> categories = AttributeCache.getCategories(activity);
                final Map<Category, List<AttributeViewModel>> viewModelsForCategories = new HashMap<>();

                for (Category category : categories) {
                    viewModelsForCategories.put(category, createViewModels(category, activity));
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Set in onDestroy; keeps a late load from building spinners into a
                        // discarded view.
                        if (stopLoading) {
                            return;
                        }

                        initializeSpinners(activity, new ViewAccessHelper(rootView), categories, viewModelsForCategories);
                        // Posted instead of called directly, so matching runs in a later UI task
                        // after the one that built the spinners has finished.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                doMatching();
                            }
                        });
                    }
                });
            }
        }).start();


        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLoading = true;
    }

    @Override
    public void onPause() {
        super.onPause();

        // spinners stays null until loading finishes, so pausing earlier saves nothing.
        if (spinners != null) {
            List<UUID> selectedAttributes = new ArrayList<>();

            for (SpinnerViewModel spinner : spinners) {
                if (spinner.isLockedAndHasSelection()) {
                    selectedAttributes.add(spinner.getSelectedAttributeId());
                }
            }

            SettingsWrapper.saveLockedAttributes(getActivity(), selectedAttributes);
        }
    }

    //endregion Public Methods

    //region Private Methods

    private List<AttributeViewModel> createViewModels(Category category, Activity activity) {
        List<AttributeViewModel> viewModels = new ArrayList<>();
        // The unknown entry is always first and gets a fresh random id on each load, so it never
        // equals a saved locked id.
        viewModels.add(new AttributeViewModel(UUID.randomUUID(), activity.getString(R.string.unknown), loadBitmap(activity, category.getUnknownImageUrl())));

        for (Attribute attribute : category.getAttributes()) {
            viewModels.add(new AttributeViewModel(attribute, loadBitmap(activity, attribute.getImageUrl())));
        }

        return viewModels;
    }

    private Bitmap loadBitmap(final Activity activity, final String imageUrl) {
        try {
            int size = activity.getResources().getDimensionPixelSize(R.dimen.identification_spinner_image_size);
            // A missing or unreadable asset yields a null bitmap instead of failing the whole
            // category.
            return PictureHelper.decodeSampledBitmapFromAssets(activity, imageUrl, size, size);
        } catch (IOException e) {
            return null;
        }
    }

    private LinearLayout initializeSpinner(Activity activity, String category, final List<AttributeViewModel> attributes, final List<UUID> lockedAttributes) {
        LinearLayout spinnerLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.fragment_identify_observation_spinner, null);
        final ViewAccessHelper viewAccess = new ViewAccessHelper(spinnerLayout);

        viewAccess.setText(R.id.textCaption, category);

        // The size before the add below is the index this spinner will occupy; the lock listener
        // captures it to find its model later.
        final int index = spinners.size();
        viewAccess.setOnClickListener(R.id.imageLock, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLocked((ImageView) view, index);
            }
        });

        final Spinner spinner = (Spinner) viewAccess.findViewById(R.id.spinner);
        // Starts unlocked; the restore loop below flips it to locked with toggleLocked when a
        // saved id matches.
        spinners.add(new SpinnerViewModel(spinner, false));

        spinner.setAdapter(new AttributeArrayAdapter(activity, R.layout.fragment_identify_observation_spinner_item, attributes));

        // Selects the entry whose id was saved as locked and locks the spinner, using the last
        // index because this spinner was just appended.
        for (int i=0; i<attributes.size(); i++) {
            if (lockedAttributes.contains(attributes.get(i).getId())) {
                spinner.setSelection(i);
                toggleLocked((ImageView) spinnerLayout.findViewById(R.id.imageLock), spinners.size() - 1);
            }
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Colors the attribute image background on every selection, including the initial
                // one.
                setItemColor(view, position);
                // The first selection event comes from the initial setup, not from the user
                if ((spinner.getTag() == null)) {
                    spinner.setTag("initialized");
                } else {
                    doMatching();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        return spinnerLayout;
    }

    /**
     * Flips the lock state of the spinner at this index, then shows a fully opaque closed lock
     * when locked or a half-transparent open lock when unlocked.
     */
    private void toggleLocked(ImageView imageLock, int index) {
        SpinnerViewModel spinner = spinners.get(index);
        spinner.toggleLocked();

        if (spinner.getLocked()) {
            imageLock.setAlpha(1f);
            imageLock.setImageResource(R.drawable.lock_closed);
        } else {
            imageLock.setAlpha(.5f);
            imageLock.setImageResource(R.drawable.lock_open);
        }
    }

    private void initializeSpinners(Activity activity, ViewAccessHelper viewAccess, List<Category> categories, Map<Category, List<AttributeViewModel>> viewModels) {
        spinners = new ArrayList<>();
        LinearLayout layoutLeft = (LinearLayout) viewAccess.findViewById(R.id.layoutLeft);
        LinearLayout layoutRight = (LinearLayout) viewAccess.findViewById(R.id.layoutRight);

        List<UUID> lockedAttributes = SettingsWrapper.getLockedAttributeIds(activity);

        for (Category category : categories) {
            List<AttributeViewModel> attributeViewModels = viewModels.get(category);
            LinearLayout layout = initializeSpinner(activity, category.getShortName(), attributeViewModels, lockedAttributes);

            // Checked after the spinner was appended: the first spinner makes the size 1 and goes
            // left, the second makes it 2 and goes right, and so on alternating.
            if ((spinners.size() % 2) == 1) {
                layoutLeft.addView(layout);
            } else {
                layoutRight.addView(layout);
            }
        }

        viewAccess.hide(R.id.layoutLoading);
    }

    /**
     * Intersects the mushroom id lists of all selected attributes; for example, ids {1,2,3} and
     * {2,3,4} leave {2,3} and a count of 2. With no selection the list stays empty and the count
     * is 0.
     */
    private void doMatching() {
        List<Attribute> selectedAttributes = new ArrayList<>();

        for (SpinnerViewModel spinner : spinners) {
            if (spinner.hasSelection()) {
                selectedAttributes.add(spinner.getSelectedAttribute());
            }
        }

        List<UUID> matches = new ArrayList<>();

        if (selectedAttributes.size() > 0) {
            matches.addAll(selectedAttributes.get(0).getMushroomIds());

            for (int i=1; i<selectedAttributes.size(); i++) {
                matches.retainAll(selectedAttributes.get(i).getMushroomIds());
            }
        }

        View root = getView();

        // getView is null once the view is destroyed, so matches are only shown while the fragment
        // still has its views.
        if (!stopLoading && (root != null)) {
            TextView textMatches = (TextView) root.findViewById(R.id.textMatches);
            // Concatenating with an empty string turns the count into text; passing an int to
            // setText would be read as a resource id.
            textMatches.setText(matches.size() + "");

            ((IdentifyActivity) getActivity()).showMushrooms(matches);
        }
    }

    private void setItemColor(View view, int position) {
        // Position 0 is the unknown entry, so it gets black_overlay, while real attributes get
        // dark_overlay.
        int color = (position == 0) ? R.color.black_overlay : R.color.dark_overlay;
        view.findViewById(R.id.imageAttribute).setBackgroundColor(getActivity().getResources().getColor(color));
    }

    /**
     * Requires initializeSpinners to have run, since spinners is null until loading completes.
     */
    public void reset() {
        for (SpinnerViewModel spinner : spinners) {
            spinner.reset();
        }
    }

    //endregion Private Methods

    //region Inner Classes

    public static class AttributeArrayAdapter extends ArrayAdapter<AttributeViewModel> {
        private Activity context;
        /**
         * Kept so getDropDownView can read items directly from the list given to the constructor.
         */
        List<AttributeViewModel> data = null;

        public AttributeArrayAdapter(Activity context, int layoutResourceId, List<AttributeViewModel> data) {
            super(context, layoutResourceId, data);
            this.context = context;
            this.data = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when there is no recycled view; a reused view is simply refilled with
            // the item at this position.
            if (convertView == null) {
                convertView = context.getLayoutInflater().inflate(R.layout.fragment_identify_observation_spinner_item, parent, false);
            }

            initializeViewForAttribute(new ViewAccessHelper(convertView), getItem(position));

            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = context.getLayoutInflater().inflate(R.layout.fragment_identify_observation_dropdown, parent, false);
            }

            // Reads from the constructor's list rather than getItem, and skips filling the row for
            // a null entry.
            AttributeViewModel attribute = data.get(position);

            if (attribute != null) {
                initializeViewForAttribute(new ViewAccessHelper(convertView), attribute);
            }

            return convertView;
        }

        private void initializeViewForAttribute(ViewAccessHelper viewAccess, AttributeViewModel attribute) {
            viewAccess.setBitmapImage(R.id.imageAttribute, attribute.image);
            viewAccess.setText(R.id.textAttribute, attribute.getName());
        }
    }

    //endregion Inner Classes
}
