package com.DB.android.anywhere.EvtavexDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.DB.android.anywhere.EvtavexDatabase.FormJob.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FormGoToFormTest {

	@Test
	public void aGoToFormButtonOpensTheOtherFormAndComesBack() throws Exception {
		StandIn desk = StandIn.start();
		try {
			FormScreen form = FormJob.open("Customer controls");
			tap(control(form, "buttonVisits"));
			FormScreen visits = next(form, FormScreen.class);
			assertShown(visits, "textCustomer", "Alice Martin");
			assertEquals("Record 1 of 2", visits.getSupportActionBar().getSubtitle().toString()); // Alice's visits
			visits.onBackPressed();
			FormScreen back = next(visits, FormScreen.class);
			assertShown(back, "textName", "Alice Martin");
		} finally {
			desk.stop();
		}
	}
}
