/*
 * Cancels the given Timer; a null timer is ignored.
 */
package com.selmemex.nuband.helper;

import java.util.Timer;

public class TimerHelper {
	
	public static void cancelTimer(Timer timer){
		if(timer != null) timer.cancel();
	}

}
