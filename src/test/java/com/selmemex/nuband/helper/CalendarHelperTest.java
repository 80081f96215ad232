/*
 * Checks CalendarHelper's ranges, date maps and day steps against fixed 2024 dates, and that they
 * hand back new Calendars rather than changing the argument. It also checks that map keys equal
 * the dates the database reads back, because the helpers fill their slots by looking stored rows
 * up under those keys.
 */
package com.selmemex.nuband.helper;

import static org.junit.Assert.*;

import android.content.Context;

import com.selmemex.nuband.been.HistoryDay;
import com.selmemex.nuband.been.HistoryHour;
import com.selmemex.nuband.database.DatabaseProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarHelperTest {

	/**
	 * The month is 1-based here and shifted to Calendar's 0-based month; clear() zeroes seconds
	 * and milliseconds so built dates compare exactly.
	 */
	static Calendar at(int y, int m, int d, int h, int min){
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, m - 1, d, h, min);
		return c;
	}

	static String day(Calendar c){
		return CalendarHelper.getYyyy_MM_dd(c);
	}

	/** "size first..last" of a map's keys */
	static String span(Map<Calendar, ?> map){
		// The first and last keys are taken as the range ends, so the map must iterate its keys in
		// date order.
		List<Calendar> keys = new ArrayList<Calendar>(map.keySet());
		return keys.size() + " " + CalendarHelper.getYyyy_MM_dd_HH(keys.get(0)) + ".." + CalendarHelper.getYyyy_MM_dd_HH(keys.get(keys.size() - 1));
	}

	@Test
	public void rangesAndMaps_coverTheirDays_andLeaveTheArgument(){
		// 15:30 makes the cut to the start of the day and of the hour visible in every result.
		Calendar c = at(2024, 5, 15, 15, 30);
		long before = c.getTimeInMillis();

		Calendar[] range = CalendarHelper.getTodayToTomorrow(c);
		assertEquals("2024-05-15 00", CalendarHelper.getYyyy_MM_dd_HH(range[0]));
		assertEquals("2024-05-16 00", CalendarHelper.getYyyy_MM_dd_HH(range[1]));
		range = CalendarHelper.getLastWeekToTomorrow(c);
		// The week runs seven days, ending with today, and the range ends at tomorrow's midnight.
		assertEquals("2024-05-09 2024-05-16", day(range[0]) + " " + day(range[1]));
		assertEquals("7 2024-05-09 00..2024-05-15 00", span(CalendarHelper.getDayMap(range)));
		// The month span is 30 days ending today: April 16 to May 15.
		assertEquals("30 2024-04-16 00..2024-05-15 00", span(CalendarHelper.getDayMap(CalendarHelper.getLastMonthToTomorrow(c))));
		range = CalendarHelper.getLastYearToTomorrow(c);
		// The year starts on the first of the month eleven months back, so it holds twelve whole
		// or partial months.
		assertEquals("2023-06-01 2024-05-16", day(range[0]) + " " + day(range[1]));
		assertEquals("12 2023-06-01 00..2024-05-01 00", span(CalendarHelper.get12MonthMap(c)));
		assertEquals("24 2024-05-15 00..2024-05-15 23", span(CalendarHelper.get24HourMap(c)));

		assertEquals(0, CalendarHelper.setHourFormat(c).get(Calendar.MINUTE));
		// None of the calls above moved c.
		assertEquals(before, c.getTimeInMillis());
		assertNotSame(c, CalendarHelper.setDayFormat(c));
	}

	@Test
	public void stepsBackAndForth_returnNewDates_neverPastToday(){
		Calendar c = at(2024, 3, 31, 0, 0);
		assertEquals("2024-03-30", day(CalendarHelper.minADay(c)));
		assertEquals("2024-03-24", day(CalendarHelper.minAWeek(c)));
		// 2024 is a leap year, so March 31 less a month is clamped to February 29.
		assertEquals("2024-02-29", day(CalendarHelper.minAMonth(c)));
		assertEquals("2023-03-31", day(CalendarHelper.minAYear(c)));
		assertEquals("2024-04-07", day(CalendarHelper.addAWeek(c)));
		// c is unchanged after all the steps.
		assertEquals("2024-03-31", day(c));

		Calendar today = CalendarHelper.getToday();
		// All three fields are non-negative, so a zero sum means each is zero: today is midnight.
		assertEquals(0, today.get(Calendar.HOUR_OF_DAY) + today.get(Calendar.MINUTE) + today.get(Calendar.MILLISECOND));
		assertEquals(today, CalendarHelper.addADay(CalendarHelper.minADay(today)));
		assertEquals(today, CalendarHelper.addAWeek(CalendarHelper.minAWeek(today)));
		// Adding a month or a year to today is capped at today.
		assertEquals(today, CalendarHelper.addAMonth(today));
		// Only "not after" is asserted: a month back and forth can land earlier when the month is
		// shorter, e.g. March 31 goes to February 29, then March 29.
		assertFalse(CalendarHelper.addAMonth(CalendarHelper.minAMonth(today)).after(today));
		assertEquals(today, CalendarHelper.addAYear(today));
	}

	@Test
	public void hourLabels_countBackFromTheCurrentHour(){
		Map<Integer, Calendar> map = CalendarHelper.get72HourMap(RuntimeEnvironment.getApplication());
		assertEquals(72, map.size());
		List<Integer> labels = new ArrayList<Integer>(map.keySet());
		assertEquals(0, (int) labels.get(0));
		assertEquals(71, (int) labels.get(71));
		assertEquals(CalendarHelper.setHourFormat(Calendar.getInstance()), map.get(0));
		for(int i = 1; i < 72; i++){
			// Each label i is exactly i hours, at 3600000 ms each, before label 0.
			assertEquals(3600000L * i, map.get(0).getTimeInMillis() - map.get(i).getTimeInMillis());
		}
	}

	@Test
	public void mapKeys_equalTheDatesTheDatabaseReadsBack(){
		Context context = RuntimeEnvironment.getApplication();
		Calendar c = at(2024, 5, 15, 8, 42);
		// Calendar.equals and hashCode also compare the first day of the week, so shifting it to
		// the next value in 1..7 makes any key copied from c unequal to a date read from the
		// database.
		c.setFirstDayOfWeek(c.getFirstDayOfWeek() % 7 + 1); // keys must not inherit the argument's settings
		HistoryHour hour = new HistoryHour();
		hour.setDate(c);
		hour.setStep(321);
		// The row is stored directly at 8:42 for profile 1 and device 1.
		DatabaseProvider.insertHistoryHour(context, 1, 1, hour);
		HistoryDay stored = new HistoryDay();
		stored.setDate(c);
		DatabaseProvider.insertHistoryDate(context, 1, stored);

		Calendar[] range = CalendarHelper.getTodayToTomorrow(c);
		List<HistoryHour> read = DatabaseProvider.queryHistoryHour(context, 1, 1, range[0], range[1]);
		assertEquals(1, read.size());
		// The read date must equal the 08:00 key, so the 42 minutes do not survive the round trip.
		assertTrue(CalendarHelper.get24HourMap(c).containsKey(read.get(0).getDate()));
		// The stored steps therefore land in slot 8 of the filled day.
		assertEquals(321, CalculateHelper.handleToComplete24Hour(CalendarHelper.get24HourMap(c), read).get(8).getStep());

		Calendar readDay = DatabaseProvider.queryHistoryDate(context, 1, c).getDate();
		assertTrue(CalendarHelper.getDayMap(CalendarHelper.getLastWeekToTomorrow(c)).containsKey(readDay));
	}
}
