/*
 * Null-tolerant dialog wrappers: showProgressDialog only builds a spinner ProgressDialog with a
 * message and does not show it, while cancelDialog and hideDialog do nothing when given null.
 */
package com.selmemex.nuband.helper;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogHelper {
	
	public static ProgressDialog showProgressDialog(Context mContext, String message){
		ProgressDialog progress = new ProgressDialog(mContext);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setMessage(message);

		return progress;
	}
	
	public static void cancelDialog(Dialog dialog){
		if(dialog!=null)
			dialog.cancel();
	}
	
	public static void hideDialog(Dialog dialog){
		if(dialog!=null){
			dialog.hide();
		}
	}
}
