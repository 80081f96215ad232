/*
 * Seeds profile 1 and device 1 with hours and today's band totals through SyncHelper, launches the
 * app and reads the Activity tab's figure views. It also steps the shown date with the arrow
 * buttons. Today shows the band's totals when a screen row exists and otherwise sums today's
 * hours. Distance uses a 65 cm stride, and the measure preference picks miles or km. The share
 * tests drive the chooser dialog and check either the send intent or what is shown when Twitter or
 * the network is missing.
 */
package com.selmemex.nuband.main;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.selmemex.nuband.AppDriver;
import com.selmemex.nuband.R;
import com.selmemex.nuband.been.Goal;
import com.selmemex.nuband.been.HistoryHour;
import com.selmemex.nuband.been.ScreenData;
import com.selmemex.nuband.database.DatabaseProvider;
import com.selmemex.nuband.helper.CalendarHelper;
import com.selmemex.nuband.helper.SyncHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 and 4: the Activity tab's day figures, and sharing its page. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTabTest {

	private AppDriver driver;

	@After
	public void tearDown(){
		if(driver != null) driver.close();
	}

	/** Stores an hour of the day daysAgo for profile 1 and device 1, as a sync does. */
	static void hour(Context context, int daysAgo, int h, int step, int burn, int move){
		// getToday is midnight, so setting the hour gives that hour's start on the chosen day.
		Calendar c = CalendarHelper.getToday();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		c.set(Calendar.HOUR_OF_DAY, h);
		HistoryHour hour = new HistoryHour();
		hour.setDate(c);
		hour.setStep(step);
		hour.setBurn(burn);
		hour.setSleepMove(move);
		// Rows are saved through SyncHelper so they take the same path as a sync.
		SyncHelper.saveHistoryHour(context, hour, 1, 1);
	}

	static void screen(Context context, int step, int burn, int goal){
		ScreenData data = new ScreenData();
		// The goal stored here is a percent, not a step count.
		data.setDate(CalendarHelper.getToday());
		data.setStep(step);
		data.setBurn(burn);
		data.setGoal(goal);
		SyncHelper.saveScreenData(context, data, 1, 1);
	}

	private String text(int id){
		return ((TextView) driver.activity.findViewById(id)).getText().toString();
	}

	private String figures(){
		// Joins steps, kcal, distance, unit, sleep and goal percent with spaces, so one assert
		// covers the whole card.
		return text(R.id.text_value_steps) + " " + text(R.id.text_value_burn) + " " + text(R.id.text_value_distance)
				+ " " + text(R.id.text_km) + " " + text(R.id.text_value_sleep) + " " + text(R.id.text_value_goals);
	}

	@Test
	public void todayShowsTheBandsTotals_pastDaysTheirHours_inMiles_neverPastToday(){
		Context app = RuntimeEnvironment.getApplication();
		// KEY_MEASURE 1 selects miles; commit writes it before launch reads it.
		app.getSharedPreferences("NUBAND", Context.MODE_PRIVATE).edit().putInt("KEY_MEASURE", 1).commit();
		Goal goal = new Goal();
		goal.setStep(8000);
		// This step goal applies to past days only: today's percent is the screen row's 53, while
		// 5321 of 8000 would give 66.
		DatabaseProvider.insertGoal(app, 1, goal);
		// yesterday: a deep, a light and a restless hour, then 4000 steps
		hour(app, 1, 1, 0, 0, 10);
		hour(app, 1, 2, 0, 0, 50);
		// 500 moves lies above the light band, so this hour counts as awake and yesterday's sleep
		// is 2h.
		hour(app, 1, 3, 0, 0, 500);
		hour(app, 1, 10, 3000, 120, 0);
		hour(app, 1, 18, 1000, 40, 0);
		// today: one deep hour and 100 steps stored, the band's totals say more
		hour(app, 0, 0, 100, 5, 10);
		screen(app, 5321, 240, 53);
		driver = AppDriver.launch(true);
		String today = text(R.id.text_date);

		// 5321 steps of 65 cm = 3.459 km = 2.149 mi, shown to the hundredth below
		assertEquals("5321 240 2.14 " + driver.activity.getString(R.string.mile) + " 1h 53%", figures());
		// The progress ring's drawable is picked by the percent, c_53 for 53.
		assertEquals(R.drawable.c_53, shadowOf(driver.activity.findViewById(R.id.view_progress).getBackground()).getCreatedFromResId());

		// The left arrow goes to yesterday, which has no screen row, so its hours are summed.
		driver.tap(driver.activity.findViewById(R.id.button_date_left));
		// 4000 steps = 2.6 km = 1.616 mi; 4000 of 8000 = 50%
		assertEquals("4000 160 1.61 " + driver.activity.getString(R.string.mile) + " 2h 50%", figures());
		assertNotEquals(today, text(R.id.text_date));

		// The first right tap returns to today; the second is refused, so the date stays on today.
		driver.tap(driver.activity.findViewById(R.id.button_date_right));
		driver.tap(driver.activity.findViewById(R.id.button_date_right));
		assertEquals(today, text(R.id.text_date));
		assertEquals("5321", text(R.id.text_value_steps));
	}

	@Test
	public void withoutTheBandsTotals_todaySumsItsHours_inKm_ofTheDefaultGoal(){
		Context app = RuntimeEnvironment.getApplication();
		// No screen row is stored, so today's figures come from its hours.
		hour(app, 0, 0, 3001, 150, 0);
		// 60 moves makes a light hour, the 1h of sleep.
		hour(app, 0, 1, 0, 0, 60);
		driver = AppDriver.launch(true);
		// 3001 steps of 65 cm = 1.951 km; 3001 of 10000 = 30%
		assertEquals("3001 150 1.95 " + driver.activity.getString(R.string.km) + " 1h 30%", figures());
	}

	private AlertDialog openShare(){
		// The share icon opens a chooser; item 0 is Facebook and item 1 is Twitter.
		driver.tap(driver.activity.findViewById(R.id.image_share));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void shareToFacebook_sendsThePageImage(){
		Context app = RuntimeEnvironment.getApplication();
		ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.katana.LoginActivity");
		// Registering Facebook's activity with a MAIN/LAUNCHER filter makes the package manager
		// report it as installed.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(facebook);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(facebook, launcher);
		driver = AppDriver.launch(true);

		shadowOf(openShare()).clickOnItem(0);
		// Lets the queued work run so the intent has been started before it is read.
		driver.idle();

		Intent sent = shadowOf(driver.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.facebook.katana", sent.getPackage());
		Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		// The image is expected in the external cache, or in the internal cache when there is
		// none.
		File folder = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
		File image = new File(folder, "nuband_share.jpg");
		// The stream is a FileProvider content URI for that file under the app's authority.
		assertEquals(FileProvider.getUriForFile(app, "com.selmemex.nuband.fileprovider", image), stream);
		BitmapFactory.Options size = new BitmapFactory.Options();
		// Decoding bounds only reads the image size without loading its pixels.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(image.getPath(), size);
		// The image has the window's full decor view size: a capture of the whole page.
		assertEquals(driver.activity.getWindow().getDecorView().getWidth(), size.outWidth);
		assertEquals(driver.activity.getWindow().getDecorView().getHeight(), size.outHeight);
	}

	@Test
	public void shareWithoutTwitterPromptsToInstall_withoutNetworkToasts(){
		driver = AppDriver.launch(true);
		AlertDialog chooser = openShare();
		// Twitter is not registered, so choosing it shows the install prompt.
		shadowOf(chooser).clickOnItem(1);
		driver.idle();
		assertEquals(driver.activity.getString(R.string.Please_install_twitter_first),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		ConnectivityManager manager = (ConnectivityManager) driver.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is reported as disconnected.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		openShare();
		shadowOf(chooser).clickOnItem(1);
		driver.idle();
		assertEquals(driver.activity.getString(R.string.Please_connect_to_the_Internet), ShadowToast.getTextOfLatestToast());
		// Nothing is sent when there is no network.
		assertNull(shadowOf(driver.activity).getNextStartedActivity());
	}
}
