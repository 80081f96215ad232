package com.selmemex.nuband.been;

import java.util.Calendar;

/**
 * Plain holder for one hour of band data: steps, calories and the movement count that sleep is read from.
 */
public class HistoryHour {
	/**
	 * The start of the hour: parserBLEValue sets minutes, seconds and milliseconds to 0.
	 */
	private Calendar date;
	private int step;
	private int burn;
	/**
	 * 0 reads as awake, and so does a count above SLEEP_MOVE_LIGHT_MAX.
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
	public int getSleepMove() {
		return sleepMove;
	}
	public void setSleepMove(int sleepMove) {
		this.sleepMove = sleepMove;
	}
}
