/*
 * Turns lists of hourly, daily and monthly history records into the values and labels a chart
 * shows at a given index, and maps touch x positions onto chart columns. Each lookup checks the
 * list and the index bounds. It falls back to a fixed default (0, the Awake text or a fixed
 * string) when the list is null, the index is out of range or the entry is null. calculateXArray
 * builds the column borders that getLineXValue and getXValueIndex then search.
 */
package com.selmemex.nuband.helper;

import android.app.Activity;
import android.content.Context;

import com.selmemex.nuband.R;
import com.selmemex.nuband.been.HistoryDay;
import com.selmemex.nuband.been.HistoryHour;
import com.selmemex.nuband.been.HistoryMonth;
import com.selmemex.nuband.global.Global;

import java.util.Calendar;
import java.util.List;

public class ShowValueHelper {

	/**
	 * Returns 0 for a null list, an index outside 0 to size-1, or a null entry, so a missing hour
	 * reads the same as an hour with no steps.
	 */
	public static int getStepValue_hour(List<HistoryHour> histories, int i){
		int step = 0;
		if(histories != null && i < histories.size() && i >= 0) {
			HistoryHour history = histories.get(i);
			if(history != null) step = history.getStep();
		}
		
		return step;
	}
	
	/**
	 * @return the hour of day of the entry at i, or 0 if there is none
	 */
	public static int getTime_hour_value(List<?> histories, int i){
		int hour = 0;
		if(histories != null && i < histories.size() && i >= 0) {
			Object obj = histories.get(i);
			// Entries of any other type give 0, the same value as midnight.
			if(obj != null && obj instanceof HistoryHour){
				HistoryHour history = (HistoryHour)obj;
				hour = history.getDate().get(Calendar.HOUR_OF_DAY);
			} 
		}
		return hour;
	}
	
	public static int getStepValue_day(List<HistoryDay> histories, int i){
		int step = 0;
		if(histories != null && i < histories.size() && i >= 0) {
			HistoryDay history = histories.get(i);
			if(history != null) step = history.getStep();
		}
		return step;
	}
	
	public static int getStepValue_month(List<HistoryMonth> histories, int i){
		int step = 0;
		if(histories != null && i < histories.size() && i >= 0) {
			HistoryMonth history = histories.get(i);
			if(history != null) step = history.getStep();
		}
		return step;
	}
	
	public static String getSleepValue_hour(Context context, List<HistoryHour> histories, int i){
		if(histories != null && i < histories.size() && i >= 0) {
			HistoryHour history = histories.get(i);
			if(history != null) {
				// The sleep-move count is reduced to a pattern code. Codes 2, 1 and 0 select the
				// Deep, Light and Awake texts, and any other code falls through to Awake below.
				int n = CalculateHelper.getSleepPattern(history.getSleepMove());
				if(n == 2) return context.getString(R.string.Deep);
				else if(n == 1) return context.getString(R.string.Light);
				else if(n == 0) return context.getString(R.string.Awake);
			}
		}
		
		return context.getString(R.string.Awake);
	}
	
	public static int getSleepValue_day(List<HistoryDay> histories, int i){
		int sleep = 0;
		if(histories != null && i < histories.size() && i >= 0) {
			HistoryDay history = histories.get(i);
			if(history != null) sleep = history.getSleepQuality();
		}
		return sleep;
	}
	
	public static int getSleepValue_month(List<HistoryMonth> histories, int i){
		int sleep = 0;
		if(histories != null && i < histories.size() && i >= 0) {
			HistoryMonth history = histories.get(i);
			// Averages the month's total sleep quality over its days using integer division, so
			// 250 over 3 days gives 83. A zero day count returns 0 instead of dividing.
			if(history != null && history.getDayAmount() != 0){
				sleep = history.getTotoalSleepQuality() / history.getDayAmount();
			}
		}
		return sleep;
	}
	
	/**
	 * The time of the entry as an hour String. Just use the hour. such as: 12:00
	 * @param i
	 * @return
	 */
	public static String getTime_hour(List<HistoryHour> histories, int i){
		if(histories != null && i < histories.size() && i >= 0) {
			HistoryHour history = histories.get(i);
			if(history != null) {
				int hour = history.getDate().get(Calendar.HOUR_OF_DAY);
				return Global.df_int_2.format(hour) + ":00";
			}
		}
		return "00:00";
	}
	
	/**
	 * The time of the entry as an MM-dd String
	 * @param i
	 * @return
	 */
	public static String getTime_day(List<HistoryDay> histories, int i){
		if(histories != null && i < histories.size() && i >= 0) {
			HistoryDay history = histories.get(i);
			if(history != null){
				int month = history.getDate().get(Calendar.MONTH) + 1;
				int day = history.getDate().get(Calendar.DAY_OF_MONTH);
				return Global.df_int_2.format(month) + "-" + Global.df_int_2.format(day);
			}
		}
		return "01:01";
	}
	
	/**
	 * The time of the entry as a yyyy-MM String
	 * @param i
	 * @return
	 */
	public static String getTime_month(List<HistoryMonth> histories, int i){
		if(histories != null && i < histories.size() && i >= 0) {
			HistoryMonth history = histories.get(i);
			if(history != null){
				int year = history.getDate().get(Calendar.YEAR);
				int month = history.getDate().get(Calendar.MONTH) + 1;
				return year + "-" + Global.df_int_2.format(month);
			} 
		}
		return "01";
	}
	
	/**
	 * Splits the content width, from ChartHelper.LEFT to ChartHelper.RIGHT before the right edge,
	 * into argumentCount equal parts.
	 * @return the x positions of the argumentCount + 1 part borders
	 */
	public static float[] calculateXArray(Activity activity, int argumentCount){
		
		// There is one more border than there are parts, so four parts need five x positions.
		float[] xArray = new float[argumentCount + 1];
		// find the usable layout width
		int rightLayoutLeft = ChartHelper.LEFT;
		// This is the content view's right edge in pixels minus the RIGHT margin. It is only
		// meaningful once the view has been laid out.
		int rightLayoutRight = activity.getWindow().findViewById(android.R.id.content).getRight() - ChartHelper.RIGHT;
		int rightLayoutWidth = rightLayoutRight - rightLayoutLeft;
		
		// Example: with LEFT at 40, a usable right edge at 1040 and argumentCount 4, the width is
		// 1000 and unit is 250. The borders are then 40, 290, 540, 790 and 1040.
		float unit = (float)rightLayoutWidth / (float)argumentCount;
		float x = rightLayoutLeft;
		for(int i = 0; i < xArray.length; i++){
			xArray[i] = x + i*unit;
		}
		return xArray;
	}
	
	/**
	 * Returns the left border of the column that holds x, using half-open ranges. An x equal to
	 * the last border, or outside every column, gives 0.
	 */
	public static float getLineXValue(int x, float[] xArray){
		for(int i = 0; i < xArray.length - 1; i++){
			if(x >= xArray[i] && x < xArray[i+1]) return xArray[i];
		}
		return 0;
	}
	
	/**
	 * Runs the same search as getLineXValue but returns the column index. An x outside every
	 * column also gives 0, which looks the same as the first column.
	 */
	public static int getXValueIndex(int x, float[] xArray){
		for(int i = 0; i < xArray.length - 1; i++){
			if(x >= xArray[i] && x < xArray[i+1]) return i;
		}
		return 0;
	}
}
