/*
 * Restarts the expansion-file download when the downloader library's alarm fires, by passing the
 * broadcast to its start check with ApkDownloaderService.
 */
package com.jalrevex.myco.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class ApkAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, ApkDownloaderService.class);
		} catch (PackageManager.NameNotFoundException e) {
			// If the app's own package cannot be found, the error is only printed.
			e.printStackTrace();
		}
	}
}
