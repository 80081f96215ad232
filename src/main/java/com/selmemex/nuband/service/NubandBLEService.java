package com.selmemex.nuband.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.selmemex.nuband.helper.ParserHelper;

import java.util.LinkedList;

/**
 * The app's own Bluetooth LE client. It scans for bands, holds the GATT connection to one band,
 * writes the request frames that ParserHelper builds and reports every step as a broadcast that
 * MainActivity registers. The band takes one write at a time, so frames wait in a queue until the
 * band has confirmed the frame before them.
 */
public class NubandBLEService extends Service {

	private static final String TAG = "NubandBLEService";
	/**
	 * MainActivity's receiver matches these exact strings, so changing one means changing its
	 * filter too.
	 */
	private static final String ACTION_DEVICE_FOUND = "com.selmemex.nuband.comman.bluetooth.le.ACTION_DEVICE_FOUND";
	private static final String ACTION_GATT_CONNECTED = "com.selmemex.nuband.comman.bluetooth.le.ACTION_GATT_CONNECTED";
	private static final String ACTION_GATT_DISCONNECTED = "com.selmemex.nuband.comman.bluetooth.le.ACTION_GATT_DISCONNECTED";
	private static final String ACTION_GATT_CONNECTED_FAIL = "com.selmemex.nuband.comman.bluetooth.le.ACTION_GATT_CONNECTED_FAIL";
	private static final String ACTION_GATT_SERVICES_DISCOVERED = "com.selmemex.nuband.comman.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	private static final String ACTION_GATT_SERVICES_DISCOVER_FAIL = "com.selmemex.nuband.comman.bluetooth.le.ACTION_GATT_SERVICES_DISCOVER_FAIL";
	private static final String ACTION_WRITE_DESCRIPTOR_SUCCESS = "com.selmemex.nuband.comman.bluetooth.le.ACTION_WRITE_DESCRIPTOR_SUCCESS";
	private static final String ACTION_WRITE_DESCRIPTOR_FAIL = "com.selmemex.nuband.comman.bluetooth.le.ACTION_WRITE_DESCRIPTOR_FAIL";
	private static final String ACTION_WRITE_CHARACTERISTIC_SUCCESS = "com.selmemex.nuband.comman.bluetooth.le.ACTION_WRITE_CHARACTERISTIC_SUCCESS";
	private static final String ACTION_WRITE_CHARACTERISTIC_FAIL = "com.selmemex.nuband.comman.bluetooth.le.ACTION_WRITE_CHARACTERISTIC_FAIL";
	private static final String ACTION_DATA_AVAILABLE = "com.selmemex.nuband.comman.bluetooth.le.ACTION_DATA_AVAILABLE";
	private static final String EXTRA_DATA = "com.selmemex.nuband.comman.le.UPADTEDATA";

	private final IBinder binder = new LocalBinder();
	private BluetoothAdapter adapter;
	private BluetoothGatt bluetoothGatt;
	/**
	 * This is volatile because getConnectionState reads it without the lock. Every write happens
	 * under the service's monitor.
	 */
	private volatile int connectionState = BluetoothProfile.STATE_DISCONNECTED;
	/**
	 * The queue and isWriting are guarded by the service's monitor. The GATT callbacks run on
	 * another thread than the callers.
	 */
	private final LinkedList<byte[]> writeQueue = new LinkedList<byte[]>();
	/**
	 * This is true from the start of a write until its callback has run and the queue is empty.
	 */
	private boolean isWriting = false;

	public class LocalBinder extends Binder {
		public NubandBLEService getService(){
			return NubandBLEService.this;
		}
	}

	@Override
	public void onCreate(){
		super.onCreate();
		adapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
	}

	@Override
	public IBinder onBind(Intent intent){
		return binder;
	}

	/**
	 * Starts or stops an LE scan; each device found is broadcast with its RSSI.
	 */
	public void scan(boolean enable){
		// The adapter is null on a device without Bluetooth, and then scanning does nothing.
		if(adapter == null) return;
		// stopLeScan needs the same callback object that started the scan.
		if(enable) adapter.startLeScan(leScanCallback);
		else adapter.stopLeScan(leScanCallback);
	}

	public synchronized void connect(String address, boolean autoConnect){
		// The earlier GATT is released and its queued frames are dropped before a new connection
		// starts.
		close();
		BluetoothDevice device = adapter.getRemoteDevice(address);
		// The state is set before connectGatt. A failed attempt's disconnected callback then reads
		// CONNECTING and reports ACTION_GATT_CONNECTED_FAIL.
		connectionState = BluetoothProfile.STATE_CONNECTING;
		bluetoothGatt = device.connectGatt(this, autoConnect, gattCallback);
		// connectGatt gives null when it cannot start, and no callback will follow.
		if(bluetoothGatt == null){
			connectionState = BluetoothProfile.STATE_DISCONNECTED;
			broadcast(ACTION_GATT_CONNECTED_FAIL);
		}
	}

	/**
	 * Ends the connection. A connected band answers with the disconnected callback, which closes the
	 * GATT and broadcasts ACTION_GATT_DISCONNECTED; a connection still being made is dropped quietly.
	 * Without a GATT it does nothing.
	 */
	public synchronized void disconnect(){
		if(bluetoothGatt == null) return;
		boolean connected = connectionState == BluetoothProfile.STATE_CONNECTED;
		// DISCONNECTED is set for a pending connection so that a late disconnected callback
		// broadcasts nothing.
		connectionState = connected ? BluetoothProfile.STATE_DISCONNECTING : BluetoothProfile.STATE_DISCONNECTED;
		bluetoothGatt.disconnect();
		// Only a live connection is left open for its callback; a pending one is closed here.
		if(!connected) close();
	}

	/**
	 * @return one of BluetoothProfile.STATE_DISCONNECTED, STATE_CONNECTING, STATE_CONNECTED, STATE_DISCONNECTING
	 */
	public int getConnectionState(){
		return connectionState;
	}

	/**
	 * Turns on the band's notifications: the characteristic locally, then its descriptor on the band.
	 */
	public synchronized void setNotifyTrue(){
		BluetoothGattCharacteristic characteristic = getCharacteristic();
		BluetoothGattDescriptor descriptor = characteristic != null ? characteristic.getDescriptor(ParserHelper.UUID_DESCRIPTOR) : null;
		// setCharacteristicNotification only registers locally. The descriptor write tells the
		// band, and onDescriptorWrite reports the result.
		if(descriptor == null || !bluetoothGatt.setCharacteristicNotification(characteristic, true)){
			broadcast(ACTION_WRITE_DESCRIPTOR_FAIL);
			return;
		}
		descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		if(!bluetoothGatt.writeDescriptor(descriptor)) broadcast(ACTION_WRITE_DESCRIPTOR_FAIL);
	}

	public void setUnitData(Context context){
		writeFrames(ParserHelper.getUnitFrame(context));
	}

	public void requestAllBLEData(Context context){
		writeFrames(ParserHelper.getAllDataFrames(context));
	}

	public void request1HourBLEData(int hourLabel){
		writeFrames(ParserHelper.get1HourFrame(hourLabel));
	}

	public void requestScreenData(){
		writeFrames(ParserHelper.getScreenFrame());
	}

	private synchronized void writeFrames(byte[]... frames){
		for(byte[] frame : frames){
			writeQueue.add(frame);
		}
		// Frames are sent only when idle. During a write, onCharacteristicWrite takes up the new
		// frames in turn.
		if(!isWriting) writeNext();
	}

	/**
	 * Writes the next queued frame. A write the band refuses drops the rest of the queue, so a
	 * request of several frames is never sent in part; the caller hears of it as a failed write.
	 */
	private synchronized void writeNext(){
		byte[] frame = writeQueue.poll();
		// An empty queue clears isWriting, which ends the chain of writes.
		isWriting = frame != null;
		if(frame == null) return;
		BluetoothGattCharacteristic characteristic = getCharacteristic();
		// Any refusal (no characteristic, setValue or writeCharacteristic false) means no callback
		// will come, so the queue is ended here.
		if(characteristic == null || !characteristic.setValue(frame) || !bluetoothGatt.writeCharacteristic(characteristic)){
			writeQueue.clear();
			isWriting = false;
			broadcast(ACTION_WRITE_CHARACTERISTIC_FAIL);
		}
	}

	private BluetoothGattCharacteristic getCharacteristic(){
		if(bluetoothGatt == null) return null;
		// The service is null until discovery has finished.
		BluetoothGattService service = bluetoothGatt.getService(ParserHelper.UUID_SERVICE);
		return service != null ? service.getCharacteristic(ParserHelper.UUID_CHARACTERISTIC) : null;
	}

	private synchronized void close(){
		if(bluetoothGatt != null){
			bluetoothGatt.close();
			// Clearing the field makes getCharacteristic return null, so later writes fail instead
			// of using a closed GATT.
			bluetoothGatt = null;
		}
		// Queued frames belong to the connection being closed.
		writeQueue.clear();
		isWriting = false;
	}

	private void broadcast(String action){
		sendBroadcast(new Intent(action));
	}

	private void broadcastData(byte[] value){
		Intent intent = new Intent(ACTION_DATA_AVAILABLE);
		// Receivers must read the bytes under this same EXTRA_DATA key.
		intent.putExtra(EXTRA_DATA, value);
		sendBroadcast(intent);
	}

	private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback(){
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord){
			Intent intent = new Intent(ACTION_DEVICE_FOUND);
			intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
			intent.putExtra(BluetoothDevice.EXTRA_RSSI, rssi);
			sendBroadcast(intent);
		}
	};

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback(){
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState){
			Log.i(TAG, "connection state " + newState + ", status " + status);
			// Holding the lock keeps state and queue consistent with connect, disconnect and
			// writeNext.
			synchronized(NubandBLEService.this){
				if(newState == BluetoothProfile.STATE_CONNECTED){
					connectionState = BluetoothProfile.STATE_CONNECTED;
					broadcast(ACTION_GATT_CONNECTED);
					// Discovery starts right after connecting, and its result comes in
					// onServicesDiscovered.
					if(!gatt.discoverServices()) broadcast(ACTION_GATT_SERVICES_DISCOVER_FAIL);
				}
				else if(newState == BluetoothProfile.STATE_DISCONNECTED){
					// The old state is read before the reset to choose which broadcast to send.
					int lastState = connectionState;
					connectionState = BluetoothProfile.STATE_DISCONNECTED;
					// The GATT is closed before broadcasting, so a listener that reconnects finds
					// no old GATT or queue.
					close();
					// a band that never came up failed to connect; one that was up has gone
					if(lastState == BluetoothProfile.STATE_CONNECTING) broadcast(ACTION_GATT_CONNECTED_FAIL);
					else if(lastState != BluetoothProfile.STATE_DISCONNECTED) broadcast(ACTION_GATT_DISCONNECTED);
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status){
			// Success alone is not enough: the band must also offer ParserHelper's service.
			if(status == BluetoothGatt.GATT_SUCCESS && gatt.getService(ParserHelper.UUID_SERVICE) != null){
				broadcast(ACTION_GATT_SERVICES_DISCOVERED);
			}
			else{
				broadcast(ACTION_GATT_SERVICES_DISCOVER_FAIL);
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status){
			// This is the result of the descriptor write started by setNotifyTrue.
			broadcast(status == BluetoothGatt.GATT_SUCCESS ? ACTION_WRITE_DESCRIPTOR_SUCCESS : ACTION_WRITE_DESCRIPTOR_FAIL);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status){
			synchronized(NubandBLEService.this){
				if(status == BluetoothGatt.GATT_SUCCESS){
					broadcast(ACTION_WRITE_CHARACTERISTIC_SUCCESS);
				}
				else{
					// A failed frame drops the rest of its request. writeNext then finds the queue
					// empty and clears isWriting.
					writeQueue.clear();
					broadcast(ACTION_WRITE_CHARACTERISTIC_FAIL);
				}
				// Each confirmation sends the next frame, so only one write is ever pending.
				writeNext();
			}
		}

		// Android 13 and later hand over the notified bytes here
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value){
			broadcastData(value);
		}

		// before Android 13 the bytes are the characteristic's value
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic){
			broadcastData(characteristic.getValue());
		}
	};
}
