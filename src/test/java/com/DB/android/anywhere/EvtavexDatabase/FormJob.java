package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DB.android.anywhere.EvtavexLibrary.DatabaseHandler;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the form controls' jobs: a new user's start, a sync from the desktop
 * stand-in, a form from the FORMS tab ("Customer controls" or "Visit card" of the stand-in's
 * data), and the user's taps on its controls.
 */
class FormJob {

	/** Wizard, sync from the stand-in, then the form's row on the FORMS tab; returns the form. */
	static FormScreen open(String title) throws Exception {
		HomeScreen home = (HomeScreen) SyncTest.synced();
		ShadowDialog.getLatestDialog().dismiss();
		tap(text(home.getWindow().getDecorView(), title));
		return next(home, FormScreen.class);
	}

	/** Menu item of the form (FormScreen's ids: 3 Next, 9 Sync). */
	static void menu(FormScreen form, int id) {
		form.onOptionsItemSelected(new RoboMenuItem(id));
		idle();
	}

	static void assertShown(FormScreen form, String id, String text) {
		assertEquals(id, text, ((TextView) control(form, id)).getText().toString());
	}

	/** The control of this id on any page of the form. */
	static View control(FormScreen form, String id) {
		for (View page : form.scroller) {
			View v = find(page, id);
			if (v != null)
				return v;
		}
		fail("no control " + id);
		return null;
	}

	static View find(View v, String id) {
		try {
			Object info = v.getClass().getField("Info").get(v);
			if (id.equals(info.getClass().getField("ControlID").get(info)))
				return v;
		} catch (Exception e) {
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), id);
			if (found != null)
				return found;
		}
		return null;
	}

	static TextView text(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return (TextView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView found = text(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** A user's tap on the view, or on the row around it that takes taps. */
	static void tap(View v) {
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
		idle();
	}

	/** A finger down and up on the view. */
	static void touch(View v) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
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

	static String query(String sql) {
		Cursor c = DatabaseHandler.getInstance().rawQuery(sql, 0);
		StringBuilder out = new StringBuilder();
		while (c.moveToNext())
			out.append(out.length() > 0 ? "|" : "").append(c.getString(0));
		c.close();
		return out.toString();
	}
}
