/*
 * Gets a picture for the calling activity, either from the camera or from a gallery pick. The
 * photo setting chooses the source, or the user picks one in a dialog. Both paths end with a file
 * in a Myco subfolder of the public Pictures directory, whose Uri is kept in resultFileUri. The
 * camera writes that file directly. setResult copies the picked image into it, and the activity
 * must call setResult with the returned Intent.
 */
package com.jalrevex.myco.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.jalrevex.mycofree.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraWrapper {

    private static final String PICTURE_FOLDER = "Myco";
	private Activity _activity;
    /**
     * Read by the activity after the result arrives; setUri can overwrite it with a parsed string.
     */
    public Uri resultFileUri;

    /**
     * Passed to startActivityForResult so the activity can recognise the camera result.
     */
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    public CameraWrapper(Activity activity) {
		this._activity = activity;
	}

	public void takePicture() {
		// Setting 0 asks, 1 always uses the camera and 2 always uses the gallery; any other value
		// does nothing. The setting is read again for each branch.
		if (SettingsWrapper.getPhotoSettings(this._activity) == 0) { // ask
            AlertDialog.Builder builder = new AlertDialog.Builder(_activity);

            // set dialog message
            builder
                    .setTitle(R.string.image_source)
                    .setMessage(R.string.please_select_image_source)

                    .setNeutralButton(R.string.gallery, new OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            selectPictureFromGallery();
                        }
                    })

                    .setPositiveButton(R.string.take_picture, new OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            takePictureWithCamera();
                        }
                    });

            // create alert dialog
            AlertDialog alertDialog = builder.create();

            // show it
            alertDialog.show();
		}
        else if (SettingsWrapper.getPhotoSettings(this._activity) == 1) { // always take pictures
            takePictureWithCamera();
        }
        else if (SettingsWrapper.getPhotoSettings(this._activity) == 2) { // always use the gallery
            selectPictureFromGallery();
        }
	}

    private void selectPictureFromGallery() {
        IntentWrapper intentWrapper = new IntentWrapper(_activity);
        intentWrapper.pickPicture();
    }

    private void takePictureWithCamera() {
        // create Intent to take a picture and return control to the calling application
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Stored before the camera starts so the path is known when control returns; the camera
        // writes to it through EXTRA_OUTPUT.
        resultFileUri = getOutputMediaFileUri(); // create a file to save the image
        intent.putExtra(MediaStore.EXTRA_OUTPUT, resultFileUri); // set the image file name

        // start the image capture Intent
        _activity.startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    /** Create a file Uri for saving an image */
    private Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    /** Create a File for saving an image */
    private File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), PICTURE_FOLDER);

        // create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        // create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name follows IMG_yyyyMMdd_HHmmss.jpg, so it changes only once per second.
        return new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");
    }

    public void setResult(Intent data) {

        Uri selectedImageUri = data.getData();

        String[] projection = { MediaStore.Images.Media.DATA };
        // Resolves the returned content Uri to a file path through the MediaStore DATA column,
        // reading the first row.
        Cursor cursor = _activity.getContentResolver().query(selectedImageUri, projection, null, null, null);
        cursor.moveToFirst();

        String selectedImagePath = cursor.getString(cursor.getColumnIndex(projection[0]));
        cursor.close();

        // The picked file is copied so that resultFileUri points to an app-folder file, just as a
        // camera picture does.
        copyFile(selectedImagePath);

    }

    private void copyFile(String fromName) {
        // The copy target becomes the new resultFileUri; it is null again when the copy fails.
        resultFileUri = getOutputMediaFileUri();

        try {
            // Writability is checked on the external storage root, not on the Pictures folder.
            if (Environment.getExternalStorageDirectory().canWrite()) {
                File currentFile = new File(fromName);
                File destinationFile =  new File(resultFileUri.getPath());
                if (!destinationFile.exists())
                    destinationFile.createNewFile();
                // try-with-resources closes both channels; transferFrom asks for the whole source
                // size starting at position 0.
                try (FileChannel src = new FileInputStream(currentFile).getChannel();
                     FileChannel dst = new FileOutputStream(destinationFile).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }
            } else {
                resultFileUri = null;
            }
        } catch (Exception e) {
            resultFileUri = null;
        }
    }

    public void setUri(String uriString) {
        // Only parses the string; it does not check that the file exists.
        resultFileUri = Uri.parse(uriString);
    }
}
