package com.selmemex.nuband.helper;

import android.content.Context;
import android.util.Log;

import com.selmemex.nuband.been.Profile;
import com.selmemex.nuband.database.DatabaseProvider;
import com.selmemex.nuband.global.Global;

import java.math.BigDecimal;

public class DistanceHelper {

	
	/**
	 * Uses the stride of profile 1, or 65 cm if there is no profile or its height is 0. For
	 * example, 10000 steps at 65 cm gives 650000 cm, or 6.5 km, and subtracting 0.005 gives 6.495
	 * km. The result is clamped at 0.
	 */
	public static double calculateDistance(Context mContext,int step) {
	
		Profile profile = DatabaseProvider.queryProfile(mContext, 1);
		int stepDistance = 65;
		
		if(profile != null){
			double height = profile.getHeight();
			if(height !=0 ){
				stepDistance = calculateStepDistance(height);
			}
		}
		
		double stepD = (double) step * stepDistance;
		double distance = (stepD/100/1000);
		distance = distance - 0.005;
		if(distance<0)
			distance=0;
		
		Log.i("calculateDistance", "step:"+step+", stepDistance:"+stepDistance+", cm = " +stepD+", km:"+distance);
		return distance;
	}

	
	public static String calculateGoalDistance(int goal,int stepDistance) {
		// The goal distance in km. For example, a goal of 10000 at 65 cm gives 6.5.
		double conversion = (goal * stepDistance)/100.0;
		
		double rtn = conversion/1000;
		
		return Global.df_double_1.format(rtn);
	}
	
	/**
	 * The sleep ratio is weighted about 2.1 and the wake term 0.3. Wake time is capped at 800 so
	 * the wake term never goes negative, and the score is capped at 100. A wholetime of 0 returns
	 * 0.
	 */
	public static int calculateSleepQuality(int sleep, int wholetime,int wakeTime){

		if(wakeTime>800){
			wakeTime = 800;
		}
		if(wholetime==0)
			return 0;
			
		double score = (sleep*2.0999999999999996/wholetime + (800-wakeTime)*0.3/800)*100;
		
		if(score>100){
			score=100;
		}
		
		return (int)score;
	}


	

	
	public static int calculateStepDistance(double height){


		if(height <145){
			return 45;
		}else if(height >=145 && height < 165){
			return 55;
		}else if(height >=165 && height < 180){
			return 65;
		}else if(height >=180 && height < 195){
			return 75;
		}else if(height >=195){
			return 85;
		}else{
			return 65;
		}
	}
	/**
	 * The plain decimal text, whose separator is always a dot, is truncated, not rounded, to two
	 * decimals, so 1.23456 becomes "1.23". If there are fewer than two decimals, as with
	 * "1.5", the value is formatted with df_double_2 instead.
	 */
	public static String distanceFormat(double distance){
		String rtn = BigDecimal.valueOf(distance).toPlainString();
		
		int position = rtn.indexOf(".");
		
		if(position!=-1){
			int endIndex = position+3;
			if(endIndex<=rtn.length()){
				return rtn.substring(0,endIndex);
			}
		}
		
		return Global.df_double_2.format(distance);
	}

}
