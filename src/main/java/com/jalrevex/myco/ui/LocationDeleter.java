package com.jalrevex.myco.ui;

import com.jalrevex.myco.database.DatabaseContext;
import com.jalrevex.myco.database.ImageDataSource;
import com.jalrevex.myco.database.LocationDataSource;
import com.jalrevex.myco.model.Image;
import com.jalrevex.myco.model.Location;

import java.util.List;

public class LocationDeleter {
	private DatabaseContext dbContext;
	
	public LocationDeleter(DatabaseContext context){
		dbContext = context;
	}
	
	public void delete(Location location){
		ImageDataSource imageManager = dbContext.getImageDataSource();
		LocationDataSource locationManager = dbContext.getLocationSource();
		
		List<Image> images = imageManager.getByLocationId(location.getId());
		for(Image image : images){
			imageManager.remove(image);
		}

		locationManager.remove(location);
		MainFragmentLocations.removeLocation(location.getId());
	}
}
