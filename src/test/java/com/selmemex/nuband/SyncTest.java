/*
 * Drives a full sync through AppDriver. Each test seeds settings or history rows, hands the driver
 * a StandInBand and taps the Activity tab's sync handler. It then waits for a toast before
 * checking the database, the shown steps and what the band was told. The driver is kept in a field
 * so tearDown can close it even when an assertion fails. The cases are a normal sync, no band
 * answering, a band reporting power loss, and Bluetooth turned off at the start.
 */
package com.selmemex.nuband;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.widget.TextView;

import com.selmemex.nuband.been.Alarm;
import com.selmemex.nuband.been.Band;
import com.selmemex.nuband.been.HistoryHour;
import com.selmemex.nuband.been.Reminder;
import com.selmemex.nuband.been.ScreenData;
import com.selmemex.nuband.database.DatabaseProvider;
import com.selmemex.nuband.helper.CalendarHelper;
import com.selmemex.nuband.helper.SyncHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

import wb013.StandInBand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: sync with the band from the Activity tab's sync icon, and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	private static final String ADDRESS = "C4:7F:51:13:00:01";
	private AppDriver driver;

	@After
	public void tearDown(){
		// The driver is null when launch itself threw, so the close is guarded.
		if(driver != null) driver.close();
	}

	@Test
	public void syncStoresTheBandsHoursAndTotalsAndSetsTheBand(){
		// true starts with the Bluetooth adapter on; the last test passes false and is asked to
		// enable it.
		driver = AppDriver.launch(true);
		// alarm 06:30 for 20 min on weekdays, reminder 9 to 18 every 45 min on every day, as the settings screens store them (0 = on)
		Alarm alarm = new Alarm();
		alarm.setHour(6);
		alarm.setMinute(30);
		alarm.setDuration(20);
		// Saturday and Sunday set to 1 turn those two days off, leaving five days on, which the
		// band receives below as a mask with five bits set.
		alarm.setSaturday(1);
		alarm.setSunday(1);
		DatabaseProvider.insertAlarm(driver.app, 1, alarm);
		Reminder reminder = new Reminder();
		reminder.setBegin_hour(9);
		reminder.setEnd_hour(18);
		reminder.setInterval(45);
		DatabaseProvider.insertReminder(driver.app, 1, reminder);
		// hours ago, steps, kcal, movements
		int[][] hours = {{0, 420, 21, 3}, {1, 1500, 80, 12}, {30, 900, 50, 2}, {2, 0, 0, 0}};
		// setToday gives the band's running totals for today (5321 steps, 240 kcal, battery 87),
		// which should land in today's screen row.
		StandInBand band = new StandInBand("wb013-0A", ADDRESS).setToday(5321, 240, 87);
		Calendar[] hourStarts = new Calendar[hours.length];
		// The hour starts are kept so each stored row is queried by the same boundary the band
		// reported, including the row 30 hours back, which falls on an earlier day.
		for(int i = 0; i < hours.length; i++){
			band.putHour(hours[i][0], hours[i][1], hours[i][2], hours[i][3]);
			hourStarts[i] = StandInBand.hourStart(hours[i][0]);
		}
		driver.withBand(band);

		driver.tapOnClick("onClickActivitySync");

		// The finish toast marks the end of the sync; waiting for it, up to 60 s, keeps the
		// database reads below from running before the sync has written.
		assertTrue("sync finish toast", driver.waitForToast(R.string.sync_finish, 60000));
		int device = DatabaseProvider.queryDevice(driver.app, ADDRESS).getDeviceID();
		for(int i = 0; i < hours.length; i++){
			int[] h = hours[i];
			HistoryHour stored = DatabaseProvider.queryHistoryHour(driver.app, 1, device, hourStarts[i]);
			assertEquals("steps " + h[0] + " hours ago", h[1], stored.getStep());
			assertEquals(h[2], stored.getBurn());
			assertEquals(h[3], stored.getSleepMove());
		}
		ScreenData today = DatabaseProvider.queryScreen(driver.app, CalendarHelper.getToday(), 1, device);
		assertEquals(5321, today.getStep());
		assertEquals(240, today.getBurn());
		// 53 is 5321 steps of the 10000-step goal the band is told below, 53.21% cut to a whole
		// percent.
		assertEquals(53, today.getGoal());
		assertEquals(87, today.getBattaryLevel());
		final TextView steps = (TextView) driver.activity.findViewById(R.id.text_value_steps);
		// The steps view may change only after the toast, so the test polls for up to 5 s before
		// asserting.
		driver.waitFor(() -> steps.getText().toString().equals("5321"), 5000);
		assertEquals("5321", steps.getText().toString());

		// told() holds the settings the app wrote to the band during the sync.
		StandInBand.Told told = band.told();
		// With no measure preference set in this test, the band gets unit 0 and a 65 cm stride.
		assertEquals(0, told.unit);
		assertEquals(65, told.stride);
		assertEquals(10000, told.goalSteps);
		// 10000 steps at 65 cm: 6.5 km, in 10 m
		assertEquals(650, told.goalDistance);
		assertTrue(told.alarmOn);
		assertEquals(6, told.alarmHour);
		assertEquals(30, told.alarmMinute);
		assertEquals(20, told.alarmDuration);
		assertEquals(0x1F, told.alarmDays);
		assertTrue(told.reminderOn);
		assertEquals(9, told.reminderBegin);
		assertEquals(18, told.reminderEnd);
		assertEquals(45, told.reminderInterval);
		// Seven bits set: every day is on, because the reminder left all its days at 0.
		assertEquals(0x7F, told.reminderDays);
	}

	@Test
	public void noBandInRangeTimesOut(){
		driver = AppDriver.launch(true);
		// No band was handed to the driver, so the connect attempt gets no answer and must give up
		// with the timeout toast within 20 s.
		driver.tapOnClick("onClickActivitySync");
		assertTrue("connect timeout toast", driver.waitForToast(R.string.connect_timeout, 20000));
	}

	@Test
	public void powerLossClearsTodaysHours(){
		driver = AppDriver.launch(true);
		// the band was synced before: today's and yesterday's hours are stored
		Band known = new Band();
		known.setName("wb013");
		known.setAddress(ADDRESS);
		DatabaseProvider.insertDevice(driver.app, known);
		int device = DatabaseProvider.queryDevice(driver.app, ADDRESS).getDeviceID();
		// 0 and 30 hours ago put one row inside today's range and one on an earlier day.
		for(int hoursAgo : new int[]{0, 30}){
			HistoryHour hour = new HistoryHour();
			hour.setDate(StandInBand.hourStart(hoursAgo));
			hour.setStep(700);
			SyncHelper.saveHistoryHour(driver.app, hour, 1, device);
		}
		// The band reports an hour and today's totals of its own, but also flags a power loss.
		driver.withBand(new StandInBand("wb013-0A", ADDRESS).putHour(0, 100, 5, 1).setToday(100, 5, 50).setPowerLoss(true));

		driver.tapOnClick("onClickActivitySync");

		assertTrue("sync finish toast", driver.waitForToast(R.string.sync_finish, 60000));
		Calendar[] today = CalendarHelper.getTodayToTomorrow(Calendar.getInstance());
		// Today's range is empty: the stored 700-step row is gone, and the band's own 100-step
		// hour was not stored either.
		assertTrue(DatabaseProvider.queryHistoryHour(driver.app, 1, device, today[0], today[1]).isEmpty());
		// Rows before today survive the power loss unchanged.
		assertEquals(700, DatabaseProvider.queryHistoryHour(driver.app, 1, device, StandInBand.hourStart(30)).getStep());
		// Today's screen row is absent even though the band sent totals.
		assertNull(DatabaseProvider.queryScreen(driver.app, CalendarHelper.getToday(), 1, device));
	}

	@Test
	public void bluetoothOffAsksToTurnItOnThenSyncs(){
		driver = AppDriver.launch(false).withBand(new StandInBand("wb013-0A", ADDRESS).setToday(1234, 60, 70));

		driver.tapOnClick("onClickActivitySync");

		// Instead of syncing, the tap starts the system enable-Bluetooth request for a result; the
		// test pins the request code the activity uses.
		ShadowActivity.IntentForResult request = shadowOf(driver.activity).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
		assertEquals(11, request.requestCode);
		// The adapter is switched on before the result arrives, so the sync that continues from
		// onActivityResult finds Bluetooth on.
		shadowOf(driver.adapter).setEnabled(true);
		shadowOf(driver.activity).receiveResult(request.intent, Activity.RESULT_OK, null);

		assertTrue("sync finish toast", driver.waitForToast(R.string.sync_finish, 60000));
		int device = DatabaseProvider.queryDevice(driver.app, ADDRESS).getDeviceID();
		assertEquals(1234, DatabaseProvider.queryScreen(driver.app, CalendarHelper.getToday(), 1, device).getStep());
	}
}
