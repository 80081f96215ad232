/*
 * Plain holder of three int values, each read and written through a getter and setter with no
 * checks.
 */
package com.selmemex.nuband.been;

public class UserManual {
	/**
	 * None of the three fields has a range rule, and each stays 0 until its setter is called.
	 */
	private int imgView;
	private int bigText;
	private int smallText;
	
	public int getBigText() {
		return bigText;
	}
	public void setBigText(int bigText) {
		this.bigText = bigText;
	}
	public int getSmallText() {
		return smallText;
	}
	public void setSmallText(int smallText) {
		this.smallText = smallText;
	}
	public int getImgView() {
		return imgView;
	}
	public void setImgView(int imgView) {
		this.imgView = imgView;
	}
	
	
}
