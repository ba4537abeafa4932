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
		AppStart.show(form, new File("target/graphs-form.png"));
		Class<?>[] kinds = { FormBarGraph.class, FormLineGraph.class, FormStackGraph.class, FormClusterGraph.class, FormPieGraph.class };
		for (Class<?> kind : kinds) {
			View graph = findKind(form.getWindow().getDecorView(), kind);
			assertNotNull(kind.getSimpleName(), graph);
			doubleTap(graph);
			Activity screen = ReportTest.next(form);
			AppStart.show(screen, new File("target/graph-" + kind.getSimpleName() + ".png"));
			screen.onOptionsItemSelected(new RoboMenuItem(1)); // Detail: the selected bar, point or slice
			String details = texts(ReportTest.next(screen));
			System.out.println(kind.getSimpleName() + " details:\n" + details);
			assertTrue(details, details.contains("North") && details.contains("120"));
		}
	}
}
