/*
 * Stores Image rows, each tied to a location id and holding a URL, in the Image table on top of
 * DataSourceBase. It adds two lookups by location: one loads the matching images, the other only
 * counts them.
 */
package com.jalrevex.myco.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrevex.myco.model.Image;

import java.util.List;
import java.util.UUID;

public class ImageDataSource extends DataSourceBase<Image> {

	public static final String CREATE = " create table Image ("
			+ "Id text not null primary key, "
			+ "LocationId text not null, "
			+ "Url text not null);";	
	
	private static final String TABLE_NAME = "Image";

	private final static String LOCATION_ID = "LocationId";
	private final static String IMAGE_URL = "Url";

	public ImageDataSource(SQLiteDatabase database) {

		super(database, TABLE_NAME);
	}

	@Override
	protected String[] enumerateColumns() {

		return new String[] { KEY_ID, LOCATION_ID, IMAGE_URL };
	}

	@Override
	protected void setContentValues(Image t, ContentValues values) {

		// The location id must be non-null, as toString is called on it and the column is declared
		// not null.
		values.put(LOCATION_ID, t.getLocationId().toString());
		values.put(IMAGE_URL, t.getImageUrl());
	}

	@Override
	protected Image createEntity(Cursor cursor) {

		// read cursor values
		return new Image( 
				// Id
				UUID.fromString(cursor.getString(0)), 
				// LocationId
				UUID.fromString(cursor.getString(1)),
				// Url
				cursor.getString(2));
	}

	/** 
	 * Gets all Images for a location.
	 */
	public List<Image> getByLocationId(UUID id){

		// The id's string form is quoted into the where clause, giving LocationId='<id>'. A null
		// id becomes the text 'null' and matches no row written by setContentValues.
		String where = LOCATION_ID + "='" + id + "'";
		return loadAllForCursor(database.query(tableName, enumerateColumns(), where, null, null, null, null));
	}

    /**
     * Counts all images for a given location.
     */
    public int countByLocationId(UUID locationId){

        // count(*) always yields exactly one row, so moveToFirst succeeds and the result is 0 when
        // the location has no images.
        Cursor cursor = database.rawQuery("select count(*) from " + tableName + " where LocationId = '" + locationId + "'", null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();

        return count;
    }
}
