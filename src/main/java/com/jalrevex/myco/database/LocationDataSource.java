/*
 * Maps Location entities to and from rows of the Location table for DataSourceBase:
 * setContentValues turns an entity into column values, createEntity rebuilds one from a cursor row
 * by position, and two finders select rows by mushroom id or by named location id. The two link
 * columns hold UUID text or NULL.
 */
package com.jalrevex.myco.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrevex.myco.model.Location;
import com.jalrevex.myco.util.DateTimeHelper;

import java.util.List;
import java.util.UUID;

public class LocationDataSource extends DataSourceBase<Location>
{	
	/**
	 * Every column is text, and only the mushroom and named location links may be NULL.
	 */
	public static final String CREATE =
			" create table Location (Id text not null primary key, MushroomId text null, NamedLocationId text null, DateTime text not null, Longitude text not null, Latitude text not null, Comment text not null  );";
	
	private static final String MUSHROOM_ID = "MushroomId";
	private static final String NAMED_LOCATION_ID = "NamedLocationId";
	private static final String DATETIME = "DateTime";
	private static final String LONGITUDE = "Longitude";
	private static final String LATITUDE = "Latitude";
	private static final String COMMENT = "Comment";

	private static final String TABLE_NAME = "Location";

	public LocationDataSource(final SQLiteDatabase database) {
		super(database, TABLE_NAME);
	}
	
	/**
	 * createEntity reads these positions directly, 0 for Id through 6 for Comment, so reordering
	 * this list requires changing its indexes too.
	 */
	protected String[] enumerateColumns() {
		return new String[] {
				"Id",
				MUSHROOM_ID,
				NAMED_LOCATION_ID,
				DATETIME,
				LONGITUDE,
				LATITUDE,
				COMMENT };
	}

	@Override
	protected void setContentValues(Location entity, ContentValues contentValues) {
		contentValues.put(MUSHROOM_ID, getStringOrNull(entity.getMushroomId()));
		contentValues.put(NAMED_LOCATION_ID, getStringOrNull(entity.getNamedLocationId()));
		contentValues.put(DATETIME, DateTimeHelper.formatDateTime(entity.getDateTime()));
		contentValues.put(LONGITUDE, entity.getLongitude());
		contentValues.put(LATITUDE, entity.getLatitude());
		contentValues.put(COMMENT, entity.getComment());
	}

	/**
	 * A null UUID becomes SQL NULL rather than the text null, and getUUIDOrNull turns it back into
	 * null when the row is read.
	 */
	private String getStringOrNull(final UUID id) {
		if( id == null )
			return null;
		else
			return id.toString();
	}
	
	/**
	 * Longitude and latitude are stored in text columns and read back with getDouble, which relies
	 * on SQLite converting the text. An Id that is not UUID text makes UUID.fromString throw.
	 */
	@Override
	protected Location createEntity(final Cursor cursor) {
		return new Location(
				UUID.fromString(cursor.getString(0)),
				getUUIDOrNull(cursor.getString(1)),
				getUUIDOrNull(cursor.getString(2)),
				DateTimeHelper.parseDateTime(cursor.getString(3)), 
				cursor.getDouble(4), 
				cursor.getDouble(5),
				cursor.getString(6));
	}

	private UUID getUUIDOrNull(final String uuid) {
		if( uuid == null )
			return null;
		else
			return UUID.fromString(uuid);
	}
	
	/**
	 * The id is quoted into the where clause. A null argument becomes the text 'null', which never
	 * equals a link that setContentValues wrote, because those are either UUID text or NULL.
	 */
	public List<Location> getLocationsForMushroom(final UUID mushroomId) {
		String whereClause = MUSHROOM_ID + " = '" + mushroomId + "'";
		Cursor cursor = database.query(
				tableName,
				enumerateColumns(),
				whereClause,
				null, null, null, null);
		
		return loadAllForCursor(cursor);
	}


	public List<Location> getLocationsForNamedLocation(final UUID namedLocationId) {
		String whereClause = NAMED_LOCATION_ID + " = '" + namedLocationId + "'";
		Cursor cursor = database.query(
				tableName,
				enumerateColumns(),
				whereClause,
				null, null, null, null);
		
		return loadAllForCursor(cursor);
	}
}
