// Stand-in for Google Play services' fused LocationListener (Play services can't run here).
package com.google.android.gms.location;

public interface LocationListener {
	void onLocationChanged(android.location.Location location);
}
