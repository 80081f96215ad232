/*
 * Lets the user pick a daily step goal and stores it as the goal record with key 1. onCreateView
 * builds the view, fills the 50 wheel labels, then loads the stored goal (or 10000) into
 * text_goal; tapping that text opens a bottom popup wheel whose commit button writes the chosen
 * number back into text_goal. Save reads text_goal, writes it to the database and informs the host
 * activity through OnGoalUpdateListener. Back and Save take a different path when MainActivity
 * reports a new startup: Back goes to the profile screen instead of the settings list, and Save
 * also removes this fragment and calls onNewStartUpFinish.
 */
package com.selmemex.nuband.main.settings;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selmemex.nuband.R;
import com.selmemex.nuband.been.Goal;
import com.selmemex.nuband.database.DatabaseProvider;
import com.selmemex.nuband.helper.FragmentHelper;
import com.selmemex.nuband.helper.WheelHelper;
import com.selmemex.nuband.main.MainActivity;
import com.selmemex.nuband.main.SettingsFragment;
import com.selmemex.nuband.unti.ChangeFont;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class SettingsGoalFragment extends Fragment {
	
	/**
	 * Host activity, set in onAttach; onClick calls it after each save.
	 */
	private OnGoalUpdateListener mCallback;
	
	/**
	 * Created on the first showGoalPicker call and reused after that, so the wheel keeps its
	 * adapter and click handler between openings.
	 */
	private PopupWindow mPopupWindow_goal;
	/**
	 * Wheel labels such as "2000 <steps_per_day>", built by initArrayGoal; the picker and the
	 * reselection in showGoalPicker both depend on this exact "number + space + label" format.
	 */
	private String array_goal[];
	/**
	 * Holds only the bare number, for example "10000"; actionSaveGoal parses it, so it must never
	 * hold the wheel label suffix.
	 */
	private TextView text_goal;
	private WheelView wheel_goal;
	private ArrayWheelAdapter<String> adapter_goal_step;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View mInputView = inflater.inflate(R.layout.fragment_settings_goal, container, false);
		ChangeFont.applyFont(this.getActivity(), mInputView.findViewById(R.id.relativeLayout), "fonts/font.otf");
		
		// initUI has to run first: it finds text_goal, which initGoal writes into, and it builds
		// array_goal, which the picker needs.
		initUI(mInputView);
		initGoal();
		
		return mInputView;
	}
	
	@Override
    public void onDestroy()
	{
    	super.onDestroy();
    	// Dismisses an open picker so its window does not outlive the fragment.
    	if(mPopupWindow_goal != null) mPopupWindow_goal.dismiss();
    }
	
	@Override  
    public void onAttach(Activity activity) {  
        super.onAttach(activity); 
        
        // Make sure that container activity implement the callback interface  
        try 
        {  
            // A host that does not implement the interface fails here, at attach time, with a
            // message naming the activity, rather than later on the first save.
            mCallback = (OnGoalUpdateListener) activity;  
        } 
        catch (ClassCastException e) 
        {  
            throw new ClassCastException(activity.toString() + " must implement OnGoalUpdateListener");  
        }  
    }
	
	// Container Activity must implement this interface  
    public interface OnGoalUpdateListener 
    {  
    	public void onGoalUpdate();
    	public void onNewStartUpFinish();
    }  
    
    private void actionSaveGoal()
    {    	
    	// The text always comes from initGoal or the wheel commit, so it is a plain integer such
    	// as "10000".
    	int goal_step = Integer.parseInt(text_goal.getText().toString());
    	int goal_burn = 0;
    	double goal_sleep = 0;
    	
    	Goal goal = new Goal();
    	goal.setStep(goal_step);
    	goal.setBurn(goal_burn);
    	goal.setSleep(goal_sleep);
    	
    	// Key 1 is the only goal record this screen uses: the first save inserts it and every
    	// later save overwrites it.
    	if(DatabaseProvider.queryGoal(getActivity(), 1)==null)
    	{
    		DatabaseProvider.insertGoal(getActivity(), 1, goal);
    	}
    	else
    	{
    		DatabaseProvider.updateGoal(getActivity(), 1, goal);
    	}
    }
    
    private void actionBack()
    {
    	SettingsFragment.actionBack(getActivity(), this);
	}
    
    private View.OnClickListener myOnClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
			case R.id.button_back:
				FragmentManager mFragmentManager = null;
				// During a new startup, Back swaps this fragment for the profile screen instead of
				// going back to the settings list.
				if (MainActivity.getIsNewStartup()) {
					mFragmentManager = getActivity().getFragmentManager();
					FragmentHelper.removeFragment(mFragmentManager,
							SettingsGoalFragment.this);
					Fragment fragment = new SettingsProfileFragment();
					FragmentHelper.addFragment(mFragmentManager, fragment,
							"FRAGMENT_SETTINGS_PROFILE");
					
				}else{
					actionBack();
				}
				
				break;
			case R.id.button_save:
				// The goal is written before onGoalUpdate is called, so the host reads the new
				// value.
				actionSaveGoal();    	
		    	mCallback.onGoalUpdate();
		    	
		    	if(MainActivity.getIsNewStartup())
		    	{
		    		FragmentManager fMgr = SettingsGoalFragment.this.getFragmentManager();
		    		FragmentHelper.removeFragment(fMgr, SettingsGoalFragment.this);
		    		
		    		// In a new startup this fragment is removed before the host is told that the
		    		// setup flow is finished.
		    		mCallback.onNewStartUpFinish();
		    		Toast.makeText(SettingsGoalFragment.this.getActivity(), SettingsGoalFragment.this.getString(R.string.Save_successed), Toast.LENGTH_SHORT).show();
		    	}
		    	else
		    	{
		    		Toast.makeText(SettingsGoalFragment.this.getActivity(), SettingsGoalFragment.this.getString(R.string.Save_successed), Toast.LENGTH_SHORT).show();
		    	}
				break;
			case R.id.text_value_steps:				
				showGoalPicker();
				break;
			}		
		}
	};
    
    private void showGoalPicker()
    {    	
    	if(mPopupWindow_goal==null)
    	{
			LayoutInflater layoutInflater = this.getActivity().getLayoutInflater();
			View popupView = layoutInflater.inflate(R.layout.dialog_wheel_one, null);
	        
	        // 创建PopupWindow实例，宽度占满、高度自适应，true:可以获取焦点   
	        mPopupWindow_goal = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT , true);
	        mPopupWindow_goal.setTouchable(true);
	       	mPopupWindow_goal.setOutsideTouchable(true);
	       	mPopupWindow_goal.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
	        
	        wheel_goal = (WheelView) popupView.findViewById(R.id.wheel_wheel);
	        adapter_goal_step = new ArrayWheelAdapter<String>(this.getActivity(), array_goal);
	        wheel_goal.setViewAdapter(adapter_goal_step);
	        
	        Button button_commit = (Button) popupView.findViewById(R.id.button_one_wheel_commit);
	        button_commit.setOnClickListener(new View.OnClickListener() 
	        {			
				@Override
				public void onClick(View v) 
				{
					// Index to value: label = 2000 + i*500, so index 16 gives "10000
					// <steps_per_day>", and stripping " <steps_per_day>" leaves "10000" for
					// text_goal.
					String str = array_goal[wheel_goal.getCurrentItem()];
					str = str.replaceAll(" "+getString(R.string.steps_per_day), "");							
					
					text_goal.setText(str);
					
					mPopupWindow_goal.dismiss();
				}
			});
	        
	        // 显示PopupWindow   
	        View rootview = this.getActivity().findViewById(R.id.layout_main);  
	        mPopupWindow_goal.showAtLocation(rootview, Gravity.BOTTOM, 0, 0); 

    	}
    	else
    	{
    		 // 显示PopupWindow   
    	    View rootview = this.getActivity().findViewById(R.id.layout_main);  
    	    mPopupWindow_goal.showAtLocation(rootview, Gravity.BOTTOM, 0, 0); 
    	}
    	
    	// Runs for both a new and a reused popup: it rebuilds the label from the current number
    	// (for example "10000" plus the suffix) so WheelHelper can place the wheel on the matching
    	// entry.
    	String goal = text_goal.getText().toString();
    	if(goal!=null)
    	{
    		String item = goal + " " + getString(R.string.steps_per_day);
    		WheelHelper.setWheelCurrentItem(item, array_goal, wheel_goal);
    	}
    }
    
    private void initGoal()
    {
    	// With no stored record, 10000 is shown instead; that is index 16 of the wheel.
    	Goal goal = DatabaseProvider.queryGoal(getActivity(), 1);
    	if(goal!=null)
    	{
    		int goal_step = goal.getStep();
    		text_goal.setText(String.valueOf(goal_step));   		
    	}
    	else
    	{
    		text_goal.setText(String.valueOf(10000));
    	}
    }
    
    private void initArrayGoal()
    {
    	array_goal = new String[50];
    	String steps_per_day = getString(R.string.steps_per_day);
    	// 50 steps of 500 starting at 2000, so the values run from 2000 to 26500.
    	for(int i=0; i<50; i++)
    	{
    		array_goal[i] = 2000+i*500 + " " + steps_per_day;
    	}
    }
	
	private void initUI(View view)
	{
		initArrayGoal();
		view.findViewById(R.id.button_back).setOnClickListener(myOnClickListener);
		view.findViewById(R.id.button_save).setOnClickListener(myOnClickListener);
		text_goal = (TextView)view.findViewById(R.id.text_value_steps);
		text_goal.setOnClickListener(myOnClickListener);
	}

}
