/*
 * Main screen of the band app. It switches between the history, activity and settings fragments
 * from three bottom radio buttons, and it drives a Bluetooth LE sync with the band through a bound
 * NubandBLEService. A sync runs as a chain of steps: scan for six seconds, connect to the band
 * BindHelper picks, enable notifications, write units, read the all-data record, read screen data,
 * then request each needed hour one at a time and store each reply through SyncHelper. Service
 * events arrive as broadcasts to myBLEBroadcastReceiver. Delays are java.util.Timer tasks on their
 * own threads, which post UI work to myHandler on the main thread. TYPE_BLE holds the current
 * phase, decides how each incoming packet is parsed, and is set back to 10 by the finish, timeout
 * and abort handlers.
 */
package com.selmemex.nuband.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selmemex.nuband.R;
import com.selmemex.nuband.adapter.DeviceAdapter;
import com.selmemex.nuband.been.Band;
import com.selmemex.nuband.been.HistoryHour;
import com.selmemex.nuband.been.ScreenData;
import com.selmemex.nuband.database.DatabaseProvider;
import com.selmemex.nuband.global.Global;
import com.selmemex.nuband.helper.BindHelper;
import com.selmemex.nuband.helper.BluetoothHelper;
import com.selmemex.nuband.helper.CalculateHelper;
import com.selmemex.nuband.helper.CalendarHelper;
import com.selmemex.nuband.helper.ChartHelper;
import com.selmemex.nuband.helper.DialogHelper;
import com.selmemex.nuband.helper.FragmentHelper;
import com.selmemex.nuband.helper.KeyBoardHelper;
import com.selmemex.nuband.helper.ParserHelper;
import com.selmemex.nuband.helper.ShareHelper;
import com.selmemex.nuband.helper.SyncHelper;
import com.selmemex.nuband.helper.TimerHelper;
import com.selmemex.nuband.main.settings.SettingsAboutUsFragment;
import com.selmemex.nuband.main.settings.SettingsAlarmFragment;
import com.selmemex.nuband.main.settings.SettingsGoalFragment;
import com.selmemex.nuband.main.settings.SettingsManualFragment;
import com.selmemex.nuband.main.settings.SettingsProfileFragment;
import com.selmemex.nuband.main.settings.SettingsReminderFragment;
import com.selmemex.nuband.main.settings.SettingsTroubleshootingFragment;
import com.selmemex.nuband.service.NubandBLEService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the fragments' listener interfaces, so those fragments call back here and the
 * activity forwards each change to whichever sibling fragments currently exist, found by their
 * tags.
 */
public class MainActivity extends Activity implements 
SettingsFragment.OnMeasurChangeListener,
SettingsGoalFragment.OnGoalUpdateListener,
SettingsProfileFragment.OnProfileUpdateListener,
ActivityFragment.OnShareListener
{
	private String TAG = "MainActivity";
	/**
	 * Fetched once at construction; most methods still re-fetch it when null before looking
	 * fragments up by tag.
	 */
	private FragmentManager fMgr = this.getFragmentManager();
	/**
	 * Re-read from BluetoothHelper on each beginScanDevice call; a null result leads to the
	 * no-Bluetooth toast.
	 */
	private BluetoothAdapter mBtAdapter = null;
	/**
	 * Stays null until onServiceConnected runs and becomes null again in onServiceDisconnected;
	 * beginScanDevice does nothing while it is null.
	 */
	private NubandBLEService mService = null;//蓝牙服务
	/**
	 * Holds the result of bindService, so onDestroy only calls unbindService after a successful
	 * bind.
	 */
	private boolean isServiceBound = false;
	/**
	 * Static so other classes can read it through getIsNewStartup; true while first-run profile
	 * setup is showing, and cleared when history or activity is chosen or setup is skipped or
	 * finished.
	 */
	private static boolean isNewStartup = false;//首次设置
	public static boolean getIsNewStartup(){return isNewStartup;}
	private RadioButton radio_history;
	private RadioButton radio_activity;
	private RadioButton radio_settings;
	private TextView text_history;
	private TextView text_activity;
	private TextView text_settings;
	private View view_bottom_background, view_bottom_button;
	/**
	 * Fixed profile key, passed together with deviceID to every database and SyncHelper call here.
	 */
	private int profileID = 1;
	/**
	 * Database key of the band being synced; initBand sets it from the last synced device, or to 1
	 * when none is saved.
	 */
	private int deviceID;
	/**
	 * Built once on first use and then shown and hidden around each connect attempt; dialog_sync
	 * is handled the same way.
	 */
	private ProgressDialog dialog_connecting;//蓝牙连接过程框
	private ProgressDialog dialog_sync;
	private AlertDialog dialog_scan_timeout;
	/**
	 * Bands seen during the current scan, keyed by Bluetooth address, so repeat sightings of one
	 * band replace its entry and RSSI instead of adding duplicates; cleared at the start of each
	 * scan.
	 */
	private Map<String, Band> deviceMap = new HashMap<String, Band>();
	/**
	 * The same bands as deviceMap, strongest signal first; this list object is the one given to
	 * adapter_device, so it is refilled in place and never replaced.
	 */
	private List<Band> bandList = new ArrayList<Band>();
	private DeviceAdapter adapter_device;
	//10:空闲 5:连接中 6:已发现服务 4:设置单位 2:全部数据 3:实时数据 1:小时数据
	private int TYPE_BLE = 10;
	/**
	 * Keys from CalendarHelper's 72-hour map that still need fetching, sorted ascending; hour
	 * requests walk it with requestHourLabelIndex.
	 */
	private List<Integer> hourLabelList = new ArrayList<Integer>();
	private Calendar cal_current_hour;
	/**
	 * Reset to 0 when the list is built, advanced after each stored hour, and set to -1 by message
	 * 13 when a sync finishes.
	 */
	private int requestHourLabelIndex = 0;//需要请求的数据位置
	/**
	 * Index last re-sent by message 21; if 21 arrives again while the index has not moved, the
	 * sync is treated as timed out.
	 */
	private int last_requestHourLabelIndex = -1;
	/**
	 * Counts the hour records stored in the current pass; it is only logged.
	 */
	private int receiveHourAmount = 0;//已接收的数据量
	/**
	 * Locale language code such as "fr" or "de"; it picks localized tab drawables and captions.
	 */
	private String language = null;//当前运行的语言
	private AlertDialog dialog_notice_connect;//未同步通知框
	/**
	 * Each mechanism method cancels its own previous Timer before creating a new one, so at most
	 * one task of each kind is pending; cancelAllTimer stops these eight timers.
	 */
	private Timer timer_scan_timeout;
	private Timer timer_finish_sync;
	private Timer timer_check_data;
	private Timer timer_connect;//连接等待时间
	private Timer timer_check_data_timeout;//判断请求数据后设备有无返回
	private Timer timer_set_unit;
	private Timer timer_get_screen;
	private Timer timer_after_sync_unit;
	private AlertDialog dialog_help;//帮助框
	private Timer resendorder_sync;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		language = initLanguage();//捕捉当前运行界面语言
		Intent intent = getIntent();
		// The intent extra wins; without it the saved flag is used, and a fresh install with no
		// saved value counts as a first start.
		isNewStartup = intent.getBooleanExtra("KEY_IS_START_UP", getSharedPreferences("NUBAND", Context.MODE_PRIVATE).getBoolean("KEY_IS_START_UP", true));
		// The UI is built before permissions are checked, so the tab fragments appear even while
		// the permission prompt is open.
		initUI();
		// On API 23 and above, missing permissions must be granted first, and the service is bound
		// only from onRequestPermissionsResult, so mService stays null until then.
		if(checkPermissions()) {
			requestPermissions(requestPermissionList);
		}
		else {
			// Below API 23, or with every permission already granted, the service is started and
			// bound at once.
			initServiceConnection();
		}
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Registered here and removed in onStop, so service broadcasts that arrive while the
		// activity is stopped are not seen and the broadcast-driven steps of a sync do not run
		// then, although timers keep firing.
		initBroadcastReceiver();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		this.unregisterReceiver(myBLEBroadcastReceiver);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Timers are cancelled first so that no queued step calls the service or posts to the
		// handler during teardown.
		cancelAllTimer();
		// Scanning stops and the link closes while the service is still bound; the unbind comes
		// after.
		disconnectDevice(mService);
		if(isServiceBound)
		{
			this.unbindService(myServiceConnection);
		}
		DialogHelper.cancelDialog(dialog_connecting);
		DialogHelper.cancelDialog(dialog_sync);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Switching to metric units tells the history and activity fragments, when present, to redraw
	 * with the new unit.
	 */
	@Override
	public void onSelectMetric()
	{
		if(fMgr == null)
		{
			fMgr = this.getFragmentManager();
		}
		HistoryFragment fragment_history = (HistoryFragment) fMgr.findFragmentByTag("FRAGMENT_PROGRESS");
		if(fragment_history != null)
		{
			fragment_history.receiveMeasureUpdate();
		}
		ActivityFragment fragment_activity = (ActivityFragment) fMgr.findFragmentByTag("FRAGMENT_ACTIVITY");
		if(fragment_activity != null)
		{
			fragment_activity.receiveMeasureUpdate();
		}
	}

	/**
	 * Identical to onSelectMetric; each fragment's receiveMeasureUpdate decides what changes.
	 */
	@Override
	public void onSelectImperial()
	{
		if(fMgr == null)
		{
			fMgr = this.getFragmentManager();
		}
		HistoryFragment fragment_history = (HistoryFragment) fMgr.findFragmentByTag("FRAGMENT_PROGRESS");
		if(fragment_history != null)
		{
			fragment_history.receiveMeasureUpdate();
		}
		ActivityFragment fragment_activity = (ActivityFragment) fMgr.findFragmentByTag("FRAGMENT_ACTIVITY");
		if(fragment_activity != null)
		{
			fragment_activity.receiveMeasureUpdate();
		}
	}
	
	/**
	 * Only the activity fragment is notified of a goal change.
	 */
	@Override
	public void onGoalUpdate()
	{
		if(fMgr == null)
		{
			fMgr = this.getFragmentManager();
		}
		ActivityFragment fragment_activity = (ActivityFragment) fMgr.findFragmentByTag("FRAGMENT_ACTIVITY");
		if(fragment_activity != null)
		{
			fragment_activity.receiveGoalUpdate();
		}
	}
	
	/**
	 * Re-reads the locale and relabels the tabs. It then removes the history, activity, settings
	 * and profile fragments so the show methods rebuild them in the new language when their tabs
	 * are next chosen, and it adds a new profile fragment at once to keep that screen visible.
	 */
	@Override
	public void onLanguageUpdate()
	{
		language = initLanguage();
		Log.i(TAG, "保存后onLanguageUpdate = "+language);
		setLanguageChangeState(language);//刷新语言
		
		if(fMgr == null)
		{
			fMgr = this.getFragmentManager();
		}
		HistoryFragment fragment_history = (HistoryFragment) fMgr.findFragmentByTag("FRAGMENT_PROGRESS");
		// Once removed, later lookups by these tags find nothing, so showFragmentHistory and the
		// other show methods create fresh instances.
		FragmentHelper.removeFragment(fMgr, fragment_history);
		ActivityFragment fragment_activity = (ActivityFragment) fMgr.findFragmentByTag("FRAGMENT_ACTIVITY");
		FragmentHelper.removeFragment(fMgr, fragment_activity);
		SettingsFragment fragment_settings = (SettingsFragment) fMgr.findFragmentByTag("FRAGMENT_SETTINGS");
		FragmentHelper.removeFragment(fMgr, fragment_settings);
		SettingsProfileFragment fragment_profile = (SettingsProfileFragment) fMgr.findFragmentByTag("FRAGMENT_SETTINGS_PROFILE");
		FragmentHelper.removeFragment(fMgr, fragment_profile);

		FragmentHelper.addFragment(fMgr, new SettingsProfileFragment(), "FRAGMENT_SETTINGS_PROFILE");
		
	}
	
	/**
	 * Only the history fragment reacts to a change in time display.
	 */
	@Override
	public void onTimeDisplayUpdate()
	{
		if(fMgr == null)
		{
			fMgr = this.getFragmentManager();
		}
		HistoryFragment fragment_history = (HistoryFragment) fMgr.findFragmentByTag("FRAGMENT_PROGRESS");
		if(fragment_history != null)
		{
			fragment_history.receiveTimeDisplayUpdate();
		}
	}
	
	/**
	 * Ends first-run setup for this run only: the flag is cleared in memory, but the preference
	 * keeps its value.
	 */
	@Override
	public void onNewStartUpSkip()
	{
		view_bottom_background.setVisibility(View.VISIBLE);
		view_bottom_button.setVisibility(View.VISIBLE);
		isNewStartup = false;
		// Checking the activity tab fires myOnCheckedChangeListener, which shows the activity
		// fragment and unchecks the other tabs.
		radio_activity.setChecked(true);
	}
	
	/**
	 * Works like onNewStartUpSkip, but also stores KEY_IS_START_UP as false so later launches skip
	 * setup.
	 */
	@Override
	public void onNewStartUpFinish()
	{
		view_bottom_background.setVisibility(View.VISIBLE);
		view_bottom_button.setVisibility(View.VISIBLE);
		isNewStartup = false;
		SharedPreferences sp = this.getSharedPreferences("NUBAND", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("KEY_IS_START_UP", false);
		// commit writes synchronously, so the flag is saved before the tab switch.
		editor.commit();
		radio_activity.setChecked(true);
	}
	
	//ActivityFragment
	//分享facebook的监听点击事件
	@Override
	public void onShareFacebook(Bitmap bitmap)
	{
		// getLaunchIntentForPackage serves only as an installed check: a non-null result means the
		// Facebook app is present, and the share intent is then pinned to that package; otherwise
		// the user is asked to install it.
		PackageManager packageManager = this.getPackageManager();
		Intent launchIntent = packageManager.getLaunchIntentForPackage("com.facebook.katana");
		if(launchIntent != null)
		{
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setPackage("com.facebook.katana");
			intent.setType("image/jpg");
			intent.putExtra(Intent.EXTRA_TITLE,"Nuband share");
			intent.putExtra(Intent.EXTRA_TEXT,"Shared from nuband www.trackerband.example \n");
			// The bitmap is sent as a stream Uri from ShareHelper, not as bytes inside the intent.
			intent.putExtra(Intent.EXTRA_STREAM, ShareHelper.getImageUri(this, bitmap));
			// NEW_TASK starts the target app in its own task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(intent);
		}
		else
		{
			showInstallFacebookDialog(this);
		}
	}

	
	//分享推特的监听点击事件
	@Override
	public void onShareTwitter(Bitmap bitmap)
	{
		// Same flow as onShareFacebook, aimed at the Twitter app package and its install dialog.
		PackageManager packageManager = this.getPackageManager();
		Intent launchIntent = packageManager.getLaunchIntentForPackage("com.twitter.android");
		if(launchIntent != null)
		{
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setPackage("com.twitter.android");
			intent.setType("image/jpg");
			intent.putExtra(Intent.EXTRA_TITLE,"Nuband share");
			intent.putExtra(Intent.EXTRA_TEXT,"Shared from nuband www.gadgetdesign.example \n");
			intent.putExtra(Intent.EXTRA_STREAM, ShareHelper.getImageUri(this, bitmap));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(intent);
		}
		else
		{
			showInstallTwitterDialog(this);
		}
	}

	@Override
	public void onBluetoothConnect()
	{
		// Starts the same scan-and-sync flow as the sync icons.
		beginScanDevice();
	}

	@Override
	public void onBluetoothDisconnect()
	{
		// Setting the phase to idle first makes the disconnect that follows count as a finished
		// sync in receiveDisconnected rather than starting a rescan.
		TYPE_BLE = 10;
		cancelAllTimer();
		disconnectDevice(mService);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only the enable-Bluetooth request is handled here.
		switch(requestCode)
		{
			case BluetoothHelper.REQUEST_ENABLE_BLUETOOTH:
				if (resultCode == Activity.RESULT_OK)
				{
					Log.i(TAG,"enable bluetooth");
					Intent enableIntent = new Intent();
					// Instead of scanning directly, this sends a broadcast that this activity's
					// own receiver passes to receiveBluetoothEnable, which checks the API level
					// before scanning; the broadcast is only received while the receiver is
					// registered.
					enableIntent.setAction("com.selmemex.nuband.ACTION_BLUETOOTH_ENABLE_COMMIT");
					this.sendBroadcast(enableIntent);
				}
				else
				{ 
					Log.i(TAG,"disable bluetooth");
					Toast.makeText(this, this.getString(R.string.enable_bluetooth_to_sync), Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
	
	/**
	 * Filled by checkPermissions with each permission from Global.ARRAY_PERMISSION that is not yet
	 * granted.
	 */
	List<String> requestPermissionList = new ArrayList<String>();
	/**
	 * Returns true when at least one permission is missing on API 23 or later; on older versions
	 * runtime permissions do not exist, so it returns false.
	 */
	private boolean checkPermissions() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (String permStr : Global.ARRAY_PERMISSION) {
				if(ContextCompat.checkSelfPermission(this, permStr) != PackageManager.PERMISSION_GRANTED) {
					requestPermissionList.add(permStr);
				}
			}
			if(requestPermissionList.size() > 0) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Request code 177 links this prompt to the check in onRequestPermissionsResult; an empty list
	 * sends no request.
	 */
	private void requestPermissions(List<String> permissionList) {
		if(!permissionList.isEmpty()) {
			ActivityCompat.requestPermissions(this,permissionList.toArray(new String[permissionList.size()]),
					177);
		}
	}
	/**
	 * A single denied permission closes the activity; otherwise the service is started and bound.
	 * An empty result array, which Android delivers when the request is interrupted, has no denial
	 * and so also binds the service.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(177 == requestCode) {
			boolean isDenied = false ;
			for (int i = 0 ; i < grantResults.length ; i++) {
				if(grantResults[i] == PackageManager.PERMISSION_DENIED) {
					isDenied = true ;
				}
			}
			if(isDenied) {
				finish();
			}
			else {
				initServiceConnection();
			}
		}
	}

	/**
	 * 显示Fragment
	 */
	private void showFragmentHistory()
	{
		if(fMgr == null)
		{
			fMgr = this.getFragmentManager();
		}
		// The first visit hides every fragment and adds the history fragment; later visits show
		// the existing instance.
		Fragment fragment_history = fMgr.findFragmentByTag("FRAGMENT_PROGRESS");
		if(fragment_history == null)
		{
			FragmentHelper.hideAllFragment(fMgr);
			HistoryFragment fragment = new HistoryFragment();
			FragmentHelper.addFragment(fMgr, fragment, "FRAGMENT_PROGRESS");
		}
		else
		{
			FragmentHelper.showFragment(fMgr, fragment_history);
		}
	}

	/**
	 * Same create-or-show pattern as showFragmentHistory, for the activity tab.
	 */
	private void showFragmentActivity()
	{
		if(fMgr == null)
		{
			fMgr = this.getFragmentManager();
		}
		Fragment fragment_activity = fMgr.findFragmentByTag("FRAGMENT_ACTIVITY");
		if(fragment_activity == null)
		{
			FragmentHelper.hideAllFragment(fMgr);
			ActivityFragment fragment = new ActivityFragment();
			FragmentHelper.addFragment(fMgr, fragment, "FRAGMENT_ACTIVITY");
		}
		else
		{
			FragmentHelper.showFragment(fMgr, fragment_activity);
		}
	}

	/**
	 * Returning to the settings tab restores any settings sub-screen that still exists instead of
	 * the settings list; the list fragment is created or shown only when none of the seven
	 * sub-screen tags is found.
	 */
	private void showFragmentSettings()
	{
		if(fMgr == null)
		{
			fMgr = this.getFragmentManager();
		}
		Fragment fragment_profile = fMgr.findFragmentByTag("FRAGMENT_SETTINGS_PROFILE");
		if(fragment_profile != null)
		{
			FragmentHelper.showFragment(fMgr, fragment_profile);
		}
		Fragment fragment_goal = fMgr.findFragmentByTag("FRAGMENT_SETTINGS_GOAL");
		if(fragment_goal != null)
		{
			FragmentHelper.showFragment(fMgr, fragment_goal);
		}
		Fragment fragment_reminder = fMgr.findFragmentByTag("FRAGMENT_SETTINGS_REMINDER");
		if(fragment_reminder != null)
		{
			FragmentHelper.showFragment(fMgr, fragment_reminder);
		}
		Fragment fragment_alarm = fMgr.findFragmentByTag("FRAGMENT_SETTINGS_ALARM");
		if(fragment_alarm != null)
		{
			FragmentHelper.showFragment(fMgr, fragment_alarm);
		}
		Fragment fragment_about_us = fMgr.findFragmentByTag("FRAGMENT_SETTINGS_ABOUT_US");
		if(fragment_about_us != null)
		{
			FragmentHelper.showFragment(fMgr, fragment_about_us);
		}
		Fragment fragment_troubleshooting = fMgr.findFragmentByTag("FRAGMENT_SETTINGS_TROUBLESHOOTING");
		if(fragment_troubleshooting != null)
		{
			FragmentHelper.showFragment(fMgr, fragment_troubleshooting);
		}
		Fragment fragment_user_manual = fMgr.findFragmentByTag("FRAGMENT_SETTINGS_USER_MANUAL");
		if(fragment_user_manual != null)
		{
			FragmentHelper.showFragment(fMgr, fragment_user_manual);
		}

		//如果以上7个fragment都是没有的话
		if(fragment_profile == null && fragment_goal == null && fragment_reminder == null
			&& fragment_alarm == null && fragment_about_us == null && fragment_troubleshooting == null
			&& fragment_user_manual == null)
		{
			Fragment fragment_settings = fMgr.findFragmentByTag("FRAGMENT_SETTINGS");
			if(fragment_settings == null)
			{
				FragmentHelper.hideAllFragment(fMgr);
				SettingsFragment fragment = new SettingsFragment();
				FragmentHelper.addFragment(fMgr, fragment, "FRAGMENT_SETTINGS");
			}
			else
			{
				FragmentHelper.showFragment(fMgr, fragment_settings);
			}

		}

	}

	/**
	 * 设置Radio图标选中状态
	 * @param radio
	 */
	private void setRadioCheckState(RadioButton radio)
	{
		// Sets the checked drawable for the chosen tab, using French or German artwork when the
		// language matches and the default artwork otherwise. It then unchecks the other two tabs,
		// and those setChecked(false) calls re-enter myOnCheckedChangeListener, which swaps their
		// artwork to the unchecked set.
		if(radio.getId() == R.id.radio_history)
		{
			if(language != null && language.equals("fr"))
			{
				radio_history.setBackgroundResource(R.drawable.button_main_history_check_fr);
			}
			else if(language != null && language.equals("de"))
			{
				radio_history.setBackgroundResource(R.drawable.button_main_history_check_de);
			}
			else
			{
				radio_history.setBackgroundResource(R.drawable.button_main_history_check);
			}
			radio_activity.setChecked(false);
			radio_settings.setChecked(false);
		}
		else if(radio.getId() == R.id.radio_activity)
		{
			if(language != null && language.equals("fr"))
			{
				radio_activity.setBackgroundResource(R.drawable.button_main_activity_check_fr);
			}
			else if(language != null && language.equals("de"))
			{
				radio_activity.setBackgroundResource(R.drawable.button_main_activity_check_de);
			}
			else
			{
				radio_activity.setBackgroundResource(R.drawable.button_main_activity_check);
			}
			radio_history.setChecked(false);
			radio_settings.setChecked(false);
		}
		else if(radio.getId() == R.id.radio_settings)
		{
			if(language != null && language.equals("fr"))
			{
				radio_settings.setBackgroundResource(R.drawable.button_main_setting_check_fr);
			}
			else if(language != null && language.equals("de"))
			{
				radio_settings.setBackgroundResource(R.drawable.button_main_setting_check_de);
			}
			else
			{
				radio_settings.setBackgroundResource(R.drawable.button_main_setting_check);
			}
			radio_history.setChecked(false);
			radio_activity.setChecked(false);
		}
	}

	/**
	 * 设置radio图标未选择状态
	 * @param radio
	 */
	private void setRadioUnCheckState(RadioButton radio)
	{
		// Mirrors setRadioCheckState for the unchecked drawables; it changes only artwork and
		// leaves the checked states alone.
		if(radio.getId() == R.id.radio_history)
		{
			if(language != null && language.equals("fr"))
			{
				radio_history.setBackgroundResource(R.drawable.button_main_history_uncheck_fr);
			}
			else if(language != null && language.equals("de"))
			{
				radio_history.setBackgroundResource(R.drawable.button_main_history_uncheck_de);
			}
			else
			{
				radio_history.setBackgroundResource(R.drawable.button_main_history_uncheck);
			}
		}
		else if(radio.getId() == R.id.radio_activity)
		{
			if(language != null && language.equals("fr"))
			{
				radio_activity.setBackgroundResource(R.drawable.button_main_activity_uncheck_fr);
			}
			else if(language != null && language.equals("de"))
			{
				radio_activity.setBackgroundResource(R.drawable.button_main_activity_uncheck_de);
			}
			else
			{
				radio_activity.setBackgroundResource(R.drawable.button_main_activity_uncheck);
			}
		}
		else if(radio.getId() == R.id.radio_settings)
		{
			if(language != null && language.equals("fr"))
			{
				radio_settings.setBackgroundResource(R.drawable.button_main_setting_uncheck_fr);
			}
			else if(language != null && language.equals("de"))
			{
				radio_settings.setBackgroundResource(R.drawable.button_main_setting_uncheck_de);
			}
			else
			{
				radio_settings.setBackgroundResource(R.drawable.button_main_setting_uncheck);
			}
		}
	}

	/**
	 * 设置radio图标随语言选择改变
	 */
	private void setLanguageChangeState(String language)
	{
		// Relabels the three tab captions and redraws each tab from its current checked state.
		// Spanish gets its own captions but shares the default drawables; any other language, or
		// null, uses the default captions and drawables.
		if(language != null && language.equals("fr"))
		{
			text_history.setText(this.getResources().getText(R.string.text_history_fr));
			text_activity.setText(this.getResources().getText(R.string.text_activity_fr));
			text_settings.setText(this.getResources().getText(R.string.activite_setting_fr));

			if(radio_history.isChecked())
			{
				radio_history.setBackgroundResource(R.drawable.button_main_history_check_fr);
			}
			else
			{
				radio_history.setBackgroundResource(R.drawable.button_main_history_uncheck_fr);
			}
			if(radio_activity.isChecked())
			{
				radio_activity.setBackgroundResource(R.drawable.button_main_activity_check_fr);
			}
			else
			{
				radio_activity.setBackgroundResource(R.drawable.button_main_activity_uncheck_fr);
			}
			if(radio_settings.isChecked())
			{
				radio_settings.setBackgroundResource(R.drawable.button_main_setting_check_fr);
			}
			else
			{
				radio_settings.setBackgroundResource(R.drawable.button_main_setting_uncheck_fr);
			}
		}
		else if(language != null && language.equals("de"))
		{
			text_history.setText(this.getResources().getText(R.string.text_history_de));
			text_activity.setText(this.getResources().getText(R.string.text_activity_de));
			text_settings.setText(this.getResources().getText(R.string.activite_setting_de));

			if(radio_history.isChecked())
			{
				radio_history.setBackgroundResource(R.drawable.button_main_history_check_de);
			}
			else
			{
				radio_history.setBackgroundResource(R.drawable.button_main_history_uncheck_de);
			}
			if(radio_activity.isChecked())
			{
				radio_activity.setBackgroundResource(R.drawable.button_main_activity_check_de);
			}
			else
			{
				radio_activity.setBackgroundResource(R.drawable.button_main_activity_uncheck_de);
			}
			if(radio_settings.isChecked())
			{
				radio_settings.setBackgroundResource(R.drawable.button_main_setting_check_de);
			}
			else
			{
				radio_settings.setBackgroundResource(R.drawable.button_main_setting_uncheck_de);
			}
		}
		else if(language != null && language.equals("es"))
		{
			text_history.setText(this.getResources().getText(R.string.text_history_es));
			text_activity.setText(this.getResources().getText(R.string.text_activity_es));
			text_settings.setText(this.getResources().getText(R.string.activite_setting_es));

			if(radio_history.isChecked())
			{
				radio_history.setBackgroundResource(R.drawable.button_main_history_check);
			}
			else
			{
				radio_history.setBackgroundResource(R.drawable.button_main_history_uncheck);
			}
			if(radio_activity.isChecked())
			{
				radio_activity.setBackgroundResource(R.drawable.button_main_activity_check);
			}
			else
			{
				radio_activity.setBackgroundResource(R.drawable.button_main_activity_uncheck);
			}
			if(radio_settings.isChecked())
			{
				radio_settings.setBackgroundResource(R.drawable.button_main_setting_check);
			}
			else
			{
				radio_settings.setBackgroundResource(R.drawable.button_main_setting_uncheck);
			}
		}
		else
		{
			text_history.setText(this.getResources().getText(R.string.text_history));
			text_activity.setText(this.getResources().getText(R.string.text_activity));
			text_settings.setText(this.getResources().getText(R.string.activite_setting));

			if(radio_history.isChecked())
			{
				radio_history.setBackgroundResource(R.drawable.button_main_history_check);
			}
			else
			{
				radio_history.setBackgroundResource(R.drawable.button_main_history_uncheck);
			}
			if(radio_activity.isChecked())
			{
				radio_activity.setBackgroundResource(R.drawable.button_main_activity_check);
			}
			else
			{
				radio_activity.setBackgroundResource(R.drawable.button_main_activity_uncheck);
			}
			if(radio_settings.isChecked())
			{
				radio_settings.setBackgroundResource(R.drawable.button_main_setting_check);
			}
			else
			{
				radio_settings.setBackgroundResource(R.drawable.button_main_setting_uncheck);
			}
		}
	}

	/**
	 * 跳转到my profile
	 */
	public void onClickMyProfile(View view)
	{
		// Public with a single View parameter, the form Android uses for layout onClick handlers.
		// Each call hides every fragment and adds a new profile fragment under its tag; the
		// handlers below follow the same pattern for their own screens.
		if(fMgr == null)
		{
			fMgr = this.getFragmentManager();
		}
		FragmentHelper.hideAllFragment(fMgr);
		SettingsProfileFragment fragment = new SettingsProfileFragment();
		FragmentHelper.addFragment(fMgr, fragment, "FRAGMENT_SETTINGS_PROFILE");
	}

	/**
	 * 跳转到workout goal
	 */
	public void onClickWorkoutGoal(View view)
	{
		if(fMgr == null)
		{
			fMgr = this.getFragmentManager();
		}
		FragmentHelper.hideAllFragment(fMgr);
		SettingsGoalFragment fragment = new SettingsGoalFragment();
		FragmentHelper.addFragment(fMgr, fragment, "FRAGMENT_SETTINGS_GOAL");
	}

	/**
	 * 跳转到reminder setting
	 */
	public void onClickReminderSetting(View view)
	{
		if(fMgr == null)
		{
			fMgr = this.getFragmentManager();
		}
		FragmentHelper.hideAllFragment(fMgr);
		SettingsReminderFragment fragment = new SettingsReminderFragment();
		FragmentHelper.addFragment(fMgr, fragment, "FRAGMENT_SETTINGS_REMINDER");
	}

	/**
	 * 跳转到smart alarm
	 */
	public void onClickSmartAlarm(View view)
	{
		if(fMgr == null)
		{
			fMgr = this.getFragmentManager();
		}
		FragmentHelper.hideAllFragment(fMgr);
		SettingsAlarmFragment fragment = new SettingsAlarmFragment();
		FragmentHelper.addFragment(fMgr, fragment, "FRAGMENT_SETTINGS_ALARM");
	}

	/**
	 * 跳转到read me
	 */
	public void onClickReadMe(View view)
	{
		if(fMgr == null)
		{
			fMgr = this.getFragmentManager();
		}
		FragmentHelper.hideAllFragment(fMgr);
		SettingsManualFragment fragment = new SettingsManualFragment();
		FragmentHelper.addFragment(fMgr, fragment, "FRAGMENT_SETTINGS_USER_MANUAL");
	}

	/**
	 * 跳转到about us
	 */
	public void onClickAboutUs(View view)
	{
		if(fMgr == null)
		{
			fMgr = this.getFragmentManager();
		}
		FragmentHelper.hideAllFragment(fMgr);
		SettingsAboutUsFragment fragment = new SettingsAboutUsFragment();
		FragmentHelper.addFragment(fMgr, fragment, "FRAGMENT_SETTINGS_ABOUT_US");
	}

	/**
	 * 跳转到troubleshooting
	 */
	public void onClickResetToday(View view)
	{
		if(fMgr == null)
		{
			fMgr = this.getFragmentManager();
		}
		FragmentHelper.hideAllFragment(fMgr);
		SettingsTroubleshootingFragment fragment = new SettingsTroubleshootingFragment();
		// The troubleshooting screen is tagged FRAGMENT_SETTINGS_TROUBLESHOOTING, one of the tags
		// showFragmentSettings restores.
		FragmentHelper.addFragment(fMgr, fragment, "FRAGMENT_SETTINGS_TROUBLESHOOTING");
	}

	/**
	 * 点击同步图标
	 */
	public void onClickActivitySync(View view)
	{
		Log.i(TAG,"click activity sync");
		// Both sync icons lead to the same beginScanDevice.
		beginScanDevice();
	}

	public void onClickHistorySync(View view)
	{
		Log.i(TAG,"click history sync");
		beginScanDevice();
	}

	//开始扫描设备
	private void beginScanDevice()
	{
		mBtAdapter = BluetoothHelper.initBluetooth_manual(this);
		if(mBtAdapter != null)
		{
			// When an adapter exists but is switched off, this method does nothing.
			if(mBtAdapter.isEnabled())
			{
				Log.i(TAG,"request scan connnectionState:"+(mService != null ? mService.getConnectionState() : -1));
				// A scan starts only when the service is bound and no band is connected, so a tap
				// while a band is connected, or before the service binds, is ignored.
				if(mService != null
				&& mService.getConnectionState() != BluetoothProfile.STATE_CONNECTED)
				{
					// Old scan results are dropped and any half-open link is closed before
					// scanning, so mechanismConnect chooses only among bands seen in this scan.
					deviceMap.clear();
					mService.disconnect();
					Log.i(TAG,"no connected device, begin to scan");
					mService.scan(true);
					showConnectingDialog();
					// The first device found does not trigger a connection; mechanismConnect waits
					// six seconds and then picks from everything collected.
					mechanismConnect(mService, deviceMap);
				}
				
			}
		}
		else
		{
			Toast.makeText(this, this.getString(R.string.No_bluetooth_in_device), Toast.LENGTH_SHORT).show();
		}
	}

	//比对设备名字是否相符
	private void matchDevice(Map<String, Band> deviceMap, BluetoothDevice device, int rssi)
	{
		// Keeps only devices whose advertised name starts with "wb013"; each becomes a Band stored
		// under its address, so its latest RSSI replaces the earlier one.
		String str_name = device.getName();
		String address = device.getAddress();
		if(device != null && str_name != null && address != null
				&& str_name.startsWith("wb013"))
		{
			Log.i("find device", address+", "+rssi);
			Band band = new Band();
			band.setName(str_name);
			band.setAddress(address);
			band.setRssi(rssi);
			deviceMap.put(address, band);
		}
	}

	//停止扫描和断开连接
	private void disconnectDevice(NubandBLEService service)
	{
		// With a null service, as before binding, both progress dialogs are still hidden.
		if(service != null)
		{
			service.scan(false);
			service.disconnect();
		}
		DialogHelper.hideDialog(dialog_connecting);
		DialogHelper.hideDialog(dialog_sync);
	}

	//关闭所有的timer
	private void cancelAllTimer()
	{
		// Cancelling a java.util.Timer discards its pending task, which is how the abort paths
		// stop the next queued step of the chain.
		TimerHelper.cancelTimer(timer_scan_timeout);
		TimerHelper.cancelTimer(timer_finish_sync);
		TimerHelper.cancelTimer(timer_check_data);
		TimerHelper.cancelTimer(timer_connect);
		TimerHelper.cancelTimer(timer_check_data_timeout);
		TimerHelper.cancelTimer(timer_set_unit);
		TimerHelper.cancelTimer(timer_get_screen);
		TimerHelper.cancelTimer(timer_after_sync_unit);
	}

	//经过一段时间等待，拿取最近设备进行连接
	private void mechanismConnect(final NubandBLEService mService, final Map<String, Band> deviceMap)
	{
		// The parameters shadow the fields, so the task works with the service and map handed in
		// when it is scheduled.
		if(timer_connect != null)
		{
			timer_connect.cancel();
		}
		timer_connect = new Timer();
		// Runs on the Timer's own thread six seconds after scanning starts; UI work goes to
		// myHandler as message 17 (refresh bind state) or 11 (connect timeout) instead of being
		// done here.
		timer_connect.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				// BindHelper.getNearestDevice chooses the band; a null result ends the attempt as
				// message 11.
				Band band = BindHelper.getNearestDevice(deviceMap);
				if(band != null)
				{
					if(mService != null)
					{
						// Saved before initBand so that deviceID is read from this band.
						BindHelper.saveLastSyncDevice(MainActivity.this, band);
						initBand();
						myHandler.sendEmptyMessage(17);
						mService.scan(false);
						// Phase 5 marks connecting; scanning stops before connect is called.
						TYPE_BLE = 5;
						mService.connect(band.getAddress(),false);
					}
				}
				else
				{
					myHandler.sendEmptyMessage(11);
				}
			}
		}, 6000);
	}

	private void mechanismSetUnit(final NubandBLEService mService) {
		if(timer_set_unit != null) {
			timer_set_unit.cancel();
		}
		timer_set_unit = new Timer();
		timer_set_unit.schedule(new TimerTask() {
			@Override
			public void run() {
				TYPE_BLE = 4;
				if(mService != null) {
					mService.setUnitData(MainActivity.this);
				}
			}
		}, 1500);
	}

	//同步数据前，进行本地数据查询
	private void mechanismCheckData()
	{
		if(timer_check_data != null)
		{
			timer_check_data.cancel();
		}
		timer_check_data = new Timer();
		// Runs 1.5 seconds after screen data is saved, on the timer thread, and builds the list of
		// hours to fetch: each hour in CalendarHelper's 72-hour map with no stored row, plus keys
		// below 2 even when stored.
		timer_check_data.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				TYPE_BLE = 1;
				hourLabelList.clear();
				requestHourLabelIndex = 0;
				receiveHourAmount = 0; 
				Map<Integer, Calendar> calendarMap = CalendarHelper.get72HourMap(MainActivity.this);
				for(Integer key:calendarMap.keySet())
				{
					Calendar cal_hour = calendarMap.get(key);
					HistoryHour hour_now = DatabaseProvider.queryHistoryHour(MainActivity.this, profileID, deviceID, cal_hour);
					if(hour_now == null)
					{
						System.out.println("数据库没有数据， "+key+", "+Global.sdf_1.format(cal_hour.getTime()));
						hourLabelList.add(key);
					}
					else
					{
						System.out.println("****** 存在数据 "+key+", "+Global.sdf_1.format(cal_hour.getTime())+", "+hour_now.getStep());
						// Keys below 2 are requested again even when data is stored, so their
						// counts are refreshed.
						if(key < 2)
						{
							//最新的小时即使已有数据也重新请求
							System.out.println("最新小时存在数据 "+key+", "+Global.sdf_1.format(cal_hour.getTime())+", "+hour_now.getStep());
							hourLabelList.add(key);
						}
					}	
				}
				// HashMap key order is not defined, so the list is sorted before requesting. For
				// example, if the map holds keys 0 to 71 and only keys 5 and 40 lack stored rows,
				// the list becomes [0, 1, 5, 40].
				hourLabelList = CalculateHelper.getASCsort(hourLabelList);
				Log.i(TAG,"request hour label list size: "+hourLabelList.size());
				// With nothing to fetch, the sync finishes through message 13.
				if(hourLabelList.size() == 0)
				{
					myHandler.sendEmptyMessage(13);
				}
				else
				{
					requestHourLabelIndex = 0;
					receiveHourAmount = 0;
					if(mService != null
							&& mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED
							&& requestHourLabelIndex < hourLabelList.size())
					{
						// Only the first hour is requested here; each stored reply in
						// receiveAvailableData requests the next one. The 10-second timeout
						// started next guards this first request.
						mService.request1HourBLEData(hourLabelList.get(requestHourLabelIndex));
						mechanismCheckDataTimeout();
					}
					else
					{
						// The service is gone or not connected, so no request is sent and only the
						// state is logged.
						Log.i(TAG,"is mService null:"+(mService==null));
						if(mService != null)
						{
							Log.i(TAG,"connect state:"+mService.getConnectionState());
						}
						Log.i(TAG,"hourLabelList size:"+hourLabelList.size()+", requestHourLabelIndex:"+requestHourLabelIndex);
						myHandler.sendEmptyMessage(19);
					}
				}
			}
		}, 1500);
	}

	//蓝牙同步过程出现异常长时间无返回，完成同步
	private void mechanismFinishSync()
	{
		// Restarted after every stored hour, so it fires only when five seconds pass without
		// another hour arriving, and then ends the sync through message 13 as if all hours were
		// done.
		if(timer_finish_sync != null)
		{
			timer_finish_sync.cancel();
		}
		timer_finish_sync = new Timer();
		timer_finish_sync.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				Message message = Message.obtain();
				message.what = 13;
				myHandler.sendMessage(message);
			}
		}, 5000);
	}

	private void resendorder()
	{
		if(resendorder_sync != null)
		{
			resendorder_sync.cancel();
		}
		resendorder_sync = new Timer();
		resendorder_sync.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				//设备没有立即返回数据，重复请求
				Message message1 = Message.obtain();
				message1.what = 21;
				myHandler.sendMessage(message1);
			}
		}, 2000);
	}

	//获取实时数据
	private void mechanismGetScreenData()
	{
		// Waits 1.5 seconds after the all-data record is stored, then switches to phase 3 before
		// asking for screen data so that the reply is parsed as screen data.
		TimerHelper.cancelTimer(timer_get_screen);
		timer_get_screen = new Timer();
		timer_get_screen.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				TYPE_BLE = 3;
				if(mService != null)
				{
					mService.requestScreenData();
				}
			}
		}, 1500);
	}

	//对10秒超时的一个处理
	private void mechanismCheckDataTimeout()
	{
		// If ten seconds pass after the first hour request with no hour reply, message 18 aborts
		// the sync; receiveAvailableData cancels this timer when an hour arrives.
		if(timer_check_data_timeout != null)
		{
			timer_check_data_timeout.cancel();
		}
		timer_check_data_timeout = new Timer();
		timer_check_data_timeout.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				Message message = Message.obtain();
				message.what = 18;
				myHandler.sendMessage(message);
			}
		}, 10000);
	}

	/**
	 * Scheduled right after setUnitData in receiveWriteDescriptorSuccess; 1.5 seconds later it
	 * switches to phase 2 and then asks for the all-data record, so the reply is read as all-data.
	 */
	private void mechanismRequestAllBLEData(final NubandBLEService mService) {
		TimerHelper.cancelTimer(timer_after_sync_unit);
		timer_after_sync_unit = new Timer();
		timer_after_sync_unit.schedule(new TimerTask() {
			@Override
			public void run() {
				TYPE_BLE = 2;
				if(mService != null) {
					mService.requestAllBLEData(MainActivity.this);
				}
			}
		}, 1500);
	}


	//连接设备时的一个Dialog
	private void showConnectingDialog()
	{
		// Built once and reused; later calls only show it again and reset its message.
		if(dialog_connecting == null)
		{
			dialog_connecting = DialogHelper.showProgressDialog(this, this.getString(R.string.bluetooth_connecting));
			dialog_connecting.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event)
				{
					// Back while connecting aborts the attempt: the phase returns to idle, the
					// settings fragment shows disconnected, timers are cancelled and the link is
					// closed. Returning false leaves the key to the dialog's default handling.
					if (keyCode == KeyEvent.KEYCODE_BACK)
					{
						TYPE_BLE = 10;
						if(fMgr == null)
						{
							fMgr = MainActivity.this.getFragmentManager();
						}
						SettingsFragment fragment = (SettingsFragment) fMgr.findFragmentByTag("FRAGMENT_SETTINGS");
						if(fragment != null)
						{
							fragment.deviceDisconnectState();
						}
						cancelAllTimer();
						disconnectDevice(mService);
						Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.stop_connecting), Toast.LENGTH_SHORT).show();
					}
					return false;
				}
			});
			dialog_connecting.setCanceledOnTouchOutside(false);
			dialog_connecting.show();
		}
		else
		{
			dialog_connecting.show();
		}

		dialog_connecting.setMessage(this.getString(R.string.bluetooth_connecting));
	}

	//同步数据过程中的一个Dialog
	private void showSyncDialog()
	{
		// Built once like the connecting dialog; back aborts the sync without updating the
		// settings fragment.
		if(dialog_sync == null)
		{
			dialog_sync = DialogHelper.showProgressDialog(this, this.getString(R.string.synchronizing));
			//按返回键取消同步
			dialog_sync.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event)
				{
					if (keyCode == KeyEvent.KEYCODE_BACK)
					{
						cancelAllTimer();
						TYPE_BLE = 10;
						disconnectDevice(mService);
						Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.stop_sync), Toast.LENGTH_SHORT).show();
					}
					return false;
				}
			});
			dialog_sync.setCanceledOnTouchOutside(false);
			dialog_sync.show();
		}
		else
		{
			dialog_sync.show();
		}
		dialog_sync.setMessage(this.getString(R.string.synchronizing));
	}

	private void showScanTimeoutDialog()
	{
		if(dialog_scan_timeout == null)
		{
			LayoutInflater inflater = LayoutInflater.from(this);
			View dialog = inflater.inflate(R.layout.dialog_scan_timeout, null);
			
			TextView text_ok = (TextView) dialog.findViewById(R.id.text_ok);
			text_ok.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog_scan_timeout.dismiss();
				}
			});
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(dialog);
			dialog_scan_timeout = builder.create();
			dialog_scan_timeout.show();
		}
		else
		{
			dialog_scan_timeout.show();
		}
	}

	private void showResetDialog(Context context)
	{
		new AlertDialog.Builder(context).setTitle(R.string.Notice)
		.setMessage(this.getString(R.string.notice_reset))
		.setPositiveButton(R.string.Retain, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Calendar calMax = Calendar.getInstance();
				boolean isHaveReset = DatabaseProvider.isHaveResetTime(MainActivity.this, calMax, profileID, deviceID);
				if(isHaveReset == false)
				{
					DatabaseProvider.insertResetTime(MainActivity.this, calMax, profileID, deviceID);
				}
				DatabaseProvider.deleteResetHistoryHour(MainActivity.this, profileID, deviceID, calMax);
			}
		})
		.setNegativeButton(R.string.Clear, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				SyncHelper.deleteAllHistoryToday(MainActivity.this, profileID, deviceID, Calendar.getInstance());
				syncDateUpdate();
			}
		}).show();
	}

	private void showNoticeConnectDialog(Context context)
	{
		if(dialog_notice_connect == null)
		{
			dialog_notice_connect = new AlertDialog.Builder(this).create();
			dialog_notice_connect.setTitle(this.getString(R.string.Notice));
			dialog_notice_connect.setMessage(this.getString(R.string.notice_connect));
			dialog_notice_connect.setButton(DialogInterface.BUTTON_POSITIVE, this.getString(R.string.Sync), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					beginScanDevice();
					dialog_notice_connect.dismiss();
				}
			});
			dialog_notice_connect.setButton(DialogInterface.BUTTON_NEUTRAL, this.getString(R.string.Skip_Sync), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					SharedPreferences sp = MainActivity.this.getSharedPreferences("NUBAND", Context.MODE_PRIVATE);
					Editor editor = sp.edit();
					editor.putBoolean("KEY_IS_SKIP", true);
					editor.commit();
					beginScanDevice();
					dialog_notice_connect.dismiss();
				}
			});
			dialog_notice_connect.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.Cancel), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog_notice_connect.dismiss();
				}
			});
			dialog_notice_connect.show();
		}
		else
		{
			dialog_notice_connect.show();
		}
	}

	/**
	 * The OK button only dismisses the dialog; the same holds for the Twitter version below.
	 */
	private void showInstallFacebookDialog(Context context)
	{
		new AlertDialog.Builder(context).setTitle(R.string.Notice)
		.setMessage(this.getString(R.string.Please_install_facebook_first))
		.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				
			}
		}).show();
	}

	private void showInstallTwitterDialog(Context context)
	{
		new AlertDialog.Builder(context).setTitle(R.string.Notice)
		.setMessage(this.getString(R.string.Please_install_twitter_first))
		.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				
			}
		}).show();
	}

	/**
	 * Tells whichever of the history and activity fragments exist to reload after the stored data
	 * has changed.
	 */
	private void syncDateUpdate()
	{
		if(fMgr == null)
		{
			fMgr = this.getFragmentManager();
		}
		HistoryFragment fragment_history = (HistoryFragment) fMgr.findFragmentByTag("FRAGMENT_PROGRESS");
		if(fragment_history != null)
		{
			fragment_history.receiveSyncDateUpdate();
		}
		ActivityFragment fragment_activity = (ActivityFragment) fMgr.findFragmentByTag("FRAGMENT_ACTIVITY");
		if(fragment_activity != null)
		{
			fragment_activity.receiveSyncDateUpdate();
		}
	}
	
	/**
	 * The field initializer runs on the main thread, so messages posted from Timer threads are
	 * handled on the UI thread. The numbers are sync outcomes and steps: 11 connect timeout, 18
	 * sync timeout, 13 finished, 16 rescan, 12 cleanup after a disconnect, 17 refresh bind state,
	 * 21 resend the current hour.
	 */
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
				//清空listview
				case 20:
					if(adapter_device != null)
					{
						deviceMap.clear();
						bandList.clear();
						if(adapter_device != null)
						{
							adapter_device.notifyDataSetChanged();
						}
					}
					break;
				//连接超时
				case 11:
					// No band was chosen in time; besides the usual teardown, the settings
					// fragment is told the device is disconnected.
					TYPE_BLE = 10;
					cancelAllTimer();
					disconnectDevice(mService);
					if(fMgr == null)
					{
						fMgr = MainActivity.this.getFragmentManager();
					}
					SettingsFragment fragment = (SettingsFragment) fMgr.findFragmentByTag("FRAGMENT_SETTINGS");
					if(fragment != null)
					{
						fragment.deviceDisconnectState();
					}
					Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.connect_timeout), Toast.LENGTH_SHORT).show();
					break;
				//同步超时
				case 18:
					Log.w(TAG,"sync time out");
					// Idle is set before the disconnect so that receiveDisconnected does not start
					// a rescan.
					TYPE_BLE = 10;
					cancelAllTimer();
					disconnectDevice(mService);
					Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.sync_timeout), Toast.LENGTH_SHORT).show();
					break;
				//同步完成
				case 13:
					TYPE_BLE = 10;
					cancelAllTimer();
					disconnectDevice(mService);
					requestHourLabelIndex = -1;
					Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.sync_finish), Toast.LENGTH_SHORT).show();
					break;
				//重新扫描
				case 16:
					// Tears down first, then calls beginScanDevice, which scans only when the
					// service reports no connection.
					cancelAllTimer();
					disconnectDevice(mService);
					beginScanDevice();
					break;
				//断开完成
				case 12:
					cancelAllTimer();
					disconnectDevice(mService);
					break;
				//刷新设置界面的绑定状态
				case 17:
					// Sent from the connect timer after the chosen band is saved, so the settings
					// screen can show its new binding.
					if(fMgr == null)
					{
						fMgr = MainActivity.this.getFragmentManager();
					}
					SettingsFragment fragment_settings = (SettingsFragment) fMgr.findFragmentByTag("FRAGMENT_SETTINGS");
					if(fragment_settings != null)
					{
						fragment_settings.initBindState();
					}
					break;
					//表示上一次的请求的数据没有返回，再次请求上次的数据
				case 21:
					// Re-sends the current hour once; if this message arrives again while the
					// index has not moved since the last resend, the sync is aborted through 18.
					if(last_requestHourLabelIndex == requestHourLabelIndex)
					{
						myHandler.sendEmptyMessage(18);
					}
					else if(requestHourLabelIndex < hourLabelList.size())
					{
						last_requestHourLabelIndex = requestHourLabelIndex;
						Log.i(TAG,"第二次requestHourLabelIndex ++  = "+requestHourLabelIndex);
						Log.i(TAG,"第二次hourLabelList.get(requestHourLabelIndex) = "+hourLabelList.get(requestHourLabelIndex));
						mService.request1HourBLEData(hourLabelList.get(requestHourLabelIndex));
					}
					break;
			}
		}
	};

	/**
	 * Handles one scan result: a matching band is added to deviceMap, then bandList is rebuilt
	 * from the whole map and sorted for the device list adapter.
	 */
	private void receiveFoundDevice(Intent intent)
	{
		if(intent != null)
		{
			Bundle bundle = intent.getExtras();
			if(bundle != null)
			{
				BluetoothDevice device = bundle.getParcelable(BluetoothDevice.EXTRA_DEVICE);
				if(device == null)
				{
					return;
				}
				int rssi = bundle.getInt(BluetoothDevice.EXTRA_RSSI);
				Log.i(TAG, "device.getName() = "+device.getName());
				Log.i(TAG, "device.getAddress() = "+device.getAddress());
				matchDevice(deviceMap, device, rssi);
				// Rebuilt from the map on every result, so the list always matches deviceMap's
				// current contents.
				bandList.clear();
				for(String key:deviceMap.keySet())
				{
					Band b_1 = deviceMap.get(key);
					bandList.add(b_1);
				}
				//根据强度进行排序，从大到小排
				int length = bandList.size();
				// Bubble sort, strongest signal first. For RSSI values -70, -50, -60 the first
				// pass swaps twice to give -50, -60, -70, and the second pass makes no change.
				for(int i=0;i<length;i++)
				{
					for(int j=0;j<length-i-1;j++)
					{
						Band b_1 = bandList.get(j);
						Band b_2 = bandList.get(j+1);
						if(b_1.getRssi() < b_2.getRssi())
						{
							bandList.set(j, b_2);
							bandList.set(j+1, b_1);
						}
					}
				}

				if(adapter_device != null)
				{
					adapter_device.notifyDataSetChanged();
				}

				
			}
		}
	}

	/**
	 * The link is up, so the connecting dialog gives way to the sync dialog; the next step comes
	 * from the service as a services-discovered broadcast, not from here.
	 */
	private void receiveConnected()
	{
		DialogHelper.hideDialog(dialog_connecting);
		initBand();
		if(timer_scan_timeout != null)
		{
			timer_scan_timeout.cancel();
		}
		showSyncDialog();
	}
	
	private void receiveConnectFail()
	{
		// Idle is set before disconnecting so the resulting disconnect broadcast does not start a
		// rescan.
		TYPE_BLE = 10;
		cancelAllTimer();
		disconnectDevice(mService);
		Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.connect_fail), Toast.LENGTH_SHORT).show();
	}

	private void receiveDisconnected()
	{
		// Stored history later than the current time is deleted and the fragments are refreshed
		// before message 12 cleans up.
		Calendar cal = Calendar.getInstance();
		DatabaseProvider.deleteHistoryAfterNow(this, cal);
		syncDateUpdate();
		myHandler.sendEmptyMessage(12);
		// TYPE_BLE tells a planned end from a drop: the finish, timeout and abort paths set it to
		// 10 before disconnecting, so any other phase means the link fell mid-sync.
		if(this.TYPE_BLE == 10)
		{
			Log.i(TAG,"sync finish disconnected");
			if(fMgr == null)
			{
				fMgr = MainActivity.this.getFragmentManager();
			}
			SettingsFragment fragment = (SettingsFragment) fMgr.findFragmentByTag("FRAGMENT_SETTINGS");
			if(fragment != null)
			{
				fragment.deviceDisconnectState();
			}
		}
		else
		{
			Log.i(TAG,"*****sync fail disconnect, try to reconnect*****");
			// Message 12 is already queued, so cleanup runs before the rescan.
			myHandler.sendEmptyMessage(16);
		}
	}

	private void receiveServiceDiscovered()
	{
		// Phase 6; the chain resumes in receiveWriteDescriptorSuccess or
		// receiveWriteDescriptorFail.
		TYPE_BLE = 6;
		mService.setNotifyTrue();
	}

	private void receiveServiceDiscoverFail()
	{
		// Messages 12 then 16: tear down, then scan again. Setting 10 first keeps the resulting
		// disconnect broadcast from queuing a second rescan.
		TYPE_BLE = 10;
		myHandler.sendEmptyMessage(12);
		myHandler.sendEmptyMessage(16);
	}

	private void receiveWriteDescriptorSuccess()
	{
		Log.i(TAG, "receive write descriptor success");
		// Notifications are on, so units are written at once in phase 4 and the all-data request
		// is scheduled 1.5 seconds later.
		TYPE_BLE = 4;
		mService.setUnitData(MainActivity.this);
		mechanismRequestAllBLEData(mService);
	}

	private void receiveWriteDescriptorFail()
	{
		// Handled like a failed service discovery: teardown, then a fresh scan.
		TYPE_BLE = 10;
		myHandler.sendEmptyMessage(12);
		myHandler.sendEmptyMessage(16);
	}

	private void receiveWriteCharacterSuccess()
	{
		if(TYPE_BLE != 2) {
			if(TYPE_BLE == 4) {
			}
			else {
			}
		}
	}

	/**
	 * Repeats the write for phases that have one outstanding request: the all-data request in
	 * phase 2, or the current hour in phase 1 while the index is in range. Other phases are not
	 * retried.
	 */
	private void receiveWriteCharacterFail()
	{
		Log.i(TAG,"write characteristic fail");
		if(TYPE_BLE == 2) {
			mService.requestAllBLEData(MainActivity.this);
		}
		else if(TYPE_BLE == 1) {
			if(requestHourLabelIndex < hourLabelList.size()) {
				mService.request1HourBLEData(hourLabelList.get(requestHourLabelIndex));
			}
		}
	}

	private void receiveAvailableData(Intent intent)
	{
		
		// Routes each notification by TYPE_BLE: phase 2 expects the all-data record, phase 3 the
		// screen data and phase 1 one hour record, while packets in any other phase are dropped.
		// Each accepted reply schedules or sends the next request, which is what moves the sync
		// forward.
		if(intent != null)
		{
			byte[] value = intent.getByteArrayExtra("com.selmemex.nuband.comman.le.UPADTEDATA");
			// A missing payload is ignored and the phase is left unchanged.
			if(value == null) {
				return;
			}
			if(TYPE_BLE == 2) {
				// At least 20 bytes are needed because byte 19 is read below.
				if(value.length < 20) {
					return;
				}
				// A reply whose bytes 1 to 16 are all 1 is skipped, and byte 0 is not checked;
				// skipping it leaves the phase unchanged so the real record can still arrive.
				if(value[1] == 1
						&& value[2] == 1
						&& value[3] == 1
						&& value[4] == 1
						&& value[5] == 1
						&& value[6] == 1
						&& value[7] == 1
						&& value[8] == 1
						&& value[9] == 1
						&& value[10] == 1
						&& value[11] == 1
						&& value[12] == 1
						&& value[13] == 1
						&& value[14] == 1
						&& value[15] == 1
						&& value[16] == 1)
				{
					//过滤掉设置单位的返回数据
				}
				else {
					Log.i(TAG,"全部蓝牙数据返回");
					// Byte 19 set to 1 wipes today's stored history and ends the sync at once,
					// without fetching screen or hour data.
					if(value[19] == 1) {
						Log.i(TAG,"存在掉电标记");

						SyncHelper.deleteAllHistoryToday(MainActivity.this, profileID, deviceID, Calendar.getInstance());
						myHandler.sendEmptyMessage(13);
					}
					else {
						// A normal record is stored, and the screen-data request follows 1.5
						// seconds later.
						HistoryHour history_hour = ParserHelper.parserBLEValue(value);
						SyncHelper.saveHistoryHour(this, history_hour, profileID, deviceID);
						mechanismGetScreenData();
					}
				}
			}
			else if(TYPE_BLE == 3) {
				Log.i("parserBLEValue","screen数据返回" );
				// No length check is done here; the whole packet goes to the parser, and saving it
				// starts the hour-list build.
				ScreenData screen_data = ParserHelper.parserScreenValue(this, value);
				Log.i("parserBLEValue","解析完毕screen数据返回" );
				SyncHelper.saveScreenData(this, screen_data, profileID, deviceID);
				mechanismCheckData();
			}
			else if(TYPE_BLE == 1) {
				Log.i(TAG,"1小时蓝牙数据返回 = "+receiveHourAmount+ Arrays.toString(value));
				// At least 17 bytes are needed so that bytes 1 to 16 can be checked.
				if(value.length < 17) {
					return;
				}
				if(value[1] == 1
						&& value[2] == 1
						&& value[3] == 1
						&& value[4] == 1
						&& value[5] == 1
						&& value[6] == 1
						&& value[7] == 1
						&& value[8] == 1
						&& value[9] == 1
						&& value[10] == 1
						&& value[11] == 1
						&& value[12] == 1
						&& value[13] == 1
						&& value[14] == 1
						&& value[15] == 1
						&& value[16] == 1)
				{
					Log.i(TAG,"// 过滤掉设置单位的返回数据 = ");
				}
				else {
					Log.i(TAG,"1小时蓝牙数据返回 = "+receiveHourAmount+ Arrays.toString(value));
					// A real hour arrived, so the first-request timeout is no longer needed.
					TimerHelper.cancelTimer(timer_check_data_timeout);
					HistoryHour history_hour = ParserHelper.parserBLEValue(value);
					SyncHelper.saveHistoryHour(this, history_hour, profileID, deviceID);
					receiveHourAmount++;
					Log.i(TAG,"receive hour amount ++ = "+receiveHourAmount);
					// The index moves on before it is tested. With a list of [0, 1, 5, 40], the
					// reply to key 40 brings the index to 4, which equals the size, so the last
					// sync time is saved and message 13 ends the sync.
					requestHourLabelIndex++;
					Log.i(TAG,"requestHourLabelIndex = "+requestHourLabelIndex+(requestHourLabelIndex < hourLabelList.size()));
					if(requestHourLabelIndex < hourLabelList.size()) {
						Log.i(TAG,"requestHourLabelIndex ++  = "+requestHourLabelIndex);
						Log.i(TAG,"hourLabelList.get(requestHourLabelIndex) = "+hourLabelList.get(requestHourLabelIndex));
						mService.request1HourBLEData(hourLabelList.get(requestHourLabelIndex));
					}
                    else {
                        SyncHelper.setLastSyncTime(this);
                        myHandler.sendEmptyMessage(13);
                    }
					// Restarted after every hour, including the last one; when message 13 is
					// handled on the main thread afterwards, it cancels this timer.
					mechanismFinishSync();
				}
			}
		}
	}
	
	private void receiveBluetoothEnable()
	{
		
		Log.i(TAG,"bluetooth enable");
		int sdk_int = Build.VERSION.SDK_INT;
		Log.i(TAG, "sdk int : "+sdk_int);
		// API 18 is the first level with the platform BLE API, so older phones only get a message.
		if(sdk_int < 18)
		{
			Toast.makeText(this, this.getString(R.string.can_not_use_BLE), Toast.LENGTH_SHORT).show();
		}
		else
		{
			beginScanDevice();
		}
	}
	
	private void receiveBluetoothDisable(Intent intent)
	{
		Log.i(TAG,"bluetooth state change");
		// Only a switch to STATE_OFF acts, and a missing extra counts as off; the sync is then
		// aborted as on a timeout, with no toast.
		if(intent != null)
		{
			int type_state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
			switch(type_state)
			{
				case BluetoothAdapter.STATE_ON:
					break;
				case BluetoothAdapter.STATE_TURNING_ON:
					break;
				case BluetoothAdapter.STATE_OFF:
					TYPE_BLE = 10;
					Log.i(TAG,"bluetooth disable");
					cancelAllTimer();
					disconnectDevice(mService);
					break;
				case BluetoothAdapter.STATE_TURNING_OFF:
					break;
			}
		}
	}
	
	/********************* 初始化参数 **********************/
	
	private void initServiceConnection()
	{
		// startService keeps the service running apart from this binding; bindService delivers
		// mService later, asynchronously, through myServiceConnection.
		Intent intent = new Intent(this, NubandBLEService.class);
		startService(intent);
		isServiceBound = this.bindService(intent, myServiceConnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * The only place mService is set; it is null before the first connection and after the
	 * service's process goes away.
	 */
	private ServiceConnection myServiceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			mService = null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder iBind)
		{
			mService = ((NubandBLEService.LocalBinder)iBind).getService();
		}
	};
	
	private void initBroadcastReceiver()
	{
		// Covers each service event the sync chain waits for, the activity's own enable-Bluetooth
		// broadcast, and system Bluetooth state changes.
		IntentFilter myFilter = new IntentFilter();
		myFilter.addAction("com.selmemex.nuband.comman.bluetooth.le.ACTION_DEVICE_FOUND");
		myFilter.addAction("com.selmemex.nuband.comman.bluetooth.le.ACTION_GATT_CONNECTED");
		myFilter.addAction("com.selmemex.nuband.comman.bluetooth.le.ACTION_GATT_DISCONNECTED");
		myFilter.addAction("com.selmemex.nuband.comman.bluetooth.le.ACTION_GATT_CONNECTED_FAIL");
		myFilter.addAction("com.selmemex.nuband.comman.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		myFilter.addAction("com.selmemex.nuband.comman.bluetooth.le.ACTION_GATT_SERVICES_DISCOVER_FAIL");
		myFilter.addAction("com.selmemex.nuband.comman.bluetooth.le.ACTION_WRITE_DESCRIPTOR_SUCCESS");
		myFilter.addAction("com.selmemex.nuband.comman.bluetooth.le.ACTION_WRITE_DESCRIPTOR_FAIL");
		myFilter.addAction("com.selmemex.nuband.comman.bluetooth.le.ACTION_WRITE_CHARACTERISTIC_SUCCESS");
		myFilter.addAction("com.selmemex.nuband.comman.bluetooth.le.ACTION_WRITE_CHARACTERISTIC_FAIL");
		myFilter.addAction("com.selmemex.nuband.comman.bluetooth.le.ACTION_DATA_AVAILABLE");
		myFilter.addAction("com.selmemex.nuband.ACTION_BLUETOOTH_ENABLE_COMMIT");
		myFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		this.registerReceiver(myBLEBroadcastReceiver, myFilter);
	}
	
	private String initLanguage()
	{
		// Language code of the current configuration locale; other methods compare it with "fr",
		// "de" and "es".
		String language = this.getResources().getConfiguration().locale.getLanguage();
		Log.i(TAG, "initLanguage = "+language);
		return language;
	}
	
	private void initBand()
	{
		// Falls back to device 1 when no band has been saved yet.
		Band band = BindHelper.getLastSyncDevice(this);
		if(band != null)
		{
			deviceID = band.getDeviceID();
		}
		else
		{
			deviceID = 1;
		}
	}
	
	private void initUI()
	{
		// Loads the font from assets for the three tab captions.
		Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/font.otf");
		text_history = (TextView) findViewById(R.id.text_history);
		text_history.setTypeface(typeface);
		text_activity = (TextView) findViewById(R.id.text_activity);
		text_activity.setTypeface(typeface);
		text_settings = (TextView) findViewById(R.id.text_settings);
		text_settings.setTypeface(typeface);

		radio_history = (RadioButton) findViewById(R.id.radio_history);
		// The listeners are attached before any setChecked call, so the initial check below
		// already shows a fragment.
		radio_history.setOnCheckedChangeListener(myOnCheckedChangeListener);
		radio_activity = (RadioButton) findViewById(R.id.radio_activity);
		radio_activity.setOnCheckedChangeListener(myOnCheckedChangeListener);
		radio_settings = (RadioButton) findViewById(R.id.radio_settings);
		radio_settings.setOnCheckedChangeListener(myOnCheckedChangeListener);

		view_bottom_background = findViewById(R.id.layout_bottom_background);
		view_bottom_button = findViewById(R.id.layout_bottom_button);
		
		adapter_device = new DeviceAdapter(this);
		// The adapter is given bandList, which receiveFoundDevice refills in place.
		adapter_device.setDeviceList(bandList);        

		setLanguageChangeState(language);
		ChartHelper.setTextSize(ChartHelper.getDensityDpi(this));

		// A first start shows profile setup with the bottom bar hidden; otherwise the activity tab
		// opens with the bar visible.
		if(isNewStartup)
		{
			radio_settings.setChecked(true);
			view_bottom_background.setVisibility(View.GONE);
			view_bottom_button.setVisibility(View.GONE);
		}
		else
		{
			radio_activity.setChecked(true);
			view_bottom_background.setVisibility(View.VISIBLE);
			view_bottom_button.setVisibility(View.VISIBLE);
		}
	}
	
	//底部radio选中状态改变时所执行的操作
	private CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
	{
		// Each tab reacts to both check and uncheck. Checking sets the checked artwork and shows
		// the tab's fragment, and history and activity also hide the keyboard first; unchecking
		// only restores the unchecked artwork.
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isCheck)
		{
			switch(button.getId())
			{
				case R.id.radio_history:
					if(isCheck)
					{
						KeyBoardHelper.hideKeyboard(MainActivity.this);
						// Choosing history or activity ends first-run mode for this run without
						// saving it.
						isNewStartup = false;
						setRadioCheckState(radio_history);
						showFragmentHistory();
					}
					else
					{
						setRadioUnCheckState(radio_history);
					}
					break;
				case R.id.radio_activity:
					if(isCheck)
					{
						KeyBoardHelper.hideKeyboard(MainActivity.this);
						isNewStartup = false;
						setRadioCheckState(radio_activity);
						showFragmentActivity();
					}
					else
					{
						setRadioUnCheckState(radio_activity);
					}
					break;
				case R.id.radio_settings:
					if(isCheck)
					{
						setRadioCheckState(radio_settings);
						// During first-run setup the settings tab shows the profile screen instead
						// of the settings list.
						if(isNewStartup)
						{
							Fragment profileFragment = fMgr.findFragmentByTag("FRAGMENT_SETTINGS_PROFILE");
							if(profileFragment == null)
							{
								SettingsProfileFragment fragment = new SettingsProfileFragment();
								FragmentHelper.addFragment(fMgr, fragment, "FRAGMENT_SETTINGS_PROFILE");
							}
							else
							{
								FragmentHelper.showFragment(fMgr, profileFragment);
							}
						}
						else
						{
							showFragmentSettings();
						}
					}
					else
					{
						setRadioUnCheckState(radio_settings);
					}
					break;
			}
		}
	};

	/**
	 * Dispatches by action string to the receive methods above; onReceive runs on the main thread,
	 * so those methods can touch views and dialogs directly.
	 */
	private BroadcastReceiver myBLEBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if(action.equals("com.selmemex.nuband.comman.bluetooth.le.ACTION_DEVICE_FOUND"))
			{
				receiveFoundDevice(intent);
			}
			else if(action.equals("com.selmemex.nuband.comman.bluetooth.le.ACTION_GATT_CONNECTED"))
			{
				receiveConnected();
			}
			else if(action.equals("com.selmemex.nuband.comman.bluetooth.le.ACTION_GATT_CONNECTED_FAIL"))
			{
				receiveConnectFail();
			}
			else if(action.equals("com.selmemex.nuband.comman.bluetooth.le.ACTION_GATT_DISCONNECTED"))
			{
				receiveDisconnected();
			}
			else if(action.equals("com.selmemex.nuband.comman.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"))
			{
				receiveServiceDiscovered();
			}
			else if(action.equals("com.selmemex.nuband.comman.bluetooth.le.ACTION_GATT_SERVICES_DISCOVER_FAIL"))
			{
				receiveServiceDiscoverFail();
			}
			else if(action.equals("com.selmemex.nuband.comman.bluetooth.le.ACTION_WRITE_DESCRIPTOR_SUCCESS"))
			{
				receiveWriteDescriptorSuccess();
			}
			else if(action.equals("com.selmemex.nuband.comman.bluetooth.le.ACTION_WRITE_DESCRIPTOR_FAIL"))
			{
				receiveWriteDescriptorFail();
			}
			else if(action.equals("com.selmemex.nuband.comman.bluetooth.le.ACTION_WRITE_CHARACTERISTIC_SUCCESS"))
			{
				receiveWriteCharacterSuccess();
			}
			else if(action.equals("com.selmemex.nuband.comman.bluetooth.le.ACTION_WRITE_CHARACTERISTIC_FAIL"))
			{
				receiveWriteCharacterFail();
			}
			else if(action.equals("com.selmemex.nuband.comman.bluetooth.le.ACTION_DATA_AVAILABLE"))
			{
				receiveAvailableData(intent);
			}
			else if(action.equals("com.selmemex.nuband.ACTION_BLUETOOTH_ENABLE_COMMIT"))
			{
				receiveBluetoothEnable();
			}
			else if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED))
			{
				receiveBluetoothDisable(intent);
			}
		}
	};

	
}
