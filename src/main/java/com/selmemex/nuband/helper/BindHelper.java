package com.selmemex.nuband.helper;

import android.content.Context;

import com.selmemex.nuband.been.Band;
import com.selmemex.nuband.database.DatabaseProvider;

import java.util.Map;

/**
 * The band the app is bound to: its address in the preferences NUBAND, its row in TABLE_DEVICE.
 */
public class BindHelper {

	public static final String KEY_LAST_SYNC_DEVICE_ADDRESS = "KEY_LAST_SYNC_DEVICE_ADDRESS";

	/**
	 * @return the bound band's address, null when none is bound
	 */
	public static String getLastSyncDeviceAddress(Context context){
		return context.getSharedPreferences("NUBAND", Context.MODE_PRIVATE).getString(KEY_LAST_SYNC_DEVICE_ADDRESS, null);
	}

	/**
	 * @param address the band's address, null unbinds
	 */
	public static void saveLastSyncDeviceAddress(Context context, String address){
		// commit writes before it returns. A null address removes the key, so
		// getLastSyncDeviceAddress gives null again.
		context.getSharedPreferences("NUBAND", Context.MODE_PRIVATE).edit().putString(KEY_LAST_SYNC_DEVICE_ADDRESS, address).commit();
	}

	/**
	 * Binds the band: stores its address and gives it a row in TABLE_DEVICE if it has none.
	 */
	public static void saveLastSyncDevice(Context context, Band band){
		// Looking up first keeps one row per address when the same band is bound again.
		if(DatabaseProvider.queryDevice(context, band.getAddress()) == null){
			DatabaseProvider.insertDevice(context, band);
		}
		// The address is saved after its row exists, so getLastSyncDevice can find the row.
		saveLastSyncDeviceAddress(context, band.getAddress());
	}

	/**
	 * @return the bound band with its TABLE_DEVICE row id as deviceID, or null
	 */
	public static Band getLastSyncDevice(Context context){
		String address = getLastSyncDeviceAddress(context);
		if(address == null) return null;
		// Also null when the address has no row in TABLE_DEVICE.
		return DatabaseProvider.queryDevice(context, address);
	}

	/**
	 * @param devices the bands found, by address
	 * @return the band with the strongest signal, null when none was found
	 */
	public static Band getNearestDevice(Map<String, Band> devices){
		Band nearest = null;
		for(Band band : devices.values()){
			// RSSI is negative dBm, so -50 beats -70. With strict >, the first band in map order
			// wins a tie.
			if(nearest == null || band.getRssi() > nearest.getRssi()) nearest = band;
		}
		return nearest;
	}
}
