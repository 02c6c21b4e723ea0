package com.jalrevex.myco.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Messenger;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import java.util.Set;

/**
 * Checks for the main expansion file and, if missing, starts the downloader and relays its service
 * connection to this activity.
 */
public class ExpansionHelper implements IDownloaderClient {
    /**
     * Not read in this class.
     */
    private static final float SMOOTHING_FACTOR = 0.005f;

    private IStub mDownloaderClientStub;
    private IDownloaderService mRemoteService;
    private boolean mCancelValidation;
    private Activity activity;

    public ExpansionHelper(Activity _activity)
    {
        activity = _activity;
    }

    public static String getExpansionAPKFilePath(Context context)
    {
        // Uses the first entry's version, so the main file must stay first in xAPKS.
        return Helpers.generateSaveFileName(context, Helpers.getExpansionAPKFileName(context, true, xAPKS[0].mFileVersion));
    }

    public void stop()
    {
        mCancelValidation = true;
    }

    private static class XAPKFile {
        public final boolean mIsMain;
        public final int mFileVersion;
        public final long mFileSize;
        XAPKFile(boolean isMain, int fileVersion, long fileSize) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }

    /**
     * Here is where you place the data that the validator will use to determine
     * if the file was delivered correctly. This is encoded in the source code
     * so the application can easily determine whether the file has been
     * properly delivered without having to talk to the server.
     */
    private static final XAPKFile[] xAPKS = {
            new XAPKFile(
                    true, // true signifies a main file
                    14, // the version of the APK that the file was uploaded
                    // against
                    52423011L // the length of the file in bytes
            )
    };

    /**
     * Go through each of the APK Expansion files defined in the structure above
     * and determine if the files are present and match the required size.
     *
     * @return true if they are present.
     */
    public static boolean expansionFilesDelivered(Context context) {
        for (XAPKFile xf : xAPKS) {
            String fileName = Helpers.getExpansionAPKFileName(context, xf.mIsMain, xf.mFileVersion);
            // Matches on name and exact size only; the final false passes the library flag that
            // controls deleting a mismatched file.
            if (!Helpers.doesFileExist(context, fileName, xf.mFileSize, false))
                return false;
        }
        return true;
    }

    public boolean expansionFilesDelivered()
    {
        return expansionFilesDelivered(this.activity);
    }

    public void ensureApkExistence() {
        // Nothing happens when the files are already present, so the stub stays null and
        // onStart/onStop do nothing.
        if (!expansionFilesDelivered())  {
            try {

                // Build an Intent to start this activity from the Notification
                Intent notifierIntent = activity.getIntent();

                // NEW_TASK and CLEAR_TOP let the notification reopen this activity instead of
                // stacking a new copy.
                Intent intentToLaunchThisActivityFromNotification = new Intent(activity, activity.getClass());
                intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Action and categories are copied so the new intent still matches this activity's
                // intent filter.
                intentToLaunchThisActivityFromNotification.setAction(notifierIntent.getAction());

                // Loop through all category names added to original intent and
                // add them to the new intent. You must copy over all categories
                // to the new intent, as they are used to match this activity to
                // this intent.
                Set<String> categories = notifierIntent.getCategories();
                if (categories != null) {
                    for (String category : notifierIntent.getCategories()) {
                        intentToLaunchThisActivityFromNotification.addCategory(category);
                    }
                }

                // Build PendingIntent used to open this activity from
                // Notification
                PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intentToLaunchThisActivityFromNotification,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                // Request to start the download
                int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(activity, pendingIntent,
                        ApkDownloaderService.class);

                // The stub is created only when a download was actually started.
                if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                    // The DownloaderService has started downloading the files
                    mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, ApkDownloaderService.class);
                    return; // stop the rest of this method
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Startup continues without a download; the files stay missing.
                Log.e(LOG_TAG, "Cannot find own package! MAYDAY!");
                e.printStackTrace();
            }
        }
    }

    public void onStart() {
        if (null != mDownloaderClientStub) {
            // Pair with onStop so the activity receives download progress only while visible.
            mDownloaderClientStub.connect(activity);
        }
    }

    public void onStop() {
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.disconnect(activity);
        }
    }

    @Override
    public void onDownloadStateChanged(int newState) {
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
    }


    @Override
    public void onServiceConnected(Messenger m) {
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        // Registers this client with the service so progress messages reach the stub.
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }


    private static final String LOG_TAG = "LVLDownloader";
}
