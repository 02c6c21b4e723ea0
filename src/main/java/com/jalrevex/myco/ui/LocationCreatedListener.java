package com.jalrevex.myco.ui;

import com.jalrevex.myco.model.Location;

public interface LocationCreatedListener {
	void newLocationCreated(Location location);
}
