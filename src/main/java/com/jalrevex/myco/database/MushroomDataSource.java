/*
 * Maps Mushroom entities to and from rows of the Mushroom table, where every field, including
 * booleans, numbers and dates, is kept as text. setContentValues flattens an entity into column
 * values, and createEntity rebuilds it from a cursor row. Both work from the key constants and
 * from the column list returned by enumerateColumns. The inherited DataSourceBase members supply
 * database, tableName, customUpdate and loadAllForCursor. The remaining public methods are
 * targeted reads and partial writes: lookup by an id list, all ids, mushrooms linked through the
 * Confusion table, and single-column updates of the favorite flag and the custom name.
 */
package com.jalrevex.myco.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrevex.myco.model.Mushroom;
import com.jalrevex.myco.util.DateTimeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class MushroomDataSource extends DataSourceBase<Mushroom>
{
	/**
	 * Each localized field has one column per language suffix De, En, Fr, It and Es. Only
	 * CustomName and CustomImageUrl may be NULL. Every other column is declared not null, so
	 * SQLite rejects a row in which any of them lacks a value. The column order here must stay
	 * identical to enumerateColumns, as explained at createEntity.
	 */
	public static final String CREATE =
			" create table Mushroom " + 
				"(" +
				"Id text not null primary key, " +
				"ScientificName text not null, " +
				"IsManual text not null, " +
				"PopularNameDe text not null, " +
				"PopularNameEn text not null, " +
				"PopularNameFr text not null, " +
				"PopularNameIt text not null, " +
				"PopularNameEs text not null, " +
				"ImageUrl text not null, " +
				"CustomName text, " +
				"ScientificSynonyms text not null, " +
				"ClassColumn text not null, " +
				"OrderColumn text not null, " +
				"Family text not null, " +
				"PopularSynonymsDe text not null, " +
				"PopularSynonymsEn text not null, " +
				"PopularSynonymsFr text not null, " +
				"PopularSynonymsIt text not null, " +
				"PopularSynonymsEs text not null, " +
				"OccurrenceDe text not null, " +
				"OccurrenceEn text not null, " +
				"OccurrenceFr text not null, " +
				"OccurrenceIt text not null, " +
				"OccurrenceEs text not null, " +
				"CharacteristicsDe text not null, " +
				"CharacteristicsEn text not null, " +
				"CharacteristicsFr text not null, " +
				"CharacteristicsIt text not null, " +
				"CharacteristicsEs text not null, " +
				"EdibilityDe text not null, " +
				"EdibilityEn text not null, " +
				"EdibilityFr text not null, " +
				"EdibilityIt text not null, " +
				"EdibilityEs text not null, " +
				"ConfusionDe text not null, " +
				"ConfusionEn text not null, " +
				"ConfusionFr text not null, " +
				"ConfusionIt text not null, " +
				"ConfusionEs text not null, " +
				"OtherInformationDe text not null, " +
				"OtherInformationEn text not null, " +
				"OtherInformationFr text not null, " +
				"OtherInformationIt text not null, " +
				"OtherInformationEs text not null, " +
				"SourceDe text not null, " +
				"SourceEn text not null, " +
				"SourceFr text not null, " +
				"SourceIt text not null, " +
				"SourceEs text not null, " +
				"SourceLinkDe text not null, " +
				"SourceLinkEn text not null, " +
				"SourceLinkFr text not null, " +
				"SourceLinkIt text not null, " +
				"SourceLinkEs text not null, " +
				"ImageSource text not null, " +
				"CustomImageUrl text null, " +
				"EdibilityType text not null, " +
				"LastUpdate text not null, " +
				"IsFavorite text not null" +
				");";

	private static final String KEY_SCIENTIFIC_NAME = "ScientificName";
    /**
     * Boolean stored as the text "1" or "0". createEntity treats only a value that reads as
     * integer 1 as true.
     */
    private static final String KEY_IS_MANUAL ="IsManual";
	private static final String KEY_NAME_DE = "PopularNameDe";
	private static final String KEY_NAME_EN = "PopularNameEn";
	private static final String KEY_NAME_FR = "PopularNameFr";
	private static final String KEY_NAME_IT = "PopularNameIt";
	public static final String KEY_NAME_ES = "PopularNameEs";
	private static final String KEY_IMAGE_URL = "ImageUrl";
	/**
	 * Nullable column that setContentValues never writes. Within this class only updateCustomName
	 * changes it, while createEntity still reads it back.
	 */
	public static final String KEY_CUSTOM_NAME = "CustomName";
	private static final String KEY_SCIENTIFIC_SYNONYMS = "ScientificSynonyms";
	private static final String KEY_CLASS = "ClassColumn";
	private static final String KEY_ORDER = "OrderColumn";
	private static final String KEY_FAMILY = "Family";
	private static final String KEY_SYNONYMS_DE = "PopularSynonymsDe";
	private static final String KEY_SYNONYMS_EN = "PopularSynonymsEn";
	private static final String KEY_SYNONYMS_FR = "PopularSynonymsFr";
	private static final String KEY_SYNONYMS_IT = "PopularSynonymsIt";
	public static final String KEY_SYNONYMS_ES = "PopularSynonymsEs";
	private static final String KEY_OCCURRENCE_DE = "OccurrenceDe";
	private static final String KEY_OCCURRENCE_EN = "OccurrenceEn";
	private static final String KEY_OCCURRENCE_FR = "OccurrenceFr";
	private static final String KEY_OCCURRENCE_IT = "OccurrenceIt";
	public static final String KEY_OCCURRENCE_ES = "OccurrenceEs";
	private static final String KEY_CHARACTERISTICS_DE = "CharacteristicsDe";
	private static final String KEY_CHARACTERISTICS_EN = "CharacteristicsEn";
	private static final String KEY_CHARACTERISTICS_FR = "CharacteristicsFr";
	private static final String KEY_CHARACTERISTICS_IT = "CharacteristicsIt";
	public static final String KEY_CHARACTERISTICS_ES = "CharacteristicsEs";
	private static final String KEY_EDIBILITY_DE = "EdibilityDe";
	private static final String KEY_EDIBILITY_EN = "EdibilityEn";
	private static final String KEY_EDIBILITY_FR = "EdibilityFr";
	private static final String KEY_EDIBILITY_IT = "EdibilityIt";
	public static final String KEY_EDIBILITY_ES = "EdibilityEs";
	private static final String KEY_CONFUSION_DE = "ConfusionDe";
	private static final String KEY_CONFUSION_EN = "ConfusionEn";
	private static final String KEY_CONFUSION_FR = "ConfusionFr";
	private static final String KEY_CONFUSION_IT = "ConfusionIt";
	public static final String KEY_CONFUSION_ES = "ConfusionEs";
	private static final String KEY_OTHER_INFORMATION_DE = "OtherInformationDe";
	private static final String KEY_OTHER_INFORMATION_EN = "OtherInformationEn";
	private static final String KEY_OTHER_INFORMATION_FR = "OtherInformationFr";
	private static final String KEY_OTHER_INFORMATION_IT = "OtherInformationIt";
	public static final String KEY_OTHER_INFORMATION_ES = "OtherInformationEs";
	private static final String KEY_SOURCE_DE = "SourceDe";
	private static final String KEY_SOURCE_EN = "SourceEn";
	private static final String KEY_SOURCE_FR = "SourceFr";
	private static final String KEY_SOURCE_IT = "SourceIt";
	public static final String KEY_SOURCE_ES = "SourceEs";
	private static final String KEY_SOURCE_LINK_DE = "SourceLinkDe";
	private static final String KEY_SOURCE_LINK_EN = "SourceLinkEn";
	private static final String KEY_SOURCE_LINK_FR = "SourceLinkFr";
	private static final String KEY_SOURCE_LINK_IT = "SourceLinkIt";
	public static final String KEY_SOURCE_LINK_ES = "SourceLinkEs";
	private static final String KEY_IMAGE_SOURCE = "ImageSource";
	private static final String KEY_CUSTOM_IMAGE_URL = "CustomImageUrl";
	/**
	 * Holds the int edibility type as decimal text, written with Integer.toString and read back
	 * with getInt. Reading it back relies on SQLite converting the text to an integer.
	 */
	private static final String KEY_EDIBILITY_TYPE = "EdibilityType";
	/**
	 * Written with DateTimeHelper.formatDate and parsed with DateTimeHelper.parseDate, so those
	 * two must agree on one format. Location uses the date-time variants instead.
	 */
	private static final String KEY_LAST_UPDATE = "LastUpdate";
	/**
	 * Uses the same "1"/"0" encoding as IsManual. updateIsFavorite writes this column on its own.
	 */
	private static final String KEY_FAVORITE = "IsFavorite";
	
	/**
	 * Passed to the base class, which exposes it as tableName for loadByIds and loadAllIds.
	 * loadSimilar spells the table name out literally in its SQL.
	 */
	public static final String TABLE_NAME = "Mushroom";
	
	public MushroomDataSource(final SQLiteDatabase database) {
		super(database, TABLE_NAME);
	}

	/**
	 * Lists the columns in exactly the order of CREATE. createEntity turns names into positions
	 * through this list rather than asking the cursor, so the list order must equal the cursor's
	 * column order. That holds automatically for queries that pass this array as the projection.
	 * For loadSimilar, which selects Mushroom.*, it holds only because the table was created in
	 * the same order.
	 */
	protected String[] enumerateColumns() {
		return new String[] {
				"Id",
				KEY_SCIENTIFIC_NAME,
				KEY_IS_MANUAL,
				KEY_NAME_DE,
				KEY_NAME_EN,
				KEY_NAME_FR,
				KEY_NAME_IT,
				KEY_NAME_ES,
				KEY_IMAGE_URL,
				KEY_CUSTOM_NAME,
				KEY_SCIENTIFIC_SYNONYMS,
				KEY_CLASS,
				KEY_ORDER,
				KEY_FAMILY,
				KEY_SYNONYMS_DE,
				KEY_SYNONYMS_EN,
				KEY_SYNONYMS_FR,
				KEY_SYNONYMS_IT,
				KEY_SYNONYMS_ES,
				KEY_OCCURRENCE_DE,
				KEY_OCCURRENCE_EN,
				KEY_OCCURRENCE_FR,
				KEY_OCCURRENCE_IT,
				KEY_OCCURRENCE_ES,
				KEY_CHARACTERISTICS_DE,
				KEY_CHARACTERISTICS_EN,
				KEY_CHARACTERISTICS_FR,
				KEY_CHARACTERISTICS_IT,
				KEY_CHARACTERISTICS_ES,
				KEY_EDIBILITY_DE,
				KEY_EDIBILITY_EN,
				KEY_EDIBILITY_FR,
				KEY_EDIBILITY_IT,
				KEY_EDIBILITY_ES,
				KEY_CONFUSION_DE,
				KEY_CONFUSION_EN,
				KEY_CONFUSION_FR,
				KEY_CONFUSION_IT,
				KEY_CONFUSION_ES,
				KEY_OTHER_INFORMATION_DE,
				KEY_OTHER_INFORMATION_EN,
				KEY_OTHER_INFORMATION_FR,
				KEY_OTHER_INFORMATION_IT,
				KEY_OTHER_INFORMATION_ES,
				KEY_SOURCE_DE,
				KEY_SOURCE_EN,
				KEY_SOURCE_FR,
				KEY_SOURCE_IT,
				KEY_SOURCE_ES,
				KEY_SOURCE_LINK_DE,
				KEY_SOURCE_LINK_EN,
				KEY_SOURCE_LINK_FR,
				KEY_SOURCE_LINK_IT,
				KEY_SOURCE_LINK_ES,
				KEY_IMAGE_SOURCE,
				KEY_CUSTOM_IMAGE_URL,
				KEY_EDIBILITY_TYPE,
				KEY_LAST_UPDATE,
				KEY_FAVORITE };
	}

	/**
	 * Neither Id nor CustomName is put here, so writing these values never changes the key or the
	 * custom name. Getter results are put as returned, so a null from any getter other than
	 * getCustomImageUrl lands in a not null column.
	 */
	@Override
	protected void setContentValues(final Mushroom entity, final ContentValues contentValues) {
		contentValues.put(KEY_SCIENTIFIC_NAME,entity.getScientificName());

        // Example: isManual true is stored as "1", and createEntity's getInt reads "1" as 1, so
        // the flag comes back true.
        if(entity.isManual())
            contentValues.put(KEY_IS_MANUAL, "1");
        else
            contentValues.put(KEY_IS_MANUAL, "0");

        contentValues.put(KEY_NAME_DE, entity.getPopularNameDe());
		contentValues.put(KEY_NAME_EN, entity.getPopularNameEn());
		contentValues.put(KEY_NAME_FR, entity.getPopularNameFr());
		contentValues.put(KEY_NAME_IT, entity.getPopularNameIt());
		contentValues.put(KEY_NAME_ES, entity.getPopularNameEs());
		contentValues.put(KEY_IMAGE_URL, entity.getImageUrl());
		contentValues.put(KEY_SCIENTIFIC_SYNONYMS, entity.getScientificSynonyms());
		contentValues.put(KEY_CLASS, entity.getClassText());
		contentValues.put(KEY_ORDER, entity.getOrder());
		contentValues.put(KEY_FAMILY, entity.getFamily());
		contentValues.put(KEY_SYNONYMS_DE, entity.getPopularSynonymsDe());
		contentValues.put(KEY_SYNONYMS_EN, entity.getPopularSynonymsEn());
		contentValues.put(KEY_SYNONYMS_FR, entity.getPopularSynonymsFr());
		contentValues.put(KEY_SYNONYMS_IT, entity.getPopularSynonymsIt());
		contentValues.put(KEY_SYNONYMS_ES, entity.getPopularSynonymsEs());
		contentValues.put(KEY_OCCURRENCE_DE, entity.getOccurrenceDe());
		contentValues.put(KEY_OCCURRENCE_EN, entity.getOccurrenceEn());
		contentValues.put(KEY_OCCURRENCE_FR, entity.getOccurrenceFr());
		contentValues.put(KEY_OCCURRENCE_IT, entity.getOccurrenceIt());
		contentValues.put(KEY_OCCURRENCE_ES, entity.getOccurrenceEs());
		contentValues.put(KEY_CHARACTERISTICS_DE, entity.getCharacteristicsDe());
		contentValues.put(KEY_CHARACTERISTICS_EN, entity.getCharacteristicsEn());
		contentValues.put(KEY_CHARACTERISTICS_FR, entity.getCharacteristicsFr());
		contentValues.put(KEY_CHARACTERISTICS_IT, entity.getCharacteristicsIt());
		contentValues.put(KEY_CHARACTERISTICS_ES, entity.getCharacteristicsEs());
		contentValues.put(KEY_EDIBILITY_DE, entity.getEdibilityDe());
		contentValues.put(KEY_EDIBILITY_EN, entity.getEdibilityEn());
		contentValues.put(KEY_EDIBILITY_FR, entity.getEdibilityFr());
		contentValues.put(KEY_EDIBILITY_IT, entity.getEdibilityIt());
		contentValues.put(KEY_EDIBILITY_ES, entity.getEdibilityEs());
		contentValues.put(KEY_CONFUSION_DE, entity.getConfusionDe());
		contentValues.put(KEY_CONFUSION_EN, entity.getConfusionEn());
		contentValues.put(KEY_CONFUSION_FR, entity.getConfusionFr());
		contentValues.put(KEY_CONFUSION_IT, entity.getConfusionIt());
		contentValues.put(KEY_CONFUSION_ES, entity.getConfusionEs());
		contentValues.put(KEY_OTHER_INFORMATION_DE, entity.getOtherInformationDe());
		contentValues.put(KEY_OTHER_INFORMATION_EN, entity.getOtherInformationEn());
		contentValues.put(KEY_OTHER_INFORMATION_FR, entity.getOtherInformationFr());
		contentValues.put(KEY_OTHER_INFORMATION_IT, entity.getOtherInformationIt());
		contentValues.put(KEY_OTHER_INFORMATION_ES, entity.getOtherInformationEs());
		contentValues.put(KEY_SOURCE_DE, entity.getSourceDe());
		contentValues.put(KEY_SOURCE_EN, entity.getSourceEn());
		contentValues.put(KEY_SOURCE_FR, entity.getSourceFr());
		contentValues.put(KEY_SOURCE_IT, entity.getSourceIt());
		contentValues.put(KEY_SOURCE_ES, entity.getSourceEs());
		contentValues.put(KEY_SOURCE_LINK_DE, entity.getSourceLinkDe());
		contentValues.put(KEY_SOURCE_LINK_EN, entity.getSourceLinkEn());
		contentValues.put(KEY_SOURCE_LINK_FR, entity.getSourceLinkFr());
		contentValues.put(KEY_SOURCE_LINK_IT, entity.getSourceLinkIt());
		contentValues.put(KEY_SOURCE_LINK_ES, entity.getSourceLinkEs());
		contentValues.put(KEY_IMAGE_SOURCE, entity.getImageSource());
		contentValues.put(KEY_CUSTOM_IMAGE_URL, entity.getCustomImageUrl());
		// Example: an edibility type of 2 is stored as "2" and comes back from getInt as 2.
		contentValues.put(KEY_EDIBILITY_TYPE, Integer.toString(entity.getEdibilityType()));
		contentValues.put(KEY_LAST_UPDATE, DateTimeHelper.formatDate(entity.getLastUpdate()));
		
		if(entity.isFavorite())
			contentValues.put(KEY_FAVORITE, "1");
		else
			contentValues.put(KEY_FAVORITE, "0");
	}

	/**
	 * Resolves each column position by looking its name up in a fresh list built from
	 * enumerateColumns, then reads that position from the cursor. For example, KEY_SCIENTIFIC_NAME
	 * sits at index 1 of the list, so cursor column 1 is read. A name missing from the list would
	 * give -1, which is not a valid column. The Id is parsed strictly, so a row whose Id is not
	 * UUID text makes UUID.fromString throw IllegalArgumentException.
	 */
	@Override
	protected Mushroom createEntity(final Cursor cursor) {
        List<String> columns = Arrays.asList(enumerateColumns());

		Mushroom entity = new Mushroom(UUID.fromString(cursor.getString(columns.indexOf("Id"))));
        entity.setScientificName(cursor.getString(columns.indexOf(KEY_SCIENTIFIC_NAME)));

        // "1" reads as 1 and gives true. "0", or any text that converts to another number, gives
        // false.
        entity.setIsManual(cursor.getInt(columns.indexOf(KEY_IS_MANUAL)) == 1);

        entity.setPopularNameDe(cursor.getString(columns.indexOf(KEY_NAME_DE)));
		entity.setPopularNameEn(cursor.getString(columns.indexOf(KEY_NAME_EN)));
		entity.setPopularNameFr(cursor.getString(columns.indexOf(KEY_NAME_FR)));
		entity.setPopularNameIt(cursor.getString(columns.indexOf(KEY_NAME_IT)));
		entity.setPopularNameEs(cursor.getString(columns.indexOf(KEY_NAME_ES)));
		entity.setImageUrl(cursor.getString(columns.indexOf(KEY_IMAGE_URL)));
		entity.setCustomName(cursor.getString(columns.indexOf(KEY_CUSTOM_NAME)));
		entity.setScientificSynonyms(cursor.getString(columns.indexOf(KEY_SCIENTIFIC_SYNONYMS)));
		entity.setClassText(cursor.getString(columns.indexOf(KEY_CLASS)));
		entity.setOrder(cursor.getString(columns.indexOf(KEY_ORDER)));
		entity.setFamily(cursor.getString(columns.indexOf(KEY_FAMILY)));
		entity.setPopularSynonymsDe(cursor.getString(columns.indexOf(KEY_SYNONYMS_DE)));
		entity.setPopularSynonymsEn(cursor.getString(columns.indexOf(KEY_SYNONYMS_EN)));
		entity.setPopularSynonymsFr(cursor.getString(columns.indexOf(KEY_SYNONYMS_FR)));
		entity.setPopularSynonymsIt(cursor.getString(columns.indexOf(KEY_SYNONYMS_IT)));
		entity.setPopularSynonymsEs(cursor.getString(columns.indexOf(KEY_SYNONYMS_ES)));
		entity.setOccurrenceDe(cursor.getString(columns.indexOf(KEY_OCCURRENCE_DE)));
		entity.setOccurrenceEn(cursor.getString(columns.indexOf(KEY_OCCURRENCE_EN)));
		entity.setOccurrenceFr(cursor.getString(columns.indexOf(KEY_OCCURRENCE_FR)));
		entity.setOccurrenceIt(cursor.getString(columns.indexOf(KEY_OCCURRENCE_IT)));
		entity.setOccurrenceEs(cursor.getString(columns.indexOf(KEY_OCCURRENCE_ES)));
		entity.setCharacteristicsDe(cursor.getString(columns.indexOf(KEY_CHARACTERISTICS_DE)));
		entity.setCharacteristicsEn(cursor.getString(columns.indexOf(KEY_CHARACTERISTICS_EN)));
		entity.setCharacteristicsFr(cursor.getString(columns.indexOf(KEY_CHARACTERISTICS_FR)));
		entity.setCharacteristicsIt(cursor.getString(columns.indexOf(KEY_CHARACTERISTICS_IT)));
		entity.setCharacteristicsEs(cursor.getString(columns.indexOf(KEY_CHARACTERISTICS_ES)));
		entity.setEdibilityDe(cursor.getString(columns.indexOf(KEY_EDIBILITY_DE)));
		entity.setEdibilityEn(cursor.getString(columns.indexOf(KEY_EDIBILITY_EN)));
		entity.setEdibilityFr(cursor.getString(columns.indexOf(KEY_EDIBILITY_FR)));
		entity.setEdibilityIt(cursor.getString(columns.indexOf(KEY_EDIBILITY_IT)));
		entity.setEdibilityEs(cursor.getString(columns.indexOf(KEY_EDIBILITY_ES)));
		entity.setConfusionDe(cursor.getString(columns.indexOf(KEY_CONFUSION_DE)));
		entity.setConfusionEn(cursor.getString(columns.indexOf(KEY_CONFUSION_EN)));
		entity.setConfusionFr(cursor.getString(columns.indexOf(KEY_CONFUSION_FR)));
		entity.setConfusionIt(cursor.getString(columns.indexOf(KEY_CONFUSION_IT)));
		entity.setConfusionEs(cursor.getString(columns.indexOf(KEY_CONFUSION_ES)));
		entity.setOtherInformationDe(cursor.getString(columns.indexOf(KEY_OTHER_INFORMATION_DE)));
		entity.setOtherInformationEn(cursor.getString(columns.indexOf(KEY_OTHER_INFORMATION_EN)));
		entity.setOtherInformationFr(cursor.getString(columns.indexOf(KEY_OTHER_INFORMATION_FR)));
		entity.setOtherInformationIt(cursor.getString(columns.indexOf(KEY_OTHER_INFORMATION_IT)));
		entity.setOtherInformationEs(cursor.getString(columns.indexOf(KEY_OTHER_INFORMATION_ES)));
		entity.setSourceDe(cursor.getString(columns.indexOf(KEY_SOURCE_DE)));
		entity.setSourceEn(cursor.getString(columns.indexOf(KEY_SOURCE_EN)));
		entity.setSourceFr(cursor.getString(columns.indexOf(KEY_SOURCE_FR)));
		entity.setSourceIt(cursor.getString(columns.indexOf(KEY_SOURCE_IT)));
		entity.setSourceEs(cursor.getString(columns.indexOf(KEY_SOURCE_ES)));
		entity.setSourceLinkDe(cursor.getString(columns.indexOf(KEY_SOURCE_LINK_DE)));
		entity.setSourceLinkEn(cursor.getString(columns.indexOf(KEY_SOURCE_LINK_EN)));
		entity.setSourceLinkFr(cursor.getString(columns.indexOf(KEY_SOURCE_LINK_FR)));
		entity.setSourceLinkIt(cursor.getString(columns.indexOf(KEY_SOURCE_LINK_IT)));
		entity.setSourceLinkEs(cursor.getString(columns.indexOf(KEY_SOURCE_LINK_ES)));
		entity.setImageSource(cursor.getString(columns.indexOf(KEY_IMAGE_SOURCE)));
		entity.setCustomImageUrl(cursor.getString(columns.indexOf(KEY_CUSTOM_IMAGE_URL)));
		entity.setEdibilityType(cursor.getInt(columns.indexOf(KEY_EDIBILITY_TYPE)));
		entity.setLastUpdate(DateTimeHelper.parseDate(cursor.getString(columns.indexOf(KEY_LAST_UPDATE))));
		entity.setFavorite(cursor.getInt(columns.indexOf(KEY_FAVORITE)) == 1);
		
		return entity;
	}

	/**
	 * Changes only IsFavorite on the row whose Id equals the mushroom's id, leaving every other
	 * stored column as it was. It returns whatever customUpdate returns. An id with no matching
	 * row updates nothing.
	 */
	public int updateIsFavorite(final Mushroom mushroom)
	{
		String whereClause = "Id = '" + mushroom.getId() + "'";
		
		ContentValues values = new ContentValues();
		if(mushroom.isFavorite())
			values.put(KEY_FAVORITE, "1");
		else
			values.put(KEY_FAVORITE, "0");
		
		return customUpdate(values, whereClause);
	}

    /**
     * Returns the mushrooms that Confusion rows name as TargetMushroomId for the given
     * SourceMushroomId. DISTINCT collapses a target listed by several Confusion rows into one
     * result. A target id with no Mushroom row is dropped by the inner join. The columns come from
     * Mushroom.*, in table definition order, which createEntity reads correctly only because that
     * order equals enumerateColumns.
     */
    public List<Mushroom> loadSimilar(final UUID mushroomId)
    {
        Cursor cursor = database.rawQuery("SELECT DISTINCT Mushroom.* FROM Mushroom " +
                "INNER JOIN Confusion ON Mushroom.Id = Confusion.TargetMushroomId " +
                "WHERE Confusion.SourceMushroomId = '" + mushroomId + "'", null);
        return loadAllForCursor(cursor);
    }

    /**
     * Appends each id in quotes with no separator, then the replace turns every adjacent pair of
     * quotes into quote, comma, quote. For ids a and b, the text Id IN ('a''b' becomes Id IN
     * ('a','b') once the closing parenthesis is added. This depends on UUID text never containing
     * a quote. An empty list yields Id IN (), and a null element throws NullPointerException at
     * toString.
     */
    public List<Mushroom> loadByIds(final List<UUID> ids)
    {
        String whereClause = "Id IN (";
        for(UUID id : ids)
            whereClause += "'" + id.toString() + "'";
        // adjacent quoted ids become a comma separated list
        whereClause = whereClause.replace("''", "','");
        whereClause += ")";

        Cursor cursor = database.query(
                tableName,
                enumerateColumns(),
                whereClause,
                null, null, null, null);

        return loadAllForCursor(cursor);
    }

    /**
     * Reads the ids directly instead of building entities. ID matches the Id column because SQLite
     * column names are case-insensitive. Each value goes through UUID.fromString, and this method
     * closes the cursor itself once iteration ends.
     */
    public List<UUID> loadAllIds()
    {
        List<UUID> result = new ArrayList<UUID>();
        Cursor cursor = database.rawQuery("SELECT ID FROM " + tableName, null);
        while(cursor.moveToNext())
            result.add(UUID.fromString(cursor.getString(0)));
        cursor.close();

        return result;
    }

    /**
     * Writes the custom name alone, so all other columns stay untouched. A null name is stored as
     * SQL NULL, which this column allows. Unlike updateIsFavorite, the customUpdate result is
     * discarded, so callers cannot tell whether a row matched.
     */
    public void updateCustomName(final Mushroom mushroom)
    {
        String whereClause = "Id = '" + mushroom.getId() + "'";

        ContentValues values = new ContentValues();
        values.put(KEY_CUSTOM_NAME, mushroom.getCustomName());

        customUpdate(values, whereClause);
    }

}
