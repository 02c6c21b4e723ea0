// Stand-in for Google Play services' fused location provider (Play services can't run here): it
// hands on to Android's own LocationManager, so a position set on the platform reaches the app.
package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

	/** The newest last known fix of the enabled providers, or null when there is none. */
	public Location getLastLocation(GoogleApiClient client) {
		if (!client.isConnected()) {
			return null;
		}

		LocationManager manager = client.getLocationManager();
		Location best = null;
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}

		return best;
	}

	/** Delivers the request's number of updates from GPS (high accuracy) or the network provider. */
	public void requestLocationUpdates(final GoogleApiClient client, final LocationRequest request,
			final LocationListener listener) {
		// Unlike the fused provider, one platform provider serves: GPS for high accuracy, the
		// network for any other priority.
		String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
				? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;

		android.location.LocationListener platformListener = new android.location.LocationListener() {
			private int delivered;

			@Override
			public void onLocationChanged(Location location) {
				delivered++;
				if (delivered >= request.getNumUpdates()) {
					client.removeLocationUpdates(this);
				}
				listener.onLocationChanged(location);
			}
		};

		client.addLocationUpdates(platformListener);
		client.getLocationManager().requestLocationUpdates(provider, 0, 0, platformListener, Looper.getMainLooper());
	}
}
