// Stand-in for Google Play services' availability check (Play services can't run here): the
// stand-in's location service is Android's own LocationManager, so it is available when that is.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		if (context.getSystemService(Context.LOCATION_SERVICE) != null) {
			return ConnectionResult.SUCCESS;
		}

		return ConnectionResult.SERVICE_MISSING;
	}
}
