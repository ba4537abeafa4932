package com.DB.android.anywhere.EvtavexDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.DB.android.anywhere.EvtavexDatabase.FormJob.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FormLookupTest {

	@Test
	public void aLookupFillsATextBoxFromAnotherTable() throws Exception {
		StandIn desk = StandIn.start();
		try {
			FormScreen form = FormJob.open("Visit card");
			assertShown(form, "textItem", "Desk lamp");
			assertShown(form, "textPrice", "35"); // Orders.Price of the item
			menu(form, 3);
			assertShown(form, "textPrice", "3"); // Notebook
		} finally {
			desk.stop();
		}
	}
}
