package com.selmemex.nuband.helper;

import android.content.Context;

import com.selmemex.nuband.been.Alarm;
import com.selmemex.nuband.been.Goal;
import com.selmemex.nuband.been.HistoryHour;
import com.selmemex.nuband.been.Profile;
import com.selmemex.nuband.been.Reminder;
import com.selmemex.nuband.been.ScreenData;
import com.selmemex.nuband.database.DatabaseProvider;

import java.util.Calendar;
import java.util.UUID;

/**
 * The band protocol: builds the frames the app writes to the band and parses the band's replies.
 * <p>
 * GATT: service {@link #UUID_SERVICE} (0xFFF0) holds one characteristic {@link #UUID_CHARACTERISTIC}
 * (0xFFF1, write and notify) with the client configuration descriptor {@link #UUID_DESCRIPTOR}
 * (0x2902). The app writes request frames to the characteristic; the band answers by notification.
 * <p>
 * Every frame is 20 bytes. Byte 0 is the command; numbers are unsigned, a value of several bytes is
 * big-endian (high byte first); bytes not listed are 0.
 * <pre>
 * App to band
 *  0x01 unit         [1] unit, 0 metric / 1 imperial; [2] clock, 24 or 12 hours
 *  0x02 settings 1   [1..2] year, [3] month 1-12, [4] day, [5] hour, [6] minute, [7] second (now);
 *                    [8] gender, 0 man / 1 woman; [9..10] height in cm; [11..12] weight in 0.1 kg;
 *                    [13] age; [14] stride in cm (DistanceHelper.calculateStepDistance, 65 without a height)
 *  0x03 settings 2   [1..3] step goal; [4..5] goal distance in 10 m (DistanceHelper.calculateGoalDistance in km x 100);
 *                    alarm: [6] on 1 / off 0, [7] hour, [8] minute, [9] duration in minutes, [10] weekdays;
 *                    reminder: [11] on 1 / off 0, [12] begin hour, [13] end hour (24 = midnight),
 *                    [14] interval in minutes, [15] weekdays
 *                    (weekdays: bit 0 Monday ... bit 6 Sunday, set when the day is on)
 *  0x04 one hour     [1] hour label: 0 the current hour, i the hour i hours before it (0..71)
 *  0x05 screen       nothing more
 * The all-data request is settings 1 followed by settings 2.
 *
 * Band to app
 *  0x01 unit done    [1..16] all 1 (the app ignores it)
 *  0x03, 0x04 hour   the answer to settings 2 (the current hour) and to a one-hour request:
 *                    [1..2] year (its high byte is never 1, so [1..16] are never all 1), [3] month 1-12,
 *                    [4] day, [5] hour; [6..8] steps; [9..10] kcal; [11..12] movements; [13] hour label;
 *                    [19] 1 when the band lost power since the last sync (answer to settings 2 only)
 *  0x05 screen       today: [1..3] steps; [4..6] distance in 0.01 km or 0.01 mile (the unit set);
 *                    [7..8] kcal; [9..10] goal percent; [11] battery percent
 * </pre>
 */
public class ParserHelper {

	/**
	 * 16-bit UUIDs in the Bluetooth base UUID: 0xFFF0, 0xFFF1 and 0x2902.
	 */
	public static final UUID UUID_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_CHARACTERISTIC = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private static final int FRAME_LENGTH = 20;

	/**
	 * @param value an hour record (0x03 or 0x04)
	 * @return the hour it reports, with its steps, kcal and movements
	 */
	public static HistoryHour parserBLEValue(byte[] value){
		Calendar date = Calendar.getInstance();
		// The frame's month is 1 to 12 and Calendar months start at 0. The date is read in the
		// default time zone.
		date.set(read(value, 1, 2), read(value, 3, 1) - 1, read(value, 4, 1), read(value, 5, 1), 0, 0);
		// set leaves the milliseconds of now; clearing them lets equal hours compare equal as map
		// keys.
		date.set(Calendar.MILLISECOND, 0);
		HistoryHour hour = new HistoryHour();
		hour.setDate(date);
		hour.setStep(read(value, 6, 3));
		hour.setBurn(read(value, 9, 2));
		hour.setSleepMove(read(value, 11, 2));
		return hour;
	}

	/**
	 * @param value a screen record (0x05)
	 * @return today's totals as the band shows them, in the unit the app has set
	 */
	public static ScreenData parserScreenValue(Context context, byte[] value){
		ScreenData data = new ScreenData();
		data.setDate(CalendarHelper.getToday());
		data.setStep(read(value, 1, 3));
		// Hundredths: 1234 becomes 12.34.
		data.setDistance(read(value, 4, 3) / 100.0);
		data.setBurn(read(value, 7, 2));
		data.setGoal(read(value, 9, 2));
		data.setBattaryLevel(read(value, 11, 1));
		// The unit comes from the app's setting when the frame is parsed, not from the frame.
		data.setUint(UnitHelper.getUnit(context));
		return data;
	}

	public static byte[] getUnitFrame(Context context){
		byte[] frame = new byte[FRAME_LENGTH];
		frame[0] = 0x01;
		frame[1] = (byte) UnitHelper.getUnit(context);
		// Any setting other than 12 sends 24.
		frame[2] = (byte) (UnitHelper.getTimeDisplay(context) == 12 ? 12 : 24);
		return frame;
	}

	/**
	 * @return the two settings frames of the all-data request, from the settings of profile 1
	 */
	public static byte[][] getAllDataFrames(Context context){
		// Only profile 1 is sent, and without it bytes 8 to 13 stay 0.
		Profile profile = DatabaseProvider.queryProfile(context, 1);
		int stride = 65;
		byte[] body = new byte[FRAME_LENGTH];
		body[0] = 0x02;
		Calendar now = Calendar.getInstance();
		put(body, 1, 2, now.get(Calendar.YEAR));
		// Calendar months start at 0 and the band counts from 1.
		put(body, 3, 1, now.get(Calendar.MONTH) + 1);
		put(body, 4, 1, now.get(Calendar.DAY_OF_MONTH));
		put(body, 5, 1, now.get(Calendar.HOUR_OF_DAY));
		put(body, 6, 1, now.get(Calendar.MINUTE));
		put(body, 7, 1, now.get(Calendar.SECOND));
		if(profile != null){
			if(profile.getHeight() != 0) stride = DistanceHelper.calculateStepDistance(profile.getHeight());
			put(body, 8, 1, profile.getGender());
			put(body, 9, 2, (int) Math.round(profile.getHeight()));
			// Tenths of a kilogram: 70.25 kg is sent as Math.round(702.5) = 703.
			put(body, 11, 2, (int) Math.round(profile.getWeight() * 10));
			put(body, 13, 1, profile.getAge());
		}
		put(body, 14, 1, stride);

		// 10000 steps is the goal the Activity tab uses when none is stored
		Goal goal = DatabaseProvider.queryGoal(context, 1);
		int goalStep = goal != null ? goal.getStep() : 10000;
		// The distance string may use a comma as its decimal separator, and parseDouble needs a
		// point: "6,5" becomes 6.5, which is sent as 650 in 10 m units.
		double goalDistance = Double.parseDouble(DistanceHelper.calculateGoalDistance(goalStep, stride).replace(',', '.'));
		byte[] plan = new byte[FRAME_LENGTH];
		plan[0] = 0x03;
		put(plan, 1, 3, goalStep);
		put(plan, 4, 2, (int) Math.round(goalDistance * 100));
		// the settings screens store 0 for on and 1 for off, for the switch and for each weekday
		Alarm alarm = DatabaseProvider.queryAlarm(context, 1);
		if(alarm != null){
			// The stored 0 for on becomes 1 for on in the frame.
			put(plan, 6, 1, alarm.getState() == 0 ? 1 : 0);
			put(plan, 7, 1, alarm.getHour());
			put(plan, 8, 1, alarm.getMinute());
			put(plan, 9, 1, alarm.getDuration());
			put(plan, 10, 1, getWeekdays(alarm.getMonday(), alarm.getTuesday(), alarm.getWednesday(),
					alarm.getThursday(), alarm.getFriday(), alarm.getSaturday(), alarm.getSunday()));
		}
		Reminder reminder = DatabaseProvider.queryReminder(context, 1);
		if(reminder != null){
			put(plan, 11, 1, reminder.getState() == 0 ? 1 : 0);
			put(plan, 12, 1, reminder.getBegin_hour());
			put(plan, 13, 1, reminder.getEnd_hour());
			put(plan, 14, 1, reminder.getInterval());
			put(plan, 15, 1, getWeekdays(reminder.getMonday(), reminder.getTuesday(), reminder.getWednesday(),
					reminder.getThursday(), reminder.getFriday(), reminder.getSaturday(), reminder.getSunday()));
		}
		return new byte[][]{body, plan};
	}

	public static byte[] get1HourFrame(int hourLabel){
		byte[] frame = new byte[FRAME_LENGTH];
		frame[0] = 0x04;
		// Labels 0 to 71 fit in the byte; values above 255 wrap.
		frame[1] = (byte) hourLabel;
		return frame;
	}

	public static byte[] getScreenFrame(){
		byte[] frame = new byte[FRAME_LENGTH];
		frame[0] = 0x05;
		return frame;
	}

	/**
	 * @param days the stored flags, Monday first, 0 for a day that is on
	 */
	private static int getWeekdays(int... days){
		int bits = 0;
		for(int i = 0; i < days.length; i++){
			// Monday and Friday on (0) with the other days 1 set bits 0 and 4, which gives 0x11 =
			// 17.
			if(days[i] == 0) bits |= 1 << i;
		}
		return bits;
	}

	/**
	 * High byte first. Bits beyond length bytes are dropped: 2024 in 2 bytes is 0x07 0xE8, and
	 * 70000 becomes 4464.
	 */
	private static void put(byte[] frame, int start, int length, int value){
		for(int i = length - 1; i >= 0; i--){
			frame[start + i] = (byte) value;
			value >>= 8;
		}
	}

	private static int read(byte[] frame, int start, int length){
		int value = 0;
		for(int i = 0; i < length; i++){
			// & 0xFF reads each byte as unsigned: 0xE8 is 232, not -24. Three bytes reach at most
			// 16777215.
			value = (value << 8) | (frame[start + i] & 0xFF);
		}
		return value;
	}
}
