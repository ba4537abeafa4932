package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.MessageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BackSyncTest {

	/** A message that could not be sent waits in the outbox; once a sync is over it is sent again. */
	@Test
	public void outboxMessageIsSentAgainAfterASync() throws Exception {
		StandIn desk = StandIn.start();
		try {
			Activity home = SyncTest.synced();
			MessageInfo m = new MessageInfo();
			m.MessageID = MessageInfo.STATE_OUTBOX;
			m.Message = "Stock counted";
			m.From = "Device";
			m.To = new String[] { "Desktop" };
			m.status = new boolean[] { false };
			m.DateTime = 20240301101500L;
			m.DateTimeString = "2024-03-01 10:15:00";
			m.Priority = 1;
			DBProfileHandler.AddMessageInfo(m);
			home.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
			assertTrue(SyncTest.resyncAlarm()); // a sync again within 30 s waits for the alarm
			StandIn.runSync();
			for (int i = 0; i < 100 && DBProfileHandler.getOutboxMessageCount() > 0; i++)
				Thread.sleep(100);
			assertTrue(desk.output(), desk.output().contains("message from Device at 2024-03-01 10:15:00: Stock counted"));
			assertEquals(0, DBProfileHandler.getOutboxMessageCount());
		} finally {
			desk.stop();
		}
	}

	/** The clickable row of the list that shows the title. */
	static View row(View view, String title) {
		if (view.getId() == R.id.row_title1 && title.equals(((TextView) view).getText().toString())) {
			for (View v = view; v.getParent() instanceof View; v = (View) v.getParent())
				if (v.hasOnClickListeners())
					return v;
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = row(((ViewGroup) view).getChildAt(i), title);
				if (found != null)
					return found;
			}
		return null;
	}
}
