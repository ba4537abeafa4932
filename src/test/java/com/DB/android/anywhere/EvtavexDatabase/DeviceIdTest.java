package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import static com.DB.android.anywhere.EvtavexDatabase.UserActions.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

	@Test
	public void deviceIdShowsTheIdThatTheBackupAgentKeeps() throws Exception {
		// The host's part: this device has an IMEI.
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("356938035643809");
		Activity home = AppStart.throughWizard();
		home.onOptionsItemSelected(new RoboMenuItem(R.id.action_device_id));
		idle();
		assertEquals("|Device ID|356938035643809|Ok|", texts(dialog().getWindow().getDecorView()).replace("||", "|"));

		// The agent the manifest names backs up the file that holds the id; once restored after
		// the app's own settings are gone and no IMEI is read, the id stays the same.
		assertEquals(BackupSharePrefAgent.class.getName(), RuntimeEnvironment.getApplication().getApplicationInfo().backupAgentName);
		assertEquals("356938035643809", RuntimeEnvironment.getApplication().getSharedPreferences(BackupSharedPreference.FILE_NAME, 0).getString(BackupSharedPreference.DEVICE_ID, ""));
		SyncSettings.getInstance().editor.clear().commit();
		shadowOf(phone).setDeviceId(null);
		assertEquals("356938035643809", CSSUtilities.getDeviceID());
	}
}
