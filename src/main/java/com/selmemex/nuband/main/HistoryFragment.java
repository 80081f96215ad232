/*
 * Shows stored activity and sleep history for one day, week, month or year, as text totals plus a
 * step chart and a sleep chart. A radio button picks the period, and the left and right date
 * buttons move that period's own query date. Each change calls the matching set*Information
 * method, which queries hourly rows between two calendar bounds from DatabaseProvider, fills them
 * into a complete list, writes the totals and redraws both charts. The filled lists and x-position
 * arrays stay in fields so the two touch listeners can look up the value under a finger and draw
 * it on the LineValue overlays. The public receive* methods let the hosting activity trigger a
 * reload after a sync, a unit change or a time format change.
 */
package com.selmemex.nuband.main;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmemex.nuband.R;
import com.selmemex.nuband.been.Band;
import com.selmemex.nuband.been.HistoryDay;
import com.selmemex.nuband.been.HistoryHour;
import com.selmemex.nuband.been.HistoryMonth;
import com.selmemex.nuband.been.ScreenData;
import com.selmemex.nuband.database.DatabaseProvider;
import com.selmemex.nuband.global.Global;
import com.selmemex.nuband.helper.BindHelper;
import com.selmemex.nuband.helper.CalculateHelper;
import com.selmemex.nuband.helper.CalendarHelper;
import com.selmemex.nuband.helper.ChartHelper;
import com.selmemex.nuband.helper.DistanceHelper;
import com.selmemex.nuband.helper.ShowValueHelper;
import com.selmemex.nuband.helper.UnitHelper;
import com.selmemex.nuband.unti.ChangeFont;
import com.selmemex.nuband.view.LineValue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class HistoryFragment extends Fragment {

	/**
	 * Fixed profile passed to every database query; nothing in this class changes it.
	 */
	private int profileID = 1;
	/**
	 * Device whose history is queried, set by initBand from the last synced band, or 1 when there
	 * is none.
	 */
	private int deviceID;
	/**
	 * Read from UnitHelper in initMeasure and checked only in setTextValue_step, where it picks
	 * between kilometre and mile text.
	 */
	private int measure = 0; // 0: km, otherwise miles

	/**
	 * Time label mode from UnitHelper; the day branch of both touch listeners uses the helper's
	 * hour label as is when this is 11, and otherwise builds an am/pm label itself.
	 */
	private int timeDisplay;
	/**
	 * Each period keeps its own query date, so switching between day, week, month and year returns
	 * to the date last shown for that period; date_today is the limit that moving right may not
	 * pass.
	 */
	private Calendar date_query, date_query_day, date_query_week, date_query_month,
			date_query_year, date_today;

	private TextView text_date, // All Type: history Top the Date
			text_activity, // active hours
			text_steps, // steps
			text_distance, text_km, // distance and its unit
			text_burn, // calories
			text_sleep, // sleep
			text_deep, // deep sleep
			text_light, // light sleep
			text_awake; // awake
	/**
	 * The handlers test these buttons in the order day, week, month, year and act on the first one
	 * found checked.
	 */
	private RadioButton radio_day; // History Daily
	private RadioButton radio_week; // History Weekly
	private RadioButton radio_month; // History Monthly
	private RadioButton radio_year; // History Yearly
	/**
	 * Each load empties these containers and adds a newly built chart view, so each holds one
	 * chart at a time.
	 */
	private RelativeLayout view_graph_step, view_graph_sleep; // show chart to
																// steps and
																// sleep in the
																// graph
	private GraphicalView mChartView_step, mChartView_sleep; // step, sleep chart
																// view
	private LineValue lineValue_step, lineValue_sleep;
	/**
	 * Both fields are replaced by every show*Chart call before any drawing, so after a load they
	 * hold whichever chart was built last, the sleep chart.
	 */
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();

	/**
	 * Screen x positions computed for 24, 8, 31 or 13 slots by the last load; the touch listeners
	 * turn a finger's x into a slot index through these arrays.
	 */
	private float[] xArray_step;
	private float[] xArray_sleep;

	/**
	 * Filled lists from the latest load of each period; the touch listeners read the list for the
	 * checked period, so that period must have been loaded before its chart is touched.
	 */
	private List<HistoryHour> historyList_24hour = new ArrayList<HistoryHour>();
	private List<HistoryDay> historyList_7day = new ArrayList<HistoryDay>();
	private List<HistoryDay> historyList_30day = new ArrayList<HistoryDay>();
	private List<HistoryMonth> historyList_12month = new ArrayList<HistoryMonth>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        // attachToRoot is false because the Fragment framework attaches the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        /* Apply the custom font to the whole layout */
        ChangeFont.applyFont(getActivity(), view.findViewById(R.id.relativeLayout), "fonts/font.otf");

		// initUI binds the views and registers the listeners, and must run before radio_day is
		// checked below so that the check can fire the change listener.
		initUI(view);
		// Device and unit are read before any load, since every query and the distance text use
		// them.
		initBand();
		initMeasure();

		// Read once here and again only in receiveTimeDisplayUpdate.
		timeDisplay = UnitHelper.getTimeDisplay(getActivity());
		date_today = CalendarHelper.getToday(); // Get today's date
		date_query = CalendarHelper.getToday();
        //Initialization for calendar object from different time
		date_query_day = date_query_year = date_query_month = date_query_week = date_query;

		// default is check DAY
		radio_day.setChecked(true);

		// Checking radio_day above has already fired myOnCheckChangeListener, which writes the
		// date label and loads the day data before the view is returned.
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		// Only the day view is reloaded on resume; a week, month or year view keeps the data and
		// charts from its last load.
		super.onResume();

		date_today = CalendarHelper.getToday(); // refresh today when coming back
		if (radio_day.isChecked()) {
			setDayInformation(date_query_day); // open History UI, load the data
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {

		// Runs the same refresh as onResume when the fragment becomes visible again; hiding does
		// nothing beyond the superclass call.
		if (!hidden) {
			date_today = CalendarHelper.getToday(); // refresh today when shown
													// again
			if (radio_day.isChecked()) {
				setDayInformation(date_query_day); // open History UI, load the
												// data
			}
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	// //////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////// Query Information According
	// DAY/WEEK/MONTH/YEAR ///////////////
	// //////////////////////////////////////////////////////////////////////////////////////////

	private OnClickListener myOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both date buttons share this one listener, registered in initUI, and are told apart
			// by view id.
			switch (v.getId()) {
			case R.id.button_date_left: // Point at date left

				actionClickDateLeft();
				break;
			case R.id.button_date_right: // Point at date right

				actionClickDateRight();
				break;
			}
		}
	};

	/**
	 * Moves the checked period's query date back one unit, rewrites the label and reloads; nothing
	 * here stops stepping further back.
	 */
	private void actionClickDateLeft() {
		if (radio_day.isChecked()) { // Choose DAY

			date_query_day = CalendarHelper.minADay(date_query_day); // day subtract a
																// day
			CalendarHelper.setDateInformation(getActivity(), date_query_day,
					text_date, Global.CalendarType.DAY);
			setDayInformation(date_query_day); // History UI load data
		} else if (radio_week.isChecked()) { // Choose WEEK

			// The week view is labelled with CalendarType.DAY, the same type the day view uses.
			date_query_week = CalendarHelper.minAWeek(date_query_week); // go back
																// one week
			CalendarHelper.setDateInformation(getActivity(), date_query_week,
					text_date, Global.CalendarType.DAY);
			setWeekInformation(date_query_week); // History UI load data
		} else if (radio_month.isChecked()) { // Choose MONTH

			date_query_month = CalendarHelper.minAMonth(date_query_month); // go back
																	// one month
			CalendarHelper.setDateInformation(getActivity(), date_query_month,
					text_date, Global.CalendarType.MONTH);
			setMonthInformation(date_query_month); // History UI load data
		} else if (radio_year.isChecked()) { // Choose YEAR

			date_query_year = CalendarHelper.minAYear(date_query_year); // go back
																// one year
			CalendarHelper.setDateInformation(getActivity(), date_query_year,
					text_date, Global.CalendarType.YEAR);
			setYearInformation(date_query_year); // History UI load data
		}
	}

	/**
	 * Each branch moves forward only while that period's query date is before date_today; once it
	 * is not, the click does nothing, so the view cannot be stepped past today.
	 */
	private void actionClickDateRight() {
		if (radio_day.isChecked() && date_query_day.before(date_today)) {
			date_query_day = CalendarHelper.addADay(date_query_day); // Day Update
			CalendarHelper.setDateInformation(getActivity(), date_query_day,
					text_date, Global.CalendarType.DAY);
			setDayInformation(date_query_day); // History UI load data
		} else if (radio_week.isChecked() && date_query_week.before(date_today)) {

			date_query_week = CalendarHelper.addAWeek(date_query_week); // go forward
																// one week

			CalendarHelper.setDateInformation(getActivity(), date_query_week,
					text_date, Global.CalendarType.DAY);
			setWeekInformation(date_query_week); // History UI load data

		} else if (radio_month.isChecked() && date_query_month.before(date_today)) {
			date_query_month = CalendarHelper.addAMonth(date_query_month); // go forward
																	// one month
			CalendarHelper.setDateInformation(getActivity(), date_query_month,
					text_date, Global.CalendarType.MONTH);

			setMonthInformation(date_query_month); // History UI load data

		} else if (radio_year.isChecked() && date_query_year.before(date_today)) {

			date_query_year = CalendarHelper.addAYear(date_query_year); // go forward
																// one year
			CalendarHelper.setDateInformation(getActivity(), date_query_year,
					text_date, Global.CalendarType.YEAR);

			setYearInformation(date_query_year); // History UI load data
		}
	}

	/**
	 * Loads one day: hourly rows between the two bounds from getTodayToTomorrow are filled out to
	 * all 24 hours, then the totals, both charts and the 24-slot touch arrays follow; a null cal
	 * changes nothing.
	 */
	private void setDayInformation(Calendar cal) {

		if (cal != null) {
            //Get the start time of day and the end time
			Calendar[] calS = CalendarHelper.getTodayToTomorrow(cal);
            //Query the hourly history of the day
			List<HistoryHour> historyHourListQuery = DatabaseProvider
					.queryHistoryHour(getActivity(), profileID, deviceID,
							calS[0], calS[1]);
            //All the 24 hours
			historyList_24hour = CalculateHelper.handleToComplete24Hour(
					CalendarHelper.get24HourMap(cal), historyHourListQuery);

			// The screen record is fetched for date_today, not for cal, and setDailyTextValue uses
			// it only when cal equals today.
			ScreenData screen = DatabaseProvider.queryScreen(getActivity(),
					date_today, profileID, deviceID);

			setDailyTextValue(historyList_24hour, screen, cal, date_today);

			// Draw the step and sleep charts
			showAwakeDayChart(historyList_24hour);
			showAsleepDayChart(historyList_24hour);

			// The touch arrays and LineValue amounts are set to the same slot count the chart
			// renderers were given, 24 here.
			xArray_step = ShowValueHelper.calculateXArray(getActivity(), 24);
			lineValue_step.setAmount(24);

			xArray_sleep = ShowValueHelper.calculateXArray(getActivity(), 24);
			lineValue_sleep.setAmount(24);
		}
	}


	/**
	 * Loads a week: hourly rows between the getLastWeekToTomorrow bounds are grouped into days
	 * through getDayMap, sleep quality is computed on that list, then the totals, both charts and
	 * the touch arrays follow.
	 */
	private void setWeekInformation(Calendar cal) {

		if (cal != null) {

			Calendar[] calS = CalendarHelper.getLastWeekToTomorrow(cal);

			List<HistoryHour> historyHourListQuery = DatabaseProvider
					.queryHistoryHour(getActivity(), profileID, deviceID,
							calS[0], calS[1]);
			historyList_7day = CalculateHelper
					.handleToCompleteWeekOrMonthData(
							CalendarHelper.getDayMap(calS),
							historyHourListQuery);

			// Runs on the filled day list before the totals and charts read it; its return value,
			// if any, is not used.
			CalculateHelper.calculateSleepQuality(historyList_7day);

			setWeeklyTextValue(historyList_7day);

			// Draw the weekly step and sleep charts
			showAwakeWeekChart(historyList_7day, cal);
			showAsleepWeekChart(historyList_7day, cal);
			// Eight slots for seven days: both touch listeners skip slot 0 and read the day at
			// index - 1 for the others.
			xArray_step = ShowValueHelper.calculateXArray(getActivity(), 8);
			lineValue_step.setAmount(8);

			xArray_sleep = ShowValueHelper.calculateXArray(getActivity(), 8);
			lineValue_sleep.setAmount(8);
		}
	}

	/**
	 * Loads a month in the same way as a week, using the getLastMonthToTomorrow bounds and 31
	 * slots.
	 */
	private void setMonthInformation(Calendar cal) {

		if (cal != null) {

			Calendar[] calS = CalendarHelper.getLastMonthToTomorrow(cal);

			List<HistoryHour> historyHourListQuery = DatabaseProvider
					.queryHistoryHour(getActivity(), profileID, deviceID,
							calS[0], calS[1]);
			historyList_30day = CalculateHelper
					.handleToCompleteWeekOrMonthData(
							CalendarHelper.getDayMap(calS),
							historyHourListQuery);

			CalculateHelper.calculateSleepQuality(historyList_30day);

			// Monthly totals reuse the weekly summing, since both lists hold HistoryDay entries.
			setWeeklyTextValue(historyList_30day);

			// Draw the monthly step and sleep charts
			showAwakeMonthChart(historyList_30day, cal);
			showAsleepMonthChart(historyList_30day, cal);
			xArray_step = ShowValueHelper.calculateXArray(getActivity(), 31);
			lineValue_step.setAmount(31);

			xArray_sleep = ShowValueHelper.calculateXArray(getActivity(), 31);
			lineValue_sleep.setAmount(31);
		}
	}

	/**
	 * Loads a year: hourly rows between the getLastYearToTomorrow bounds are first grouped into
	 * days by handleToDay, sleep quality is computed on those days, and the days are then folded
	 * into 12 months using get12MonthMap.
	 */
	private void setYearInformation(Calendar cal) {

		if (cal != null) {

			Calendar[] calS = CalendarHelper.getLastYearToTomorrow(cal);

			List<HistoryHour> historyHourListQuery = DatabaseProvider
					.queryHistoryHour(getActivity(), profileID, deviceID,
							calS[0], calS[1]);
			List<HistoryDay> historyDayListQuery = CalculateHelper
					.handleToDay(historyHourListQuery);
			CalculateHelper.calculateSleepQuality(historyDayListQuery);
            // 12 months list
			historyList_12month = CalculateHelper.handleToComplete12Month(
					CalendarHelper.get12MonthMap(cal), historyDayListQuery);

			setYearlyTextValue(historyList_12month);

			// Draw the yearly step and sleep charts
			showAwakeYearChart(historyList_12month, cal);
			showAsleepYearChart(historyList_12month, cal);

			// Thirteen slots for twelve months: slot 0 has no month, and the touch listeners read
			// month index - 1 for the others.
			xArray_step = ShowValueHelper.calculateXArray(getActivity(), 13);
			lineValue_step.setAmount(13);

			xArray_sleep = ShowValueHelper.calculateXArray(getActivity(), 13);
			lineValue_sleep.setAmount(13);
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////// Show The Target Date Information
	// ///////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////////

	private void setDailyTextValue(List<HistoryHour> historyList,
			ScreenData screen, Calendar cal, Calendar today) {

		int activity = 0;
		int totalSteps = 0, totalBurn = 0;
		int totalDeepSleepHour = 0, totalLightSleepHour = 0;

		if (historyList != null) {
			// Each non-null hour adds its steps and calories; an hour counts as active when it has
			// any steps, and getSleepPattern on its sleep movement gives 2 for deep and 1 for
			// light, while any other value leaves it awake. Example: 9 hours with steps, 5 deep
			// and 2 light hours show 9h active, 7h sleep and 17h awake.
			for (HistoryHour input : historyList) {
				if (input != null) {
					int steps = input.getStep();
					totalSteps += steps;
					if (steps > 0) {
						activity++;
					}
					int pattern = CalculateHelper.getSleepPattern(input
							.getSleepMove());
					if (pattern == 2) {
						totalDeepSleepHour++;
					} else if (pattern == 1) {
						totalLightSleepHour++;
					}

					int kcal = input.getBurn();
					totalBurn += kcal;
				}
			}
		}

		// for today the screen totals replace the hourly sums
		if (cal.equals(today) && screen != null) {
			totalSteps = screen.getStep();
			totalBurn = screen.getBurn();
		}

		// Distance is worked out from the final step total, so on today it follows the screen
		// steps rather than the hourly sum.
		double distanceKm = DistanceHelper.calculateDistance(getActivity(),
				totalSteps);

		setTextValue_step(activity, totalSteps, distanceKm, totalBurn);
		// Awake is what remains of 24 hours, so a null or empty list shows 0h of sleep and 24h
		// awake.
		setTextValue_sleep(totalDeepSleepHour, totalLightSleepHour,
				24 - totalDeepSleepHour - totalLightSleepHour);
	}

	/**
	 * Sums the day entries; each day's awake hours are 24 minus its deep and light hours. Example:
	 * seven days of 6 deep and 1 light give 49h sleep and 168 - 49 = 119h awake, and the base
	 * grows with the number of days in the list.
	 */
	private void setWeeklyTextValue(List<HistoryDay> historyList) {

		int activity = 0;
		int totalSteps = 0, totalBurn = 0;
		int totalDeepSleepHour = 0, totalLightSleepHour = 0, totalAwakeHour = 0;

		if (historyList != null) {
			for (HistoryDay input : historyList) {

				if (input != null) {
					totalSteps += input.getStep();
					totalBurn += input.getBurn();
					activity += input.getActiveHour();
					totalDeepSleepHour += input.getDeepSleepHour();
					totalLightSleepHour += input.getLightSleepHour();
					totalAwakeHour += (24 - input.getDeepSleepHour() - input
							.getLightSleepHour());
				}
			}
		}

		double distanceKm = DistanceHelper.calculateDistance(getActivity(),
				totalSteps);
		setTextValue_step(activity, totalSteps, distanceKm, totalBurn);
		setTextValue_sleep(totalDeepSleepHour, totalLightSleepHour,
				totalAwakeHour);
	}

	/**
	 * Sums the monthly totals, but the awake figure shown is 365 × 24 = 8760 hours minus deep and
	 * light sleep. Example: 900 deep and 1800 light hours show 6060h awake.
	 */
	private void setYearlyTextValue(List<HistoryMonth> historyList) {

		int totalActivity = 0;
		int totalSteps = 0, totalBurn = 0;
		int totalDeepSleep = 0, totalLightSleep = 0, totalAwake = 0;

		if (historyList != null) {
			for (HistoryMonth input : historyList) {

				if (input != null) {
					totalSteps += input.getStep();
					totalBurn += input.getBurn();
					totalActivity += input.getTotalActivity();
					totalDeepSleep += input.getTotalDeepSleep();
					totalLightSleep += input.getTotalLightSleep();
					totalAwake += input.getTotalAwake();
				}
			}
		}
		// awake hours are counted over a whole year of hours
		totalAwake = 365 * 24 - totalDeepSleep - totalLightSleep;
		double distanceKm = DistanceHelper.calculateDistance(getActivity(),
				totalSteps);

		setTextValue_step(totalActivity, totalSteps, distanceKm, totalBurn);
		setTextValue_sleep(totalDeepSleep, totalLightSleep, totalAwake);
	}

	// show step count
	private void setTextValue_step(int activity, int step, double km, int burn) {

		// Active hours get an "h" suffix; steps and calories are shown as plain integers.
		text_activity.setText(activity + "h");
		text_steps.setText(String.valueOf(step));
		text_burn.setText(String.valueOf(burn));

		// A measure of 0 shows kilometres, and any other value converts the distance to miles.
		if (measure == 0) {

			text_distance.setText(Global.df_double_2.format(km));
			text_km.setText(getString(R.string.Km));
		} else {

			// 0.005 is added in kilometres before kmToMile and taken off after it, so when km is 0
			// and kmToMile(0.005) is under 0.005 the result is below zero; the check below sets it
			// to 0.
			double mile = CalculateHelper.kmToMile(km + 0.005) - 0.005;
			if (mile < 0) { // the conversion can give a negative value
				mile = 0;
			}
			text_distance.setText(Global.df_double_2.format(mile));
			text_km.setText(getString(R.string.Mile));
		}
	}

	private void setTextValue_sleep(int deepSleepHour, int lightSleepHour,
			int awakeHour) {

		// Total sleep is deep plus light, while awake comes from the caller, since each period
		// derives it differently.
		int sleepHour = deepSleepHour + lightSleepHour;
		text_sleep.setText(String.valueOf(sleepHour) + "h");
		text_deep.setText(deepSleepHour + "h");
		text_light.setText(lightSleepHour + "h");
		text_awake.setText(awakeHour + "h");
	}

	// //////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////// Show Special Chart
	// /////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////////

	// ///////////////////////////////////////////////////////////////
	// //////////////////////////// count Steps Chart
	// //////////////////////////
	// ///////////////////////////////////////////////////////////////
	private void showAwakeDayChart(List<HistoryHour> historyList) {

		// A new GraphicalView is built on each load, and the container is emptied first so the old
		// chart is not left beside the new one.
		view_graph_step.removeAllViews(); // daily: Clear the old data

		mDataset = ChartHelper
				.setDataset_chart_progress_day_awake(getActivity(),
						historyList);
		// The slot count given to the renderer, 24 here, matches the xArray_step and LineValue
		// amount that setDayInformation sets after the charts.
		mRenderer = ChartHelper.setRenderer_chart_progress_day_awake(
				getActivity(), null, 24, historyList);

		mChartView_step = ChartFactory.getCubeLineChartView(getActivity(),
				mDataset, mRenderer, ChartHelper.SMOTHNESS);
		// The touch listener is attached to every new chart, since the previous view was removed
		// together with its listener.
		mChartView_step.setOnTouchListener(myOnTouchListener_step);
		view_graph_step.addView(mChartView_step, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private void showAwakeWeekChart(List<HistoryDay> historyList, Calendar cal) {

		// The weekly renderer gets 8 slots and the query date, which matches the 8-slot touch
		// arrays.
		view_graph_step.removeAllViews(); // weekly:Clear the old historyList
											// data
		mDataset = ChartHelper.setDataset_chart_progress_week_awake(
				getActivity(), historyList);
		mRenderer = ChartHelper.setRenderer_chart_progress_week_awake(
				getActivity(), null, 8, cal, historyList);

		mChartView_step = ChartFactory.getCubeLineChartView(getActivity(),
				mDataset, mRenderer, ChartHelper.SMOTHNESS);
		mChartView_step.setOnTouchListener(myOnTouchListener_step);
		view_graph_step.addView(mChartView_step, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

	}

	private void showAwakeMonthChart(List<HistoryDay> historyList, Calendar cal) {

		view_graph_step.removeAllViews(); // monthly:Clear the old historyList data

		// The month chart builds its dataset with the week dataset builder; only the renderer is
		// month-specific, with 31 slots.
		mDataset = ChartHelper.setDataset_chart_progress_week_awake(
				getActivity(), historyList);
		mRenderer = ChartHelper.setRenderer_chart_progress_month_awake(
				getActivity(), null, 31, cal, historyList);

		mChartView_step = ChartFactory.getCubeLineChartView(getActivity(),
				mDataset, mRenderer, ChartHelper.SMOTHNESS);
		mChartView_step.setOnTouchListener(myOnTouchListener_step);
		view_graph_step.addView(mChartView_step, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private void showAwakeYearChart(List<HistoryMonth> historyList,
			Calendar cal) {

		view_graph_step.removeAllViews(); // Clear the old historyList data
		// The yearly chart uses 13 slots for the twelve months.
		mDataset = ChartHelper.setDataset_chart_progress_year_awake(
				getActivity(), historyList);
		mRenderer = ChartHelper.setRenderer_chart_progress_year_awake(
				getActivity(), null, 13, cal, historyList);

		mChartView_step = ChartFactory.getCubeLineChartView(getActivity(),
				mDataset, mRenderer, ChartHelper.SMOTHNESS);
		mChartView_step.setOnTouchListener(myOnTouchListener_step);
		view_graph_step.addView(mChartView_step, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	// listens for step chart
	private OnTouchListener myOnTouchListener_step = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A finger move shows the value under the finger and lifting it clears the overlay;
			// other actions change nothing.
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:

				// getLineXValue gives where the overlay line is drawn and getXValueIndex the slot
				// it falls in, both looked up in xArray_step.
				int x = (int) event.getX();
				float xValue = ShowValueHelper.getLineXValue(x, xArray_step);
				int index = ShowValueHelper.getXValueIndex(x, xArray_step);

				if (radio_day.isChecked()) {

					// In the day view the slot index is used directly as the position in the
					// 24-hour list, with no offset.
					String step = String.valueOf(ShowValueHelper
							.getStepValue_hour(historyList_24hour, index));
					if (timeDisplay == 11) {

						String date = ShowValueHelper.getTime_hour(
								historyList_24hour, index);
						lineValue_step.setDrawData(xValue, step, date);
					} else {

						// Converts the hour to a 12-hour label: 0 becomes 12am, 12 becomes 12pm, 1
						// to 11 keep am, and 13 to 23 drop 12 and take pm, so 15 becomes 3pm; a
						// value of 24 gives 12am.
						int time = ShowValueHelper.getTime_hour_value(
								historyList_24hour, index);
						
						if (time < 13) {
							if (time == 0) {
								lineValue_step
										.setDrawData(
												xValue,
												step,
												12 + ""
														+ getString(R.string.am));
							} else if (time == 12) {
								lineValue_step
										.setDrawData(
												xValue,
												step,
												12 + ""
														+ getString(R.string.pm));
							} else {
								lineValue_step
										.setDrawData(
												xValue,
												step,
												(time + "")
														+ getString(R.string.am));
							}
						} else {
							int timeNew = time - 12;
							if (timeNew == 12) {
								lineValue_step
										.setDrawData(
												xValue,
												step,
												12 + ""
														+ getString(R.string.am));
							} else {
								lineValue_step
										.setDrawData(
												xValue,
												step,
												(timeNew + "")
														+ getString(R.string.pm));
							}
						}
					}

				} else if (radio_week.isChecked()) {
					// Slot 0 shows nothing, and index - 1 maps the other slots onto the day list,
					// so slot 3 shows the third day.
					if (index > 0) {
						String step = String.valueOf(ShowValueHelper
								.getStepValue_day(historyList_7day, index - 1));
						String date = ShowValueHelper.getTime_day(
								historyList_7day, index - 1);
						lineValue_step.setDrawData(xValue, step, date);
					}
				} else if (radio_month.isChecked()) {
					if (index > 0) {
						String step = String.valueOf(ShowValueHelper
								.getStepValue_day(historyList_30day, index - 1));
						String date = ShowValueHelper.getTime_day(
								historyList_30day, index - 1);
						lineValue_step.setDrawData(xValue, step, date);
					}
				} else if (radio_year.isChecked()) {
					// The same offset applies to months: slot 1 shows the first entry of the
					// 12-month list.
					if (index > 0) {
						String step = String
								.valueOf(ShowValueHelper.getStepValue_month(
										historyList_12month, index - 1));
						String date = ShowValueHelper.getTime_month(
								historyList_12month, index - 1);
						lineValue_step.setDrawData(xValue, step, date);
					}
				}

				break;
			case MotionEvent.ACTION_UP:
				// Lifting the finger clears the overlay by drawing with x 0 and empty strings.
				lineValue_step.setDrawData(0, "", "");
				break;
			}
			// Returning false leaves the event unconsumed, so the chart view's own touch handling
			// still runs.
			return false;
		}
	};

	// ///////////////////////////////////////////////////////////////
	// /////////////////////////// sleep Chart
	// /////////////////////////////
	// ///////////////////////////////////////////////////////////////

	private void showAsleepDayChart(List<HistoryHour> historyList) {

		// Unlike the step day chart, the sleep day renderer is given only the slot count and not
		// the hour list.
		view_graph_sleep.removeAllViews(); // Clear the old historyList data
		mDataset = ChartHelper.setDataset_chart_progress_day_asleep(
				getActivity(), historyList);
		mRenderer = ChartHelper.setRenderer_chart_progress_day_asleep(
				getActivity(), null, 24);

		mChartView_sleep = ChartFactory.getCubeLineChartView(getActivity(),
				mDataset, mRenderer, ChartHelper.SMOTHNESS);
		mChartView_sleep.setOnTouchListener(myOnTouchListener_sleep);
		view_graph_sleep.addView(mChartView_sleep, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * The weekly sleep chart uses 8 slots to match the sleep touch array.
	 */
	private void showAsleepWeekChart(List<HistoryDay> historyList, Calendar cal) {

		view_graph_sleep.removeAllViews(); // Clear the old historyList data
		mDataset = ChartHelper.setDataset_chart_progress_week_asleep(
				getActivity(), historyList);
		mRenderer = ChartHelper.setRenderer_chart_progress_week_asleep(
				getActivity(), null, 8, cal);
		mChartView_sleep = ChartFactory.getCubeLineChartView(getActivity(),
				mDataset, mRenderer, ChartHelper.SMOTHNESS);
		mChartView_sleep.setOnTouchListener(myOnTouchListener_sleep);
		view_graph_sleep.addView(mChartView_sleep, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private void showAsleepMonthChart(List<HistoryDay> historyList, Calendar cal) {

		view_graph_sleep.removeAllViews(); // Clear the old historyList data
		// As with steps, the month view reuses the week dataset builder and pairs it with a
		// 31-slot month renderer.
		mDataset = ChartHelper.setDataset_chart_progress_week_asleep(
				getActivity(), historyList);
		mRenderer = ChartHelper.setRenderer_chart_progress_month_asleep(
				getActivity(), null, 31, cal);
		mChartView_sleep = ChartFactory.getCubeLineChartView(getActivity(),
				mDataset, mRenderer, ChartHelper.SMOTHNESS);
		mChartView_sleep.setOnTouchListener(myOnTouchListener_sleep);
		view_graph_sleep.addView(mChartView_sleep, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private void showAsleepYearChart(List<HistoryMonth> historyList,
			Calendar cal) {

		view_graph_sleep.removeAllViews(); // Clear the old historyList data
		// The yearly sleep chart uses 13 slots, with slot 0 left without a month.
		mDataset = ChartHelper.setDataset_chart_progress_year_asleep(
				getActivity(), historyList);
		mRenderer = ChartHelper.setRenderer_chart_progress_year_asleep(
				getActivity(), null, 13, cal);
		mChartView_sleep = ChartFactory.getCubeLineChartView(getActivity(),
				mDataset, mRenderer, ChartHelper.SMOTHNESS);
		mChartView_sleep.setOnTouchListener(myOnTouchListener_sleep);
		view_graph_sleep.addView(mChartView_sleep, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Mirrors the step listener, but reads sleep values and uses xArray_sleep and lineValue_sleep.
	 */
	private OnTouchListener myOnTouchListener_sleep = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:

				int x = (int) event.getX();
				float xValue = ShowValueHelper.getLineXValue(x, xArray_sleep);
				int index = ShowValueHelper.getXValueIndex(x, xArray_sleep);

				if (radio_day.isChecked()) {
					// The day sleep label comes as a String from getSleepValue_hour, which also
					// takes the context; the other periods wrap their values in String.valueOf.
					String sleep = ShowValueHelper.getSleepValue_hour(
							getActivity(), historyList_24hour, index);
					if (timeDisplay == 11) {

						String date = ShowValueHelper.getTime_hour(
								historyList_24hour, index);
						lineValue_sleep.setDrawData(xValue, sleep, date);
					} else {

						int time = ShowValueHelper.getTime_hour_value(
								historyList_24hour, index);
						// Same 12-hour conversion as in the step listener: 0 gives 12am, 12 gives
						// 12pm, and 13 to 23 drop 12 and take pm.
						if (time < 13) {
							if (time == 0) {
								lineValue_sleep
										.setDrawData(
												xValue,
												sleep,
												12 + ""
														+ getString(R.string.am));
							} else if (time == 12) {
								lineValue_sleep
										.setDrawData(
												xValue,
												sleep,
												12 + ""
														+ getString(R.string.pm));
							} else {
								lineValue_sleep
										.setDrawData(
												xValue,
												sleep,
												(time + "")
														+ getString(R.string.am));
							}
						} else {
							int timeNew = time - 12;
							if (timeNew == 12) {
								lineValue_sleep
										.setDrawData(
												xValue,
												sleep,
												12 + ""
														+ getString(R.string.am));
							} else {
								lineValue_sleep
										.setDrawData(
												xValue,
												sleep,
												(timeNew + "")
														+ getString(R.string.pm));
							}
						}
					}

				} else if (radio_week.isChecked()) {
					// Slot 0 shows nothing, and the others read the day at index - 1.
					if (index > 0) {

						String step = String.valueOf(ShowValueHelper
								.getSleepValue_day(historyList_7day, index - 1));
						String date = ShowValueHelper.getTime_day(
								historyList_7day, index - 1);

						lineValue_sleep.setDrawData(xValue, step, date);
					}
				} else if (radio_month.isChecked()) {
					if (index > 0) {

						String step = String
								.valueOf(ShowValueHelper.getSleepValue_day(
										historyList_30day, index - 1));
						String date = ShowValueHelper.getTime_day(
								historyList_30day, index - 1);

						lineValue_sleep.setDrawData(xValue, step, date);
					}
				} else if (radio_year.isChecked()) {
					if (index > 0) {

						String step = String.valueOf(ShowValueHelper
								.getSleepValue_month(historyList_12month,
										index - 1));
						String date = ShowValueHelper.getTime_month(
								historyList_12month, index - 1);

						lineValue_sleep.setDrawData(xValue, step, date);
					}
				}

				break;
			case MotionEvent.ACTION_UP:

				// Clears the sleep overlay when the finger lifts.
				lineValue_sleep.setDrawData(0, "", "");
				break;
			}
			return false;
		}
	};

	// //////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////// Change Status
	// /////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////////

	private OnCheckedChangeListener myOnCheckChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			// Calls with isChecked false do nothing, so only the newly checked button writes its
			// label and loads data.
			switch (buttonView.getId()) {
			case R.id.radio_daily:
				if (isChecked) {

					// Each period is shown at its own saved query date, so switching back returns
					// to the date that was last viewed there.
					CalendarHelper.setDateInformation(getActivity(),
							date_query_day, text_date, Global.CalendarType.DAY);
					setDayInformation(date_query_day);
				}
				break;
			case R.id.radio_weekly:
				if (isChecked) {
					CalendarHelper.setDateInformation(getActivity(),
							date_query_week, text_date, Global.CalendarType.DAY);
					setWeekInformation(date_query_week);
				}
				break;
			case R.id.radio_monthly:
				if (isChecked) {
					CalendarHelper.setDateInformation(getActivity(),
							date_query_month, text_date, Global.CalendarType.MONTH);
					setMonthInformation(date_query_month);
				}
				break;
			case R.id.radio_yearly:
				if (isChecked) {

					CalendarHelper.setDateInformation(getActivity(),
							date_query_year, text_date, Global.CalendarType.YEAR);
					setYearInformation(date_query_year);
				}
				break;
			}
		}
	};

	// //////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////// Change Data Come From Main Activity
	// ////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////////

	public void receiveSyncDateUpdate() {

		// Reloads the device ID so the next queries use the last synced band; date_query_day
		// itself is not moved.
		initBand(); // Use new device ID
		date_query = CalendarHelper.getToday(); // Use new day DATE
		if (radio_day.isChecked()) {
			CalendarHelper.setDateInformation(getActivity(), date_query_day,
					text_date, Global.CalendarType.DAY);
			setDayInformation(date_query_day);
		} else if (radio_week.isChecked()) {
			// Checking radio_day here fires myOnCheckChangeListener, which labels and loads the
			// day view, so the other periods switch to day after a sync.
			radio_day.setChecked(true);
		} else if (radio_month.isChecked()) {

			radio_day.setChecked(true);
		} else if (radio_year.isChecked()) {
			radio_day.setChecked(true);
		}
	}

	/**
	 * Rereads the unit and reloads the checked period at its saved date, so the distance text is
	 * shown in the new unit.
	 */
	public void receiveMeasureUpdate() {

		initMeasure(); // reload the distance unit
		date_query = CalendarHelper.getToday(); // retrieved today
		// The null checks mean that a call made before the views are bound only updates measure
		// and loads nothing.
		if (radio_day != null && radio_day.isChecked()) {
			CalendarHelper.setDateInformation(getActivity(), date_query_day,
					text_date, Global.CalendarType.DAY);
			setDayInformation(date_query_day);
		} else if (radio_week != null && radio_week.isChecked()) {
			CalendarHelper.setDateInformation(getActivity(), date_query_week,
					text_date, Global.CalendarType.DAY);
			setWeekInformation(date_query_week);
		} else if (radio_month != null && radio_month.isChecked()) {
			CalendarHelper.setDateInformation(getActivity(), date_query_month,
					text_date, Global.CalendarType.MONTH);
			setMonthInformation(date_query_month);
		} else if (radio_year != null && radio_year.isChecked()) {

			CalendarHelper.setDateInformation(getActivity(), date_query_year,
					text_date, Global.CalendarType.YEAR);
			setYearInformation(date_query_year);
		}
	}

	/**
	 * Rereads the time mode and reloads the checked period, although timeDisplay is only read by
	 * the day branch of the touch listeners.
	 */
	public void receiveTimeDisplayUpdate() {

		timeDisplay = UnitHelper.getTimeDisplay(getActivity());
		date_query = CalendarHelper.getToday(); // get current time today
		if (radio_day.isChecked()) {
			CalendarHelper.setDateInformation(getActivity(), date_query_day,
					text_date, Global.CalendarType.DAY);
			setDayInformation(date_query_day);
		} else if (radio_week.isChecked()) {
			CalendarHelper.setDateInformation(getActivity(), date_query_week,
					text_date, Global.CalendarType.DAY);
			setWeekInformation(date_query_week);
		} else if (radio_month.isChecked()) {
			CalendarHelper.setDateInformation(getActivity(), date_query_month,
					text_date, Global.CalendarType.MONTH);
			setMonthInformation(date_query_month);
		} else if (radio_year.isChecked()) {
			CalendarHelper.setDateInformation(getActivity(), date_query_year,
					text_date, Global.CalendarType.YEAR);
			setYearInformation(date_query_year);
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////// Initialize Data
	// ///////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////////

	private void initMeasure() {

		// The value is only used when the next totals are written, so callers reload afterwards.
		measure = UnitHelper.getUnit(getActivity());

	}

	private void initBand() {

		// When no synced band is found, device 1 is used for the queries.
		Band band = BindHelper.getLastSyncDevice(getActivity());
		if (band != null) {
			deviceID = band.getDeviceID();
		} else {
			deviceID = 1;
		}
	}

	// get the UI form layout file
	private void initUI(View view) {

		// Both date buttons share myOnClickListener, which tells them apart by id.
		view.findViewById(R.id.button_date_left).setOnClickListener(myOnClickListener);
		view.findViewById(R.id.button_date_right).setOnClickListener(myOnClickListener);
		text_date = (TextView) view.findViewById(R.id.text_date);
		text_activity = (TextView) view.findViewById(R.id.text_value_activity);

		text_steps = (TextView) view.findViewById(R.id.text_value_steps);
		text_distance = (TextView) view.findViewById(R.id.text_value_km);
		text_km = (TextView) view.findViewById(R.id.text_km);
		text_burn = (TextView) view.findViewById(R.id.text_value_kcal);
		text_sleep = (TextView) view.findViewById(R.id.text_value_sleep);
		text_deep = (TextView) view.findViewById(R.id.text_value_deep);
		text_light = (TextView) view.findViewById(R.id.text_value_light);
		text_awake = (TextView) view.findViewById(R.id.text_value_awake);

		// All four buttons share one change listener, which dispatches on the button's id.
		radio_day = (RadioButton) view.findViewById(R.id.radio_daily);
		radio_day.setOnCheckedChangeListener(myOnCheckChangeListener);
		radio_week = (RadioButton) view.findViewById(R.id.radio_weekly);
		radio_week.setOnCheckedChangeListener(myOnCheckChangeListener);
		radio_month = (RadioButton) view.findViewById(R.id.radio_monthly);
		radio_month.setOnCheckedChangeListener(myOnCheckChangeListener);
		radio_year = (RadioButton) view.findViewById(R.id.radio_yearly);
		radio_year.setOnCheckedChangeListener(myOnCheckChangeListener);

		view_graph_step = (RelativeLayout) view.findViewById(R.id.layout_graph_step);
		view_graph_sleep = (RelativeLayout) view.findViewById(R.id.layout_graph_sleep);

		lineValue_step = (LineValue) view.findViewById(R.id.linevalue_step);
		lineValue_sleep = (LineValue) view.findViewById(R.id.linevalue_sleep);
		// The screen density is given to both overlays through setSize.
		int densityDPI = ChartHelper.getDensityDpi(getActivity());
		
		lineValue_step.setSize(densityDPI);
		lineValue_sleep.setSize(densityDPI);
	}

}
