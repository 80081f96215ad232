/*
 * CalculateHelper.handleToComplete12Month builds one of these per month, keyed by the month's
 * first day at 00:00, by adding up the steps, burn, active hours and sleep hours of that month's
 * days.
 */
package com.selmemex.nuband.been;

import java.util.Calendar;

/**
 * Plain holder for the sums of one month of days; totoalSleepQuality / dayAmount is the mean sleep quality.
 */
public class HistoryMonth {
	private Calendar date;
	private int step;
	private int burn;
	/**
	 * Only days with at least one sleep hour add their quality here and count in dayAmount, so
	 * dayAmount is 0 for a month without sleep.
	 */
	private int totoalSleepQuality;
	private int dayAmount;
	private int totalActivity;
	private int totalDeepSleep;
	private int totalLightSleep;
	/**
	 * Hours of the month minus its sleep hours: February 2024 has 29 x 24 = 696 hours, so 100 deep
	 * and 150 light hours leave 446.
	 */
	private int totalAwake;
	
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
	public int getTotoalSleepQuality() {
		return totoalSleepQuality;
	}
	public void setTotoalSleepQuality(int totoalSleepQuality) {
		this.totoalSleepQuality = totoalSleepQuality;
	}
	public int getDayAmount() {
		return dayAmount;
	}
	public void setDayAmount(int dayAmount) {
		this.dayAmount = dayAmount;
	}
	public int getTotalActivity() {
		return totalActivity;
	}
	public void setTotalActivity(int totalActivity) {
		this.totalActivity = totalActivity;
	}
	public int getTotalDeepSleep() {
		return totalDeepSleep;
	}
	public void setTotalDeepSleep(int totalDeepSleep) {
		this.totalDeepSleep = totalDeepSleep;
	}
	public int getTotalLightSleep() {
		return totalLightSleep;
	}
	public void setTotalLightSleep(int totalLightSleep) {
		this.totalLightSleep = totalLightSleep;
	}
	public int getTotalAwake() {
		return totalAwake;
	}
	public void setTotalAwake(int totalAwake) {
		this.totalAwake = totalAwake;
	}
}
