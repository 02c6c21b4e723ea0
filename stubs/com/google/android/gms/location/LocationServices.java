// Stand-in for Google Play services' LocationServices (Play services can't run here): its API token
// for GoogleApiClient.Builder.addApi and the fused location provider, which hands on to Android's
// own LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
	public static final Api API = new Api();

	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
