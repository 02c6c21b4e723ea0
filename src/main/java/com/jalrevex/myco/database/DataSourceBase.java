package com.jalrevex.myco.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrevex.myco.model.Entity;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Base class for all data sources
 * To make changes to the database structure, you have to increment the version
 * of the database and modify the onUpgrade method in {@link DatabaseHelper}.
 */
public abstract class DataSourceBase<TEntity extends Entity> {
	
	/**
	 * Every table's primary key column, always the first column selected.
	 */
	public static final String KEY_ID = "Id";

	protected String tableName;

	protected SQLiteDatabase database;

	/**
	 * Creates a new data source.
	 * @param database Currently open database.
	 * @param tableName Name of the table this data source is responsible for.
	 */
	public DataSourceBase(SQLiteDatabase database, String tableName){
		this.tableName = tableName;
		this.database = database;
	}
	
	/**
     * Performs the "update" operation with a custom where clause parameter.
	 *
	 * @param values Values to update (see {@link ContentValues})
	 * @param where An additional where condition.
	 */
	protected int customUpdate(ContentValues values, String where){ 
		return database.update(tableName, values, where, null); 
	}
	
	/**
	 * Inserts a new entry to the database.
	 */
	public long insertEntry(TEntity t){
		ContentValues values = new ContentValues();

		/* Each row in the database has to have a unique id.
		   The method enumerateColumns must always select the
		   id in the first column.
		*/
		values.put(KEY_ID, t.getId().toString());
		setContentValues(t, values);

		// insertOrThrow raises SQLException on a duplicate Id or a violated not-null column
		// instead of returning -1.
		return  database.insertOrThrow(tableName, null, values);
	}
	
	/**
	 * Removes an element from the database.
	 */
	public boolean remove(TEntity t) {
		// The id is quoted into the where text; the result is true only when at least one row was
		// deleted.
		String where = KEY_ID + "='" + t.getId() + "'";
		return database.delete(tableName, where, null) > 0;
	}
	
	/**
	 * Returns all entries of this data-source
	 */
	public Cursor getAllEntries(){
		return database.query(tableName, enumerateColumns(), null, null, null, null, null);
	}
	
	/**
	 * Returns an entry by its global uuid.
	 */
	public TEntity getById(UUID id){

		// Null ids short-circuit without a query.
		if(id == null)
			return null;

		String where = KEY_ID +"='" + id +"'";

		Cursor cursor = database.query(tableName, enumerateColumns(), where, null, null, null, null);
		// When no row matches, the result is null.
		TEntity entity = cursor.moveToFirst() ? createEntity(cursor) : null;
		cursor.close();
		return entity;
	}
	
	/**
	 * Loads all entries of this entity.
	 */
	public ArrayList<TEntity> loadAll(){
		return loadAllForCursor(getAllEntries());
	}
	
	/**
	 * Loads all entries from a given cursor.
	 */
	protected ArrayList<TEntity> loadAllForCursor(Cursor cursor){
	
		ArrayList<TEntity> entityList = new ArrayList<TEntity>();
		
		// moveToNext starts before the first row, so every row is visited and an empty cursor
		// yields an empty list.
		while(cursor.moveToNext()) {
			entityList.add(createEntity(cursor));
        }

		// always call close() after working with a cursor.
        cursor.close();
		return entityList;
	}
	
	/**
	 * Updates an existing entity entry.
	 */
	public int updateEntry(TEntity t){
		String where = KEY_ID + " = '" + t.getId() + "'";
		ContentValues values = new ContentValues();
		// Id is not put into the values, so the row's key stays unchanged; the return is the
		// number of rows updated.
		setContentValues(t, values);

		return  database.update(tableName, values, where, null); 
	}
	
	/**
	 * Defines which columns to fetch for the current table.
	 * Always start with the id.
	 */
	protected String[] enumerateColumns() { return new String[] { KEY_ID };	}

    /**
     * Removes an entity by it's global id.
     * @param id Global identifier of the element to delete.
     * @return true if the element could be removed, false otherwise.
     */
    public boolean removeById(UUID id){
        String where = KEY_ID +"='" + id +"'";

        return database.delete(tableName, where, null) > 0;
    }

    /**
     * Gets the number of entities in this data source.
     */
    public int getCount(){

        // count(*) always returns one row, so moveToFirst is safe here.
        Cursor cursor = database.rawQuery("select count(*) from " + tableName, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();

        return count;
    }
	
	// ----- abstract methods -----
	protected abstract void setContentValues(TEntity t, ContentValues values);

	protected abstract TEntity createEntity(Cursor cursor);
}
