package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.DB.android.anywhere.EvtavexDatabase.FormJob.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FormDatePickerTest {

	@Test
	public void theDatePickerSetsADate() throws Exception {
		StandIn desk = StandIn.start();
		try {
			FormScreen form = FormJob.open("Customer controls");
			touch(control(form, "dateJoined")); // while browsing: the dates of the records
			DateDialogActivity dates = next(form, DateDialogActivity.class);
			android.widget.ListView list = (android.widget.ListView) dates.findViewById(R.id.combolist);
			shadowOf(list).populateItems();
			list.performItemClick(list.getChildAt(2), 2, 2);
			idle();
			assertShown(form, "dateJoined", "02-14-2023");
			assertShown(form, "textName", "Chen Wei");
		} finally {
			desk.stop();
		}
	}
}
