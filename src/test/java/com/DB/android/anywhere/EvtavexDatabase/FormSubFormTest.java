package com.DB.android.anywhere.EvtavexDatabase;

import org.robolectric.fakes.RoboMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.DB.android.anywhere.EvtavexDatabase.FormJob.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FormSubFormTest {

	@Test
	public void aSubformsGridShowsTheLinkedRecords() throws Exception {
		StandIn desk = StandIn.start();
		try {
			FormScreen form = FormJob.open("Customer controls");
			SubForm sub = (SubForm) control(form, "subformVisits");
			assertNotNull(text(sub, "Desk lamp"));
			assertNotNull(text(sub, "Notebook"));
			assertNull(text(sub, "Office chair"));
			form.onOptionsItemSelected(new RoboMenuItem(3)); // Next: Bruno
			idle();
			assertNotNull(text(sub, "Office chair"));
			assertNull(text(sub, "Desk lamp"));
		} finally {
			desk.stop();
		}
	}
}
