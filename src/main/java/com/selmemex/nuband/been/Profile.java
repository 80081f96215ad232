/*
 * Holds one user's data. ParserHelper.getAllDataFrames reads profile 1 and writes its gender,
 * height, weight and age into the settings-1 frame; those bytes stay 0 when the profile is
 * missing.
 */
package com.selmemex.nuband.been;

/**
 * Plain holder for one user profile row.
 */
public class Profile {
	private int ID;
	private String name;
	private String language;
	/**
	 * Gender goes out as one byte: 0 for man, 1 for woman.
	 */
	private int gender;
	/**
	 * Height is sent rounded to whole cm, and a height of 0 makes the stride fall back to 65 cm.
	 * Weight is sent in 0.1 kg, so 72.34 kg becomes 723.
	 */
	private double height;
	private double weight;
	private int age;
	private String datetimeBegin;
	private String datetimeEnd;
	
	public int getID() {
		return ID;
	}
	public void setID(int ID) {
		this.ID = ID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public double getHeight() {
		return height;
	}
	public void setHeight(double height) {
		this.height = height;
	}
	public double getWeight() {
		return weight;
	}
	public void setWeight(double weight) {
		this.weight = weight;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public String getDatetimeBegin() {
		return datetimeBegin;
	}
	public void setDatetimeBegin(String datetimeBegin) {
		this.datetimeBegin = datetimeBegin;
	}
	public String getDatetimeEnd() {
		return datetimeEnd;
	}
	public void setDatetimeEnd(String datetimeEnd) {
		this.datetimeEnd = datetimeEnd;
	}
}
