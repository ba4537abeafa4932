package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Dialog;
import org.robolectric.shadows.ShadowDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.DB.android.anywhere.EvtavexDatabase.FormJob.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FormComboTest {

	@Test
	public void aComboPicksFromItsList() throws Exception {
		StandIn desk = StandIn.start();
		try {
			FormScreen form = FormJob.open("Customer controls");
			touch(control(form, "comboCity")); // while browsing: the cities of the records
			Dialog list = ShadowDialog.getLatestDialog();
			assertTrue(list instanceof ComboBoxDataViewer);
			tap(text(list.getWindow().getDecorView(), "Porto"));
			assertShown(form, "textName", "Bruno Costa");
			assertShown(form, "comboCity", "Porto");
		} finally {
			desk.stop();
		}
	}
}
