/*
 * Holds one static call; hiding the keyboard needs a window token, taken from the focused view or
 * from the window's root view.
 */
package com.selmemex.nuband.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardHelper {

	/**
	 * Hides the soft keyboard of the activity's window.
	 */
	public static void hideKeyboard(Activity activity){
		InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		// With nothing focused, the decor view still supplies the window token.
		if(view == null) view = activity.getWindow().getDecorView();
		manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
