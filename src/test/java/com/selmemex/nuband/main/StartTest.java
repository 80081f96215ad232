package com.selmemex.nuband.main;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.selmemex.nuband.AppDriver;
import com.selmemex.nuband.R;
import com.selmemex.nuband.database.DatabaseProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 1 and 2: the first start's set-up, later starts, and the bottom tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private AppDriver driver;

	@After
	public void tearDown(){
		if(driver != null) driver.close();
	}

	private View find(int id){
		return driver.activity.findViewById(id);
	}

	private boolean shown(String tag){
		android.app.Fragment f = driver.activity.getFragmentManager().findFragmentByTag(tag);
		return f != null && f.isVisible();
	}

	@Test
	public void firstStartSetsUpProfileAndGoalThenOpensActivityTab(){
		driver = AppDriver.launch(true, false);
		assertTrue(shown("FRAGMENT_SETTINGS_PROFILE"));
		assertTrue(find(R.id.button_skip).isShown());
		assertFalse(find(R.id.layout_bottom_button).isShown());

		((EditText) find(R.id.edit_height)).setText("170");
		driver.tap(find(R.id.button_save));
		assertEquals(170, DatabaseProvider.queryProfile(driver.activity, 1).getHeight(), 0.001);
		assertTrue(shown("FRAGMENT_SETTINGS_GOAL"));

		driver.tap(find(R.id.button_save));
		assertNotNull(DatabaseProvider.queryGoal(driver.activity, 1));
		assertTrue(shown("FRAGMENT_ACTIVITY"));
		assertTrue(find(R.id.layout_bottom_button).isShown());
		assertFalse(driver.activity.getSharedPreferences("NUBAND", Context.MODE_PRIVATE).getBoolean("KEY_IS_START_UP", true));

		// the next start goes straight to the Activity tab
		driver.activity.finish();
		driver = AppDriver.launch(true, false);
		assertTrue(shown("FRAGMENT_ACTIVITY"));
		assertTrue(find(R.id.layout_bottom_button).isShown());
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
		assertFalse(history.isChecked());
	}
}
