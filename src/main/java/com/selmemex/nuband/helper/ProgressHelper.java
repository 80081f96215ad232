/*
 * Sets a view's background to one of a numbered series of drawables, chosen by a percentage at one
 * drawable per whole percent. The double is truncated to an int, capped at 100 and matched against
 * a switch. Each case picks the drawable with the same number, except that 0 and 1 share the first
 * one. Values still outside 0 to 100 after the cap leave the background as it was.
 */
package com.selmemex.nuband.helper;

import android.content.Context;
import android.view.View;

import com.selmemex.nuband.R;

public class ProgressHelper {

	/**
	 * @param backgroundView view whose background shows the progress ring
	 * @param step the percentage; values above 100 are shown as 100
	 */
	public static void setProgress(Context context, View backgroundView, double step){
		// The cast truncates toward zero, so 45.9 becomes 45 and -0.5 becomes 0. NaN also becomes
		// 0, and doubles beyond the int range saturate at Integer.MAX_VALUE, which the next line
		// then caps.
		int i = (int)step;
		// Only the upper end is capped. For example, 250.0 gives 250, then 100, so c_100 is shown,
		// while a negative whole value such as -3 passes through unchanged.
		i = i > 100 ? 100 : i;
		// Each case from 2 to 100 picks the drawable whose suffix equals the percent, so adding or
		// renaming a drawable means editing the matching case by hand.
		switch(i) {
			// Zero maps to the same drawable as one, so zero progress and one percent look
			// identical.
			case 0: backgroundView.setBackgroundResource(R.drawable.c_1); break;
			case 1: backgroundView.setBackgroundResource(R.drawable.c_1); break;
			case 2: backgroundView.setBackgroundResource(R.drawable.c_2); break;
			case 3: backgroundView.setBackgroundResource(R.drawable.c_3); break;
			case 4: backgroundView.setBackgroundResource(R.drawable.c_4); break;
			case 5: backgroundView.setBackgroundResource(R.drawable.c_5); break;
			case 6: backgroundView.setBackgroundResource(R.drawable.c_6); break;
			case 7: backgroundView.setBackgroundResource(R.drawable.c_7); break;
			case 8: backgroundView.setBackgroundResource(R.drawable.c_8); break;
			case 9: backgroundView.setBackgroundResource(R.drawable.c_9); break;
			case 10: backgroundView.setBackgroundResource(R.drawable.c_10); break;
			case 11: backgroundView.setBackgroundResource(R.drawable.c_11); break;
			case 12: backgroundView.setBackgroundResource(R.drawable.c_12); break;
			case 13: backgroundView.setBackgroundResource(R.drawable.c_13); break;
			case 14: backgroundView.setBackgroundResource(R.drawable.c_14); break;
			case 15: backgroundView.setBackgroundResource(R.drawable.c_15); break;
			case 16: backgroundView.setBackgroundResource(R.drawable.c_16); break;
			case 17: backgroundView.setBackgroundResource(R.drawable.c_17); break;
			case 18: backgroundView.setBackgroundResource(R.drawable.c_18); break;
			case 19: backgroundView.setBackgroundResource(R.drawable.c_19); break;
			case 20: backgroundView.setBackgroundResource(R.drawable.c_20); break;
			case 21: backgroundView.setBackgroundResource(R.drawable.c_21); break;
			case 22: backgroundView.setBackgroundResource(R.drawable.c_22); break;
			case 23: backgroundView.setBackgroundResource(R.drawable.c_23); break;
			case 24: backgroundView.setBackgroundResource(R.drawable.c_24); break;
			case 25: backgroundView.setBackgroundResource(R.drawable.c_25); break;
			case 26: backgroundView.setBackgroundResource(R.drawable.c_26); break;
			case 27: backgroundView.setBackgroundResource(R.drawable.c_27); break;
			case 28: backgroundView.setBackgroundResource(R.drawable.c_28); break;
			case 29: backgroundView.setBackgroundResource(R.drawable.c_29); break;
			case 30: backgroundView.setBackgroundResource(R.drawable.c_30); break;
			case 31: backgroundView.setBackgroundResource(R.drawable.c_31); break;
			case 32: backgroundView.setBackgroundResource(R.drawable.c_32); break;
			case 33: backgroundView.setBackgroundResource(R.drawable.c_33); break;
			case 34: backgroundView.setBackgroundResource(R.drawable.c_34); break;
			case 35: backgroundView.setBackgroundResource(R.drawable.c_35); break;
			case 36: backgroundView.setBackgroundResource(R.drawable.c_36); break;
			case 37: backgroundView.setBackgroundResource(R.drawable.c_37); break;
			case 38: backgroundView.setBackgroundResource(R.drawable.c_38); break;
			case 39: backgroundView.setBackgroundResource(R.drawable.c_39); break;
			case 40: backgroundView.setBackgroundResource(R.drawable.c_40); break;
			case 41: backgroundView.setBackgroundResource(R.drawable.c_41); break;
			case 42: backgroundView.setBackgroundResource(R.drawable.c_42); break;
			case 43: backgroundView.setBackgroundResource(R.drawable.c_43); break;
			case 44: backgroundView.setBackgroundResource(R.drawable.c_44); break;
			case 45: backgroundView.setBackgroundResource(R.drawable.c_45); break;
			case 46: backgroundView.setBackgroundResource(R.drawable.c_46); break;
			case 47: backgroundView.setBackgroundResource(R.drawable.c_47); break;
			case 48: backgroundView.setBackgroundResource(R.drawable.c_48); break;
			case 49: backgroundView.setBackgroundResource(R.drawable.c_49); break;
			// Example: 50.7 truncates to 50 and selects c_50.
			case 50: backgroundView.setBackgroundResource(R.drawable.c_50); break;
			case 51: backgroundView.setBackgroundResource(R.drawable.c_51); break;
			case 52: backgroundView.setBackgroundResource(R.drawable.c_52); break;
			case 53: backgroundView.setBackgroundResource(R.drawable.c_53); break;
			case 54: backgroundView.setBackgroundResource(R.drawable.c_54); break;
			case 55: backgroundView.setBackgroundResource(R.drawable.c_55); break;
			case 56: backgroundView.setBackgroundResource(R.drawable.c_56); break;
			case 57: backgroundView.setBackgroundResource(R.drawable.c_57); break;
			case 58: backgroundView.setBackgroundResource(R.drawable.c_58); break;
			case 59: backgroundView.setBackgroundResource(R.drawable.c_59); break;
			case 60: backgroundView.setBackgroundResource(R.drawable.c_60); break;
			case 61: backgroundView.setBackgroundResource(R.drawable.c_61); break;
			case 62: backgroundView.setBackgroundResource(R.drawable.c_62); break;
			case 63: backgroundView.setBackgroundResource(R.drawable.c_63); break;
			case 64: backgroundView.setBackgroundResource(R.drawable.c_64); break;
			case 65: backgroundView.setBackgroundResource(R.drawable.c_65); break;
			case 66: backgroundView.setBackgroundResource(R.drawable.c_66); break;
			case 67: backgroundView.setBackgroundResource(R.drawable.c_67); break;
			case 68: backgroundView.setBackgroundResource(R.drawable.c_68); break;
			case 69: backgroundView.setBackgroundResource(R.drawable.c_69); break;
			case 70: backgroundView.setBackgroundResource(R.drawable.c_70); break;
			case 71: backgroundView.setBackgroundResource(R.drawable.c_71); break;
			case 72: backgroundView.setBackgroundResource(R.drawable.c_72); break;
			case 73: backgroundView.setBackgroundResource(R.drawable.c_73); break;
			case 74: backgroundView.setBackgroundResource(R.drawable.c_74); break;
			case 75: backgroundView.setBackgroundResource(R.drawable.c_75); break;
			case 76: backgroundView.setBackgroundResource(R.drawable.c_76); break;
			case 77: backgroundView.setBackgroundResource(R.drawable.c_77); break;
			case 78: backgroundView.setBackgroundResource(R.drawable.c_78); break;
			case 79: backgroundView.setBackgroundResource(R.drawable.c_79); break;
			case 80: backgroundView.setBackgroundResource(R.drawable.c_80); break;
			case 81: backgroundView.setBackgroundResource(R.drawable.c_81); break;
			case 82: backgroundView.setBackgroundResource(R.drawable.c_82); break;
			case 83: backgroundView.setBackgroundResource(R.drawable.c_83); break;
			case 84: backgroundView.setBackgroundResource(R.drawable.c_84); break;
			case 85: backgroundView.setBackgroundResource(R.drawable.c_85); break;
			case 86: backgroundView.setBackgroundResource(R.drawable.c_86); break;
			case 87: backgroundView.setBackgroundResource(R.drawable.c_87); break;
			case 88: backgroundView.setBackgroundResource(R.drawable.c_88); break;
			case 89: backgroundView.setBackgroundResource(R.drawable.c_89); break;
			case 90: backgroundView.setBackgroundResource(R.drawable.c_90); break;
			case 91: backgroundView.setBackgroundResource(R.drawable.c_91); break;
			case 92: backgroundView.setBackgroundResource(R.drawable.c_92); break;
			case 93: backgroundView.setBackgroundResource(R.drawable.c_93); break;
			case 94: backgroundView.setBackgroundResource(R.drawable.c_94); break;
			case 95: backgroundView.setBackgroundResource(R.drawable.c_95); break;
			case 96: backgroundView.setBackgroundResource(R.drawable.c_96); break;
			case 97: backgroundView.setBackgroundResource(R.drawable.c_97); break;
			case 98: backgroundView.setBackgroundResource(R.drawable.c_98); break;
			case 99: backgroundView.setBackgroundResource(R.drawable.c_99); break;
			// This case is reached both by exactly 100 and by every larger value, because of the
			// cap applied before the switch.
			case 100: backgroundView.setBackgroundResource(R.drawable.c_100); break;
			// Only values of -1 or below get here, since the cap removes everything above 100. The
			// view keeps its current background.
			default: break;
		}
	}
	
}
