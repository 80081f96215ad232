/*
 * Adds, removes, shows and hides fragments in the R.id.layout_content container, with each call
 * running and committing its own transaction on the given FragmentManager. showFragment relies on
 * hideAllFragment, which hides whatever fragments it finds under a fixed set of tags. A fragment
 * therefore takes part in this switching only if it was added through addFragment with one of
 * those tags. Commits are queued in call order, so the hide transaction is applied before the show
 * transaction that follows it.
 */
package com.selmemex.nuband.helper;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.selmemex.nuband.R;

public class FragmentHelper {

	/**
	 * Does nothing when either the manager or the fragment is null. The tag given here is the name
	 * hideAllFragment later looks up.
	 */
	public static void addFragment(FragmentManager fragmentManager, Fragment fragment, String tag){
		if(fragmentManager != null){
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if(fragment != null){
				transaction.add(R.id.layout_content, fragment, tag);
				transaction.commit();
			}
		}
	}
	
	public static void showFragment(FragmentManager fragmentManager, Fragment fragment){
		// This runs as a separate, earlier commit. If the target is one of the tagged fragments,
		// it is hidden first and then shown again by the next transaction.
		hideAllFragment(fragmentManager);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if(fragment != null){
			transaction.show(fragment);
			transaction.commit();
		}	
	}
	
	public static void removeFragment(FragmentManager fragmentManager, Fragment fragment){
		if(fragment != null){
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.remove(fragment);
			transaction.commit();
		}
	}
	
	public static void hideAllFragment(FragmentManager fragmentManager){
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// A lookup that finds nothing is skipped, so tags that were never added do no harm. Every
		// fragment that is found is hidden in this one transaction.
		Fragment progressFragment = fragmentManager.findFragmentByTag("FRAGMENT_PROGRESS");
		if(progressFragment != null){
			transaction.hide(progressFragment);
		}
		Fragment activityFragment = fragmentManager.findFragmentByTag("FRAGMENT_ACTIVITY");
		if(activityFragment != null){
			transaction.hide(activityFragment);
		}
		Fragment settingsFragment = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS");
		if(settingsFragment != null){
			transaction.hide(settingsFragment);
		}
		
		Fragment settingsProfileFragment = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_PROFILE");
		if(settingsProfileFragment != null){
			transaction.hide(settingsProfileFragment);
		}
		Fragment settingsGoalFragment = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_GOAL");
		if(settingsGoalFragment != null){
			transaction.hide(settingsGoalFragment);
		}
		Fragment settingsReminderFragment = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_REMINDER");
		if(settingsReminderFragment != null){
			transaction.hide(settingsReminderFragment);
		}
		Fragment settingsAlarmFragment = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_ALARM");
		if(settingsAlarmFragment != null){
			transaction.hide(settingsAlarmFragment);
		}
		Fragment settingsAboutUsFragment = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_ABOUT_US");
		if(settingsAboutUsFragment != null){
			transaction.hide(settingsAboutUsFragment);
		}
		Fragment settingsTroubleshootingFragment = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_TROUBLESHOOTING");
		if(settingsTroubleshootingFragment != null){
			transaction.hide(settingsTroubleshootingFragment);
		}
		Fragment settingsUserManualFragment = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_USER_MANUAL");
		if(settingsUserManualFragment != null){
			transaction.hide(settingsUserManualFragment);
		}
		// Commits even when no tagged fragment was found.
		transaction.commit();
	}

}
