package com.selmemex.nuband.helper;

import com.selmemex.nuband.been.HistoryDay;
import com.selmemex.nuband.been.HistoryHour;
import com.selmemex.nuband.been.HistoryMonth;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sleep pattern, unit conversions and the sums of stored hours into days, weeks, months and a
 * year.
 */
public class CalculateHelper {

	/**
	 * An hour whose movement count is from 1 to this is deep sleep.
	 */
	public static final int SLEEP_MOVE_DEEP_MAX = 20;
	/**
	 * An hour whose movement count is above SLEEP_MOVE_DEEP_MAX and up to this is light sleep; a
	 * higher count is awake.
	 */
	public static final int SLEEP_MOVE_LIGHT_MAX = 100;

	/**
	 * Exact definitions: 1 ft = 30.48 cm and 1 lb = 0.45359237 kg.
	 */
	private static final double MILE_PER_KM = 0.621371192;
	private static final double CM_PER_FOOT = 30.48;
	private static final double KG_PER_LB = 0.45359237;

	/**
	 * An hour without movement (no record, or the band was not worn) and an hour of many
	 * movements are awake.
	 * @param sleepMove the band's movement count for an hour
	 * @return 2 deep, 1 light, 0 awake
	 */
	public static int getSleepPattern(int sleepMove){
		// The order matters: 0 and negative counts are awake before the deep check. 0 gives 0, 20
		// gives 2, 21 gives 1, 100 gives 1 and 101 gives 0.
		if(sleepMove <= 0) return 0;
		if(sleepMove <= SLEEP_MOVE_DEEP_MAX) return 2;
		if(sleepMove <= SLEEP_MOVE_LIGHT_MAX) return 1;
		return 0;
	}

	/**
	 * @return steps as a whole percent of goal, 0 for a goal of 0
	 */
	public static int calculateGoalPercent(int steps, int goal){
		if(goal == 0) return 0;
		// 100L keeps steps * 100 from overflowing int above 21474836 steps. The division
		// truncates: 9999 of 10000 gives 99.
		return (int)(steps * 100L / goal);
	}

	public static double kmToMile(double km){
		return km * MILE_PER_KM;
	}

	public static double feetToCm(double feet){
		return feet * CM_PER_FOOT;
	}

	public static double cmToFeet(double cm){
		return cm / CM_PER_FOOT;
	}

	public static double LbsToKg(double lbs){
		return lbs * KG_PER_LB;
	}

	public static double kgToLbs(double kg){
		return kg / KG_PER_LB;
	}

	/**
	 * @return a new list of the labels in ascending order
	 */
	public static List<Integer> getASCsort(List<Integer> list){
		// The caller's list stays as it was; a null element makes the sort throw.
		List<Integer> sorted = new ArrayList<Integer>(list);
		Collections.sort(sorted);
		return sorted;
	}

	/**
	 * @param map the day's hours from CalendarHelper.get24HourMap
	 * @param hours the stored hours of that day
	 * @return one HistoryHour per map hour: the stored one, or an empty one (reads as awake)
	 */
	public static List<HistoryHour> handleToComplete24Hour(Map<Calendar, HistoryHour> map, List<HistoryHour> hours){
		// The copy leaves the caller's map of nulls unchanged, and LinkedHashMap keeps the hour
		// order of get24HourMap.
		Map<Calendar, HistoryHour> filled = new LinkedHashMap<Calendar, HistoryHour>(map);
		for(HistoryHour hour : hours){
			// Keys equal the map's keys only when the time zone and settings match; copy builds
			// both sides alike. Hours outside the day are dropped, and for a repeated hour the
			// later record wins.
			Calendar key = CalendarHelper.setHourFormat(hour.getDate());
			if(filled.containsKey(key)) filled.put(key, hour);
		}
		List<HistoryHour> list = new ArrayList<HistoryHour>();
		for(Map.Entry<Calendar, HistoryHour> entry : filled.entrySet()){
			HistoryHour hour = entry.getValue();
			// A missing hour has all counts 0, so its sleepMove of 0 reads as awake.
			if(hour == null){
				hour = new HistoryHour();
				hour.setDate(entry.getKey());
			}
			list.add(hour);
		}
		return list;
	}

	/**
	 * @param map the days from CalendarHelper.getDayMap
	 * @param hours the stored hours of those days
	 * @return one HistoryDay per map day with the sums of its hours (all 0 for a day without any)
	 */
	public static List<HistoryDay> handleToCompleteWeekOrMonthData(Map<Calendar, HistoryDay> map, List<HistoryHour> hours){
		// New days are built rather than taking the map's values, so every day starts from 0.
		Map<Calendar, HistoryDay> days = new LinkedHashMap<Calendar, HistoryDay>();
		for(Calendar key : map.keySet()){
			HistoryDay day = new HistoryDay();
			day.setDate(key);
			days.put(key, day);
		}
		for(HistoryHour hour : hours){
			// Hours that fall outside the map's days are dropped.
			HistoryDay day = days.get(CalendarHelper.setDayFormat(hour.getDate()));
			if(day != null) addHour(day, hour);
		}
		return new ArrayList<HistoryDay>(days.values());
	}

	/**
	 * @return one HistoryDay for each day that has stored hours, in the order of the hours
	 */
	public static List<HistoryDay> handleToDay(List<HistoryHour> hours){
		// Days come out in the order they first appear in the hours and are not sorted.
		Map<Calendar, HistoryDay> days = new LinkedHashMap<Calendar, HistoryDay>();
		for(HistoryHour hour : hours){
			Calendar key = CalendarHelper.setDayFormat(hour.getDate());
			HistoryDay day = days.get(key);
			if(day == null){
				day = new HistoryDay();
				day.setDate(key);
				days.put(key, day);
			}
			addHour(day, hour);
		}
		return new ArrayList<HistoryDay>(days.values());
	}

	/**
	 * Adds an hour to its day: steps and burn, an active hour when it has steps, a deep or light
	 * hour by its sleep pattern, and the movements of its sleep hours.
	 */
	private static void addHour(HistoryDay day, HistoryHour hour){
		day.setStep(day.getStep() + hour.getStep());
		day.setBurn(day.getBurn() + hour.getBurn());
		// One hour can count as active and as sleep when it has steps and 1 to 100 movements.
		if(hour.getStep() > 0) day.setActiveHour(day.getActiveHour() + 1);
		int pattern = getSleepPattern(hour.getSleepMove());
		if(pattern == 2) day.setDeepSleepHour(day.getDeepSleepHour() + 1);
		else if(pattern == 1) day.setLightSleepHour(day.getLightSleepHour() + 1);
		// Only sleep hours add movements: an awake hour of 150 adds nothing.
		if(pattern != 0) day.setSleepMove(day.getSleepMove() + hour.getSleepMove());
	}

	/**
	 * Sets each day's sleep quality from its deep hours, all its sleep hours and the movements of
	 * its sleep hours; 0 for a day without sleep.
	 */
	public static void calculateSleepQuality(List<HistoryDay> days){
		for(HistoryDay day : days){
			// 3 deep and 4 light hours give 7 sleep hours.
			int sleep = day.getDeepSleepHour() + day.getLightSleepHour();
			day.setSleepQuality(DistanceHelper.calculateSleepQuality(day.getDeepSleepHour(), sleep, day.getSleepMove()));
		}
	}

	/**
	 * @param map the months from CalendarHelper.get12MonthMap
	 * @param days the days of those months, with their sleep quality
	 * @return one HistoryMonth per map month: the sums of its days; totoalSleepQuality and
	 *         dayAmount over the days that have sleep, so that their quotient is the mean quality;
	 *         totalAwake the hours of the month that are not sleep
	 */
	public static List<HistoryMonth> handleToComplete12Month(Map<Calendar, HistoryMonth> map, List<HistoryDay> days){
		Map<Calendar, HistoryMonth> months = new LinkedHashMap<Calendar, HistoryMonth>();
		for(Calendar key : map.keySet()){
			HistoryMonth month = new HistoryMonth();
			month.setDate(key);
			months.put(key, month);
		}
		for(HistoryDay day : days){
			// The day's start moved to the 1st matches the get12MonthMap keys: 2024-03-17 becomes
			// 2024-03-01 00:00.
			Calendar key = CalendarHelper.setDayFormat(day.getDate());
			key.set(Calendar.DAY_OF_MONTH, 1);
			HistoryMonth month = months.get(key);
			// Days outside the 12 months are skipped.
			if(month == null) continue;
			month.setStep(month.getStep() + day.getStep());
			month.setBurn(month.getBurn() + day.getBurn());
			month.setTotalActivity(month.getTotalActivity() + day.getActiveHour());
			month.setTotalDeepSleep(month.getTotalDeepSleep() + day.getDeepSleepHour());
			month.setTotalLightSleep(month.getTotalLightSleep() + day.getLightSleepHour());
			// Days without sleep stay out of the mean, so a night without the band does not lower
			// it.
			if(day.getDeepSleepHour() + day.getLightSleepHour() > 0){
				month.setTotoalSleepQuality(month.getTotoalSleepQuality() + day.getSleepQuality());
				month.setDayAmount(month.getDayAmount() + 1);
			}
		}
		for(HistoryMonth month : months.values()){
			// February 2024 has 29 days, so 696 hours; with 200 sleep hours totalAwake is 496.
			// Unrecorded and future hours count as awake.
			int hours = month.getDate().getActualMaximum(Calendar.DAY_OF_MONTH) * 24;
			month.setTotalAwake(hours - month.getTotalDeepSleep() - month.getTotalLightSleep());
		}
		return new ArrayList<HistoryMonth>(months.values());
	}
}
