package com.jalrevex.myco.dataImport;

import android.app.Activity;

import com.jalrevex.myco.model.identification.Category;

import java.util.List;

// This class holds the attribute categories.
// At the first access the attribute data is read from the xml asset, so that
// it does not have to be loaded each time the data is needed.
public class AttributeCache {
	
	/**
	 * Null until the first successful load. importAttributes returns null on read or parse errors,
	 * so a failed load is retried on the next call.
	 */
	private static List<Category> categories;
	
	public static boolean categoriesLoaded(){
		return categories != null;
	}	
	
	public static List<Category> getCategories(Activity activity){
		
		if(categories == null){
			DataImporter importer = new DataImporter(activity);
			categories = importer.importAttributes();
		}
		
		return categories;		
	}
}
