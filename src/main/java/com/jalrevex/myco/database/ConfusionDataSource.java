/*
 * Maps Confusion records, each pairing a source and a target mushroom id, to the Confusion table.
 * DataSourceBase handles the Id column and the queries, while this class supplies the columns, the
 * write values and the row-to-object conversion.
 */
package com.jalrevex.myco.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrevex.myco.model.Confusion;

import java.util.UUID;

public class ConfusionDataSource extends DataSourceBase<Confusion> {

	public static final String CREATE = " create table Confusion ("
			+ "Id text not null primary key, "
			+ "SourceMushroomId text not null, "
			+ "TargetMushroomId text not null " + " " + ");";
	
	private static final String TABLE_NAME = "Confusion";
	
	private static final String SOURCE_MUSHROOM_ID = "SourceMushroomId";
	private static final String TARGET_MUSHROOM_ID = "TargetMushroomId";	

	public ConfusionDataSource(SQLiteDatabase database) {
		super(database, TABLE_NAME);
	}

	@Override
	protected String[] enumerateColumns() {

		return new String[] { KEY_ID, SOURCE_MUSHROOM_ID, TARGET_MUSHROOM_ID };
	}

	@Override
	protected void setContentValues(Confusion t, ContentValues values) {

		// Both ids must be non-null since toString is called on each. The Id column is not set
		// here because insertEntry puts it and updateEntry leaves it unchanged.
		values.put(SOURCE_MUSHROOM_ID, t.getSourceMushroomId().toString());
		values.put(TARGET_MUSHROOM_ID, t.getTargetMushroomId().toString());
	}

	/**
	 * Columns are read by index 0 to 2, so their order must match enumerateColumns.
	 */
	@Override
	protected Confusion createEntity(Cursor cursor) {

		// read cursor values
		return new Confusion( 
							// Id
							UUID.fromString(cursor.getString(0)), 
							// SOURCE_MUSHROOM_ID
							UUID.fromString(cursor.getString(1)),
							// TARGET_MUSHROOM_ID
							UUID.fromString(cursor.getString(2)));
	}
}
