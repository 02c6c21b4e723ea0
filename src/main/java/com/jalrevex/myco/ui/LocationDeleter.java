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
		ImageDataSource imageSource = dbContext.getImageDataSource();
		LocationDataSource locationSource = dbContext.getLocationSource();
		
		List<Image> images = imageSource.getByLocationId(location.getId());
		for(Image image : images){
			imageSource.remove(image);
		}

		locationSource.remove(location);
		MainFragmentLocations.removeLocation(location.getId());
	}
}
