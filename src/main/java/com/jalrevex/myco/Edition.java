package com.jalrevex.myco;

/**
 * Limits per edition. Anything that is not pro or standard gets the free limits.
 */
public class Edition {
	
	public static int EDITION_FREE = 0;
	public static int EDITION_STANDARD = 1;
	public static int EDITION_PRO = 2;
	
	// set edition here!
	private static int edition = EDITION_FREE;
	
	
	// you should not change anything below!	
	public static boolean isFree(){
		return (edition == EDITION_FREE);
	}
	
	public static boolean isPro(){
		return (edition == EDITION_PRO);
	}
	
	public static boolean isStandard(){
		return (edition == EDITION_STANDARD);
	}
	
	public static int maxPictures(){
		if(isPro())
			return 10;
		if(isStandard())
			return 5;
		// free edition 
		return 1;
	}
	
	/**
	 * Integer.MAX_VALUE stands for no location limit in pro.
	 */
	public static int maxLocations(){
		if(isPro())
			return Integer.MAX_VALUE;
		if(isStandard())
			return 500;
		// free edition
		return 50;
	}
	
	// database data version
	public static String getDataVersion(){
		// Must stay equal to the 18 that DataImporter writes and compares against. Changing only
		// one makes the update check and the stored version disagree.
		return "18";
	}
	
	// version that is shown in App
	public static String getDisplayVersion(){
		return "1.4.0";
	}
	
	public static boolean loadAdditionalImagesFromExpansion() {
		return false;
	}
}
