/*
 * Starts the app's screens on behalf of one Activity. Each method builds an explicit Intent naming
 * the target activity class, attaches ids or coordinates as extras under fixed string keys such as
 * "MushroomId" or "LocationId", and launches it either plainly or with startActivityForResult and
 * one of the request codes. The target screen must read the same keys back, and the calling
 * Activity's onActivityResult must match the request codes and result codes declared here to tell
 * which launch returned and what happened.
 */
package com.jalrevex.myco.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalrevex.myco.radar.RadarActivity;
import com.jalrevex.myco.ui.CustomNameActivity;
import com.jalrevex.myco.ui.EditMushroomActivity;
import com.jalrevex.myco.ui.GalleryActivity;
import com.jalrevex.myco.ui.IdentifyActivity;
import com.jalrevex.myco.ui.ImageViewerActivity;
import com.jalrevex.myco.ui.LibraryActivity;
import com.jalrevex.myco.ui.LocationActivity;
import com.jalrevex.myco.ui.LocationListActivity;
import com.jalrevex.myco.ui.MapActivity;
import com.jalrevex.myco.ui.NamedLocationsActivity;
import com.jalrevex.myco.ui.QuizActivity;
import com.jalrevex.myco.ui.SelectMushroomActivity;
import com.jalrevex.myco.ui.SettingsActivity;
import com.jalrevex.myco.ui.SimilarActivity;

import java.util.List;
import java.util.UUID;

public class IntentWrapper {
    /**
     * Used both as the Context of every Intent and as the launcher, so any result comes back to
     * this same Activity's onActivityResult.
     */
    private Activity activity;

    /**
     * Request codes are echoed back to the launching Activity with the result; each
     * launch-for-result method uses its own value, so the caller can tell an edit (40) from an add
     * (50).
     */
    public final static int REQUEST_SHOW_MUSHROOM = 10;
    public final static int REQUEST_SHOW_IMAGE = 20;
    public final static int REQUEST_SHOW_LOCATION = 30;
    public final static int REQUEST_EDIT = 40;
    public final static int REQUEST_ADD = 50;
    public final static int REQUEST_SELECT_MUSHROOM = 60;
    public final static int REQUEST_PICK_IMAGE = 70;

    /**
     * Custom result codes a launched screen may report; 10, 20 and 30 differ from the platform's
     * RESULT_OK (-1) and RESULT_CANCELED (0), and because request and result codes arrive as
     * separate arguments, sharing numbers with request codes does not mix them up.
     */
    public final static int RESULT_DELETED = 10;
    public final static int RESULT_SAVED = 20;
    public final static int RESULT_SELECTED = 30;

    /**
     * Action strings set on an Intent so one target activity can tell which mode it was opened in,
     * as addMushroomForResult does with ACTION_ADD_NEW.
     */
    final public static String ACTION_ADD_NEW = "add_new";
    final public static String ACTION_TAKE_IMAGE = "take_image";

    public IntentWrapper(Activity activity) {
        this.activity = activity;
    }

    public void showImageForMushroom(UUID mushroomId) {
        Intent imageIntent = new Intent(activity, ImageViewerActivity.class);
        // UUID is Serializable, so it travels as a serializable extra; the receiver must read it
        // under the exact key "MushroomId".
        imageIntent.putExtra("MushroomId", mushroomId);
        activity.startActivity(imageIntent);
    }

    public void showImageForMushroomWithoutCaption(UUID mushroomId) {
        Intent imageIntent = new Intent(activity, ImageViewerActivity.class);
        imageIntent.putExtra("MushroomId", mushroomId);
        // Same screen and id as showImageForMushroom, plus a boolean flag for the viewer to read.
        imageIntent.putExtra("HideCaption", true);
        activity.startActivity(imageIntent);
    }

    public void showMushroomForResult(UUID mushroomId) {
        Intent mushroomIntent = new Intent(activity, LibraryActivity.class);
        mushroomIntent.putExtra("MushroomId", mushroomId);
        // The result arrives at the Activity with request code REQUEST_SHOW_MUSHROOM; showMushroom
        // below opens the same screen with no result expected.
        activity.startActivityForResult(mushroomIntent, REQUEST_SHOW_MUSHROOM);
    }

    public void showMushroom(UUID mushroomId) {
        Intent mushroomIntent = new Intent(activity, LibraryActivity.class);
        mushroomIntent.putExtra("MushroomId", mushroomId);
        activity.startActivity(mushroomIntent);
    }

    public void showImageForResult(UUID mushroomId, Uri photoUrl) {
        Intent imageIntent = new Intent(activity, ImageViewerActivity.class);
        imageIntent.putExtra("ImageId", mushroomId);
        imageIntent.putExtra("Url", photoUrl);
        activity.startActivityForResult(imageIntent, IntentWrapper.REQUEST_SHOW_IMAGE);
    }

    public void showSimilar(UUID mushroomId) {
        Intent similarIntent = new Intent(activity, SimilarActivity.class);
        similarIntent.putExtra("MushroomId", mushroomId);
        activity.startActivity(similarIntent);
    }

    public void showIdentify() {
        showActivity(IdentifyActivity.class);
    }

    public void showQuiz() {
        showActivity(QuizActivity.class);
    }

    public void showGallery() {
        showActivity(GalleryActivity.class);
    }

    public void showMap() {
        showActivity(MapActivity.class);
    }

    public void showSettings() {
        showActivity(SettingsActivity.class);
    }

    public void showCustomNames() {
        showActivity(CustomNameActivity.class);
    }

    public void addMushroomForResult() {
        // No id is passed here; the ACTION_ADD_NEW action alone tells the edit screen to create a
        // new mushroom, while editMushroomForResult passes an id instead and uses REQUEST_EDIT.
        showActivityForResult(EditMushroomActivity.class, REQUEST_ADD, ACTION_ADD_NEW);
    }

    public void editMushroomForResult(UUID mushroomId) {
        Intent mushroomIntent = new Intent(activity, EditMushroomActivity.class);
        mushroomIntent.putExtra("MushroomId", mushroomId);
        activity.startActivityForResult(mushroomIntent, REQUEST_EDIT);
    }

    private void showActivityForResult(Class<?> cls, int requestCode) {
        Intent intent = new Intent(activity, cls);
        activity.startActivityForResult(intent, requestCode);
    }

    private void showActivityForResult(Class<?> cls, int requestCode, String action) {
        Intent intent = new Intent(activity, cls);
        intent.setAction(action);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Shared by the no-argument screens above: an explicit Intent with no extras, started without
     * waiting for a result.
     */
    private void showActivity(Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        activity.startActivity(intent);
    }

    private void showActivity(Class<?> cls, String action) {
        Intent intent = new Intent(activity, cls);
        intent.setAction(action);
        activity.startActivity(intent);
    }

    public void showLocation(UUID locationId) {
        Intent locationIntent = new Intent(activity, LocationActivity.class);
        locationIntent.putExtra("LocationId", locationId);
        activity.startActivity(locationIntent);
    }

    public void showLocationForResult(UUID locationId, String action) {
        Intent locationIntent = new Intent(activity, LocationActivity.class);
        locationIntent.putExtra("LocationId", locationId);
        // The caller's action string is forwarded unchanged so the location screen can choose its
        // mode; the result comes back with REQUEST_SHOW_LOCATION.
        locationIntent.setAction(action);
        activity.startActivityForResult(locationIntent, REQUEST_SHOW_LOCATION);
    }

    public void showLocationList(UUID mushroomId) {
        Intent locationListIntent = new Intent(activity, LocationListActivity.class);
        locationListIntent.putExtra("MushroomId", mushroomId);
        activity.startActivity(locationListIntent);
    }

    public void showLocationList(List<UUID> locationIds) {
        Intent locationListIntent = new Intent(activity, LocationListActivity.class);
        // toArray() yields an Object array, which is stored as a Serializable extra; three ids
        // become a three-element array under "LocationIds", a different key from the
        // single-mushroom overload above.
        locationListIntent.putExtra("LocationIds", locationIds.toArray());
        activity.startActivity(locationListIntent);
    }

    public void showMushroomSelectorForResult() {
        Intent selectMushroomIntent = new Intent(activity, SelectMushroomActivity.class);
        activity.startActivityForResult(selectMushroomIntent, REQUEST_SELECT_MUSHROOM);
    }

    public void pickPicture()
    {
        // An implicit pick request on the shared external image store: the system lets the user
        // choose a picture from an app that handles it, and the chosen item's content Uri comes
        // back with REQUEST_PICK_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    public void showNamedLocations() {
        Intent namedLocationsIntent = new Intent(activity, NamedLocationsActivity.class);
        activity.startActivity(namedLocationsIntent);
    }

    public void showImage(UUID mushroomId, UUID imageId) {
        Intent imageIntent = new Intent(activity, ImageViewerActivity.class);
        imageIntent.putExtra("MushroomId", mushroomId);
        // Differs from showImageForMushroom only by the extra "AdditionalImageId" key carrying the
        // image's id.
        imageIntent.putExtra("AdditionalImageId", imageId);
        activity.startActivity(imageIntent);
    }

    public void showRadar(double longitude, double latitude) {
        Intent radarIntent = new Intent(activity, RadarActivity.class);
        // Coordinates go as primitive double extras under lowercase keys; the parameter order is
        // longitude first, latitude second.
        radarIntent.putExtra("longitude", longitude);
        radarIntent.putExtra("latitude", latitude);
        activity.startActivity(radarIntent);
    }
}
