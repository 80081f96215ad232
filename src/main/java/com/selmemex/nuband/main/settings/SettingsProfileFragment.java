/*
 * Shows and edits the user's profile (gender, height, weight, age), the app language and the 12-
 * or 24-hour time format, and stores them. onCreateView wires the views in initUI, reads the
 * first-run flag, then fills the screen from the stored unit, the time format and profile row 1.
 * Saving reads the fields back through getProfileAccordingUI, checks limits and inserts or updates
 * row 1. Language and time format are picked in wheel popups that are built on first use, store
 * the choice at once and tell the host activity through OnProfileUpdateListener, which onAttach
 * requires the activity to implement.
 */
package com.selmemex.nuband.main.settings;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selmemex.nuband.R;
import com.selmemex.nuband.been.Profile;
import com.selmemex.nuband.database.DatabaseProvider;
import com.selmemex.nuband.global.Global;
import com.selmemex.nuband.helper.CalculateHelper;
import com.selmemex.nuband.helper.FragmentHelper;
import com.selmemex.nuband.helper.KeyBoardHelper;
import com.selmemex.nuband.helper.UnitHelper;
import com.selmemex.nuband.helper.WheelHelper;
import com.selmemex.nuband.main.MainActivity;
import com.selmemex.nuband.main.SettingsFragment;
import com.selmemex.nuband.unti.ChangeFont;

import java.util.Locale;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class SettingsProfileFragment extends Fragment 
{
	private static final String TAG = "SettingsProfileFragment";
	/**
	 * Both popups are built on their first show, reused afterwards, and dismissed in onDestroy.
	 */
	private PopupWindow mPopupWindow_language = null;
	private PopupWindow mPopupWindow_timeDisplay = null;
	
	/**
	 * These wheels live inside the popups, so they stay null until the matching picker has been
	 * opened once.
	 */
	private WheelView wheel_language;
	private WheelView wheel_timeDisplay;
	
	private ArrayWheelAdapter<String> adapter_language;
	private ArrayWheelAdapter<String> adapter_timeDisplay;
	
	private EditText edit_height;
	private EditText edit_weight;
	private EditText edit_age;
	private TextView text_timeDisplay;
	
	private TextView text_label_height;
	private TextView text_label_weight;
	
	private RadioButton radio_man;
	private RadioButton radio_woman;
	private Button button_skip;
	private Button button_select_language;
	
	private ImageView button_back;
	
	private SharedPreferences mPrefs = null;
	
	/**
	 * Filled by initArray from string resources in the current locale; the wheel index returned by
	 * getCurrentItem maps straight back into these arrays.
	 */
	private String[] array_language;
	private String[] array_timeDisplay;
	
	/**
	 * Read in initMeasure and used both ways: initProfile converts stored metric values for
	 * display, and getProfileAccordingUI converts typed values back to metric.
	 */
	private int measure = 0; //0:cm,1:feet
	/**
	 * Overwritten from UnitHelper in initTimeDispaly; any stored value other than 11 is shown as
	 * 12-hour.
	 */
	private int timeDisplay = 11; //11:24-hour display,12:12-hour display
	/**
	 * When true, the back button is hidden, skip is shown, and a successful save moves on to the
	 * goal screen.
	 */
	private boolean isNewStartUp = false;
	
	/**
	 * Set in onAttach; every button path that notifies the host goes through it.
	 */
	private OnProfileUpdateListener mCallback = null;
	
	// Container Activity must implement this interface
	public interface OnProfileUpdateListener 
	{
		/**
		 * Called after the skip button has removed this fragment, with nothing saved.
		 */
		public void onNewStartUpSkip();
		/**
		 * Called after the locale has been changed, the language stored and the profile saved.
		 */
		public void onLanguageUpdate();
		/**
		 * Called after the chosen time format has been stored.
		 */
		public void onTimeDisplayUpdate();
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_settings_profile, container,false);
		ChangeFont.applyFont(getActivity(), view.findViewById(R.id.relativeLayout), "fonts/font.otf");
		
		// Must run first: it builds the label arrays and finds every view that the init steps
		// below write to.
		initUI(view);

		// Read before initButtonState, which depends on it; initMeasure must also precede
		// initProfile, because initProfile picks units and hints from measure.
		isNewStartUp = MainActivity.getIsNewStartup();
		/* init button state*/
		initButtonState();
		
		/* init measure system */
		initMeasure();
		
		/* init timeDisplay */
		initTimeDispaly();
		
		/* init profile data */
		initProfile();
		return view;
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// Closes any popup still showing, so it is not left open after the fragment is gone.
		if(mPopupWindow_language != null) mPopupWindow_language.dismiss();
		if(mPopupWindow_timeDisplay != null) mPopupWindow_timeDisplay.dismiss();
	}

	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception.
		try 
		{
            // The cast throws ClassCastException when the activity lacks the interface; it is
            // rethrown with the activity named in the message.
            mCallback = (OnProfileUpdateListener) activity;
        } 
		catch (ClassCastException e) 
        {
            throw new ClassCastException(activity.toString()+ " must implement OnGoalUpdateListener");
        }
	}
	
	/**
	 * One listener serves every button, dispatched by view id; each branch hides the soft keyboard
	 * before acting.
	 */
	private View.OnClickListener myOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			switch(v.getId())
			{
				case R.id.button_back:
					KeyBoardHelper.hideKeyboard(getActivity());
					actionBack();
					break;
				case R.id.button_save:
					KeyBoardHelper.hideKeyboard(getActivity());
					// False when input is not a number or a limit is exceeded; then the screen
					// stays put and any message comes from actionSaveProfile.
					if(actionSaveProfile())
					{
						if(isNewStartUp)
						{
							// First-run flow: this fragment is replaced by the goal settings
							// fragment under the tag "FRAGMENT_SETTINGS_GOAL".
							FragmentManager fm = getActivity().getFragmentManager();
							FragmentHelper.removeFragment(fm, SettingsProfileFragment.this);
							FragmentHelper.addFragment(fm, new SettingsGoalFragment(), "FRAGMENT_SETTINGS_GOAL");
							Toast.makeText(getActivity(), getString(R.string.Save_successed), Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(getActivity(), getString(R.string.Save_successed), Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case R.id.button_select_language:
					KeyBoardHelper.hideKeyboard(getActivity());
					showLanguagePicker();
					break;
				case R.id.button_select_time_display:
					KeyBoardHelper.hideKeyboard(getActivity());
					showTimeDisplayPicker();
					break;
				case R.id.button_skip:
					KeyBoardHelper.hideKeyboard(getActivity());
					// Skipping removes the screen without saving anything, then lets the host
					// continue its startup flow.
					FragmentHelper.removeFragment(getFragmentManager(), SettingsProfileFragment.this);
					mCallback.onNewStartUpSkip();
					break;
			}
		}
	};
	
	/**
	 * Returns true only when profile row 1 has been written; the same row id is used for every
	 * read and write in this class.
	 */
	private boolean actionSaveProfile()
	{
		boolean isSaved = false;
		
		// Builds the profile from the current field values, converting feet and pounds to
		// centimetres and kilograms when measure is 1, so the limits below always compare metric
		// values. Text that is not a number is refused, and nothing is saved.
		Profile profile;
		try
		{
			profile = getProfileAccordingUI(measure);
		}
		catch(NumberFormatException e)
		{
			return isSaved;
		}
		Log.i(TAG, "保存actionSaveProfile();  = "+profile.toString());
		double height = profile.getHeight();
		double weight = profile.getWeight();
		int age = profile.getAge();
		
		// Limits are inclusive and checked in order height, weight, age, so only the first failing
		// one gets a toast. Example: 180 cm, 75 kg, age 30 saves; 301 cm stops at the height
		// message even if the weight is also too high.
		if((height <= 300) && (weight <= 500 ) && (age <= 200))
		{
			// Inserts on the first save and updates afterwards, so repeated saves keep a single
			// row 1.
			if(DatabaseProvider.queryProfile(getActivity(), 1) == null)
			{
				DatabaseProvider.insertProfile(getActivity(),profile);
			}
			else
			{
				DatabaseProvider.updateProfile(getActivity(), 1, profile);
			}
			isSaved = true;
		}
		else if(height > 300)
		{
			Toast.makeText(getActivity(), getString(R.string.please_set_your_height_below_300cm), Toast.LENGTH_SHORT).show();
		}
		else if(weight > 500)
		{
			Toast.makeText(getActivity(), getString(R.string.please_set_your_weight_below_500kg), Toast.LENGTH_SHORT).show();
		}
		else if(age > 200)
		{
			Toast.makeText(getActivity(), getString(R.string.please_set_your_age_below_200), Toast.LENGTH_SHORT).show();
		}
		
		return isSaved;
	}
	
	private void actionBack()
	{
		SettingsFragment.actionBack(getActivity(), this);
	}
	
	private void saveTimeDisplay()
	{
		String time = text_timeDisplay.getText().toString();
		if(time != null)
		{
			// The text shown is compared with the 24-hour label in the current locale; any other
			// text is stored as 12.
			if(time.equals(getString(R.string.hour_display_24)))
			{
				UnitHelper.saveTimeDisplay(getActivity(), 11);
			}
			else
			{
				UnitHelper.saveTimeDisplay(getActivity(), 12);
			}
		}
		else
		{
			UnitHelper.saveTimeDisplay(getActivity(), 11);
		}
	}
	
	private void showLanguagePicker()
	{
		// The wheel and its adapter are bound to array_language when the popup is built, so later
		// changes to the array are not shown.
		if(mPopupWindow_language == null)
		{
			LayoutInflater layoutInflater = getActivity().getLayoutInflater();
			View popupView = layoutInflater.inflate(R.layout.dialog_wheel_one, null);
			// The last argument makes the popup focusable; together with the background drawable
			// below, a touch outside closes it.
			mPopupWindow_language = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
			mPopupWindow_language.setTouchable(true);
			mPopupWindow_language.setOutsideTouchable(true);
			mPopupWindow_language.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
			wheel_language = (WheelView)popupView.findViewById(R.id.wheel_wheel);
			adapter_language = new ArrayWheelAdapter<String>(getActivity(), array_language);
			
			wheel_language.setViewAdapter(adapter_language);
		
			Button button_commit = (Button)popupView.findViewById(R.id.button_one_wheel_commit);
			button_commit.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// The selected index maps into the same array the adapter shows, giving the
					// label in the current language.
					String language = array_language[wheel_language.getCurrentItem()];
					button_select_language.setText(language);
					
					Resources resources = getResources();
					Configuration configuration = resources.getConfiguration();
					DisplayMetrics displayMetrics = resources.getDisplayMetrics();
					// The label is matched against the localized names; any label that matches
					// none of them, English included, falls to Locale.ENGLISH.
					if(language.equals(getString(R.string.Deutsch)))
					{
						configuration.locale = Locale.GERMAN;
					}
					else if(language.equals(getString(R.string.Français)))
					{
						configuration.locale = Locale.FRANCE;
					}
					else if(language.equals(getString(R.string.Spanish)))
					{
						configuration.locale = new Locale("es");
					}
					else
					{
						configuration.locale = Locale.ENGLISH;
					}
					
					Log.i(TAG, "保存前再get出来  = "+configuration.locale.getLanguage());
					// Applies the locale to this app's resources, so later getString calls,
					// including those in the host, return text in the new language.
					resources.updateConfiguration(configuration, displayMetrics);
					Log.i(TAG, "保存前再get出来2  = "+configuration.locale.getLanguage());
					// Stores the shown label text, not a locale code, under KEY_SELECT_LANGUAGE.
					saveLanguage(language);
					Log.i(TAG, "保存saveLanguage(language);  = "+language);
					// Saving the profile also stores the chosen language text through
					// getProfileAccordingUI. Its return value is ignored, so a height, weight or
					// age over the limits shows a toast here, and one that is not a number is not
					// saved, but the language change still goes through.
					actionSaveProfile();
					Log.i(TAG, "保存后再get出来 = "+getActivity().getResources().getConfiguration().locale.getLanguage());
					mCallback.onLanguageUpdate();
					
					mPopupWindow_language.dismiss();
				}
			});
			// The popup is anchored to the bottom of the host activity's layout_main, whether it
			// was just built or reused.
			mPopupWindow_language.showAtLocation((View) getActivity().findViewById(R.id.layout_main), Gravity.BOTTOM, 0, 0);
		}
		else
		{
			mPopupWindow_language.showAtLocation((View) getActivity().findViewById(R.id.layout_main), Gravity.BOTTOM, 0, 0);
		}
		
		// On every show the wheel is moved to the label currently on the button; WheelHelper
		// matches that text against the array.
		String defaultValue = button_select_language.getText().toString();
		if(defaultValue != null)
		{
			WheelHelper.setWheelCurrentItem(defaultValue, array_language, wheel_language);
		}
	}
	
	private void saveLanguage(String language)
	{
		if(mPrefs == null)
		{
			// The private "NUBAND" preferences file is opened once and cached in mPrefs.
			mPrefs = getActivity().getSharedPreferences("NUBAND", Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("KEY_SELECT_LANGUAGE", language);
		// commit writes synchronously, so the language is stored before the host is notified.
		mPrefsEditor.commit();
	}
	
	private void showTimeDisplayPicker()
	{
		if(mPopupWindow_timeDisplay == null)
		{
			LayoutInflater layoutInflater = getActivity().getLayoutInflater();
			View popupView = layoutInflater.inflate(R.layout.dialog_wheel_one, null);
			mPopupWindow_timeDisplay = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
			mPopupWindow_timeDisplay.setTouchable(true);
			mPopupWindow_timeDisplay.setOutsideTouchable(true);
			mPopupWindow_timeDisplay.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
			wheel_timeDisplay = (WheelView) popupView.findViewById(R.id.wheel_wheel);
			adapter_timeDisplay = new ArrayWheelAdapter<String>(getActivity(), array_timeDisplay);
			
			wheel_timeDisplay.setViewAdapter(adapter_timeDisplay);
			
			Button button_commit = (Button)popupView.findViewById(R.id.button_one_wheel_commit);
			button_commit.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// This local shadows the timeDisplay field, which is not updated here.
					String timeDisplay = array_timeDisplay[wheel_timeDisplay.getCurrentItem()];
					text_timeDisplay.setText(timeDisplay);
					// Must follow setText, since saveTimeDisplay reads the choice back from
					// text_timeDisplay.
					saveTimeDisplay();
					mCallback.onTimeDisplayUpdate();
					mPopupWindow_timeDisplay.dismiss();
				}
			});
			mPopupWindow_timeDisplay.showAtLocation((View) getActivity().findViewById(R.id.layout_main), Gravity.BOTTOM, 0, 0);
		}
		else
		{
			mPopupWindow_timeDisplay.showAtLocation((View) getActivity().findViewById(R.id.layout_main), Gravity.BOTTOM, 0, 0);
		}
		
		String defaultValue = text_timeDisplay.getText().toString();
		if(defaultValue != null)
		{
			WheelHelper.setWheelCurrentItem(defaultValue, array_timeDisplay, wheel_timeDisplay);
		}
	}
	
	/**
	 * Builds a Profile from the current widgets; the parameter shadows the measure field, and only
	 * 1 triggers conversion to metric.
	 */
	private Profile getProfileAccordingUI(int measure)
	{
		Profile profile = new Profile();
		// If neither radio button is checked, no gender is set on the profile.
		if(radio_man.isChecked())
		{
			profile.setGender(0);
		}
		else if(radio_woman.isChecked())
		{
			profile.setGender(1);
		}
		
		String string_height = edit_height.getText().toString();
		// An empty field is skipped. Text that is not a number, such as "." or text with a comma,
		// makes parseDouble throw, and actionSaveProfile refuses it.
		if(string_height != null && !string_height.equals(""))
		{
			double height = Double.parseDouble(string_height);
			if(measure == 1)
			{
				// Feet are converted to centimetres so the stored height is always metric.
				profile.setHeight(CalculateHelper.feetToCm(height));
			}
			else
			{
				profile.setHeight(height);
			}
		}
		
		String string_weight = edit_weight.getText().toString();
		if(string_weight != null && !string_weight.equals(""))
		{
			double weight = Double.parseDouble(string_weight);
			if(measure == 1)
			{
				profile.setWeight(CalculateHelper.LbsToKg(weight));
			}
			else
			{
				profile.setWeight(weight);
			}
		}
		
		String string_age = edit_age.getText().toString();
		if(string_age != null && !string_age.equals(""))
		{
			// A value such as "30.5" makes parseInt throw, so the save is refused just as for a
			// bad height.
			int age = Integer.parseInt(string_age);
			profile.setAge(age);
		}
		
		// The button text is stored as the language; if nothing was picked, that is the
		// placeholder label set in initProfile.
		profile.setLanguage(button_select_language.getText().toString());
		// Name and begin and end times are fixed values, not read from the screen.
		profile.setName("Nuband");
		profile.setDatetimeBegin("00:00");
		profile.setDatetimeEnd("00:00");
		return profile;
	}
	
	private void initProfile()
	{
		// Fills the form from row 1 in the current unit; a stored zero height, weight or age is
		// treated as unset and shown as an empty field with a hint.
		Profile profile = DatabaseProvider.queryProfile(getActivity(),1);
		if(profile != null)
		{
			int gender = profile.getGender();
			// Any gender other than 0 shows the woman button checked.
			if(gender == 0)
			{
				radio_man.setChecked(true);
			}
			else 
			{
				radio_woman.setChecked(true);
			}
	
			double height = profile.getHeight();
			if(height != 0)
			{
				if(measure == 0)
				{
					edit_height.setText(Global.df_int_1.format(height));
					edit_height.setHint(getString(R.string.default_height_cm));
				}
				else
				{
					height = CalculateHelper.cmToFeet(height);
					String heightS = Global.df_double_2.format(height);
					
					// Commas are swapped for dots in case the formatter writes a comma as decimal
					// separator, since parseDouble on save accepts only a dot; for example "5,91"
					// becomes "5.91".
					edit_height.setText(heightS.replaceAll(",", "."));
					edit_height.setHint(getString(R.string.default_height_feet));
				}
			}
			else
			{
				edit_height.setText("");
				
				if(measure == 0)
				{
					edit_height.setHint(getString(R.string.default_height_cm));
				}
				else
				{
					edit_height.setHint(getString(R.string.default_height_feet));
				}
			}
			
			double weight = profile.getWeight();
			if(weight != 0)
			{
				if(measure == 0)
				{
					edit_weight.setText(Global.df_double_1.format(weight).replaceAll(",", "."));
					edit_weight.setHint(getString(R.string.default_weight_kg));
				}
				else
				{
					weight = CalculateHelper.kgToLbs(weight);
					String weightS = Global.df_double_2.format(weight);
					
					edit_weight.setText(weightS.replaceAll(",", "."));
					edit_weight.setHint(getString(R.string.default_weight_lbs));
				}
			}
			else
			{
				edit_weight.setText("");
				
				if(measure == 0)
				{
					edit_weight.setHint(getString(R.string.default_weight_kg));
				}
				else
				{
					edit_weight.setHint(getString(R.string.default_weight_lbs));
				}
			}
			
			int age = profile.getAge();
			if(age != 0)
			{
				edit_age.setText(String.valueOf(age));
			}
			else
			{
				edit_age.setText("");
			}
			
			// Shows the stored language label on the picker button.
			button_select_language.setText(profile.getLanguage());
		}
		else
		{
			// No stored profile: default to man, empty fields, and hints in the current unit.
			radio_man.setChecked(true);
			
			edit_height.setText("");
			
			if(measure == 0)
			{
				edit_height.setHint(getString(R.string.default_height_cm));
			}
			else
			{
				edit_height.setHint(getString(R.string.default_height_feet));
			}
			
			edit_weight.setText("");
			
			if(measure == 0)
			{
				edit_weight.setHint(getString(R.string.default_weight_kg));
			}
			else
			{
				edit_weight.setHint(getString(R.string.default_weight_lbs));
			}
			
			edit_age.setText("");
			
			// Placeholder label; if the user saves without picking, this text becomes the stored
			// language.
			button_select_language.setText(getString(R.string.Select_Language));
		}
	}
	
	private void initMeasure()
	{
		// The stored unit choice; 0 means cm and kg, 1 means feet and pounds.
		measure = UnitHelper.getUnit(getActivity());
		Log.i(getTag(), "init measure get value:"+measure);
		if(measure == 0)//cm,kg
		{
			text_label_height.setText(getString(R.string.Height_cm));
			text_label_weight.setText(getString(R.string.Weight_kg));
			// Metric height takes whole numbers only, while metric weight and both imperial fields
			// allow a decimal point.
			edit_height.setInputType(InputType.TYPE_CLASS_NUMBER);
			edit_weight.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		else if(measure == 1)//feet,pound
		{
			text_label_height.setText(getString(R.string.Height_feet));
			text_label_weight.setText(getString(R.string.Weight_pound));
			edit_height.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			edit_weight.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
	}
	
	private void initTimeDispaly()
	{
		timeDisplay = UnitHelper.getTimeDisplay(getActivity());
		// 11 shows the 24-hour label; any other stored value shows the 12-hour label.
		if(timeDisplay == 11)
		{
			text_timeDisplay.setText(getString(R.string.hour_display_24));
		}
		else
		{
			text_timeDisplay.setText(getString(R.string.hour_display_12));
		}
	}
	
	private void initButtonState()
	{
		// On first run the back button is hidden, so the user must either save or skip.
		if(isNewStartUp)
		{
			button_back.setVisibility(View.GONE);
		}
		else
		{
			button_back.setVisibility(View.VISIBLE);
		}
		
		if(isNewStartUp)
		{
			button_skip.setVisibility(View.VISIBLE);
		}
		else
		{
			button_skip.setVisibility(View.GONE);
		}
	}
	
	private void initArray()
	{
		// The order English, French, German, Spanish fixes the wheel indices used by the language
		// picker.
		array_language = new String[]
		{
			getString(R.string.English),
			getString(R.string.Français),
			getString(R.string.Deutsch),
			getString(R.string.Spanish)		
		};
		
		array_timeDisplay = new String[]
		{
			getString(R.string.hour_display_24),
			getString(R.string.hour_display_12)
		};
	}
	
	private void initUI(View view)
	{
		initArray();
		
		radio_man = (RadioButton)view.findViewById(R.id.radio_man);
		radio_woman = (RadioButton)view.findViewById(R.id.radio_woman);
		
		edit_height = (EditText)view.findViewById(R.id.edit_height);
		edit_weight = (EditText)view.findViewById(R.id.edit_weight);
		edit_age = (EditText)view.findViewById(R.id.edit_age);
		
		text_label_height = (TextView)view.findViewById(R.id.text_label_height);
		text_label_weight = (TextView)view.findViewById(R.id.text_label_weight);
		
		button_back = (ImageView)view.findViewById(R.id.button_back);
		button_back.setOnClickListener(myOnClickListener);
		
		Button button_save = (Button)view.findViewById(R.id.button_save);
		button_save.setOnClickListener(myOnClickListener);
		
		button_skip = (Button)view.findViewById(R.id.button_skip);
		button_skip.setOnClickListener(myOnClickListener);
		
		button_select_language = (Button)view.findViewById(R.id.button_select_language);
		button_select_language.setOnClickListener(myOnClickListener);
		
		// Found as a plain View because only its click is used; the chosen format itself is shown
		// in text_time_display.
		View button_select_timeDisplay = view.findViewById(R.id.button_select_time_display);
		button_select_timeDisplay.setOnClickListener(myOnClickListener);
		
		text_timeDisplay = (TextView)view.findViewById(R.id.text_time_display);
	}
}
