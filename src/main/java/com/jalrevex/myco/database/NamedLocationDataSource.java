/*
 * Maps NamedLocation entities, which are an id and a name, to and from the NamedLocation table for
 * DataSourceBase. setContentValues supplies only the Name column, and createEntity rebuilds an
 * entity from a cursor row by position.
 */
package com.jalrevex.myco.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrevex.myco.model.NamedLocation;

import java.util.UUID;

public class NamedLocationDataSource extends DataSourceBase<NamedLocation> {
    public static final String CREATE =
            " create table NamedLocation (Id text not null primary key, Name text not null);";

    private static final String NAME = "Name";

    private static final String TABLE_NAME = "NamedLocation";

    public NamedLocationDataSource(final SQLiteDatabase database) {
        super(database, TABLE_NAME);
    }

    protected String[] enumerateColumns() {
        return new String[] {
                "Id",
                NAME };
    }

    @Override
    protected void setContentValues(NamedLocation entity, ContentValues contentValues) {
        contentValues.put(NAME, entity.getName());
    }

    private String getStringOrNull(final UUID id) {
        if( id == null )
            return null;
        else
            return id.toString();
    }

    /**
     * Reads Id at position 0 and Name at position 1, the order listed in enumerateColumns, so the
     * two must change together. An Id that is not UUID text makes UUID.fromString throw.
     */
    @Override
    protected NamedLocation createEntity(final Cursor cursor) {
        return new NamedLocation(
                UUID.fromString(cursor.getString(0)),
                cursor.getString(1));
    }

    private UUID getUUIDOrNull(final String uuid) {
        if( uuid == null )
            return null;
        else
            return UUID.fromString(uuid);
    }
}
