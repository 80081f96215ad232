package com.selmemex.nuband.helper;

import android.content.Context;
import android.widget.TextView;

import com.selmemex.nuband.been.HistoryDay;
import com.selmemex.nuband.been.HistoryHour;
import com.selmemex.nuband.been.HistoryMonth;
import com.selmemex.nuband.global.Global;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Day, hour and range arithmetic for the history and activity pages. Every method that returns a
 * Calendar returns a new instance made by Calendar.getInstance() and leaves its argument as it
 * was, so the results and map keys equal the dates that DatabaseProvider parses back.
 */
public class CalendarHelper {

	/**
	 * A new Calendar at the instant of c, built as DatabaseProvider builds the dates it reads.
	 */
	private static Calendar copy(Calendar c){
		// Calendar.equals compares the instant and also the time zone and week settings. Building
		// every key through getInstance keeps keys from different methods equal.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(c.getTimeInMillis());
		return calendar;
	}

	private static Calendar add(Calendar c, int field, int amount){
		Calendar calendar = copy(c);
		// The change is made on the copy, so the argument stays as it was.
		calendar.add(field, amount);
		return calendar;
	}

	/**
	 * A month or a year forward can land after today (back from Mar 31 to Feb 29, forward to Mar 29,
	 * then to Apr 29), though the pages only step forward from a date before today; the result is
	 * today then, so the pages never go past today.
	 */
	private static Calendar addNotPastToday(Calendar c, int field, int amount){
		Calendar calendar = add(c, field, amount);
		Calendar today = getToday();
		// A clamped result is today at 00:00, not the time of day that c had.
		return calendar.after(today) ? today : calendar;
	}

	/**
	 * @return today 00:00:00.000
	 */
	public static Calendar getToday(){
		return setDayFormat(Calendar.getInstance());
	}

	public static Calendar minADay(Calendar c){
		return add(c, Calendar.DAY_OF_MONTH, -1);
	}

	public static Calendar addADay(Calendar c){
		return add(c, Calendar.DAY_OF_MONTH, 1);
	}

	public static Calendar minAWeek(Calendar c){
		return add(c, Calendar.DAY_OF_MONTH, -7);
	}

	public static Calendar addAWeek(Calendar c){
		return add(c, Calendar.DAY_OF_MONTH, 7);
	}

	public static Calendar minAMonth(Calendar c){
		// The day is clamped to the shorter month: 2024-03-31 gives 2024-02-29.
		return add(c, Calendar.MONTH, -1);
	}

	public static Calendar addAMonth(Calendar c){
		return addNotPastToday(c, Calendar.MONTH, 1);
	}

	public static Calendar minAYear(Calendar c){
		return add(c, Calendar.YEAR, -1);
	}

	public static Calendar addAYear(Calendar c){
		return addNotPastToday(c, Calendar.YEAR, 1);
	}

	/**
	 * @return the start of c's day
	 */
	public static Calendar setDayFormat(Calendar c){
		// The hour is zeroed after setHourFormat has cleared minutes, seconds and milliseconds.
		Calendar calendar = setHourFormat(c);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		return calendar;
	}

	/**
	 * @return the start of c's hour
	 */
	public static Calendar setHourFormat(Calendar c){
		Calendar calendar = copy(c);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	/**
	 * @return c in Global.sdf_2, such as 2014-01-01
	 */
	public static String getYyyy_MM_dd(Calendar c){
		return Global.sdf_2.format(c.getTime());
	}

	/**
	 * @return c in Global.sdf_3, such as 2014-01-01 08
	 */
	public static String getYyyy_MM_dd_HH(Calendar c){
		return Global.sdf_3.format(c.getTime());
	}

	/**
	 * Writes c into the view in the app's language: DAY the date (medium style, such as
	 * "Mar 7, 2024"), MONTH the month and year (such as "March 2024"), YEAR the year.
	 */
	public static void setDateInformation(Context context, Calendar c, TextView view, Global.CalendarType type){
		Locale locale = context.getResources().getConfiguration().locale;
		DateFormat format;
		if(type == Global.CalendarType.DAY){
			format = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
		}else if(type == Global.CalendarType.MONTH){
			// LLLL is the stand-alone month name, the form for a month shown without a day in
			// languages that inflect month names.
			format = new SimpleDateFormat("LLLL yyyy", locale);
		}else{
			format = new SimpleDateFormat("yyyy", locale);
		}
		view.setText(format.format(c.getTime()));
	}

	/**
	 * @return {start of c's day, start of the next day}
	 */
	public static Calendar[] getTodayToTomorrow(Calendar c){
		Calendar from = setDayFormat(c);
		// The day is added by the calendar, not as 24 hours, so a 23- or 25-hour day still ends at
		// the next midnight.
		return new Calendar[]{from, add(from, Calendar.DAY_OF_MONTH, 1)};
	}

	/**
	 * @return {start of the first of the 7 days ending with c's day, start of the day after c}
	 */
	public static Calendar[] getLastWeekToTomorrow(Calendar c){
		Calendar day = setDayFormat(c);
		// -6 and +1 give a half-open range of 7 days: for Wed 10th it runs from Thu 4th to Thu
		// 11th 00:00.
		return new Calendar[]{add(day, Calendar.DAY_OF_MONTH, -6), add(day, Calendar.DAY_OF_MONTH, 1)};
	}

	/**
	 * @return {start of the first of the 30 days ending with c's day, start of the day after c}
	 */
	public static Calendar[] getLastMonthToTomorrow(Calendar c){
		Calendar day = setDayFormat(c);
		// For Mar 31 the range runs from Mar 2 to Apr 1 00:00, which is 30 days.
		return new Calendar[]{add(day, Calendar.DAY_OF_MONTH, -29), add(day, Calendar.DAY_OF_MONTH, 1)};
	}

	/**
	 * @return {the first day of the month 11 months before c's month, start of the day after c}
	 */
	public static Calendar[] getLastYearToTomorrow(Calendar c){
		Calendar day = setDayFormat(c);
		Calendar from = copy(day);
		// The day is set to 1 before stepping back, so the result is the 1st: 2024-03-17 gives
		// 2023-04-01, the start of get12MonthMap's months.
		from.set(Calendar.DAY_OF_MONTH, 1);
		from.add(Calendar.MONTH, -11);
		return new Calendar[]{from, add(day, Calendar.DAY_OF_MONTH, 1)};
	}

	/**
	 * @return the starts of c's 24 hours in order, each mapped to null
	 */
	public static Map<Calendar, HistoryHour> get24HourMap(Calendar c){
		Map<Calendar, HistoryHour> map = new LinkedHashMap<Calendar, HistoryHour>();
		Calendar day = setDayFormat(c);
		for(int h = 0; h < 24; h++){
			Calendar hour = copy(day);
			hour.set(Calendar.HOUR_OF_DAY, h);
			map.put(hour, null);
		}
		return map;
	}

	/**
	 * @param range {from, to}
	 * @return the start of each day in [from, to) in order, each mapped to null
	 */
	public static Map<Calendar, HistoryDay> getDayMap(Calendar[] range){
		Map<Calendar, HistoryDay> map = new LinkedHashMap<Calendar, HistoryDay>();
		// The range is half-open, so from == to gives an empty map. Each day is a new instance, so
		// no key is changed later.
		for(Calendar day = setDayFormat(range[0]); day.before(range[1]); day = add(day, Calendar.DAY_OF_MONTH, 1)){
			map.put(day, null);
		}
		return map;
	}

	/**
	 * @return the first days of the 12 months ending with c's month, oldest first, each mapped to
	 *         null
	 */
	public static Map<Calendar, HistoryMonth> get12MonthMap(Calendar c){
		Map<Calendar, HistoryMonth> map = new LinkedHashMap<Calendar, HistoryMonth>();
		Calendar first = setDayFormat(c);
		// Stepping from the 1st avoids clamping: for 2024-03-17 the keys run from 2023-04-01 to
		// 2024-03-01.
		first.set(Calendar.DAY_OF_MONTH, 1);
		for(int i = 11; i >= 0; i--){
			map.put(add(first, Calendar.MONTH, -i), null);
		}
		return map;
	}

	/**
	 * The band labels its hours by how long ago they began: label 0 is the current hour.
	 * @return label i (0 to 71) mapped to the start of the hour i hours before the current one
	 */
	public static Map<Integer, Calendar> get72HourMap(Context context){
		Map<Integer, Calendar> map = new LinkedHashMap<Integer, Calendar>();
		Calendar now = setHourFormat(Calendar.getInstance());
		for(int i = 0; i < 72; i++){
			// At 14:35, label 0 is 14:00 today and label 25 is 13:00 yesterday.
			map.put(i, add(now, Calendar.HOUR_OF_DAY, -i));
		}
		return map;
	}
}
