/*
 * Reads and writes app settings in the default SharedPreferences under the key constants below.
 * Each getter checks contains first and returns a fixed default when the key is absent. List
 * settings are stored as strings and parsed to ints, so a non-numeric stored value makes
 * Integer.parseInt throw NumberFormatException. Locked attribute ids are kept as one
 * semicolon-joined string: saveLockedAttributes writes it and getLockedAttributeIds splits it.
 */
package com.jalrevex.myco.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SettingsWrapper {
	
	public static final String GPS = "gps_checkbox";
	public static final String LANGUAGE = "language_list";
	public static final String MAP_TYPE = "maptype_list";
	public static final String PICTURE_SOURCE = "photo_list";
	public static final String SORT_ORDER = "sortorder_list";
	public static final String FIRST_START = "first_start";
	
	public static String LOCKED_ATTRIBUTES = "locked_attributes";

	/**
	 * GPS is treated as enabled until the user stores false.
	 */
	public static boolean isGpsEnabled(Context context) {
		SharedPreferences prefs = getPreferences(context);
		if(prefs.contains(GPS))
		{
			return prefs.getBoolean(GPS, true);
		}
		return true;
	}
	
	public static int getPhotoSettings(Context context)
	{
		SharedPreferences prefs = getPreferences(context);
		if(prefs.contains(PICTURE_SOURCE))
		{
			return Integer.parseInt(prefs.getString(PICTURE_SOURCE, "0"));
		}
		
		return 0;
	}
	
	/**
	 * A stored "1", "2" or "3" maps to normal, satellite or terrain; for example, "2" gives
	 * MAP_TYPE_SATELLITE. Any other number, or no stored value, gives hybrid.
	 */
	public static int getMapType(Context context) {
		SharedPreferences prefs = getPreferences(context);
		if (prefs.contains(MAP_TYPE)) {
			switch (Integer.parseInt(prefs.getString(MAP_TYPE, String.valueOf(GoogleMap.MAP_TYPE_HYBRID)))) {
			case 1:
				return GoogleMap.MAP_TYPE_NORMAL;
			case 2:
				return GoogleMap.MAP_TYPE_SATELLITE;
			case 3:
				return GoogleMap.MAP_TYPE_TERRAIN;
			default:
				return GoogleMap.MAP_TYPE_HYBRID;
			}
		}
		return GoogleMap.MAP_TYPE_HYBRID;
	}
	
	/**
	 * With no stored choice, language index 0 is passed to CurrentCulture together with the
	 * context's resources.
	 */
	public static void setLanguageByPreference(Context context) {
		SharedPreferences prefs = getPreferences(context);
		int lang = 0;
		if (prefs.contains(SettingsWrapper.LANGUAGE)) {
			lang = Integer.parseInt(prefs.getString(SettingsWrapper.LANGUAGE, "0"));
		}
		
		CurrentCulture.setCurrentLanguage(context.getResources(), lang);
	}
	
	/**
	 * Returns true only when the stored sort order is "1".
	 */
	public static boolean shouldSortByScientificName(Context context) {
		SharedPreferences prefs = getPreferences(context);
		if (prefs.contains(SettingsWrapper.SORT_ORDER)) {
			return Integer.parseInt(prefs.getString(SettingsWrapper.SORT_ORDER, "0")) == 1;
		}
		return false;
	}
	
	/**
	 * Stays true until setStartedAtLeastOnce stores false.
	 */
	public static boolean firstStart(Context context) {
		SharedPreferences prefs = getPreferences(context);
		if(prefs.contains(FIRST_START)) {
			return prefs.getBoolean(FIRST_START, true);
		}
		return true;
	}
	
	public static void setStartedAtLeastOnce(Context context) {
		SharedPreferences prefs = getPreferences(context);
		// commit writes synchronously, so the flag is already saved when this returns.
		prefs.edit().putBoolean(FIRST_START, false).commit();
	}
	
	/**
	 * For example, "id1;id2" yields two UUIDs, and an absent or empty value yields an empty list.
	 * A malformed piece makes UUID.fromString throw IllegalArgumentException.
	 */
	public static List<UUID> getLockedAttributeIds(Context context) {
		List<UUID> lockedAttributeIds = new ArrayList<UUID>();
		SharedPreferences prefs = getPreferences(context);
		if (prefs.contains(LOCKED_ATTRIBUTES)) {
			String locked = prefs.getString(LOCKED_ATTRIBUTES, "");
			if (locked.length() > 0) {
				String[] pieces = locked.split(";");
				for (String piece : pieces) {
					lockedAttributeIds.add(UUID.fromString(piece));
				}
			}
		}
		return lockedAttributeIds;
	}
	
	/**
	 * The string is built as "id1;id2;" and the trailing separator is then cut off. An empty list
	 * stores "", which reads back as an empty list.
	 */
	public static void saveLockedAttributes(Context context, List<UUID> attributeIds) {
		SharedPreferences prefs = getPreferences(context);
		String locked = "";
		
		for (UUID id : attributeIds) {
			locked += id.toString() + ";";
		}
		
		if (locked.length() > 0) {
			locked = locked.substring(0, locked.length() - 1);
		}
		prefs.edit().putString(LOCKED_ATTRIBUTES, locked).commit();
	}
	
	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
