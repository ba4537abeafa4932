package com.DB.android.anywhere.EvtavexDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.DB.android.anywhere.EvtavexDatabase.FormJob.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FormMacroTest {

	@Test
	public void aButtonsMacroChangesAField() throws Exception {
		StandIn desk = StandIn.start();
		try {
			FormScreen form = FormJob.open("Customer controls");
			tap(control(form, "buttonRelocate")); // macro Relocate: edit, City := Paris, save
			for (int i = 0; i < 50 && !query("select City from Customers where Name = 'Alice Martin'").equals("Paris"); i++) {
				Thread.sleep(100);
				idle();
			}
			assertEquals("Paris", query("select City from Customers where Name = 'Alice Martin'"));
		} finally {
			desk.stop();
		}
	}
}
