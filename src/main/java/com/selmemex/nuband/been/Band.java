package com.selmemex.nuband.been;

/**
 * Plain holder for a band found in a scan or stored in TABLE_DEVICE.
 */
public class Band {
	private String name;
	private String address;
	/**
	 * BindHelper.getNearestDevice takes the band with the highest value as the nearest.
	 */
	private int rssi;
	/**
	 * The TABLE_DEVICE row id, as BindHelper.getLastSyncDevice returns it.
	 */
	private int deviceID;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getRssi() {
		return rssi;
	}
	public void setRssi(int rssi) {
		this.rssi = rssi;
	}
	public int getDeviceID() {
		return deviceID;
	}
	public void setDeviceID(int deviceID) {
		this.deviceID = deviceID;
	}
}
