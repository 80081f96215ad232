/*
 * Stand-in for the wb013 fitness band, a Bluetooth LE device that is not part of this project and is
 * not rebuilt here. It lets the app's own BLE code (NubandBLEService) run inside Robolectric: it
 * answers LE scans through ShadowBluetoothAdapter, takes the GATT connection through
 * ShadowBluetoothDevice's connection interceptor and ShadowBluetoothGatt, and answers each frame the
 * app writes with the frames of the band protocol (see ParserHelper's javadoc), computed from the data
 * that whoever puts it in range gives it. It speaks the protocol from its own code, not the app's.
 */
package wb013;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * A band with a name, an address and its data: hour records (steps, kcal, movements) for the last 72
 * hours, today's totals and battery, and a power-loss mark. {@link #told()} holds what the app last
 * set on it. Everything it sends reaches the app on the main looper; its clock is the host's.
 */
public class StandInBand {

	private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	private static final UUID CHARACTERISTIC = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	private static final int RSSI = -60;

	/** What the app told the band: the last unit frame and the last settings frames, decoded. */
	public static class Told {
		/** 0 metric, 1 imperial, -1 before any unit frame; clock 24 or 12 hours */
		public int unit = -1, clockHours;
		/** the date and time the band was set to, null before any settings frame */
		public Calendar time;
		/** gender 0 man / 1 woman, height in cm, weight in 0.1 kg, age, stride in cm */
		public int gender, height, weight, age, stride = 65;
		/** step goal, goal distance in 10 m */
		public int goalSteps, goalDistance;
		public boolean alarmOn, reminderOn;
		/** weekdays: bit 0 Monday ... bit 6 Sunday */
		public int alarmHour, alarmMinute, alarmDuration, alarmDays;
		public int reminderBegin, reminderEnd, reminderInterval, reminderDays;
	}

	private final String name;
	private final String address;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<Long, int[]> hours = new HashMap<Long, int[]>();
	private final Told told = new Told();
	private int todaySteps, todayKcal, battery = 100;
	private boolean powerLoss;
	private Timer advertising;
	private volatile BluetoothGatt gatt;
	private BluetoothGattCharacteristic characteristic;
	private BluetoothGattCallback app;
	private boolean notifying;

	/**
	 * @param name the app takes only a band whose name starts with "wb013"
	 */
	public StandInBand(String name, String address){
		this.name = name;
		this.address = address;
	}

	/** The hour hoursAgo hours before the current one (0 = the current hour) counted these. */
	public synchronized StandInBand putHour(int hoursAgo, int steps, int kcal, int movements){
		hours.put(hourStart(hoursAgo).getTimeInMillis(), new int[]{steps, kcal, movements});
		return this;
	}

	public synchronized StandInBand setToday(int steps, int kcal, int battery){
		todaySteps = steps;
		todayKcal = kcal;
		this.battery = battery;
		return this;
	}

	/** A band that lost power marks its answer to the settings; the mark stays until cleared. */
	public synchronized StandInBand setPowerLoss(boolean lost){
		powerLoss = lost;
		return this;
	}

	public Told told(){
		return told;
	}

	/** The start of the hour hoursAgo hours before the current hour. */
	public static Calendar hourStart(int hoursAgo){
		Calendar hour = Calendar.getInstance();
		hour.set(Calendar.MINUTE, 0);
		hour.set(Calendar.SECOND, 0);
		hour.set(Calendar.MILLISECOND, 0);
		hour.add(Calendar.HOUR_OF_DAY, -hoursAgo);
		return hour;
	}

	/**
	 * Brings the band in range: it advertises every 200 ms to whatever LE scan is running (while no
	 * one is connected to it) and accepts a GATT connection.
	 */
	public void putInRange(){
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		final BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(this::accept);
		advertising = new Timer(true);
		advertising.schedule(new TimerTask(){
			@Override
			public void run(){
				main.post(() -> advertise(shadowOf(adapter), device));
			}
		}, 0, 200);
	}

	/** Takes the band away: it stops advertising and drops a connection. */
	public void leaveRange(){
		if(advertising != null) advertising.cancel();
		advertising = null;
		final BluetoothGatt connected = gatt;
		if(connected != null) main.post(() -> shadowOf(connected).notifyDisconnection(address));
	}

	private void advertise(ShadowBluetoothAdapter adapter, BluetoothDevice device){
		if(advertising == null || gatt != null) return;
		byte[] nameBytes = name.getBytes();
		byte[] record = new byte[5 + nameBytes.length];
		// two advertising structures: flags (LE general discoverable, no classic) and the complete name
		record[0] = 2; record[1] = 0x01; record[2] = 0x06;
		record[3] = (byte) (nameBytes.length + 1); record[4] = 0x09;
		System.arraycopy(nameBytes, 0, record, 5, nameBytes.length);
		try{
			for(BluetoothAdapter.LeScanCallback scan : new ArrayList<>(adapter.getLeScanCallbacks())){
				scan.onLeScan(device, RSSI, record);
			}
		}catch(ConcurrentModificationException e){
			// the app started or stopped a scan meanwhile; the next advertisement reaches it
		}
	}

	/** Offers the service, answers the connection on the main looper, and listens on the link. */
	private void accept(BluetoothGatt newGatt){
		final ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(CHARACTERISTIC,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		c.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(c);
		shadowGatt.addDiscoverableService(service);
		shadowGatt.allowCharacteristicNotification(c);
		synchronized(this){
			gatt = newGatt;
			characteristic = c;
			app = shadowGatt.getGattCallback();
			notifying = false;
		}
		shadowGatt.setGattCallback(new Link(app));
		main.post(() -> shadowGatt.notifyConnection(address));
	}

	/** The band's end of the link: it sees what the app writes and passes every callback on to the app. */
	private class Link extends BluetoothGattCallback {
		private final BluetoothGattCallback app;

		Link(BluetoothGattCallback app){
			this.app = app;
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState){
			if(newState == BluetoothProfile.STATE_DISCONNECTED) gatt = null;
			app.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status){
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status){
			synchronized(StandInBand.this){
				notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			}
			app.onDescriptorWrite(g, descriptor, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status){
			receive(c.getValue().clone());
			app.onCharacteristicWrite(g, c, status);
		}
	}

	/** Takes one frame the app wrote, remembers what it sets and sends the answer it calls for. */
	private synchronized void receive(byte[] frame){
		byte[] answer = null;
		switch(frame[0]){
			case 0x01:
				told.unit = read(frame, 1, 1);
				told.clockHours = read(frame, 2, 1);
				answer = new byte[20];
				answer[0] = 0x01;
				Arrays.fill(answer, 1, 17, (byte) 1);
				break;
			case 0x02:
				Calendar time = Calendar.getInstance();
				time.set(read(frame, 1, 2), read(frame, 3, 1) - 1, read(frame, 4, 1),
						read(frame, 5, 1), read(frame, 6, 1), read(frame, 7, 1));
				told.time = time;
				told.gender = read(frame, 8, 1);
				told.height = read(frame, 9, 2);
				told.weight = read(frame, 11, 2);
				told.age = read(frame, 13, 1);
				told.stride = read(frame, 14, 1);
				break;
			case 0x03:
				told.goalSteps = read(frame, 1, 3);
				told.goalDistance = read(frame, 4, 2);
				told.alarmOn = read(frame, 6, 1) == 1;
				told.alarmHour = read(frame, 7, 1);
				told.alarmMinute = read(frame, 8, 1);
				told.alarmDuration = read(frame, 9, 1);
				told.alarmDays = read(frame, 10, 1);
				told.reminderOn = read(frame, 11, 1) == 1;
				told.reminderBegin = read(frame, 12, 1);
				told.reminderEnd = read(frame, 13, 1);
				told.reminderInterval = read(frame, 14, 1);
				told.reminderDays = read(frame, 15, 1);
				answer = hourRecord(0x03, 0);
				answer[19] = (byte) (powerLoss ? 1 : 0);
				break;
			case 0x04:
				answer = hourRecord(0x04, read(frame, 1, 1));
				break;
			case 0x05:
				answer = screenRecord();
				break;
		}
		if(answer != null && notifying) send(answer);
	}

	private byte[] hourRecord(int command, int label){
		Calendar hour = hourStart(label);
		int[] counts = hours.get(hour.getTimeInMillis());
		if(counts == null) counts = new int[3];
		byte[] record = new byte[20];
		record[0] = (byte) command;
		put(record, 1, 2, hour.get(Calendar.YEAR));
		put(record, 3, 1, hour.get(Calendar.MONTH) + 1);
		put(record, 4, 1, hour.get(Calendar.DAY_OF_MONTH));
		put(record, 5, 1, hour.get(Calendar.HOUR_OF_DAY));
		put(record, 6, 3, counts[0]);
		put(record, 9, 2, counts[1]);
		put(record, 11, 2, counts[2]);
		put(record, 13, 1, label);
		return record;
	}

	private byte[] screenRecord(){
		double km = todaySteps * told.stride / 100000.0;
		double distance = told.unit == 1 ? km / 1.609344 : km;
		byte[] record = new byte[20];
		record[0] = 0x05;
		put(record, 1, 3, todaySteps);
		put(record, 4, 3, (int) Math.round(distance * 100));
		put(record, 7, 2, todayKcal);
		put(record, 9, 2, told.goalSteps > 0 ? todaySteps * 100 / told.goalSteps : 0);
		put(record, 11, 1, battery);
		return record;
	}

	/** Notifies the app on the main looper, as long as the link that asked still stands. */
	private void send(final byte[] frame){
		final BluetoothGatt link = gatt;
		final BluetoothGattCharacteristic c = characteristic;
		final BluetoothGattCallback to = app;
		main.post(() -> {
			if(gatt == link) to.onCharacteristicChanged(link, c, frame);
		});
	}

	private static void put(byte[] frame, int start, int length, int value){
		for(int i = length - 1; i >= 0; i--){
			frame[start + i] = (byte) value;
			value >>= 8;
		}
	}

	private static int read(byte[] frame, int start, int length){
		int value = 0;
		for(int i = 0; i < length; i++){
			value = (value << 8) | (frame[start + i] & 0xFF);
		}
		return value;
	}
}
