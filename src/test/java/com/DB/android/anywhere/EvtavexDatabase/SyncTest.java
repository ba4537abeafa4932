package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DB.android.anywhere.EvtavexLibrary.DatabaseHandler;
import com.DB.android.anywhere.EvtavexLibrary.MessageHandler;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	@Test
	public void newUserRefreshesAndTheDesktopBringsItsTablesAndFormButNoLicence() throws Exception {
		StandIn desk = StandIn.start();
		try {
			Activity home = AppStart.throughWizard();
			StandIn.listSyncService(true);
			home.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
			// the progress dialog stays while the sync runs, then the sync message follows it
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress.isShowing() && texts(progress.getWindow().getDecorView()).contains("Syncing in progress"));
			StandIn.runSync();
			assertFalse(progress.isShowing());
			assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Syncing Finished."));
			String screen = texts(home.getWindow().getDecorView());
			for (String item : new String[] { "Customer card", "Customers", "Orders" })
				assertTrue(item + " in " + screen, screen.contains(item));
			assertEquals(4, count("Customers"));
			assertEquals(3, count("Orders"));
			// the form opens with its page of controls over the first record
			BackSyncTest.row(home.getWindow().getDecorView(), "Customer card").performClick();
			String form = texts(next().getWindow().getDecorView());
			assertTrue(form, form.contains("Joined") && form.contains("Alice Martin"));
			// the desktop says the app is not registered: the grid's Add Record opens no editor
			assertTrue(desk.output(), desk.output().contains("not registered"));
			((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
			idle();
			BackSyncTest.row(home.getWindow().getDecorView(), "Customers").performClick();
			shadowOf(next()).clickMenuItem(2); // Add Record
			idle();
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		} finally {
			desk.stop();
		}
	}

	/** The lines of the sync's notification name each table that the desktop brought. */
	@Test
	public void theSyncSummaryNamesEachNewTable() throws Exception {
		File data = File.createTempFile("two-tables", ".txt");
		List<String> lines = Files.readAllLines(Paths.get("stubs/desktop/data.txt"));
		Files.write(data.toPath(), lines.subList(0, lines.indexOf("form|31|Customer card|11")));
		StandIn desk = new StandIn(data.getPath());
		try {
			synced();
			String summary = MessageHandler.getMessageList().toString();
			assertTrue(summary, summary.contains("Customers profile added") && summary.contains("Orders profile added"));
		} finally {
			desk.stop();
		}
	}

	/** With the registration service gone, a sync ends with a message instead of trying forever. */
	@Test
	public void noRegistrationServiceEndsTheSync() throws Exception {
		StandIn desk = StandIn.start();
		desk.stop();
		Activity home = AppStart.throughWizard();
		StandIn.listSyncService(true);
		home.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
		assertTrue(StandIn.runSync());
		assertTrue(SyncSettings.getInstance().getSyncMessage().startsWith("Problem with network"));
		assertFalse(resyncAlarm());
	}

	/** A new user's start, then Refresh: the home screen after the sync. */
	static Activity synced() throws Exception {
		Activity home = AppStart.throughWizard();
		StandIn.listSyncService(true);
		home.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
		StandIn.runSync();
		return home;
	}

	static AppPreferenceScreen settings(Activity home) throws Exception {
		home.findViewById(R.id.fab_settings).performClick();
		return (AppPreferenceScreen) next();
	}

	/** The back key; returns the screen it leads to. */
	static Activity back(Activity screen) throws Exception {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return next();
	}

	/** Fires the alarm that SyncDialog waits on before it syncs again (30 s after the last sync); false if none is set. */
	static boolean resyncAlarm() {
		ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Activity.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
			if ("com.DB.android.anywhere.Wait_In_Syncing".equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				StandIn.listSyncService(true);
				alarms.fireAlarm(a);
				idle();
				return true;
			}
		return false;
	}

	/** Runs the screen the app started last, as the system would. */
	static Activity next() throws Exception {
		idle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		idle();
		return a;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int count(String table) {
		Cursor c = DatabaseHandler.getInstance().rawQuery("select count(*) from DBVPSysTable s, [" + table + "] t where s.ProfileName = '" + table + "'", 0);
		if (c == null)
			return 0;
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	/** The texts shown in a view and its children. */
	static String texts(View view) {
		StringBuilder s = new StringBuilder();
		if (view instanceof TextView)
			s.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				s.append(texts(((ViewGroup) view).getChildAt(i)));
		return s.toString();
	}
}
