// Stand-in for the Play Store expansion downloader (a store service that can't be had here): the
// download service as its clients see it.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {

	void onClientUpdated(Messenger clientMessenger);
}
