package com.selmemex.nuband.unti;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ChangeFont {

	/**
	 * Sets the font from the assets on root and every TextView below it (buttons, edit texts and
	 * radio buttons are TextViews too).
	 * @param asset the font's path in the assets, such as "fonts/font.otf"
	 */
	public static void applyFont(Context context, View root, String asset){
		// One typeface is made per call and shared by every view. A missing asset makes
		// createFromAsset throw.
		applyFont(root, Typeface.createFromAsset(context.getAssets(), asset));
	}

	private static void applyFont(View view, Typeface font){
		// A TextView is never a ViewGroup, so no children are skipped. Views that are neither are
		// left as they are.
		if(view instanceof TextView){
			((TextView) view).setTypeface(font);
		}else if(view instanceof ViewGroup){
			ViewGroup group = (ViewGroup) view;
			for(int i = 0; i < group.getChildCount(); i++){
				// The recursion goes as deep as the layout does.
				applyFont(group.getChildAt(i), font);
			}
		}
	}
}
