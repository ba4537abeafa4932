package com.DB.android.anywhere.EvtavexDatabase;

import org.robolectric.fakes.RoboMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.DB.android.anywhere.EvtavexDatabase.FormJob.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FormFormulaTest {

	@Test
	public void aFormulaAndAConditionalFollowTheirInputs() throws Exception {
		StandIn desk = StandIn.start();
		try {
			FormScreen form = FormJob.open("Customer controls");
			assertShown(form, "formulaMonths", "408"); // $Age * 12, Alice is 34
			assertShown(form, "conditionalGroup", "Junior"); // IF($Age > 40, "Senior", "Junior")
			form.onOptionsItemSelected(new RoboMenuItem(3)); // Next: Bruno, 41
			idle();
			assertShown(form, "formulaMonths", "492");
			assertShown(form, "conditionalGroup", "Senior");
		} finally {
			desk.stop();
		}
	}
}
