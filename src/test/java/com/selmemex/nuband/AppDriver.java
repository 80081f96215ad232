package com.selmemex.nuband;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.selmemex.nuband.global.Global;
import com.selmemex.nuband.main.MainActivity;
import com.selmemex.nuband.service.NubandBLEService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import wb013.StandInBand;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its user would: MainActivity launched as the launcher does, after the set-up
 * (Activity tab) unless told otherwise, the location permissions granted, NubandBLEService bound,
 * Bluetooth on or off, stand-in bands in range.
 * Waits are bounded real-time loops that run the main looper. Call {@link #close()} after each test.
 */
public class AppDriver {

	public final Application app = RuntimeEnvironment.getApplication();
	public final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	public MainActivity activity;
	private final List<StandInBand> bands = new ArrayList<StandInBand>();

	public static AppDriver launch(boolean bluetoothOn){
		return launch(bluetoothOn, true);
	}

	/** Launches MainActivity through the launcher's intent; setupDone false is a first start. */
	public static AppDriver launch(boolean bluetoothOn, boolean setupDone){
		AppDriver driver = new AppDriver();
		Application app = driver.app;
		// With KEY_IS_START_UP false in "NUBAND", the app skips the first-start set-up.
		if(setupDone) app.getSharedPreferences("NUBAND", Context.MODE_PRIVATE).edit().putBoolean("KEY_IS_START_UP", false).commit();
		// Permissions are granted before launch, so MainActivity finds them already allowed.
		shadowOf(app).grantPermissions(Global.ARRAY_PERMISSION);
		// The service is built here and its binder is handed to bindService, so the activity binds
		// to this instance.
		NubandBLEService service = Robolectric.buildService(NubandBLEService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NubandBLEService.class),
				service.onBind(new Intent(app, NubandBLEService.class)));
		// The adapter is set before launch, so the activity sees this Bluetooth state from the
		// start.
		shadowOf(driver.adapter).setEnabled(bluetoothOn);
		// The launcher intent carries the same action and category as a start from the home
		// screen.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		driver.activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		driver.idle();
		return driver;
	}

	/** Puts the band in range; it stays there until close(). */
	public AppDriver withBand(StandInBand band){
		bands.add(band);
		band.putInRange();
		return this;
	}

	public void idle(){
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void tap(View view){
		// idle runs the work the click posted before the test checks anything.
		view.performClick();
		idle();
	}

	/** Taps the shown view whose layout names this android:onClick handler, e.g. "onClickActivitySync". */
	public void tapOnClick(String handler){
		View view = findByOnClick(activity.getWindow().getDecorView(), handler);
		if(view == null) throw new AssertionError("no shown view with android:onClick=" + handler);
		tap(view);
	}

	private static View findByOnClick(View view, String handler){
		// These are private framework field names. If the runtime names them otherwise, nothing
		// matches and tapOnClick throws.
		Object info = ReflectionHelpers.getField(view, "mListenerInfo");
		Object listener = info != null ? ReflectionHelpers.getField(info, "mOnClickListener") : null;
		// Only shown views count; the first match in depth-first order wins.
		if(view.isShown() && listener != null && listener.getClass().getName().endsWith("$DeclaredOnClickListener")
				&& handler.equals(ReflectionHelpers.getField(listener, "mMethodName"))) return view;
		if(view instanceof ViewGroup){
			ViewGroup group = (ViewGroup) view;
			for(int i = 0; i < group.getChildCount(); i++){
				View found = findByOnClick(group.getChildAt(i), handler);
				if(found != null) return found;
			}
		}
		return null;
	}

	/** Runs the main looper until the condition holds or the time is up; true if it holds. */
	public boolean waitFor(BooleanSupplier condition, long millis){
		// The wait uses wall time, which gives threads outside the looper time to run.
		long end = System.currentTimeMillis() + millis;
		while(true){
			idle();
			// The condition is checked after each idle and before the clock, so it is checked at
			// least once even with millis 0.
			if(condition.getAsBoolean()) return true;
			if(System.currentTimeMillis() > end) return false;
			try{
				Thread.sleep(50);
			}catch(InterruptedException e){
				// An interrupt ends the wait as not met.
				return false;
			}
		}
	}

	public boolean waitForToast(int stringId, long millis){
		final String text = activity.getString(stringId);
		// showedToast matches any toast with exactly this text shown during the test.
		return waitFor(() -> ShadowToast.showedToast(text), millis);
	}

	public void close(){
		for(StandInBand band : bands){
			// Bands leave range so a later test does not find them.
			band.leaveRange();
		}
	}
}
