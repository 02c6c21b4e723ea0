/*
 * Callback that receives a new Location whenever the position changes.
 */
package com.jalrevex.myco.util;

import com.jalrevex.myco.model.Location;

public interface PositionChangeListener {
	public void positionChanged(Location location);
}
