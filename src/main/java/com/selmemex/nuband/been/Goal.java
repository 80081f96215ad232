package com.selmemex.nuband.been;

/**
 * Plain holder for the workout goal of one profile.
 */
public class Goal {
	/**
	 * The band gets this in three bytes, so a goal above 16777215 wraps.
	 */
	private int step;
	private int burn;
	private double sleep;
	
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
	public double getSleep() {
		return sleep;
	}
	public void setSleep(double sleep) {
		this.sleep = sleep;
	}
}
