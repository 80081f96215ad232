/*
 * Settings screen that stores the metric or imperial choice in the "NUBAND" shared preferences
 * under "KEY_MEASURE" (0 metric, 1 imperial). It shows whether a band is bound and lets the user
 * unbind it. It reports unit changes and Bluetooth toggle changes to the host activity through
 * OnMeasurChangeListener. onCreateView builds the views before initMeasure and initBindState,
 * because both write into those views. The static actionBack removes a given fragment and shows
 * the fragment tagged "FRAGMENT_SETTINGS", adding a new one if none exists.
 */
package com.selmemex.nuband.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selmemex.nuband.R;
import com.selmemex.nuband.helper.BindHelper;
import com.selmemex.nuband.helper.FragmentHelper;

public class SettingsFragment extends Fragment{
	
	private RadioButton radio_metric,radio_imperial;
	private ToggleButton button_switch_bluetooth;
	/**
	 * Opened on first use by whichever of saveMeasure or initMeasure runs first.
	 */
	private SharedPreferences mPrefs = null;
	private ImageView image_state_bind;
	
	@Override
	public View onCreateView(LayoutInflater inifater,ViewGroup container,Bundle savedInstanceState){
		
		View view = inifater.inflate(R.layout.fragment_settings, container, false);
		//initial the applications UI
		initUI(view);
		
		//DB Initial the measure type
		initMeasure();
		
		//DB Initial the band bind state
		initBindState();
		
		return view;
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
	}
	
	/**  implements callback of set measure imperial & metric */
	public interface OnMeasurChangeListener{
		public void onSelectMetric();
		public void onSelectImperial();
		
		public void onBluetoothConnect();
		public void onBluetoothDisconnect();
	}
	
    /**
     * Set in onAttach, which runs before onCreateView, so the checked-change listener can call it
     * during initMeasure.
     */
    private OnMeasurChangeListener mCallback;
   
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallback = (OnMeasurChangeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnMeasurChangeListener");
        }
    }
	
	/**
	 * Removes f, then shows the existing settings fragment found by its tag, or adds a fresh one
	 * under that tag so a later lookup finds it.
	 */
	public static void actionBack(Activity activity, Fragment f){
		FragmentManager fragmentManager = activity.getFragmentManager();
		
		FragmentHelper.removeFragment(fragmentManager, f);
		
		Fragment settingsFm = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS");
		
		if(settingsFm != null){
			FragmentHelper.showFragment(fragmentManager, settingsFm);
		}else{
			//add a new SettingsFragment and show it
			Fragment newSettingsFm = new SettingsFragment();
			FragmentHelper.addFragment(fragmentManager, newSettingsFm, "FRAGMENT_SETTINGS");
		}		
	}
	
	/**
	 * Commit clears the stored last synced address by saving null, which later makes initBindState
	 * show the unbound image. Cancel does nothing.
	 */
	private void showUnboundDialog(final Context context){
		
		new AlertDialog.Builder(context)
		.setTitle(R.string.Notice)
		.setMessage(getString(R.string.notice_unbound))
	    .setPositiveButton(R.string.Commit, new DialogInterface.OnClickListener() {
	    	@Override 
	    	public void onClick(DialogInterface dialog, int which) {  
	    		BindHelper.saveLastSyncDeviceAddress(getActivity(), null);
	    		image_state_bind.setImageResource(R.drawable.image_state_unbind);
	    		Toast.makeText(context, context.getString(R.string.Unbound_succeeded), Toast.LENGTH_SHORT).show();
	    	}  
		}) 
	    .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() { 
	    	@Override 
	    	public void onClick(DialogInterface dialog, int which) {  
	    	}  
	    })
		.show();
		
	}
	
	
	/**
	 * Writes 0 when metric is checked and 1 when imperial is checked. If neither is checked, the
	 * commit leaves the stored value unchanged.
	 */
	private void saveMeasure(){
		if(null == mPrefs){
			mPrefs = getActivity().getSharedPreferences("NUBAND", 0);
		}
		
		SharedPreferences.Editor editor = mPrefs.edit();

		if(radio_metric.isChecked()){
			editor.putInt("KEY_MEASURE", 0);
			Log.i(getTag(), "save measure TYPE_MEASURE_METRIC");
			
		}else if(radio_imperial.isChecked()){
			editor.putInt("KEY_MEASURE", 1);
			Log.i(getTag(), "save measure TYPE_MEASURE_IMPERIAL");
		}
		
		editor.commit();
	}
	
	/**
	 * Can be called by the host before the view exists, hence the null check. When the toggle was
	 * on, this also fires onBluetoothDisconnect through the listener.
	 */
	public void deviceDisconnectState(){
		if(null != button_switch_bluetooth)
			button_switch_bluetooth.setChecked(false);
		
	}
	
	
	private void initMeasure(){
		
		if(null == mPrefs){
			mPrefs = getActivity().getSharedPreferences("NUBAND", 0);
		}
		
		// A missing key reads as 0 (metric). Any value other than 0 or 1 is logged and shown as
		// metric. Checking a radio here fires the listener, which saves again and calls the host's
		// onSelect method when the checked state changes.
		int measure = mPrefs.getInt("KEY_MEASURE", 0);
		
		if( measure== 0){
			radio_metric.setChecked(true);
		}else if(measure==1){
			radio_imperial.setChecked(true);
		}else{
			Log.w("initMeasure", "init measure type is wrong");
			radio_metric.setChecked(true);
		}
		
	}
	
	/**
	 * The image depends only on whether a last synced address is stored. The null checks cover
	 * calls made before onCreateView.
	 */
	public void initBindState(){
		
		if(BindHelper.getLastSyncDeviceAddress(getActivity()) == null){
			if(image_state_bind != null){
				image_state_bind.setImageResource(R.drawable.image_state_unbind);
			}
		}else{
			if(image_state_bind != null){
				image_state_bind.setImageResource(R.drawable.image_state_binded);
			}
		}
	}
	
	private void initUI(View view){
		
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/font.otf");
		
		TextView title = (TextView)view.findViewById(R.id.text_title);
		TextView profile = (TextView)view.findViewById(R.id.text_profile);
		TextView goal = (TextView)view.findViewById(R.id.text_goal);
		TextView reminder = (TextView)view.findViewById(R.id.text_reminder);
		TextView alarm = (TextView)view.findViewById(R.id.text_alarm);
		TextView usetip = (TextView)view.findViewById(R.id.text_usetip);
		TextView about_us = (TextView)view.findViewById(R.id.text_about_us);
		TextView read_me = (TextView)view.findViewById(R.id.text_read_me);
		
		title.setTypeface(font);
		profile.setTypeface(font);
		goal.setTypeface(font);
		reminder.setTypeface(font);
		alarm.setTypeface(font);
		usetip.setTypeface(font);
		about_us.setTypeface(font);
		read_me.setTypeface(font);
		
		radio_metric = (RadioButton)view.findViewById(R.id.button_measure_metric);
		radio_metric.setOnCheckedChangeListener(myOnCheckedChangeListener);
		radio_metric.setTypeface(font);
		radio_imperial = (RadioButton)view.findViewById(R.id.button_measure_imperial);
		radio_imperial.setOnCheckedChangeListener(myOnCheckedChangeListener);
		radio_imperial.setTypeface(font);
		
		image_state_bind = (ImageView)view.findViewById(R.id.image_state_bind);
		// Tapping the bind icon always opens the unbind dialog, even when no band is bound.
		image_state_bind.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showUnboundDialog(getActivity());
			}
		});
		button_switch_bluetooth = (ToggleButton)view.findViewById(R.id.button_switch_bluetooth);
		button_switch_bluetooth.setOnCheckedChangeListener(myOnCheckedChangeListener);

	}
	
	/**
	 * Checking one unit radio unchecks the other by hand, so at most one stays checked. Only the
	 * checking event saves and notifies the host, so the resulting uncheck event is ignored and
	 * one tap gives one save.
	 */
	private CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch(buttonView.getId()){
				case R.id.button_measure_metric:				
					if(isChecked){
						radio_imperial.setChecked(false);
						saveMeasure();
						//调用主界面，更改当前界面数值
						mCallback.onSelectMetric();
					}
					break;
				case R.id.button_measure_imperial:
					if(isChecked){
						radio_metric.setChecked(false);
						saveMeasure();
						//调用主界面，更改当前界面数值
						mCallback.onSelectImperial();
					}
					break;
				case R.id.button_switch_bluetooth:
					// The toggle state is passed straight to the host; any change in the checked
					// state, including one made in code, fires one of the two callbacks.
					if(isChecked){
						mCallback.onBluetoothConnect();
					}else{
						mCallback.onBluetoothDisconnect();
					}
					break;
			}
		}
		
	};
	

	
}
