package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.DB.android.anywhere.EvtavexLibrary.DatabaseHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static com.DB.android.anywhere.EvtavexDatabase.RecordsTest.*;
import static org.junit.Assert.*;

/** Backup Manager: the backed-up records of a table, their read-only view, CSV export, restore, delete. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

	static final String CSV = "\"Name\",\"Age\",\"Born\"\n"
			+ "\"Bob \"\"Red\"\" Stone\",\"41\",\"0-00-00 00:00:00\"\n"
			+ "\"Cy Young\",\"29\",\"1995-01-02 00:00:00\"\n";

	@After
	public void leave() throws Exception {
		reset();
	}

	@Test
	public void backedUpRecordsAreListedViewedExportedRestoredAndDeleted() throws Exception {
		Activity home = makeTable(newUser(), "Contacts", new String[] {"Name", "Age", "Born"}, new int[] {0, 1, 3});
		Activity grid = open(home, "Contacts");
		menu(grid, "Add Record");
		grid = save(next(), "Ann Lee", "34", "1990-05-17");
		menu(grid, "Add Record");
		grid = save(next(), "Bob \"Red\" Stone", "41", null);
		menu(grid, "Add Record");
		grid = save(next(), "Cy Young", "29", "1995-01-02");
		// A record deleted on the device takes its backup with it.
		focus(grid, "Ann Lee");
		menu(grid, "Delete Record");
		yes();
		menu(grid, "Close");

		Activity backups = drawer(next(), 0);
		assertEquals("Contacts|Backup Records : 2|Location : Main Memory|", texts(row(await(backups, "Contacts"))));
		tap(backups.getWindow().getDecorView(), "Contacts");
		Activity backupGrid = next();
		assertEquals("Name|Age|Born||Bob \"Red\" Stone|41|||Cy Young|29|01-02-1995|", texts(backupGrid.findViewById(R.id.layMultiRec)));
		// A double tap shows the record read-only; Back leaves it.
		doubleTap(find(backupGrid.getWindow().getDecorView(), "Cy Young"));
		Activity readOnly = next();
		assertTrue(texts(readOnly.getWindow().getDecorView()).contains("Name|Cy Young|Age|29|"));
		assertTrue(readOnly.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(readOnly.isFinishing());

		// Export from the Backup Manager: a long press on the table, Export, the offered name.
		menu(backupGrid, "Exit");
		backups = next();
		View row = row(await(backups, "Contacts"));
		ListView list = (ListView) row.getParent();
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		menu(backups, "Export");
		yes();
		assertEquals(CSV, await(new File(Environment.getExternalStorageDirectory(), "Contacts.CSV")));

		// Export from the home screen: the table's details, Backup, a file name.
		((Toolbar) backups.findViewById(R.id.toolbar)).getChildAt(1).performClick();
		home = next();
		((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
		idle();
		View item = find(home.getWindow().getDecorView(), "Contacts");
		while (!item.isLongClickable())
			item = (View) item.getParent();
		item.performLongClick();
		idle();
		button(DialogInterface.BUTTON_NEGATIVE);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_password)).setText("contacts");
		yes();
		assertEquals(CSV, await(new File(Environment.getExternalStorageDirectory(), "contacts.txt")));

		// The table is deleted in Template Manager and made again; a backed-up record goes back into it.
		Activity templates = drawer(home, 1);
		tap(templates.getWindow().getDecorView(), "Contacts");
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete Table");
		yes();
		templates.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		home = makeTable(next(), "Contacts", new String[] {"Name", "Age", "Born"}, new int[] {0, 1, 3});
		backups = drawer(home, 0);
		await(backups, "Backup Records : 2");
		tap(backups.getWindow().getDecorView(), "Backup Records : 2");
		backupGrid = next();
		focus(backupGrid, "Cy Young");
		menu(backupGrid, "Restore Record");
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Contacts");
		for (int i = 0; i < 100 && !rows("select Name, Age from Contacts").equals("Cy Young,29\n"); i++) {
			Thread.sleep(50);
			idle();
		}
		assertEquals("Cy Young,29\n", rows("select Name, Age from Contacts"));
		// A record's restore called off at the table picker leaves Restore All Records whole.
		focus(backupGrid, "Bob \"Red\" Stone");
		menu(backupGrid, "Restore Record");
		ShadowDialog.getLatestDialog().cancel();
		idle();
		menu(backupGrid, "Restore All Records");
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Contacts");
		String all = "Cy Young,29\nBob \"Red\" Stone,41\nCy Young,29\n";
		for (int i = 0; i < 100 && !rows("select Name, Age from Contacts").equals(all); i++) {
			Thread.sleep(50);
			idle();
		}
		assertEquals(all, rows("select Name, Age from Contacts"));

		// Deleting the backup table takes it off the list.
		menu(backupGrid, "Exit");
		backups = next();
		row = row(await(backups, "Backup Records : 2"));
		list = (ListView) row.getParent();
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		menu(backups, "Delete");
		yes();
		for (int i = 0; i < 60 && find(backups.getWindow().getDecorView(), "Backup Records : 2") != null; i++) {
			Thread.sleep(50);
			idle();
		}
		assertNull(find(backups.getWindow().getDecorView(), "Backup Records : 2"));
	}

	/** Lets worker threads run until the view that shows the text is there (null if it never comes). */
	static View await(Activity a, String text) throws Exception {
		for (int i = 0; i < 60 && find(a.getWindow().getDecorView(), text) == null; i++) {
			Thread.sleep(50);
			idle();
		}
		return find(a.getWindow().getDecorView(), text);
	}

	/** The file's text once the export thread has written it. */
	static String await(File file) throws Exception {
		for (int i = 0; i < 60 && file.length() == 0; i++) {
			Thread.sleep(50);
			idle();
		}
		Thread.sleep(100);
		idle();
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	static View row(View v) {
		while (!(v.getParent() instanceof ListView))
			v = (View) v.getParent();
		return v;
	}

	static void doubleTap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, 5, 5, 0));
		idle();
	}

	static String rows(String sql) {
		Cursor c = DatabaseHandler.getInstance().rawQuery(sql, 0);
		StringBuilder b = new StringBuilder();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++)
				b.append(i > 0 ? "," : "").append(c.getString(i));
			b.append('\n');
		}
		c.close();
		return b.toString();
	}
}
