/*
 * Shows one day's activity summary (goal percent, sleep hours, calories, steps and distance) for a
 * profile and the last synced band, read from hourly history rows and a screen record in the
 * database. onCreateView wires the views and loads the step goal, distance unit and device id.
 * onResume, onHiddenChanged and the three receive*Update methods reset the shown day to today and
 * call queryDataAndUpdateUI, which passes its results to updateUIUseBLEDate. The arrow buttons
 * move the shown day one day at a time. The share icon captures the window into bmp, and a dialog
 * hands it to the host activity through OnShareListener, which onAttach requires the host to
 * implement.
 */
package com.selmemex.nuband.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmemex.nuband.R;
import com.selmemex.nuband.been.Band;
import com.selmemex.nuband.been.Goal;
import com.selmemex.nuband.been.HistoryHour;
import com.selmemex.nuband.been.ScreenData;
import com.selmemex.nuband.database.DatabaseProvider;
import com.selmemex.nuband.global.Global;
import com.selmemex.nuband.helper.BindHelper;
import com.selmemex.nuband.helper.CalculateHelper;
import com.selmemex.nuband.helper.CalendarHelper;
import com.selmemex.nuband.helper.DistanceHelper;
import com.selmemex.nuband.helper.ProgressHelper;
import com.selmemex.nuband.helper.ShareHelper;
import com.selmemex.nuband.helper.UnitHelper;

import java.util.Calendar;
import java.util.List;

public class ActivityFragment extends Fragment{
	
	/**
	 * Set in onAttach from the host activity; the two share actions call it.
	 */
	private OnShareListener mCallback;//share to fb,twitter
	
	private View view_progress;//user for drawing circle progress
	private TextView text_date,text_goal,text_sleep,text_steps,text_distance,text_burn,text_km;
	/**
	 * date_today is reset on each refresh from onResume or onHiddenChanged; date_query is the day
	 * on screen, and the right arrow only advances it while it is before date_today.
	 */
	private Calendar date_today, date_query;
	
	/**
	 * 0 shows kilometres; any other value shows miles in updateUIUseBLEDate.
	 */
	private int measure;
	/**
	 * Used in every database query; set to 1 when no last synced band is found.
	 */
	private int deviceID;
	/**
	 * Starts at 10000 and is replaced by the stored Goal step count when a Goal row exists.
	 */
	private int goalStep;
	
	//share images and dialog,fb,twitter
	private Bitmap bmp;//current page image.
	private AlertDialog dialog_select;
	/**
	 * Kept so that the next capture can destroy the drawing cache of the previous one.
	 */
	private View decorView = null;
	
	//DB  profile_ID
	private int profileID = 1;

	
	@Override
	public View onCreateView(LayoutInflater inifater,ViewGroup container,Bundle savedInstanceState){
		
		View view = inifater.inflate(R.layout.fragment_activity, container, false);
		//initial the applications UI
		initUI(view);
		initGoalValue();//read goal setting
		initMeasure();//read measure setting
		initBand();//read last synced band
		
		return view;
	}
	
	@Override 
	public void onStart(){
		super.onStart();
	}
	
	@Override 
	public void onResume(){
		super.onResume();
		// Both dates get a fresh value, so returning to the screen always shows the current day,
		// even after the user has paged back.
		date_today = CalendarHelper.getToday();
		date_query = CalendarHelper.getToday();
		CalendarHelper.setDateInformation(getActivity(), date_query, text_date, Global.CalendarType.DAY);
		queryDataAndUpdateUI(date_query,date_today);
		
	}
	
	@Override
	public void onHiddenChanged (boolean hidden){
		
		// Only becoming visible triggers a reload; hiding skips the database work.
		if(!hidden){
			date_today = CalendarHelper.getToday();
			date_query = CalendarHelper.getToday();
			CalendarHelper.setDateInformation(getActivity(), date_query, text_date, Global.CalendarType.DAY);
			queryDataAndUpdateUI(date_query, date_today);
		}
		
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
	}
	
	public interface OnShareListener {
        public void onShareFacebook(Bitmap bmp);
        public void onShareTwitter(Bitmap bmp);
    }
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        try {
            // A host that does not implement OnShareListener fails here with a message naming it,
            // so later share calls can rely on mCallback.
            mCallback = (OnShareListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnShareListener");
        }
    }
	
	/** user actions click left*/
	private void actionClickDateLeft(){
		// Paging back has no lower limit; each tap goes one day earlier.
		date_query = CalendarHelper.minADay(date_query);
		CalendarHelper.setDateInformation(ActivityFragment.this.getActivity(), date_query,
				ActivityFragment.this.text_date, Global.CalendarType.DAY);
		queryDataAndUpdateUI(date_query, date_today);
		
	}
	
	/** user actions click right*/	
	private void actionClickDateRight(){
		date_query = CalendarHelper.addADay(date_query);
		CalendarHelper.setDateInformation(ActivityFragment.this.getActivity(), date_query,
				ActivityFragment.this.text_date, Global.CalendarType.DAY);
		queryDataAndUpdateUI(date_query, date_today);
	}
	
	/** user actions select:facebook*/	
	private void actionShareViaFacebook(){
		// Sharing is skipped when no capture was stored in bmp.
		if(bmp != null)
		mCallback.onShareFacebook(bmp);
	}	
	
	/** user actions select:twitter*/	
	private void actionShareViaTwitter(){
		if(bmp != null)
		mCallback.onShareTwitter(bmp);
	}	
	
	/**
	 * The hourly rows cover the range tt[0] to tt[1] around historyDate. The screen record is
	 * always fetched for today, whatever day is shown. updateUIUseBLEDate then decides whether
	 * that record applies.
	 */
	private void queryDataAndUpdateUI(Calendar historyDate, Calendar today){
		//get one day start and end time [start:today,end:tommorw]
		Calendar[] tt = CalendarHelper.getTodayToTomorrow(historyDate);
		List<HistoryHour> list_hour = DatabaseProvider.queryHistoryHour(getActivity(), profileID, deviceID, tt[0], tt[1]);
		
		ScreenData sd = DatabaseProvider.queryScreen(getActivity(), today, profileID, deviceID);
		Log.i("ActivityFragment", "screen data = "+sd);

		
		updateUIUseBLEDate(list_hour,sd,historyDate,today);
	}
	
	
	/**
	 * Adds up steps and burn over the hourly rows and counts each hour whose sleep pattern is 1 or
	 * 2. For example, three hours with 1000, 2000 and 500 steps give 3500 steps, and two hours
	 * with pattern 1 plus one with pattern 2 show "3h". The goal percent comes from the summed
	 * steps and goalStep.
	 */
	private void updateUIUseBLEDate(List<HistoryHour> list_hour, ScreenData sd,Calendar query_date,Calendar chedck_date){
		int goal = 0;
		int sleepH = 0;
		int gBurn = 0, gSteps = 0;

		
		//date,sleepH,burn,step,distance
		if(list_hour != null){
			for(int i = 0; i < list_hour.size(); i++){
				HistoryHour item = list_hour.get(i);
				// Null rows are skipped, so gaps in the list add nothing.
				if(item == null)
					continue;
				
				int sleep = CalculateHelper.getSleepPattern(item.getSleepMove());
				if(sleep==2||sleep==1)sleepH++;//count the hours whose sleep pattern is 1 or 2
					
				
				int step = item.getStep();
				gSteps += step;
				gBurn += item.getBurn();
			}
		}
		goal = CalculateHelper.calculateGoalPercent(gSteps, goalStep);
		
		//today's values come from the screen data
		if(query_date.equals(chedck_date)&&sd != null){
			gSteps = sd.getStep();
			gBurn  = sd.getBurn();
			goal   = sd.getGoal();
		}

		// Distance is computed after the override, so for today it follows the screen record's
		// step count.
		double km = DistanceHelper.calculateDistance(getActivity(), gSteps);
		
		text_goal.setText(String.valueOf(goal)+"%");
		text_burn.setText(String.valueOf(gBurn));
		text_steps.setText(String.valueOf(gSteps));
		if(measure == 0){
			text_distance.setText(Global.df_double_2.format(km));
			text_km.setText(getString(R.string.km));
		}else{
			//add a small number before converting to avoid rounding errors, then take it off again
			double mile = CalculateHelper.kmToMile(km+0.005) - 0.005;
			// Taking 0.005 back off can go below zero for very small distances, so the shown value
			// is clamped at 0.0.
			if(mile < 0.0){mile = 0.0;}
			text_distance.setText(Global.df_double_2.format(mile));
			text_km.setText(getString(R.string.mile));
		}

		text_sleep.setText(sleepH+"h");

		// The ring is drawn with the same goal value as the percent text, which is the screen
		// record's goal when today is shown.
		ProgressHelper.setProgress(null, view_progress, goal);
			
	}
	
	/**
	 * Reloads goalStep and jumps back to today. date_today is not refreshed here, so it keeps the
	 * value from the last onResume or onHiddenChanged.
	 */
	public void receiveGoalUpdate(){
		initGoalValue();
		
		date_query = CalendarHelper.getToday();
		CalendarHelper.setDateInformation(getActivity(), date_query, text_date, Global.CalendarType.DAY);
		queryDataAndUpdateUI(date_query, date_today);//update with ble date
	}
	
	/**
	 * Reloads deviceID first, so the query that follows reads the newly synced band's rows.
	 */
	public void receiveSyncDateUpdate(){
		
		initBand();
		
		date_query = CalendarHelper.getToday();
		CalendarHelper.setDateInformation(getActivity(), date_query, text_date, Global.CalendarType.DAY);
		queryDataAndUpdateUI(date_query, date_today);
	}
	
	/**
	 * Reloads the unit, then redraws today so the distance text and label switch between km and
	 * mile.
	 */
	public void receiveMeasureUpdate(){
		initMeasure();
		date_query = CalendarHelper.getToday();
		CalendarHelper.setDateInformation(getActivity(), date_query, text_date, Global.CalendarType.DAY);
		queryDataAndUpdateUI(date_query, date_today);//update with ble date
	}
	
	private void showShareSelectDialog(){
		// The dialog is built once and reused on later taps. Item 0 shares to Facebook and item 1
		// to Twitter.
		if(dialog_select == null){
			String[] items = new String[] {getString(R.string.Facebook), getString(R.string.Twitter)};
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				
	            public void onClick(DialogInterface dialog, int which) {
	            	System.out.println("click which :"+which);
	            	switch (which) {
					
					case 0:
						// The share is attempted only when ShareHelper reports an internet
						// connection; otherwise a toast asks the user to connect.
						if(ShareHelper.isInternetOn(getActivity())){
						actionShareViaFacebook();
						}else{Toast.makeText(getActivity(), getString(R.string.Please_connect_to_the_Internet), Toast.LENGTH_SHORT).show();}
						break;
					case 1:
						if(ShareHelper.isInternetOn(getActivity())){
						actionShareViaTwitter();}else{Toast.makeText(getActivity(), getString(R.string.Please_connect_to_the_Internet), Toast.LENGTH_SHORT).show();}
						break;
					
					default:
						break;
					}
	            	
				}
			};
			
			dialog_select = new AlertDialog.Builder(getActivity())
			.setTitle(R.string.Share)
			.setItems(items, listener)
			.show();
			dialog_select.setCanceledOnTouchOutside(true);
		}else{
			
			dialog_select.show();
		}
	}
	
	
	/**
	 * Destroys the previous decor view's cache, turns on drawing cache for the window's decor view
	 * and keeps its cached bitmap in bmp for the share actions.
	 */
	private void saveCurrentPageImage(){
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); 
		
		Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		if(null != decorView)
			decorView.destroyDrawingCache();
		
		decorView = getActivity().getWindow().getDecorView();	
		decorView.setDrawingCacheEnabled(true);
		
		bmp = decorView.getDrawingCache();
		
	}
	
	
	private void initGoalValue(){
		goalStep = 10000;
		
		// A missing Goal row leaves the 10000 default in place.
		Goal mGoal = DatabaseProvider.queryGoal(getActivity(), profileID);
		
		if(mGoal != null){
			goalStep = mGoal.getStep();
		}
		
	}
	
	private void initMeasure(){
		// The stored unit value; updateUIUseBLEDate treats 0 as metric.
		measure = UnitHelper.getUnit(getActivity());
	}
	
	private void initBand(){
		//DB initial the band info
		Band lastSyncBand = BindHelper.getLastSyncDevice(getActivity());
		
		if(lastSyncBand != null){
			deviceID = lastSyncBand.getDeviceID();
		}else{
			deviceID = 1;
		}
		
	}
	
	
	private void initUI(View view){		
		// The font is loaded from assets and applied to every label and value view below.
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/font.otf");
		
		TextView button_date_left = (TextView)view.findViewById(R.id.button_date_left);
		button_date_left.setOnClickListener(myOnClickListener);
		button_date_left.setTypeface(font);
		TextView button_date_right = (TextView)view.findViewById(R.id.button_date_right);
		button_date_right.setOnClickListener(myOnClickListener);
		button_date_right.setTypeface(font);
		
		text_goal = (TextView)view.findViewById(R.id.text_value_goals);
		text_sleep = (TextView)view.findViewById(R.id.text_value_sleep);
		text_burn = (TextView)view.findViewById(R.id.text_value_burn);
		text_steps = (TextView)view.findViewById(R.id.text_value_steps);
		text_distance = (TextView)view.findViewById(R.id.text_value_distance);
		text_goal.setTypeface(font);
		text_sleep.setTypeface(font);
		text_burn.setTypeface(font);
		text_steps.setTypeface(font);
		text_distance.setTypeface(font);
		
		text_km = (TextView)view.findViewById(R.id.text_km);
		text_date = (TextView)view.findViewById(R.id.text_date);
		text_km.setTypeface(font);
		text_date.setTypeface(font);

		
			
		//initial the font
		TextView steps_fa = (TextView)view.findViewById(R.id.steps_fa);
		TextView Cal = (TextView)view.findViewById(R.id.text_Cal);

		TextView step = (TextView)view.findViewById(R.id.text_label_steps);
		TextView distance = (TextView)view.findViewById(R.id.text_label_distance);
		TextView burn = (TextView)view.findViewById(R.id.text_label_burn);		
		TextView Sleep = (TextView)view.findViewById(R.id.text_Sleep);
		TextView Goals = (TextView)view.findViewById(R.id.text_goals);
		
		steps_fa.setTypeface(font);
		Cal.setTypeface(font);
		
		step.setTypeface(font);
		distance.setTypeface(font);
		burn.setTypeface(font);
		Sleep.setTypeface(font);
		Goals.setTypeface(font);
		
		view_progress = view.findViewById(R.id.view_progress);

		//use for share the current pages' image
		ImageView image_share = (ImageView)view.findViewById(R.id.image_share);
		// The share icon uses the same listener as the date arrows, which dispatches on view id.
		image_share.setOnClickListener(myOnClickListener);

		
	}

	
	
	/**
	 * One listener for both date arrows and the share icon, chosen by view id.
	 */
	private View.OnClickListener myOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.button_date_left:
					actionClickDateLeft();
					break;
				case R.id.button_date_right:
					// A right-arrow tap is ignored unless date_query is before date_today, so the
					// shown day never moves past today.
					if(date_query.before(date_today))
						actionClickDateRight();
					break;
				case R.id.image_share:
					// The capture happens before the dialog opens, so bmp holds the screen as it
					// was when tapped.
					saveCurrentPageImage();
					showShareSelectDialog();
					break;
			}		
		}
		
	};
	



}
