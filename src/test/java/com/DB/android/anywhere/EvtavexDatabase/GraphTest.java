package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphTest {

	@After
	public void stopDesk() {
		if (ReportTest.desk != null)
			ReportTest.desk.stop();
		ReportTest.desk = null;
	}

	static View findKind(View view, Class<?> kind) {
		if (kind.isInstance(view))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findKind(((ViewGroup) view).getChildAt(i), kind);
				if (found != null)
					return found;
			}
		return null;
	}

	static void touch(View v, long down, long at, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A double tap in the middle of the view, as the graphs take it to open their own screen. */
	static void doubleTap(View v) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		touch(v, t, t, MotionEvent.ACTION_DOWN, x, y);
		touch(v, t, t + 50, MotionEvent.ACTION_UP, x, y);
		touch(v, t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y);
		touch(v, t + 100, t + 150, MotionEvent.ACTION_UP, x, y);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts that a screen shows, one a line. */
	static String texts(Activity a) {
		StringBuilder all = new StringBuilder();
		texts(a.getWindow().getDecorView(), all);
		return all.toString();
	}

	static void texts(View v, StringBuilder all) {
		if (v instanceof android.widget.TextView)
			all.append(((android.widget.TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), all);
	}

	@Test
	public void eachGraphDrawsInTheFormAndItsScreenDownToARecordsDetails() throws Exception {
		Activity form = ReportTest.openForm("Sales graphs");
		for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().isShowing(); i++) { // the pie's "Loading .."
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		AppStart.show(form, new File("target/graphs-form.png"));
		Class<?>[] kinds = { FormPieGraph.class, FormBarGraph.class, FormLineGraph.class, FormStackGraph.class, FormClusterGraph.class };
		for (Class<?> kind : kinds) {
			View graph = findKind(form.getWindow().getDecorView(), kind);
			assertNotNull(kind.getSimpleName(), graph);
			doubleTap(graph);
			Activity screen = ReportTest.next(form);
			if (screen instanceof PieGraphActivity) {
				pie((PieGraphActivity) screen);
				continue;
			}
			AppStart.show(screen, new File("target/graph-" + kind.getSimpleName() + ".png"));
			screen.onOptionsItemSelected(new RoboMenuItem(1)); // Detail: the selected bar, point or slice
			String details = texts(ReportTest.next(screen));
			System.out.println(kind.getSimpleName() + " details:\n" + details);
			assertTrue(details, details.contains("North") && details.contains("120"));
		}
	}

	/** Turns the pie a step: a drag around its centre, as a finger turns it. */
	static void turn(View pie, double from, double to) {
		float cx = pie.getWidth() / 2f, cy = pie.getHeight() / 2f, r = cx / 2;
		long t = SystemClock.uptimeMillis();
		touch(pie, t, t, MotionEvent.ACTION_DOWN, cx + (float) (r * Math.cos(from)), cy + (float) (r * Math.sin(from)));
		touch(pie, t, t + 50, MotionEvent.ACTION_UP, cx + (float) (r * Math.cos(to)), cy + (float) (r * Math.sin(to)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The pie screen: a slice's details, its "Other" slice's list and a row of it. */
	static void pie(PieGraphActivity screen) throws Exception {
		ChartLayout chart = screen.mainLayout;
		for (int i = 0; i < 100 && chart.progressBar.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		AppStart.show(screen, new File("target/graph-FormPieGraph.png"));
		screen.onOptionsItemSelected(new RoboMenuItem(2)); // Top 9
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder top = new StringBuilder();
		texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), top);
		assertTrue(top.toString(), top.indexOf("East\n23.44%") >= 0 && top.indexOf("Other") < 0);
		ShadowDialog.getLatestDialog().dismiss();
		boolean detailed = false, other = false;
		for (int step = 0; step < 72 && !(detailed && other); step++) {
			int slice = chart.mIndex;
			if (slice >= 0 && slice < 9 && !detailed) {
				screen.onOptionsItemSelected(new RoboMenuItem(1)); // Detail
				String details = texts(ReportTest.next(screen));
				assertTrue(details, details.contains(chart.strName[slice]) && details.contains("" + (int) chart.value[slice]));
				detailed = true;
			} else if (slice == 9 && !other) {
				assertEquals("Other", chart.strName[9]);
				touch(chart.base.cb, 0, 0, MotionEvent.ACTION_UP, 1, 1); // a tap on the selected slice's button
				Activity list = ReportTest.next(screen);
				for (int i = 0; i < 100 && findKind(list.getWindow().getDecorView(), android.widget.ListView.class) == null; i++) {
					Thread.sleep(50);
					shadowOf(Looper.getMainLooper()).idle();
				}
				android.widget.ListView rows = (android.widget.ListView) findKind(list.getWindow().getDecorView(), android.widget.ListView.class);
				android.database.Cursor c = ((android.widget.CursorAdapter) rows.getAdapter()).getCursor();
				int row = 0;
				for (c.moveToFirst(); !c.getString(1).equals("Valley"); c.moveToNext())
					row++;
				rows.performItemClick(null, row, row);
				String details = texts(ReportTest.next(list));
				assertTrue(details, details.contains("Valley") && details.contains("12"));
				other = true;
			}
			turn(chart.PieChartView, 0, Math.PI / 36);
		}
		assertTrue("a slice's details", detailed);
		assertTrue("the Other slice's list", other);
	}
}
