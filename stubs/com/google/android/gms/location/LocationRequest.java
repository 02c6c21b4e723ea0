// Stand-in for Google Play services' LocationRequest (Play services can't run here): how precise
// the asked updates are and how many are delivered.
package com.google.android.gms.location;

public class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;
	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

	private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
	private int numUpdates = Integer.MAX_VALUE;

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public int getPriority() {
		return priority;
	}

	public LocationRequest setNumUpdates(int numUpdates) {
		// Unchecked; Play services rejects counts below one.
		this.numUpdates = numUpdates;
		return this;
	}

	public int getNumUpdates() {
		return numUpdates;
	}
}
