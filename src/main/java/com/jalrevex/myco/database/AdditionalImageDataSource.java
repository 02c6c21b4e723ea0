package com.jalrevex.myco.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrevex.myco.model.AdditionalImage;

import java.util.List;
import java.util.UUID;

/**
 * Maps AdditionalImage rows; column order in enumerateColumns must match the indexes read in
 * createEntity.
 */
public class AdditionalImageDataSource extends DataSourceBase<AdditionalImage> {

	/**
	 * Every column is not null, so an image without a mushroom id cannot be inserted even though
	 * the mapper writes null for it.
	 */
	public static final String CREATE = " create table AdditionalImage ("
			+ "Id text not null primary key, "
			+ "MushroomId text not null, "
			+ "ImageUrl text not null, "
			+ "ImageSource text not null"
			+ ");";
	
	private static final String TABLE_NAME = "AdditionalImage";	

	private final static String MUSHROOM_ID = "MushroomId";
	private final static String IMAGE_URL = "ImageUrl";
	private final static String IMAGE_SOURCE = "ImageSource";

	public AdditionalImageDataSource(SQLiteDatabase database) {
		super(database, TABLE_NAME);
	}

	@Override
	protected String[] enumerateColumns() {

		// Order matters: createEntity reads index 0 as Id, 1 as MushroomId, 2 as ImageUrl, 3 as
		// ImageSource.
		return new String[] { KEY_ID, MUSHROOM_ID, IMAGE_URL, IMAGE_SOURCE };
	}

	@Override
	protected void setContentValues(AdditionalImage t, ContentValues values) {

		// A null mushroom id becomes a SQL null rather than a NullPointerException from toString.
		values.put(MUSHROOM_ID, getStringOrNull(t.getMushroomId()));
		values.put(IMAGE_URL, t.getImageUrl());
		values.put(IMAGE_SOURCE, t.getImageSource());
	}
	
	/**
	 * Use this method instead of toString() if a UUID really could be null
	 * like in all the foreign keys.
	 */
	private String getStringOrNull(UUID uuid){
		return uuid == null ? null : uuid.toString();
	}

	@Override
	protected AdditionalImage createEntity(Cursor cursor) {

		// read cursor values
		return new AdditionalImage(
				// Id
				UUID.fromString(cursor.getString(0)), 
				// MushroomId
				getUUIDOrNull(cursor.getString(1)),
				// ImageUrl
				cursor.getString(2), 
				// ImageSource
				cursor.getString(3));
	}
	
	/**
	 * Method has same functionality as "getStringOrNull" but with other data types.
	 */
	private UUID getUUIDOrNull(String uuid){
		// Mirrors getStringOrNull so a null column reads back as a null UUID; a non-UUID string
		// throws IllegalArgumentException.
		return uuid == null ? null : UUID.fromString(uuid);
	}
	
	/**
	 * Returns all images for a given mushroom.
	 */
	public List<AdditionalImage> getImagesForMushroom(UUID mushroomId){
		// The id is quoted into the filter text; a null id yields the string 'null' and matches no
		// rows.
		String filter = MUSHROOM_ID + " = '" + mushroomId + "'";
		return loadAllForCursor(database.query(tableName, enumerateColumns(), filter, null, null, null, null));
	}
}
