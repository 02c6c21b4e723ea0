// Stand-in for Google Play services' ConnectionResult (Play services can't run here): the status
// codes of the availability check and of a failed GoogleApiClient connection.
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;

	/**
	 * No getErrorCode() here, unlike Play services.
	 */
	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}
}
