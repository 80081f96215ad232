package com.selmemex.nuband.global;

import android.Manifest;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Formats and constants shared by the whole app.
 */
public class Global {

	/** date and time, for logs */
	public static final SimpleDateFormat sdf_1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	/** a day, as TABLE_HISTORY_DAY stores it, format: 2014-01-01 */
	public static final SimpleDateFormat sdf_2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	/** an hour, as TABLE_HISTORY_HOUR stores it, format: 2014-01-01 08 */
	public static final SimpleDateFormat sdf_3 = new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);

	/**
	 * DecimalFormat is not thread-safe and rounds half to even, so df_double_1 formats 0.25 as
	 * "0.2". Its decimal separator follows the default locale and may be a comma.
	 */
	public static final DecimalFormat df_int_1 = new DecimalFormat("0");
	public static final DecimalFormat df_int_2 = new DecimalFormat("00");
	public static final DecimalFormat df_double_1 = new DecimalFormat("0.0");
	public static final DecimalFormat df_double_2 = new DecimalFormat("0.00");

	/** the runtime permissions that a Bluetooth LE scan needs */
	public static final String[] ARRAY_PERMISSION = {
		Manifest.permission.ACCESS_COARSE_LOCATION,
		Manifest.permission.ACCESS_FINE_LOCATION
	};

	/**
	 * The step of a date page; setDateInformation formats the date by it.
	 */
	public enum CalendarType { DAY, MONTH, YEAR }
}
