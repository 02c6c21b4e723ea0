// Stand-in for the Play Store expansion downloader's service (a store service that can't be had
// here): the app's service supplies the licensing key, salt and alarm receiver; with no store to
// download from, nothing can bind to it and a start ends at once.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class DownloaderService extends Service {

	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	public abstract String getAlarmReceiverClassName();

	@Override
	public IBinder onBind(Intent intent) {
		// The library returns its messenger's binder instead.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
