/*
 * Loads the reminder stored for one profile into a form, lets the user edit its hours and interval
 * through wheel popups anchored at the bottom of the screen, and writes it back on save.
 * onCreateView builds the views and the choice arrays in initUI, then sets profileID and
 * timeDisplay, and only then does initReminder fill the form, because it reads both. The three
 * time text views hold the only working copy of the values: the pickers write formatted strings
 * into them, and getReminderAccordingUI parses those strings back into numbers when saving. The
 * on-off toggle controls editing by swapping the week button layouts and by attaching or clearing
 * the click listener on the three time fields. Saving inserts or updates the row only when the end
 * hour is later than the begin hour.
 */
package com.selmemex.nuband.main.settings;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selmemex.nuband.R;
import com.selmemex.nuband.been.Reminder;
import com.selmemex.nuband.database.DatabaseProvider;
import com.selmemex.nuband.global.Global;
import com.selmemex.nuband.helper.UnitHelper;
import com.selmemex.nuband.helper.WheelHelper;
import com.selmemex.nuband.main.SettingsFragment;
import com.selmemex.nuband.unti.ChangeFont;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Settings screen for one hourly reminder: a 0/1 on-off state, begin and end hour, an interval in
 * minutes and seven weekday flags. It edits the record for profile 1 only. Flags use 0 for on and
 * 1 for off.
 */
public class SettingsReminderFragment extends Fragment {
	/**
	 * Row key passed to every DatabaseProvider call here; it is set to 1 in onCreateView before
	 * initReminder reads it.
	 */
	private int profileID;
	/**
	 * Read once each time the view is created; every branch compares it with 11 and treats any
	 * other value as the 12-hour display with am and pm suffixes.
	 */
	private int timeDisplay;

	/**
	 * reminderSwitchOnState and reminderSwitchOffState swap these two layouts, so exactly one of
	 * them is visible at a time.
	 */
	private View view_week_button;
	private View view_week_button_fake;
	private ToggleButton button_switch;
	private ToggleButton button_mon;
	private ToggleButton button_tue;
	private ToggleButton button_wed;
	private ToggleButton button_thu;
	private ToggleButton button_fri;
	private ToggleButton button_sat;
	private ToggleButton button_sun;
	/**
	 * These texts are the form's state: the pickers write them and saving parses them, so their
	 * formats must stay in step with the arrays built in initArray.
	 */
	private TextView text_time_begin;
	private TextView text_time_end;
	private TextView text_interval;

	/**
	 * Each popup, with its wheels and adapters, is created on the first opening of its picker and
	 * reused afterwards, so these fields stay null until that picker has been shown once.
	 */
	private ArrayWheelAdapter<String> adapter_begin_hour_12;
	private ArrayWheelAdapter<String> adapter_end_hour_12;
	private ArrayWheelAdapter<String> adapter_begin_hour;
	private ArrayWheelAdapter<String> adapter_begin_minute;
	private ArrayWheelAdapter<String> adapter_end_hour;
	private ArrayWheelAdapter<String> adapter_end_minute;
	private ArrayWheelAdapter<String> adapter_interval;
	private PopupWindow mPopupWindow_begin_12;
	private PopupWindow mPopupWindow_begin_24;
	private PopupWindow mPopupWindow_end_12;
	private PopupWindow mPopupWindow_end_24;
	private PopupWindow mPopupWindow_interval;
	private WheelView wheel_begin_hour_12;
	private WheelView wheel_end_hour_12;
	private WheelView wheel_begin_hour;
	private WheelView wheel_begin_minute;
	private WheelView wheel_end_hour;
	private WheelView wheel_end_minute;
	private WheelView wheel_interval;
	/**
	 * Built once in initArray before initReminder or any picker runs; wheel positions are indexes
	 * into these arrays.
	 */
	private String[] array_begin_hour_12;
	private String[] array_end_hour_12;
	private String[] array_begin_hour;
	private String[] array_begin_minute;
	private String[] array_end_hour;
	private String[] array_end_minute;
	private String[] array_interval;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings_reminder,
				container, false);

		ChangeFont.applyFont(getActivity(), view.findViewById(R.id.relativeLayout),
				"fonts/font.otf");

		// initUI has to run first: it builds array_interval, which initReminder reads for its
		// default interval, and it binds the views that initReminder writes.
		initUI(view);

		profileID = 1;
		timeDisplay = UnitHelper.getTimeDisplay(getActivity());

		// This needs timeDisplay set on the line above, because it chooses the text format from
		// it.
		initReminder();

		return view;
	}

	/**
	 * Hands navigation to SettingsFragment without saving anything.
	 */
	private void actionBack() {
		SettingsFragment.actionBack(getActivity(), this);
	}

	/**
	 * Returns false and leaves the database alone unless the end hour is strictly later than the
	 * begin hour; for example, a begin of 20 with an end of 20 is refused. Because 11:59pm is
	 * stored as 24, a begin of 23 can still be saved. It queries first so that an existing row is
	 * updated and a missing one is inserted.
	 */
	private boolean actionSave() {
		Reminder r = getReminderAccordingUI();
		int begin_hour = r.getBegin_hour();
		int end_hour = r.getEnd_hour();

		if (end_hour > begin_hour) {
			if (DatabaseProvider.queryReminder(getActivity(), profileID) == null) {
				DatabaseProvider.insertReminder(getActivity(), profileID, r);
			} else {
				DatabaseProvider.updateReminder(getActivity(), profileID, r);
			}
		} else {
			return false;
		}

		return true;
	}

	/**
	 * Builds a Reminder only from the displayed texts and toggles, so every text shape the pickers
	 * or initReminder produce must parse here.
	 */
	private Reminder getReminderAccordingUI() {
		Reminder r = new Reminder();

		// 0 means enabled, 1 means disabled
		if (button_switch.isChecked()) {
			r.setState(0);

		} else {
			r.setState(1);
		}

		// The hour is the text before the first colon; for example, "08:00" gives "08", which
		// parseInt turns into 8. A text without a colon makes indexOf return -1, and substring
		// then throws.
		String begin_hour = text_time_begin.getText().toString();
		int indexHour = begin_hour.indexOf(":");
		begin_hour = begin_hour.substring(0, indexHour);
		int begin_hour_int = Integer.parseInt(begin_hour);
		// 11 is the 24-hour display mode
		if (timeDisplay == 11) {
			r.setBegin_hour(begin_hour_int);
		} else {
			// Converts 12-hour text to a 0 to 23 hour: 12pm stays 12, any other pm hour adds 12
			// (03:00pm gives 3 + 12 = 15), 12am becomes 0 and any other am hour stays as it is.
			if (text_time_begin.getText().toString()
					.contains(getString(R.string.pm))) {
				if (begin_hour_int == 12) {
					r.setBegin_hour(12);
				} else {
					r.setBegin_hour(begin_hour_int + 12);
				}
			} else {
				if (begin_hour_int == 12) {
					r.setBegin_hour(0);
				} else {
					r.setBegin_hour(begin_hour_int);
				}
			}
		}

		// End hours are parsed the same way as begin hours, except for the 11:59pm case handled
		// below.
		String end_hour = text_time_end.getText().toString();
		indexHour = end_hour.indexOf(":");
		end_hour = end_hour.substring(0, indexHour);
		int end_hour_int = Integer.parseInt(end_hour);
		System.out.println("save end hour:"+end_hour_int+", "+text_time_end.getText().toString()+"");
		if (timeDisplay == 11) {
			r.setEnd_hour(end_hour_int);
		} else {
			if (text_time_end.getText().toString()
					.contains(getString(R.string.pm))) {

				// midnight as end time is shown as 11:59pm and stored as hour 24
				if (text_time_end.getText().toString()
						.contains("11:59pm")) {
					r.setEnd_hour(24);
				} else {
					if (end_hour_int == 12) {
						r.setEnd_hour(12);
					} else {
						r.setEnd_hour(end_hour_int + 12);
					}
				}
			} else {
				if (end_hour_int == 12) {
					r.setEnd_hour(0);
				} else {
					r.setEnd_hour(end_hour_int);
				}
			}
		}

		// The interval text is the number followed by the mins string, so removing that string
		// leaves only the digits for parseInt; for example, "15" plus mins gives 15.
		int interval = Integer.parseInt(text_interval.getText().toString()
				.replace(getString(R.string.mins), ""));
		r.setInterval(interval);

		// All seven day toggles are written whatever the switch state, so the saved row always
		// carries every weekday flag.
		if (button_mon.isChecked()) {
			r.setMonday(0);
		} else {
			r.setMonday(1);
		}
		if (button_tue.isChecked()) {
			r.setTuesday(0);
		} else {
			r.setTuesday(1);
		}
		if (button_wed.isChecked()) {
			r.setWednesday(0);
		} else {
			r.setWednesday(1);
		}
		if (button_thu.isChecked()) {
			r.setThursday(0);
		} else {
			r.setThursday(1);
		}
		if (button_fri.isChecked()) {
			r.setFriday(0);
		} else {
			r.setFriday(1);
		}
		if (button_sat.isChecked()) {
			r.setSaturday(0);
		} else {
			r.setSaturday(1);
		}
		if (button_sun.isChecked()) {
			r.setSunday(0);
		} else {
			r.setSunday(1);
		}

		return r;
	}

	/**
	 * On the first call it builds the two-wheel popup; every call then shows it at the bottom of
	 * layout_main and moves both wheels to match the current begin text.
	 */
	private void showBeginPicker_24() {
		if (mPopupWindow_begin_24 == null) {
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_wheel_two, null);
			mPopupWindow_begin_24 = new PopupWindow(view,
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT, true);
			mPopupWindow_begin_24.setTouchable(true);
			mPopupWindow_begin_24.setOutsideTouchable(true);
			// The background drawable is set together with outside touchability so that a touch
			// outside the popup dismisses it.
			mPopupWindow_begin_24.setBackgroundDrawable(new BitmapDrawable(
					getResources(), (Bitmap) null));

			wheel_begin_hour = (WheelView) view.findViewById(R.id.wheel_hour);
			adapter_begin_hour = new ArrayWheelAdapter<String>(getActivity(),
					array_begin_hour);
			wheel_begin_hour.setViewAdapter(adapter_begin_hour);
			wheel_begin_minute = (WheelView) view.findViewById(R.id.wheel_minute);
			adapter_begin_minute = new ArrayWheelAdapter<String>(getActivity(),
					array_begin_minute);
			wheel_begin_minute.setViewAdapter(adapter_begin_minute);

			Button button_commit = (Button) view.findViewById(R.id.button_two_wheel_commit);
			// Commit joins the chosen hour and minute with a colon, the same shape
			// getReminderAccordingUI splits; dismissing the popup any other way leaves the text
			// unchanged.
			button_commit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String hour = array_begin_hour[wheel_begin_hour
							.getCurrentItem()];
					String minute = array_begin_minute[wheel_begin_minute
							.getCurrentItem()];

					text_time_begin.setText(hour + ":" + minute);
					mPopupWindow_begin_24.dismiss();
				}
			});

			mPopupWindow_begin_24.showAtLocation(
					(View) getActivity().findViewById(R.id.layout_main),
					Gravity.BOTTOM, 0, 0);
		} else {
			mPopupWindow_begin_24.showAtLocation(
					(View) getActivity().findViewById(R.id.layout_main),
					Gravity.BOTTOM, 0, 0);
		}

		// The wheels are synced on every opening, not only the first, so they follow whatever the
		// text currently holds. The text is split at its first colon, so "08:00" gives "08" and
		// "00", and WheelHelper looks each part up in its array.
		if (text_time_begin.getText().toString() != null) {
			String time = text_time_begin.getText().toString();

			int indexColon = time.indexOf(":");
			String hour = time.substring(0, indexColon);
			String minute = time.substring(indexColon + 1, time.length());

			WheelHelper.setWheelCurrentItem(hour, array_begin_hour,
					wheel_begin_hour);
			WheelHelper.setWheelCurrentItem(minute, array_begin_minute,
					wheel_begin_minute);
		}
	}

	/**
	 * Uses a single wheel whose entries are whole 12-hour labels, so the chosen label is copied
	 * into the text unchanged and the wheel is synced by matching the full text.
	 */
	private void showBeginPicker_12() {
		if (mPopupWindow_begin_12 == null) {
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_wheel_one, null);
			mPopupWindow_begin_12 = new PopupWindow(view,
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT, true);
			mPopupWindow_begin_12.setTouchable(true);
			mPopupWindow_begin_12.setOutsideTouchable(true);
			mPopupWindow_begin_12.setBackgroundDrawable(new BitmapDrawable(
					getResources(), (Bitmap) null));

			wheel_begin_hour_12 = (WheelView) view.findViewById(R.id.wheel_wheel);
			adapter_begin_hour_12 = new ArrayWheelAdapter<String>(getActivity(),
					array_begin_hour_12);
			wheel_begin_hour_12.setViewAdapter(adapter_begin_hour_12);

			Button button_commit = (Button) view.findViewById(R.id.button_one_wheel_commit);
			button_commit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String hour = array_begin_hour_12[wheel_begin_hour_12
							.getCurrentItem()];

					text_time_begin.setText(hour);
					mPopupWindow_begin_12.dismiss();
				}
			});

			mPopupWindow_begin_12.showAtLocation(
					(View) getActivity().findViewById(R.id.layout_main),
					Gravity.BOTTOM, 0, 0);
		} else {
			mPopupWindow_begin_12.showAtLocation(
					(View) getActivity().findViewById(R.id.layout_main),
					Gravity.BOTTOM, 0, 0);
		}

		if (text_time_begin.getText().toString() != null) {
			String time = text_time_begin.getText().toString();

			WheelHelper.setWheelCurrentItem(time, array_begin_hour_12,
					wheel_begin_hour_12);
		}
	}

	/**
	 * Works like the 24-hour begin picker but over array_end_hour, which runs from 1 to 24, so an
	 * end of 24 can be chosen and parses to hour 24 on save.
	 */
	private void showEndPicker_24() {
		if (mPopupWindow_end_24 == null) {
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_wheel_two, null);
			mPopupWindow_end_24 = new PopupWindow(view,
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT, true);
			mPopupWindow_end_24.setTouchable(true);
			mPopupWindow_end_24.setOutsideTouchable(true);
			mPopupWindow_end_24.setBackgroundDrawable(new BitmapDrawable(
					getResources(), (Bitmap) null));

			wheel_end_hour = (WheelView) view.findViewById(R.id.wheel_hour);
			adapter_end_hour = new ArrayWheelAdapter<String>(getActivity(),
					array_end_hour);
			wheel_end_hour.setViewAdapter(adapter_end_hour);
			wheel_end_minute = (WheelView) view.findViewById(R.id.wheel_minute);
			adapter_end_minute = new ArrayWheelAdapter<String>(getActivity(),
					array_end_minute);
			wheel_end_minute.setViewAdapter(adapter_end_minute);

			Button button_commit = (Button) view.findViewById(R.id.button_two_wheel_commit);
			button_commit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String hour = array_end_hour[wheel_end_hour
							.getCurrentItem()];
					String minute = array_end_minute[wheel_end_minute
							.getCurrentItem()];

					text_time_end.setText(hour + ":" + minute);
					mPopupWindow_end_24.dismiss();
				}
			});

			mPopupWindow_end_24.showAtLocation(
					(View) getActivity().findViewById(R.id.layout_main),
					Gravity.BOTTOM, 0, 0);
		} else {
			mPopupWindow_end_24.showAtLocation(
					(View) getActivity().findViewById(R.id.layout_main),
					Gravity.BOTTOM, 0, 0);
		}

		if (text_time_end.getText().toString() != null) {
			String time = text_time_end.getText().toString();

			int indexColon = time.indexOf(":");
			String hour = time.substring(0, indexColon);
			String minute = time.substring(indexColon + 1, time.length());

			WheelHelper.setWheelCurrentItem(hour, array_end_hour,
					wheel_end_hour);
			WheelHelper.setWheelCurrentItem(minute, array_end_minute,
					wheel_end_minute);
		}
	}

	/**
	 * Single-wheel end picker for the 12-hour display, over array_end_hour_12.
	 */
	private void showEndPicker_12() {
		if (mPopupWindow_end_12 == null) {
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_wheel_one, null);
			mPopupWindow_end_12 = new PopupWindow(view,
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT, true);
			mPopupWindow_end_12.setTouchable(true);
			mPopupWindow_end_12.setOutsideTouchable(true);
			mPopupWindow_end_12.setBackgroundDrawable(new BitmapDrawable(
					getResources(), (Bitmap) null));

			wheel_end_hour_12 = (WheelView) view.findViewById(R.id.wheel_wheel);
			adapter_end_hour_12 = new ArrayWheelAdapter<String>(getActivity(),
					array_end_hour_12);
			wheel_end_hour_12.setViewAdapter(adapter_end_hour_12);

			Button button_commit = (Button) view.findViewById(R.id.button_one_wheel_commit);
			button_commit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String hour = array_end_hour_12[wheel_end_hour_12
							.getCurrentItem()];
					// The last entry, 12:00am, is written as 11:59pm, which getReminderAccordingUI
					// stores as 24 instead of the 0 that 12am would give.
					if (hour.equals("12:00am")) {
						text_time_end.setText("11:59pm");
					} else {
						text_time_end.setText(hour);
					}
					mPopupWindow_end_12.dismiss();
				}
			});

			mPopupWindow_end_12.showAtLocation(
					(View) getActivity().findViewById(R.id.layout_main),
					Gravity.BOTTOM, 0, 0);
		} else {
			mPopupWindow_end_12.showAtLocation(
					(View) getActivity().findViewById(R.id.layout_main),
					Gravity.BOTTOM, 0, 0);
		}

		if (text_time_end.getText().toString() != null) {
			String time = text_time_end.getText().toString();
			// 11:59pm has no entry of its own in the array, so it is mapped back to the last
			// index, the 12:00am entry it came from.
			if (time.equals("11:59pm")) {
				wheel_end_hour_12.setCurrentItem(array_end_hour_12.length - 1);
			} else {
				WheelHelper.setWheelCurrentItem(time, array_end_hour_12,
						wheel_end_hour_12);
			}

		}
	}

	/**
	 * Reuses the one-wheel layout: the chosen label, a number plus the mins string, goes into the
	 * text unchanged and is parsed back to minutes on save.
	 */
	private void showIntervalPicker() {
		if (mPopupWindow_interval == null) {
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_wheel_one, null);
			mPopupWindow_interval = new PopupWindow(view,
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT, true);
			mPopupWindow_interval.setTouchable(true);
			mPopupWindow_interval.setOutsideTouchable(true);
			mPopupWindow_interval.setBackgroundDrawable(new BitmapDrawable(
					getResources(), (Bitmap) null));

			wheel_interval = (WheelView) view.findViewById(R.id.wheel_wheel);
			adapter_interval = new ArrayWheelAdapter<String>(getActivity(),
					array_interval);
			wheel_interval.setViewAdapter(adapter_interval);

			Button button_commit = (Button) view.findViewById(R.id.button_one_wheel_commit);
			button_commit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String interval = array_interval[wheel_interval
							.getCurrentItem()];
					text_interval.setText(interval);
					mPopupWindow_interval.dismiss();
				}
			});

			mPopupWindow_interval.showAtLocation(
					(View) getActivity().findViewById(R.id.layout_main),
					Gravity.BOTTOM, 0, 0);
		} else {
			mPopupWindow_interval.showAtLocation(
					(View) getActivity().findViewById(R.id.layout_main),
					Gravity.BOTTOM, 0, 0);
		}

		// The text keeps the same shape as the array entries, so WheelHelper can find the current
		// interval.
		String interval = text_interval.getText().toString();
		if (interval != null) {
			WheelHelper
					.setWheelCurrentItem(interval, array_interval, wheel_interval);
		}
	}

	/**
	 * Shared by back, save and the three time texts, and dispatches on the id of the clicked view.
	 */
	private OnClickListener myOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_back:
				actionBack();
				break;
			case R.id.button_save:
				// A false result means only that the end hour was not after the begin hour, since
				// actionSave returns false in no other case.
				if (actionSave()) {
					Toast.makeText(getActivity(),
							getString(R.string.Save_successed),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(),
							getString(R.string.Reminder_save_fail),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.text_time_begin:
				// The kind of picker follows the timeDisplay value read when the view was created.
				if (timeDisplay == 11) {
					showBeginPicker_24();

				} else {
					showBeginPicker_12();
				}
				break;
			case R.id.text_interval:
				showIntervalPicker();
				break;
			case R.id.text_time_end:
				if (timeDisplay == 11) {
					showEndPicker_24();
				} else {
					showEndPicker_12();
				}
				break;
			}
		}
	};

	/**
	 * Restores the three picker listeners removed by reminderSwitchOffState and lets the weekday
	 * toggles change again.
	 */
	private void reminderSwitchOnState() {
		view_week_button.setVisibility(View.VISIBLE);
		view_week_button_fake.setVisibility(View.GONE);
		text_time_begin.setOnClickListener(myOnClickListener);
		text_time_end.setOnClickListener(myOnClickListener);
		text_interval.setOnClickListener(myOnClickListener);
		button_mon.setClickable(true);
		button_tue.setClickable(true);
		button_wed.setClickable(true);
		button_thu.setClickable(true);
		button_fri.setClickable(true);
		button_sat.setClickable(true);
		button_sun.setClickable(true);
	}

	/**
	 * With their listeners cleared, the time texts no longer open pickers. The toggles keep their
	 * checked state, and getReminderAccordingUI still saves it.
	 */
	private void reminderSwitchOffState() {
		view_week_button.setVisibility(View.GONE);
		view_week_button_fake.setVisibility(View.VISIBLE);
		text_time_begin.setOnClickListener(null);
		text_time_end.setOnClickListener(null);
		text_interval.setOnClickListener(null);
		button_mon.setClickable(false);
		button_tue.setClickable(false);
		button_wed.setClickable(false);
		button_thu.setClickable(false);
		button_fri.setClickable(false);
		button_sat.setClickable(false);
		button_sun.setClickable(false);
	}

	/**
	 * Attached in initUI, before initReminder calls setChecked, so loading a row whose state
	 * differs from the current switch also updates the layout.
	 */
	private OnCheckedChangeListener myOnCheckListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				reminderSwitchOnState();
			} else {
				reminderSwitchOffState();
			}
		}
	};

	/**
	 * Fills the form from the stored row, or with defaults when there is none: switch and all days
	 * off, the first interval entry, and 08:00 to 20:00 (08:00am to 08:00pm in the 12-hour
	 * display).
	 */
	private void initReminder() {
		Reminder r = DatabaseProvider.queryReminder(getActivity(), profileID);
		if (r != null) {
			int reminderState = r.getState();
			int begin_hour = r.getBegin_hour();
			int end_hour = r.getEnd_hour();
			int interval = r.getInterval();
			int monday = r.getMonday();
			int tuesday = r.getTuesday();
			int wednesday = r.getWednesday();
			int thursday = r.getThursday();
			int friday = r.getFriday();
			int saturday = r.getSaturday();
			int sunday = r.getSunday();

			if (reminderState == 0) {
				button_switch.setChecked(true);
			} else {
				button_switch.setChecked(false);
			}

			// Stored values are whole hours, so the minutes are always written as :00, which
			// matches the only minute entry in the wheels.
			if (timeDisplay == 11) {
				text_time_begin.setText(Global.df_int_2.format(begin_hour)
						+ ":00");
			} else {
				// This is the reverse of the conversion in getReminderAccordingUI: hour 15 becomes
				// 15 - 12 = 3 with pm, 12 gets pm, 0 becomes 12 with am, and 1 to 11 get am.
				if (begin_hour > 12) {
					text_time_begin.setText(Global.df_int_2.format(begin_hour - 12)
							+ ":00" + getString(R.string.pm));
				} else if (begin_hour == 12) {
					text_time_begin.setText(Global.df_int_2.format(12)
							+ ":00" + getString(R.string.pm));
				} else if (begin_hour == 0) {
					text_time_begin.setText(Global.df_int_2.format(12)
							+ ":00" + getString(R.string.am));
				} else if (begin_hour > 0 && begin_hour < 12) {
					text_time_begin.setText(Global.df_int_2.format(begin_hour)
							+ ":00" + getString(R.string.am));
				}
			}

			if (timeDisplay == 11) {
				text_time_end
						.setText(Global.df_int_2.format(end_hour) + ":00");
			} else {
				System.out.println("init end hour:"+end_hour+"");
				
				// Hour 24, the end at midnight, is shown as 11:59pm so that a save turns it back
				// into 24.
				if (end_hour > 12 && end_hour < 24) {
					text_time_end.setText(Global.df_int_2.format(end_hour - 12)
							+ ":00" + getString(R.string.pm));
				} else if (end_hour == 12) {
					text_time_end.setText(Global.df_int_2.format(12)
							+ ":00" + getString(R.string.pm));
				} else if (end_hour == 24) {
					text_time_end.setText("11:59pm");
				} else if (end_hour > 0 && end_hour < 12) {
					text_time_end.setText(Global.df_int_2.format(end_hour)
							+ ":00" + getString(R.string.am));
				}
			}
			// Uses the same number-plus-mins shape as the interval array, so the wheel can find
			// this value.
			text_interval.setText(interval + getString(R.string.mins));
			if (monday == 0) {
				button_mon.setChecked(true);
			} else {
				button_mon.setChecked(false);
			}
			if (tuesday == 0) {
				button_tue.setChecked(true);
			} else {
				button_tue.setChecked(false);
			}
			if (wednesday == 0) {
				button_wed.setChecked(true);
			} else {
				button_wed.setChecked(false);
			}
			if (thursday == 0) {
				button_thu.setChecked(true);
			} else {
				button_thu.setChecked(false);
			}
			if (friday == 0) {
				button_fri.setChecked(true);
			} else {
				button_fri.setChecked(false);
			}
			if (saturday == 0) {
				button_sat.setChecked(true);
			} else {
				button_sat.setChecked(false);
			}
			if (sunday == 0) {
				button_sun.setChecked(true);
			} else {
				button_sun.setChecked(false);
			}

		} else {
			button_switch.setChecked(false);
			button_mon.setChecked(false);
			button_tue.setChecked(false);
			button_wed.setChecked(false);
			button_thu.setChecked(false);
			button_fri.setChecked(false);
			button_sat.setChecked(false);
			button_sun.setChecked(false);
			// array_interval is built by initArray inside initUI, which runs before this; its
			// first entry is 0 followed by the mins string.
			text_interval.setText(array_interval[0]);
			if (timeDisplay == 11) {
				text_time_begin.setText(Global.df_int_2.format(8) + ":00");
			} else {
				text_time_begin.setText(Global.df_int_2.format(8)
						+ ":00" + getString(R.string.am));
			}
			if (timeDisplay == 11) {
				text_time_end.setText(Global.df_int_2.format(20) + ":00");
			} else {
				text_time_end.setText(Global.df_int_2.format(8)
						+ ":00" + getString(R.string.pm));
			}
		}

		// setChecked calls the listener only when the state actually changes, and the switch may
		// already be in the loaded state, so the matching layout is applied here directly.
		if (button_switch.isChecked()) {
			reminderSwitchOnState();
		} else {
			reminderSwitchOffState();
		}
	}

	/**
	 * For the 24-hour display, begin hours run from 0 to 23 and end hours from 1 to 24, so the
	 * wheels cannot offer an end of 0 or a begin of 24. The minute arrays hold only 00, matching
	 * whole-hour storage, and the interval array holds 0 to 60 minutes, 61 entries in all.
	 */
	private void initArray() {
		array_begin_hour = new String[24];
		for (int i = 0; i < array_begin_hour.length; i++) {
			array_begin_hour[i] = Global.df_int_2.format(i);
		}
		array_end_hour = new String[24];
		for (int i = 1; i <= array_end_hour.length; i++) {
			array_end_hour[i - 1] = Global.df_int_2.format(i);
		}
		array_begin_minute = new String[] { "00" };
		array_end_minute = new String[] { "00" };

		array_interval = new String[61];
		for (int i = 0; i < array_interval.length; i++) {
			array_interval[i] = String.valueOf(i) + getString(R.string.mins);
		}

		String am = getString(R.string.am);
		String pm = getString(R.string.pm);
		// Index i holds hour i in 12-hour form, with 12:00am at index 0 and 12:00pm at index 12.
		array_begin_hour_12 = new String[] { "12:00" + am, "01:00" + am,
				"02:00" + am, "03:00" + am, "04:00" + am, "05:00" + am,
				"06:00" + am, "07:00" + am, "08:00" + am, "09:00" + am,
				"10:00" + am, "11:00" + am, "12:00" + pm, "01:00" + pm,
				"02:00" + pm, "03:00" + pm, "04:00" + pm, "05:00" + pm,
				"06:00" + pm, "07:00" + pm, "08:00" + pm, "09:00" + pm,
				"10:00" + pm, "11:00" + pm };

		// The end labels start at 01:00am and finish with 12:00am, which showEndPicker_12 turns
		// into 11:59pm.
		array_end_hour_12 = new String[] { "01:00" + am, "02:00" + am,
				"03:00" + am, "04:00" + am, "05:00" + am, "06:00" + am,
				"07:00" + am, "08:00" + am, "09:00" + am, "10:00" + am,
				"11:00" + am, "12:00" + pm, "01:00" + pm, "02:00" + pm,
				"03:00" + pm, "04:00" + pm, "05:00" + pm, "06:00" + pm,
				"07:00" + pm, "08:00" + pm, "09:00" + pm, "10:00" + pm,
				"11:00" + pm, "12:00" + am };
	}

	/**
	 * Builds the arrays, binds the views and attaches the listeners; the switch listener is
	 * attached here, before initReminder sets the switch state.
	 */
	private void initUI(View view) {
		initArray();

		ImageView button_back = (ImageView) view.findViewById(R.id.button_back);
		button_back.setOnClickListener(myOnClickListener);

		Button button_save = (Button) view.findViewById(R.id.button_save);
		button_save.setOnClickListener(myOnClickListener);

		button_switch = (ToggleButton) view.findViewById(R.id.button_reminder_switch);
		button_switch.setOnCheckedChangeListener(myOnCheckListener);

		view_week_button = view.findViewById(R.id.layout_week_button);
		view_week_button_fake = view
				.findViewById(R.id.layout_week_button_fake);

		text_time_begin = (TextView) view.findViewById(R.id.text_time_begin);
		text_time_begin.setOnClickListener(myOnClickListener);
		text_interval = (TextView) view.findViewById(R.id.text_interval);
		text_interval.setOnClickListener(myOnClickListener);
		text_time_end = (TextView) view.findViewById(R.id.text_time_end);
		text_time_end.setOnClickListener(myOnClickListener);

		button_mon = (ToggleButton) view.findViewById(R.id.button_mon);
		button_tue = (ToggleButton) view.findViewById(R.id.button_tue);
		button_wed = (ToggleButton) view.findViewById(R.id.button_wed);
		button_thu = (ToggleButton) view.findViewById(R.id.button_thu);
		button_fri = (ToggleButton) view.findViewById(R.id.button_fri);
		button_sat = (ToggleButton) view.findViewById(R.id.button_sat);
		button_sun = (ToggleButton) view.findViewById(R.id.button_sun);
	}
}
