package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.evtavex.anynwfi.ui.HomeScreenAdapter;
import com.support.widget.ActivityCompt;
import com.support.widget.ViewPagerCompt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import static com.DB.android.anywhere.EvtavexDatabase.UserActions.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenMenuTest {

	static RecyclerView list(Activity home, int tab) {
		ViewPagerCompt pager = (ViewPagerCompt) home.findViewById(R.id.pager);
		return (RecyclerView) ((HomeScreenAdapter) pager.getAdapter()).getRegisteredFragment(tab).getView().findViewById(R.id.homescreen_recycler);
	}

	/** A new user's first start and a sync from the desktop: the home screen. */
	static HomeScreen syncedHome() throws Exception {
		HomeScreen home = (HomeScreen) SyncTest.synced();
		dialog().dismiss();
		return home;
	}

	@Test
	public void aSyncedTableShowsWithItsDetailsAndTheDrawerAndMenuDoTheirActions() throws Exception {
		StandIn desk = StandIn.start();
		try {
			HomeScreen home = syncedHome();
			((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
			idle();
			RecyclerView profiles = list(home, 1);
			assertTrue(texts(profiles), texts(profiles).matches("\\|C\\|Customers\\|Main Memory\\|.*\\|O\\|Orders\\|.*"));
			tapRow(profiles, "Customers", true);
			assertTrue(texts(dialog().getWindow().getDecorView()), texts(dialog().getWindow().getDecorView()).matches("\\|Customers\\|Type\\|Table\\|Location\\|Main Memory\\|.*\\|Columns\\|4\\|.*"));
			dialog().dismiss();
			assertTrue(texts(list(home, 0)).contains("|Customer card|Customers|"));

			// Menu: Sort, Names Z-A; Device ID; Send logs; Exit (Refresh is SyncTest's).
			home.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort));
			item(2);
			assertTrue(texts(profiles), texts(profiles).matches(".*\\|O\\|Orders\\|.*\\|C\\|Customers\\|.*"));
			home.onOptionsItemSelected(new RoboMenuItem(R.id.action_device_id));
			idle();
			assertTrue(texts(dialog().getWindow().getDecorView()).contains("|" + CSSUtilities.getDeviceID() + "|"));
			dialog().dismiss();
			home.onOptionsItemSelected(new RoboMenuItem(R.id.action_send_logs));
			idle();
			assertTrue(texts(dialog().getWindow().getDecorView()).contains("|Feedback/Report an issue|"));
			dialog().dismiss();

			// The drawer: its header and five items, each opening its screen.
			((DrawerLayout) home.findViewById(R.id.navigation_drawer)).openDrawer(GravityCompat.START, false);
			idle();
			RecyclerView drawer = (RecyclerView) home.findViewById(R.id.drawer_recycler_view);
			assertEquals("|Backup Manager|Template Manager|Settings|Device ID|Help & Feedback|", texts(drawer));
			assertEquals("Version 1.0  Build 1", ((TextView) home.findViewById(R.id.user_desktop_name)).getText().toString());
			drawer.getChildAt(3).performClick();
			idle();
			assertTrue(texts(dialog().getWindow().getDecorView()).contains("|Device ID|" + CSSUtilities.getDeviceID() + "|"));
			dialog().dismiss();
			Class<?>[] screens = {BackupScreen.class, TemplateManagerScreen.class, AppPreferenceScreen.class, null, HelpActivity.class};
			for (int row : new int[]{1, 2, 4, 0}) {
				drawer.getChildAt(row).performClick();
				idle();
				Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
				assertEquals(screens[row].getName(), started.getComponent().getClassName());
				if (row != 0)
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			// A title set while the screen is made stays on its toolbar.
			assertEquals("Backup Manager", ((ActivityCompt) follow()).getToolbar().getTitle());

			AppStart.launch().onOptionsItemSelected(new RoboMenuItem(R.id.action_exit));
			assertTrue(AppStart.current.isFinishing());
		} finally {
			desk.stop();
		}
	}
}
