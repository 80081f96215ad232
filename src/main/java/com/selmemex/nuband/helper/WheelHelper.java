package com.selmemex.nuband.helper;

import kankan.wheel.widget.WheelView;

public class WheelHelper {

	/**
	 * Moves the wheel to the item of array that equals value; an unknown value leaves it where it
	 * is.
	 */
	public static void setWheelCurrentItem(String value, String[] array, WheelView wheel){
		for(int i = 0; i < array.length; i++){
			// The first equal item wins. A null value matches nothing, and an unknown value leaves
			// the wheel where it is.
			if(array[i].equals(value)){
				wheel.setCurrentItem(i);
				return;
			}
		}
	}
}
