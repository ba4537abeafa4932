package com.DB.android.anywhere.EvtavexLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/**
 * The two evaluators behind a form's computed controls: FormulaHandler (formulas) and its twin
 * ConditionalScriptHandler (conditions, IF and conditional controls).
 */
@RunWith(RobolectricTestRunner.class)
public class FormulaHandlerTest {

	static double value(String formula) {
		FormulaHandler f = FormulaHandler.getInstance();
		assertEquals(formula, 0, f.parse(formula));
		return f.getAnswer();
	}

	@Test
	public void formulasKeepPrecedenceAndOrder() {
		assertEquals(14, value("2 + 3 * 4"), 0);
		assertEquals(20, value("(2 + 3) * 4"), 0);
		assertEquals(3, value("10 - 4 - 3"), 0);
		assertEquals(1, value("8 / 4 / 2"), 0);
		assertEquals(6, value("-3 * -2"), 0);
		assertEquals(151, value("1.5E2 + 1"), 0);
	}

	@Test
	public void formulaErrorsAreReportedAndLeaveNoAnswer() {
		FormulaHandler f = FormulaHandler.getInstance();
		assertEquals(2, f.parse("  "));
		assertEquals(9, f.parse("2 +"));
		assertEquals(6, f.parse("(2 + 3"));
		assertEquals(3, f.parse("2 3"));
		assertEquals(9, f.parse("Age * 2"));
		assertEquals(0, f.getAnswer(), 0);
		assertEquals(1, f.parse(new String(new char[1001]).replace('\0', '1')));
	}

	static Object answer(String script) {
		ConditionalScriptHandler c = ConditionalScriptHandler.getInstance();
		assertEquals(script, 0, c.parse(script));
		return c.getAnswer();
	}

	@Test
	public void conditionsCompareNumbersAndTextAndChoose() {
		assertEquals("Senior", answer("IF(52 > 40, \"Senior\", \"Junior\")"));
		assertEquals("Junior", answer("IF(34 > 40, \"Senior\", \"Junior\")"));
		assertEquals("1.0", answer("3 <= 4 AND \"Lyon\" = \"Lyon\""));
		assertEquals("0.0", answer("\"abc\" > \"abd\" OR 2 <> 2"));
		assertEquals("1.0", answer("NOT 0"));
	}

	@Test
	public void conditionErrorsAreReported() {
		ConditionalScriptHandler c = ConditionalScriptHandler.getInstance();
		assertEquals(2, c.parse(""));
		assertEquals(3, c.parse("1 + 2"));
		assertEquals(6, c.parse("(1 = 1"));
		assertEquals(13, c.parse("1 = \"one\""));
	}
}
