package com.DB.android.anywhere.EvtavexDatabase;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoSyncTest {

	@Test
	public void automaticModeSetInSettingsSyncsWhenTheAlarmFires() throws Exception {
		StandIn desk = StandIn.start();
		try {
			AppPreferenceScreen settings = SyncTest.settings(AppStart.throughWizard());
			syncMode(settings, "Automatic");
			SyncTest.back(settings);
			ShadowAlarmManager.ScheduledAlarm alarm = autoSyncAlarm();
			assertEquals(15 * 60000L, alarm.interval); // the interval shown in Settings, 00:00:15
			alarms().fireAlarm(alarm);
			SyncTest.idle();
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertEquals(AutoSyncManager.class.getName(), started.getComponent().getClassName());
			Robolectric.buildService(AutoSyncManager.class, started).create().startCommand(0, 1);
			assertTrue(StandIn.runSync());
			assertTrue(desk.output(), desk.output().contains("answer OK"));
			assertEquals(4, SyncTest.count("Customers"));
		} finally {
			desk.stop();
		}
	}

	/** After a restart the alarm is set again, in automatic mode only. */
	@Test
	public void bootSetsTheAlarmAgainInAutomaticModeOnly() throws Exception {
		AppPreferenceScreen settings = SyncTest.settings(AppStart.throughWizard());
		syncMode(settings, "Automatic");
		boot();
		assertNotNull(autoSyncAlarm());
		syncMode(settings, "Manual");
		assertNull(autoSyncAlarm());
		boot();
		assertNull(autoSyncAlarm());
	}

	static void syncMode(AppPreferenceScreen settings, String mode) {
		Preference pref = settings.findPreference("syncmode");
		pref.getOnPreferenceChangeListener().onPreferenceChange(pref, mode);
	}

	/** A restart: the alarms are gone, then the system tells the app it has booted. */
	static void boot() {
		for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms())
			((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).cancel(a.operation);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		SyncTest.idle();
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	static ShadowAlarmManager.ScheduledAlarm autoSyncAlarm() {
		for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			if (i.getComponent() != null && i.getComponent().getClassName().equals(AutoSyncReceiver.class.getName()))
				return a;
		}
		return null;
	}
}
