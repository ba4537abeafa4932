package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Activity;
import android.support.design.widget.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	@Test
	public void newUserGoesThroughTheWizardToBothTabs() throws Exception {
		StandIn desk = StandIn.start();
		try {
			Activity home = AppStart.throughWizard(false); // no to usage statistics on its first page
			TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
			assertEquals("FORMS", tabs.getTabAt(0).getText());
			assertEquals("PROFILES", tabs.getTabAt(1).getText());
			// once a sync has named the desktop, the next start keeps the usage tracker off
			StandIn.listSyncService(true);
			home.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
			StandIn.runSync();
			RuntimeEnvironment.getApplication().onCreate();
			Thread.sleep(1000);
			assertTrue(ShadowLog.getLogsForTag("Analytics").isEmpty());
		} finally {
			desk.stop();
		}
	}
}
