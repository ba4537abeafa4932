package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v7.widget.RecyclerView;

import com.DB.android.anywhere.EvtavexLibrary.DatabaseHandler;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;

import static com.DB.android.anywhere.EvtavexDatabase.UserActions.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DatabaseSecurityTest {

	static String head(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), 0, 15, "ISO-8859-1");
	}

	@Test
	public void securityOnExitEncryptsAndTheNextStartAsksThePasswordAndDecrypts() throws Exception {
		StandIn desk = StandIn.start();
		try {
			Activity home = HomeScreenMenuTest.syncedHome();
			((RecyclerView) home.findViewById(R.id.drawer_recycler_view)).getChildAt(2).performClick();
			PreferenceActivity settings = (PreferenceActivity) follow();
			Preference password = settings.getPreferenceScreen().findPreference("Password");
			password.getOnPreferenceClickListener().onPreferenceClick(password);
			idle();
			item(0);
			type(dialog().getWindow().getDecorView(), "abc123");
			press(DialogInterface.BUTTON_POSITIVE);
			choose(settings, "encryptdatabase", "Enable");
			press(DialogInterface.BUTTON_NEGATIVE); // the warning's Cancel leaves security off, and the list says so
			assertEquals("Disable", ((ListPreference) settings.getPreferenceScreen().findPreference("encryptdatabase")).getValue());
			choose(settings, "encryptdatabase", "Enable");
			press(DialogInterface.BUTTON_POSITIVE);
			assertEquals(1, SyncSettings.getInstance().getSyncMode());
			settings.onBackPressed();
			home = follow();

			File db = new File(DatabaseHandler.DB_PATH + DatabaseHandler.DB_NAME);
			assertEquals("SQLite format 3", head(db));
			home.onOptionsItemSelected(new RoboMenuItem(R.id.action_exit));
			idle();
			for (int i = 0; i < 50 && !SyncSettings.getInstance().isDBEncrypted(); i++)
				Thread.sleep(100);
			idle();
			assertTrue(home.isFinishing());
			assertNotEquals("SQLite format 3", head(db));

			home = AppStart.launch();
			// The database is decrypted in the background, then the lists are made and the password asked.
			for (int i = 0; i < 50 && !texts(dialog().getWindow().getDecorView()).contains("|Show password|"); i++) {
				Thread.sleep(100);
				idle();
			}
			assertEquals("SQLite format 3", head(db));
			type(dialog().getWindow().getDecorView(), "abc123");
			press(DialogInterface.BUTTON_POSITIVE);
			assertFalse(home.isFinishing());
			assertTrue(texts(HomeScreenMenuTest.list(home, 1)).contains("|Customers|"));
		} finally {
			desk.stop();
		}
	}
}
