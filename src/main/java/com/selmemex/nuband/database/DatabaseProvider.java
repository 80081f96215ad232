/*
 * A static layer between the app's beans and DatabaseAdapter covering profiles, alarms, reminders,
 * goals, devices, daily and hourly history, screen snapshots, reset times and reset-hour history.
 * Each public method creates its own adapter and opens it. It then runs one adapter call, or two
 * for deleteHistoryAfterNow, and closes any cursor before closing the adapter. Queries copy cursor
 * columns into a new bean, mostly by column position. Writes unpack a bean into an adapter insert
 * or update call. The class keeps no fields, so calls share nothing but the database itself and
 * need no order.
 */
package com.selmemex.nuband.database;

import android.content.Context;
import android.database.Cursor;

import com.selmemex.nuband.been.Alarm;
import com.selmemex.nuband.been.Band;
import com.selmemex.nuband.been.Goal;
import com.selmemex.nuband.been.HistoryDay;
import com.selmemex.nuband.been.HistoryHour;
import com.selmemex.nuband.been.Profile;
import com.selmemex.nuband.been.Reminder;
import com.selmemex.nuband.been.ScreenData;
import com.selmemex.nuband.global.Global;
import com.selmemex.nuband.helper.CalendarHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatabaseProvider {

	// Profile
	public static List<Profile> queryProfile(Context c) {
		// The returned list is empty, never null, when the cursor has no rows; otherwise it holds
		// one Profile per row in the order the adapter's query returns them.
		List<Profile> b_list = new ArrayList<Profile>();
		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		// Columns 0–7 are read by position: name, language, gender, height, weight, begin and end
		// datetimes, id. Age is not read here, so listed profiles keep the Profile default for
		// age, unlike the single-profile query below, which also reads column 8.
		Cursor cursor = adapter.query_profile();
		if (cursor.moveToFirst()) {
			do {
				String mName = cursor.getString(0);
				String mLanguage = cursor.getString(1);
				int mGender = cursor.getInt(2);
				double mHeight = cursor.getDouble(3);
				double mWeight = cursor.getDouble(4);
				String mDatetimeBegin = cursor.getString(5);
				String mDatetimeEnd = cursor.getString(6);
				int mid = cursor.getInt(7);

				Profile mProfile = new Profile();
				mProfile.setName(mName);
				mProfile.setLanguage(mLanguage);
				mProfile.setGender(mGender);
				mProfile.setHeight(mHeight);
				mProfile.setWeight(mWeight);
				mProfile.setDatetimeBegin(mDatetimeBegin);
				mProfile.setDatetimeEnd(mDatetimeEnd);
				mProfile.setID(mid);
				b_list.add(mProfile);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		adapter.closeDatabase();
		return b_list;
	}

	/**
	 * Returns null when no row matches PID; only the first matching row is used, and age comes
	 * from column 8.
	 */
	public static Profile queryProfile(Context c, int PID) {
		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		Cursor cursor = adapter.query_profile(PID);
		Profile mProfile = null;
		if (cursor.moveToFirst()) {
			String mName = cursor.getString(0);
			String mLanguage = cursor.getString(1);
			int mGender = cursor.getInt(2);
			double mHeight = cursor.getDouble(3);
			double mWeight = cursor.getDouble(4);
			String mDatetimeBegin = cursor.getString(5);
			String mDatetimeEnd = cursor.getString(6);
			int mid = cursor.getInt(7);
			int mAge = cursor.getInt(8);

			mProfile = new Profile();
			mProfile.setName(mName);
			mProfile.setLanguage(mLanguage);
			mProfile.setGender(mGender);
			mProfile.setHeight(mHeight);
			mProfile.setWeight(mWeight);
			mProfile.setDatetimeBegin(mDatetimeBegin);
			mProfile.setDatetimeEnd(mDatetimeEnd);
			mProfile.setID(mid);
			mProfile.setAge(mAge);
		}
		if (cursor != null) {
			cursor.close();
		}
		adapter.closeDatabase();
		return mProfile;
	}

	/**
	 * No PID is passed to insert_profile, unlike update_profile. A null Profile returns before the
	 * database is opened, but a null Context is not checked.
	 */
	public static void insertProfile(Context c, Profile mProfile) {
		if (mProfile == null)
			return;
		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		adapter.insert_profile(mProfile.getName(), mProfile.getLanguage(),
				mProfile.getGender(), mProfile.getHeight(),
				mProfile.getWeight(), mProfile.getAge(),
				mProfile.getDatetimeBegin(), mProfile.getDatetimeEnd());
		adapter.closeDatabase();
	}

	/**
	 * A null Context and a null Profile are both no-ops here, whereas insertProfile checks only
	 * the Profile.
	 */
	public static void updateProfile(Context c, int PID, Profile mProfile) {
		if (c == null || mProfile == null)
			return;
		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		adapter.update_profile(PID, mProfile.getName(), mProfile.getLanguage(),
				mProfile.getGender(), mProfile.getHeight(),
				mProfile.getWeight(), mProfile.getAge(),
				mProfile.getDatetimeBegin(), mProfile.getDatetimeEnd());
		adapter.closeDatabase();

	}

	// Alarm
	public static Alarm queryAlarm(Context c, int PID) {
		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		Cursor cursor = adapter.query_alarm(PID);
		Alarm mAlarm = null;
		if (cursor.moveToFirst()) {
			int mState = cursor.getInt(0);
			int mHour = cursor.getInt(1);
			int mMinute = cursor.getInt(2);
			int mDuration = cursor.getInt(3);
			int mMonday = cursor.getInt(4);
			int mTuesday = cursor.getInt(5);
			int mWednesday = cursor.getInt(6);
			int mThursday = cursor.getInt(7);
			int mFriday = cursor.getInt(8);
			int mSaturday = cursor.getInt(9);
			int mSunday = cursor.getInt(10);

			mAlarm = new Alarm();
			mAlarm.setState(mState);
			mAlarm.setHour(mHour);
			mAlarm.setMinute(mMinute);
			mAlarm.setDuration(mDuration);
			mAlarm.setMonday(mMonday);
			mAlarm.setTuesday(mTuesday);
			mAlarm.setWednesday(mWednesday);
			mAlarm.setThursday(mThursday);
			mAlarm.setFriday(mFriday);
			mAlarm.setSaturday(mSaturday);
			mAlarm.setSunday(mSunday);
		}
		if (cursor != null) {
			cursor.close();
		}
		adapter.closeDatabase();
		return mAlarm;
	}

	/**
	 * Writes the same eleven values in the same order that queryAlarm reads them, preceded by PID;
	 * a null Alarm does nothing.
	 */
	public static void insertAlarm(Context c, int PID, Alarm mAlarm) {
		if (mAlarm == null)
			return;
		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		adapter.insert_alarm(PID, mAlarm.getState(), mAlarm.getHour(),
				mAlarm.getMinute(), mAlarm.getDuration(), mAlarm.getMonday(),
				mAlarm.getTuesday(), mAlarm.getWednesday(),
				mAlarm.getThursday(), mAlarm.getFriday(), mAlarm.getSaturday(),
				mAlarm.getSunday());
		adapter.closeDatabase();
	}

	/**
	 * Mirrors insertAlarm argument for argument, so a new Alarm field has to be added to
	 * queryAlarm, insertAlarm and updateAlarm together, along with the adapter calls.
	 */
	public static void updateAlarm(Context c, int PID, Alarm mAlarm) {
		if (mAlarm == null)
			return;
		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		adapter.update_alarm(PID, mAlarm.getState(), mAlarm.getHour(),
				mAlarm.getMinute(), mAlarm.getDuration(), mAlarm.getMonday(),
				mAlarm.getTuesday(), mAlarm.getWednesday(),
				mAlarm.getThursday(), mAlarm.getFriday(), mAlarm.getSaturday(),
				mAlarm.getSunday());
		adapter.closeDatabase();
	}

	// Reminder
	public static Reminder queryReminder(Context c, int PID) {
		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		Cursor cursor = adapter.query_reminder(PID);
		Reminder mReminder = null;
		if (cursor.moveToFirst()) {
			int mState = cursor.getInt(0);
			int mBegin_hour = cursor.getInt(1);
			int mEnd_hour = cursor.getInt(2);
			int mInterval = cursor.getInt(3);
			int mMonday = cursor.getInt(4);
			int mTuesday = cursor.getInt(5);
			int mWednesday = cursor.getInt(6);
			int mThursday = cursor.getInt(7);
			int mFriday = cursor.getInt(8);
			int mSaturday = cursor.getInt(9);
			int mSunday = cursor.getInt(10);

			mReminder = new Reminder();
			mReminder.setState(mState);
			mReminder.setBegin_hour(mBegin_hour);
			mReminder.setEnd_hour(mEnd_hour);
			mReminder.setInterval(mInterval);
			mReminder.setMonday(mMonday);
			mReminder.setTuesday(mTuesday);
			mReminder.setWednesday(mWednesday);
			mReminder.setThursday(mThursday);
			mReminder.setFriday(mFriday);
			mReminder.setSaturday(mSaturday);
			mReminder.setSunday(mSunday);
		}
		if (cursor != null) {
			cursor.close();
		}
		adapter.closeDatabase();
		return mReminder;
	}

	/**
	 * As with the alarm pair, insert and update pass identical argument lists, so field changes
	 * must be made in both and in queryReminder.
	 */
	public static void insertReminder(Context c, int PID, Reminder mReminder) {
		if (mReminder == null)
			return;
		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		adapter.insert_reminder(PID, mReminder.getState(),
				mReminder.getBegin_hour(), mReminder.getEnd_hour(),
				mReminder.getInterval(), mReminder.getMonday(),
				mReminder.getTuesday(), mReminder.getWednesday(),
				mReminder.getThursday(), mReminder.getFriday(),
				mReminder.getSaturday(), mReminder.getSunday());
		adapter.closeDatabase();
	}

	public static void updateReminder(Context c, int PID, Reminder mReminder) {
		if (mReminder == null)
			return;
		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		adapter.update_reminder(PID, mReminder.getState(),
				mReminder.getBegin_hour(), mReminder.getEnd_hour(),
				mReminder.getInterval(), mReminder.getMonday(),
				mReminder.getTuesday(), mReminder.getWednesday(),
				mReminder.getThursday(), mReminder.getFriday(),
				mReminder.getSaturday(), mReminder.getSunday());
		adapter.closeDatabase();
	}

	// insert,update history_day
	public static void insertHistoryDate(Context c, int PID,
			HistoryDay historyDay) {
		if (historyDay == null)
			return;
		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();

		// truncate historyDay time
		Calendar datetime = CalendarHelper.setDayFormat(historyDay.getDate());

		// The Calendar returned by setDayFormat is stored, not the bean's own date object, so the
		// stored value depends on how that helper normalises the day.
		adapter.insert_history_day(PID, datetime, historyDay.getStep(),
				historyDay.getBurn(), historyDay.getSleepQuality(),
				historyDay.getDeepSleepHour(), historyDay.getLightSleepHour(),
				historyDay.getActiveHour());
		adapter.closeDatabase();
	}

	public static void updateHistoryDate(Context c, int PID,
			HistoryDay historyDay) {
		if (historyDay == null)
			return;
		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();

		// truncate historyDay time
		Calendar datetime = CalendarHelper.setDayFormat(historyDay.getDate());

		// The update builds its date with the same setDayFormat step as the insert, so both calls
		// hand the adapter a date prepared the same way.
		adapter.update_history_day(PID, datetime, historyDay.getStep(),
				historyDay.getBurn(), historyDay.getSleepQuality(),
				historyDay.getDeepSleepHour(), historyDay.getLightSleepHour(),
				historyDay.getActiveHour());
		adapter.closeDatabase();
	}

	/**
	 * Unlike insert, update and query, the date goes to delete_history_day as given, without
	 * setDayFormat. A null date returns early, but a null Context is not checked.
	 */
	public static void deleteHistoryDate(Context c, int PID, Calendar date) {
		if (date == null)
			return;

		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		adapter.delete_history_day(PID, date);
		adapter.closeDatabase();
	}

	// query history day
	public static HistoryDay queryHistoryDate(Context c, int PID, Calendar date) {
		// A null Context or null date returns null before any database work.
		if (c == null || date == null)
			return null;

		// truncate date
		Calendar datetime = CalendarHelper.setDayFormat(date);

		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		// Only the first row is used, even if the query yields several.
		Cursor cursor = adapter.query_history_day(PID, datetime);
		if (cursor.moveToFirst()) {
			HistoryDay historyDay = new HistoryDay();

			// If the stored string fails to parse with Global.sdf_2, the stack trace is printed
			// and recordTime keeps the moment new Date() ran. The day is then reported as the
			// current time instead of the call failing.
			Date recordTime = new Date();
			try {
				recordTime = Global.sdf_2.parse(cursor.getString(0));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(recordTime);
			// A fresh Calendar from Calendar.getInstance is filled from the parsed Date, so the
			// result is in the default time zone and locale.
			historyDay.setDate(calendar);
			historyDay.setStep(cursor.getInt(1));
			historyDay.setBurn(cursor.getInt(2));
			historyDay.setSleepQuality(cursor.getInt(3));
			historyDay.setDeepSleepHour(cursor.getInt(4));
			historyDay.setLightSleepHour(cursor.getInt(5));
			historyDay.setActiveHour(cursor.getInt(6));

			// The cleanup is repeated in both branches because the found branch returns from
			// inside the if.
			if (cursor != null)
				cursor.close();
			adapter.closeDatabase();
			return historyDay;
		} else {
			if (cursor != null)
				cursor.close();
			adapter.closeDatabase();
		}

		return null;
	}

	/**
	 * Returns an empty list, never null, for null arguments or when no rows match. Both bounds go
	 * through setDayFormat before the range query, and whether the bounds are inclusive is decided
	 * by query_history_day.
	 */
	public static List<HistoryDay> queryHistoryDate(Context c, int PID,
			Calendar from, Calendar to) {
		List<HistoryDay> mDays = new ArrayList<HistoryDay>();

		if (c == null || from == null || to == null)
			return mDays;

		// truncate date
		Calendar datetime_from = CalendarHelper.setDayFormat(from);
		Calendar datetime_to = CalendarHelper.setDayFormat(to);

		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		Cursor cursor = adapter
				.query_history_day(PID, datetime_from, datetime_to);

		// Rows are appended in cursor order, with the same column layout, sdf_2 parsing and
		// fall-back to now as the single-day query.
		if (cursor.moveToFirst()) {
			do {
				HistoryDay historyDay = new HistoryDay();

				Date recordTime = new Date();
				try {
					recordTime = Global.sdf_2.parse(cursor.getString(0));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				Calendar calendar = Calendar.getInstance();
				calendar.setTime(recordTime);
				historyDay.setDate(calendar);
				historyDay.setStep(cursor.getInt(1));
				historyDay.setBurn(cursor.getInt(2));
				historyDay.setSleepQuality(cursor.getInt(3));
				historyDay.setDeepSleepHour(cursor.getInt(4));
				historyDay.setLightSleepHour(cursor.getInt(5));
				historyDay.setActiveHour(cursor.getInt(6));

				mDays.add(historyDay);
			} while (cursor.moveToNext());

		}

		if (cursor != null)
			cursor.close();
		adapter.closeDatabase();

		return mDays;
	}

	// history hour

	// insert history hour
	public static void insertHistoryHour(Context c, int PID, int deviceId,
			HistoryHour historyHour) {
		if (historyHour == null)
			return;
		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		// truncate hour
		Calendar date = CalendarHelper.setHourFormat(historyHour.getDate());
		adapter.insert_history_hour(PID, deviceId, date, historyHour.getStep(),
				historyHour.getBurn(), historyHour.getSleepMove());
		adapter.closeDatabase();
	}

	// update history hour
	public static void updateHistoryHour(Context c, int PID, int deviceId,
			HistoryHour historyHour) {
		if (historyHour == null)
			return;
		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();

		// The update applies the same setHourFormat step as the insert, so both hand the adapter
		// an hour prepared the same way.
		Calendar date = CalendarHelper.setHourFormat(historyHour.getDate());
		adapter.update_history_hour(PID, deviceId, date, historyHour.getStep(),
				historyHour.getBurn(), historyHour.getSleepMove());
		adapter.closeDatabase();
	}

	// query history hour
	public static HistoryHour queryHistoryHour(Context c, int PID, int deviceId,
			Calendar date) {
		// Unlike insert and update, this query passes the date to the adapter without
		// setHourFormat. Parsing below uses Global.sdf_3 instead of the day format sdf_2, and a
		// failed parse again leaves the current time.
		if (c == null || date == null)
			return null;

		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		Cursor cursor = adapter.query_history_hour(PID, deviceId, date);
		if (cursor.moveToFirst()) {
			HistoryHour historyHour = new HistoryHour();

			Date recordTime = new Date();
			try {
				recordTime = Global.sdf_3.parse(cursor.getString(0));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(recordTime);
			historyHour.setDate(calendar);
			historyHour.setStep(cursor.getInt(1));
			historyHour.setBurn(cursor.getInt(2));
			historyHour.setSleepMove(cursor.getInt(3));

			if (cursor != null)
				cursor.close();
			adapter.closeDatabase();

			return historyHour;
		} else {
			if (cursor != null)
				cursor.close();
			adapter.closeDatabase();
		}

		return null;
	}

	// query a date history hour
	public static List<HistoryHour> queryHistoryHour(Context c, int PID,
			int deviceId, Calendar from, Calendar to) {
		// Returns an empty list, never null, for null arguments. The from and to bounds reach
		// query_history_hour unchanged, with no setHourFormat or setDayFormat step.
		List<HistoryHour> mhours = new ArrayList<HistoryHour>();
		if (c == null || from == null || to == null)
			return mhours;

		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		Cursor cursor = adapter.query_history_hour(PID, deviceId, from, to);

		if (cursor.moveToFirst()) {
			do {
				HistoryHour historyHour = new HistoryHour();

				Date recordTime = new Date();
				try {
					recordTime = Global.sdf_3.parse(cursor.getString(0));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				Calendar calendar = Calendar.getInstance();
				calendar.setTime(recordTime);
				historyHour.setDate(calendar);
				historyHour.setStep(cursor.getInt(1));
				historyHour.setBurn(cursor.getInt(2));
				historyHour.setSleepMove(cursor.getInt(3));

				mhours.add(historyHour);
			} while (cursor.moveToNext());

		}
		if (cursor != null)
			cursor.close();
		adapter.closeDatabase();
		return mhours;
	}

	/**
	 * Removes the hour rows of the given device for the day containing the date.
	 */
	public static void deleteADayHistoryHour(Context c, int PID, int deviceId,
			Calendar date) {
		// A null date returns before the database is opened; a null Context is not checked.
		if (date == null)
			return;

		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		adapter.delete_history_hour_aday(PID, deviceId, date);
		adapter.closeDatabase();
	}

	// Goal table
	public static Goal queryGoal(Context c, int PID) {
		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		Cursor cursor = adapter.query_goal(PID);
		Goal mGoal = null;
		if (cursor.moveToFirst()) {
			mGoal = new Goal();
			mGoal.setStep(cursor.getInt(0));
			mGoal.setBurn(cursor.getInt(1));
			mGoal.setSleep(cursor.getDouble(2));
		}
		if (cursor != null) {
			cursor.close();
		}
		adapter.closeDatabase();
		return mGoal;
	}

	public static void insertGoal(Context c, int PID, Goal goal) {
		if (goal == null)
			return;

		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		// insert_goal takes PID as its last argument, whereas update_goal below takes it first, so
		// the argument order differs between the two calls.
		adapter.insert_goal(goal.getStep(), goal.getBurn(), goal.getSleep(), PID);
		adapter.closeDatabase();
	}

	public static void updateGoal(Context c, int PID, Goal goal) {
		if (goal == null)
			return;

		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		adapter.update_goal(PID, goal.getStep(), goal.getBurn(), goal.getSleep());
		adapter.closeDatabase();
	}

	// Device table
	public static void insertDevice(Context c, Band device) {
		// Only address and name are written; the device ID that queryDevice returns is read from
		// column 0 of the stored row.
		if (c == null || device == null)
			return;

		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		adapter.insert_device(device.getAddress(), device.getName());
		adapter.closeDatabase();
	}

	public static Band queryDevice(Context c, String address) {
		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();

		// Looks the device up by address and returns null when no row matches.
		Cursor cursor = adapter.query_device(address);
		Band mBand = null;
		if (cursor.moveToFirst()) {
			mBand = new Band();
			mBand.setDeviceID(cursor.getInt(0));
			mBand.setAddress(cursor.getString(1));
			// The name is not read from the cursor: every returned Band gets this fixed literal,
			// whatever name was inserted.
			mBand.setName("wb013");
		}
		if (cursor != null) {
			cursor.close();
		}
		adapter.closeDatabase();
		return mBand;
	}

	// delete all data
	public static void deleteAllTable(Context c) {
		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		// Which tables are cleared is decided inside the adapter's deleteAllData; this method only
		// opens and closes around it.
		adapter.deleteAllData();
		adapter.closeDatabase();
	}

	// screen data
	public static void insertScreen(Context c, ScreenData mScreen, int PID,
			int deviceId) {
		if (c == null || mScreen == null)
			return;

		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		// The ScreenData date is passed as is, with no setDayFormat step, and PID and deviceId
		// come last in both insert and update.
		adapter.insert_screen(mScreen.getDate(), mScreen.getStep(),
				mScreen.getDistance(), mScreen.getBurn(), mScreen.getGoal(),
				mScreen.getBattaryLevel(), mScreen.getUint(), PID, deviceId);
		adapter.closeDatabase();
	}

	public static void updateScreen(Context c, ScreenData mScreen, int PID,
			int deviceId) {
		if (c == null || mScreen == null)
			return;
		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		adapter.update_screen(mScreen.getDate(), mScreen.getStep(),
				mScreen.getDistance(), mScreen.getBurn(), mScreen.getGoal(),
				mScreen.getBattaryLevel(), mScreen.getUint(), PID, deviceId);
		adapter.closeDatabase();
	}

	/**
	 * Returns null when no row matches the date, PID and deviceId; an unparsable stored date falls
	 * back to now.
	 */
	public static ScreenData queryScreen(Context c, Calendar mCalendar,
			int PID, int deviceId) {
		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		// mCalendar is handed to the adapter without a null check, unlike deleteScreen, which
		// returns early on a null date.
		Cursor cursor = adapter.query_screen(mCalendar, PID, deviceId);
		ScreenData mScreen = null;
		if (cursor.moveToFirst()) {

			mScreen = new ScreenData();

			Date time = new Date();
			try {
				// The screen date is parsed with sdf_2, the same format the daily history uses;
				// distance in column 2 is read as a double.
				time = Global.sdf_2.parse(cursor.getString(0));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(time);
			mScreen.setDate(calendar);
			mScreen.setStep(cursor.getInt(1));
			mScreen.setDistance(cursor.getDouble(2));
			mScreen.setBurn(cursor.getInt(3));
			mScreen.setGoal(cursor.getInt(4));
			mScreen.setBattaryLevel(cursor.getInt(5));
			mScreen.setUint(cursor.getInt(6));
		}
		if (cursor != null) {
			cursor.close();
		}
		adapter.closeDatabase();
		return mScreen;
	}

	public static void deleteScreen(Context c, Calendar date, int PID,
			int deviceId) {
		if (date == null)
			return;
		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		adapter.delete_screen(date, PID, deviceId);
		adapter.closeDatabase();
	}

	// reset time
	public static void insertResetTime(Context c, Calendar date, int PID,
			int deviceId) {
		// Reset-time rows are addressed by date, PID and deviceId, and insert, update and delete
		// each ignore a null Context or null date.
		if (c == null || date == null)
			return;
		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		adapter.insert_reset_time(date, PID, deviceId);
		adapter.closeDatabase();
	}

	public static void updateResetTime(Context c, Calendar date, int PID,
			int deviceId) {
		if (c == null || date == null)
			return;
		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		adapter.update_reset_time(date, PID, deviceId);
		adapter.closeDatabase();
	}

	public static void deleteResetTime(Context c, Calendar date, int PID,
			int deviceId) {
		if (c == null || date == null)
			return;
		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		adapter.delete_reset_time(date, PID, deviceId);
		adapter.closeDatabase();

	}

	public static boolean isHaveResetTime(Context c, Calendar date,
			int PID, int deviceId) {
		boolean isHave = false;
		// A null date returns false without touching the database; a null Context is not checked.
		if (date == null)
			return isHave;
		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		Cursor cursor = adapter.query_reset_time(date, PID, deviceId);
		// Existence is decided by row count alone; no row is read.
		if (cursor != null && cursor.getCount() != 0) {
			isHave = true;
		}
		if (cursor != null) {
			cursor.close();
		}

		adapter.closeDatabase();

		return isHave;
	}

	// reset hour

	// insert reset history hour
	public static void insertResetHistoryHour(Context c, int PID, int deviceId,
			HistoryHour historyHour) {
		// Unlike normal hour history, the reset variant passes the bean's date straight to the
		// adapter without setHourFormat.
		if (historyHour == null)
			return;
		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		adapter.insert_reset_history_hour(PID, deviceId, historyHour.getDate(),
				historyHour.getStep(), historyHour.getBurn(),
				historyHour.getSleepMove());
		adapter.closeDatabase();
	}

	// update reset history hour
	public static void updateResetHistoryHour(Context c, int PID, int deviceId,
			HistoryHour historyHour) {
		if (historyHour == null)
			return;
		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		adapter.update_reset_history_hour(PID, deviceId, historyHour.getDate(),
				historyHour.getStep(), historyHour.getBurn(),
				historyHour.getSleepMove());
		adapter.closeDatabase();
	}

	// query reset history hour
	public static HistoryHour queryResetHistoryHour(Context c, int PID,
			int deviceId, Calendar date) {
		if (c == null || date == null)
			return null;

		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		// The date is passed unchanged, and a null Context or null date returns null before the
		// database is opened.
		Cursor cursor = adapter.query_reset_history_hour(PID, deviceId, date);
		if (cursor.moveToFirst()) {
			HistoryHour historyHour = new HistoryHour();

			Date recordTime = new Date();
			try {
				// Columns are looked up by name here rather than by position, so this query does
				// not depend on column order, but the names must match the adapter's columns
				// exactly.
				recordTime = Global.sdf_3.parse(cursor.getString(cursor
						.getColumnIndex("KEY_DATETIME")));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(recordTime);
			historyHour.setDate(calendar);
			historyHour.setStep(cursor.getInt(cursor
					.getColumnIndex("KEY_STEP")));
			historyHour.setBurn(cursor.getInt(cursor
					.getColumnIndex("KEY_BURN")));
			historyHour.setSleepMove(cursor.getInt(cursor
					.getColumnIndex("KEY_SLEEP_MOVE")));

			cursor.close();
			adapter.closeDatabase();
			return historyHour;
		} else {
			cursor.close();
			adapter.closeDatabase();
		}
		return null;
	}

	public static void deleteResetHistoryHour(Context c, int PID, int deviceId,
			Calendar date) {
		if (c == null || date == null)
			return;

		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		adapter.delete_reset_history_hour(PID, deviceId, date);
		adapter.closeDatabase();
	}

	/**
	 * Uses the same guards as deleteResetHistoryHour but calls the adapter's whole-day delete
	 * instead of the single-hour one.
	 */
	public static void deleteResetHistoryHourADay(Context c, int PID, int deviceId,
			Calendar date) {
		if (c == null || date == null)
			return;

		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		adapter.delete_reset_history_hour_aday(PID, deviceId, date);
		adapter.closeDatabase();
	}

	public static void deleteHistoryAfterNow(Context c, Calendar date) {
		DatabaseAdapter adapter = new DatabaseAdapter(c);
		adapter.openDatabase();
		// Day rows and then hour rows after the given date are removed within one open session.
		// The date is not null-checked and reaches both adapter calls as given.
		adapter.delete_history_day_after_now(date);
		adapter.delete_history_hour_after_now(date);
		adapter.closeDatabase();
	}

}
