package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static com.DB.android.anywhere.EvtavexDatabase.UserActions.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	static void tap(Activity screen, String text) {
		for (TextView v : find(screen.getWindow().getDecorView(), TextView.class))
			if (text.contentEquals(v.getText()))
				v.performClick();
		idle();
	}

	@Test
	public void helpOpensAboutWithTheVersionAndSendLogsOffersTheLogFile() throws Exception {
		Activity home = AppStart.throughWizard();
		((RecyclerView) home.findViewById(R.id.drawer_recycler_view)).getChildAt(4).performClick();
		Activity help = follow();
		tap(help, "About");
		Activity about = follow();
		assertEquals("Version 1.0 Build 1", ((TextView) about.findViewById(R.id.abt_app_version)).getText().toString());

		// Back leads to the home screen; Help again, then Send logs: an empty report is refused.
		about.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home = follow();
		((RecyclerView) home.findViewById(R.id.drawer_recycler_view)).getChildAt(4).performClick();
		help = follow();
		tap(help, "Send logs / Report an issue");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Text Box should not be empty", find(dialog().getWindow().getDecorView(), EditText.class).get(0).getError().toString());
		type(dialog().getWindow().getDecorView(), "Sync fails");
		press(DialogInterface.BUTTON_POSITIVE);
		Intent chooser = null;
		for (int i = 0; i < 100 && chooser == null; i++) {
			Thread.sleep(100);
			idle();
			chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Issue: Sync fails\n"));
		File log = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("APP_START"));
	}
}
