package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Activity;
import android.database.Cursor;

import com.DB.android.anywhere.EvtavexLibrary.DatabaseHandler;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	@Test
	public void refreshBringsTheDesktopsTablesAndForm() throws Exception {
		StandIn desk = StandIn.start();
		try {
			Activity home = AppStart.throughWizard();
			SyncSettings.getInstance().setDesktopName("OFFICE-PC");
			StandIn.listSyncService(true);
			home.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
			StandIn.runSync();
			Cursor c = DatabaseHandler.getInstance().rawQuery("select ProfileName from DBVPSysTable order by ProfileID", 0);
			assertEquals(3, c.getCount()); // Customers, Orders, Places
			c.close();
			AppStart.show(AppStart.current, new java.io.File("target/sync.png"));
		} finally {
			desk.stop();
		}
	}
}
