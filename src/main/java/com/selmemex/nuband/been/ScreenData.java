/*
 * ParserHelper.parserScreenValue fills this from a 0x05 reply, dated today at 00:00. uint comes
 * from UnitHelper.getUnit, not from the frame.
 */
package com.selmemex.nuband.been;

import java.util.Calendar;

/**
 * Plain holder for the band's totals of one day as its screen shows them; uint is the measure unit.
 */
public class ScreenData {
	private Calendar date;
	private int step;
	/**
	 * The band sends hundredths, so a raw value of 523 reads as 5.23 km, or 5.23 miles when
	 * imperial is set.
	 */
	private double distance;
	private int burn;
	/**
	 * Percent of the step goal reached, not the goal itself.
	 */
	private int goal;
	private int battaryLevel;
	private int uint;
	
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
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public int getBurn() {
		return burn;
	}
	public void setBurn(int burn) {
		this.burn = burn;
	}
	public int getGoal() {
		return goal;
	}
	public void setGoal(int goal) {
		this.goal = goal;
	}
	public int getBattaryLevel() {
		return battaryLevel;
	}
	public void setBattaryLevel(int battaryLevel) {
		this.battaryLevel = battaryLevel;
	}
	public int getUint() {
		return uint;
	}
	public void setUint(int uint) {
		this.uint = uint;
	}
}
