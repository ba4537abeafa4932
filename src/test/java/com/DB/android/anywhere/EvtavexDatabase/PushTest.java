package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;

import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void pushMessageShowsANotificationWhoseTapSyncs() throws Exception {
		StandIn desk = new StandIn("src/test/resources/push-data.txt");
		try {
			Activity home = SyncTest.synced();
			assertEquals(2, SyncSettings.getInstance().getAppType());
			// Settings: push notifications on (the registration is wiped in the background first)
			AppPreferenceScreen settings = SyncTest.settings(home);
			Preference push = settings.findPreference("pushNotification");
			push.getOnPreferenceChangeListener().onPreferenceChange(push, true);
			for (int i = 0; i < 300 && !SyncSettings.getInstance().isRegisterPushNotification(); i++)
				Thread.sleep(100);
			// back home: the app asks GCM for a registration id, which reaches GCMIntentService.onRegistered
			SyncTest.back(settings);
			gcm();
			assertFalse(GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication()).isEmpty());
			// the desktop's message, as GCM delivers it
			Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(RuntimeEnvironment.getApplication().getPackageName());
			message.putExtra("devicesource", "1,3").putExtra("messagetype", "3").putExtra("message", "New orders to sync");
			RuntimeEnvironment.getApplication().sendBroadcast(message);
			gcm();
			Notification shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
			assertEquals("New orders to sync", shadowOf(shown).getContentText());
			// its tap opens the home screen, which syncs
			shown.contentIntent.send();
			Activity opened = SyncTest.next();
			assertTrue(opened instanceof HomeScreen);
			SyncTest.resyncAlarm();
			StandIn.runSync();
			assertEquals(desk.output(), 2, desk.output().split("answer OK", -1).length - 1);
		} finally {
			desk.stop();
		}
	}

	/** A message for other devices shows nothing, nor one whose type is not a number; type 2 starts an auto sync. */
	@Test
	public void messageRules() throws Exception {
		AppStart.throughWizard();
		SyncSettings.getInstance().setDeviceSource(3);
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (String[] extras : new String[][] { { "1,2", "3" }, { "3", "" }, { "3", "2" } }) {
			Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(RuntimeEnvironment.getApplication().getPackageName());
			RuntimeEnvironment.getApplication().sendBroadcast(message.putExtra("devicesource", extras[0]).putExtra("messagetype", extras[1]).putExtra("message", "x"));
			gcm();
			assertEquals(extras[1].equals("2") ? 1 : 0, shadowOf(notifications).getAllNotifications().size());
		}
		SyncTest.idle();
		assertEquals(AutoSyncManager.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	/** Runs the GCM service for what the GCM receiver handed on, as the system would. */
	static void gcm() {
		SyncTest.idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
	}
}
