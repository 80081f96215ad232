/*
 * Simulates an app update over a database the app wrote. Rows are inserted through
 * DatabaseProvider. The file is then edited directly to delete rows and drop the goal table, and
 * it is stamped as version 15. The next DatabaseProvider call therefore upgrades it to 16 through
 * DatabaseOpenHelper. The test checks that the surviving rows keep their ids and data although one
 * table is missing.
 */
package com.selmemex.nuband.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.selmemex.nuband.been.Band;
import com.selmemex.nuband.been.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** An app update: the stored data that every job reads goes through DatabaseOpenHelper.onUpgrade. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

	private static final String ADDRESS = "C4:7F:51:13:00:02";

	@Test
	public void updateKeepsTheIdsAndTheOtherTablesWhenOneTableFails(){
		Context app = RuntimeEnvironment.getApplication();
		Profile profile = new Profile();
		profile.setName("Nuband");
		profile.setLanguage("English");
		profile.setDatetimeBegin("00:00");
		profile.setDatetimeEnd("00:00");
		// The same Profile object is inserted twice; only the second insert carries height 172, so
		// rows 1 and 2 can be told apart.
		DatabaseProvider.insertProfile(app, profile);
		profile.setHeight(172);
		DatabaseProvider.insertProfile(app, profile);
		Band band = new Band();
		band.setAddress("C4:7F:51:13:00:01");
		DatabaseProvider.insertDevice(app, band);
		band.setAddress(ADDRESS);
		DatabaseProvider.insertDevice(app, band);
		// the last version's database: profile 1 and device 1 deleted, the goal table missing
		String path = app.getDatabasePath("nuband").getPath();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
		// With id 1 deleted, the remaining rows sit at id 2, so an upgrade that renumbered rows
		// would fail the asserts below.
		db.delete("TABLE_PROFILE", "_id=?", new String[]{"1"});
		db.delete("TABLE_DEVICE", "_id=?", new String[]{"1"});
		db.execSQL("DROP TABLE TABLE_GOAL");
		// Version 15 is below the helper's version, so the next open through the app runs
		// onUpgrade; closing first releases the file.
		db.setVersion(15);
		db.close();

		assertEquals(172, DatabaseProvider.queryProfile(app, 2).getHeight(), 0.001);
		assertEquals(2, DatabaseProvider.queryDevice(app, ADDRESS).getDeviceID());
		db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		// The stored version reaches 16, so the upgrade completed despite the missing goal table.
		assertEquals(16, db.getVersion());
		db.close();
	}
}
