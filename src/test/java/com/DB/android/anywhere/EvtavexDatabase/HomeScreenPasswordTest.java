package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v4.widget.SwipeRefreshLayout;

import com.evtavex.anynwfi.synchronization.syncingHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static com.DB.android.anywhere.EvtavexDatabase.UserActions.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenPasswordTest {

	static SwipeRefreshLayout pull(Activity home) {
		return (SwipeRefreshLayout) HomeScreenMenuTest.list(home, 1).getParent();
	}

	@Test
	public void pullToRefreshFollowsTheSettingAndASetPasswordIsAskedAtEachStart() throws Exception {
		Activity home = AppStart.throughWizard();
		assertFalse(pull(home).isEnabled());

		// Settings from the home screen's button: swipe to sync on, and an application password.
		home.findViewById(R.id.fab_settings).performClick();
		PreferenceActivity settings = (PreferenceActivity) follow();
		CheckBoxPreference swipe = (CheckBoxPreference) settings.getPreferenceScreen().findPreference("swipeToSync");
		assertTrue(swipe.getOnPreferenceChangeListener().onPreferenceChange(swipe, true));
		Preference password = settings.getPreferenceScreen().findPreference("Password");
		password.getOnPreferenceClickListener().onPreferenceClick(password);
		idle();
		item(0);
		type(dialog().getWindow().getDecorView(), "ab");
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("|Password must have at least 3 characters.|"));
		press(DialogInterface.BUTTON_POSITIVE);
		password.getOnPreferenceClickListener().onPreferenceClick(password);
		idle();
		item(0);
		type(dialog().getWindow().getDecorView(), "abc123");
		press(DialogInterface.BUTTON_POSITIVE);
		settings.onBackPressed();
		home = follow();

		// Back from Settings: no password asked; a pull starts a sync.
		assertFalse(home.isFinishing());
		assertTrue(pull(home).isEnabled());
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(pull(home))).onRefresh();
		idle();
		assertEquals(syncingHandler.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

		// Each start asks: a wrong password or Cancel exits, the right one opens the home screen.
		for (String typed : new String[]{"abc", null, "abc123"}) {
			home = AppStart.launch();
			assertTrue(texts(dialog().getWindow().getDecorView()).contains("|Show password|"));
			if (typed == null) {
				press(DialogInterface.BUTTON_NEGATIVE);
			} else {
				type(dialog().getWindow().getDecorView(), typed);
				press(DialogInterface.BUTTON_POSITIVE);
			}
			assertEquals(typed, "abc123".equals(typed) ? typed : null, home.isFinishing() ? null : typed);
		}
	}
}
