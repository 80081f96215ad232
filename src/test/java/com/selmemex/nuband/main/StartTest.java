/*
 * Robolectric tests of how the app starts and of its bottom tabs. The first start shows profile
 * set-up, then goal set-up, then the Activity tab, and clears the start-up flag, so the next
 * launch opens the Activity tab straight away. A denied permission request finishes the activity,
 * and skip goes straight to the tabs, which show one fragment at a time. Fragments are checked by
 * tag and visibility, views by id through the current driver, which tearDown closes.
 */
package com.selmemex.nuband.main;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.selmemex.nuband.AppDriver;
import com.selmemex.nuband.R;
import com.selmemex.nuband.database.DatabaseProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: the first start's set-up, later starts, and the bottom tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private AppDriver driver;

	@After
	public void tearDown(){
		if(driver != null) driver.close();
	}

	private View find(int id){
		// Plain findViewById can return a hidden view, so the tests check isShown where it
		// matters.
		return driver.activity.findViewById(id);
	}

	private boolean shown(String tag){
		android.app.Fragment f = driver.activity.getFragmentManager().findFragmentByTag(tag);
		// False both for a fragment never added and for one that is added but hidden.
		return f != null && f.isVisible();
	}

	@Test
	public void firstStartSetsUpProfileAndGoalThenOpensActivityTab(){
		driver = AppDriver.launch(true, false);
		assertTrue(shown("FRAGMENT_SETTINGS_PROFILE"));
		assertTrue(find(R.id.button_skip).isShown());
		// The bottom tabs stay hidden during set-up.
		assertFalse(find(R.id.layout_bottom_button).isShown());

		((EditText) find(R.id.edit_height)).setText("170");
		driver.tap(find(R.id.button_save));
		assertEquals(170, DatabaseProvider.queryProfile(driver.activity, 1).getHeight(), 0.001);
		assertTrue(shown("FRAGMENT_SETTINGS_GOAL"));

		// The goal screen saves with its defaults.
		driver.tap(find(R.id.button_save));
		assertNotNull(DatabaseProvider.queryGoal(driver.activity, 1));
		assertTrue(shown("FRAGMENT_ACTIVITY"));
		assertTrue(find(R.id.layout_bottom_button).isShown());
		// The default is true, so false proves the flag was stored as false.
		assertFalse(driver.activity.getSharedPreferences("NUBAND", Context.MODE_PRIVATE).getBoolean("KEY_IS_START_UP", true));

		// the next start goes straight to the Activity tab
		driver.activity.finish();
		// The first activity is finished before the second launch, so the start-up flag, not the
		// old screen, decides what shows.
		driver = AppDriver.launch(true, false);
		assertTrue(shown("FRAGMENT_ACTIVITY"));
		assertTrue(find(R.id.layout_bottom_button).isShown());
	}

	@Test
	public void deniedPermissionClosesTheAppWithoutACrash(){
		Application app = RuntimeEnvironment.getApplication();
		// as on a device, unbinding a service that was never bound throws
		shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Built without AppDriver; setup runs the activity up to resumed, which makes the
		// permission request read below.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
		ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
		// Every permission asked for is answered as denied, in the same order and count.
		int[] denied = new int[asked.requestedPermissions.length];
		Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
		controller.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
		assertTrue(controller.get().isFinishing());
		// The rest of the lifecycle, including destroy with unbinding set to throw, must finish
		// without an exception.
		controller.pause().stop().destroy();
	}

	@Test
	public void skipOpensActivityTabAndTabsSwitch(){
		driver = AppDriver.launch(true, false);
		driver.tap(find(R.id.button_skip));
		assertTrue(shown("FRAGMENT_ACTIVITY"));
		assertTrue(find(R.id.layout_bottom_button).isShown());

		RadioButton history = (RadioButton) find(R.id.radio_history);
		RadioButton activity = (RadioButton) find(R.id.radio_activity);
		driver.tap(history);
		assertTrue(shown("FRAGMENT_PROGRESS"));
		assertFalse(shown("FRAGMENT_ACTIVITY"));
		assertTrue(history.isChecked());
		assertFalse(activity.isChecked());

		driver.tap(find(R.id.radio_settings));
		assertTrue(shown("FRAGMENT_SETTINGS"));
		assertFalse(shown("FRAGMENT_PROGRESS"));
		// Only one tab is checked at a time.
		assertFalse(history.isChecked());
	}
}
