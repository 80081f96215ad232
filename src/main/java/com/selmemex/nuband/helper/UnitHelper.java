package com.selmemex.nuband.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class UnitHelper {

	/**
	 * @param context
	 * @return the stored measure unit, 0 if none is stored
	 */
	public static int getUnit(Context context){
		return context.getSharedPreferences("NUBAND", Context.MODE_PRIVATE).getInt("KEY_MEASURE", 0);
	}
	
	public static int getTimeDisplay(Context context){
		// When nothing is stored, the default is 11, which is the same value saveTimeDisplay
		// stores for anything other than 12.
		return context.getSharedPreferences("NUBAND", Context.MODE_PRIVATE).getInt("KEY_TIME_DISPLAY", 11);
	}
	
	public static boolean isSkipConnectNotice(Context context){
		return context.getSharedPreferences("NUBAND", Context.MODE_PRIVATE).getBoolean("KEY_IS_SKIP", false);
	}
	
	/**
	 * @param context
	 * @param timeDisplay 12 is stored as 12; any other value is stored as 11
	 */
	public static void saveTimeDisplay(Context context, int timeDisplay){
		SharedPreferences.Editor editor = context.getSharedPreferences("NUBAND", Context.MODE_PRIVATE).edit();
		// Only 12 and 11 are ever stored, so readers of KEY_TIME_DISPLAY can test for 12 and treat
		// everything else as 11.
		if(timeDisplay == 12) editor.putInt("KEY_TIME_DISPLAY", 12);
		else editor.putInt("KEY_TIME_DISPLAY", 11);
		editor.commit();
	}
}
