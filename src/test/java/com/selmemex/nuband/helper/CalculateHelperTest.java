/*
 * Feeds CalculateHelper hand-built HistoryHour lists dated in 2024 and checks how it classes each
 * hour's sleep, fills the missing hours, days and months, and totals them. Sleep pattern codes are
 * 2 for deep, 1 for light and 0 for awake, split by the SLEEP_MOVE_DEEP_MAX and
 * SLEEP_MOVE_LIGHT_MAX move counts. Each expected total below is traced from the listed hours.
 */
package com.selmemex.nuband.helper;

import static com.selmemex.nuband.helper.CalculateHelper.SLEEP_MOVE_DEEP_MAX;
import static com.selmemex.nuband.helper.CalculateHelper.SLEEP_MOVE_LIGHT_MAX;
import static org.junit.Assert.*;

import com.selmemex.nuband.been.HistoryDay;
import com.selmemex.nuband.been.HistoryHour;
import com.selmemex.nuband.been.HistoryMonth;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalculateHelperTest {

	/** an hour of 2024 */
	static HistoryHour hour(int month, int day, int h, int step, int burn, int move){
		HistoryHour hour = new HistoryHour();
		// Dates come from CalendarHelperTest.at, which clears the fields, so each hour starts at
		// minute 0, second 0.
		hour.setDate(CalendarHelperTest.at(2024, month, day, h, 0));
		hour.setStep(step);
		hour.setBurn(burn);
		hour.setSleepMove(move);
		return hour;
	}

	@Test
	public void sleepPattern_fewMovesDeep_moreLight_noneOrManyAwake(){
		// Zero moves counts as awake, not deep: a still hour is not read as sleep.
		assertEquals(0, CalculateHelper.getSleepPattern(0));
		assertEquals(2, CalculateHelper.getSleepPattern(1));
		assertEquals(2, CalculateHelper.getSleepPattern(SLEEP_MOVE_DEEP_MAX));
		assertEquals(1, CalculateHelper.getSleepPattern(SLEEP_MOVE_DEEP_MAX + 1));
		assertEquals(1, CalculateHelper.getSleepPattern(SLEEP_MOVE_LIGHT_MAX));
		assertEquals(0, CalculateHelper.getSleepPattern(SLEEP_MOVE_LIGHT_MAX + 1));
	}

	@Test
	public void percentSortAndUnits(){
		assertEquals(50, CalculateHelper.calculateGoalPercent(5000, 10000));
		// A zero goal gives 0 rather than a division by zero.
		assertEquals(0, CalculateHelper.calculateGoalPercent(5000, 0));
		assertEquals(Arrays.asList(0, 1, 5, 70), CalculateHelper.getASCsort(Arrays.asList(5, 0, 70, 1)));
		// 1.609344 km is one mile.
		assertEquals(1.0, CalculateHelper.kmToMile(1.609344), 1e-6);
		assertEquals(180.0, CalculateHelper.feetToCm(CalculateHelper.cmToFeet(180)), 1e-9);
		assertEquals(1.0, CalculateHelper.LbsToKg(CalculateHelper.kgToLbs(1)), 1e-9);
	}

	@Test
	public void dayOf24Hours_keepsStoredHours_missingHoursAwake(){
		Calendar c = CalendarHelperTest.at(2024, 5, 15, 12, 0);
		List<HistoryHour> list = CalculateHelper.handleToComplete24Hour(CalendarHelper.get24HourMap(c),
				Arrays.asList(hour(5, 15, 2, 0, 0, 10), hour(5, 15, 14, 500, 20, 300)));
		assertEquals(24, list.size());
		// 10 moves falls in the deep band.
		assertEquals(2, CalculateHelper.getSleepPattern(list.get(2).getSleepMove()));
		assertEquals(500, list.get(14).getStep());
		// Hour 5 had no row, so it is filled with an empty hour dated 05:00; the list holds one
		// entry per hour, in order.
		assertEquals(5, list.get(5).getDate().get(Calendar.HOUR_OF_DAY));
		assertEquals(0, list.get(5).getStep());
		assertEquals(0, CalculateHelper.getSleepPattern(list.get(5).getSleepMove()));
	}

	@Test
	public void weekDays_sumHours_countActiveDeepLight_andSleepQuality(){
		Calendar c = CalendarHelperTest.at(2024, 5, 15, 12, 0);
		// The week map for May 15 covers May 9 to 15, so the May 20 hour falls outside and is
		// dropped.
		List<HistoryDay> days = CalculateHelper.handleToCompleteWeekOrMonthData(
				CalendarHelper.getDayMap(CalendarHelper.getLastWeekToTomorrow(c)),
				Arrays.asList(hour(5, 14, 1, 0, 0, 10), hour(5, 14, 2, 0, 0, 50), hour(5, 14, 10, 1000, 40, 500),
						hour(5, 14, 11, 200, 10, 300), hour(5, 15, 9, 300, 15, 0), hour(5, 20, 9, 999, 9, 0)));
		CalculateHelper.calculateSleepQuality(days);
		assertEquals(7, days.size());
		// Index 5 is May 14: 1000 + 200 steps and 40 + 10 kcal from its two active hours.
		HistoryDay d = days.get(5);
		assertEquals("2024-05-14", CalendarHelper.getYyyy_MM_dd(d.getDate()));
		assertEquals(1200, d.getStep());
		assertEquals(50, d.getBurn());
		assertEquals(2, d.getActiveHour());
		assertEquals(1, d.getDeepSleepHour());
		assertEquals(1, d.getLightSleepHour());
		// 60 is the 10 + 50 moves of the two sleep hours only; the 500 and 300 moves of the active
		// hours are not added.
		assertEquals(60, d.getSleepMove());
		// The quality arguments line up as deep hours, sleep hours and sleep moves: 1 deep of 2
		// sleep hours, 60 moves.
		assertEquals(DistanceHelper.calculateSleepQuality(1, 2, 60), d.getSleepQuality());
		assertEquals(300, days.get(6).getStep());
		// May 15 has steps but no sleep, so its deep hours, light hours and quality are all zero.
		assertEquals(0, days.get(6).getDeepSleepHour() + days.get(6).getLightSleepHour() + days.get(6).getSleepQuality());
		assertEquals(0, days.get(0).getStep());
	}

	@Test
	public void yearMonths_sumDays_meanQualityOverDaysWithSleep(){
		List<HistoryHour> hours = Arrays.asList(hour(1, 20, 3, 0, 0, 5),
				hour(5, 10, 1, 0, 0, 10), hour(5, 10, 2, 0, 0, 10), hour(5, 10, 3, 0, 0, 50), hour(5, 10, 12, 800, 30, 400),
				hour(5, 11, 1, 0, 0, 50), hour(5, 11, 2, 0, 0, 60), hour(5, 12, 12, 100, 5, 0));
		// Eight hours on four dates give four days in date order, with January 20 first, so May 10
		// is index 1.
		List<HistoryDay> days = CalculateHelper.handleToDay(hours);
		assertEquals(4, days.size());
		CalculateHelper.calculateSleepQuality(days);
		// qA is May 10, where 10, 10 and 50 moves give 2 deep of 3 sleep hours and 70 moves. qB is
		// May 11, where 50 and 60 are both light, giving 0 deep of 2 sleep hours and 110 moves.
		int qA = DistanceHelper.calculateSleepQuality(2, 3, 70), qB = DistanceHelper.calculateSleepQuality(0, 2, 110);
		assertEquals(qA, days.get(1).getSleepQuality());

		List<HistoryMonth> months = CalculateHelper.handleToComplete12Month(
				CalendarHelper.get12MonthMap(CalendarHelperTest.at(2024, 5, 15, 12, 0)), new ArrayList<HistoryDay>(days));
		assertEquals(12, months.size());
		// The 12-month map for May 15 runs from June 2023 to May 2024, so May is index 11 and
		// January index 7.
		HistoryMonth may = months.get(11);
		assertEquals(900, may.getStep());
		assertEquals(35, may.getBurn());
		assertEquals(2, may.getTotalActivity());
		assertEquals(2, may.getTotalDeepSleep());
		assertEquals(3, may.getTotalLightSleep());
		// Only May 10 and 11 count as days, the ones with sleep; May 12 has steps only.
		assertEquals(2, may.getDayAmount());
		assertEquals(qA + qB, may.getTotoalSleepQuality());
		// Every hour of May's 31 days that was not slept is awake: 744 less 5 sleep hours.
		assertEquals(31 * 24 - 5, may.getTotalAwake());
		HistoryMonth jan = months.get(7);
		assertEquals(0, jan.getDate().get(Calendar.MONTH));
		assertEquals(1, jan.getDayAmount());
		assertEquals(1, jan.getTotalDeepSleep());
		assertEquals(0, months.get(0).getDayAmount());
		// June 2023 has no stored days, so all 720 of its hours are awake.
		assertEquals(30 * 24, months.get(0).getTotalAwake());
	}
}
