/*
 * Robolectric tests that drive the Settings tab and the screens its rows open, each through a
 * fresh AppDriver held in the shared driver field and closed after the test. A test launches the
 * app, finds views by id among the shown views only, taps them, turns popup wheels with synthetic
 * drags and commits the popup. It then checks what was stored (DatabaseProvider, UnitHelper,
 * BindHelper) and what was redrawn: texts, toasts and drawable resource ids. Wheel and commit
 * helpers read the latest popup window, so they must follow the tap that opens it.
 */
package com.selmemex.nuband.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selmemex.nuband.AppDriver;
import com.selmemex.nuband.R;
import com.selmemex.nuband.been.Alarm;
import com.selmemex.nuband.been.HistoryHour;
import com.selmemex.nuband.been.Profile;
import com.selmemex.nuband.been.Reminder;
import com.selmemex.nuband.database.DatabaseProvider;
import com.selmemex.nuband.helper.BindHelper;
import com.selmemex.nuband.helper.CalendarHelper;
import com.selmemex.nuband.helper.SyncHelper;
import com.selmemex.nuband.helper.UnitHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Map;

import kankan.wheel.widget.WheelView;
import wb013.StandInBand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 to 13: the Settings tab and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Set by each test, directly or through openSettings, before any helper runs; every helper
	 * dereferences it.
	 */
	private AppDriver driver;

	@After
	public void tearDown(){
		// Null when a test fails before launching, so the guard keeps the real failure from being
		// hidden by a NullPointerException here.
		if(driver != null) driver.close();
	}

	/** Launches on the Activity tab, stores some hours of today (device 1: no band bound) and opens Settings. */
	private void openSettings(int stepsToday){
		// The hour is stored after launch because storeHour needs driver.app; 0 or less stores
		// nothing, so Settings opens with no hour saved for today.
		driver = AppDriver.launch(true);
		if(stepsToday > 0) storeHour(0, stepsToday);
		driver.tap(view(R.id.radio_settings));
	}

	private void storeHour(int hoursAgo, int steps){
		HistoryHour hour = new HistoryHour();
		// hoursAgo 0 is the start of the current hour, which always falls within today.
		hour.setDate(StandInBand.hourStart(hoursAgo));
		hour.setStep(steps);
		SyncHelper.saveHistoryHour(driver.app, hour, 1, 1);
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T view(int id){
		// The cast is decided by the caller's variable type, so a wrong type fails with
		// ClassCastException at the assignment; the result is null if no shown view has the id.
		return (T) find(driver.activity.getWindow().getDecorView(), id);
	}

	/** The shown view with this id: the hidden screens keep their views in layout_content. */
	private static View find(View view, int id){
		// Depth-first, parent before children, first match in child order; isShown skips a same-id
		// view that sits in a hidden screen.
		if(view.getId() == id && view.isShown()) return view;
		// The instanceof test sits in the loop condition, so a plain View runs no iterations.
		for(int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++){
			View found = find(((ViewGroup) view).getChildAt(i), id);
			if(found != null) return found;
		}
		return null;
	}

	private static boolean shows(View view, String text){
		// Whole-text equality, not a substring match; Buttons and EditTexts count because they are
		// TextViews.
		if(view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
		for(int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++){
			if(shows(((ViewGroup) view).getChildAt(i), text)) return true;
		}
		return false;
	}

	private String text(int id){
		return ((TextView) view(id)).getText().toString();
	}

	private void type(int id, String text){
		((EditText) view(id)).setText(text);
	}

	private void assertToast(int id){
		// Only the latest toast is compared, so an earlier toast with the same text does not
		// satisfy a later check.
		assertEquals(driver.activity.getString(id), ShadowToast.getTextOfLatestToast());
	}

	/** Drags the wheel of the shown popup to the item, one row (height / 5) per item, as a user does. */
	private void turn(int wheelId, int item){
		WheelView wheel = (WheelView) shadowOf(driver.app).getLatestPopupWindow().getContentView().findViewById(wheelId);
		// One row is a fifth of the wheel's height and the drag starts at its vertical centre.
		float row = wheel.getHeight() / 5f, y = wheel.getHeight() / 2f;
		// Example: height 500 gives row 100; from item 0 to 12, dy = 12 * 100 + 100 / 2 = 1250.
		// The half row, signed like the move, carries the drag past the boundary so the wheel
		// settles on the target; for the current item, dy is 0.
		float dy = (item - wheel.getCurrentItem()) * row + Math.signum(item - wheel.getCurrentItem()) * row / 2;
		long t = SystemClock.uptimeMillis();
		for(int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}){
			// DOWN at the centre, then MOVE and UP at y - dy, all with one timestamp; a positive
			// dy moves the finger up, toward later items.
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, action == MotionEvent.ACTION_DOWN ? y : y - dy, 0));
		}
		// Checked here so a drag that misses fails at the wheel, not at a later, less clear
		// assertion.
		assertEquals(item, wheel.getCurrentItem());
	}

	private void commit(int buttonId){
		driver.tap(shadowOf(driver.app).getLatestPopupWindow().getContentView().findViewById(buttonId));
	}

	@Test
	public void imperialIsStoredAndRedrawsTheActivityTabInMiles(){
		openSettings(10000);
		driver.tap(view(R.id.button_measure_imperial));
		assertEquals(1, UnitHelper.getUnit(driver.app));
		// Back on the Activity tab: 6.5 km / 1.609344 = 4.0389 miles, shown as 4.03, so the value
		// is cut, not rounded, at two decimals.
		driver.tap(view(R.id.radio_activity));
		// 10000 steps at the 65 cm stride: 6.5 km
		assertEquals("4.03", text(R.id.text_value_distance));
		assertEquals(driver.activity.getString(R.string.mile), text(R.id.text_km));
	}

	@Test
	public void bindImageShowsTheBindingAndTheDialogUnbinds(){
		driver = AppDriver.launch(true);
		// Saved before Settings opens, so the tab draws the bound state when it first shows.
		BindHelper.saveLastSyncDeviceAddress(driver.app, "C4:7F:51:13:00:01");
		driver.tap(view(R.id.radio_settings));
		ImageView bind = view(R.id.image_state_bind);
		assertEquals(R.drawable.image_state_binded, shadowOf(bind.getDrawable()).getCreatedFromResId());

		driver.tap(bind);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the work posted by the dialog's click run before the checks.
		driver.idle();
		assertNull(BindHelper.getLastSyncDeviceAddress(driver.app));
		assertEquals(R.drawable.image_state_unbind, shadowOf(bind.getDrawable()).getCreatedFromResId());
		assertToast(R.string.Unbound_succeeded);
	}

	@Test
	public void bluetoothToggleStartsAndStopsTheScan(){
		openSettings(0);
		final String address = "C4:7F:51:13:00:01";
		StandInBand band = new StandInBand("wb013-0A", address);
		// The band is handed over before the toggle, so the scan the toggle starts can find it.
		driver.withBand(band);
		View toggle = view(R.id.button_switch_bluetooth);
		driver.tap(toggle);
		// An LE scan is running when at least one callback is registered with the shadow adapter.
		assertFalse(shadowOf(driver.adapter).getLeScanCallbacks().isEmpty());
		Dialog connecting = ShadowDialog.getLatestDialog();
		assertTrue(connecting.isShowing());
		// the band is found before the toggle goes off
		Map<?, ?> found = ReflectionHelpers.getField(driver.activity, "deviceMap");
		assertTrue(driver.waitFor(() -> !found.isEmpty(), 5000));

		driver.tap(toggle);
		// The second tap must remove every scan callback and close the same dialog the first tap
		// opened.
		assertTrue(shadowOf(driver.adapter).getLeScanCallbacks().isEmpty());
		assertFalse(connecting.isShowing());
		// past the 6 s connect timer: no connection, no sync, no timeout
		final String finished = driver.activity.getString(R.string.sync_finish), timeout = driver.activity.getString(R.string.connect_timeout);
		// waitFor must not see any of the four signs within 8000 ms, which is longer than the 6 s
		// timer.
		assertFalse(driver.waitFor(() -> band.told().unit != -1 || ShadowToast.showedToast(finished) || ShadowToast.showedToast(timeout)
				|| !shadowOf(driver.adapter.getRemoteDevice(address)).getBluetoothGatts().isEmpty(), 8000));
	}

	@Test
	public void profileIsSavedAndAHeightOver300cmOrNotANumberIsRefused(){
		openSettings(0);
		driver.tapOnClick("onClickMyProfile");
		// "." is not a number: nothing is stored and no toast is checked for it.
		type(R.id.edit_height, ".");
		driver.tap(view(R.id.button_save));
		assertNull(DatabaseProvider.queryProfile(driver.app, 1));
		// 301 is refused; the message names 300 cm as the limit.
		type(R.id.edit_height, "301");
		driver.tap(view(R.id.button_save));
		assertToast(R.string.please_set_your_height_below_300cm);
		assertNull(DatabaseProvider.queryProfile(driver.app, 1));

		// The woman button is stored as gender 1.
		driver.tap(view(R.id.radio_woman));
		type(R.id.edit_height, "172");
		type(R.id.edit_weight, "61.5");
		type(R.id.edit_age, "34");
		driver.tap(view(R.id.button_save));
		assertToast(R.string.Save_successed);
		Profile saved = DatabaseProvider.queryProfile(driver.app, 1);
		assertEquals(1, saved.getGender());
		assertEquals(172, saved.getHeight(), 0.001);
		assertEquals(61.5, saved.getWeight(), 0.001);
		assertEquals(34, saved.getAge());
	}

	@Test
	public void languagePickedRelabelsTheTabs(){
		openSettings(0);
		driver.tapOnClick("onClickMyProfile");
		driver.tap(view(R.id.button_select_language));
		// Item 1 of the language wheel is the French pick, as the labels checked below show.
		turn(R.id.wheel_wheel, 1);
		commit(R.id.button_one_wheel_commit);
		// The tabs are relabelled right away, without restarting the activity.
		assertEquals(driver.activity.getString(R.string.text_history_fr), text(R.id.text_history));
		assertEquals(driver.activity.getString(R.string.text_activity_fr), text(R.id.text_activity));
		assertEquals(driver.activity.getString(R.string.activite_setting_fr), text(R.id.text_settings));
		// the profile screen is rebuilt and shows the stored pick
		assertEquals("Français", text(R.id.button_select_language));
	}

	@Test
	public void twelveHourDisplayRedrawsTheHistoryCharts(){
		driver = AppDriver.launch(true);
		driver.tap(view(R.id.radio_history));
		// Before the change the 24-hour label reads "15:00".
		assertEquals("15:00", touchStepChartAtHour(15));
		driver.tap(view(R.id.radio_settings));
		driver.tapOnClick("onClickMyProfile");
		driver.tap(view(R.id.button_select_time_display));
		// Item 1 of this wheel stores a 12-hour display, read back as 12.
		turn(R.id.wheel_wheel, 1);
		commit(R.id.button_one_wheel_commit);
		assertEquals(12, UnitHelper.getTimeDisplay(driver.app));
		driver.tap(view(R.id.radio_history));
		assertEquals("3pm", touchStepChartAtHour(15));
	}

	/** Moves a finger on the History day step chart over the hour's slot; returns the time label shown. */
	private String touchStepChartAtHour(int hour){
		// The History tab's fragment is tagged FRAGMENT_PROGRESS.
		HistoryFragment history = (HistoryFragment) driver.activity.getFragmentManager().findFragmentByTag("FRAGMENT_PROGRESS");
		// xArray_step holds the slot edges by reflection; hour + 1 must be a valid index.
		float[] slots = ReflectionHelpers.getField(history, "xArray_step");
		View chart = ((ViewGroup) view(R.id.layout_graph_step)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// A lone MOVE, with no DOWN, at the midpoint between the hour's two edges, 10 px from the
		// top.
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (slots[hour] + slots[hour + 1]) / 2, 10, 0));
		// The label field is read by reflection from the value line view.
		return ReflectionHelpers.getField(view(R.id.linevalue_step), "label");
	}

	@Test
	public void goalPickedOnTheWheelIsSavedAndTheActivityPercentFollows(){
		openSettings(4000);
		driver.tapOnClick("onClickWorkoutGoal");
		// With no goal saved, the screen offers 10000 steps.
		assertEquals("10000", text(R.id.text_value_steps));
		driver.tap(view(R.id.text_value_steps));
		// Item 12 is saved as 8000 steps, per the check below.
		turn(R.id.wheel_wheel, 12);
		commit(R.id.button_one_wheel_commit);
		driver.tap(view(R.id.button_save));
		assertToast(R.string.Save_successed);
		assertEquals(8000, DatabaseProvider.queryGoal(driver.app, 1).getStep());
		driver.tap(view(R.id.radio_activity));
		// 4000 of 8000 steps: 4000 * 100 / 8000 = 50%.
		assertEquals("50%", text(R.id.text_value_goals));
	}

	@Test
	public void reminderIsSavedOnlyWhenItsEndIsAfterItsBegin(){
		openSettings(0);
		driver.tapOnClick("onClickReminderSetting");
		driver.tap(view(R.id.button_reminder_switch));
		// Monday reads back as 0 after this one tap, while untouched Tuesday reads 1.
		driver.tap(view(R.id.button_mon));
		driver.tap(view(R.id.text_time_begin));
		turn(R.id.wheel_hour, 20);
		commit(R.id.button_two_wheel_commit);
		// begin 20:00, end still 20:00
		driver.tap(view(R.id.button_save));
		assertToast(R.string.Reminder_save_fail);
		assertNull(DatabaseProvider.queryReminder(driver.app, 1));

		driver.tap(view(R.id.text_time_end));
		turn(R.id.wheel_hour, 21);
		commit(R.id.button_two_wheel_commit);
		driver.tap(view(R.id.text_interval));
		turn(R.id.wheel_wheel, 45);
		commit(R.id.button_one_wheel_commit);
		driver.tap(view(R.id.button_save));
		assertToast(R.string.Save_successed);
		Reminder saved = DatabaseProvider.queryReminder(driver.app, 1);
		assertEquals(0, saved.getState());
		assertEquals(20, saved.getBegin_hour());
		assertEquals(22, saved.getEnd_hour());
		assertEquals(45, saved.getInterval());
		assertEquals(0, saved.getMonday());
		assertEquals(1, saved.getTuesday());
	}

	@Test
	public void alarmIsSavedInThe12HourDisplay(){
		openSettings(0);
		// Saved after Settings opens but before the alarm screen, which reads it when it opens.
		UnitHelper.saveTimeDisplay(driver.app, 12);
		driver.tapOnClick("onClickSmartAlarm");
		driver.tap(view(R.id.button_alarm_switch));
		driver.tap(view(R.id.text_time));
		// Hour item 2, minute 45 and am/pm item 1 show "03:45pm" and are stored as 15:45.
		turn(R.id.wheel_3_hour, 2);
		turn(R.id.wheel_3_minute, 45);
		turn(R.id.wheel_am_pm, 1);
		commit(R.id.button_three_wheel_commit);
		assertEquals("03:45pm", text(R.id.text_time));
		driver.tap(view(R.id.text_duration));
		turn(R.id.wheel_wheel, 20);
		commit(R.id.button_one_wheel_commit);
		// Saturday reads back as 0 after the tap; Monday, never tapped, reads 1.
		driver.tap(view(R.id.button_sat));
		driver.tap(view(R.id.button_save));
		assertToast(R.string.Save_successed);
		Alarm saved = DatabaseProvider.queryAlarm(driver.app, 1);
		assertEquals(0, saved.getState());
		assertEquals(15, saved.getHour());
		assertEquals(45, saved.getMinute());
		assertEquals(20, saved.getDuration());
		assertEquals(0, saved.getSaturday());
		assertEquals(1, saved.getMonday());

		// Leaving and reopening makes the screen reload the stored alarm, which must show the same
		// 12-hour text.
		driver.tap(view(R.id.button_back));
		driver.tapOnClick("onClickSmartAlarm");
		assertEquals("03:45pm", text(R.id.text_time));
	}

	@Test
	public void userManualListsItsEntries(){
		openSettings(0);
		driver.tapOnClick("onClickReadMe");
		ListView list = view(R.id.user_nummal_list);
		ListAdapter rows = list.getAdapter();
		// The manual has 25 entries.
		assertEquals(25, rows.getCount());
		View first = rows.getView(0, null, list);
		assertEquals(driver.activity.getString(R.string.user_manual_big_1),
				((TextView) first.findViewById(R.id.text_size_list_big)).getText().toString());
		// the third entry is the English picture alone
		View third = rows.getView(2, null, list);
		assertEquals(View.GONE, third.findViewById(R.id.text_size_list_big).getVisibility());
		assertEquals(R.drawable.user_manual_img_3,
				shadowOf(((ImageView) third.findViewById(R.id.list_ImageView)).getDrawable()).getCreatedFromResId());
	}

	@Test
	@Config(qualifiers = "it")
	public void userManualShowsTheEnglishPicturesInAnotherLanguage(){
		openSettings(0);
		driver.tapOnClick("onClickReadMe");
		ListView list = view(R.id.user_nummal_list);
		Drawable third = ((ImageView) list.getAdapter().getView(2, null, list).findViewById(R.id.list_ImageView)).getDrawable();
		assertNotNull(third);
		assertEquals(R.drawable.user_manual_img_3, shadowOf(third).getCreatedFromResId());
	}

	@Test
	public void aboutShowsTheAppNameAndVersion(){
		openSettings(0);
		driver.tapOnClick("onClickAboutUs");
		// shows searches the whole content layout, so the name may sit in any shown TextView.
		assertTrue(shows(view(R.id.layout_content), driver.activity.getString(R.string.app_name)));
		// The version string is formatted with "1.0".
		assertEquals(driver.activity.getString(R.string.version, "1.0"), text(R.id.text_version));
	}

	@Test
	public void resetTodayClearsTodaysHoursAndKeepsEarlierOnes(){
		openSettings(700);
		// 30 hours ago is always before today's midnight, because today began less than 24 hours
		// ago.
		storeHour(30, 900);
		driver.tapOnClick("onClickResetToday");
		driver.tap(view(R.id.button_reset_today));
		assertToast(R.string.reset_today_done);
		// Today's range, from today[0] to today[1], as CalendarHelper gives it.
		Calendar[] today = CalendarHelper.getTodayToTomorrow(Calendar.getInstance());
		assertTrue(DatabaseProvider.queryHistoryHour(driver.app, 1, 1, today[0], today[1]).isEmpty());
		assertEquals(900, DatabaseProvider.queryHistoryHour(driver.app, 1, 1, StandInBand.hourStart(30)).getStep());
	}
}
