package com.jalrevex.myco.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DisplayHelper {
	//Converting input dp into pixel equivalent
	public static int convertDpToPx (Resources resources, int dp)
	{
		//This is used for getting the resolution of the screen
		DisplayMetrics metrics = resources.getDisplayMetrics();

		//This converts dp unit to a pixel equivalent
		//This is necessary to allow proper display between devices with different screen sizes and resolution
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
	}
}
