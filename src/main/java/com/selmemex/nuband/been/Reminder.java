/*
 * Carries one profile's movement reminder. ParserHelper.getAllDataFrames writes the reminder of
 * profile 1 into bytes 11 to 15 of the settings-2 frame, one byte per field.
 */
package com.selmemex.nuband.been;

/**
 * Plain holder for the movement reminder of one profile: on/off state, begin and end hour, interval and the seven weekday flags.
 */
public class Reminder {
	/**
	 * 0 means on; the frame carries 1 for a stored 0 and 0 for any other value.
	 */
	private int state;
	private int begin_hour;
	/**
	 * In the frame, an end hour of 24 stands for midnight.
	 */
	private int end_hour;
	/**
	 * Sent as minutes in one byte, so only the low 8 bits reach the band.
	 */
	private int interval;
	/**
	 * Weekday flags are 0 for a day that is on. They pack into a mask with Monday as bit 0, so all
	 * seven days on gives 127.
	 */
	private int monday;
	private int tuesday;
	private int wednesday;
	private int thursday;
	private int friday;
	private int saturday;
	private int sunday;
	
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getBegin_hour() {
		return begin_hour;
	}
	public void setBegin_hour(int begin_hour) {
		this.begin_hour = begin_hour;
	}
	public int getEnd_hour() {
		return end_hour;
	}
	public void setEnd_hour(int end_hour) {
		this.end_hour = end_hour;
	}
	public int getInterval() {
		return interval;
	}
	public void setInterval(int interval) {
		this.interval = interval;
	}
	public int getMonday() {
		return monday;
	}
	public void setMonday(int monday) {
		this.monday = monday;
	}
	public int getTuesday() {
		return tuesday;
	}
	public void setTuesday(int tuesday) {
		this.tuesday = tuesday;
	}
	public int getWednesday() {
		return wednesday;
	}
	public void setWednesday(int wednesday) {
		this.wednesday = wednesday;
	}
	public int getThursday() {
		return thursday;
	}
	public void setThursday(int thursday) {
		this.thursday = thursday;
	}
	public int getFriday() {
		return friday;
	}
	public void setFriday(int friday) {
		this.friday = friday;
	}
	public int getSaturday() {
		return saturday;
	}
	public void setSaturday(int saturday) {
		this.saturday = saturday;
	}
	public int getSunday() {
		return sunday;
	}
	public void setSunday(int sunday) {
		this.sunday = sunday;
	}
}
