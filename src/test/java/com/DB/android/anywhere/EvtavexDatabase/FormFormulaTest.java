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

	@Test
	public void aFormulaOverAColumnWhoseNameHoldsAnAggregateTakesTheColumnsValue() throws Exception {
		java.io.File data = java.io.File.createTempFile("price-card", ".txt");
		java.util.List<String> lines = new java.util.ArrayList<>(java.nio.file.Files.readAllLines(new java.io.File("stubs/desktop/data.txt").toPath()));
		lines.addAll(lines.indexOf("app|1|0") + 1, java.util.Arrays.asList( // first on the FORMS tab
				"table|16|Prices|Item:text|Price:number|Discount:number", "record|16|1|Desk lamp|35|5",
				"form|37|Price card|16", "page|1|Price", "formula|Net|10|10|100|30|$Price - $Discount"));
		java.nio.file.Files.write(data.toPath(), lines);
		assertShown((FormScreen) ImageTest.open(data.getPath(), "FORMS", "Price card"), "formulaNet", "30"); // $DISCOUNT is a column, not COUNT
	}
}
