package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Tables and records: Template Manager, the grid and single-record screens, add/edit/delete, find. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	/** Leaves no app singletons behind for the tests that run next in this JVM. */
	@After
	public void leave() throws Exception {
		reset();
	}

	@Test
	public void contactsAreMadeAddedEditedDeletedPagedAndFound() throws Exception {
		Activity home = makeTable(newUser(), "Contacts", new String[] {"Name", "Age", "Born"}, new int[] {0, 1, 3});
		Activity templates = drawer(home, 1);
		tap(templates.getWindow().getDecorView(), "Contacts");
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Structure");
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Name - TEXT|Age - NUMERIC|Born - DATE|"));
		templates.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		home = next();
		// Settings' own default: multiple records, the grid.
		Activity grid = addThree(open(home, "Contacts"));
		// After an add the grid shows the last record.
		assertEquals("[3/3]", subtitle(grid));
		focus(grid, "41");
		menu(grid, "Edit Record");
		grid = save(next(), null, "42", null);
		focus(grid, "Ann Lee");
		menu(grid, "Delete Record");
		yes();
		assertEquals("Name|Age|Born||Bob Stone|42|||Cy Young|29|01-02-1995|", texts(grid.findViewById(R.id.layMultiRec)));
		focus(grid, "Cy Young");
		assertEquals("[2/2]", subtitle(grid));
		focus(grid, "Bob Stone");
		assertEquals("[1/2]", subtitle(grid));
		menu(grid, "Detail View");
		assertEquals("Name|Bob Stone|OK|", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
		ShadowDialog.getLatestDialog().dismiss();

		// Found by part of the name in the grid's result view, and edited from there.
		Activity result = find(grid, "Sto");
		assertEquals(1, ((findResultInMultirecord) result).frmrc.totalFindRows);
		menu(result, "Edit Record");
		result = save(next(), "Bob Stoner", null, null);
		assertEquals("Bob Stoner", ((findResultInMultirecord) result).frmrc.getColumnData(0, 4));
		menu(result, "Close");
		menu(next(), "Close");
		home = next();

		// Settings stores Single Record as record view 0.
		SyncSettings.getInstance().setRecordView(0);
		Activity single = open(home, "Contacts");
		assertEquals(Arrays.asList("1/2", "2/2", "1/2", "2/2", "1/2"), page(single));
		menu(single, "Detail View");
		assertEquals("Name|Bob Stoner|OK|", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
		ShadowDialog.getLatestDialog().dismiss();
		result = find(single, "young");
		assertTrue(texts(result.getWindow().getDecorView()).contains("Contacts  1/1|Name|Cy Young|Age|29|"));
		menu(result, "Edit Record");
		result = save(next(), null, "30", null);
		assertTrue(texts(result.getWindow().getDecorView()).contains("Name|Cy Young|Age|30|"));
		// Deleted from the single-record screen too.
		menu(result, "Close");
		single = next();
		menu(single, "Delete Record");
		yes();
		single = next();
		assertEquals("1/1", ((TextView) ((ViewGroup) single.findViewById(R.id.laysingleRecordScreen)).getChildAt(2)).getText().toString());
		assertEquals(1, DBProfileHandler.getRecordCountFromCurrentProfile(DBProfileHandler.getProfileInfo("Contacts")));
		// Added from the single-record screen, the new record shows as the last one.
		menu(single, "Add Record");
		single = save(next(), "Di Moss", "50", null);
		assertEquals("2/2", ((TextView) ((ViewGroup) single.findViewById(R.id.laysingleRecordScreen)).getChildAt(2)).getText().toString());
	}

	@Test
	public void textInTheNumberFieldIsRefused() throws Exception {
		Activity home = makeTable(newUser(), "Contacts", new String[] {"Name", "Age"}, new int[] {0, 1});
		SyncSettings.getInstance().setRecordView(0);
		menu(open(home, "Contacts"), "Add Record");
		Activity edit = next();
		fill(edit, "Dan", "abc");
		shadowOf(edit).clickMenuItem(1);
		idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, DBProfileHandler.getRecordCountFromCurrentProfile(DBProfileHandler.getProfileInfo("Contacts")));
		// The same record with a number is saved.
		ShadowDialog.getLatestDialog().dismiss();
		fill(edit, null, "33");
		shadowOf(edit).clickMenuItem(1);
		awaitNext();
		assertEquals(1, DBProfileHandler.getRecordCountFromCurrentProfile(DBProfileHandler.getProfileInfo("Contacts")));
	}

	@Test
	public void templateManagerRefusesATakenNameAndATableWithoutFields() throws Exception {
		Activity templates = drawer(makeTable(newUser(), "Contacts", new String[] {"Name"}, new int[] {0}), 1);
		newTable(templates, "Contacts");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Table with same name already exists."));
		newTable(templates, "Empty");
		Activity create = next();
		shadowOf(create).clickMenuItem(1);
		idle();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Add atleast one field in table"));
		assertFalse(DBProfileHandler.isTableExists("Empty"));
	}

	@Test
	public void aTableSyncedFromTheDesktopOpensAndPages() throws Exception {
		Activity home = synced();
		Activity grid = open(home, "Customers");
		assertEquals("[1/4]", subtitle(grid));
		focus(grid, "Dana Novak");
		assertEquals("[4/4]", subtitle(grid));
		menu(grid, "Close");
		SyncSettings.getInstance().setRecordView(0);
		assertEquals(Arrays.asList("1/4", "4/4", "1/4", "2/4", "1/4"), page(open(next(), "Customers")));
	}

	// ---- a user's steps, shared with BackupTest

	/**
	 * A new user's first start in a JVM that ran other tests: the app's singletons still hold the
	 * last test's settings and database, as a process that lived on would; a new install has none.
	 */
	static Activity newUser() throws Exception {
		reset();
		return AppStart.throughWizard();
	}

	static Activity reset() throws Exception {
		for (String[] f : new String[][] {{"SyncSettings", "syncSettings"}, {"DatabaseHandler", "handler"}, {"CSSUtilities", "cssUtilities"}}) {
			java.lang.reflect.Field field = Class.forName("com.DB.android.anywhere.EvtavexLibrary." + f[0]).getDeclaredField(f[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		GridScreen.isFirstTime = true;
		return null;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A sync of the stand-in's tables, as SyncTest does it; returns the home screen. */
	static Activity synced() throws Exception {
		reset();
		StandIn desk = StandIn.start();
		try {
			return SyncTest.synced();
		} finally {
			desk.stop();
		}
	}

	/** Opens the home screen's drawer item, as a tap on it does. */
	static Activity drawer(Activity home, int item) throws Exception {
		RecyclerView rv = (RecyclerView) home.findViewById(R.id.drawer_recycler_view);
		rv.measure(0, 0);
		rv.layout(0, 0, 500, 1000);
		rv.findViewHolderForAdapterPosition(item).itemView.performClick();
		return next();
	}

	static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

	/** Runs the screen the app asked for last and ends the screens that finished, as the system does. */
	static Activity next() throws Exception {
		idle();
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
		for (ActivityController<? extends Activity> old : new ArrayList<>(screens))
			if (old.get().isFinishing()) {
				old.pause().stop().destroy();
				screens.remove(old);
			}
		screens.add(c);
		idle();
		return c.get();
	}

	/** Lets worker threads run until the app asks for a screen, then runs it. */
	static Activity awaitNext() throws Exception {
		for (int i = 0; i < 100 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
			Thread.sleep(50);
			idle();
		}
		return next();
	}

	/** Taps the view that shows the text: the nearest clickable view around it, or its list row. */
	static void tap(View root, String text) {
		View v = find(root, text);
		assertNotNull(text, v);
		while (!v.isClickable() && !(v.getParent() instanceof AdapterView))
			v = (View) v.getParent();
		if (v.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			list.performItemClick(v, list.getPositionForView(v), 0);
		} else
			v.performClick();
		idle();
	}

	/** The last view that shows the text. */
	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	/** The visible texts, '|' after each. */
	static String texts(View v) {
		StringBuilder b = new StringBuilder();
		if (v.getVisibility() == View.VISIBLE) {
			if (v instanceof TextView)
				b.append(((TextView) v).getText()).append('|');
			if (v instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
					b.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}

	/** Picks the item with the title from the menu the screen makes. */
	static void menu(Activity a, String title) {
		RoboMenu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		a.onPrepareOptionsMenu(m);
		for (int i = 0; i < m.size(); i++)
			if (title.equals(String.valueOf(m.getItem(i).getTitle()))) {
				a.onOptionsItemSelected(m.getItem(i));
				idle();
				return;
			}
		fail("no menu item " + title);
	}

	/** Taps a button of the dialog in front (either kind of AlertDialog). */
	static void button(int which) {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d instanceof android.support.v7.app.AlertDialog)
			((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
		else
			((AlertDialog) d).getButton(which).performClick();
		idle();
	}

	static void yes() {
		button(DialogInterface.BUTTON_POSITIVE);
	}

	/** Puts the focus on the grid cell that shows the text, as a tap does. */
	static void focus(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		assertNotNull(text, v);
		v.requestFocus();
		idle();
	}

	static String subtitle(Activity a) {
		return String.valueOf(((Toolbar) a.findViewById(R.id.toolbar)).getSubtitle());
	}

	/** Opens a table from the home screen's PROFILES tab. */
	static Activity open(Activity home, String table) throws Exception {
		((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
		idle();
		ViewGroup pager = (ViewGroup) home.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++)
			if (texts(pager.getChildAt(i)).contains(table + "|Main Memory|"))
				tap(pager.getChildAt(i), table);
		return next();
	}

	/** Adds Ann, Bob and Cy from the grid. */
	static Activity addThree(Activity grid) throws Exception {
		menu(grid, "Add Record");
		grid = save(next(), "Ann Lee", "34", "1990-05-17");
		menu(grid, "Add Record");
		grid = save(next(), "Bob Stone", "41", null);
		menu(grid, "Add Record");
		return save(next(), "Cy Young", "29", "1995-01-02");
	}

	/** Last, first, next, previous, next in the single-record screen: the record counter after each. */
	static List<String> page(Activity single) {
		ViewGroup lay = (ViewGroup) single.findViewById(R.id.laysingleRecordScreen);
		List<String> seen = new ArrayList<>();
		seen.add(((TextView) lay.getChildAt(2)).getText().toString());
		for (int button : new int[] {8, 5, 7, 6}) {
			lay.getChildAt(button).performClick();
			seen.add(((TextView) lay.getChildAt(2)).getText().toString());
		}
		return seen;
	}

	/** Find from a record screen: the text typed in FindScreen, then its Find. */
	static Activity find(Activity screen, String text) throws Exception {
		menu(screen, "Find");
		Activity find = next();
		((EditText) find.findViewById(R.id.txtFindWhat)).setText(text);
		menu(find, "Find");
		return next();
	}

	/** Types into the EditScreen's fields in order (null leaves one; a date as yyyy-MM-dd). */
	static void fill(Activity edit, String... values) throws Exception {
		List<View> fields = new ArrayList<>();
		collect(edit.getWindow().getDecorView(), fields);
		for (int i = 0; i < values.length; i++) {
			if (values[i] == null)
				continue;
			if (fields.get(i) instanceof EditText)
				((EditText) fields.get(i)).setText(values[i]);
			else
				((EditScreen.DateTime) fields.get(i)).setDate(new SimpleDateFormat("yyyy-MM-dd").parse(values[i]));
		}
	}

	/** Fills the fields and saves (EditScreen's Save Record); returns the screen it goes back to. */
	static Activity save(Activity edit, String... values) throws Exception {
		fill(edit, values);
		shadowOf(edit).clickMenuItem(1);
		return awaitNext();
	}

	static void collect(View v, List<View> out) {
		if (v instanceof EditText || v instanceof EditScreen.DateTime)
			out.add(v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** Template Manager's New Table with the name typed in. */
	static void newTable(Activity templates, String name) {
		shadowOf(templates).clickMenuItem(1);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) ((ViewGroup) ((ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0)).setText(name);
		yes();
	}

	/**
	 * Makes a table in Template Manager: New Table, its name, then each field through the field
	 * dialog (its type by position in the DataTypes list), then Create Table. Returns the home screen.
	 */
	static Activity makeTable(Activity home, String name, String[] fields, int[] types) throws Exception {
		newTable(drawer(home, 1), name);
		Activity create = next();
		for (int i = 0; i < fields.length; i++) {
			ListView list = (ListView) create.findViewById(android.R.id.list);
			list.measure(0, 0);
			list.layout(0, 0, 500, 2000);
			list.performItemClick(list.getChildAt(i + 1), i + 1, 0);
			idle();
			ViewGroup box = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.edit).getParent();
			((EditText) box.getChildAt(1)).setText(fields[i]);
			((Spinner) box.getChildAt(3)).setSelection(types[i]);
			yes();
			create = next();
		}
		shadowOf(create).clickMenuItem(1);
		return next();
	}
}
