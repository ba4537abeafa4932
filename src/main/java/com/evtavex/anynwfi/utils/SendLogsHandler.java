/*
 * Builds a diagnostic report and offers it through an email chooser. send() opens a feedback
 * dialog: a non-empty message is passed to sendLog, while an empty one reopens the dialog with an
 * error. sendLog shows a progress dialog, then on a worker thread gathers device, settings and
 * network details and appends them to the app log. It then copies the private log file to external
 * storage and attaches it, or puts the logs inline when the copy fails. getScreenSize adds the
 * physical resolution to the report.
 */
package com.evtavex.anynwfi.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.DB.android.anywhere.EvtavexDatabase.R;
import com.DB.android.anywhere.EvtavexDatabase.logHandler;
import com.DB.android.anywhere.EvtavexLibrary.BackupHandler;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.MapHandler;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.evtavex.anynwfi.common.NetworkStatus;
import com.evtavex.anynwfi.dialog.ProgressDialog;
import com.support.widget.EditTextCompt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Locale;

public class SendLogsHandler {
	/**
	 * The constructor casts its Object argument to Context, so any other type throws
	 * ClassCastException. This context shows the dialogs, opens the log file and starts the
	 * chooser.
	 */
	Context context;
	WindowManager wm;

	public SendLogsHandler(Object cntx) {
		context = (Context) cntx;
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Shows the feedback dialog and sends the logs by e-mail.
	 *
	 */
	public void send() {
		prepareLogs(false);
	}

	/**
	 * Each call, including an empty-text retry, builds a new dialog. When isShowEmptyError is
	 * true, the body field is marked with an error and given focus.
	 */
	private void prepareLogs(final boolean isShowEmptyError) {
		try {

			LayoutInflater factory = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout myRoot = new LinearLayout(context);
			// inflate with a root attaches the layout to myRoot and returns myRoot, so
			// findViewById below searches the inflated content.
			LinearLayout feedbackLayout = (LinearLayout) factory.inflate(
					R.layout.layout_feedback, myRoot);

			final EditTextCompt txtBody = (EditTextCompt) feedbackLayout
					.findViewById(R.id.feedback_text_body);

			if (isShowEmptyError) {
				txtBody.setError("Text Box should not be empty", null);
				txtBody.requestFocusFromTouch();
			}

			AlertDialog.Builder advSearchDialog = new AlertDialog.Builder(
					context);
			advSearchDialog.setTitle("Feedback/Report an issue");
			advSearchDialog.setView(feedbackLayout);
			advSearchDialog.setPositiveButton("Email",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (txtBody.getText().toString().length() > 0) {
								String msg = txtBody.getText().toString();
								sendLog("Issue: " + msg + "\n");

							} else {
								prepareLogs(true);
							}

						}
					});
			advSearchDialog.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			AlertDialog alertSerchDlg = advSearchDialog.create();
			alertSerchDlg.show();
		} catch (Exception e) {
			// If the dialog cannot be built, the logs are still sent, with an empty comment.
			sendLog("");
		}
	}

	/**
	 * The comment heads the report. pDialog is shown on the calling thread before the worker
	 * starts, and the worker dismisses it just before opening the chooser.
	 */
	public void sendLog(final String comment) {
		final ProgressDialog pDialog = new ProgressDialog(context);
		pDialog.setTitle("Send Logs");
		pDialog.setMessage("PROCESSING");
		pDialog.show();
		try {

			Thread thread = new Thread() {
				public void run() {

					File gpxfile = null;
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");

					boolean bAlright = true;
					String text = comment + "\n";
					text += "----------------------- Device Info ---------------------------" + "\n";
					text += "App Name : " + CSSUtilities.getInstance().getAppName() + "\n";
					// The desktop name is added only when the app type is 2.
					if (SyncSettings.getInstance().getAppType() == 2)
						text += "Desktop Name : " + SyncSettings.getInstance().getDesktopName() + "\n";
					text += "Version : " + CSSUtilities.getApplicationVersion() + "\n";
					text += "Build : " + CSSUtilities.getBuild() + "\n";
					text += "Sync Version: " + SyncSettings.getInstance().getDesktopSyncVersion() + "\n";

					String udid = "";
					udid = com.DB.android.anywhere.EvtavexLibrary.CSSUtilities
							.getDeviceID();
					
					text += "Device ID : " + udid + "\n";

					DisplayMetrics dm = new DisplayMetrics();
					WindowManager wm = (WindowManager) context
							.getSystemService(Context.WINDOW_SERVICE);
					wm.getDefaultDisplay().getMetrics(dm);

					text += "OS : " + android.os.Build.VERSION.RELEASE + "\n";
					text += "Model : " + android.os.Build.MODEL + "\n";
					text += "Resolution(LS) : " + dm.widthPixels + " x "
							+ dm.heightPixels + "\n";

					// The physical size may read -1 where it could not be determined; see
					// getScreenSize.
					Point pts = getScreenSize();

					text += "Resolution(PS) : " + pts.x
							+ " x " + pts.y + "\n";

					// Sync mode 0 is reported as automatic with its interval in minutes; any other
					// value is reported as manual.
					if (SyncSettings.getInstance().getSyncMode() == 0) {
						text += "Sync Mode : Automatic" + "\n";
						text += "Interval : "
								+ SyncSettings.getInstance().getAutoSyncInterval() + " minutes\n";
					} else {
						text += "Sync Mode : Manual" + "\n";
					}
					text += "Language :" + Locale.getDefault().getDisplayLanguage() + "\n";
					
					// Home screen codes: 0 means both, 1 means profiles, and any other value means
					// forms.
					if (SyncSettings.getInstance().getHomeScreenView() == 0) {
						text += "HomeScreen View : Both" + "\n";
					} else if (SyncSettings.getInstance().getHomeScreenView() == 1) {
						text += "HomeScreen View : Profiles" + "\n";
					} else {
						text += "HomeScreen View : Forms" + "\n";
					}

					text += "NET: " + NetworkStatus.getNetworkType() + ", GPS : "
							+ MapHandler.isGpsOn(context) + ", NP : "
							+ MapHandler.isNetworkOn(context)
							+ "\n";

					String currentSsid = WiFiCompt
							.getCurrentSsid(context);

					// The WiFi line appears only for a non-null, non-empty SSID, and it has no
					// trailing newline.
					if (JavaCompt.hasNotNull(currentSsid)
							&& !currentSsid.isEmpty()) {
						text += "WiFi: "
								+ WiFiCompt.getCurrentSsid(context);
					}

					// The report is appended to the log before the copy, so the attached file
					// contains it.
					logHandler.getInstance().appendLogEntry(text);

					// A failure anywhere in the pause, file creation or copy sets bAlright to
					// false, which switches to inline logs.
					try {

					Thread.sleep(3000l);

					File root = Environment.getExternalStorageDirectory();

						// LogFile.txt is deleted and recreated, so each send replaces the last
						// copy. The private log is copied into it in 2048-byte chunks.
						gpxfile = new File(root, "LogFile.txt");
						gpxfile.delete();
						gpxfile.createNewFile();
						FileOutputStream fout = new FileOutputStream(gpxfile);

						FileInputStream fin = context
								.openFileInput(logHandler.log_file_name);

						byte[] buffer = new byte[2048];
						int noOfBytes = 0;
						while ((noOfBytes = fin.read(buffer)) != -1) {
							fout.write(buffer, 0, noOfBytes);
						}

						fout.close();
						fin.close();
					} catch (Exception e) {
						bAlright = false;
					}

					// Backup rows are added after the log copy, so they appear only in the email
					// body and not in the attached file.
					String[][] tableCount = BackupHandler.getTableList();
					if (tableCount != null) {
						text += "-----------------------Backup Status---------------------------"
								+ "\n";

						for (int i = 0; i < tableCount.length; i++) {
							text += tableCount[i][0] + "|" + tableCount[i][1]
									+ "|" + tableCount[i][2] + "\n";

						}
						text += "--------------------------------------------------"
								+ "\n";
					}

					sendIntent.putExtra(Intent.EXTRA_EMAIL,
							new String[] { "support@vendor.example" });

					sendIntent.putExtra(Intent.EXTRA_SUBJECT,
							"Android Example App Logs");
					// On success, the report goes in the body and the copied file is attached as a
					// file Uri. On failure, the full logs are appended to the body, or a short
					// note with the exception if getLogs throws.
					if (bAlright) {

						Uri uri = Uri.fromFile(gpxfile);
						sendIntent.putExtra(Intent.EXTRA_TEXT, text);
						sendIntent.putExtra(Intent.EXTRA_STREAM, uri);

					} else {

						StringBuffer lbuf;
						try {
							lbuf = logHandler.getInstance().getLogs(context);
						} catch (Exception e1) {
							lbuf = new StringBuffer();
							lbuf.append("Logs too large to fetch. "
									+ e1.toString());
						}

						sendIntent.putExtra(Intent.EXTRA_TEXT,
								(text + lbuf.toString()));

					}
					pDialog.dismiss();
					try {
						// A short 100 ms pause between dismissing the progress dialog and opening
						// the chooser.
						Thread.sleep(100);
					} catch (Exception ex) {
					}
					context.startActivity(Intent.createChooser(sendIntent,
							"Please pick your preferred email application."));

				}
			};

			thread.start();

		} catch (Exception e) {
			// If the worker cannot be created or started, the progress dialog is closed and the
			// error is logged under the SLH_SLG tag.
			pDialog.dismiss();
			logHandler.getInstance().appendLogEntry(
					"SLH_SLG" + e.toString());

		}

	}

	/**
	 * Returns (0,0) when the display cannot be read at all. Fields are preset to -1, so any not
	 * filled stay -1: below API 13, or when reflection fails midway, for example a height found
	 * but a width missing.
	 */
	@SuppressLint("NewApi")
	private Point getScreenSize() {
		Point ScreenSize = new Point();
		Display mDisplay;
		try {
			mDisplay = wm.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			mDisplay.getMetrics(metrics);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"SLH_GSZ" + e.toString());
			return ScreenSize;

		}

		try {
			ScreenSize.x = -1;
			ScreenSize.y = -1;

			// API 13–16 reads the hidden getRawHeight/getRawWidth by reflection; API 17+ uses
			// getRealSize. Both give the full physical size, including any system bars.
			if (Build.VERSION.SDK_INT >= 13 && Build.VERSION.SDK_INT <= 16) {
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				ScreenSize.y = (Integer) mGetRawH.invoke(mDisplay);

				Method mGetRawW = Display.class.getMethod("getRawWidth");
				ScreenSize.x = (Integer) mGetRawW.invoke(mDisplay);
			} else if (Build.VERSION.SDK_INT >= 17) {
				Point realSize = new Point();
				wm.getDefaultDisplay().getRealSize(realSize);

				ScreenSize.x = realSize.x;
				ScreenSize.y = realSize.y;
			}

		} catch (Exception e) {
		}

		return ScreenSize;

	}

}
