/*
 * Shows every stored image as a square thumbnail in a flow layout and removes a thumbnail when the
 * image viewer reports that the image was deleted. The activity only hosts the fragment. The
 * fragment loads all images and decodes their bitmaps on a background thread, then adds one
 * ImageView per image on the UI thread, tagged with the image id. A deletion result carries that
 * id back to the activity, which removes the view with the matching tag.
 */
package com.jalrevex.myco.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.jalrevex.myco.database.DatabaseContext;
import com.jalrevex.myco.model.Image;
import com.jalrevex.myco.util.IntentWrapper;
import com.jalrevex.myco.util.PictureHelper;
import com.jalrevex.myco.util.SettingsWrapper;
import com.jalrevex.myco.util.ViewAccessHelper;
import com.jalrevex.mycofree.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GalleryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsWrapper.setLanguageByPreference(getBaseContext());
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gallery);

        // On recreation the fragment manager restores the fragment it already holds, so adding one
        // only without saved state avoids a second gallery.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new GalleryFragment())
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a deletion reported by the image viewer changes the gallery; a cancel or any other
        // result leaves the thumbnails as they are.
        if ((requestCode == IntentWrapper.REQUEST_SHOW_IMAGE) && (resultCode == IntentWrapper.RESULT_DELETED)) {
            // RESULT_DELETED is expected to carry the deleted image's UUID under "ImageId".
            RemoveImage((UUID) data.getExtras().get("ImageId"));
        }
    }

    //region Private Methods

    private void RemoveImage(UUID imageId) {
        // The flow layout lives in the fragment's view, so it is looked up from the window's root
        // view rather than held in a field.
        ViewAccessHelper viewAccess = new ViewAccessHelper(getWindow().getDecorView().getRootView());
        FlowLayout layout = (FlowLayout) viewAccess.findViewById(R.id.flow_layout);

        // Matches the UUID tag set in createImageView and removes the first match only; breaking
        // right after the removal avoids reading the shifted indices, and an unknown id removes
        // nothing.
        for (int i=0; i<layout.getChildCount(); i++) {
            if (imageId.equals(layout.getChildAt(i).getTag())) {
                layout.removeViewAt(i);
                break;
            }
        }

    }

    //endregion

    //region Inner Classes

    public static class GalleryFragment extends Fragment {

        //region Fields

        private boolean stopLoading = false;

        //endregion Fields

        //region Public Methods

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The container is passed only for layout params; the fragment manager attaches the
            // view itself.
            View view = inflater.inflate(R.layout.activity_gallery_fragment, container, false);
            final ViewAccessHelper viewAccess = new ViewAccessHelper(view);
            final Activity activity = getActivity();

            // Querying the database and decoding bitmaps happen off the UI thread; the views are
            // created later through runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final DatabaseContext context = new DatabaseContext(activity.getBaseContext());
                    final List<Image> images = context.getImageDataSource().loadAll();
                    final List<Bitmap> bitmaps = new ArrayList<>();

                    // Bitmaps are appended in the same order as images, so index i in both lists
                    // refers to the same image when the views are built.
                    for (Image image : images) {
                        bitmaps.add(loadImage(activity, image));
                    }

                    context.close();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // onDestroy sets this flag on the UI thread, so a load that finishes
                            // after the fragment is gone adds nothing.
                            if (stopLoading) {
                                return;
                            }

                            FlowLayout layout = (FlowLayout) viewAccess.findViewById(R.id.flow_layout);

                            for (int i=0; i<images.size(); i++) {
                                layout.addView(createImageView(getActivity(), images.get(i), bitmaps.get(i)));
                            }

                            // The empty-state text appears only for zero images, while the
                            // progress bar is hidden in both cases.
                            if (images.size() == 0) {
                                viewAccess.show(R.id.textNoImages);
                            }

                            viewAccess.hide(R.id.progressBar);
                        }
                    });
                }
            }).start();

            viewAccess.startAds(R.id.adView);
            return view;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            stopLoading = true;
        }

        //endregion Public Methods

        //region Private Methods

        private static Bitmap loadImage(Activity activity, Image image) {
            // The same size is passed for width and height, so each decoded bitmap is sampled for
            // a square preview.
            int size = activity.getResources().getDimensionPixelSize(R.dimen.gallery_preview_size);
            return PictureHelper.decodeSampledBitmapRotated(activity, image.getImageUrl(), size, size);
        }

        private static ImageView createImageView(final Activity activity, final Image newImage, Bitmap bitmap) {
            ImageView newView = new ImageView(activity);
            int size = activity.getResources().getDimensionPixelSize(R.dimen.gallery_preview_size);
            int margin = activity.getResources().getDimensionPixelSize(R.dimen.small_margin);
            FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(margin, margin);
            // Width and height are set to the preview size, and CENTER_CROP then fills that square
            // without distortion.
            layoutParams.width = size;
            layoutParams.height = size;

            newView.setLayoutParams(layoutParams);
            newView.setImageBitmap(bitmap);
            newView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // This tag is what RemoveImage compares against the id returned on deletion.
            newView.setTag(newImage.getId());
            newView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the same id that is stored as the view tag, together with the image
                    // URI.
                    new IntentWrapper(activity).showImageForResult(newImage.getId(), Uri.parse(newImage.getImageUrl()));
                }
            });

            return newView;
        }

        //endregion Private Methods
    }

    //endregion Inner Classes
}
