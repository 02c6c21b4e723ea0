// Stand-in for Google Play services' GoogleApiClient (Play services can't run here). Connecting
// calls back on the main thread, as Play services does; the location API behind it hands on to
// Android's own LocationManager (see LocationServices).
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final Context context;
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
		private final List<Api> apis = new ArrayList<Api>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
			callbacks.add(listener);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		/**
		 * Stored but never read, so connect() ignores which APIs were added, unlike Play services,
		 * which connects only the APIs that were added.
		 */
		public Builder addApi(Api api) {
			apis.add(api);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private final Context context;
	private final List<ConnectionCallbacks> callbacks;
	private final List<OnConnectionFailedListener> failedListeners;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<android.location.LocationListener> updates = new ArrayList<android.location.LocationListener>();
	private boolean connected;
	private boolean connecting;

	private GoogleApiClient(Builder builder) {
		context = builder.context.getApplicationContext() != null ? builder.context.getApplicationContext() : builder.context;
		callbacks = builder.callbacks;
		failedListeners = builder.failedListeners;
	}

	public void connect() {
		if (connected || connecting) {
			return;
		}

		connecting = true;
		handler.post(new Runnable() {
			public void run() {
				if (!connecting) {
					return;
				}

				connecting = false;
				// Success here depends only on the platform location service being present, not on
				// Play services.
				int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
				if (status == ConnectionResult.SUCCESS) {
					connected = true;
					for (ConnectionCallbacks callback : new ArrayList<ConnectionCallbacks>(callbacks)) {
						callback.onConnected(null);
					}
				} else {
					for (OnConnectionFailedListener listener : new ArrayList<OnConnectionFailedListener>(failedListeners)) {
						listener.onConnectionFailed(new ConnectionResult(status));
					}
				}
			}
		});
	}

	/** Ends the connection; location updates asked for through it stop. */
	public void disconnect() {
		connecting = false;
		connected = false;
		LocationManager manager = getLocationManager();
		for (android.location.LocationListener listener : updates) {
			manager.removeUpdates(listener);
		}
		updates.clear();
	}

	public boolean isConnected() {
		return connected;
	}

	/** The platform service the location API hands on to. */
	public LocationManager getLocationManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Remembers a platform listener so that disconnect() removes it. */
	public void addLocationUpdates(android.location.LocationListener listener) {
		updates.add(listener);
	}

	public void removeLocationUpdates(android.location.LocationListener listener) {
		updates.remove(listener);
		getLocationManager().removeUpdates(listener);
	}
}
