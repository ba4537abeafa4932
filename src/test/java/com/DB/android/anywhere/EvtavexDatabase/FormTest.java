package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DB.android.anywhere.EvtavexLibrary.DatabaseHandler;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.evtavex.anynwfi.formcontrol.FormTextBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormTest {

	@Test
	public void aFormOpensWithItsPagesMovesAddsRefusesAMistypedFieldAndSavesAnEdit() throws Exception {
		StandIn desk = StandIn.start();
		try {
			FormScreen form = openForm();
			assertShows(form, "Order card", "Record 1 of 3", "Order", "Price", "Item", "Desk lamp", "Quantity", "2");
			tap(text(form.findViewById(R.id.tabs), "Price"));
			assertEquals(1, ((ViewPager) form.findViewById(R.id.fs_pager)).getCurrentItem());
			assertShows(form, "35", "01-10-2024");
			AppStart.show(form, new File("target/form.png"));
			// first/previous/next/last, and no move past either end
			menu(form, "Previous");
			assertShows(form, "Record 1 of 3");
			menu(form, "Last");
			menu(form, "Next");
			assertShows(form, "Record 3 of 3", "Notebook");
			menu(form, "Previous");
			assertShows(form, "Record 2 of 3", "Office chair");
			menu(form, "First");
			assertShows(form, "Record 1 of 3", "Desk lamp");

			// a field that the form requires is refused empty; the new record stays on the form
			FormTextBox item = (FormTextBox) text(form.getWindow().getDecorView(), "Desk lamp");
			item.Info.AllowNull = item.Info.OCAllowNull = false;
			menu(form, "Add");
			assertShows(form, "Add Record");
			fill(form, "", "4", "7");
			menu(form, "Save");
			assertShows(form, "textItem field should not be empty. Please enter the data for it.");
			ShadowDialog.getLatestDialog().dismiss();

			// typed into the form's fields, over both pages, the new record is saved
			fill(form, "Stapler");
			ImageTest.save(form);
			assertShows(form, "Record 4 of 4", "Stapler", "4", "7");
			assertEquals("-4", value("select recordStatus from Orders where Item = 'Stapler'")); // waits for the next sync

			// an edit with text in the number column Quantity is refused: nothing is saved
			menu(form, "First");
			menu(form, "Edit");
			AppStart.show(form, new File("target/form-edit.png"));
			assertShows(form, "Edit Record", "Desk lamp");
			fill(form, null, "two");
			menu(form, "Save");
			assertShows(form, "Please enter valid value in \"Quantity\" field.");
			ShadowDialog.getLatestDialog().dismiss();
			menu(form, "Cancel");
			assertEquals("2", value("select Quantity from Orders where Item = 'Desk lamp'"));

			menu(form, "Edit");
			fill(form, "Desk lamp LED");
			ImageTest.save(form);
			assertShows(form, "Record 1 of 4", "Desk lamp LED");
			assertFalse(desk.output().contains("desktop: updated"));

			// the saved records go back to the desktop with the next sync (manual sync mode)
			form.onBackPressed();
			HomeScreen home = next(form, HomeScreen.class);
			sync(home);
			assertTrue(desk.output(), desk.output().contains("in Orders, record 0/4: Stapler | 4 | 7") && desk.output().contains("desktop: updated"));
			assertEquals("0", value("select recordStatus from Orders where Item = 'Stapler'")); // marked synced
			SyncSettings.getInstance().setRecordView(0); // Settings: records one at a time
			((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
			idle();
			tap(title(home.getWindow().getDecorView(), "Orders"));
			Activity single = next(home, singleRecordScreenWithScroll.class);
			AppStart.show(single, new File("target/form-single.png"));
			assertShows(single, "Desk lamp LED", "2");
		} finally {
			desk.stop();
		}
	}

	@Test
	public void anEditRefusedOnceIsSavedWhenCorrectedAndKeepsTheColumnsTheFormDoesNotShow() throws Exception {
		StandIn desk = StandIn.start();
		try {
			FormScreen form = FormJob.open("Visit card"); // no field for the column Visited
			String visited = value("select Visited from Visits where wdbvpRecID = 1");
			menu(form, "Edit");
			TextView amount = (TextView) FormJob.control(form, "textAmount");
			amount.setText("seventy");
			menu(form, "Save");
			assertShows(form, "Please enter valid value in \"Amount\" field.");
			ShadowDialog.getLatestDialog().dismiss();
			amount.setText("75");
			ImageTest.save(form);
			assertEquals(75, Double.parseDouble(value("select Amount from Visits where wdbvpRecID = 1")), 0);
			assertEquals(visited, value("select Visited from Visits where wdbvpRecID = 1"));
		} finally {
			desk.stop();
		}
	}

	/** A new user's start, a sync from the desktop, then the form from the FORMS tab. */
	static FormScreen openForm() throws Exception {
		Activity home = AppStart.throughWizard();
		sync(home);
		tap(title(home.getWindow().getDecorView(), "Order card"));
		return next(home, FormScreen.class);
	}

	/** Menu Refresh: a manual sync; then Ok on its message. */
	static void sync(Activity home) throws Exception {
		StandIn.listSyncService(true);
		home.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
		StandIn.runSync();
		ShadowDialog.getLatestDialog().dismiss();
	}

	/** Taps the menu item of this title. */
	static void menu(Activity a, String title) {
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.equals(item.getTitle().toString())) {
				a.onOptionsItemSelected(item);
				idle();
				return;
			}
		}
		fail("no menu item " + title);
	}

	/** Types the values into the form's fields Item, Quantity and Price (null: as it is). */
	static void fill(FormScreen form, String... values) {
		String[] ids = {"textItem", "textQuantity", "textPrice"};
		for (int i = 0; i < values.length; i++)
			if (values[i] != null)
				((TextView) FormJob.control(form, ids[i])).setText(values[i]);
	}

	static String value(String sql) {
		android.database.Cursor c = DatabaseHandler.getInstance().rawQuery(sql, 0);
		c.moveToFirst();
		String v = c.getString(0);
		c.close();
		return v;
	}

	/** Each text is shown on the screen (or a dialog over it), by a text view or drawn. */
	static void assertShows(Activity a, String... texts) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = a.getWindow().getDecorView();
		final List<String> drawn = new ArrayList<String>();
		root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
			}
		});
		for (String t : texts)
			assertTrue(t, text(root, t) != null || drawn.contains(t)
					|| (dialog != null && dialog.isShowing() && text(dialog.getWindow().getDecorView(), t) != null));
	}

	/** The visible text view that shows this text. */
	static TextView text(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return (TextView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView found = text(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The title of a row in the home screen's lists. */
	static View title(View v, String text) {
		if (v.getId() == R.id.row_title1 && text.equals(((TextView) v).getText().toString()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = title(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** A user's tap: on the view or the row around it that takes taps. */
	static void tap(View v) {
		while (!v.isClickable())
			v = (View) v.getParent();
		v.performClick();
		idle();
	}

	/** The screen that this one started, as the system would start it. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		T started = Robolectric.buildActivity(expected, intent).setup().get();
		idle();
		return started;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
