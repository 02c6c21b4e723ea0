package com.jalrevex.myco.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrevex.myco.model.DataVersion;

import java.util.UUID;

/**<ul>
* 	<li>BE CAREFUL WHEN CHANGING THE "CREATE" STATEMENT!<br>
* 		Make sure all database/android versions work in every case.
* 		Only ADD tables and columns and only change the DATABASE_VERSION in
* 		{@link DatabaseHelper} if no productive data has already
* 		been saved in these tables.
* 	</li>
* </ul>
* */
public class DataVersionDataSource extends DataSourceBase<DataVersion>{
	
	/**
	 * Version is stored as text but read back with getInt in createEntity.
	 */
	public static final String CREATE = " create table DataVersion ("
			+ "Id text not null primary key, "
			+ "Version text not null );"; 
	
	private static final String TABLE_NAME = "DataVersion";
	
	//--- table columns ---
	private final static String VERSION = "Version";
	
	public DataVersionDataSource(SQLiteDatabase database) {
		super(database, TABLE_NAME);
	}



	@Override
	protected String[] enumerateColumns() {

		return new String[] { KEY_ID, VERSION };
	}

	@Override
	protected void setContentValues(DataVersion t, ContentValues values) {

		values.put(VERSION, t.getVersion());
	}

	@Override
	protected DataVersion createEntity(Cursor cursor) {

		// read cursor values
		return new DataVersion( 
				// Id
				UUID.fromString(cursor.getString(0)),
				// Version
				cursor.getInt(1));
	}
}
