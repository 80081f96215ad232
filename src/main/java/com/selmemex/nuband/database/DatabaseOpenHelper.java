/*
 * Defines the app's local SQLite schema through SQLiteOpenHelper: onCreate runs ten CREATE TABLE
 * IF NOT EXISTS statements on a new database, and onUpgrade rebuilds eight of those tables while
 * keeping their rows, then drops and recreates the two reset tables empty. Each rebuild handler
 * takes the same steps inside a savepoint named after its table: rename the table to a _temp name,
 * create it again with the current columns, copy the columns both tables share with INSERT ...
 * SELECT, and drop the temp copy. endSavepoint then rolls back or keeps that work. Every table
 * definition is written twice, once in onCreate and once in its handler or in onUpgrade, and the
 * two copies must be kept in step.
 */
package com.selmemex.nuband.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

/**
 * database initialize
 * 
 *
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {
	/**
	 * Log tag, used only when handleScreen's column probe fails.
	 */
	private static String TAG = "DatabaseOpenHelper";

	/**
	 * Each table name also serves as the savepoint name in its handler and, with _temp appended,
	 * as the name the old table is renamed to. The CREATE statements spell these names out as
	 * literals, so a constant and its literal must match.
	 */
	private static final String TABLE_PROFILE = "TABLE_PROFILE";
	private static final String TABLE_ALARM = "TABLE_ALARM";
	private static final String TABLE_REMINDER = "TABLE_REMINDER";
	private static final String TABLE_HISTORY_DAY = "TABLE_HISTORY_DAY";
	private static final String TABLE_HISTORY_HOUR = "TABLE_HISTORY_HOUR";
	private static final String TABLE_GOAL = "TABLE_GOAL";
	private static final String TABLE_DEVICE = "TABLE_DEVICE";
	private static final String TABLE_SCREEN = "TABLE_SCREEN";

	/**
	 * Column names shared by every CREATE and copy statement. Changing a value makes the next
	 * upgrade's SELECT from the old table fail for each table that uses it, and that table is then
	 * rolled back unchanged.
	 */
	private static final String KEY_NAME = "KEY_NAME";
	private static final String KEY_LANGUAGE = "KEY_LANGUAGE";
	private static final String KEY_GENDER = "KEY_GENDER";
	private static final String KEY_HEIGHT = "KEY_HEIGHT";
	private static final String KEY_WEIGHT = "KEY_WEIGHT";
	private static final String KEY_AGE = "KEY_AGE";
	private static final String KEY_DATETIME_BEGIN = "KEY_DATETIME_BEGIN";
	private static final String KEY_DATETIME_END = "KEY_DATETIME_END";
	private static final String KEY_STATE = "KEY_STATE";
	private static final String KEY_HOUR = "KEY_HOUR";
	private static final String KEY_MINUTE = "KEY_MINUTE";
	private static final String KEY_DURATION = "KEY_DURATION";
	private static final String KEY_MONDAY = "KEY_MONDAY";
	private static final String KEY_TUESDAY = "KEY_TUESDAY";
	private static final String KEY_WEDNESDAY = "KEY_WEDNESDAY";
	private static final String KEY_THURSDAY = "KEY_THURSDAY";
	private static final String KEY_FRIDAY = "KEY_FRIDAY";
	private static final String KEY_SATURDAY = "KEY_SATURDAY";
	private static final String KEY_SUNDAY = "KEY_SUNDAY";
	private static final String KEY_PROFILE_ID = "KEY_PROFILE_ID";
	private static final String KEY_HOUR_BEGIN = "KEY_HOUR_BEGIN";
	private static final String KEY_HOUR_END = "KEY_HOUR_END";
	private static final String INTERVAL = "INTERVAL";
	private static final String KEY_DATE = "KEY_DATE";
	private static final String KEY_DATE_LONG = "KEY_DATE_LONG";
	private static final String KEY_STEP = "KEY_STEP";
	private static final String KEY_BURN = "KEY_BURN";
	private static final String KEY_SLEEP_QUALITY = "KEY_SLEEP_QUALITY";
	private static final String KEY_SLEEP_DEEP_HOUR = "KEY_SLEEP_DEEP_HOUR";
	private static final String KEY_SLEEP_LIGHT_HOUR = "KEY_SLEEP_LIGHT_HOUR";
	private static final String KEY_ACTIVE_HOUR = "KEY_ACTIVE_HOUR";
	private static final String KEY_DATETIME = "KEY_DATETIME";
	private static final String KEY_DATETIME_LONG = "KEY_DATETIME_LONG";
	private static final String KEY_SLEEP_MOVE = "KEY_SLEEP_MOVE";
	private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
	private static final String KEY_GOAL_STEP = "KEY_GOAL_STEP";
	private static final String KEY_GOAL_BURN = "KEY_GOAL_BURN";
	private static final String KEY_GOAL_SLEEP = "KEY_GOAL_SLEEP";
	private static final String KEY_DEVICE_ADDRESS = "KEY_DEVICE_ADDRESS";
	private static final String KEY_DISTANCE = "KEY_DISTANCE";
	private static final String KEY_GOAL = "KEY_GOAL";
	private static final String KEY_BATTARY = "KEY_BATTARY";
	private static final String KEY_UNIT = "KEY_UNIT";

	/**
	 * The arguments pass straight to SQLiteOpenHelper. When the database is first opened, a
	 * missing database leads to onCreate, and a version above the stored one leads to onUpgrade.
	 */
	public DatabaseOpenHelper(Context context, String name,
			CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * IF NOT EXISTS turns each statement into a no-op for a table already present. An exception
	 * here ends the transaction SQLiteOpenHelper opened without committing it, so the version is
	 * not stored.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column but _ID is not null, so each insert must supply all eight values.
		String createTableProfile ="CREATE TABLE IF NOT EXISTS TABLE_PROFILE("
				+BaseColumns._ID +" integer primary key autoincrement, "
				+KEY_NAME +" text not null, "
				+KEY_LANGUAGE +" text not null, "
				+KEY_GENDER +" int not null, "
				+KEY_HEIGHT +" double not null, "
				+KEY_WEIGHT +" double not null, "
				+KEY_AGE +" int not null, "
				+KEY_DATETIME_BEGIN +" text not null, "
				+KEY_DATETIME_END +" text not null); ";
		
		
		// Each weekday has its own int column, followed by the owning KEY_PROFILE_ID.
		String createTableAlarm ="CREATE TABLE IF NOT EXISTS TABLE_ALARM("
				+BaseColumns._ID +" integer primary key autoincrement, "
				+KEY_STATE +" int not null, "
				+KEY_HOUR +" int not null, "
				+KEY_MINUTE +" int not null, "
				+KEY_DURATION +" int not null, "
				+KEY_MONDAY +" int not null, "
				+KEY_TUESDAY +" int not null, "
				+KEY_WEDNESDAY +" int not null, "
				+KEY_THURSDAY +" int not null, "
				+KEY_FRIDAY +" int not null, "
				+KEY_SATURDAY +" int not null, "
				+KEY_SUNDAY +" int not null, "
				+KEY_PROFILE_ID +" int not null); ";
		
		
		// Same weekday layout as the alarm table, but with a begin hour, an end hour and INTERVAL
		// in place of hour, minute and duration.
		String createTableReminder ="CREATE TABLE IF NOT EXISTS TABLE_REMINDER("
				+BaseColumns._ID +" integer primary key autoincrement, "
				+KEY_STATE +" int not null, "
				+KEY_HOUR_BEGIN +" int not null, "
				+KEY_HOUR_END +" int not null, "
				+INTERVAL +" int not null, "
				+KEY_MONDAY +" int not null, "
				+KEY_TUESDAY +" int not null, "
				+KEY_WEDNESDAY +" int not null, "
				+KEY_THURSDAY +" int not null, "
				+KEY_FRIDAY +" int not null, "
				+KEY_SATURDAY +" int not null, "
				+KEY_SUNDAY +" int not null, "
				+KEY_PROFILE_ID +" int not null); ";
		
		// The type name long has no meaning of its own in SQLite and gives KEY_DATE_LONG NUMERIC
		// affinity, which still stores whole numbers as integers.
		String createTableHistoryDay ="CREATE TABLE IF NOT EXISTS TABLE_HISTORY_DAY("
				+BaseColumns._ID+ " integer primary key autoincrement, "
				+KEY_DATE+" text not null, "
				+KEY_DATE_LONG +" long not null, "
				+KEY_STEP+" int not null, " // steps
				+KEY_BURN+" int not null, " //burn
				+KEY_SLEEP_QUALITY +" int not null, "
				+KEY_SLEEP_DEEP_HOUR +" int not null, "
				+KEY_SLEEP_LIGHT_HOUR +" int not null, "
				+KEY_ACTIVE_HOUR +" int not null, "
				+KEY_PROFILE_ID +" int not null); ";
		
		// Unlike the day table, this one keeps both a text KEY_DATETIME and its long form, and it
		// also records KEY_DEVICE_ID.
		String createTableHistoryHour ="CREATE TABLE IF NOT EXISTS TABLE_HISTORY_HOUR("
				+BaseColumns._ID +" integer primary key autoincrement, "
				+KEY_DATE+" text not null, "
				+KEY_DATETIME+" text not null, "
				+KEY_DATETIME_LONG+" long not null, "
				+KEY_STEP+" int not null, " // steps
				+KEY_BURN+" int not null, "
				+KEY_SLEEP_MOVE+" int not null, "
				+KEY_PROFILE_ID+" int not null, "
				+KEY_DEVICE_ID+" int not null ); ";
		
		// KEY_GOAL_SLEEP is declared double, which gives it REAL affinity, while the step and burn
		// goals are int.
		String createTableGoal ="CREATE TABLE IF NOT EXISTS TABLE_GOAL("
				+BaseColumns._ID +" integer primary key autoincrement, "
				+KEY_GOAL_STEP+" int not null, "
				+KEY_GOAL_BURN+" int not null, "
				+KEY_GOAL_SLEEP+" double not null, "
				+KEY_PROFILE_ID+" int not null); ";
		
		// Holds only an id and an address. Other tables store this _ID in their KEY_DEVICE_ID
		// columns.
		String createTableDevice ="CREATE TABLE IF NOT EXISTS TABLE_DEVICE("
				+BaseColumns._ID+ " integer primary key autoincrement, "
				+KEY_DEVICE_ADDRESS +" text not null); ";
		

		// KEY_UNIT is the only column here without not null. handleScreen depends on this when it
		// copies rows from an old table that lacks the column.
		String createTableScreen ="CREATE TABLE IF NOT EXISTS TABLE_SCREEN("
				+BaseColumns._ID +" integer primary key autoincrement, "
				+KEY_DATE +" string not null, "
				+KEY_STEP +" int not null, "
				+KEY_DISTANCE+" double not null, "
				+KEY_BURN +" int not null, " //burn
				+KEY_GOAL+" int not null, "
				+KEY_BATTARY+" int not null, " 
				+KEY_UNIT+" int, " 
				+KEY_PROFILE_ID +" int not null, " 
				+KEY_DEVICE_ID+" int not null ); ";
		

		// No name constant exists for this table or the next, and neither has a rebuild handler;
		// onUpgrade drops and recreates them instead. SQLite gives the type name string NUMERIC
		// affinity, not TEXT.
		String createTableResetTime ="CREATE TABLE IF NOT EXISTS TABLE_RESET_TIME("
				+BaseColumns._ID +" integer primary key autoincrement, "
				+KEY_DATE +" string not null, "
				+KEY_DATETIME +" string not null, "
				+KEY_PROFILE_ID +" int not null, " 
				+KEY_DEVICE_ID+" int not null ); ";
		
		// Differs from TABLE_HISTORY_HOUR: it has no KEY_DATETIME_LONG column, and KEY_BURN is
		// double rather than int.
		String createTableResetHistoryHour ="CREATE TABLE IF NOT EXISTS TABLE_RESET_HISTORY_HOUR("
				+BaseColumns._ID +" integer primary key autoincrement, "
				+KEY_DATE+" text not null, "
				+KEY_DATETIME+" text not null, "
				+KEY_STEP+" int not null, " // steps
				+KEY_BURN+" double not null, "
				+KEY_SLEEP_MOVE+" int not null, "
				+KEY_PROFILE_ID+" int not null, "
				+KEY_DEVICE_ID+" int not null ); ";
		
		
	
		// execSQL runs one statement per call, which is why each table gets its own string. No
		// foreign keys are declared, so the order of creation carries no dependency.
		db.execSQL(createTableProfile);
		db.execSQL(createTableAlarm);
		db.execSQL(createTableReminder);
		db.execSQL(createTableHistoryDay);
		db.execSQL(createTableHistoryHour);
		db.execSQL(createTableGoal);
		db.execSQL(createTableDevice);
		db.execSQL(createTableScreen);
		db.execSQL(createTableResetTime);
		db.execSQL(createTableResetHistoryHour);

	}

	/**
	 * oldVersion and newVersion are not read, so every version bump runs the same rebuild of every
	 * table. Each table is handled in its own savepoint, so one table failing does not undo
	 * another.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each handler catches the exceptions of its own rebuild, so control reaches the next
		// handler unless a savepoint statement in endSavepoint throws.
		handleProfile(db);
		handleAlarm(db);
		handleReminder(db);
		handleHistoryDay(db);
		handleHistoryHour(db);
		handleGoal(db);
		handleDevice(db);
		handleScreen(db);
		
		// These two tables are not copied: every upgrade loses their rows.
		db.execSQL("DROP TABLE IF EXISTS TABLE_RESET_TIME");
		db.execSQL("DROP TABLE IF EXISTS TABLE_RESET_HISTORY_HOUR");
		
		// Must match the TABLE_RESET_TIME definition in onCreate, or new installs and upgraded
		// installs end up with different columns.
		db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_RESET_TIME("
				+BaseColumns._ID +" integer primary key autoincrement, "
				+KEY_DATE +" string not null, "
				+KEY_DATETIME +" string not null, "
				+KEY_PROFILE_ID +" int not null, " 
				+KEY_DEVICE_ID+" int not null ); ");
		
		// Must match the TABLE_RESET_HISTORY_HOUR definition in onCreate, including KEY_BURN as
		// double.
		db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_RESET_HISTORY_HOUR("
				+BaseColumns._ID +" integer primary key autoincrement, "
				+KEY_DATE+" text not null, "
				+KEY_DATETIME+" text not null, "
				+KEY_STEP+" int not null, " // steps
				+KEY_BURN+" double not null, "
				+KEY_SLEEP_MOVE+" int not null, "
				+KEY_PROFILE_ID+" int not null, "
				+KEY_DEVICE_ID+" int not null ); ");
		
	}

	/**
	 * onUpgrade runs inside the transaction that SQLiteOpenHelper opens, where a nested transaction
	 * that fails would make the whole upgrade and its version bump roll back. A savepoint undoes
	 * its own table alone: unless the table was rebuilt, it is rolled back, then released.
	 */
	private static void endSavepoint(SQLiteDatabase db, String name, boolean rebuilt) {
		// A false flag means the handler's try stopped early. ROLLBACK TO undoes the rename,
		// create and copy, which restores the old table under its own name with its rows.
		if (!rebuilt) {
			// The leading ';' keeps Android 8 and older from taking ROLLBACK for the end of the
			// outer transaction.
			db.execSQL(";ROLLBACK TO " + name);
		}
		// ROLLBACK TO leaves the savepoint open, so RELEASE is needed on both paths. Releasing
		// merges this table's work into the outer transaction, which still commits or fails as a
		// whole.
		db.execSQL("RELEASE " + name);
	}

	/**
	 * rebuild the table and copy the existing rows into it.
	 */
	private void handleProfile(SQLiteDatabase db) {

		// If the table does not exist, the rename throws. The exception is printed, endSavepoint
		// rolls back, and no table is created for it here.
		boolean rebuilt = false;
		try {
			/* begin savepoint */
			db.execSQL("SAVEPOINT " + TABLE_PROFILE);

			/* modify table name to XXX_temp */
			db.execSQL("ALTER TABLE " + TABLE_PROFILE + " RENAME TO "
					+ TABLE_PROFILE + "_temp");
			// A column added here must also go into onCreate and into the INSERT below. If it is
			// not null and has no default but is left out of the INSERT, the copy fails whenever
			// the old table has rows, and the table stays on its old schema.
			String createTableProfile ="CREATE TABLE IF NOT EXISTS TABLE_PROFILE("
					+BaseColumns._ID +" integer primary key autoincrement, "
					+KEY_NAME +" text not null, "
					+KEY_LANGUAGE +" text not null, "
					+KEY_GENDER +" int not null, "
					+KEY_HEIGHT +" double not null, "
					+KEY_WEIGHT +" double not null, "
					+KEY_AGE +" int not null, "
					+KEY_DATETIME_BEGIN +" text not null, "
					+KEY_DATETIME_END +" text not null); ";
			
			
			db.execSQL(createTableProfile);

			// _ID is copied too, as the other tables refer to profiles by their KEY_PROFILE_ID.
			db.execSQL("INSERT INTO " + TABLE_PROFILE + " (" + BaseColumns._ID + "," + KEY_NAME + ","+ KEY_LANGUAGE+","
					+ KEY_GENDER + "," + KEY_HEIGHT + ","  + KEY_WEIGHT
					+ "," + KEY_AGE+ "," + KEY_DATETIME_BEGIN+ "," + KEY_DATETIME_END +")  SELECT "
					
					+ BaseColumns._ID + "," + KEY_NAME + "," + KEY_LANGUAGE+","
					+ KEY_GENDER + "," + KEY_HEIGHT + "," + KEY_WEIGHT
					+ ","+ KEY_AGE+ "," + KEY_DATETIME_BEGIN+ ","+ KEY_DATETIME_END+ " FROM "
					+ TABLE_PROFILE + "_temp");
			// The drop sits inside the savepoint too, so a later rollback would bring the dropped
			// table back.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROFILE + "_temp");
			// This must be the last statement in the try. Any exception skips it, so
			// endSavepoint rolls back everything done for this table.
			rebuilt = true;
		} catch (SQLException e) {

			// Both catch blocks only print the stack trace. Nothing tells the caller that this
			// table was rolled back, and the upgrade moves on to the next table.
			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, so every savepoint is always closed.
			endSavepoint(db, TABLE_PROFILE, rebuilt);
		}

	}

	/**
	 * rebuild the table and copy the existing rows into it.
	 */
	private void handleAlarm(SQLiteDatabase db) {

		// Same steps as handleProfile, with one difference in the copy below.
		boolean rebuilt = false;
		try {
			/* begin savepoint */
			db.execSQL("SAVEPOINT " + TABLE_ALARM);

			/* modify table name to XXX_temp */
			db.execSQL("ALTER TABLE " + TABLE_ALARM + " RENAME TO "
					+ TABLE_ALARM + "_temp");
			String createTableAlarm ="CREATE TABLE IF NOT EXISTS TABLE_ALARM("
					+BaseColumns._ID +" integer primary key autoincrement, "
					+KEY_STATE +" int not null, "
					+KEY_HOUR +" int not null, "
					+KEY_MINUTE +" int not null, "
					+KEY_DURATION +" int not null, "
					+KEY_MONDAY +" int not null, "
					+KEY_TUESDAY +" int not null, "
					+KEY_WEDNESDAY +" int not null, "
					+KEY_THURSDAY +" int not null, "
					+KEY_FRIDAY +" int not null, "
					+KEY_SATURDAY +" int not null, "
					+KEY_SUNDAY +" int not null, "
					+KEY_PROFILE_ID +" int not null); ";
			db.execSQL(createTableAlarm);

			// _ID is left out of both column lists, so each row gets a new id from the new table.
			// For example, rows with _ID 3 and 7 come back with two consecutive new ids, not 3 and
			// 7.
			db.execSQL("INSERT INTO " + TABLE_ALARM + " (" + KEY_STATE	+ ","
					+ KEY_HOUR + "," + KEY_MINUTE + "," + KEY_DURATION + ","
					+ KEY_MONDAY + "," + KEY_TUESDAY + "," + KEY_WEDNESDAY+ ","
					+ KEY_THURSDAY + "," + KEY_FRIDAY + "," + KEY_SATURDAY+ ","
					+ KEY_SUNDAY + ","  + KEY_PROFILE_ID+ ")  SELECT "
					
					+ KEY_STATE + ","+ KEY_HOUR + "," + KEY_MINUTE + "," + KEY_DURATION+ ","
					+ KEY_MONDAY + "," + KEY_TUESDAY + "," + KEY_WEDNESDAY+ ","
					+ KEY_THURSDAY + "," + KEY_FRIDAY + "," + KEY_SATURDAY+ ","
					+ KEY_SUNDAY + "," + KEY_PROFILE_ID+ " FROM " + TABLE_ALARM + "_temp");
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALARM + "_temp");
			rebuilt = true;
		} catch (SQLException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			endSavepoint(db, TABLE_ALARM, rebuilt);
		}

	}

	/**
	 * rebuild the table and copy the existing rows into it.
	 */
	private void handleReminder(SQLiteDatabase db) {

		boolean rebuilt = false;
		try {
			/* begin savepoint */
			db.execSQL("SAVEPOINT " + TABLE_REMINDER);

			/* modify table name to XXX_temp */
			db.execSQL("ALTER TABLE " + TABLE_REMINDER + " RENAME TO "
					+ TABLE_REMINDER + "_temp");
			String createTableReminder ="CREATE TABLE IF NOT EXISTS TABLE_REMINDER("
					+BaseColumns._ID +" integer primary key autoincrement, "
					+KEY_STATE +" int not null, "
					+KEY_HOUR_BEGIN +" int not null, "
					+KEY_HOUR_END +" int not null, "
					+INTERVAL +" int not null, "
					+KEY_MONDAY +" int not null, "
					+KEY_TUESDAY +" int not null, "
					+KEY_WEDNESDAY +" int not null, "
					+KEY_THURSDAY +" int not null, "
					+KEY_FRIDAY +" int not null, "
					+KEY_SATURDAY +" int not null, "
					+KEY_SUNDAY +" int not null, "
					+KEY_PROFILE_ID +" int not null); ";
			db.execSQL(createTableReminder);

			// As in handleAlarm, _ID is not copied, and every reminder row gets a new id.
			db.execSQL("INSERT INTO " + TABLE_REMINDER + " (" + KEY_STATE+ ","
					+ KEY_HOUR_BEGIN + "," + KEY_HOUR_END + "," + INTERVAL+ ","
					+ KEY_MONDAY + "," + KEY_TUESDAY + "," + KEY_WEDNESDAY+ ","
					+ KEY_THURSDAY + "," + KEY_FRIDAY + "," + KEY_SATURDAY+ ","
					+ KEY_SUNDAY + ","  + KEY_PROFILE_ID+ ")  SELECT "
					
					+ KEY_STATE + ","+ KEY_HOUR_BEGIN + "," + KEY_HOUR_END + ","+ INTERVAL+ ","
					+ KEY_MONDAY + "," + KEY_TUESDAY + "," + KEY_WEDNESDAY+ ","
					+ KEY_THURSDAY + "," + KEY_FRIDAY + "," + KEY_SATURDAY+ ","
					+ KEY_SUNDAY + "," + KEY_PROFILE_ID+ " FROM " + TABLE_REMINDER + "_temp");
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_REMINDER + "_temp");
			rebuilt = true;
		} catch (SQLException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			endSavepoint(db, TABLE_REMINDER, rebuilt);
		}

	}

	/**
	 * rebuild the table and copy the existing rows into it.
	 */
	private void handleHistoryDay(SQLiteDatabase db) {

		boolean rebuilt = false;
		try {
			/* begin savepoint */
			db.execSQL("SAVEPOINT " + TABLE_HISTORY_DAY);

			/* modify table name to XXX_temp */
			db.execSQL("ALTER TABLE " + TABLE_HISTORY_DAY + " RENAME TO "
					+ TABLE_HISTORY_DAY + "_temp");
			String createTableHistoryDay ="CREATE TABLE IF NOT EXISTS TABLE_HISTORY_DAY("
					+BaseColumns._ID +" integer primary key autoincrement, "
					+KEY_DATE +" text not null, "
					+KEY_DATE_LONG +" long not null, "
					+KEY_STEP +" int not null, " // steps
					+KEY_BURN +" int not null, " //burn
					+KEY_SLEEP_QUALITY +" int not null, "
					+KEY_SLEEP_DEEP_HOUR +" int not null, "
					+KEY_SLEEP_LIGHT_HOUR +" int not null, "
					+KEY_ACTIVE_HOUR +" int not null, "
					+KEY_PROFILE_ID +" int not null); ";
			db.execSQL(createTableHistoryDay);

			// Nine columns are copied by name, without _ID, so day rows are renumbered.
			db.execSQL("INSERT INTO " + TABLE_HISTORY_DAY + " (" + KEY_DATE	+ ","
					+ KEY_DATE_LONG + "," + KEY_STEP + "," + KEY_BURN + ","
					+ KEY_SLEEP_QUALITY + "," + KEY_SLEEP_DEEP_HOUR + "," + KEY_SLEEP_LIGHT_HOUR+ ","
					+ KEY_ACTIVE_HOUR + "," + KEY_PROFILE_ID + ")  SELECT "
					
					+ KEY_DATE + ","+ KEY_DATE_LONG + "," + KEY_STEP + "," + KEY_BURN+ ","
					+ KEY_SLEEP_QUALITY + "," + KEY_SLEEP_DEEP_HOUR + "," + KEY_SLEEP_LIGHT_HOUR+ ","
					+ KEY_ACTIVE_HOUR + "," + KEY_PROFILE_ID+ " FROM " + TABLE_HISTORY_DAY + "_temp");
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY_DAY + "_temp");
			rebuilt = true;
		} catch (SQLException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			endSavepoint(db, TABLE_HISTORY_DAY, rebuilt);
		}

	}
	
	/**
	 * rebuild the table and copy the existing rows into it.
	 */
	private void handleHistoryHour(SQLiteDatabase db) {

		boolean rebuilt = false;
		try {
			/* begin savepoint */
			db.execSQL("SAVEPOINT " + TABLE_HISTORY_HOUR);

			/* modify table name to XXX_temp */
			db.execSQL("ALTER TABLE " + TABLE_HISTORY_HOUR + " RENAME TO "
					+ TABLE_HISTORY_HOUR + "_temp");
			// Must match the definition in onCreate. The reset-hour table differs from this one
			// and is kept separately.
			String createTableHistoryHour ="CREATE TABLE IF NOT EXISTS TABLE_HISTORY_HOUR("
					+BaseColumns._ID +" integer primary key autoincrement, "
					+KEY_DATE +" text not null, "
					+KEY_DATETIME +" text not null, "
					+KEY_DATETIME_LONG +" long not null, "
					+KEY_STEP +" int not null, " // steps
					+KEY_BURN +" int not null, "
					+KEY_SLEEP_MOVE +" int not null, "
					+KEY_PROFILE_ID +" int not null, "
					+KEY_DEVICE_ID +" int not null ); ";
			
			db.execSQL(createTableHistoryHour);

			// Eight columns are copied, and _ID is not among them. KEY_DEVICE_ID values move over
			// unchanged, which handleDevice's keeping of device ids depends on.
			db.execSQL("INSERT INTO " + TABLE_HISTORY_HOUR + " (" + KEY_DATE	+ ","
					+ KEY_DATETIME + "," + KEY_DATETIME_LONG + "," + KEY_STEP + ","
					+ KEY_BURN + "," + KEY_SLEEP_MOVE + ","+ KEY_PROFILE_ID + ","
					+ KEY_DEVICE_ID + ")  SELECT "
					+ KEY_DATE + ","+ KEY_DATETIME + "," + KEY_DATETIME_LONG + "," + KEY_STEP+ ","
					+ KEY_BURN + "," + KEY_SLEEP_MOVE + ","+ KEY_PROFILE_ID + ","
					+ KEY_DEVICE_ID + " FROM " + TABLE_HISTORY_HOUR + "_temp");
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY_HOUR + "_temp");
			rebuilt = true;
		} catch (SQLException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			endSavepoint(db, TABLE_HISTORY_HOUR, rebuilt);
		}

	}
	
	
	/**
	 * rebuild the table and copy the existing rows into it.
	 */
	private void handleGoal(SQLiteDatabase db) {

		boolean rebuilt = false;
		try {
			/* begin savepoint */
			db.execSQL("SAVEPOINT " + TABLE_GOAL);

			/* modify table name to XXX_temp */
			db.execSQL("ALTER TABLE " + TABLE_GOAL + " RENAME TO "
					+ TABLE_GOAL + "_temp");
			
			// Must match the onCreate definition. Goal rows lose their old _ID in the copy below.
			String createTableGoal ="CREATE TABLE IF NOT EXISTS TABLE_GOAL("
					+BaseColumns._ID +" integer primary key autoincrement, "
					+KEY_GOAL_STEP+" int not null, "
					+KEY_GOAL_BURN+" int not null, "
					+KEY_GOAL_SLEEP+" double not null, "
					+KEY_PROFILE_ID +" int not null); ";
			db.execSQL(createTableGoal);

			// Copies the three goal values and the profile id for each row.
			db.execSQL("INSERT INTO " + TABLE_GOAL + " (" + KEY_GOAL_STEP+ ","
					+ KEY_GOAL_BURN + "," + KEY_GOAL_SLEEP + "," + KEY_PROFILE_ID+ ")  SELECT "+ KEY_GOAL_STEP + ","
					+ KEY_GOAL_BURN + "," + KEY_GOAL_SLEEP + ","+ KEY_PROFILE_ID + " FROM "
					+ TABLE_GOAL + "_temp");
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_GOAL + "_temp");
			rebuilt = true;
		} catch (SQLException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			endSavepoint(db, TABLE_GOAL, rebuilt);
		}

	}
	
	/**
	 * rebuild the table and copy the existing rows into it.
	 */
	private void handleDevice(SQLiteDatabase db) {

		boolean rebuilt = false;
		try {
			/* begin savepoint */
			db.execSQL("SAVEPOINT " + TABLE_DEVICE);

			/* modify table name to XXX_temp */
			db.execSQL("ALTER TABLE " + TABLE_DEVICE + " RENAME TO "
					+ TABLE_DEVICE + "_temp");
			
			// Only two columns, both copied below, so this rebuild can lose no data.
			String createTableDevice ="CREATE TABLE IF NOT EXISTS TABLE_DEVICE("
					+BaseColumns._ID+ " integer primary key autoincrement, "
					+KEY_DEVICE_ADDRESS +" text not null); ";
			db.execSQL(createTableDevice);

			// _ID is copied too, as the other tables keep their stored KEY_DEVICE_ID values.
			db.execSQL("INSERT INTO " + TABLE_DEVICE + " (" + BaseColumns._ID + "," + KEY_DEVICE_ADDRESS	+ ")  SELECT "
					+ BaseColumns._ID + "," + KEY_DEVICE_ADDRESS	+ " FROM " + TABLE_DEVICE + "_temp");
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEVICE + "_temp");
			rebuilt = true;
		} catch (SQLException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			endSavepoint(db, TABLE_DEVICE, rebuilt);
		}

	}
	
	/**
	 * rebuild the table and copy the existing rows into it,
	 * including KEY_UNIT only when the old table already has that column.
	 */
	private void handleScreen(SQLiteDatabase db) {

		boolean rebuilt = false;
		try {
			/* begin savepoint */
			db.execSQL("SAVEPOINT " + TABLE_SCREEN);

			/* modify table name to XXX_temp */
			db.execSQL("ALTER TABLE " + TABLE_SCREEN + " RENAME TO "
					+ TABLE_SCREEN + "_temp");
			
			// KEY_UNIT stays nullable here, so rows copied from an older table without that column
			// can be inserted with NULL in it.
			String createTableScreen ="CREATE TABLE IF NOT EXISTS TABLE_SCREEN("
					+BaseColumns._ID +" integer primary key autoincrement, "
					+KEY_DATE +" string not null, "
					+KEY_STEP +" int not null, "
					+KEY_DISTANCE+" double not null, "
					+KEY_BURN +" int not null, " //burn
					+KEY_GOAL+" int not null, "
					+KEY_BATTARY+" int not null, " 
					+KEY_UNIT+" int, " 
					+KEY_PROFILE_ID +" int not null, " 
					+KEY_DEVICE_ID+" int not null ); ";
			db.execSQL(createTableScreen);
			
			// Set only when the old table already has KEY_UNIT. It picks which of the two INSERT
			// statements runs.
			boolean hasNewColumn = false;

			Cursor isCursor = null;
		    // The inner try keeps a failed probe from aborting the rebuild. The flag just stays
		    // false.
		    try {
		    	// LIMIT 0 returns no rows, but the cursor still carries the old table's column
		    	// names, which is all the check needs.
		    	isCursor = db.rawQuery("SELECT * FROM "+TABLE_SCREEN + "_temp"+ " LIMIT 0", null);
		    	 if ( isCursor != null) {
		    		 // getColumnIndex returns -1 for a name the cursor lacks, so -1 means the old
		    		 // table predates KEY_UNIT.
		    		 if ( isCursor.getColumnIndex("KEY_UNIT") != -1)
		 	            hasNewColumn = true;
		         } 
		    } catch (Exception e) {
		    	// After this, the copy runs without KEY_UNIT. If the old table did have the
		    	// column, its values are lost and left NULL.
		    	Log.e(TAG, "checkColumnExists1..." + e.getMessage());
		    }
		    finally {
		    	// The cursor is closed here, before the copy and drop that follow on the same temp
		    	// table.
		    	if (isCursor != null && !isCursor.isClosed()) {
		    		isCursor.close();
		    	}
		    }
			
			// With the column present, all nine data columns carry over, KEY_UNIT values included.
			if ( hasNewColumn) {
				db.execSQL("INSERT INTO " + TABLE_SCREEN + " (" + KEY_DATE	+ ","
						+ KEY_STEP + "," + KEY_DISTANCE + "," + KEY_BURN + ","
						+ KEY_GOAL + "," + KEY_BATTARY + "," + KEY_UNIT+ 
						"," + KEY_PROFILE_ID + ","+ KEY_DEVICE_ID+ ")  SELECT "
						+ KEY_DATE + "," + KEY_STEP + "," + KEY_DISTANCE + ","
						+ KEY_BURN + "," + KEY_GOAL + "," + KEY_BATTARY+ ","+ KEY_UNIT
						+ "," + KEY_PROFILE_ID + ","+ KEY_DEVICE_ID+ " FROM " + TABLE_SCREEN + "_temp");
			} else {
				// Without the column, eight columns are copied and every row's KEY_UNIT is NULL.
				// The insert still succeeds because KEY_UNIT has no not null rule.
				db.execSQL("INSERT INTO " + TABLE_SCREEN + " (" + KEY_DATE	+ ","
						+ KEY_STEP + "," + KEY_DISTANCE + "," + KEY_BURN + ","
						+ KEY_GOAL + "," + KEY_BATTARY
						+ "," + KEY_PROFILE_ID + ","+ KEY_DEVICE_ID+ ")  SELECT "
						+ KEY_DATE + "," + KEY_STEP + "," + KEY_DISTANCE + ","
						+ KEY_BURN + "," + KEY_GOAL + "," + KEY_BATTARY
						+ "," + KEY_PROFILE_ID + ","+ KEY_DEVICE_ID+ " FROM " + TABLE_SCREEN + "_temp");
			
			}
			
			// Reached only if one of the two copies succeeded. A failed copy skips this line, and
			// endSavepoint restores the old table.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_SCREEN + "_temp");
			rebuilt = true;
		} catch (SQLException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			endSavepoint(db, TABLE_SCREEN, rebuilt);
		}

	}
	
}
