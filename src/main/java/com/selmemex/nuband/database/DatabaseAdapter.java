/*
 * Wraps one SQLite database for the band app. It holds the schema as CREATE strings for ten tables
 * and offers insert, update, query and delete helpers per table. The constructor only builds a
 * DatabaseOpenHelper, and openDatabase must run before any other method, because every helper uses
 * the db handle it sets. Most rows are keyed by profile id, device id, and date or hour strings
 * that CalendarHelper builds from a Calendar. Updates, queries and deletes find rows by those same
 * strings, so the calls for one moment must pass Calendars that format alike. Query helpers return
 * a cursor already moved to its first row, except that query_reset_time returns null when given no
 * Calendar.
 */
package com.selmemex.nuband.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selmemex.nuband.helper.CalendarHelper;

import java.util.Calendar;

/**
 * DatabaseAdapter is used to access database.
 */
public class DatabaseAdapter {
    /**
     * Log tag for every Log.d and Log.i line this class writes.
     */
    private static String TAG = "DatabaseAdapter";

	// database content
    private static final String DATABASE_NAME = "nuband";
    /**
     * Passed with DATABASE_NAME to DatabaseOpenHelper each time an adapter is built.
     */
    private static final int DATABASE_VERSION = 16;
    
    /**
     * Row id column shared by every table, and each CREATE string declares it integer primary key
     * autoincrement. Profile updates and lookups match on it, and query_device hands it back.
     */
    private static final String KEY_ROWID = "_id";
    public static final String TABLE_PROFLIE = "TABLE_PROFILE";
    public static final String KEY_NAME = "KEY_NAME";
    public static final String KEY_LANGUAGE = "KEY_LANGUAGE";
    public static final String KEY_GENDER = "KEY_GENDER";
    public static final String KEY_HEIGHT = "KEY_HEIGHT";
    public static final String KEY_WEIGHT = "KEY_WEIGHT";
    public static final String KEY_DATETIME_BEGIN = "KEY_DATETIME_BEGIN";
    public static final String KEY_DATETIME_END = "KEY_DATETIME_END";
    public static final String KEY_AGE = "KEY_AGE";
    /**
     * All nine columns are not null, so an insert whose ContentValues hold a null for one of them
     * fails, and SQLiteDatabase.insert then returns -1 rather than throwing. Gender and age are
     * ints, height and weight are doubles, and the begin and end times are plain text.
     */
    public static final String CREATE_TABLE_PROFILE = 
    		"CREATE TABLE IF NOT EXISTS " + TABLE_PROFLIE + "(" +
    				KEY_ROWID + " integer primary key autoincrement, " +
    				KEY_NAME + " text not null, " +
    				KEY_LANGUAGE + " text not null, " +
    				KEY_GENDER + " int not null, " +
    				KEY_HEIGHT + " double not null, " +
    				KEY_WEIGHT + " double not null, " + 
    				KEY_AGE + " int not null, " + 
    				KEY_DATETIME_BEGIN + " text not null, " + 
    				KEY_DATETIME_END +" text not null" + 
    			"); ";

    /**
     * Each insert adds one alarm row, tied to a profile through KEY_PROFILE_ID. Nothing in the
     * schema stops a profile from owning several.
     */
    public static final String TABLE_ALARM = "TABLE_ALARM";
    public static final String KEY_STATE = "KEY_STATE";		//this is used by many table, for alarm is on/off, for reminder is on/off	
    public static final String KEY_DURATION = "KEY_DURATION";
    public static final String KEY_HOUR = "KEY_HOUR";
    public static final String KEY_MINUTE = "KEY_MINUTE";
    /**
     * Each weekday gets its own int column with no check constraint, so any int the caller passes
     * is stored as is.
     */
    public static final String KEY_MONDAY = "KEY_MONDAY";
    public static final String KEY_TUESDAY = "KEY_TUESDAY";
    public static final String KEY_WEDNESDAY = "KEY_WEDNESDAY";
    public static final String KEY_THURSDAY = "KEY_THURSDAY";
    public static final String KEY_FRIDAY = "KEY_FRIDAY";
    public static final String KEY_SATURDAY = "KEY_SATURDAY";
    public static final String KEY_SUNDAY = "KEY_SUNDAY";
    public static final String KEY_PROFILE_ID = "KEY_PROFILE_ID";
    public static final String CREATE_TABLE_ALARM = 
    		"CREATE TABLE IF NOT EXISTS " + TABLE_ALARM + "(" +
    				KEY_ROWID + " integer primary key autoincrement, " +
    				KEY_STATE + " int not null, " +
    				KEY_HOUR + " int not null, " +
    				KEY_MINUTE + " int not null, " +
    				KEY_DURATION + " int not null, " +
    				KEY_MONDAY + " int not null, " +
    				KEY_TUESDAY + " int not null, " + 
    				KEY_WEDNESDAY + " int not null, " + 
    			    KEY_THURSDAY + " int not null, " + 
    				KEY_FRIDAY + " int not null, " +
    				KEY_SATURDAY + " int not null, " + 
    				KEY_SUNDAY + " int not null, " + 
    				KEY_PROFILE_ID +" int not null" + 
    			"); ";
    
    /**
     * Shares KEY_STATE, the weekday columns and KEY_PROFILE_ID with the alarm table. In place of
     * hour, minute and duration it has a begin hour, an end hour and an interval.
     */
    public static final String TABLE_REMINDER = "TABLE_REMINDER";
    public static final String KEY_HOUR_BEGIN = "KEY_HOUR_BEGIN";
    public static final String KEY_HOUR_END = "KEY_HOUR_END";
    /**
     * The column is named INTERVAL, without the KEY_ prefix the other columns carry. Every
     * statement here refers to it through this constant.
     */
    public static final String KEY_INTERVAL = "INTERVAL";

    public static final String CREATE_TABLE_REMINDER = 
    		"CREATE TABLE IF NOT EXISTS " + TABLE_REMINDER + "(" +
    				KEY_ROWID + " integer primary key autoincrement, " +
    				KEY_STATE + " int not null, " +
    				KEY_HOUR_BEGIN + " int not null, " +
    				KEY_HOUR_END + " int not null, " +
    				KEY_INTERVAL + " int not null, " +	
    				KEY_MONDAY + " int not null, " +
    				KEY_TUESDAY + " int not null, " + 
    				KEY_WEDNESDAY + " int not null, " + 
    			    KEY_THURSDAY + " int not null, " + 
    				KEY_FRIDAY + " int not null, " +
    				KEY_SATURDAY + " int not null, " + 
    				KEY_SUNDAY + " int not null, " + 
    				KEY_PROFILE_ID +" int not null" + 
    			"); ";
    
    /**
     * Goals per profile: the step and burn goals are ints and the sleep goal is a double.
     */
    public static final String TABLE_GOAL = "TABLE_GOAL";
    public static final String KEY_GOAL_STEP = "KEY_GOAL_STEP";
    public static final String KEY_GOAL_BURN = "KEY_GOAL_BURN";
    public static final String KEY_GOAL_SLEEP = "KEY_GOAL_SLEEP";
    public static final String CREATE_TABLE_GOAL = 
    		"CREATE TABLE IF NOT EXISTS " + TABLE_GOAL + "(" +
    				KEY_ROWID + " integer primary key autoincrement, " +
    				KEY_GOAL_STEP + " int not null, " +
    				KEY_GOAL_BURN + " int not null, " +
    				KEY_GOAL_SLEEP + " double not null, " +
    				KEY_PROFILE_ID +" int not null" + 
    			"); ";  
    
    public static final String TABLE_HISTORY_DAY = "TABLE_HISTORY_DAY";    		//one line for each day
    public static final String KEY_DATE = "KEY_DATE";						//format: 2014-01-01
    public static final String KEY_DATE_LONG = "KEY_DATE_LONG";				//date as timestamp in milliseconds
    public static final String KEY_STEP = "KEY_STEP";
    public static final String KEY_BURN = "KEY_BURN";
    public static final String KEY_SLEEP_QUALITY = "KEY_SLEEP_QUALITY";
    public static final String KEY_SLEEP_DEEP_HOUR = "KEY_SLEEP_DEEP_HOUR";
    public static final String KEY_SLEEP_LIGHT_HOUR = "KEY_SLEEP_LIGHT_HOUR";
    public static final String KEY_ACTIVE_HOUR = "KEY_ACTIVE_HOUR";
    /**
     * The declared type long gives SQLite NUMERIC affinity, so the millisecond values from
     * Calendar.getTimeInMillis are kept as integers and compare numerically. No unique constraint
     * covers date and profile, so a second insert for the same day adds a second row rather than
     * replacing the first.
     */
    public static final String CREATE_TABLE_HISTORY_DAY = 
    		"CREATE TABLE IF NOT EXISTS " + TABLE_HISTORY_DAY + "(" +
    				KEY_ROWID + " integer primary key autoincrement, " +
    				KEY_DATE + " text not null, " +
    				KEY_DATE_LONG + " long not null, " +
    				KEY_STEP + " int not null, " + 
    				KEY_BURN + " int not null, " +  
    				KEY_SLEEP_QUALITY + " int not null, " + 
    				KEY_SLEEP_DEEP_HOUR + " int not null, " +
    				KEY_SLEEP_LIGHT_HOUR + " int not null, " + 
    				KEY_ACTIVE_HOUR + " int not null, " + 
    				KEY_PROFILE_ID +" int not null" +
    			"); ";  
    
    public static final String TABLE_HISTORY_HOUR = "TABLE_HISTORY_HOUR";    //one line for each hour
    public static final String KEY_DATETIME = "KEY_DATETIME";				//format: 2014-01-01 08
    public static final String KEY_DATETIME_LONG = "KEY_DATETIME_LONG";					//datetime as timestamp in milliseconds
    public static final String KEY_SLEEP_MOVE = "KEY_SLEEP_MOVE";
    public static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    /**
     * Hour rows are told apart by KEY_DATETIME, profile and device. KEY_DATE repeats the day so
     * that a whole day can be deleted with one equality match. As in the day table, repeated
     * inserts for one hour give duplicate rows.
     */
    public static final String CREATE_TABLE_HISTORY_HOUR = 
    		"CREATE TABLE IF NOT EXISTS " + TABLE_HISTORY_HOUR + "(" +
    				KEY_ROWID + " integer primary key autoincrement, " +
    				KEY_DATE + " text not null, " +
    				KEY_DATETIME + " text not null, " +
    				KEY_DATETIME_LONG + " long not null, " +
    				KEY_STEP + " int not null, " + 
    				KEY_BURN + " int not null, " +  
    				KEY_SLEEP_MOVE + " int not null, " +
    				KEY_PROFILE_ID +" int not null, " + 
    				KEY_DEVICE_ID +" int not null " + 
    			"); ";  
    
    /**
     * Autoincrement gives each address a row id. Addresses are not unique, so the same address
     * inserted twice gets two ids.
     */
    public static final String TABLE_DEVICE = "TABLE_DEVICE";
    public static final String KEY_DEVICE_ADDRESS = "KEY_DEVICE_ADDRESS";
    public static final String CREATE_TABLE_DEVICE = 
    		"CREATE TABLE IF NOT EXISTS " + TABLE_DEVICE + "(" +
    				KEY_ROWID + " integer primary key autoincrement, " +
    				KEY_DEVICE_ADDRESS + " text not null" +
    			"); ";      

    public static final String TABLE_SCREEN ="TABLE_SCREEN";
    public static final String KEY_DISTANCE = "KEY_DISTANCE";
    public static final String KEY_GOAL = "KEY_GOAL";
    public static final String KEY_BATTARY="KEY_BATTARY";
    public static final String KEY_UNIT="KEY_UNIT";
    /**
     * KEY_UNIT is the only column here without not null; the other screen values and both ids must
     * be present. Update, query and delete all match on date, profile and device together.
     */
    public static final String CREATE_TALBE_SCREEN="CREATE TABLE IF NOT EXISTS "+TABLE_SCREEN +"("+
                    KEY_ROWID + " integer primary key autoincrement, " +
                    KEY_DATE + " string not null, " +
                    KEY_STEP + " int not null, " +
                    KEY_DISTANCE + " double not null, " +
                    KEY_BURN + " int not null, " +
                    KEY_GOAL + " int not null, " +
                    KEY_BATTARY + " int not null, " +
                    KEY_UNIT + " int, " +
                    KEY_PROFILE_ID +" int not null, " + 
                    KEY_DEVICE_ID +" int not null" + 
                " ); ";
    
    public static final String TABLE_RESET_HISTORY_HOUR = "TABLE_RESET_HISTORY_HOUR";    //one line for each hour
    /**
     * Mirrors the hourly history table, but burn is a double and there is no millisecond timestamp
     * column. Reset rows can therefore only be ordered by their datetime string.
     */
    public static final String CREATE_TABLE_RESET_HISTORY_HOUR = 
    		"CREATE TABLE IF NOT EXISTS " + TABLE_RESET_HISTORY_HOUR + "(" +
    				KEY_ROWID + " integer primary key autoincrement, " +
    				KEY_DATE + " text not null, " +
    				KEY_DATETIME + " text not null, " +
    				KEY_STEP + " int not null, " + 
    				KEY_BURN + " double not null, " +  
    				KEY_SLEEP_MOVE + " int not null, " +
    				KEY_PROFILE_ID +" int not null, " + 
    				KEY_DEVICE_ID +" int not null " + 
    			"); ";  
    
    public static final String TABLE_RESET_TIME = "TABLE_RESET_TIME";
    /**
     * Records the hour of a reset per profile and device. KEY_DATE lets a whole day be deleted,
     * while KEY_DATETIME picks one hour.
     */
    public static final String CREATE_TABLE_RESET_TIME= 
    		"CREATE TABLE IF NOT EXISTS " + TABLE_RESET_TIME + "(" +
    				KEY_ROWID + " integer primary key autoincrement, " +
    				KEY_DATE + " string not null, " +
    				KEY_DATETIME + " string not null, " +
    				KEY_PROFILE_ID +" int not null, " + 
    				KEY_DEVICE_ID +" int not null " + 
    			"); ";      
	private final Context context;
	/**
	 * Built once per adapter; openDatabase and closeDatabase both go through it.
	 */
	private DatabaseOpenHelper databaseOpenHelper;
	/**
	 * Null until openDatabase runs. Every insert, update, query and delete method dereferences it,
	 * so calling one first throws a NullPointerException.
	 */
	private SQLiteDatabase db;

	public DatabaseAdapter(Context context) {
		this.context = context;
		// Creating the adapter does not set db; the handle only comes from openDatabase.
		databaseOpenHelper = new DatabaseOpenHelper(this.context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public DatabaseAdapter openDatabase() {
		// Returns this so that construction and opening chain in one expression. Calling it again
		// replaces db with whatever the helper returns that time.
		db = databaseOpenHelper.getWritableDatabase();
		return this;
	}

	public void closeDatabase() {
		// The db field still points at the handle taken in openDatabase. Call openDatabase again
		// before using this adapter after closing it.
		databaseOpenHelper.close();
	}
	
	  // insert a new profile into the database
    public long insert_profile(String name, String language, int gender, 
    		double height,	double weight, int age, String datetimeBegin, String datetimeEnd) {
        // content values class used to insert a new row
        ContentValues contentValues = new ContentValues();
        // put column name with value
        contentValues.put(KEY_NAME, name);
        // Every profile column is declared not null, so a null name, language or datetime string
        // makes db.insert return -1 instead of a new row id.
        contentValues.put(KEY_LANGUAGE, language);
        contentValues.put(KEY_GENDER, gender);
        contentValues.put(KEY_HEIGHT, height);
        contentValues.put(KEY_WEIGHT, weight);
        contentValues.put(KEY_AGE, age);
        contentValues.put(KEY_DATETIME_BEGIN, datetimeBegin);
        contentValues.put(KEY_DATETIME_END, datetimeEnd);
        
        // use insert to insert the value into the table
        return db.insert(TABLE_PROFLIE, null, contentValues);
    }
    
    // update a profile with specific id
    public int update_profile(int profileId, String name, String language, int gender, 
    		double height,	double weight, int age, String datetimeBegin, String datetimeEnd) {
        // content values class used to update the row
        ContentValues contentValues = new ContentValues();
        // put column name with value
        contentValues.put(KEY_NAME, name);
        contentValues.put(KEY_LANGUAGE, language);
        contentValues.put(KEY_GENDER, gender);
        contentValues.put(KEY_HEIGHT, height);
        contentValues.put(KEY_WEIGHT, weight);
        contentValues.put(KEY_AGE, age);
        contentValues.put(KEY_DATETIME_BEGIN, datetimeBegin);
        contentValues.put(KEY_DATETIME_END, datetimeEnd);
        
        // Matches by row id, so the result is 1 when the profile exists and 0 when no row has that
        // id. Every stored column is overwritten; none keeps its old value.
        return db.update(TABLE_PROFLIE, contentValues, KEY_ROWID + "=" + profileId, null);
    }
    
    // query all profile from database
    public Cursor query_profile() {
    	// Distinct is requested, but the projection includes KEY_ROWID, so no two profile rows can
    	// collapse. No order is given, so callers should not rely on row order.
    	Cursor cursor = db.query(true, TABLE_PROFLIE, 
        		new String [] {KEY_NAME, KEY_LANGUAGE, KEY_GENDER, KEY_HEIGHT, KEY_WEIGHT, 
        		KEY_DATETIME_BEGIN, KEY_DATETIME_END, KEY_ROWID, KEY_AGE}, 
        		null, null, null, null, null, null);
		if (cursor != null) {
			// Puts the cursor on the first row so callers can read columns at once. On an empty
			// result moveToFirst returns false and reading a column would fail, so callers should
			// check getCount first.
			cursor.moveToFirst();
		}
        return cursor;
    }
    
    // query a specific profile from database according to id
    public Cursor query_profile(int profileId) {

    	// Returns at most one row, because the row id is the primary key.
    	Cursor cursor = db.query(true, TABLE_PROFLIE, 
        		new String [] {KEY_NAME, KEY_LANGUAGE, KEY_GENDER, KEY_HEIGHT, KEY_WEIGHT, 
        		KEY_DATETIME_BEGIN, KEY_DATETIME_END, KEY_ROWID, KEY_AGE}, 
        		KEY_ROWID + "=" + profileId, null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		
        return cursor;
    }
    
    // insert a new alarm into database
    public long insert_alarm(int profileId, int state, int hour, int minute, int duration, 
    		int monday, int tuesday, int wednesday, int thursday, int friday, int saturday, int sunday) {
        // content values class used to insert a new row
        ContentValues contentValues = new ContentValues();
        // put column name with value
        contentValues.put(KEY_STATE, state);
      
        // Values are stored unchecked. Hour and minute ranges are up to the caller, as the columns
        // carry no constraint.
        contentValues.put(KEY_HOUR, hour);
        contentValues.put(KEY_MINUTE, minute);
        contentValues.put(KEY_DURATION, duration);
        contentValues.put(KEY_MONDAY, monday);
        contentValues.put(KEY_TUESDAY, tuesday);
        contentValues.put(KEY_WEDNESDAY, wednesday);
        contentValues.put(KEY_THURSDAY, thursday);
        contentValues.put(KEY_FRIDAY, friday);
        contentValues.put(KEY_SATURDAY, saturday);
        contentValues.put(KEY_SUNDAY, sunday);
        // Links the alarm to its profile; update_alarm and query_alarm find rows only through this
        // id.
        contentValues.put(KEY_PROFILE_ID, profileId);
        
        // Returns the new row id, or -1 when the insert fails.
        return db.insert(TABLE_ALARM, null, contentValues);
    }
    
    // update a specific alarm based on profile id
    public int update_alarm(int profileId, int state, int hour, int minute, int duration, 
    		int monday, int tuesday, int wednesday, int thursday, int friday, int saturday, int sunday) {
        // content values class used to update the row
        ContentValues contentValues = new ContentValues();
        // put column name with value
        contentValues.put(KEY_STATE, state);
      
        contentValues.put(KEY_HOUR, hour);
        contentValues.put(KEY_MINUTE, minute);
        contentValues.put(KEY_DURATION, duration);
        contentValues.put(KEY_MONDAY, monday);
        contentValues.put(KEY_TUESDAY, tuesday);
        contentValues.put(KEY_WEDNESDAY, wednesday);
        contentValues.put(KEY_THURSDAY, thursday);
        contentValues.put(KEY_FRIDAY, friday);
        contentValues.put(KEY_SATURDAY, saturday);
        contentValues.put(KEY_SUNDAY, sunday);
        
        // Matches on profile id, so every alarm row of the profile receives the same values. The
        // result is the number of rows changed, or 0 when the profile has none yet. KEY_PROFILE_ID
        // is not among the values, so the link is kept.
        return db.update(TABLE_ALARM, contentValues, KEY_PROFILE_ID + "=" + profileId, null);
    }
    
    // query alarm according to id from database
    public Cursor query_alarm(int profileId) {
    	
    	// Neither KEY_ROWID nor KEY_PROFILE_ID is projected. With distinct set, alarm rows of one
    	// profile that hold identical values come back as a single row.
    	Cursor cursor = db.query(true, TABLE_ALARM,
        		new String[] {KEY_STATE, KEY_HOUR, KEY_MINUTE, KEY_DURATION,  
        		KEY_MONDAY, KEY_TUESDAY, KEY_WEDNESDAY, KEY_THURSDAY, KEY_FRIDAY, KEY_SATURDAY, KEY_SUNDAY}, 
        		KEY_PROFILE_ID + "=" + profileId, null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		
        return cursor;
    }
    
    // insert a new reminder into database
    public long insert_reminder(int profileId, int state, int hourBegin, int hourEnd, int interval, 
    		int monday, int tuesday, int wednesday, int thursday, int friday, int saturday, int sunday) {
        // content values class used to insert a new row
        ContentValues contentValues = new ContentValues();
        // put column name with value
        contentValues.put(KEY_STATE, state);
        // As with the alarm insert, begin hour, end hour and interval are stored without range
        // checks.
        contentValues.put(KEY_HOUR_BEGIN, hourBegin);
        contentValues.put(KEY_HOUR_END, hourEnd);
        contentValues.put(KEY_INTERVAL, interval);
        contentValues.put(KEY_MONDAY, monday);
        contentValues.put(KEY_TUESDAY, tuesday);
        contentValues.put(KEY_WEDNESDAY, wednesday);
        contentValues.put(KEY_THURSDAY, thursday);
        contentValues.put(KEY_FRIDAY, friday);
        contentValues.put(KEY_SATURDAY, saturday);
        contentValues.put(KEY_SUNDAY, sunday);
        contentValues.put(KEY_PROFILE_ID, profileId);
        
        return db.insert(TABLE_REMINDER, null, contentValues);
    }
    
    // update a specific reminder based on profile id
    public int update_reminder(int profileId, int state, int hourBegin, int hourEnd, int interval, 
    		int monday, int tuesday, int wednesday, int thursday, int friday, int saturday, int sunday) {
        // content values class used to update the row
        ContentValues contentValues = new ContentValues();
        // put column name with value
        contentValues.put(KEY_STATE, state);
        contentValues.put(KEY_HOUR_BEGIN, hourBegin);
        contentValues.put(KEY_HOUR_END, hourEnd);
        contentValues.put(KEY_INTERVAL, interval);
        contentValues.put(KEY_MONDAY, monday);
        contentValues.put(KEY_TUESDAY, tuesday);
        contentValues.put(KEY_WEDNESDAY, wednesday);
        contentValues.put(KEY_THURSDAY, thursday);
        contentValues.put(KEY_FRIDAY, friday);
        contentValues.put(KEY_SATURDAY, saturday);
        contentValues.put(KEY_SUNDAY, sunday);
   
        // Updates every reminder row of the profile at once and returns how many changed. A 0
        // means no reminder row exists yet for that profile.
        return db.update(TABLE_REMINDER, contentValues, KEY_PROFILE_ID + "=" + profileId, null);
    }
    
    // query reminder according to id from database
    public Cursor query_reminder(int profileId) {
    	
    	// The projection leaves out the row id, so identical reminder rows of one profile collapse
    	// under distinct.
    	Cursor cursor = db.query(true, TABLE_REMINDER,
        		new String[] {KEY_STATE, KEY_HOUR_BEGIN, KEY_HOUR_END, KEY_INTERVAL,
        		KEY_MONDAY, KEY_TUESDAY, KEY_WEDNESDAY, KEY_THURSDAY, KEY_FRIDAY, KEY_SATURDAY, KEY_SUNDAY}, 
        		KEY_PROFILE_ID + "=" + profileId, null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		
        return cursor;
    }

    //history day
    // insert history day
    public long insert_history_day(int profileId, Calendar calendar, 
    		int step, int burn, int sleepQuality, int sleepDeepHour, int sleepLightHour, int activeHour) {
    	// Rows are keyed by this date string. Update, delete and query for the same day only find
    	// the row when CalendarHelper gives them the same string.
    	String date = CalendarHelper.getYyyy_MM_dd(calendar);
    	Log.d(TAG, "insert history day " + date + ", step:"+step+", burn:"+burn+", " + sleepQuality);
        // content values class used to insert a new row
        ContentValues contentValues = new ContentValues();
        // put column name with value
        contentValues.put(KEY_DATE, date);
        // Stores the exact instant of the Calendar passed in, but only the date string is used for
        // matching. A later update for the same day overwrites this value with its own Calendar's
        // time.
        contentValues.put(KEY_DATE_LONG, calendar.getTimeInMillis());
        contentValues.put(KEY_STEP, step);
        contentValues.put(KEY_BURN, burn);
        contentValues.put(KEY_SLEEP_QUALITY, sleepQuality);
        contentValues.put(KEY_SLEEP_DEEP_HOUR, sleepDeepHour);
        contentValues.put(KEY_SLEEP_LIGHT_HOUR, sleepLightHour);
        contentValues.put(KEY_ACTIVE_HOUR, activeHour);
        contentValues.put(KEY_PROFILE_ID, profileId);
        
        // Returns the new row id or -1. A second call for the same date and profile adds a second
        // row, which later updates and queries then both match.
        return db.insert(TABLE_HISTORY_DAY, null, contentValues);
    }
    
    //update history day
    public int update_history_day(int profileId, Calendar calendar, 
    		int step, int burn, int sleepQuality, int sleepDeepHour, int sleepLightHour, int activeHour) {
    	String date = CalendarHelper.getYyyy_MM_dd(calendar);
    	Log.d(TAG, "update history day " + date + ", step:"+step+", burn:"+burn+", " + sleepQuality);

        // content values class used to update the row
        ContentValues contentValues = new ContentValues();
        // put column name with value
        contentValues.put(KEY_DATE, date);
        contentValues.put(KEY_DATE_LONG, calendar.getTimeInMillis());
        contentValues.put(KEY_STEP, step);
        contentValues.put(KEY_BURN, burn);
        contentValues.put(KEY_SLEEP_QUALITY, sleepQuality);
        contentValues.put(KEY_SLEEP_DEEP_HOUR, sleepDeepHour);
        contentValues.put(KEY_SLEEP_LIGHT_HOUR, sleepLightHour);
        contentValues.put(KEY_ACTIVE_HOUR, activeHour);
      
        // Sets KEY_DATE to the same string it matches on, so later calls still find the row.
        // Returns the number of changed rows, or 0 when the day has no row yet for that profile.
        return db.update(TABLE_HISTORY_DAY, contentValues, KEY_DATE + "=\'" + date + "\' and " + KEY_PROFILE_ID + "=" + profileId, null);
    }
    
    //delete history day
    public void delete_history_day(int profileId, Calendar calendar) {
    	String date = CalendarHelper.getYyyy_MM_dd(calendar);
    	Log.d(TAG, "delete history day " + date);
        // Removes every row for that day and profile, including any duplicates left by repeated
        // inserts. The deleted count is not returned.
        db.delete(TABLE_HISTORY_DAY, KEY_DATE + "=\'" + date + "\' and " + KEY_PROFILE_ID + "=" + profileId, null);   
    }
    
   //delete history day after the given day
    public void delete_history_day_after_now(Calendar calendar) {
    	String date = CalendarHelper.getYyyy_MM_dd(calendar);
    	Log.d(TAG, "delete history day after " + date);
        // There is no profile filter, so rows after the given day are removed for every profile.
        // The test compares strings, so it follows calendar order only as far as CalendarHelper's
        // strings sort that way. The given day itself is kept.
        db.delete(TABLE_HISTORY_DAY, KEY_DATE + ">\'" + date + "\'", null);   
    }
    
    //query
    public Cursor query_history_day(int profileId, Calendar calendar) {
    	String date = CalendarHelper.getYyyy_MM_dd(calendar);
    	Log.d(TAG, "query history day " + date);
    	// Matches one day and profile. Duplicate rows collapse under distinct only when every
    	// projected column is equal; otherwise several rows come back.
    	Cursor cursor = db.query(true, TABLE_HISTORY_DAY,
        		new String[] {KEY_DATE, KEY_STEP, KEY_BURN, KEY_SLEEP_QUALITY, KEY_SLEEP_DEEP_HOUR, KEY_SLEEP_LIGHT_HOUR,
    				KEY_ACTIVE_HOUR}, 
        		KEY_DATE + "=\'" + date + "\' and " + KEY_PROFILE_ID + "=" + profileId, null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
        return cursor;
    }
    
  //query history day
    public Cursor query_history_day(int profileId, Calendar from, Calendar to) {
    	String fromString = CalendarHelper.getYyyy_MM_dd(from);
    	String toString = CalendarHelper.getYyyy_MM_dd(to);
    	Log.d(TAG, "query history day from " + fromString + " to " + toString);
    	// The range includes from and excludes to, compared as strings. With from on day 1 and to
    	// on day 8 of one month, days 1 to 7 match and day 8 does not. No order clause is set, so
    	// the query does not fix row order.
    	Cursor cursor = db.query(true, TABLE_HISTORY_DAY,
        		new String[] {KEY_DATE, KEY_STEP, KEY_BURN, KEY_SLEEP_QUALITY, KEY_SLEEP_DEEP_HOUR, KEY_SLEEP_LIGHT_HOUR,
    				KEY_ACTIVE_HOUR}, 
        		KEY_DATE + ">=\'" + fromString + 
        			"\' and " + KEY_DATE + "<\'" + toString + "\'" +
        			" and " + KEY_PROFILE_ID + "=" + profileId, null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}

        return cursor;
    }
    
    //history hour
  // insert history hour
    public long insert_history_hour(int profileId, int deviceId, Calendar calendar, int step, int burn, int sleepMove) {
    	// The date string lets delete_history_hour_aday clear a whole day, while the datetime
    	// string picks out the hour for updates and queries.
    	String date = CalendarHelper.getYyyy_MM_dd(calendar);
    	String datetime = CalendarHelper.getYyyy_MM_dd_HH(calendar);
    	Log.d(TAG, "insert history hour " + datetime + ", step:"+step+", burn:"+burn+", " + sleepMove);

        // content values class used to insert a new row
        ContentValues contentValues = new ContentValues();
        // put column name with value
        contentValues.put(KEY_DATE, date);
        contentValues.put(KEY_DATETIME, datetime);
        // The ranged query_history_hour sorts on this millisecond value.
        contentValues.put(KEY_DATETIME_LONG, calendar.getTimeInMillis());
        contentValues.put(KEY_STEP, step);
        contentValues.put(KEY_BURN, burn);
        contentValues.put(KEY_SLEEP_MOVE, sleepMove);
      
        contentValues.put(KEY_PROFILE_ID, profileId);
        contentValues.put(KEY_DEVICE_ID, deviceId);
        
        // Returns the new row id or -1. The hour has no uniqueness, so callers who want one row
        // per hour must update instead of inserting again.
        return db.insert(TABLE_HISTORY_HOUR, null, contentValues);
    }
    
  //update history hour
    public int update_history_hour(int profileId, int deviceId, Calendar calendar, int step, int burn, double sleepMove) {
    	String date = CalendarHelper.getYyyy_MM_dd(calendar);
    	String datetime = CalendarHelper.getYyyy_MM_dd_HH(calendar);
    	Log.d(TAG, "update history hour " + datetime);

        // content values class used to update the row
        ContentValues contentValues = new ContentValues();
        // put column name with value
        contentValues.put(KEY_DATE, date);
        contentValues.put(KEY_DATETIME, datetime);
        contentValues.put(KEY_DATETIME_LONG, calendar.getTimeInMillis());
        contentValues.put(KEY_STEP, step);
        contentValues.put(KEY_BURN, burn);
        contentValues.put(KEY_SLEEP_MOVE, sleepMove);
      
        // Matches hour, profile and device together, and rewrites KEY_DATETIME with the same
        // string so the row stays matched. Returns the count of changed rows, or 0 when no row
        // exists yet for that hour.
        return db.update(TABLE_HISTORY_HOUR, contentValues, KEY_DATETIME + "=\'" + datetime + "\' and " + 
        		KEY_PROFILE_ID + "=" + profileId + " and " + KEY_DEVICE_ID + "=" + deviceId, null);
    }
    
    //query history hour
    public Cursor query_history_hour(int profileId, int deviceId, Calendar calendar) {
    	String datetime = CalendarHelper.getYyyy_MM_dd_HH(calendar);
    	Log.d(TAG, "query history hour " + datetime);
    	// Looks up a single hour of one profile and device. No millisecond column is projected, so
    	// callers get the hour only as the datetime string.
    	Cursor cursor = db.query(true, TABLE_HISTORY_HOUR,
        		new String[] {KEY_DATETIME, KEY_STEP, KEY_BURN, KEY_SLEEP_MOVE}, 
        		KEY_DATETIME + "=\'" + datetime + "\' and " + KEY_PROFILE_ID + "=" + profileId + 
        		" and " + KEY_DEVICE_ID + "=" + deviceId, null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}

        return cursor;
    }
   
  //query history hour
    public Cursor query_history_hour(int profileId, int deviceId, Calendar from, Calendar to) {
    	String fromString = CalendarHelper.getYyyy_MM_dd_HH(from);
    	String toString = CalendarHelper.getYyyy_MM_dd_HH(to);
    	Log.d(TAG, "query history hour from " + fromString + " to " + toString);
    	// Includes from and excludes to. From hour 08 to hour 12 of one day gives the rows for 08,
    	// 09, 10 and 11, one per hour unless inserts were repeated.
    	Cursor cursor = db.query(true, TABLE_HISTORY_HOUR,
        		new String[] {KEY_DATETIME, KEY_STEP, KEY_BURN, KEY_SLEEP_MOVE}, 
        		KEY_DATETIME + ">=\'" + fromString + "\' and " + 
        			KEY_DATETIME + "<\'" + toString + "\'" +	" and " +
        			KEY_PROFILE_ID + "=" + profileId + 
        			" and " + KEY_DEVICE_ID + "=" + deviceId, 
        			null, null, null, KEY_DATETIME_LONG + " asc", null);	//ordered by timestamp, as the datetime is string
		if (cursor != null) {
			cursor.moveToFirst();
		}

        return cursor;
    }
   
   //delete history hour
    public void delete_history_hour_aday(int profileId, int deviceId, Calendar calendar) {
    	// A null Calendar makes this method do nothing.
    	if(calendar != null) {
	    	String date = CalendarHelper.getYyyy_MM_dd(calendar);
	    	Log.d(TAG, "delete history hour " + date);
	        // Matches on KEY_DATE, so all hour rows of that day for the profile and device are
	        // removed at once.
	        db.delete(TABLE_HISTORY_HOUR, KEY_DATE + "=\'" + date  + "\' and " + 
	        		KEY_PROFILE_ID + "=" + profileId  + " and " + KEY_DEVICE_ID + "=" + deviceId, null);  
    	}
    }
    
    //delete history hour after the given hour
    public void delete_history_hour_after_now(Calendar calendar) {
    	if(calendar != null) {
	    	String dateTime = CalendarHelper.getYyyy_MM_dd_HH(calendar);
	    	Log.d(TAG, "delete history hour after now " + dateTime);
	    	// Deletes across every profile and device. Rows for the given hour are kept, since the
	    	// test is strictly greater. The count is only logged.
	    	int rows = db.delete(TABLE_HISTORY_HOUR, KEY_DATETIME + "> \'" + dateTime + "\'", null);  
	     	Log.i(TAG, "delete_history_hour_after_now result row: "+rows);
    	}
    }
        
    // insert a new goal into the database
    public long insert_goal(int stepGoal, int burnGoal, double sleepGoal, int profileId) {
        // content values class used to insert a new row
        ContentValues contentValues = new ContentValues();
        // put column name with value
        contentValues.put(KEY_GOAL_STEP, stepGoal);
        contentValues.put(KEY_GOAL_BURN, burnGoal);
        contentValues.put(KEY_GOAL_SLEEP, sleepGoal);
        contentValues.put(KEY_PROFILE_ID, profileId);
        
        // A second insert for the same profile adds another goal row, and update_goal then changes
        // all of them.
        return db.insert(TABLE_GOAL, null, contentValues);
    }
    
    
    // update a specific goal based on profile id
    public int update_goal(int profileId, int stepGoal, int burnGoal, double sleepGoal) {
        // content values class used to update the row
        ContentValues contentValues = new ContentValues();
        // put column name with value
        contentValues.put(KEY_GOAL_STEP, stepGoal);
        contentValues.put(KEY_GOAL_BURN, burnGoal);
        contentValues.put(KEY_GOAL_SLEEP, sleepGoal);
     
        // Returns how many goal rows of the profile changed, or 0 before any goal is inserted for
        // it.
        return db.update(TABLE_GOAL, contentValues, KEY_PROFILE_ID + "=" + profileId, null);
    }
    
    // query goal according to id from database
    public Cursor query_goal(int profileId) {
    	
    	// With no row id in the projection, identical goal rows of one profile collapse into one
    	// under distinct.
    	Cursor cursor = db.query(true, TABLE_GOAL,
        		new String[] {KEY_GOAL_STEP, KEY_GOAL_BURN, KEY_GOAL_SLEEP}, 
        		KEY_PROFILE_ID + "=" + profileId, null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		
        return cursor;
    }
    
    // insert a new device address into database; dateTime is not stored
    public long insert_device(String deviceAddress, String dateTime) {
        // content values class used to insert a new row
        ContentValues contentValues = new ContentValues();
        // put column name with value
        contentValues.put(KEY_DEVICE_ADDRESS, deviceAddress);
        
        // Returns the new row id, which is the value query_device hands back as KEY_ROWID.
        return db.insert(TABLE_DEVICE, null, contentValues);
    }

    // query device id according to device address
    public Cursor query_device(String deviceAddress) {
    	
    	// The address is bound as a selection argument rather than joined into the SQL text.
    	// String.valueOf turns a null address into the text null, so a null argument searches for
    	// that literal. Duplicate addresses bring back several rows with different ids.
    	Cursor cursor = db.query(true, TABLE_DEVICE,
        		new String[] {KEY_ROWID, KEY_DEVICE_ADDRESS}, 
        		KEY_DEVICE_ADDRESS + "=?", new String[] {String.valueOf(deviceAddress)}, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		
        return cursor;
    }
    
    
    // insert a new screen into the database
	public long insert_screen(Calendar calendar, int step,  
			double distance, int burn, int goal, int battery, int unit, int profileId, int deviceId) {
		// Only the date part of the Calendar reaches the table; its hour and minute are not
		// stored.
		String date = CalendarHelper.getYyyy_MM_dd(calendar);
		Log.d(TAG,"insert screen " + date + " step:"
						+ step + ", distance:" + distance	+ ", burn:"
						+ burn + ", goal:" + goal + ", profileID:" + profileId
						+ ", deviceID:" + deviceId);
		// content values class used to insert a new row
		ContentValues contentValues = new ContentValues();
		// put column name with value
		contentValues.put(KEY_DATE, date);
		contentValues.put(KEY_STEP, step);
		contentValues.put(KEY_DISTANCE, distance);
		contentValues.put(KEY_BURN, burn);
		contentValues.put(KEY_GOAL, goal);
		contentValues.put(KEY_BATTARY, battery);
		contentValues.put(KEY_PROFILE_ID, profileId);
		contentValues.put(KEY_DEVICE_ID, deviceId);
		contentValues.put(KEY_UNIT, unit);
		// Returns the new row id or -1. A repeated insert for one date, profile and device adds
		// another row, which update_screen and delete_screen then also hit.
		return db.insert(TABLE_SCREEN, null, contentValues);
	}
	 
    //update screen
    public int update_screen(Calendar calendar, int step,  
			double distance, int burn, int goal, int battery, int unit, int profileId, int deviceId) {
        String date = CalendarHelper.getYyyy_MM_dd(calendar); 
        Log.d(TAG, "update screen " + date + " step:"+step + ", distance:"
        		+distance +", burn:"+burn+", goal:"+goal+", profileID:"+profileId + ", deviceID:"+deviceId);
        // content values class used to update the row
        ContentValues contentValues = new ContentValues();
        // put column name with value
        contentValues.put(KEY_DATE, date);
        contentValues.put(KEY_STEP, step);
        contentValues.put(KEY_DISTANCE, distance);
        contentValues.put(KEY_BURN, burn);
        contentValues.put(KEY_GOAL, goal);
        contentValues.put(KEY_BATTARY, battery);
        contentValues.put(KEY_PROFILE_ID, profileId);
        contentValues.put(KEY_DEVICE_ID, deviceId);
        contentValues.put(KEY_UNIT, unit);
        // Writes the profile, device and date back with the same values it matches on, so the row
        // stays found. Returns the number of rows changed, or 0 when no screen row exists yet for
        // that day.
        return db.update(TABLE_SCREEN, contentValues, 
        		KEY_PROFILE_ID + "=" + profileId +
        		" and " + KEY_DEVICE_ID + "=" + deviceId +
        		" and " + KEY_DATE + "=\'" + date + "\'"
        		, null);
    }
    
    //query screen
    public Cursor query_screen(Calendar calendar, int profileId, int deviceId) {
    	String date = CalendarHelper.getYyyy_MM_dd(calendar);
    	Log.d(TAG, "query screen " + date+", profileID:"+profileId+", deviceID:"+deviceId);
    	// The projection leaves out the profile and device ids, since the where clause already
    	// fixes them.
    	Cursor cursor = db.query(true, TABLE_SCREEN,
        		new String[] {KEY_DATE, KEY_STEP,  KEY_DISTANCE, KEY_BURN, KEY_GOAL,KEY_BATTARY,KEY_UNIT}, 
        		KEY_PROFILE_ID + "=" + profileId +
        		" and " + KEY_DEVICE_ID + "=" + deviceId +
        		" and " + KEY_DATE + "=\'" + date + "\'" , null, null, null, null, null);

		if (cursor != null) {
			cursor.moveToFirst();
		}
        return cursor;
    }
    
  //delete screen
    public void delete_screen(Calendar calendar, int profileId, int deviceId) {
    	String date = CalendarHelper.getYyyy_MM_dd(calendar);
    	Log.d(TAG, "delete screen " + date+", profileID:"+profileId+", deviceID:"+deviceId);
     	// Removes all screen rows of that date, profile and device, including repeats.
     	db.delete(TABLE_SCREEN, 
     			KEY_DATE + "=\'" + date  + "\' and " +
     			KEY_PROFILE_ID + "=" + profileId  + " and " +
     			KEY_DEVICE_ID + "=" + deviceId
     			, null);
    }
    
    //insert reset time
    //insert year month day
    public long insert_reset_time(Calendar calendar, int profileId, int deviceId)
    {
    	// A null Calendar returns -1, the same value db.insert uses for a failed insert, so
    	// callers cannot tell the two apart.
    	if(calendar != null) {
    		String date = CalendarHelper.getYyyy_MM_dd(calendar);
	    	String datetime = CalendarHelper.getYyyy_MM_dd_HH(calendar);
	    	Log.d(TAG, "insert reset time " + datetime+", profileID:"+profileId+", deviceID:"+deviceId);
	        // content values class used to insert a new row
	        ContentValues contentValues = new ContentValues();
	        // put column name with value
	        contentValues.put(KEY_DATE, date);
	        contentValues.put(KEY_DATETIME, datetime);
	        contentValues.put(KEY_PROFILE_ID, profileId);
	        contentValues.put(KEY_DEVICE_ID, deviceId);
	        
	        return db.insert(TABLE_RESET_TIME, null, contentValues);
    	}
    	else
    		return -1;
    }    
    
    //update year, month, day
    public int update_reset_time(Calendar calendar, int profileId, int deviceId)
    {
    	// A null Calendar returns -1 here. db.update itself never gives that value, since it
    	// counts changed rows.
    	if(calendar != null) {
    		String date = CalendarHelper.getYyyy_MM_dd(calendar);
	    	String datetime = CalendarHelper.getYyyy_MM_dd_HH(calendar);
	    	Log.d(TAG, "update reset time " + datetime+", profileID:"+profileId+", deviceID:"+deviceId);
	
	        ContentValues contentValues = new ContentValues();
	        // put column name with value
	        contentValues.put(KEY_DATE, date);
	        contentValues.put(KEY_DATETIME, datetime);
	        contentValues.put(KEY_PROFILE_ID, profileId);
	        contentValues.put(KEY_DEVICE_ID, deviceId);
	      
	        // Matches on the hour string, so only the reset row of that exact hour is touched.
	        // Returns the number of matching rows, or 0 when no reset was recorded for that hour.
	        return db.update(TABLE_RESET_TIME, contentValues, 
	        		KEY_PROFILE_ID + "=" + profileId +
	        		" and " + KEY_DEVICE_ID + "=" + deviceId +
	        		" and " + KEY_DATETIME + "=\'" + datetime + "\'"
	        		, null);
    	}
    	else
    		return -1;
    }   
    
  //query reset time
    public Cursor query_reset_time(Calendar calendar, int profileId, int deviceId) {
    	// Callers must check for null, which comes back when the Calendar is null; otherwise the
    	// cursor is moved to its first row.
    	if(calendar != null) {
	    	String datetime = CalendarHelper.getYyyy_MM_dd_HH(calendar);
	    	Log.d(TAG, "query reset time " + datetime + ", profileID:"+profileId+", deviceID:"+deviceId);
	    	// Matches one hour for the profile and device and returns only the date and datetime
	    	// strings.
	    	Cursor cursor = db.query(true, TABLE_RESET_TIME,
	        		new String[] {KEY_DATE, KEY_DATETIME}, 
	        		KEY_PROFILE_ID + "=" + profileId +
	        		" and " + KEY_DEVICE_ID + "=" + deviceId +
	        		" and " + KEY_DATETIME + "=\'" + datetime + "\'" , null, null, null, null, null);
	
			if (cursor != null) {
				cursor.moveToFirst();
			}
	        return cursor;
    	} else
    		return null;
    } 
    
  //delete reset time
    public void delete_reset_time(Calendar calendar, int profileId, int deviceId) {
    	if(calendar != null) {
	    	String date = CalendarHelper.getYyyy_MM_dd(calendar);
	    	Log.d(TAG, "delete reset time " + date+", profileID:"+profileId+", deviceID:"+deviceId);
	     	// Matches on KEY_DATE, so every reset recorded on that day for the profile and device
	     	// is removed, not just one hour.
	     	db.delete(TABLE_RESET_TIME, 
	     			KEY_DATE + "=\'" + date  + "\' and " +
	     			KEY_PROFILE_ID + "=" + profileId  + " and " +
	     			KEY_DEVICE_ID + "=" + deviceId
	     			, null);
    	}
    }
    
    
    // insert a new history hour into the database for reset map
    public long insert_reset_history_hour(int profileId, int deviceId, Calendar calendar, int step, double burn, int sleepMove) {
    	// Works like insert_history_hour but on the reset table. It takes burn as a double to fit
    	// the double column and stores no millisecond timestamp.
    	String date = CalendarHelper.getYyyy_MM_dd(calendar);
    	String datetime = CalendarHelper.getYyyy_MM_dd_HH(calendar);
    	Log.d(TAG, "insert reset history hour " + datetime + ", step:"+step+", burn:"+burn+", " + sleepMove);

        // content values class used to insert a new row
        ContentValues contentValues = new ContentValues();
        // put column name with value
        contentValues.put(KEY_DATE, date);
        contentValues.put(KEY_DATETIME, datetime);
        contentValues.put(KEY_STEP, step);
        contentValues.put(KEY_BURN, burn);
        contentValues.put(KEY_SLEEP_MOVE, sleepMove);
      
        contentValues.put(KEY_PROFILE_ID, profileId);
        contentValues.put(KEY_DEVICE_ID, deviceId);
        
        // Returns the new row id or -1. The hour has no uniqueness, so repeated inserts add rows.
        return db.insert(TABLE_RESET_HISTORY_HOUR, null, contentValues);
    }
    
  //update new history hour into the database for reset map
    public int update_reset_history_hour(int profileId, int deviceId, Calendar calendar, int step, double burn, double sleepMove) {
    	String date = CalendarHelper.getYyyy_MM_dd(calendar);
    	String datetime = CalendarHelper.getYyyy_MM_dd_HH(calendar);
    	Log.d(TAG, "update history hour " + datetime);

        // content values class used to update the row
        ContentValues contentValues = new ContentValues();
        // put column name with value
        contentValues.put(KEY_DATE, date);
        contentValues.put(KEY_DATETIME, datetime);
        contentValues.put(KEY_STEP, step);
        contentValues.put(KEY_BURN, burn);
        contentValues.put(KEY_SLEEP_MOVE, sleepMove);
      
        // Matches by hour, profile and device, and returns the count changed, or 0 when that hour
        // has no reset row yet.
        return db.update(TABLE_RESET_HISTORY_HOUR, contentValues, KEY_DATETIME + "=\'" + datetime + "\' and " + 
        		KEY_PROFILE_ID + "=" + profileId + " and " + KEY_DEVICE_ID + "=" + deviceId, null);
    }
    
  //query reset history hour
    public Cursor query_reset_history_hour(int profileId, int deviceId, Calendar calendar) {
    	String datetime = CalendarHelper.getYyyy_MM_dd_HH(calendar);
    	Log.d(TAG, "query reset history hour " + datetime);
    	// No order clause is needed, since the match fixes a single hour. Duplicates with
    	// different values come back as several rows.
    	Cursor cursor = db.query(true, TABLE_RESET_HISTORY_HOUR,
        		new String[] {KEY_DATETIME, KEY_STEP, KEY_BURN, KEY_SLEEP_MOVE}, 
        		KEY_DATETIME + "=\'" + datetime + "\' and " + KEY_PROFILE_ID + "=" + profileId + 
        		" and " + KEY_DEVICE_ID + "=" + deviceId, null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}

        return cursor;
    }
   
   //delete reset history hour of a day
    public void delete_reset_history_hour_aday(int profileId, int deviceId, Calendar calendar) {
    	if(calendar != null) {
	    	String date = CalendarHelper.getYyyy_MM_dd(calendar);
	    	Log.d(TAG, "delete reset history hour " + date);
	        // Clears every reset hour row of the day for the profile and device, matched through
	        // the KEY_DATE column.
	        db.delete(TABLE_RESET_HISTORY_HOUR, KEY_DATE + "=\'" + date  + "\' and " + 
	        		KEY_PROFILE_ID + "=" + profileId  + " and " + KEY_DEVICE_ID + "=" + deviceId, null);  
    	}
    }
    
  //delete reset history hour
    public void delete_reset_history_hour(int profileId, int deviceId, Calendar calendar) {
    	if(calendar != null) {
	    	String datetime = CalendarHelper.getYyyy_MM_dd_HH(calendar);
	    	Log.d(TAG, "delete reset history hour " + datetime);
	        // Clears only the rows of the one hour the Calendar falls in, matched on KEY_DATETIME.
	        db.delete(TABLE_RESET_HISTORY_HOUR, KEY_DATETIME + "=\'" + datetime  + "\' and " + 
	        		KEY_PROFILE_ID + "=" + profileId  + " and " + KEY_DEVICE_ID + "=" + deviceId, null);  
    	}
    }

    /**
     * Drops and recreates the profile, alarm, reminder, history, goal, device, screen and reset
     * tables.
     */
    public void deleteAllData() {
        // Every listed table is dropped before any is created again, so a failure partway through
        // can leave some tables missing. The reset tables go too, as the device ids start again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROFLIE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALARM);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REMINDER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY_DAY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY_HOUR);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GOAL);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEVICE);

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SCREEN);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RESET_TIME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RESET_HISTORY_HOUR);
        // Recreation uses the same schema constants declared above. Every table comes back empty
        // with the current column set, and none of the dropped rows are kept.
        db.execSQL(CREATE_TABLE_PROFILE);
        db.execSQL(CREATE_TABLE_ALARM);
        db.execSQL(CREATE_TABLE_REMINDER);
        db.execSQL(CREATE_TABLE_HISTORY_DAY);
        db.execSQL(CREATE_TABLE_HISTORY_HOUR);
        db.execSQL(CREATE_TABLE_GOAL);
        db.execSQL(CREATE_TABLE_DEVICE);
        db.execSQL(CREATE_TALBE_SCREEN);
        db.execSQL(CREATE_TABLE_RESET_TIME);
        db.execSQL(CREATE_TABLE_RESET_HISTORY_HOUR);

	}
}
