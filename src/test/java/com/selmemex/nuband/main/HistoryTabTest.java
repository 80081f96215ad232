/*
 * Stores HOURS and today's band totals, opens the History tab and checks its seven figures. It
 * also checks the single series each chart is built from and the label its LineValue shows when a
 * finger moves over a chart slot. The daily, weekly, monthly and yearly radios switch the range.
 * Chart internals are read through the private fields dataset, value and label. Each expected
 * total is traced from the HOURS rows that fall in the range.
 */
package com.selmemex.nuband.main;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmemex.nuband.AppDriver;
import com.selmemex.nuband.R;
import com.selmemex.nuband.helper.CalendarHelper;
import com.selmemex.nuband.helper.ChartHelper;
import com.selmemex.nuband.helper.DistanceHelper;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/** Job 5: the History tab's figures, charts and chart touch. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTabTest {

	/** days ago, hour, steps, kcal, movements */
	static final int[][] HOURS = {{0, 1, 0, 0, 10}, {0, 2, 0, 0, 50}, {0, 9, 600, 30, 0}, {0, 14, 1400, 60, 0},
			{3, 3, 0, 0, 5}, {3, 10, 2000, 90, 0}, {10, 11, 5000, 200, 0}, {45, 12, 7000, 300, 0}, {400, 12, 9999, 1, 0}};

	private AppDriver driver;

	@After
	public void tearDown(){
		if(driver != null) driver.close();
	}

	/** Stores HOURS and the band's totals for today, opens the History tab. */
	private void launchOnHistory(){
		Context app = RuntimeEnvironment.getApplication();
		// Each row goes through ActivityTabTest.hour, so days ago count back from the run date.
		for(int[] h : HOURS) ActivityTabTest.hour(app, h[0], h[1], h[2], h[3], h[4]);
		// Today's totals are 2500 steps and 100 kcal, against the 2000 steps its hours sum, so
		// today's figures show which source is used.
		ActivityTabTest.screen(app, 2500, 100, 25);
		driver = AppDriver.launch(true);
		driver.tap(driver.activity.findViewById(R.id.radio_history));
	}

	/** A view of the History tab (the Activity tab, hidden, has views of the same ids). */
	private View find(int id){
		// Looking up through the tagged fragment picks the History tab's view, not the hidden
		// Activity tab's.
		return driver.activity.getFragmentManager().findFragmentByTag("FRAGMENT_PROGRESS").getView().findViewById(id);
	}

	private String text(int id){
		return ((TextView) find(id)).getText().toString();
	}

	/** active, steps, kcal, sleep, deep, light, awake */
	private String figures(){
		String s = "";
		for(int id : new int[]{R.id.text_value_activity, R.id.text_value_steps, R.id.text_value_kcal, R.id.text_value_sleep,
				R.id.text_value_deep, R.id.text_value_light, R.id.text_value_awake}) s += " " + text(id);
		return s.trim();
	}

	private View chart(int layoutId){
		// The chart is the first child of its layout.
		return ((ViewGroup) find(layoutId)).getChildAt(0);
	}

	private XYSeries series(int layoutId){
		// Reads the chart's private dataset; each chart must hold exactly one series.
		XYMultipleSeriesDataset dataset = ReflectionHelpers.getField(chart(layoutId), "dataset");
		assertEquals(1, dataset.getSeriesCount());
		return dataset.getSeriesAt(0);
	}

	/** Moves a finger onto slot i of the chart's slots, where the chart draws its point i. */
	private String touch(int layoutId, int lineValueId, int slot, int slots){
		View chart = chart(layoutId);
		// x is the slot's centre: the left margin plus slot + 0.5 times the width between the
		// margins over slots; slot 14 of 24 lands 14.5/24 of the way across.
		float x = ChartHelper.LEFT + (slot + 0.5f) * (chart.getWidth() - ChartHelper.LEFT - ChartHelper.RIGHT) / slots;
		// A move rather than a down event is enough to make the LineValue show a slot.
		chart.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, 10, 0));
		return shown(lineValueId);
	}

	/** The value and label the LineValue over a chart draws. */
	private String shown(int lineValueId){
		View line = find(lineValueId);
		// Joins the LineValue's private value and label fields with a space.
		return ReflectionHelpers.getField(line, "value") + " " + ReflectionHelpers.getField(line, "label");
	}

	@Test
	public void figuresAndChartsFollowTheStoredHours_touchShowsTheSlot_neverPastToday(){
		launchOnHistory();

		// today: the band's totals; steps in 2 hours, a deep and a light hour
		assertEquals("2h 2500 100 2h 1h 1h 22h", figures());
		XYSeries steps = series(R.id.layout_graph_step), sleep = series(R.id.layout_graph_sleep);
		assertEquals(24, steps.getItemCount());
		assertEquals(1400, steps.getY(14), 0);
		assertEquals(24, sleep.getItemCount());
		// Sleep points are pattern codes: 2.0 deep at 01:00 (10 moves), 1.0 light at 02:00 (50
		// moves), 0.0 awake at 03:00, which has no row.
		assertEquals("2.0 1.0 0.0", sleep.getY(1) + " " + sleep.getY(2) + " " + sleep.getY(3));
		// Without a time preference, labels use the 24-hour clock.
		assertEquals("1400 14:00", touch(R.id.layout_graph_step, R.id.linevalue_step, 14, 24));
		assertEquals("Light 02:00", touch(R.id.layout_graph_sleep, R.id.linevalue_sleep, 2, 24));

		String today = text(R.id.text_date);
		// The right arrow on today does not move the date.
		driver.tap(find(R.id.button_date_right));
		assertEquals(today, text(R.id.text_date));
		assertEquals("2h 2500 100 2h 1h 1h 22h", figures());

		// the week sums the hours of today and 3 days ago; each day is awake 24 h less its sleep
		driver.tap(find(R.id.radio_weekly));
		// The week sums hours, not today's totals: 600 + 1400 + 2000 = 4000 steps and 30 + 60 + 90
		// = 180 kcal. The deep hours are the 10 and 5 move rows, and the light hour is the 50 move
		// row.
		assertEquals("3h 4000 180 3h 2h 1h " + (7 * 24 - 3) + "h", figures());
		assertEquals(7, series(R.id.layout_graph_step).getItemCount());
		// Today is index 6 of the seven days, so 3 days ago is index 3.
		assertEquals(2000, series(R.id.layout_graph_step).getY(3), 0);
		assertEquals(7, series(R.id.layout_graph_sleep).getItemCount());

		driver.tap(find(R.id.radio_monthly));
		// The month adds 10 days ago: 9000 steps, 380 kcal and a fourth active hour.
		assertEquals("4h 9000 380 3h 2h 1h " + (30 * 24 - 3) + "h", figures());
		assertEquals(30, series(R.id.layout_graph_step).getItemCount());

		// the year adds 45 days ago, not 400
		driver.tap(find(R.id.radio_yearly));
		// The year starts on the first of the month eleven months back, between 334 and 365 days
		// ago, so 45 days ago is always inside and 400 never is.
		assertEquals("5h 16000 680 3h 2h 1h " + (365 * 24 - 3) + "h", figures());
		assertEquals(12, series(R.id.layout_graph_step).getItemCount());
		assertEquals(12, series(R.id.layout_graph_sleep).getItemCount());
	}

	private static Calendar daysAgo(int days){
		Calendar c = CalendarHelper.getToday();
		c.add(Calendar.DAY_OF_MONTH, -days);
		return c;
	}

	@Test
	public void chartTouch_namesHoursAmPmIn12h_showsTheRangesDayOrMonth_clearsOnLift(){
		// KEY_TIME_DISPLAY 12 switches hour labels to the 12-hour clock.
		RuntimeEnvironment.getApplication().getSharedPreferences("NUBAND", Context.MODE_PRIVATE).edit().putInt("KEY_TIME_DISPLAY", 12).commit();
		launchOnHistory();
		assertEquals("0 12am", touch(R.id.layout_graph_step, R.id.linevalue_step, 0, 24));
		assertEquals("600 9am", touch(R.id.layout_graph_step, R.id.linevalue_step, 9, 24));
		// Noon shows as 12pm and midnight, slot 0, as 12am.
		assertEquals("0 12pm", touch(R.id.layout_graph_step, R.id.linevalue_step, 12, 24));
		assertEquals("1400 2pm", touch(R.id.layout_graph_step, R.id.linevalue_step, 14, 24));
		assertEquals("Deep 1am", touch(R.id.layout_graph_sleep, R.id.linevalue_sleep, 1, 24));
		// Lifting the finger clears both value and label, leaving the single joining space.
		chart(R.id.layout_graph_step).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 10, 0));
		assertEquals(" ", shown(R.id.linevalue_step));

		// slot n of a range is its day or month n, drawn at x = n
		SimpleDateFormat day = new SimpleDateFormat("MM-dd"), month = new SimpleDateFormat("yyyy-MM");
		driver.tap(find(R.id.radio_weekly));
		// Slot 4 of 8 is 3 days ago: the week's days are drawn at x = 1 to 7, with today at 7.
		assertEquals("2000 " + day.format(daysAgo(3).getTime()), touch(R.id.layout_graph_step, R.id.linevalue_step, 4, 8));
		// The sleep chart's value is the day's quality: today has 1 deep of 2 sleep hours and 60
		// moves.
		assertEquals(DistanceHelper.calculateSleepQuality(1, 2, 60) + " " + day.format(daysAgo(0).getTime()),
				touch(R.id.layout_graph_sleep, R.id.linevalue_sleep, 7, 8));
		driver.tap(find(R.id.radio_monthly));
		// 31 slots for 30 days put today at 30, so 10 days ago is slot 20.
		assertEquals("5000 " + day.format(daysAgo(10).getTime()), touch(R.id.layout_graph_step, R.id.linevalue_step, 20, 31));
		driver.tap(find(R.id.radio_yearly));
		int thisMonth = 0;
		// This month's total is summed at run time because the 3, 10 and 45 day rows may fall in
		// an earlier month. Today counts its hours, 600 + 1400, not the 2500 total.
		for(int[] h : HOURS) if(month.format(daysAgo(h[0]).getTime()).equals(month.format(daysAgo(0).getTime()))) thisMonth += h[2];
		// Slot 12 of 13 is the current month.
		assertEquals(thisMonth + " " + month.format(daysAgo(0).getTime()), touch(R.id.layout_graph_step, R.id.linevalue_step, 12, 13));
	}
}
