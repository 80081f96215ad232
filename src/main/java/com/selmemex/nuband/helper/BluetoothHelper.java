package com.selmemex.nuband.helper;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

/**
 * Gets the Bluetooth adapter and asks the user to turn Bluetooth on.
 */
public class BluetoothHelper {

	/**
	 * The request code of the enable request; MainActivity.onActivityResult handles it.
	 */
	public static final int REQUEST_ENABLE_BLUETOOTH = 11;

	/**
	 * When Bluetooth is off, asks the user to turn it on; the answer comes to the activity's
	 * onActivityResult with REQUEST_ENABLE_BLUETOOTH.
	 * @return the Bluetooth adapter, null on a device without Bluetooth
	 */
	public static BluetoothAdapter initBluetooth_manual(Activity activity){
		BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
		// The adapter comes back still off while the request is open. Callers wait for
		// onActivityResult before they scan.
		if(adapter != null && !adapter.isEnabled()){
			activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH);
		}
		return adapter;
	}
}
