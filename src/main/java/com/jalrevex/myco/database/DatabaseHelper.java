package com.jalrevex.myco.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**<ul>
* 	<li>BE CAREFUL WHEN CHANGING THE "CREATE" STATEMENT!<br>
* 		Make sure all database/android versions work in every case.
* 		Only ADD tables and columns and only change the DATABASE_VERSION if 
* 		no productive data has already been saved in these tables.
* 	</li>
* 	<li>If you change something, increment the version, implement onUpgrade and test it!!</li>
* 	<li>There are no other classes allowed to change the database, see {@link DataSourceBase} for more details.
*  
* </ul>
* 
* @see DataSourceBase
* 
* */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "mushrooms.db";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade for existing installs; onCreate
	 * only runs for new ones.
	 */
	private static final int DATABASE_VERSION = 3;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public SQLiteDatabase open() throws SQLException {
		return getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// onCreate builds the newest schema directly, so it must stay in step with what onUpgrade
		// produces from older versions.
		db.execSQL(" create table NamedLocation (Id text not null primary key, Name text not null);");
		// The Mushroom table is written out inline, including CustomName and the Es columns added
		// by onUpgrade.
		db.execSQL(" create table Mushroom (Id text not null primary key, ScientificName text not null, IsManual text not null, PopularNameDe text not null, PopularNameEn text not null, PopularNameFr text not null, PopularNameIt text not null, PopularNameEs text not null, ImageUrl text not null, CustomName text, ScientificSynonyms text not null, ClassColumn text not null, OrderColumn text not null, Family text not null, PopularSynonymsDe text not null, PopularSynonymsEn text not null, PopularSynonymsFr text not null, PopularSynonymsIt text not null, PopularSynonymsEs text not null, OccurrenceDe text not null, OccurrenceEn text not null, OccurrenceFr text not null, OccurrenceIt text not null, OccurrenceEs text not null, CharacteristicsDe text not null, CharacteristicsEn text not null, CharacteristicsFr text not null, CharacteristicsIt text not null, CharacteristicsEs text not null, EdibilityDe text not null, EdibilityEn text not null, EdibilityFr text not null, EdibilityIt text not null, EdibilityEs text not null, ConfusionDe text not null, ConfusionEn text not null, ConfusionFr text not null, ConfusionIt text not null, ConfusionEs text not null, OtherInformationDe text not null, OtherInformationEn text not null, OtherInformationFr text not null, OtherInformationIt text not null, OtherInformationEs text not null, SourceDe text not null, SourceEn text not null, SourceFr text not null, SourceIt text not null, SourceEs text not null, SourceLinkDe text not null, SourceLinkEn text not null, SourceLinkFr text not null, SourceLinkIt text not null, SourceLinkEs text not null, ImageSource text not null, CustomImageUrl text null, EdibilityType text not null, LastUpdate text not null, IsFavorite text not null);");
		db.execSQL(AdditionalImageDataSource.CREATE);
		db.execSQL(" create table Location (Id text not null primary key, MushroomId text null, NamedLocationId text null, DateTime text not null, Longitude text not null, Latitude text not null, Comment text not null  );");
		db.execSQL(ConfusionDataSource.CREATE);
		db.execSQL(ImageDataSource.CREATE);					
		db.execSQL(DataVersionDataSource.CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// BE CAREFUL what you do in a database upgrade

		// to add new tables:
		if (oldVersion <= 1) {
            // Columns added by ALTER TABLE have no not null constraint, unlike the same columns in
            // onCreate.
            db.execSQL("ALTER TABLE Mushroom ADD COLUMN CustomName text");
            db.execSQL(AdditionalImageDataSource.CREATE);

		}
		// Runs for both version 1 and version 2 databases.
		if(oldVersion <= 2) {
            db.execSQL("ALTER TABLE Mushroom ADD COLUMN PopularNameEs text");
            db.execSQL("ALTER TABLE Mushroom ADD COLUMN CharacteristicsEs text");
            db.execSQL("ALTER TABLE Mushroom ADD COLUMN ConfusionEs text");
            db.execSQL("ALTER TABLE Mushroom ADD COLUMN EdibilityEs text");
            db.execSQL("ALTER TABLE Mushroom ADD COLUMN OccurrenceEs text");
            db.execSQL("ALTER TABLE Mushroom ADD COLUMN OtherInformationEs text");
            db.execSQL("ALTER TABLE Mushroom ADD COLUMN SourceEs text");
            db.execSQL("ALTER TABLE Mushroom ADD COLUMN SourceLinkEs text");
            db.execSQL("ALTER TABLE Mushroom ADD COLUMN PopularSynonymsEs text");
		}
	} 
}
