package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Activity;
import android.database.Cursor;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.DatabaseHandler;
import com.DB.android.anywhere.EvtavexLibrary.MessageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackSyncTest {

	@Test
	public void recordAddedOnTheDeviceReachesTheDesktopAndIsMarkedSynced() throws Exception {
		StandIn desk = StandIn.start();
		try {
			Activity home = SyncTest.synced();
			((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
			SyncTest.idle();
			row(home.getWindow().getDecorView(), "Customers").performClick();
			Activity grid = SyncTest.next();
			shadowOf(grid).clickMenuItem(2); // Add Record
			Activity edit = SyncTest.next();
			List<EditText> fields = new ArrayList<>();
			collect(edit.getWindow().getDecorView(), fields);
			fields.get(0).setText("Eve Adams");
			fields.get(1).setText("Oslo");
			fields.get(2).setText("38");
			shadowOf(edit).clickMenuItem(1); // Save Record
			// in manual sync mode (a new user's) the record waits for the next sync
			for (int i = 0; i < 50 && status(5) != -4; i++)
				Thread.sleep(100);
			assertEquals(-4, status(5));
			home = SyncTest.back(SyncTest.next()); // the table again, then home
			home.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
			assertTrue(SyncTest.resyncAlarm());
			StandIn.runSync();
			assertTrue(desk.output(), desk.output().contains("in Customers, record 0/5: Eve Adams | Oslo | 38"));
			assertEquals(0, status(5));
		} finally {
			desk.stop();
		}
	}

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

	static int status(int id) {
		Cursor c = DatabaseHandler.getInstance().rawQuery("select recordStatus from [Customers] where wdbvpRecID = " + id, 0);
		int status = c.moveToFirst() ? c.getInt(0) : -100;
		c.close();
		return status;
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

	static void collect(View view, List<EditText> fields) {
		if (view instanceof EditText)
			fields.add((EditText) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), fields);
	}
}
