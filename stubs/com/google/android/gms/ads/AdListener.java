// Stand-in for the Google Mobile Ads AdListener (an ad service that can't be had here): the
// callbacks an AdView gives when a request ends.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
