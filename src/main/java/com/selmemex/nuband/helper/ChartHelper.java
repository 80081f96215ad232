/*
 * Builds AChartEngine renderers and datasets for day, week, month and year charts of steps and
 * sleep. Each setRenderer_ method starts from setNormalXYMultipleSeriesRenderer for the shared
 * styling, adds custom x labels and a y maximum, and attaches one series renderer from
 * setNormalXYSeriesRenderer. The setDataset_ methods fill a single XYSeries whose x positions line
 * up with those labels: hours from 0, days and months from 1. Sizes live in static fields that
 * setTextSize rescales from the screen density, so it has to run before renderers are built for
 * the new sizes to apply.
 */
package com.selmemex.nuband.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.selmemex.nuband.R;
import com.selmemex.nuband.been.HistoryDay;
import com.selmemex.nuband.been.HistoryHour;
import com.selmemex.nuband.been.HistoryMonth;
import com.selmemex.nuband.global.Global;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartHelper {
	
	/**
	 * Defaults used until setTextSize overwrites them; every renderer reads the current values at
	 * build time.
	 */
	private static int TEXT_SIZE = 17;
	private static float POINT_SIZE = 6f;
	private static int LINE_WIDTH = 5;
	/**
	 * Left chart margin, public and rescaled by setTextSize to leave room for the right-aligned y
	 * labels.
	 */
	public static int LEFT = 60;
	
	/**
	 * Scales the sizes linearly with density, with integer division for the text size. At 320 dpi:
	 * TEXT_SIZE 10+8=18, POINT_SIZE 2+4=6, LINE_WIDTH (int)(2+2)=4, LEFT 120. At 160 dpi: 14, 4, 3
	 * and 60.
	 */
	public static void setTextSize(int densityDPI){
		TEXT_SIZE =  10+ (densityDPI / 40) ;
		POINT_SIZE = 2f + (densityDPI * 0.0125f);
		LINE_WIDTH = (int) (2f + (densityDPI * 0.00625));
		LEFT = (int) (densityDPI * 0.375);
		
		System.out.println("densityDPI: "+densityDPI);
	}
	
	/**
	 * Used as the top and bottom margins and as the gap between y labels and the axis.
	 */
	public static final int PADDING_SIZE = 20;
	public static final int TOP = PADDING_SIZE;
	public static final int BOTTOM = PADDING_SIZE;
	public static final int RIGHT = 30;
	public static final float SMOTHNESS = 0;
	
	/**
	 * Applies the look shared by all charts to the given renderer, or to a new one if null:
	 * horizontal panning only, no zoom, no legend, black grid, axes and labels, x starting at 0,
	 * and the current static sizes.
	 */
	private static  XYMultipleSeriesRenderer setNormalXYMultipleSeriesRenderer(XYMultipleSeriesRenderer mRenderer,Typeface type){
		if(mRenderer==null )
			mRenderer = new XYMultipleSeriesRenderer();
		
		if(type!=null)
			mRenderer.setTextTypeface(type);
		mRenderer.setShowGridY(true);
		mRenderer.setPanEnabled(true,false);
		mRenderer.setPanLimits(new double[]{0,0,0,0});
		mRenderer.setZoomEnabled(false, false);
		mRenderer.setShowLegend(false);
		// Alpha 0 makes the margins and the plot background transparent, so the view behind the
		// chart shows through.
		mRenderer.setMarginsColor(Color.argb(0, 255, 255, 255));
		mRenderer.setBackgroundColor(Color.argb(0, 255, 255, 255));
		mRenderer.setApplyBackgroundColor(true);
		
		mRenderer.setGridColor(Color.BLACK);
		mRenderer.setLabelsColor(Color.BLACK);
		mRenderer.setXLabelsColor(Color.BLACK);
		mRenderer.setYLabelsColor(0,Color.BLACK);
		mRenderer.setAxesColor(Color.BLACK);
		
		mRenderer.setXAxisMin(0);
		
		mRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		mRenderer.setYLabelsPadding(PADDING_SIZE);
		
		mRenderer.setLabelsTextSize(TEXT_SIZE);
		mRenderer.setLegendTextSize(TEXT_SIZE);
		mRenderer.setAxisTitleTextSize(TEXT_SIZE);
		
		mRenderer.setPointSize(POINT_SIZE);
		
		// AChartEngine takes margins in the order top, left, bottom, right.
		mRenderer.setMargins(new int[] {TOP, LEFT, BOTTOM, RIGHT});
		
		return mRenderer;
	}
	
	/**
	 * Per-series style: line width from LINE_WIDTH and filled circles at each point; the caller
	 * sets the colour.
	 */
	private static XYSeriesRenderer setNormalXYSeriesRenderer(XYSeriesRenderer r){
		if(r==null)
			r = new XYSeriesRenderer();
		r.setLineWidth(LINE_WIDTH);
		r.setPointStyle(PointStyle.CIRCLE);
		r.setFillPoints(true);
		
		return r;
	}
	
	/**
	 * The list is used only to size the y axis; the plotted values come from
	 * setDataset_chart_progress_day_awake, whose x positions are hour indexes from 0.
	 */
	public static XYMultipleSeriesRenderer setRenderer_chart_progress_day_awake(Context mContext, Typeface type, int X_MAX,List<HistoryHour> list){
		XYMultipleSeriesRenderer mRenderer = setNormalXYMultipleSeriesRenderer(new XYMultipleSeriesRenderer(), type);
		mRenderer.setXAxisMax(X_MAX);
		mRenderer.setXTitle(mContext.getString(R.string.Time));
		
		mRenderer.setShowCustomTextGrid(true);
		// Zero automatic labels, so only the custom text labels added below appear on the x axis.
		mRenderer.setXLabels(0);
		// any display mode other than 11 gets am/pm labels, 11 gets two-digit hours
		if(UnitHelper.getTimeDisplay(mContext)!=11){
			// Every integer hour from 0 to 24 gets a label entry, but only 0, 6, 12, 18 and 24
			// carry text (12am, 6am, 12pm, 6pm, 12am); the rest are empty strings.
			for(int h=0; h<=12 ; h++){
				if(h==6){
					mRenderer.addXTextLabel(h, h+mContext.getString(R.string.am));
				}else if(h==0){
					mRenderer.addXTextLabel(h, "12"+mContext.getString(R.string.am));
				}else if(h==12){
					mRenderer.addXTextLabel(h, "12"+mContext.getString(R.string.pm));
				}else{
					mRenderer.addXTextLabel(h, "");
				}
			}
			for(int h=13 ;h<=24 ;h++){
				if(h==18)
					mRenderer.addXTextLabel(h, (h-12)+mContext.getString(R.string.pm));
				else if(h==24)
					mRenderer.addXTextLabel(h, "12"+mContext.getString(R.string.am));
				else 
					mRenderer.addXTextLabel(h, "");
					
			}
		}else{
			// Text is shown every third hour (0, 3, 6, ... 24), formatted with Global.df_int_2;
			// other hours get empty labels.
			for(int h=0; h<=24 ; h++){
				boolean is2Show = false;
					
				if(h==0 || h==6 || h==12 || h==18 || h==24)
					is2Show = true;
				else if(h==3 || h==9 || h==15 || h==21)
					is2Show= true;
				
				if(is2Show)
					mRenderer.addXTextLabel(h, Global.df_int_2.format(h));
				else 
					mRenderer.addXTextLabel(h, "");
			}
		}
		mRenderer.setYTitle(mContext.getString(R.string.Steps));
		// Ten steps of headroom above the busiest hour, so a peak of 523 gives a y maximum of 533;
		// an empty or null list gives 10.
		mRenderer.setYAxisMax(getMaxStep(list)+10);
		
		XYSeriesRenderer r = setNormalXYSeriesRenderer(new XYSeriesRenderer());
		r.setColor(Color.RED);
		mRenderer.addSeriesRenderer(r);
		
		return mRenderer;
	}	
	
	/**
	 * Same hour axis as the awake chart, but the y axis is a three-level scale labelled Awake,
	 * Light and Deep at 0, 1 and 2.
	 */
	public static XYMultipleSeriesRenderer setRenderer_chart_progress_day_asleep(Context mContext,Typeface type, int X_MAX){
		XYMultipleSeriesRenderer mRenderer = setNormalXYMultipleSeriesRenderer(new XYMultipleSeriesRenderer(), type);
		mRenderer.setXAxisMax(X_MAX);
		mRenderer.setXTitle(mContext.getString(R.string.Time));
		
		mRenderer.setShowCustomTextGrid(true);
		mRenderer.setXLabels(0);
		
		// any display mode other than 11 gets am/pm labels, 11 gets two-digit hours
		if(UnitHelper.getTimeDisplay(mContext)!=11){
			for(int h=0; h<=12 ; h++){
				if(h==6){
					mRenderer.addXTextLabel(h, h+mContext.getString(R.string.am));
				}else if(h==0){
					mRenderer.addXTextLabel(h, "12"+mContext.getString(R.string.am));
				}else if(h==12){
					mRenderer.addXTextLabel(h, "12"+mContext.getString(R.string.pm));
				}else{
					mRenderer.addXTextLabel(h, "");
				}
			}
			for(int h=13 ;h<=24 ;h++){
				if(h==18)
					mRenderer.addXTextLabel(h, (h-12)+mContext.getString(R.string.pm));
				else if(h==24)
					mRenderer.addXTextLabel(h, "12"+mContext.getString(R.string.am));
				else 
					mRenderer.addXTextLabel(h, "");
					
			}
		}else{
			for(int h=0; h<=24 ; h++){
				boolean is2Show = false;
					
				if(h==0 || h==6 || h==12 || h==18 || h==24)
					is2Show = true;
				else if(h==3 || h==9 || h==15 || h==21)
					is2Show= true;
				
				if(is2Show)
					mRenderer.addXTextLabel(h, Global.df_int_2.format(h));
				else 
					mRenderer.addXTextLabel(h, "");
			}
		}
		
		mRenderer.setYTitle(mContext.getString(R.string.Sleep_Pattern));
		// 2.5 leaves room above the Deep level at 2 so its points are not drawn on the top edge.
		mRenderer.setYAxisMax(2.5f);
		// Numeric y labels are turned off so only the three level names appear.
		mRenderer.setYLabels(0);
		mRenderer.addYTextLabel(0, mContext.getString(R.string.Awake));
		mRenderer.addYTextLabel(1, mContext.getString(R.string.Light));
		mRenderer.addYTextLabel(2, mContext.getString(R.string.Deep));
		
		XYSeriesRenderer r = setNormalXYSeriesRenderer(new XYSeriesRenderer());
		r.setColor(Color.BLUE);
		mRenderer.addSeriesRenderer(r);
		
		return mRenderer;
	}
	
	/**
	 * X labels come from the keys of the map built for the week ending tomorrow, placed at
	 * positions 1, 2, 3 and so on in the map's iteration order, matching the h+1 positions of
	 * setDataset_chart_progress_week_awake.
	 */
	public static XYMultipleSeriesRenderer setRenderer_chart_progress_week_awake(Context mContext,Typeface type,int X_MAX,Calendar fromDate,List<HistoryDay> lstday){
		Map<Calendar, HistoryDay> map = CalendarHelper.getDayMap(CalendarHelper.getLastWeekToTomorrow(fromDate));
		
		XYMultipleSeriesRenderer mRenderer = setNormalXYMultipleSeriesRenderer(new XYMultipleSeriesRenderer(),type);
		
		mRenderer.setShowCustomTextGrid(true);
		mRenderer.setXAxisMax(X_MAX);
		mRenderer.setXLabels(X_MAX);
		mRenderer.setXTitle(mContext.getString(R.string.Date));
		
		// This later call replaces the earlier setXLabels(X_MAX), leaving only the custom labels.
		mRenderer.setXLabels(0);
		
		int i=1;
		for(Calendar key:map.keySet()){
			String date = CalendarHelper.getYyyy_MM_dd(key);
			// Keeps the text from index 5 on; for a yyyy-MM-dd string that leaves MM-dd.
			date = date.substring(5);
			mRenderer.addXTextLabel(i,date);
			
			i++;
		}
		
		mRenderer.setYTitle(mContext.getString(R.string.Steps));
		mRenderer.setYAxisMax(getMaxStep_day(lstday)+10);
		
		XYSeriesRenderer r = setNormalXYSeriesRenderer(new XYSeriesRenderer());
		r.setColor(Color.RED);
		mRenderer.addSeriesRenderer(r);
		
		return mRenderer;
	}
	
	/**
	 * Same date axis as the week steps chart; the y axis is a rating with a fixed maximum of 105,
	 * leaving headroom above 100.
	 */
	public static XYMultipleSeriesRenderer setRenderer_chart_progress_week_asleep(Context mContext,Typeface type,int X_MAX,Calendar fromDate){
		Map<Calendar, HistoryDay> map = CalendarHelper.getDayMap(CalendarHelper.getLastWeekToTomorrow(fromDate));
		XYMultipleSeriesRenderer mRenderer = setNormalXYMultipleSeriesRenderer(new XYMultipleSeriesRenderer(), type);
		
		mRenderer.setShowCustomTextGrid(true);
		mRenderer.setXAxisMax(X_MAX);
		mRenderer.setXLabels(X_MAX);
		mRenderer.setXTitle(mContext.getString(R.string.Date));
		
		mRenderer.setXLabels(0);
		
		int i=1;
		for(Calendar key:map.keySet()){
			String date = CalendarHelper.getYyyy_MM_dd(key);
			date = date.substring(5);
			mRenderer.addXTextLabel(i,date);
			
			i++;
		}
		
		mRenderer.setYTitle(mContext.getString(R.string.Sleep_Rating));
		mRenderer.setYAxisMax(105);
		
		XYSeriesRenderer r = setNormalXYSeriesRenderer(new XYSeriesRenderer());
		r.setColor(Color.BLUE);
		mRenderer.addSeriesRenderer(r);
		
		return mRenderer;
	}
	
	/**
	 * Every key gets a position from 1, but text only at positions 1, 5, 10, 15, 20, 25 and 30; a
	 * 31st day, for example, gets an empty label.
	 */
	public static XYMultipleSeriesRenderer setRenderer_chart_progress_month_awake(Context mContext,Typeface type,int X_MAX,Calendar fromDate,List<HistoryDay> lstday){
		Map<Calendar, HistoryDay> map = CalendarHelper.getDayMap(CalendarHelper.getLastMonthToTomorrow(fromDate));
		XYMultipleSeriesRenderer mRenderer = setNormalXYMultipleSeriesRenderer(new XYMultipleSeriesRenderer(), type);
		
		mRenderer.setShowCustomTextGrid(true);
		mRenderer.setXAxisMax(X_MAX);
		mRenderer.setXLabels(X_MAX);
		mRenderer.setXTitle(mContext.getString(R.string.Date));
		
		mRenderer.setXLabels(0);
		
		int i=1;
		for(Calendar key:map.keySet()){
			if (i==1 || i==5 || i==10 || i==15 || i==20 || i==25 || i==30) {
				String date = CalendarHelper.getYyyy_MM_dd(key);
				date = date.substring(5);
				mRenderer.addXTextLabel(i,date);
			}else{
				mRenderer.addXTextLabel(i,"");
			}
			i++;
		}
		
		mRenderer.setYTitle(mContext.getString(R.string.Steps));
		mRenderer.setYAxisMax(getMaxStep_day(lstday)+10);
		
		XYSeriesRenderer r = setNormalXYSeriesRenderer(new XYSeriesRenderer());
		r.setColor(Color.RED);
		mRenderer.addSeriesRenderer(r);
		
		return mRenderer;
	}
	
	/**
	 * Month date axis as in the steps version, with the fixed 0 to 105 rating axis.
	 */
	public static XYMultipleSeriesRenderer setRenderer_chart_progress_month_asleep(Context mContext,Typeface type,int X_MAX,Calendar fromDate){
		Map<Calendar, HistoryDay> map = CalendarHelper.getDayMap(CalendarHelper.getLastMonthToTomorrow(fromDate));
		
		XYMultipleSeriesRenderer mRenderer = setNormalXYMultipleSeriesRenderer(new XYMultipleSeriesRenderer(), type);
		
		mRenderer.setShowCustomTextGrid(true);
		mRenderer.setXAxisMax(X_MAX);
		mRenderer.setXLabels(X_MAX);
		mRenderer.setXTitle(mContext.getString(R.string.Date));
		
		mRenderer.setXLabels(0);
		
		int i=1;
		for(Calendar key:map.keySet()){
			if (i==1 || i==5 || i==10 || i==15 || i==20 || i==25 || i==30) {
				String date = CalendarHelper.getYyyy_MM_dd(key);
				date = date.substring(5);
				mRenderer.addXTextLabel(i,date);
			}else{
				mRenderer.addXTextLabel(i,"");
			}
			
			i++;
		}
		mRenderer.setYTitle(mContext.getString(R.string.Sleep_Rating));
		mRenderer.setYAxisMax(105);
		
		XYSeriesRenderer r = setNormalXYSeriesRenderer(new XYSeriesRenderer());
		r.setColor(Color.BLUE);
		mRenderer.addSeriesRenderer(r);
		
		return mRenderer;
	}
	
	/**
	 * X positions 1 to 12 follow the iteration order of the map from CalendarHelper.get12MonthMap,
	 * with each label being the key's month number.
	 */
	public static XYMultipleSeriesRenderer setRenderer_chart_progress_year_awake(Context mContext,Typeface type,int X_MAX,Calendar fromDate,List<HistoryMonth> lstmonth){
		Map<Calendar, HistoryMonth> map = CalendarHelper.get12MonthMap(fromDate);
		
		XYMultipleSeriesRenderer mRenderer = setNormalXYMultipleSeriesRenderer(new XYMultipleSeriesRenderer(), type);
		
		mRenderer.setShowCustomTextGrid(true);
		mRenderer.setXAxisMax(X_MAX);
		mRenderer.setXLabels(X_MAX);
		mRenderer.setXTitle(mContext.getString(R.string.Month));
		
		mRenderer.setXLabels(0);
		
		int i=1;
		for(Calendar key:map.keySet()){
			// Calendar.MONTH is zero-based, so January is 0 and the label uses month+1.
			int month = key.get(Calendar.MONTH);
			
			mRenderer.addXTextLabel(i,Global.df_int_2.format(month+1));
			
			i++;
		}
		mRenderer.setYTitle(mContext.getString(R.string.Steps));
		mRenderer.setYAxisMax(getMaxStep_month(lstmonth)+10);
		
		XYSeriesRenderer r = setNormalXYSeriesRenderer(new XYSeriesRenderer());
		r.setColor(Color.RED);
		mRenderer.addSeriesRenderer(r);
		
		return mRenderer;
	}
	
	/**
	 * Month-number axis as in the year steps chart, with the fixed 0 to 105 rating axis.
	 */
	public static XYMultipleSeriesRenderer setRenderer_chart_progress_year_asleep(Context mContext,Typeface type,int X_MAX,Calendar fromDate){
		Map<Calendar, HistoryMonth> map = CalendarHelper.get12MonthMap(fromDate);
		XYMultipleSeriesRenderer mRenderer = setNormalXYMultipleSeriesRenderer(new XYMultipleSeriesRenderer(), type);
		
		mRenderer.setShowCustomTextGrid(true);
		mRenderer.setXAxisMax(X_MAX);
		mRenderer.setXLabels(X_MAX);
		mRenderer.setXTitle(mContext.getString(R.string.Month));
		
		mRenderer.setXLabels(0);
		
		int i=1;
		for(Calendar key:map.keySet()){
			int month = key.get(Calendar.MONTH);
			mRenderer.addXTextLabel(i,Global.df_int_2.format(month+1));
			
			i++;
		}
		mRenderer.setYTitle(mContext.getString(R.string.Sleep_Rating));
		mRenderer.setYAxisMax(105);
		
		XYSeriesRenderer r = setNormalXYSeriesRenderer(new XYSeriesRenderer());
		r.setColor(Color.BLUE);
		mRenderer.addSeriesRenderer(r);
		
		return mRenderer;
	}
	
	/**
	 * The list index is the x value starting at 0, so entry h sits on the hour-h label. A null
	 * entry plots 0 steps; a null list yields a dataset with one empty series.
	 */
	public static XYMultipleSeriesDataset setDataset_chart_progress_day_awake(Context mContext,
			List<HistoryHour> lsthour){
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		
		XYSeries series = new XYSeries(mContext.getString(R.string.Steps));
		
		if(lsthour!=null){
			for(int h=0; h<lsthour.size(); h++){
				HistoryHour obj = lsthour.get(h);
				
				if(obj!=null)
					series.add(h, obj.getStep());
				else
					series.add(h, 0);
			}
		}
			
		
		dataset.addSeries(series);
		
		return dataset;
	}
	
	/**
	 * Day entries are plotted at h+1 so the first day lines up with the first date label at
	 * position 1; null entries plot 0.
	 */
	public static XYMultipleSeriesDataset setDataset_chart_progress_week_awake(Context mContext, List<HistoryDay> lstday){
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		
		XYSeries series = new XYSeries(mContext.getString(R.string.Steps));
		
		if(lstday!=null){
			for(int h=0;h<lstday.size();h++){
				HistoryDay obj = lstday.get(h);
				if(obj!=null)
					series.add(h+1, obj.getStep());
				else
					series.add(h+1, 0);
			}
		}
		
		
		dataset.addSeries(series);
		
		return dataset;
	}
	
	/**
	 * Month entries are plotted at positions 1 to n to match the month labels; null entries plot
	 * 0.
	 */
	public static XYMultipleSeriesDataset setDataset_chart_progress_year_awake(Context mContext,List<HistoryMonth> lstmonth){
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		
		XYSeries series = new XYSeries(mContext.getString(R.string.Steps));
		
		if(lstmonth!=null){
			for(int h=0; h<lstmonth.size(); h++){
				HistoryMonth obj = lstmonth.get(h);
				
				if(obj!=null)
					series.add(h+1, obj.getStep());
				else
					series.add(h+1, 0);
			}
		}
			
		
		dataset.addSeries(series);
		
		return dataset;
	}
	
	/**
	 * Each hour's sleep movement value is turned into a plotted level by
	 * CalculateHelper.getSleepPattern; null hours plot 0, the Awake level.
	 */
	public static XYMultipleSeriesDataset setDataset_chart_progress_day_asleep(Context mContext,List<HistoryHour> lsthour){
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		
		XYSeries series = new XYSeries(mContext.getString(R.string.Sleep_Pattern));
		
		if(lsthour!=null){
			for(int h=0;h<lsthour.size();h++){
				HistoryHour obj = lsthour.get(h);
				if(obj!=null)
					series.add(h, CalculateHelper.getSleepPattern(obj.getSleepMove()));
				else
					series.add(h,0);
			}
		}
			
		
		dataset.addSeries(series);
		
		return dataset;
	}
	
	/**
	 * Plots each day's sleep quality at positions from 1; null days plot 0.
	 */
	public static XYMultipleSeriesDataset setDataset_chart_progress_week_asleep(Context mContext,List<HistoryDay> lstday){
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		
		XYSeries series = new XYSeries(mContext.getString(R.string.Sleep_Rating));
		
		if(lstday!=null){
			for(int h=0;h<lstday.size();h++){
				HistoryDay obj = lstday.get(h);
				if(obj!=null)
					series.add(h+1, obj.getSleepQuality());
				else
					series.add(h+1, 0);
			}
		}
			
		
		dataset.addSeries(series);
		
		return dataset;
	}
	
	/**
	 * Plots each month's average rating, the total sleep quality divided by the day count; a total
	 * of 240 over 3 days plots 80.
	 */
	public static XYMultipleSeriesDataset setDataset_chart_progress_year_asleep(Context mContext,List<HistoryMonth> lstmonth){
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		
		XYSeries series = new XYSeries(mContext.getString(R.string.Sleep_Rating));
		
		if(lstmonth!=null){
			for(int h=0; h<lstmonth.size(); h++){
				HistoryMonth obj = lstmonth.get(h);
				
				if(obj!=null){
					int dayamount = obj.getDayAmount();
					// A month with no recorded days plots 0 instead of dividing by zero.
					if(dayamount==0)
						series.add(h+1, 0);
					else
						series.add(h+1, obj.getTotoalSleepQuality()/obj.getDayAmount());
				}
				else{
					series.add(h+1, 0);
				}
			}
		}
			
		
		dataset.addSeries(series);
		
		return dataset;
	}
	
	/**
	 * Highest hourly step count, or 0 for a null or empty list. Null entries are skipped, and
	 * because max starts at 0 a list with no positive counts also returns 0.
	 */
	private static double getMaxStep(List<HistoryHour> lsthour){
		if(lsthour==null || lsthour.size()<=0) {
			return 0;
		}
		
		int max = 0;
		
		for(HistoryHour obj:lsthour){
			if(obj==null)
				continue;
			
			int step = obj.getStep();
			if(step>max)
				max=step;
		}
		
		return max;
	}
	
	/**
	 * Same maximum search over daily entries, with the same 0 result for null, empty or
	 * non-positive input.
	 */
	private static double getMaxStep_day(List<HistoryDay> lstday){
		if(lstday==null || lstday.size()<=0) {
			return 0;
		}
		
		int max = 0;
		
		for(HistoryDay obj:lstday){
			if(obj==null)
				continue;
			
			int step = obj.getStep();
			if(step>max)
				max=step;
		}
		return max;
	}
	
	/**
	 * Same maximum search over monthly entries.
	 */
	private static double getMaxStep_month(List<HistoryMonth> lstmonth){
		if(lstmonth==null || lstmonth.size()<=0) {
			return 0;
		}
		
		int max=0;
		
		for(HistoryMonth obj:lstmonth){
			if(obj==null)
				continue;
			
			int step = obj.getStep();
			if(step>max)
				max=step;
		}
		
		return max;
	}
	
	/**
	 * Reads the density of the activity's default display, for example 320 on an xhdpi screen, for
	 * passing to setTextSize.
	 */
	public static int getDensityDpi(Activity context){
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		return dm.densityDpi;
	}
}
