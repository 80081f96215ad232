/*
 * CalculateHelper fills this: it starts each day at 00:00 and adds that day's hours into it.
 * sleepQuality is set afterwards by calculateSleepQuality from the deep, light and movement
 * fields.
 */
package com.selmemex.nuband.been;

import java.util.Calendar;

/**
 * Plain holder for one day of band data. sleepMove is the movement total of the sleep hours that the sleep quality is computed from.
 */
public class HistoryDay {
	private Calendar date;
	private int step;
	private int burn;
	private int sleepQuality;
	/**
	 * deepSleepHour counts hours whose movement count is 1 to 20, and lightSleepHour counts hours
	 * from 21 to 100; activeHour counts hours that have any steps.
	 */
	private int deepSleepHour;
	private int lightSleepHour;
	private int activeHour;
	/**
	 * Hours with movement 10, 50 and 0 give one deep hour, one light hour and a sleepMove of 60.
	 */
	private int sleepMove;
	
	public Calendar getDate() {
		return date;
	}
	public void setDate(Calendar date) {
		this.date = date;
	}
	public int getStep() {
		return step;
	}
	public void setStep(int step) {
		this.step = step;
	}
	public int getBurn() {
		return burn;
	}
	public void setBurn(int burn) {
		this.burn = burn;
	}
	public int getSleepQuality() {
		return sleepQuality;
	}
	public void setSleepQuality(int sleepQuality) {
		this.sleepQuality = sleepQuality;
	}
	public int getDeepSleepHour() {
		return deepSleepHour;
	}
	public void setDeepSleepHour(int deepSleepHour) {
		this.deepSleepHour = deepSleepHour;
	}
	public int getLightSleepHour() {
		return lightSleepHour;
	}
	public void setLightSleepHour(int lightSleepHour) {
		this.lightSleepHour = lightSleepHour;
	}
	public int getActiveHour() {
		return activeHour;
	}
	public void setActiveHour(int activeHour) {
		this.activeHour = activeHour;
	}
	public int getSleepMove() {
		return sleepMove;
	}
	public void setSleepMove(int sleepMove) {
		this.sleepMove = sleepMove;
	}
}
