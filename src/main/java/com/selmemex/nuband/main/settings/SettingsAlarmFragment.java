/*
 * Edits the single alarm stored for profile 1. onCreateView builds the wheel value arrays, binds
 * the views, reads the time-display setting and then loads the stored alarm, or defaults, into the
 * time text, the duration text and the day toggles. Tapping the time or duration text opens a
 * bottom popup of wheels, built on first use and reused later; its commit button writes the choice
 * back as text. Saving parses that displayed text back into an Alarm, turning 12-hour times into
 * 0–23 hours, and inserts or updates the stored row. The master switch decides whether the time,
 * duration and day controls respond.
 */
package com.selmemex.nuband.main.settings;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selmemex.nuband.R;
import com.selmemex.nuband.been.Alarm;
import com.selmemex.nuband.database.DatabaseProvider;
import com.selmemex.nuband.global.Global;
import com.selmemex.nuband.helper.UnitHelper;
import com.selmemex.nuband.helper.WheelHelper;
import com.selmemex.nuband.main.SettingsFragment;
import com.selmemex.nuband.unti.ChangeFont;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * The two TextViews are the shared state between the pickers, initAlarm and saving: each writes or
 * parses the same text format, so changing one format means changing all of them.
 */
public class SettingsAlarmFragment extends Fragment {

    /**
     * Each popup is built on the first tap and kept for the fragment's lifetime, so every later
     * show reuses the same wheels.
     */
    private PopupWindow mPopupWindow_time_24;
    private PopupWindow mPopupWindow_time_12;
    private PopupWindow mPopupWindow_period;
    /**
     * These wheels are assigned only inside the show methods and stay null until their popup is
     * first opened.
     */
    private WheelView wheel_hour, wheel_minute, wheel_period, wheel_hour_12, wheel_minute_12, wheel_am_pm;
    private ArrayWheelAdapter<String> adapter_hour, adapter_minute, adapter_duration, adapter_hour_12, adapter_minute_12, adapter_am_pm;
    /**
     * Filled by initArray during initUI, before any listener can fire. A wheel's current item
     * indexes straight into its array, so the array order is also the wheel order.
     */
    private String[] array_hour, array_minute, array_period, array_hour_12, array_minute_12, array_am_pm;

    /**
     * Fixed at 1 and set again in onCreateView; every query, insert and update uses it.
     */
    private int profileID = 1;
    /**
     * Read from UnitHelper in onCreateView before initAlarm runs. Only the value 11 selects the
     * 24-hour format; any other value is treated as 12-hour.
     */
    private int timeDisplay;

    private TextView text_duration;

    /**
     * Two alternative layouts for the day buttons: exactly one is visible, chosen by the master
     * switch.
     */
    private View view_week_button, view_week_button_fake;

    /**
     * Shared by the back, save, time and duration views, and dispatched on view id.
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	
            switch (v.getId()) {

                case R.id.button_back:
                    actionBack();
                    break;

                case R.id.text_time:
                    // 11 = 24-hour display
                    if (timeDisplay == 11) {
                        showTimePicker_24();
                    } else {
                        showTimePicker_12();
                    }
                    break;

                case R.id.text_duration:
                    showPeriodPicker();
                    break;

                case R.id.button_save:
                    actionSaveAlarm();
                    // Shown once actionSaveAlarm returns without throwing; the database calls
                    // return nothing here to inspect.
                    Toast.makeText(getActivity(), getString(R.string.Save_successed), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private TextView text_time;
    private ToggleButton button_mon, button_tue, button_wed, button_thu, button_fri, button_sat, button_sun, button_switch;

    /**
     * Fires only when the checked value actually changes, including changes made by setChecked in
     * initAlarm.
     */
    private ToggleButton.OnCheckedChangeListener myOnCheckedChangeListener = new ToggleButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton view, boolean isChecked) {

            if (isChecked) {
                alarmSwitchOnState();
            } else {
                alarmSwitchOffState();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order below matters: initUI must bind the views and build the arrays, and
        // timeDisplay must be read, before initAlarm fills the views in the chosen format.
        View view = inflater.inflate(R.layout.fragment_settings_alarm, container, false);

        ChangeFont.applyFont(getActivity(), view.findViewById(R.id.relativeLayout),
                "fonts/font.otf");

        initUI(view);

        profileID = 1;

        timeDisplay = UnitHelper.getTimeDisplay(getActivity());

        initAlarm();

        return view;
    }

    private void actionBack() {
        SettingsFragment.actionBack(getActivity(), this);
    }

    /**
     * Queries first so that the profile keeps one row: it is inserted the first time and updated
     * afterwards.
     */
    private void actionSaveAlarm() {

        Alarm newAlarm = getAlarmAccordingUI();

        Alarm oldAlarm = DatabaseProvider.queryAlarm(getActivity(), profileID);

        if (oldAlarm == null) {
            DatabaseProvider.insertAlarm(getActivity(), profileID, newAlarm);
        } else {
            DatabaseProvider.updateAlarm(getActivity(), profileID, newAlarm);
        }
    }

    /**
     * Builds an Alarm only from what the views show, not from the stored row. For example, 12-hour
     * text "07:05" plus the pm suffix gives colon index 2, hour "07" and minute "05", which
     * becomes hour 19, minute 5.
     */
    private Alarm getAlarmAccordingUI() {

        Alarm alarm = new Alarm();

        // stored flags: 0 = on / selected, 1 = off / not selected
        if (button_switch.isChecked()) {
            alarm.setState(0);
        } else {
            alarm.setState(1);
        }

        String time = text_time.getText().toString();

        int index = time.indexOf(":");

        String hour = time.substring(0, index);
        // Takes exactly the two characters after the colon, so any am/pm suffix is left out. This
        // relies on the minute text always being two characters long.
        String minute = time.substring(index + 1, index + 3);

        int hour_int = Integer.parseInt(hour);
        int minute_int = Integer.parseInt(minute);

        if (timeDisplay == 11) {

            alarm.setHour(hour_int);

        } else {

            // With no pm suffix the time counts as am. For example 12 am maps to hour 0 and 07 am
            // stays 7; 12 pm stays 12 and 07 pm becomes 19.
            if (time.contains(getString(R.string.pm))) {

                if (hour_int == 12) {
                    alarm.setHour(12);
                } else {
                    alarm.setHour(hour_int + 12);
                }

            } else {

                if (hour_int == 12) {
                    alarm.setHour(0);
                } else {
                    alarm.setHour(hour_int);
                }

            }

        }

        alarm.setMinute(minute_int);

        String duration = text_duration.getText().toString();

        // Strips the minutes suffix before parsing, so the duration text must be the number plus
        // that suffix. replaceAll treats the suffix string as a regular expression.
        duration = duration.replaceAll(getString(R.string.mins), "");

        alarm.setDuration(Integer.parseInt(duration));

        // Each day uses the same encoding as state: 0 when the toggle is checked, 1 when it is
        // not. The toggles are read even when the switch is off.
        if (button_mon.isChecked()) {
            alarm.setMonday(0);
        } else {
            alarm.setMonday(1);
        }

        if (button_tue.isChecked()) {
            alarm.setTuesday(0);
        } else {
            alarm.setTuesday(1);
        }

        if (button_wed.isChecked()) {
            alarm.setWednesday(0);
        } else {
            alarm.setWednesday(1);
        }

        if (button_thu.isChecked()) {
            alarm.setThursday(0);
        } else {
            alarm.setThursday(1);
        }

        if (button_fri.isChecked()) {
            alarm.setFriday(0);
        } else {
            alarm.setFriday(1);
        }

        if (button_sat.isChecked()) {
            alarm.setSaturday(0);
        } else {
            alarm.setSaturday(1);
        }

        if (button_sun.isChecked()) {
            alarm.setSunday(0);
        } else {
            alarm.setSunday(1);
        }

        return alarm;
    }

    /**
     * The popup is focusable, touchable and closes on an outside touch. The empty BitmapDrawable
     * background lets outside-touch dismissal work on older platform versions.
     */
    private void showTimePicker_24() {

        if (mPopupWindow_time_24 == null) {

            LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.dialog_wheel_two, null);

            mPopupWindow_time_24 = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow_time_24.setTouchable(true);
            mPopupWindow_time_24.setOutsideTouchable(true);
            mPopupWindow_time_24.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

            wheel_hour = (WheelView) view.findViewById(R.id.wheel_hour);
            adapter_hour = new ArrayWheelAdapter<String>(getActivity(), array_hour);
            wheel_hour.setViewAdapter(adapter_hour);


            wheel_minute = (WheelView) view.findViewById(R.id.wheel_minute);
            adapter_minute = new ArrayWheelAdapter<String>(getActivity(), array_minute);
            wheel_minute.setViewAdapter(adapter_minute);

            Button button_commit = (Button) view.findViewById(R.id.button_two_wheel_commit);
            button_commit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    String hour = array_hour[wheel_hour.getCurrentItem()];
                    String minute = array_minute[wheel_minute.getCurrentItem()];

                    // Writes "HH:MM" with no suffix; in 24-hour mode getAlarmAccordingUI and the
                    // reposition step below parse exactly this form.
                    text_time.setText(hour + ":" + minute);

                    mPopupWindow_time_24.dismiss();
                }
            });

            // Shown at the bottom of the activity's layout_main, full width and as tall as its
            // content.
            mPopupWindow_time_24.showAtLocation((View) getActivity().findViewById(R.id.layout_main), Gravity.BOTTOM, 0, 0);
        } else {
            mPopupWindow_time_24.showAtLocation((View) getActivity().findViewById(R.id.layout_main), Gravity.BOTTOM, 0, 0);
        }

        // Each time it opens, the wheels are moved to match the current text. For example "08:45"
        // gives hour "08" and minute "45", which WheelHelper looks up in the arrays.
        String time = text_time.getText().toString();

        if (time != null) {

            int index = time.indexOf(":");

            String hour = time.substring(0, index);

            // Takes everything after the colon, because 24-hour text carries no suffix.
            String minute = time.substring(index + 1, time.length());

            WheelHelper.setWheelCurrentItem(hour, array_hour, wheel_hour);
            WheelHelper.setWheelCurrentItem(minute, array_minute, wheel_minute);
        }
    }

    /**
     * The 12-hour variant uses a three-wheel layout: hour 01–12, minute and am/pm.
     */
    private void showTimePicker_12() {

        if (mPopupWindow_time_12 == null) {

            LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.dialog_wheel_three, null);

            mPopupWindow_time_12 = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow_time_12.setTouchable(true);
            mPopupWindow_time_12.setOutsideTouchable(true);
            mPopupWindow_time_12.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

            wheel_hour_12 = (WheelView) view.findViewById(R.id.wheel_3_hour);
            adapter_hour_12 = new ArrayWheelAdapter<String>(getActivity(), array_hour_12);
            wheel_hour_12.setViewAdapter(adapter_hour_12);

            wheel_minute_12 = (WheelView) view.findViewById(R.id.wheel_3_minute);
            adapter_minute_12 = new ArrayWheelAdapter<String>(getActivity(), array_minute_12);
            wheel_minute_12.setViewAdapter(adapter_minute_12);

            wheel_am_pm = (WheelView) view.findViewById(R.id.wheel_am_pm);
            adapter_am_pm = new ArrayWheelAdapter<String>(getActivity(), array_am_pm);
            wheel_am_pm.setViewAdapter(adapter_am_pm);

            Button button_commit = (Button) view.findViewById(R.id.button_three_wheel_commit);
            button_commit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    String hour = array_hour_12[wheel_hour_12.getCurrentItem()];
                    String minute = array_minute_12[wheel_minute_12.getCurrentItem()];
                    String am_pm = array_am_pm[wheel_am_pm.getCurrentItem()];

                    // The am/pm string is appended with no separator; getAlarmAccordingUI and
                    // initAlarm use the same layout.
                    text_time.setText(hour + ":" + minute + am_pm);

                    mPopupWindow_time_12.dismiss();
                }
            });

            mPopupWindow_time_12.showAtLocation((View) getActivity().findViewById(R.id.layout_main), Gravity.BOTTOM, 0, 0);
        } else {
            mPopupWindow_time_12.showAtLocation((View) getActivity().findViewById(R.id.layout_main), Gravity.BOTTOM, 0, 0);
        }

        String time = text_time.getText().toString();

        if (time != null) {

            int index = time.indexOf(":");

            String hour = time.substring(0, index);

            // Only two characters are taken here, so the am/pm suffix does not reach the minute
            // lookup.
            String minute = time.substring(index + 1, index + 3);

            WheelHelper.setWheelCurrentItem(hour, array_hour_12, wheel_hour_12);
            WheelHelper.setWheelCurrentItem(minute, array_minute_12, wheel_minute_12);

            // Index 0 is am and index 1 is pm, matching the order in array_am_pm. Any text without
            // the am string selects pm.
            if (time.contains(getString(R.string.am))) {
                wheel_am_pm.setCurrentItem(0);
            } else {
                wheel_am_pm.setCurrentItem(1);
            }
        }
    }

    /**
     * A single wheel offering 0 to 60 minutes. The committed entry is copied verbatim into
     * text_duration, suffix included.
     */
    private void showPeriodPicker() {

        if (mPopupWindow_period == null) {

            LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.dialog_wheel_one, null);

            mPopupWindow_period = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow_period.setTouchable(true);
            mPopupWindow_period.setOutsideTouchable(true);
            mPopupWindow_period.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

            wheel_period = (WheelView) view.findViewById(R.id.wheel_wheel);
            adapter_duration = new ArrayWheelAdapter<String>(getActivity(), array_period);
            wheel_period.setViewAdapter(adapter_duration);

            Button button_commit = (Button) view.findViewById(R.id.button_one_wheel_commit);
            button_commit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    String duration = array_period[wheel_period.getCurrentItem()];

                    text_duration.setText(duration);

                    mPopupWindow_period.dismiss();
                }
            });

            mPopupWindow_period.showAtLocation((View) getActivity().findViewById(R.id.layout_main), Gravity.BOTTOM, 0, 0);
        } else {
            mPopupWindow_period.showAtLocation((View) getActivity().findViewById(R.id.layout_main), Gravity.BOTTOM, 0, 0);
        }

        String duration = text_duration.getText().toString();

        if (duration != null) {
            // Matches the whole duration text, suffix included, against array_period. This works
            // because initAlarm and the commit both write the same number-plus-suffix form.
            WheelHelper.setWheelCurrentItem(duration, array_period, wheel_period);
        }

    }

    /**
     * Loads the stored alarm into the views, or falls back to defaults when no row exists, then
     * applies the switch state.
     */
    private void initAlarm() {

        Alarm alarm = DatabaseProvider.queryAlarm(getActivity(), profileID);

        if (alarm != null) {

            int state = alarm.getState();

            int hour = alarm.getHour();
            int minute = alarm.getMinute();
            int duration = alarm.getDuration();

            int monday = alarm.getMonday();
            int tuesday = alarm.getTuesday();
            int wednesday = alarm.getWednesday();
            int thursday = alarm.getThursday();
            int friday = alarm.getFriday();
            int saturday = alarm.getSaturday();
            int sunday = alarm.getSunday();

            if (timeDisplay == 11) {

                text_time.setText(Global.df_int_2.format(hour) + ":" + Global.df_int_2.format(minute));

            } else {

                // Converts the stored 0–23 hour to 12-hour form: 13–23 subtract 12 and take pm, 12
                // stays pm, 0 shows as 12 am, and 1–11 are am. For example hour 18 shows as "06"
                // plus the minutes and pm. This is the inverse of getAlarmAccordingUI.
                if (hour > 12) {

                    text_time.setText(Global.df_int_2.format(hour - 12) + ":" + Global.df_int_2.format(minute) + getString(R.string.pm));

                } else if (hour == 12) {

                    text_time.setText(Global.df_int_2.format(12) + ":" + Global.df_int_2.format(minute) + getString(R.string.pm));

                } else if (hour == 0) {

                    text_time.setText(Global.df_int_2.format(12) + ":" + Global.df_int_2.format(minute) + getString(R.string.am));

                } else if (hour > 0 && hour < 12) {

                    text_time.setText(Global.df_int_2.format(hour) + ":" + Global.df_int_2.format(minute) + getString(R.string.am));
                }
            }

            // Built as number plus suffix, the same form as the array_period entries, so the
            // period wheel can find it later.
            text_duration.setText(duration + getString(R.string.mins));

            // A stored 0 checks the toggle and any other value unchecks it, the reverse of the
            // encoding written by getAlarmAccordingUI.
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

            if (state == 0) {
                button_switch.setChecked(true);
            } else {
                button_switch.setChecked(false);
            }
        } else {

            // With no stored alarm, the switch and every day start off, and the time defaults to
            // the current clock time.
            button_switch.setChecked(false);

            button_mon.setChecked(false);
            button_tue.setChecked(false);
            button_wed.setChecked(false);
            button_thu.setChecked(false);
            button_fri.setChecked(false);
            button_sat.setChecked(false);
            button_sun.setChecked(false);

            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            if (timeDisplay == 11) {

                text_time.setText(Global.df_int_2.format(hour) + ":" + Global.df_int_2.format(minute));

            } else {

                if (hour > 12) {

                    text_time.setText(Global.df_int_2.format(hour - 12) + ":" + Global.df_int_2.format(minute) + getString(R.string.pm));

                } else if (hour == 12) {

                    text_time.setText(Global.df_int_2.format(12) + ":" + Global.df_int_2.format(minute) + getString(R.string.pm));

                } else if (hour == 0) {

                    text_time.setText(Global.df_int_2.format(12) + ":" + Global.df_int_2.format(minute) + getString(R.string.am));

                } else if (hour > 0 && hour < 12) {

                    text_time.setText(Global.df_int_2.format(hour) + ":" + Global.df_int_2.format(minute) + getString(R.string.am));
                }
            }

            // array_period[0] is the 0-minutes entry.
            text_duration.setText(array_period[0]);

        }

        // Applied explicitly because setChecked notifies the listener only on a change. If the
        // switch was already unchecked, the off state would otherwise never be applied, and the
        // clickable setup from initUI would stay in place.
        if (button_switch.isChecked()) {
            alarmSwitchOnState();
        } else {
            alarmSwitchOffState();
        }

    }

    /**
     * Shows the real day layout, reattaches the picker listeners and makes the day toggles respond
     * again.
     */
    private void alarmSwitchOnState() {

        view_week_button.setVisibility(View.VISIBLE);
        view_week_button_fake.setVisibility(View.GONE);

        text_time.setOnClickListener(myOnClickListener);
        text_duration.setOnClickListener(myOnClickListener);

        button_mon.setClickable(true);
        button_tue.setClickable(true);
        button_wed.setClickable(true);
        button_thu.setClickable(true);
        button_fri.setClickable(true);
        button_sat.setClickable(true);
        button_sun.setClickable(true);

    }

    /**
     * Only blocks editing. The time, duration and day values remain in the views and are still
     * saved with state 1.
     */
    private void alarmSwitchOffState() {

        view_week_button.setVisibility(View.GONE);
        view_week_button_fake.setVisibility(View.VISIBLE);

        // With the listener removed, tapping the text cannot open a picker while the alarm is off.
        text_time.setOnClickListener(null);
        text_duration.setOnClickListener(null);

        button_mon.setClickable(false);
        button_tue.setClickable(false);
        button_wed.setClickable(false);
        button_thu.setClickable(false);
        button_fri.setClickable(false);
        button_sat.setClickable(false);
        button_sun.setClickable(false);

    }

    /**
     * Builds the wheel contents. The hour array holds 0–23 and the minute arrays hold 0–59, all
     * formatted by df_int_2. The period array has 61 entries whose index equals their minutes.
     */
    private void initArray() {

        array_hour = new String[24];
        for (int i = 0; i < 24; i++) {
            array_hour[i] = Global.df_int_2.format(i);
        }

        array_minute = new String[60];
        for (int i = 0; i < 60; i++) {
            array_minute[i] = Global.df_int_2.format(i);
        }

        array_period = new String[61];
        for (int i = 0; i < 61; i++) {
            // Plain String.valueOf, so durations are not padded, for example "5" plus the suffix.
            array_period[i] = String.valueOf(i) + getString(R.string.mins);
        }

        // Shifted by one: array_hour_12[0] holds 1 and array_hour_12[11] holds 12.
        array_hour_12 = new String[12];
        for (int i = 1; i < 13; i++) {
            array_hour_12[i - 1] = Global.df_int_2.format(i);
        }

        array_minute_12 = new String[60];
        for (int i = 0; i < 60; i++) {
            array_minute_12[i] = Global.df_int_2.format(i);
        }

        array_am_pm = new String[]{getString(R.string.am), getString(R.string.pm)};
    }

    private void initUI(View view) {

        // Must run first: initAlarm's default path reads array_period, and the pickers index these
        // arrays.
        initArray();

        ImageView button_back = (ImageView) view.findViewById(R.id.button_back);
        button_back.setOnClickListener(myOnClickListener);

        Button button_save = (Button) view.findViewById(R.id.button_save);
        button_save.setOnClickListener(myOnClickListener);

        view_week_button = view.findViewById(R.id.layout_week_button);
        view_week_button_fake = view.findViewById(R.id.layout_week_button_fake);

        text_time = (TextView) view.findViewById(R.id.text_time);
        // Attached unconditionally here; alarmSwitchOffState removes it again if the loaded alarm
        // is off.
        text_time.setOnClickListener(myOnClickListener);

        text_duration = (TextView) view.findViewById(R.id.text_duration);
        text_duration.setOnClickListener(myOnClickListener);

        button_mon = (ToggleButton) view.findViewById(R.id.button_mon);
        button_tue = (ToggleButton) view.findViewById(R.id.button_tue);
        button_wed = (ToggleButton) view.findViewById(R.id.button_wed);
        button_thu = (ToggleButton) view.findViewById(R.id.button_thu);
        button_fri = (ToggleButton) view.findViewById(R.id.button_fri);
        button_sat = (ToggleButton) view.findViewById(R.id.button_sat);
        button_sun = (ToggleButton) view.findViewById(R.id.button_sun);

        button_switch = (ToggleButton) view.findViewById(R.id.button_alarm_switch);
        // Registered before initAlarm sets the checked state, so that setChecked call can already
        // trigger the on or off handling.
        button_switch.setOnCheckedChangeListener(myOnCheckedChangeListener);

    }

}
