/*
 * Shows and edits the details of the one location hosted by LocationActivity: its mushroom type,
 * named location, comment, date and photo thumbnails. onCreateView wires two navigation buttons
 * and calls startLoading. startLoading's background thread fills the mushroom name and id lists,
 * initializes the named-location cache if needed and reads the location's images. Back on the UI
 * thread, it adds one thumbnail per image and calls finishLoading, which binds the form and
 * registers for named-location changes. isLoading makes addImage leave images to that pass, and
 * stopLoading lets onDestroy cancel it. Spinner and comment edits go straight into the activity's
 * Location object.
 */
package com.jalrevex.myco.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.jalrevex.myco.database.DatabaseContext;
import com.jalrevex.myco.model.Image;
import com.jalrevex.myco.model.Location;
import com.jalrevex.myco.model.Mushroom;
import com.jalrevex.myco.model.NamedLocation;
import com.jalrevex.myco.util.DateTimeHelper;
import com.jalrevex.myco.util.IntentWrapper;
import com.jalrevex.myco.util.ViewAccessHelper;
import com.jalrevex.mycofree.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Retained across configuration changes (see onCreate), so its fields, including the thumbnail
 * cache, outlive a rotation while the views are rebuilt.
 */
public class LocationFragmentDescription extends Fragment implements NamedLocationCacheListener {

    /**
     * Decoded thumbnails, measured in kilobytes; loadImage passes it with each image URI to
     * ViewAccessHelper so rebuilt views can reuse them.
     */
    private LruCache<String, Bitmap> mRetainedCache;
    /**
     * Kept in step with mushroomNames: index i in both lists is the same spinner entry, and index
     * 0 holds null for the unknown entry. Static, so every instance of this fragment sees the
     * lists last built by loadMushroomNames.
     */
    private static List<UUID> mushroomIds;
    private static List<String> mushroomNames;
    /**
     * True from startLoading until the UI-thread part of the load runs to its end; while true,
     * addImage adds nothing and leaves images to the load.
     */
    private boolean isLoading;
    /**
     * Set by onDestroy and checked on the UI thread, so a load that finishes after destruction
     * leaves the dead views alone.
     */
    private boolean stopLoading;

    public LocationFragmentDescription() {
        // To access the image retained after a rotation
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;
        // Example: with a 64 MB heap, maxMemory is 65536 KB and cacheSize 8192, so with sizeOf
        // counting kilobytes the cache holds about 8 MB of bitmaps.
        mRetainedCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather
                // than number of items.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Make this fragment retain - e.g. should not be recreated on configuration changes
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_location_description,
                container, false);

        rootView.findViewById(R.id.buttonSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentWrapper intentWrapper = new IntentWrapper(getActivity());
                intentWrapper.showMushroomSelectorForResult();
            }
        });
        rootView.findViewById(R.id.buttonNamedLocations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentWrapper intentWrapper = new IntentWrapper(getActivity());
                intentWrapper.showNamedLocations();
            }
        });

        // Assumes the host is a LocationActivity; any other host fails this cast.
        LocationActivity activity = (LocationActivity)getActivity();
        final Location location = activity.getLocation();

        // Start async loading of some lists that we use
        startLoading(activity, rootView, location);

        return rootView;
    }

    /**
     * The database and cache work runs on a plain thread, and only the runOnUiThread part touches
     * views. isLoading is cleared only when that UI part completes, so if stopLoading cuts it
     * short the flag stays true.
     */
    private void startLoading(final Activity activity, final View rootView, final Location location) {
        isLoading = true;
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Fills the static name and id lists that finishLoading later reads on the UI
                // thread.
                loadMushroomNames(activity);

                DatabaseContext context = new DatabaseContext(activity.getBaseContext());
                if(!NamedLocationCache.getInstance().isInitialized()) {
                    NamedLocationCache.getInstance().initialize(activity);
                }

                // Read before the context is closed; final so the UI-thread runnable can use it.
                final List<Image> images = context.getImageDataSource().getByLocationId(location.getId());
                context.close();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been destroyed while the thread ran, and its views
                        // and activity are then no longer to be used.
                        if(stopLoading)
                            return;

                        for(Image image : images) {
                            addImageInternal(activity, rootView, image);
                        }
                        // By now mushroomNames and the named-location cache are filled, which
                        // finishLoading and loadNamedLocations need.
                        finishLoading(rootView, location);
                        isLoading = false;
                    }
                });
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLoading = true;
        // Matches the addListener call at the end of finishLoading, so the cache stops calling
        // refreshNamedLocations on this fragment.
        NamedLocationCache.getInstance().removeListener(this);
    }

    /**
     * Runs on the loader thread.
     */
    private void loadMushroomNames(Activity activity) {
        if(!MushroomCache.getInstance().isInitialized()) {
            MushroomCache.getInstance().initialize(activity);
        }

        List<String> names = new ArrayList<String>();
        List<UUID> ids = new ArrayList<UUID>();

        // Add unknown
        ids.add(null);
        // Index 0 is the unknown entry with a null id; the spinner listener treats position 0 as
        // no mushroom, and the selection loop in finishLoading starts at 1 for this reason.
        names.add(activity.getString(R.string.unknown));

        List<Mushroom> mushrooms = MushroomCache.getInstance().getAll();

        // Add each result
        for(Mushroom mushroom : mushrooms) {
            names.add(mushroom.getPopularName());
            ids.add(mushroom.getId());
        }

        // Filled first and then put in place, so the UI thread never reads half-filled lists.
        mushroomNames = names;
        mushroomIds = ids;
    }

    /**
     * Rebuilds the named-location spinner from the cache: entry 0 is "-", and entry i maps to
     * namedLocations.get(i - 1). Called from finishLoading and again from refreshNamedLocations
     * whenever the cache reports a change.
     */
    private void loadNamedLocations(View view, Location location) {
        List<NamedLocation> namedLocations = NamedLocationCache.getInstance().getAll();
        List<String> namedLocationNames = new ArrayList<String>();
        namedLocationNames.add("-");
        for(NamedLocation namedLocation : namedLocations) {
            namedLocationNames.add(namedLocation.getName());
        }

        // Select the named location, if set
        int selected = -1;
        // The last match wins; with no match the spinner stays on entry 0. Example: if the
        // location's named id equals the second cached entry, i = 2 is selected.
        for(int i = 1; i < namedLocationNames.size(); i++) {
            if(namedLocations.get(i - 1).getId().equals(location.getNamedLocationId())) {
                selected = i;
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, namedLocationNames);

        Spinner spinner = (Spinner) view.findViewById(R.id.spinnerNamedLocation);
        spinner.setAdapter(adapter);

        if(selected >= 0) {
            spinner.setSelection(selected);
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if(position > 0) {
                    // Reads the cache again at selection time, so position - 1 relies on the cache
                    // order still matching the list the adapter was built from.
                    location.setNamedLocationId(NamedLocationCache.getInstance().getAll().get(position - 1).getId());
                } else {
                    location.setNamedLocationId(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Handle nothing
            }
        });
    }

    /**
     * Runs on the UI thread after loading and needs mushroomNames and mushroomIds already set by
     * loadMushroomNames.
     */
    private void finishLoading(View rootView, final Location location) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, mushroomNames);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = (Spinner) rootView.findViewById(R.id.spinnerMushroomType);
        spinner.setAdapter(adapter);

        loadNamedLocations(rootView, location);

        // Select the mushroom, if set
        int selected = -1;
        // Starts at 1 because mushroomIds.get(0) is null, and calling equals on it would throw.
        // Example: if the location's mushroom is the third cached mushroom, index 3 matches and is
        // selected.
        for(int i = 1; i < mushroomIds.size(); i++) {
            if(mushroomIds.get(i).equals(location.getMushroomId())) {
                selected = i;
            }
        }

        if(selected >= 0) {
            spinner.setSelection(selected);
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                LocationActivity activity = (LocationActivity)getActivity();
                if(position > 0) {
                    // The same index reads both lists because they were built in step. The
                    // activity gets the new id and name, and the main list row for this location
                    // shows the new name.
                    activity.setMushroom(mushroomIds.get(position), mushroomNames.get(position));
                    updateLocationList(activity.getLocation().getId(), mushroomNames.get(position));
                } else {
                    // Position 0 stores a null mushroom under the localized unknown name.
                    updateLocationList(activity.getLocation().getId(), getString(R.string.unknown));
                    activity.setMushroom(null, getString(R.string.unknown));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Handle nothing
            }
        });

        // Initialize view fields
        ViewAccessHelper viewAccessHandler = new ViewAccessHelper(rootView);
        // The stored comment is filled in before the watcher below is attached, so this initial
        // fill is not written back through setComment.
        viewAccessHandler.setEditText(R.id.editTextComment, location.getComment());
        viewAccessHandler.setText(R.id.textLocationDateTime, DateTimeHelper.formatDateTimeForUi(location.getDateTime()));
        ((EditText)rootView.findViewById(R.id.editTextComment)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Copies the text on every change (a key listener misses the soft keyboard and
                // runs before the key lands), so the location always holds the latest comment
                // without a save step.
                location.setComment(editable.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });

        // Handle take picture button
        rootView.findViewById(R.id.buttonTakePicture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationActivity activity = (LocationActivity)getActivity();
                activity.takePicture();
            }
        });

        // The progress bar is swapped for the form only after every field is bound.
        viewAccessHandler.hide(R.id.progressBar);
        viewAccessHandler.show(R.id.layoutAll);

        // Registered last, after the named-location spinner exists, because refreshNamedLocations
        // rebinds that spinner through getView().
        NamedLocationCache.getInstance().addListener(this);
    }

    /**
     * Updates the row shown for this location on the main screen through a static call on
     * MainFragmentLocations.
     */
    private void updateLocationList(UUID locationId, String mushroomName) {
        MainFragmentLocations.updateLocation(locationId, mushroomName);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Workaround for Issue 19917
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    /**
     * Asks for a square preview with gallery_preview_size pixels per side, backed by the retained
     * cache.
     */
    private void loadImage(ImageView view, Image image) {
        final String uri = image.getImageUrl();
        int resourcePixelSize = getActivity().getResources().getDimensionPixelSize(R.dimen.gallery_preview_size);

        new ViewAccessHelper(view).setImageFromUriRotatedWithCache(mRetainedCache, view, uri, resourcePixelSize, resourcePixelSize);
    }

    /**
     * Entry point for images added from outside this fragment.
     */
    public void addImage(Activity activity, View rootView, Image image) {
        // ONLY if !isLoading, otherwise let loading handle it
        if(!isLoading) {
            addImageInternal(activity, rootView, image);
        }
    }

    /**
     * Builds one square, grey-backed thumbnail tagged with the image id; a click opens the image
     * screen for a result. Hides the take-picture button because at least one image now exists.
     */
    private void addImageInternal(final Activity activity, View rootView, final Image image) {
        final FlowLayout imagesLayout = (FlowLayout)rootView.findViewById(R.id.layoutImages);
        ImageView imageView = new ImageView(rootView.getContext());
        imageView.setBackgroundColor(activity.getResources().getColor(R.color.light_grey));

        // Initialize the size of the imageView
        int resourcePixelSize = getResources().getDimensionPixelSize(R.dimen.gallery_preview_size);
        int imageMargin = getResources().getDimensionPixelSize(R.dimen.small_margin);
        // Both margins are small_margin; width and height are fixed to the preview size so the
        // FlowLayout lays out equal tiles before the bitmap arrives.
        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(imageMargin, imageMargin);
        layoutParams.width = resourcePixelSize;
        layoutParams.height = resourcePixelSize;
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Add tag to allow deleting later
        imageView.setTag(image.getId());

        // Set on click listener to launch image pager
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentWrapper intentWrapper = new IntentWrapper(activity);
                intentWrapper.showImageForResult(image.getId(), Uri.parse(image.getImageUrl()));
            }
        });

        // Add and populate asynchronously
        imagesLayout.addView(imageView);
        setTakePictureButtonVisibility(rootView, View.GONE);
        loadImage(imageView, image);
    }

    /**
     * Removes the first child tagged with id, and an unknown id changes nothing. Once no
     * thumbnails remain, the take-picture button is shown again.
     */
    public void removeImage(View rootView, UUID id) {
        FlowLayout imagesLayout = (FlowLayout)rootView.findViewById(R.id.layoutImages);

        // Remove view
        for(int i = 0; i < imagesLayout.getChildCount(); i++) {
            // Find tagged view
            if(id.equals(imagesLayout.getChildAt(i).getTag())) {
                // Stops here because removeViewAt shifts the indexes of the children after i.
                imagesLayout.removeViewAt(i);
                break;
            }
        }

        if(imagesLayout.getChildCount() == 0) {
            setTakePictureButtonVisibility(rootView, View.VISIBLE);
        }
    }

    private void setTakePictureButtonVisibility(View rootView, int visibility) {
        Button button = (Button)rootView.findViewById(R.id.buttonTakePicture);
        button.setVisibility(visibility);
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * The index found in mushroomIds is also the spinner position, since the adapter wraps
     * mushroomNames, which was built in step; a null id finds index 0, the unknown entry.
     */
    public void setMushroomId(UUID id) {
        Spinner spinner = (Spinner) getActivity().findViewById(R.id.spinnerMushroomType);
        spinner.setSelection(mushroomIds.indexOf(id));
    }

    @Override
    public void refreshNamedLocations() {
        // Called by NamedLocationCache on changes; rebinds the spinner in the current view using
        // the activity's current location.
        loadNamedLocations(getView(), ((LocationActivity)getActivity()).getLocation());
    }
}
