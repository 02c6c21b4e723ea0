package com.jalrevex.myco.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Wrapper class for all database accesses from a {@link Context}
 * Always call {@link DatabaseContext#close()} after you don't need the database any more!
 */
public class DatabaseContext {

	private SQLiteDatabase database;

	/**
	 * Opens a writable database at construction; each data source below shares this one
	 * connection.
	 */
	public DatabaseContext(Context context) {

		database = new DatabaseHelper(context).open();
	}

	public MushroomDataSource getMushroomSource(){

		// A new data source object is made on every call; they hold no state besides the shared
		// database.
		return new MushroomDataSource(database);
	}
	
	public LocationDataSource getLocationSource(){
		return new LocationDataSource(database);
	}
	
	public NamedLocationDataSource getNamedLocationsSource(){
		return new NamedLocationDataSource(database);
	}
	
	public ImageDataSource getImageDataSource(){
		return new ImageDataSource(database);
	}
	
	public ConfusionDataSource getConfusionDataSource(){
		return new ConfusionDataSource(database);
	}
	
	public DataVersionDataSource getDataVersionDataSource(){
		return new DataVersionDataSource(database);
	}
	
	public AdditionalImageDataSource getAdditionalImageDataSource(){
		return new AdditionalImageDataSource(database);
	}

	/**
	 * Call this method if you don't need the database anymore!
	 */
	public void close(){
		// After close, data sources obtained from this context can no longer be used.
		database.close();
	}
}
