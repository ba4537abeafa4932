package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.evtavex.anynwfi.formcontrol.FormContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTest {

	/** A new user's start, a sync from the stand-in, then a tap on the named row of the home screen's tab. */
	static Activity open(String tab, String row) throws Exception {
		StandIn desk = StandIn.start();
		try {
			Activity home = AppStart.throughWizard();
			SyncSettings.getInstance().setDesktopName("OFFICE-PC");
			StandIn.listSyncService(true);
			home.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
			StandIn.runSync();
		} finally {
			desk.stop();
		}
		Activity home = AppStart.current;
		if (ShadowDialog.getLatestDialog() != null)
			ShadowDialog.getLatestDialog().dismiss();
		idle();
		tap(find(home.getWindow().getDecorView(), tab));
		tap(find(home.getWindow().getDecorView(), row));
		return started(home);
	}

	/** The screen the activity started last, brought up as the system would. */
	static Activity started(Activity from) throws Exception {
		Intent intent = shadowOf(from).peekNextStartedActivity();
		Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
		idle();
		return next;
	}

	/** Hands the finished screen's result back to the one that started it for a result. */
	static void back(Activity from, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivity(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last visible view showing this text (the profiles list follows the forms list). */
	static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		View found = v instanceof TextView && text.contentEquals(((TextView) v).getText()) ? v : null;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				found = f != null ? f : found;
			}
		return found;
	}

	/** Taps the view or the first of its parents that takes taps. */
	static void tap(View v) {
		while (!v.hasOnClickListeners() && !v.isClickable())
			v = (View) v.getParent();
		v.performClick();
		idle();
	}

	/** Lets the main looper run until the condition holds (background work: AsyncTask, Glide). */
	static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(done.call());
	}

	static View byClass(View v, Class<?> type, int n) {
		java.util.List<View> all = new java.util.ArrayList<>();
		collect(v, type, all);
		return all.size() > n ? all.get(n) : null;
	}

	static void collect(View v, Class<?> type, java.util.List<View> all) {
		if (type.isInstance(v))
			all.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), type, all);
	}

	static android.graphics.Bitmap shown(android.widget.ImageView v) {
		android.graphics.drawable.Drawable d = v.getDrawable();
		return d instanceof android.graphics.drawable.BitmapDrawable ? ((android.graphics.drawable.BitmapDrawable) d).getBitmap() : null;
	}

	@Test
	public void storedImageShowsInTheViewer() throws Exception {
		Activity form = open("FORMS", "Place card");
		final FormContainer photo = (FormContainer) byClass(form.getWindow().getDecorView(), FormContainer.class, 0);
		tap(photo);
		Activity viewer = started(form);
		final android.widget.ImageView image = (android.widget.ImageView) viewer.findViewById(R.id.image_touch_view);
		await(() -> shown(image) != null);
		AppStart.show(viewer, new File("target/img_viewer.png"));
		assertEquals(120, shown(image).getWidth());
		assertEquals(80, shown(image).getHeight());
	}

	@Test
	public void recordImageShowsInTheGridViewer() throws Exception {
		SyncSettings.getInstance().setRecordView(2); // Settings: records one at a time
		Activity record = open("PROFILES", "Places");
		for (int key : new int[] { android.view.KeyEvent.KEYCODE_DPAD_RIGHT, android.view.KeyEvent.KEYCODE_DPAD_DOWN,
				android.view.KeyEvent.KEYCODE_DPAD_DOWN, android.view.KeyEvent.KEYCODE_DPAD_CENTER })
			record.onKeyDown(key, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, key));
		Activity viewer = started(record);
		ImageViewTouch image = (ImageViewTouch) byClass(viewer.getWindow().getDecorView(), ImageViewTouch.class, 0);
		AppStart.show(viewer, new File("target/img_grid.png"));
		assertEquals(60, shown(image).getWidth());
		assertEquals(90, shown(image).getHeight());
	}
}
