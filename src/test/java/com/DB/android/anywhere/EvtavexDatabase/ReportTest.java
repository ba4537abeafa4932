package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

	static StandIn desk;

	@After
	public void stopDesk() {
		if (desk != null)
			desk.stop();
		desk = null;
	}

	/** From the app's start: a sync from the stand-in, then the form's row on the FORMS tab. Returns the form screen. */
	static Activity openForm(String title) throws Exception {
		desk = StandIn.start();
		Activity home = SyncTest.synced();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Ok"); // "Syncing Finished."
		click(home.getWindow().getDecorView(), title);
		return next(home);
	}

	/** Taps the view showing the text (or the nearest clickable view around it). */
	static void click(Activity activity, String text) {
		click(activity.getWindow().getDecorView(), text);
	}

	static void click(View root, String text) {
		View v = find(root, text);
		assertNotNull("no view shows " + text, v);
		while (!v.isClickable())
			v = (View) v.getParent();
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Starts the activity that the given one asked for, as the system would. */
	static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
		Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return next;
	}

	/** Runs the report screen's work until it hands the PDF on; returns what it started. */
	static Intent runReport(Activity report) throws Exception {
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(report).getNextStartedActivity();
			if (started != null)
				return started;
			Thread.sleep(20);
		}
		fail("the report handed nothing on");
		return null;
	}

	/** The PDF's text with its deflated streams inflated (as pdfjet writes its pages). */
	static String pdfText(File pdf) throws Exception {
		String raw = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
		StringBuilder text = new StringBuilder();
		int at = 0;
		for (int s; (s = raw.indexOf("stream\n", at)) >= 0; ) {
			int e = raw.indexOf("endstream", s);
			text.append(raw, at, s);
			byte[] data = raw.substring(s + 7, e).getBytes("ISO-8859-1");
			try {
				Inflater inflater = new Inflater();
				inflater.setInput(data);
				byte[] out = new byte[65536];
				text.append(new String(out, 0, inflater.inflate(out), "ISO-8859-1"));
			} catch (Exception notDeflated) {
				text.append(new String(data, "ISO-8859-1"));
			}
			at = e + 9;
		}
		text.append(raw.substring(at));
		// pdfjet writes the core fonts' strings in hex: [<416C696365>] TJ
		Matcher hex = Pattern.compile("<([0-9A-F]+)>\\] TJ").matcher(text);
		StringBuffer decoded = new StringBuffer();
		while (hex.find())
			hex.appendReplacement(decoded, Matcher.quoteReplacement(new String(new java.math.BigInteger("01" + hex.group(1), 16).toByteArray(), 1,
					hex.group(1).length() / 2, "ISO-8859-1") + " TJ"));
		return hex.appendTail(decoded).toString();
	}

	@Test
	public void reportButtonWritesAPageARecordAndPrintsViewsAndMailsIt() throws Exception {
		Activity form = openForm("Customer report");
		click(form, "Report");
		Activity report = next(form);
		Intent print = runReport(report);
		assertEquals(PrintDialogActivity.class.getName(), print.getComponent().getClassName());
		File pdf = new File(print.getData().getPath());
		String text = pdfText(pdf);
		assertEquals(4, text.split("/Type /Page\\b").length - 1);
		int at = 0;
		for (String name : new String[] { "Alice Martin", "Bruno Costa", "Chen Wei", "Dana Novak" }) {
			at = text.indexOf(name, at);
			assertTrue(name, at > 0);
		}
		assertTrue(text.contains("Porto") && text.contains("52"));
		assertFalse(Robolectric.buildActivity(PrintDialogActivity.class, print).setup().get().isFinishing()); // the print job is handed on

		click(form, "View");
		Intent view = runReport(next(form));
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals(pdf.getPath(), view.getData().getPath());

		click(form, "Mail");
		Intent mail = runReport(next(form));
		Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(pdf.getPath(), ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	/** Picks the capture dialog's option, exports it and names the file. */
	static File capture(Activity form, int option, String name) throws Exception {
		click(form, "Print");
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((android.widget.Spinner) dialog.findViewById(R.id.spinner_capture)).setSelection(option);
		shadowOf(Looper.getMainLooper()).idle();
		if (ShadowDialog.getLatestDialog() != dialog) // the PDF options ask for the pages first
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog fileName = (AlertDialog) ShadowDialog.getLatestDialog();
		((android.widget.EditText) fileName.findViewById(R.id.edit_password)).setText(name);
		fileName.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		File file = new File(Environment.getExternalStorageDirectory(), name + (option == 0 ? ".png" : ".pdf"));
		for (int i = 0; i < 300 && !new String(file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0], "ISO-8859-1").contains(option == 0 ? "IEND" : "%%EOF"); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return file;
	}

	@Test
	public void printActionSavesTheScreenAsPngAndPdf() throws Exception {
		Activity form = openForm("Customer report");
		File png = capture(form, 0, "shot");
		android.graphics.Bitmap shot = android.graphics.BitmapFactory.decodeFile(png.getPath());
		assertTrue(shot.getWidth() > 100 && shot.getHeight() > 100);
		String pdf = pdfText(capture(form, 2, "shot"));
		assertEquals(1, pdf.split("/Type /Page\\b").length - 1);
		assertTrue(pdf.contains("/Subtype /Image"));
	}

	/** The text of the report as ReportScreen writes it for the record type and range given (ReportInfo 5, 7, 8). */
	static String report(String type, String from, String to) throws Exception {
		File pdf = new File(Environment.getExternalStorageDirectory(), "range" + type + ".pdf");
		Intent start = new Intent(Intent.ACTION_MAIN).setClassName("com.DB.android.anywhere.EvtavexDatabase", ReportScreen.class.getName())
				.putExtra("ReportInfo", new String[] { "Customer list", "", "1", "3", pdf.getPath(), type, "", from, to });
		runReport(Robolectric.buildActivity(ReportScreen.class, start).setup().get());
		return pdfText(pdf);
	}

	@Test
	public void aReportCoversTheRecordOrTheRangeItIsGiven() throws Exception {
		openForm("Customer report");
		String one = report("0", "2", "2"), range = report("1", "1", "2");
		assertEquals(1, one.split("/Type /Page\\b").length - 1);
		assertTrue(one.contains("Chen Wei") && !one.contains("Bruno Costa"));
		assertEquals(2, range.split("/Type /Page\\b").length - 1);
		assertTrue(range.contains("Bruno Costa") && range.contains("Chen Wei") && !range.contains("Alice Martin") && !range.contains("Dana Novak"));
	}
}
