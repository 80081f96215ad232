/*
 * Writes synced band data into the database through DatabaseProvider, inserting a record when none
 * exists for its key and updating it otherwise. It also keeps the time of the last sync in the
 * NUBAND shared preferences. saveHistoryHour2 handles a counter reset during the current hour by
 * adding only what was counted since the reset to the stored totals. It keeps a snapshot of the
 * last reading for the next call.
 */
package com.selmemex.nuband.helper;

import android.content.Context;

import com.selmemex.nuband.been.HistoryHour;
import com.selmemex.nuband.been.ScreenData;
import com.selmemex.nuband.database.DatabaseProvider;
import com.selmemex.nuband.global.Global;

import java.text.ParseException;
import java.util.Calendar;

public class SyncHelper {
	
	/**
	 * Removes, in this order, the hourly history, the date history and the screen data matching
	 * calendar. The date history call is given the owner but not the device id.
	 */
	public static void deleteAllHistoryToday(Context context, int owner, int deviceId, Calendar calendar){
		DatabaseProvider.deleteADayHistoryHour(context, owner, deviceId, calendar);
		DatabaseProvider.deleteHistoryDate(context, owner, calendar);
		DatabaseProvider.deleteScreen(context, calendar, owner, deviceId);
	}
	
	public static final String KEY_LAST_SYNC_TIME = "KEY_LAST_SYNC_TIME";
	
	public static void saveHistoryHour(Context context, HistoryHour hour, int userId, int deviceId){
		// A userId of -1 or a null hour skips the save. The existing record is looked up by user,
		// device and the hour's date.
		if(userId != -1 && hour != null){
			// 1. query not exist, insert
			HistoryHour h = DatabaseProvider.queryHistoryHour(context, userId, deviceId, hour.getDate());
			if(h == null) DatabaseProvider.insertHistoryHour(context, userId, deviceId, hour);
			// 2. query exist, update
			else DatabaseProvider.updateHistoryHour(context, userId, deviceId, hour);
		}
	}
		
	public static void saveHistoryHour2(Context context, HistoryHour hour, int userId, int deviceId, Calendar calendar){
		if(hour != null){
			// 1. query not exist, insert
			HistoryHour h = DatabaseProvider.queryHistoryHour(context, userId, deviceId, hour.getDate());
			if(h == null) DatabaseProvider.insertHistoryHour(context, userId, deviceId, hour);
			// 2. query exist, update
			else {
				// The reset path is taken only when calendar falls in the same hour as the record
				// and a reset time is stored. Otherwise the reading simply replaces the stored
				// one.
				if(calendar != null
						&& CalendarHelper.getYyyy_MM_dd_HH(calendar).equals(CalendarHelper.getYyyy_MM_dd_HH(hour.getDate()))
						&& DatabaseProvider.isHaveResetTime(context, calendar, userId, deviceId)){
					// values of this hour stored at the last reset
					HistoryHour resetHour = DatabaseProvider.queryResetHistoryHour(context, userId, deviceId, calendar);
					int bBurn = 0, bStep = 0, bMove = 0;
					// have reset
					if(resetHour != null) {
						bBurn = resetHour.getBurn();
						bStep = resetHour.getStep();
						bMove = resetHour.getSleepMove();
					}
					// add the values counted since the reset to the stored totals
					HistoryHour h2 = new HistoryHour();
					h2.setDate(calendar);
					// New total = current reading - last snapshot + stored value. For example, 500
					// stored steps, a snapshot of 200 and a reading of 260 give 560. With no
					// snapshot the baseline is 0, so the whole reading is added.
					h2.setBurn(hour.getBurn() - bBurn + h.getBurn());
					h2.setStep(hour.getStep() - bStep + h.getStep());
					h2.setSleepMove(hour.getSleepMove() - bMove + h.getSleepMove());
					
					// update
					DatabaseProvider.updateHistoryHour(context, userId, deviceId, h2);
					// The snapshot is set to the current reading, so the next sync in this hour
					// adds only the further increase.
					if(resetHour == null) DatabaseProvider.insertResetHistoryHour(context, userId, deviceId, hour);
					else DatabaseProvider.updateResetHistoryHour(context, userId, deviceId, hour);
				}
				else DatabaseProvider.updateHistoryHour(context, userId, deviceId, hour);
			}
		}
	}
	
	public static void saveScreenData(Context context, ScreenData data, int owner, int deviceId){
		// Skips the save when owner or deviceId is -1, or when context or data is null.
		if(owner != -1 && deviceId != -1 && context != null && data != null){
			ScreenData dataIsExist = DatabaseProvider.queryScreen(context, data.getDate(), owner, deviceId);
			// 1. query not exist, insert
			if(dataIsExist == null) DatabaseProvider.insertScreen(context, data, owner, deviceId);
			// 2. query exist, update
			else DatabaseProvider.updateScreen(context, data, owner, deviceId);
		}
	}
		
	public static void setLastSyncTime(Context context){
		Calendar calendar = Calendar.getInstance();
		String str = Global.sdf_3.format(calendar.getTime());
		// commit() writes synchronously. The value must stay in the sdf_3 format that
		// getLastSyncTime parses.
		context.getSharedPreferences("NUBAND", Context.MODE_PRIVATE).edit().putString(KEY_LAST_SYNC_TIME, str).commit();
	}
	
	/**
	 * @param context
	 * @return Calendar of last sync time, if there is no sync time. return NULL
	 */
	public static Calendar getLastSyncTime(Context context){
		Calendar c = Calendar.getInstance();
		String str = context.getSharedPreferences("NUBAND", Context.MODE_PRIVATE).getString(KEY_LAST_SYNC_TIME, null);
		// A missing stored time and an unparseable string both give null.
		if(str == null) return null;
		try {
			c.setTime(Global.sdf_3.parse(str));
			return c;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
}
