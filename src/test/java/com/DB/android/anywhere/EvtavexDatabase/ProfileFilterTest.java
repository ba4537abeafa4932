package com.DB.android.anywhere.EvtavexDatabase;

import android.widget.TextView;

import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.DB.android.anywhere.EvtavexDatabase.FormJob.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileFilterTest {

	@Test
	public void aProfileFilterNarrowsWhatASyncBrings() throws Exception {
		StandIn desk = StandIn.start();
		try {
			FormScreen form = FormJob.open("Customer controls");
			assertEquals("70|36|189", query("select Amount from Visits order by wdbvpRecID"));
			StandIn.listSyncService(true);
			SyncSettings.getInstance().setDisconnectedTimeString(""); // as when 30 s have passed since the last sync
			form.onOptionsItemSelected(new RoboMenuItem(9)); // Sync: the filter of Visits is asked first
			idle();
			ProfileFilterDialog filter = (ProfileFilterDialog) form.getSupportFragmentManager().findFragmentByTag("ProfileFilter");
			assertEquals("Visits", ((android.support.v7.widget.Toolbar) filter.getView().findViewById(R.id.pf_toolbar)).getTitle().toString());
			((TextView) filter.getView().findViewById(R.id.rq_editText)).setText("50"); // Amount > 50
			((android.support.v7.widget.Toolbar) filter.getView().findViewById(R.id.pf_toolbar)).getMenu().performIdentifierAction(R.id.action_next, 0);
			for (int i = 0; i < 50 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() == null; i++) {
				Thread.sleep(100);
				idle();
			}
			StandIn.runSync();
			assertTrue(desk.output(), desk.output().contains("filters asked: 14 Amount > 50"));
			assertEquals("70|189", query("select Amount from Visits order by wdbvpRecID"));
		} finally {
			desk.stop();
		}
	}
}
