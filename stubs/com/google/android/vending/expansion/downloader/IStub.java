// Stand-in for the Play Store expansion downloader (a store service that can't be had here): the
// client's end of the connection to the download service.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub {

	Messenger getMessenger();

	void connect(Context c);

	void disconnect(Context c);
}
