package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Spinner;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import static com.DB.android.anywhere.EvtavexDatabase.UserActions.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppPreferenceScreenTest {

	static void openCustomers(Activity home) {
		((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
		idle();
		tapRow(HomeScreenMenuTest.list(home, 1), "Customers", false);
	}

	@Test
	public void eachSettingShowsWhereItIsUsed() throws Exception {
		StandIn desk = StandIn.start();
		try {
			Activity home = HomeScreenMenuTest.syncedHome();
			((RecyclerView) home.findViewById(R.id.drawer_recycler_view)).getChildAt(2).performClick();
			PreferenceActivity settings = (PreferenceActivity) follow();
			assertEquals("Settings", ((Toolbar) settings.findViewById(R.id.toolbar)).getTitle());
			choose(settings, "recordview", "Single Record");
			settings.onBackPressed();
			openCustomers(follow());
			assertEquals(singleRecordScreenWithScroll.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

			AppStart.launch().findViewById(R.id.fab_settings).performClick();
			settings = (PreferenceActivity) follow();
			choose(settings, "recordview", "Multiple Records");
			choose(settings, "dateformat", "DD-MM-YYYY");
			choose(settings, "homescreenview", "Profiles");
			Preference theme = settings.getPreferenceScreen().findPreference("themecolor");
			theme.getOnPreferenceClickListener().onPreferenceClick(theme);
			idle();
			item(2);
			// Automatic sync every 1 h 30 min.
			choose(settings, "syncmode", "Automatic");
			Preference interval = settings.getPreferenceScreen().findPreference("syncmode").getParent().getPreference(1);
			interval.getOnPreferenceClickListener().onPreferenceClick(interval);
			idle();
			List<Spinner> spinners = find(dialog().getWindow().getDecorView(), Spinner.class);
			spinners.get(1).setSelection(1);
			spinners.get(2).setSelection(30);
			press(DialogInterface.BUTTON_POSITIVE);
			assertEquals("00:01:30", interval.getSummary());
			ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
			assertEquals(90 * 60000L, alarm.interval);
			assertEquals(AutoSyncReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

			settings.onBackPressed();
			home = follow();
			assertEquals(0xFFD32F2F, ((ColorDrawable) home.findViewById(R.id.toolbar).getBackground()).getColor());
			assertEquals(View.GONE, home.findViewById(R.id.tabs).getVisibility());
			openCustomers(home);
			Activity grid = follow();
			assertEquals(GridScreen.class, grid.getClass());
			assertTrue(texts(grid.getWindow().getDecorView()), texts(grid.getWindow().getDecorView()).contains("|Alice Martin|Lyon|34|05-04-2021|"));
		} finally {
			desk.stop();
		}
	}
}
