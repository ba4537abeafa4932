/*
 * Shows the rows of one backup table in a scrollable grid and lets the user search them, jump to a
 * record, export them as CSV, delete the table or restore rows into a profile table. onCreate
 * reads the profile name and destination from the launching intent, loads the backup's column
 * names and types from BackupHandler, and openGridView builds a BackupGridView into the
 * AbsoluteLayout. A search builds a BackupSearchSettings, saves the choices back to the profile's
 * SearchConfiguration, stores jump-back information in BackupHandler and reopens the grid in
 * SEARCHED mode; back then reopens the unfiltered grid at the saved record. Restoring counts the
 * rows, picks a target profile, checks that the column types match, and copies rows on a worker
 * thread, inserting or updating each one and copying its image files. The fields mode, count,
 * isCurrentRecordRestore and pickOtherProfile, plus the static grid gscw, carry state between the
 * menu handlers, the dialogs and the restore thread.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.DB.android.anywhere.EvtavexLibrary.BackupHandler;
import com.DB.android.anywhere.EvtavexLibrary.CSSConstants;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.DatabaseHandler;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.DB.android.anywhere.EvtavexLibrary.SearchConfiguration;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.support.widget.ActivityCompt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * Activity that hosts the backup grid; as a GridActionListener it receives gridAction callbacks
 * from the grid it creates, and it passes itself to each new BackupGridView.
 */
public class BackupGridScreen extends ActivityCompt implements CSSConstants ,GridActionListener, BackupSearch{

	/**
	 * Item ids handed to menu.add in onPrepareOptionsMenu and matched in onOptionsItemSelected, so
	 * each value must stay distinct.
	 */
	private final int mnuDetailView = 1;
	private final int mnuFind = 2;
	private final int mnuGoto = 3;
	private final int mnuSendCSV = 4;
	private final int mnuDeleteTable = 5;
	private final int mnuRestoreAllRec = 6;
	private final int mnuRestoreRec = 7;
	private final int mnuExit = 8;

	/**
	 * The two display modes; mode is passed into every new BackupGridView, hides Find and Send As
	 * CSV from the menu when SEARCHED, and makes the restore read rows through the grid's search
	 * query.
	 */
	private final byte NORMAL = 0;
	private final byte SEARCHED = 1;
	private byte mode;

	private String profileName;
	private Bundle bundle;
	/**
	 * One type code per backup column, in the same order as columnNames; columns 0 to 3 hold
	 * record bookkeeping (the restore reads source, record id and status from 0 to 2), so the
	 * search column picker lists only index 4 onward.
	 */
	private short[] columnDataTypes;
	private String[] columnNames;
	/**
	 * Backup location code passed with profileName to every BackupHandler call on this screen.
	 */
	private int Destination;
	/**
	 * Row total set by startRestoring and read by the restore thread as its loop bound and
	 * progress divisor; the thread may lower it to 1 for a single-record restore.
	 */
	private int count;
	/**
	 * Shared by startExporting and its worker thread, which dismisses it when the CSV export
	 * returns.
	 */
	ProgressDialog myProgressDialog;

	/**
	 * Request codes for the barcode scanner; onActivityResult sends a SEARCH_FROM_QRCODE result to
	 * searchFromQRCode and writes a SCAN_QRCODE result into selectedView.
	 */
	public static final byte SCAN_QRCODE = 1;
	public static final byte SEARCH_FROM_QRCODE = 2;
	/**
	 * Kept in a field so the search text box's focus listener and the OK button can change or
	 * dismiss the dialog after it is built.
	 */
	private Dialog findDialog;
	/**
	 * Static, so the grid reference outlives a single activity instance; openGridView replaces it
	 * on each call and onDestroy clears its lock flag.
	 */
	static BackupGridView gscw;
	AbsoluteLayout lea;
	/**
	 * The EditText a pending SCAN_QRCODE scan will fill in; cleared once the result or
	 * cancellation arrives.
	 */
	View selectedView;
	public GestureDetector gestureScanner;

	/**
	 * Full display size in pixels, read once in onCreate and used by openGridView to size the grid
	 * and its layout.
	 */
	public int screenHeigth = 0;
	public int screenWidth = 0;
	
	/**
	 * Set by the menu just before startRestoring; true restricts the restore to the grid's current
	 * record, and the restore thread resets it after reading its first row.
	 */
	private boolean isCurrentRecordRestore = false; 
	
	/**
	 * When true, startRestoring skips the automatic match on a profile with the backup's own name
	 * and shows the profile picker; it is reset before the picker opens.
	 */
	private boolean pickOtherProfile = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Needs intent extras "profileName" and "Destination"; if the extras are missing the
		// resulting exception is logged and no grid is shown.
		super.onCreate(savedInstanceState);
		String strLog = "";
		try {
			bundle = this.getIntent().getExtras();
			this.setTitle("setTitle");
			setContentView(R.layout.gridview, true);

			// The toolbar's navigation arrow goes through onBackPressed so it leaves search mode
			// exactly as the back button does.
			mToolbar.setNavigationOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onBackPressed();
				}
			});
			// Screen size is captured before openGridView because the grid and its container are
			// sized from these values.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenHeigth = dm.heightPixels;
			screenWidth = dm.widthPixels;

			this.profileName = bundle.getString("profileName");

			this.Destination = bundle.getInt("Destination");
			// Names and types are loaded once here; the search dialog, isDateColumnPresent and the
			// restore thread all read these arrays.
			this.columnNames = BackupHandler.getColumnNames(profileName,
					Destination);
			this.columnDataTypes = BackupHandler.getColumnType(profileName,
					Destination);

			mode = NORMAL;

			// Starts unfiltered with no search settings, focused on the first record.
			openGridView(null, 0);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<BKGrdSrc.onCreate><" + strLog + ">" + e.toString());
		}
	}
	
	/**
	 * Leaving a search result: if jump-back information was stored when the search ran, the grid
	 * is rebuilt unfiltered at the saved index (for example index 57 if the user searched while on
	 * record 57) and the information is cleared; otherwise the screen returns to BackupScreen and
	 * finishes.
	 */
	@Override
	public void onBackPressed() {
		// Mode must be NORMAL before openGridView, because the grid reads it when it is built.
		mode = NORMAL;
		Bundle bkInfo = BackupHandler.getSearchInformation();
		if (bkInfo != null) {
			openGridView(null, bkInfo.getInt("RecordIndex"));
			BackupHandler.setSearchInformation(null);
		} else {
			Intent homeScreen = new Intent(BackupGridScreen.this,
					BackupScreen.class);
			startActivity(homeScreen);
			finish();
		}
	}
	
	/**
	 * Handles hardware keys: search opens the search flow, back repeats the onBackPressed logic,
	 * and the centre button opens the detail view of the focused cell; other keys go to the
	 * superclass, and the handled ones report true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		BKGridCell cell = null;
		// The focused child is cast to BKGridCell; when nothing is focused or the child is another
		// view type the exception is ignored and cell stays null.
		try {
			cell = (BKGridCell) gscw.getFocusedChild();
		} catch (Exception e) {

		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			search();
			break;
		case KeyEvent.KEYCODE_BACK:
			mode = NORMAL;

			Bundle bkInfo = BackupHandler.getSearchInformation();
			if (bkInfo != null) {
				openGridView(null, bkInfo.getInt("RecordIndex"));
				BackupHandler.setSearchInformation(null);

			} else {
				Intent homeScreen = new Intent(BackupGridScreen.this,
						BackupScreen.class);
				startActivity(homeScreen);
				finish();
			}

			break;

		case KeyEvent.KEYCODE_DPAD_CENTER:

			if (cell != null) {

				try {
					showDetailsView(cell);
				} catch (Exception e) {
				}

			}
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	/**
	 * Releases the static grid's lock; if onCreate failed before openGridView ran, lea is null and
	 * the resulting exception is only logged.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (gscw != null)
				gscw.lock = false;
			lea.removeAllViews();

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<BKGrdSrc.OD>" + e.toString());
		}
	}

	
	/**
	 * The focused cell is fetched the same way as in onKeyDown and copied into a final local;
	 * every branch returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		BKGridCell tempcell = null;
		try {
			tempcell = (BKGridCell) gscw.getFocusedChild();
		} catch (Exception e) {
		}
		final BKGridCell cell = tempcell;

		switch (item.getItemId()) {
		case mnuDetailView:
			if (cell != null) {
				showDetailsView(cell);
			}
			break;
		case mnuFind:
			search();
			break;
		case mnuGoto:
			// Goto is offered only when the grid reports at least one record, which keeps the
			// clamping in GotoRecord from landing on index -1.
			if (gscw.totNoOfRecords > 0)
				GotoRecord();
			break;
		case mnuSendCSV:
			export(profileName, Destination);
			break;
		case mnuDeleteTable:
			dropTable(profileName, Destination);
			break;
		case mnuRestoreAllRec:
			isCurrentRecordRestore = false;
			startRestoring(profileName, Destination);
			break;
		case mnuRestoreRec:
			isCurrentRecordRestore = true;
			startRestoring(profileName, Destination);
			break;
		case mnuExit:
			Intent homeScreen = new Intent(BackupGridScreen.this,
					BackupScreen.class);
			startActivity(homeScreen);
			finish();
			break;
		}
		return true;
	}
	
	/**
	 * Rebuilds the menu on every open: removeGroup(0) clears items from the last build, since all
	 * items use Menu.NONE (group 0).
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.removeGroup(0);
		int TotalRecords = 0;
		if (gscw != null) {
			TotalRecords = gscw.totNoOfRecords;
		}
		// An empty backup table gets only Delete Table; otherwise the full menu is built, minus
		// Find and Send As CSV while a search result is showing.
		if (TotalRecords > 0) {

			menu.add(Menu.NONE, mnuDetailView, 0, "Detail View").setIcon(
					android.R.drawable.ic_menu_zoom);
			if (mode == NORMAL) {
				menu.add(Menu.NONE, mnuFind, 1, "Find").setIcon(android.R.drawable.ic_menu_search);
				menu.add(Menu.NONE, mnuSendCSV, 3, "Send As CSV").setIcon(android.R.drawable.ic_menu_send);
			}
			menu.add(Menu.NONE, mnuGoto, 2, "Goto Record").setIcon(android.R.drawable.ic_menu_view);

			menu.add(Menu.NONE, mnuRestoreRec, 4, "Restore Record").setIcon(android.R.drawable.ic_menu_revert);
			menu.add(Menu.NONE, mnuRestoreAllRec, 5, "Restore All Records").setIcon(android.R.drawable.ic_menu_revert);

			menu.add(Menu.NONE, mnuDeleteTable, 6, "Delete Table").setIcon(android.R.drawable.ic_menu_delete);

			menu.add(Menu.NONE, mnuExit, 7, "Exit").setIcon(android.R.drawable.ic_menu_close_clear_cancel);

		} else {
			menu.add(Menu.NONE, mnuDeleteTable, 0, "Delete Table").setIcon(android.R.drawable.ic_menu_delete);
		}
		return true;
	}
	
	/**
	 * Asks for a 1-based record number and moves grid focus there, clamped to the valid range:
	 * with 10 records, input 15 becomes index 14 and is clamped to 9, and input 0 becomes -1 and
	 * is clamped to 0.
	 */
	public void GotoRecord() {
		final EditText txtGotoInput = new EditText(this);
		txtGotoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		txtGotoInput.setSingleLine();

		LinearLayout lLayout = new LinearLayout(this);
		lLayout.setOrientation(LinearLayout.VERTICAL);
		lLayout.setPadding(10, 10, 10, 10);
		lLayout.addView(txtGotoInput);

		new AlertDialog.Builder(BackupGridScreen.this).setTitle("Goto Record...")
				.setView(lLayout)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// Empty input does nothing beyond closing the dialog.
						if (txtGotoInput.getText().toString().length() >= 1) {
							// A number that fails to parse (for example one too large for an int)
							// shows an error whose OK button reopens this dialog.
							try {
								dialog.dismiss();
								int gotoRecordIndex = Integer
										.parseInt(txtGotoInput.getText()
												.toString());

								gotoRecordIndex--;
								if (gotoRecordIndex > gscw.totNoOfRecords - 1) {
									gotoRecordIndex = gscw.totNoOfRecords - 1;
								}
								if (gotoRecordIndex < 0) {
									gotoRecordIndex = 0;
								}
								gscw.setFocus(gotoRecordIndex, 4);

							} catch (Exception e) {
								new AlertDialog.Builder(
										BackupGridScreen.this)
										.setTitle("Goto Record...")
										.setMessage(
												"Please enter proper record number")
										.setPositiveButton(
												"OK",
												new DialogInterface.OnClickListener() {

													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
														GotoRecord();
													}
												}).show();
							}
						}
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}
	
	/**
	 * Opens the cell's own detailed view; any failure is swallowed.
	 */
	public void showDetailsView(BKGridCell cell) {
		try {
			cell.detailedView();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Plain message box; the OK handler is empty because the builder's button already closes the
	 * dialog.
	 */
	public void showMessage(String message) {
		new AlertDialog.Builder(BackupGridScreen.this)
		.setIcon(R.drawable.wdbvpo)
		.setTitle(R.string.app_name)
			.setMessage(message)
			.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {

						}
					}).show();
	}
	
	/**
	 * Shown when a chosen profile's column types differ from the backup; "Try another profile"
	 * sets pickOtherProfile so the next startRestoring shows the picker instead of falling back to
	 * the same-named profile.
	 */
	public void showRestoreMessage(String message) {
		new AlertDialog.Builder(BackupGridScreen.this)
		.setIcon(R.drawable.wdbvpo)
		.setTitle(R.string.app_name)
		.setMessage(message)
		.setPositiveButton("Try another profile",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {

						dialog.dismiss();
						pickOtherProfile = true;
						startRestoring(profileName,
								Destination);
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}
	
	/**
	 * Callback from the grid; only action code 1 is handled, and it puts the passed text after the
	 * profile name in the title.
	 */
	public void gridAction(int Action, GridCell cell, String data,
			int[] intdata) {
		switch (Action) {
		case 1:
			setTitle(profileName + " " + data);
			break;
		}
	}
	
	/**
	 * Runs after the user confirms in dropTable; only a successful drop leaves for BackupScreen,
	 * and a false result keeps the user here with no message.
	 */
	private void startDeleting(final String TableName, final int Destination) {
		try {
			boolean result = BackupHandler.dropTable(TableName, Destination);
			if (result) {
				Intent homeScreen = new Intent(BackupGridScreen.this,
						BackupScreen.class);
				startActivity(homeScreen);
				finish();
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"BKGrdScrn.StrDel:" + TableName + "|" + Destination + "|"
							+ e.toString());
		}
	}
	
	/**
	 * Shows a non-cancelable progress dialog and runs the export on a separate thread, which
	 * dismisses the dialog when exportAsCSV returns, whether it succeeded or logged a failure.
	 */
	private void startExporting(final String TableName, final int Destination,
			final File outFile) {
		try {
			myProgressDialog = new ProgressDialog(BackupGridScreen.this);
			myProgressDialog.setTitle("Evtavex Database");
			myProgressDialog.setIcon(R.drawable.wdbvpo);
			myProgressDialog.setIndeterminate(false);
			myProgressDialog.setCancelable(false);
			myProgressDialog.setMessage("Exporting...");
			myProgressDialog.show();
			Thread thread = new Thread() {
				@Override
				public void run() {
					exportAsCSV(TableName, Destination, outFile);
					myProgressDialog.dismiss();
				};

			};
			thread.start();

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"BKGrdScrn.StrExp: " + TableName + "|" + Destination + "|"
							+ e.toString());
		}
	}
	
	/**
	 * Runs on the export thread: CSSUtilities writes the table to outFile, and only if the file
	 * exists afterwards a share chooser is opened with the file attached as a stream.
	 */
	private void exportAsCSV(String TableName, final int Destination, File outFile) {
		try {
			CSSUtilities.exportAsCSV(TableName, Destination, outFile);
			if (outFile.exists()) {
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

				emailIntent.setType("text/html");
				Uri uri = Uri.fromFile(outFile);
				emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
				startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			}

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"BKGrdScrn.EACSV:" + TableName + "|" + Destination + "|"
							+ e.toString());
		}
	}
	
	/**
	 * Confirmation step; Yes hands off to startDeleting, No just closes the dialog.
	 */
	public void dropTable(final String TableName, final int Destination) {
		try {
			new AlertDialog.Builder(BackupGridScreen.this)
					.setMessage("Do you want to delete backup table '"
							+ TableName + "' ?")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									startDeleting(TableName, Destination);

								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							}).show();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<BKGrdScrn.DT><" + TableName + "|" + Destination + ">"
							+ e.toString());
		}
	}

	/**
	 * Refuses to export an empty table; otherwise asks for a file name, defaulting to the table
	 * name plus ".CSV", and writes to the root of external storage.
	 */
	public void export(final String TableName, final int Destination) {
		int count = BackupHandler.getRecordCount(TableName, Destination);
		if (count <= 0) {
			showMessage("Table '" + TableName + "' is empty.");
		} else {
			AlertDialog.Builder win;
			final EditText txtGotoInput = new EditText(this);
			LinearLayout layout = new LinearLayout(this);
			layout.setPadding(10, 5, 10, 5);
			txtGotoInput.setText(TableName + ".CSV");
			txtGotoInput.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			layout.addView(txtGotoInput);

			win = new AlertDialog.Builder(BackupGridScreen.this)
					.setTitle("Enter file name")
					.setView(layout)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										int which) {
									if (txtGotoInput.getText().toString()
											.length() >= 1) {
										try {
											File root = Environment
													.getExternalStorageDirectory();
											String fileName = txtGotoInput
													.getText().toString();
											// The suffix test ignores case: "data" becomes
											// "data.CSV", while "data.csv" is kept as typed.
											if (!fileName.toUpperCase()
													.endsWith(".CSV")) {
												fileName = fileName+ ".CSV";
											}
											final File imagefile = new File(
													root,
													fileName);
											// An existing file is not overwritten silently; OK
											// keeps it and aborts, Replace deletes and recreates
											// it before exporting.
											if (imagefile.exists()) {
												new AlertDialog.Builder(BackupGridScreen.this)
														.setTitle(
																"Evtavex Database")
														.setIcon(
																R.drawable.wdbvpo)
														.setMessage(
																"File already exists.")
														.setPositiveButton(
																"OK",
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		dialog.dismiss();
																	}

																})
														.setNegativeButton(
																"Replace",
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog,
																			int which) {

																		try {
																			imagefile
																			.delete();
																			imagefile
																			.createNewFile();
																			startExporting(
																					TableName,
																					Destination,
																					imagefile);

																		} catch (Exception e) {
																			e.printStackTrace();
																		}

																	}

																})
														.show();
											} else {
												// For a new name the delete finds nothing and
												// createNewFile makes an empty file, so the export
												// always writes into a freshly created file; errors
												// here are only printed.
												try {
													imagefile.delete();
													imagefile.createNewFile();
													startExporting(
															TableName,
															Destination,
															imagefile);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										} catch (Exception e) {
											showMessage("Invalid filename.");
										}

									} else {
										showMessage("Invalid filename.");
									}
								}
							});
			win.show();
		}
	}

	/**
	 * Shown when no installed app answers the scan intent; "Install It" opens the store listing
	 * for the scanner package, "Later" closes the dialog.
	 */
	public void handleScannerNotFound() {
		try {
			new AlertDialog.Builder(this)
					.setTitle(EvtavexDatabase.app_name)
					.setIcon(R.drawable.wdbvpo)
					.setMessage(
							"The scanner application is missing. You will need this application to use this feature.")
					.setPositiveButton("Install It",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {

									dialog.dismiss();
									Intent goToMarket = new Intent(
											Intent.ACTION_VIEW)
											.setData(Uri
													.parse("market://details?id="
															+ "com.google.zxing.client.android"));
									startActivity(goToMarket);
								}
							})
					.setNegativeButton("Later",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<FS.SNF>" + e.toString());
		}
	}
	
	/**
	 * Launches the external scanner with Mode as the request code, so onActivityResult can tell a
	 * field scan from a search scan; Type 1 asks for QR mode, 2 for product mode, and any other
	 * value (search passes 3) sends no SCAN_MODE extra.
	 */
	public void startScan(View view, int Mode, int Type) {
		try {
			selectedView = view;
			Intent intent = new Intent(
					"com.google.zxing.client.android.SCAN");
			switch (Type) {
			case SCAN_QRCODE:
				intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
				break;
			case 2:
				intent.putExtra("SCAN_MODE", "PRODUCT_MODE");
				break;
			}
			// ActivityNotFoundException means nothing on the device handles the scan action, which
			// triggers the install prompt.
			startActivityForResult(intent, Mode);
		} catch (ActivityNotFoundException e) {
			handleScannerNotFound();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<FS.SS><123>" + e.toString());
		}
	}
	
	/**
	 * Direct scan used when instant barcode search is on; the result comes back under
	 * SEARCH_FROM_QRCODE.
	 */
	public void startScanForFindRecord() {
		try {
			Intent intent = new Intent(
					"com.google.zxing.client.android.SCAN");
			startActivityForResult(intent, SEARCH_FROM_QRCODE);

		} catch (ActivityNotFoundException e) {
			handleScannerNotFound();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<FS.SSFFR>" + e.toString());
		}
	}
	
	/**
	 * If both QR search settings are on, skips the dialog and scans at once; otherwise builds the
	 * search dialog from the profile's saved SearchConfiguration.
	 */
	public void search() {
		if (SyncSettings.getInstance().getSearchUsingQRCode()
				&& SyncSettings.getInstance().getInstantBarCodeSearch()) {
			startScanForFindRecord();
		} else {
			final ProfileInfo pInfo = DBProfileHandler.getProfileInfo(profileName);
			SearchConfiguration obj = null;
			if (pInfo != null) {
				obj = pInfo.searchConfiguration;
			}
			// Flag for the saved-config rule: 0 starts from a fresh SearchConfiguration, 1 keeps
			// the saved options but clears the saved text, any other value keeps everything.
			final int SearchSettingFlag = SyncSettings.getInstance().getSearchSettings();
			final BackupSearchSettings bkSrchSettings = new BackupSearchSettings();
			if (obj != null) {
				if (SearchSettingFlag == 0) {
					obj = new SearchConfiguration();
				} else if (SearchSettingFlag == 1) {
					// Clearing the text here changes the SearchConfiguration object held by pInfo,
					// not a copy.
					obj.SearchString = "";
				}
				bkSrchSettings.SearchAllFields = obj.SearchAllFields;
				bkSrchSettings.SearchString = obj.SearchString;
				bkSrchSettings.FieldBeginsWith = obj.FieldBeginWith;
				bkSrchSettings.datesearchFlag = obj.DateSearch;
				bkSrchSettings.WholeWordOnly = obj.WholeWord;
				bkSrchSettings.CaseSensitive = obj.CaseSensitive;
				bkSrchSettings.MultipleWordSearch = obj.MultipleWord;
			} else {
				// With no saved configuration only SearchAllFields is taken from a default
				// SearchConfiguration; the other settings keep BackupSearchSettings' own initial
				// values.
				obj = new SearchConfiguration();
				bkSrchSettings.SearchAllFields = obj.SearchAllFields;
			}
			// config is the object the submit handlers write back into and then copy when
			// persisting.
			final SearchConfiguration config = obj;
			// Date picker button used in place of the text box during date search; mode 1 makes it
			// pick and report dates only.
			final DateTime datetime = new DateTime(this);
			datetime.setVisibility(View.GONE);
			datetime.mode = 1;
			final EditText ed = new EditText(this);
			ed.setText(bkSrchSettings.SearchString);
			ed.setSingleLine();
			ed.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			registerForContextMenu(ed);

			// Focusing the text box in QR mode hides the keyboard and launches a field scan that
			// writes into ed; otherwise it forces the keyboard open. The null check covers focus
			// events before findDialog is assigned.
			ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus && findDialog != null) {
						if (SyncSettings.getInstance().getSearchUsingQRCode()) {
							findDialog.getWindow().setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
							try {
								startScan(ed, SCAN_QRCODE, 3);
							} catch (Exception e) {
								logHandler.getInstance().appendLogEntry("Scanner Not Present " + e.toString());
								handleScannerNotFound();
							}
						} else {
							findDialog
									.getWindow()
									.setSoftInputMode(
											WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						}
					}
				}
			});

			// The keyboard's search action repeats the OK button's logic; it returns true when the
			// action is the search action and false for other actions or if an exception occurs.
			ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					boolean retValue = true;
					try {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							findDialog.dismiss();

							// datetime.getText returns the fixed storage form (yyyy-MM-dd in mode
							// 1), not the user-facing display format.
							if (bkSrchSettings.datesearchFlag) {
								bkSrchSettings.SearchString = datetime.getText()
										.toString().trim();
							} else {
								bkSrchSettings.SearchString = ed.getText()
										.toString().trim();
							}
							config.SearchAllFields = bkSrchSettings.SearchAllFields;
							config.SearchString = bkSrchSettings.SearchString;
							config.FieldBeginWith = bkSrchSettings.FieldBeginsWith;
							config.DateSearch = bkSrchSettings.datesearchFlag;
							config.WholeWord = bkSrchSettings.WholeWordOnly;
							config.CaseSensitive = bkSrchSettings.CaseSensitive;
							config.MultipleWord = bkSrchSettings.MultipleWordSearch;
							if (bkSrchSettings.SearchString.length() == 0) {
								new AlertDialog.Builder(BackupGridScreen.this)
										.setTitle("Search")
										.setMessage("No text entered.")
										.setPositiveButton(
												"OK",
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog,
																		int which) {

														dialog.dismiss();
													}
												})
										.show();
								return retValue;
							} else {
								// SelectedColumns is null when no visible column is ticked, so the
								// search stops here.
								if (bkSrchSettings.SelectedColumns == null) {
									new AlertDialog.Builder(
											BackupGridScreen.this)
											.setTitle("Search String")
											.setMessage("No column selected.")
											.setPositiveButton(
													"OK",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
														}
													}).show();
									return retValue;

								} else {
									config.Columns = new Vector<String>();
									for (int i = 0; i < bkSrchSettings.SelectedColumns.length; i++) {
										config.Columns
												.add(bkSrchSettings.SelectedColumns[i]);
									}
								}

							}
							// What is saved to the profile follows the same flag rule as loading:
							// 0 saves defaults, 1 saves the options without the text, any other
							// value saves everything.
							SearchConfiguration configToStore;
							if (SearchSettingFlag == 0) {
								configToStore = new SearchConfiguration();
							} else if (SearchSettingFlag == 1) {
								configToStore = new SearchConfiguration(config);
								configToStore.SearchString = "";
							} else {
								configToStore = new SearchConfiguration(config);
							}

							if (pInfo != null) {
								pInfo.searchConfiguration = configToStore;
								DBProfileHandler.updateProfileInfo(pInfo);
							}

							// The current grid record index is stored so back can return to it
							// after the search result is shown.
							Bundle jumpbackinfo = new Bundle();
							jumpbackinfo.putString("Title", profileName);
							jumpbackinfo.putByte("Mode", SEARCHED);
							jumpbackinfo.putInt("RecordIndex", gscw.getCellRecordIndex());
							BackupHandler.setSearchInformation(jumpbackinfo);
							// One copy of the search text per selected column, paired by index
							// with JumpColumnName: columns [Name, City] and text "abc" give
							// {"abc", "abc"}.
							bkSrchSettings.JumpValue = new String[bkSrchSettings.SelectedColumns.length];
							Arrays.fill(bkSrchSettings.JumpValue, bkSrchSettings.SearchString);
							bkSrchSettings.JumpColumnName = bkSrchSettings.SelectedColumns;
							mode = SEARCHED;
							openGridView(bkSrchSettings, 0);
							return retValue;
						}
					} catch (Exception e) {
					}
					return false;

				}
			});
			// Uses the shorter screen side so the dialog's controls fit in both orientations;
			// every control is that width minus 70dp and 40dp tall.
			int w;
			TableLayout layout = new TableLayout(this);
			if (getWindowManager().getDefaultDisplay().getWidth() < getWindowManager()
					.getDefaultDisplay().getHeight()) {
				w = getWindowManager().getDefaultDisplay().getWidth();
			} else {
				w = getWindowManager().getDefaultDisplay().getHeight();
			}
			final int cWidth = w;
			final int removeWidth = CSSUtilities.dpToPx(70);
			final int removeHeight = CSSUtilities.dpToPx(40);
			datetime.setWidth(cWidth - removeWidth);
			datetime.setHeight(removeHeight);
			ed.setWidth(cWidth - removeWidth);
			ed.setHeight(removeHeight);
			TableRow row;
			row = new TableRow(this);
			row.setPadding(10, 0, 10, 0);
			row.setGravity(Gravity.CENTER);
			row.addView(ed);
			row.addView(datetime);
			layout.addView(row);
			// This button scans with the SEARCH_FROM_QRCODE request code, so its result goes to
			// searchFromQRCode rather than into the text box.
			Button scan = new Button(this);
			scan.setWidth(cWidth - removeWidth);
			scan.setHeight(removeHeight);
			scan.setText("Scan Barcode");
			scan.setEllipsize(TruncateAt.MARQUEE);
			scan.setTextSize(18);
			scan.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						startScan(ed, SEARCH_FROM_QRCODE, 3);
					} catch (Exception e) {
						logHandler.getInstance().appendLogEntry("Scanner Not Present " + e.toString());
						handleScannerNotFound();
					}

				}
			});
			row = new TableRow(this);
			row.setGravity(Gravity.CENTER);
			row.setPadding(10, 0, 10, 0);

			row.addView(scan);
			layout.addView(row);
			// Declared final so each checkbox's listener can change the others.
			final CheckBox selectColumns, ckCaseSensitive, chkFieldBeginsWith, chkWholeWordOnly, chkMultipleWordSearch, chkDateSearch;
			final TextView showSearchColumns = new TextView(this);

			selectColumns = new CheckBox(this);
			ckCaseSensitive = new CheckBox(this);
			chkFieldBeginsWith = new CheckBox(this);
			chkWholeWordOnly = new CheckBox(this);
			chkMultipleWordSearch = new CheckBox(this);
			chkDateSearch = new CheckBox(this);

			selectColumns.setWidth(cWidth - removeWidth);
			selectColumns.setHeight(removeHeight);
			selectColumns.setText("Search all fields");
			selectColumns.setChecked(bkSrchSettings.SearchAllFields);
			selectColumns.setEllipsize(TruncateAt.MARQUEE);
			selectColumns.setTextSize(18);
			// Clicking "Search all fields" opens the column picker; whatever the click did to the
			// checkbox is reset to SearchAllFields when the picker closes by OK, Cancel or back.
			selectColumns.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					final ScrollView sv = new ScrollView(BackupGridScreen.this);
					final TableLayout layout = new TableLayout(BackupGridScreen.this);
					layout.setPadding(10, 10, 10, 10);
					sv.addView(layout);
					// One checkbox per searchable column from index 4 on: a backup with 10 columns
					// gives 6 boxes, with cont[i - 4] holding column i.
					final CheckBox cont[] = new CheckBox[columnNames.length - 4];
					final CheckBox all;
					all = new CheckBox(BackupGridScreen.this);
					all.setText("Select All");
					all.setSelectAllOnFocus(true);
					all.setTextSize(18);
					all.setEllipsize(TruncateAt.MARQUEE);
					all.setWidth(cWidth - removeWidth);
					all.setHeight(removeHeight);
					all.setChecked(bkSrchSettings.SearchAllFields);
					// Select All ticks or clears every column box; the isEnabled guard lets a
					// column box clear Select All without this listener then clearing all the
					// other boxes.
					all.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (all.isEnabled()) {
								if (isChecked) {
									for (int i = 0; i < cont.length; i++) {
										cont[i].setChecked(true);
									}
								} else {
									for (int i = 0; i < cont.length; i++) {
										cont[i].setChecked(false);
									}
								}
								bkSrchSettings.SearchAllFields = isChecked;
							}
						}
					});
					TableRow row;
					row = new TableRow(BackupGridScreen.this);
					row.setGravity(Gravity.CENTER);
					row.addView(all);
					layout.addView(row);
					for (int i = 4; i < columnNames.length; i++) {
						CheckBox ed = new CheckBox(BackupGridScreen.this);
						ed.setText(columnNames[i]);
						ed.setTextSize(18);
						// Starting state: every box ticked when searching all fields, otherwise
						// only the columns listed in the saved config.
						if (bkSrchSettings.SearchAllFields)
							ed.setChecked(true);
						else
							if (config.Columns.contains(columnNames[i]))
								ed.setChecked(true);
							else
								ed.setChecked(false);
						ed.setOnCheckedChangeListener(new OnCheckedChangeListener() {

							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								// Unticking one column ends "all fields"; Select All is disabled
								// while it is unticked so its own listener skips the mass clear.
								if (!isChecked) {
									try {
										bkSrchSettings.SearchAllFields = false;
										all.setEnabled(false);
										all.setChecked(false);
										all.setEnabled(true);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						});
						ed.setSelectAllOnFocus(true);
						ed.setEllipsize(TruncateAt.MARQUEE);
						ed.setWidth(cWidth - removeWidth);
						ed.setHeight(removeHeight);
						TableRow row9;
						row9 = new TableRow(BackupGridScreen.this);
						row9.setGravity(Gravity.CENTER);
						row9.addView(ed);
						layout.addView(row9);
						cont[i - 4] = ed;

						// date and time column types
						boolean isDateColumn = false;
						switch (columnDataTypes[i]) {
						case 9:
						case 10:
						case 11:
						case 15:
						case 93:
							isDateColumn = true;
							break;
						}
						// During date search non-date columns are hidden and unticked, and the OK
						// handler counts only visible ticked boxes, so they drop out of
						// SelectedColumns.
						if (bkSrchSettings.datesearchFlag
								&& !isDateColumn) {
							ed.setVisibility(View.GONE);
							ed.setChecked(false);
						}

					}
					new AlertDialog.Builder(BackupGridScreen.this)
							.setTitle("Select Columns")
							.setView(sv)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();

											// Rebuilds SelectedColumns from scratch, growing the
											// array by one for each visible ticked box: ticking
											// columns 2 and 5 of six yields two names in box
											// order, and ticking none leaves it null.
											bkSrchSettings.SelectedColumns = null;
											for (int i = 0; i < cont.length; i++) {
												if (cont[i].isChecked()
														&& cont[i]
														.getVisibility() == View.VISIBLE) {
													if (bkSrchSettings.SelectedColumns == null) {
														bkSrchSettings.SelectedColumns = new String[1];
														bkSrchSettings.SelectedColumns[0] = cont[i]
																.getText()
																.toString();

													} else {
														String[] tempArray = new String[bkSrchSettings.SelectedColumns.length + 1];
														System.arraycopy(
																bkSrchSettings.SelectedColumns,
																0,
																tempArray,
																0,
																bkSrchSettings.SelectedColumns.length);
														tempArray[bkSrchSettings.SelectedColumns.length] = cont[i]
																.getText()
																.toString();
														bkSrchSettings.SelectedColumns = tempArray;
													}
												}
											}
											// When not searching all fields, the summary under the
											// checkbox lists the choice, for example "Search in :
											// [Name] [City]".
											if (!bkSrchSettings.SearchAllFields) {
												String selectedColumn = "";
												if (bkSrchSettings.SelectedColumns != null) {

													for (int i = 0; i < bkSrchSettings.SelectedColumns.length; i++) {

														selectedColumn += " ["
																+ bkSrchSettings.SelectedColumns[i]
																+ "]";
													}
												}

												showSearchColumns
												.setText("Search in :"
														+ selectedColumn);
												showSearchColumns
												.setVisibility(View.VISIBLE);
											}

											selectColumns
											.setChecked(bkSrchSettings.SearchAllFields);
										}
									})
							.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											selectColumns
											.setChecked(bkSrchSettings.SearchAllFields);
										}
									})
									.setOnCancelListener(new OnCancelListener() {

										public void onCancel(DialogInterface dialog) {
											selectColumns
											.setChecked(bkSrchSettings.SearchAllFields);
										}
									}).show();
				}
			});
			// The column summary is only visible while "Search all fields" is off.
			selectColumns
			.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						showSearchColumns.setVisibility(View.GONE);
					} else {
						showSearchColumns.setVisibility(View.VISIBLE);
					}
				}
			});
			row = new TableRow(this);
			row.setGravity(Gravity.CENTER);
			row.setPadding(10, 0, 10, 0);
			row.addView(selectColumns);
			layout.addView(row);

			String selectedColumn = "";
			showSearchColumns.setWidth(cWidth - removeWidth);
			showSearchColumns.setEllipsize(TruncateAt.MARQUEE);
			showSearchColumns.setTextSize(14);
			showSearchColumns.setVisibility(View.GONE);
			row = new TableRow(this);
			row.setGravity(Gravity.CENTER);
			row.setPadding(10, 0, 10, 0);
			row.addView(showSearchColumns);
			layout.addView(row);

			// Seeds SelectedColumns before any picker use: the saved column list when not
			// searching all fields, otherwise every column from index 4; an empty saved list
			// leaves it null, so submitting reports no column selected.
			if (!bkSrchSettings.SearchAllFields) {
				if (obj.Columns.size() > 0) {
					bkSrchSettings.SelectedColumns = new String[obj.Columns.size()];
					for (int i = 0; i < obj.Columns.size(); i++) {

						selectedColumn += " [" + obj.Columns.elementAt(i) + "]";
						bkSrchSettings.SelectedColumns[i] = obj.Columns
						.elementAt(i);
					}
				}
				showSearchColumns.setText("Search in :" + selectedColumn);
				showSearchColumns.setVisibility(View.VISIBLE);
			} else {
				bkSrchSettings.SelectedColumns = new String[columnNames.length - 4];
				for (int i = 4; i < columnNames.length; i++) {

					bkSrchSettings.SelectedColumns[i - 4] = columnNames[i];
				}
			}

			ckCaseSensitive.setWidth(cWidth - removeWidth);
			ckCaseSensitive.setHeight(removeHeight);
			ckCaseSensitive.setText("Case sensitive");
			ckCaseSensitive.setChecked(bkSrchSettings.CaseSensitive);
			ckCaseSensitive.setEllipsize(TruncateAt.MARQUEE);
			ckCaseSensitive.setTextSize(18);
			// Case sensitivity has no interplay with the other options except that enabling date
			// search clears it.
			ckCaseSensitive.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					bkSrchSettings.CaseSensitive = isChecked;
				}
			});
			row = new TableRow(this);
			row.setGravity(Gravity.CENTER);
			row.setPadding(10, 0, 10, 0);
			row.addView(ckCaseSensitive);
			layout.addView(row);

			chkFieldBeginsWith.setWidth(cWidth - removeWidth);
			chkFieldBeginsWith.setHeight(removeHeight);
			chkFieldBeginsWith.setText("Field begins with");
			chkFieldBeginsWith.setChecked(bkSrchSettings.FieldBeginsWith);
			chkFieldBeginsWith.setEllipsize(TruncateAt.MARQUEE);
			chkFieldBeginsWith.setTextSize(18);
			// Field begins with, Whole word only and Multiple word search exclude one another:
			// ticking one unticks the other two, whose listeners then clear their own flags; with
			// date search on, the user must choose between turning date search off or unticking
			// this box.
			chkFieldBeginsWith.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					bkSrchSettings.FieldBeginsWith = isChecked;
					if (isChecked) {
						chkWholeWordOnly.setChecked(false);
						chkMultipleWordSearch.setChecked(false);
						if (bkSrchSettings.datesearchFlag)
							new AlertDialog.Builder(BackupGridScreen.this)
							.setTitle("Evtavex Database")
							.setIcon(R.drawable.wdbvpo)
							.setMessage(
									"'Field begins with' can not be used with 'Date Search'. Do you want to disable 'Date Search'?")
									.setPositiveButton(
											"Yes",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													chkDateSearch
													.setChecked(false);
												}
											})
											.setNegativeButton(
													"No",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															chkFieldBeginsWith
															.setChecked(false);
														}
													}).show();
					}
				}
			});
			row = new TableRow(this);
			row.setGravity(Gravity.CENTER);
			row.setPadding(10, 0, 10, 0);
			row.addView(chkFieldBeginsWith);
			layout.addView(row);

			chkWholeWordOnly.setWidth(cWidth - removeWidth);
			chkWholeWordOnly.setHeight(removeHeight);
			chkWholeWordOnly.setText("Whole word only");
			chkWholeWordOnly.setChecked(bkSrchSettings.WholeWordOnly);
			chkWholeWordOnly.setEllipsize(TruncateAt.MARQUEE);
			chkWholeWordOnly.setTextSize(18);
			// Same exclusion rule as "Field begins with", applied from the whole-word box.
			chkWholeWordOnly.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					bkSrchSettings.WholeWordOnly = isChecked;
					if (isChecked) {
						chkFieldBeginsWith.setChecked(false);
						chkMultipleWordSearch.setChecked(false);
						if (bkSrchSettings.datesearchFlag)
							new AlertDialog.Builder(BackupGridScreen.this)
							.setTitle("Evtavex Database")
							.setIcon(R.drawable.wdbvpo)
							.setMessage(
									"'Whole word only' can not be used with 'Date Search'. Do you want to disable 'Date Search'?")
									.setPositiveButton(
											"Yes",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													chkDateSearch
													.setChecked(false);
												}
											})
											.setNegativeButton(
													"No",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															chkWholeWordOnly
															.setChecked(false);
														}
													}).show();
					}

				}
			});
			row = new TableRow(this);
			row.setGravity(Gravity.CENTER);
			row.setPadding(10, 0, 10, 0);
			row.addView(chkWholeWordOnly);
			layout.addView(row);

			chkMultipleWordSearch.setWidth(cWidth - removeWidth);
			chkMultipleWordSearch.setHeight(removeHeight);
			chkMultipleWordSearch.setText("Multiple word search");
			chkMultipleWordSearch
			.setChecked(bkSrchSettings.MultipleWordSearch);
			chkMultipleWordSearch.setEllipsize(TruncateAt.MARQUEE);
			chkMultipleWordSearch.setTextSize(18);
			// Same exclusion rule again, applied from the multiple-word box.
			chkMultipleWordSearch
			.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					bkSrchSettings.MultipleWordSearch = isChecked;
					if (isChecked) {
						chkFieldBeginsWith.setChecked(false);
						chkWholeWordOnly.setChecked(false);
						if (bkSrchSettings.datesearchFlag)
							new AlertDialog.Builder(BackupGridScreen.this)
							.setTitle("Evtavex Database")
							.setIcon(R.drawable.wdbvpo)
							.setMessage(
									"'Multiple word search' can not be used with 'Date Search'. Do you want to disable 'Date Search'?")
									.setPositiveButton(
											"Yes",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													chkDateSearch
													.setChecked(false);
												}
											})
											.setNegativeButton(
													"No",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															chkMultipleWordSearch
															.setChecked(false);
														}
													}).show();
					}
				}
			});
			row = new TableRow(this);
			row.setGravity(Gravity.CENTER);
			row.setPadding(10, 0, 10, 0);
			row.addView(chkMultipleWordSearch);
			layout.addView(row);
			chkDateSearch.setWidth(cWidth - removeWidth);
			chkDateSearch.setHeight(removeHeight);
			chkDateSearch.setText("Date search");
			chkDateSearch.setChecked(bkSrchSettings.datesearchFlag);
			chkDateSearch.setEllipsize(TruncateAt.MARQUEE);
			chkDateSearch.setTextSize(18);
			chkDateSearch
			.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				// Date search turns itself back off when the backup has no date column; otherwise
				// it clears the four text options, swaps the text box for the date button and
				// starts at the current date.
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						if (!isDateColumnPresent()) {
							// Unticking here re-enters this listener with false, which also clears
							// the flag and shows the text box again.
							chkDateSearch.setChecked(false);
							bkSrchSettings.datesearchFlag = false;
						} else {
							ckCaseSensitive.setChecked(false);
							chkFieldBeginsWith.setChecked(false);
							chkWholeWordOnly.setChecked(false);
							chkMultipleWordSearch.setChecked(false);

							bkSrchSettings.datesearchFlag = true;
							ed.setVisibility(View.GONE);
							datetime.setVisibility(View.VISIBLE);
							datetime.setDate(new Date());
						}
					} else {
						bkSrchSettings.datesearchFlag = false;
						ed.setVisibility(View.VISIBLE);
						datetime.setVisibility(View.GONE);
					}

				}
			});
			row = new TableRow(this);
			row.setGravity(Gravity.CENTER);
			row.setPadding(10, 0, 10, 0);
			row.addView(chkDateSearch);
			layout.addView(row);

			// The date option is hidden entirely for backups without a date or time column.
			if (!isDateColumnPresent()) {
				chkDateSearch.setVisibility(View.GONE);
			}

			// A saved date search reopens with the date button; its saved text is parsed as
			// yyyy-MM-dd, and an unparsable value leaves the button without a date.
			if (config.DateSearch == true) {
				bkSrchSettings.datesearchFlag = true;
				ed.setVisibility(View.GONE);
				datetime.setVisibility(View.VISIBLE);
				datetime.setDate(config.SearchString);
			}
			ScrollView sv = new ScrollView(this);
			sv.addView(layout);
			// create() rather than show() on the builder so the dialog can be stored in findDialog
			// before it appears.
			findDialog = new AlertDialog.Builder(this)
					.setTitle("Search")
					.setView(sv)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Validation failures below return after the dialog has
									// already been dismissed, so the user must open Find again.
									findDialog.dismiss();

									if (bkSrchSettings.datesearchFlag) {
										bkSrchSettings.SearchString = datetime.getText()
												.toString().trim();
									} else {
										bkSrchSettings.SearchString = ed.getText()
												.toString().trim();
									}

									config.SearchAllFields = bkSrchSettings.SearchAllFields;
									config.SearchString = bkSrchSettings.SearchString;
									config.FieldBeginWith = bkSrchSettings.FieldBeginsWith;
									config.DateSearch = bkSrchSettings.datesearchFlag;
									config.WholeWord = bkSrchSettings.WholeWordOnly;
									config.CaseSensitive = bkSrchSettings.CaseSensitive;
									config.MultipleWord = bkSrchSettings.MultipleWordSearch;
									if (bkSrchSettings.SearchString.length() == 0) {
										new AlertDialog.Builder(
												BackupGridScreen.this)
												.setTitle("Search")
												.setMessage("No text entered.")
												.setPositiveButton(
														"OK",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int which) {

																dialog.dismiss();
															}
														})
														.show();
										return;
									} else {
										if (bkSrchSettings.SelectedColumns == null) {
											new AlertDialog.Builder(
													BackupGridScreen.this)
													.setTitle("Search String")
													.setMessage(
															"No column selected.")
															.setPositiveButton(
																	"OK",
																	new DialogInterface.OnClickListener() {
																		public void onClick(
																				DialogInterface dialog,
																				int which) {
																			dialog.dismiss();
																		}
																	}).show();
											return;
										} else {

											config.Columns = new Vector<String>();
											for (int i = 0; i < bkSrchSettings.SelectedColumns.length; i++) {
												config.Columns
												.add(bkSrchSettings.SelectedColumns[i]);
											}

										}

									}
									SearchConfiguration configToStore;
									if (SearchSettingFlag == 0) {
										configToStore = new SearchConfiguration();
									} else if (SearchSettingFlag == 1) {
										configToStore = new SearchConfiguration(config);
										configToStore.SearchString = "";
									} else {
										configToStore = new SearchConfiguration(config);
									}

									if (pInfo != null) {
										pInfo.searchConfiguration = configToStore;
										DBProfileHandler.updateProfileInfo(pInfo);
									}
									Bundle jumpbackinfo = new Bundle();
									jumpbackinfo.putString("Title",
											profileName);
									jumpbackinfo.putByte("Mode", SEARCHED);
									jumpbackinfo.putInt("RecordIndex", gscw.getCellRecordIndex());
									BackupHandler.setSearchInformation(jumpbackinfo);
									bkSrchSettings.JumpValue = new String[bkSrchSettings.SelectedColumns.length];
									Arrays.fill(bkSrchSettings.JumpValue, bkSrchSettings.SearchString);
									bkSrchSettings.JumpColumnName = bkSrchSettings.SelectedColumns;
									mode = SEARCHED;
									openGridView(bkSrchSettings, 0);
								}
							})
							.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

											dialog.dismiss();

										}
									}).create();
			findDialog.show();
		}
	}

	/**
	 * Scans every column, including the first four, for one of the type codes treated as date or
	 * time, returning true at the first match; an error such as unloaded types gives false.
	 */
	public boolean isDateColumnPresent() {
		try {
			for (int i = 0; i < columnDataTypes.length; i++) {
				// date and time column types
				switch (columnDataTypes[i]) {
				case 9:
				case 10:
				case 11:
				case 15:
				case 93:
					return true;
				default:
					break;
				}
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Builds a fresh BackupGridView for the current mode and the given search settings (null for
	 * unfiltered), focuses recordId, and replaces whatever the container held; the caller must set
	 * mode first.
	 */
	public void openGridView(BackupSearchSettings bkSearchSettings, int recordId) {
		try {
			int rid = 0;
			int cnt = BackupHandler.getRecordCount(profileName, Destination);
			if (rid > cnt)
				rid = cnt;
			SharedPreferences pref = EvtavexDatabase.contextForLog.getSharedPreferences("HomeScreen", Context.MODE_PRIVATE);
			// Releases whose version string starts with "3." get 40 extra pixels removed from the
			// grid height beyond the stored title height, which defaults to 25 when "TitleHeight"
			// was never saved.
			if(Build.VERSION.RELEASE.startsWith("3.")){
				gscw = new BackupGridView(this, profileName, 0, 0, screenWidth, screenHeigth-(pref.getInt("TitleHeight",25)+40), null, Destination, mode, bkSearchSettings, this);
			}else{
				gscw = new BackupGridView(this, profileName, 0, 0, screenWidth, screenHeigth-pref.getInt("TitleHeight",25), null, Destination, mode, bkSearchSettings, this);
			}
			gscw.setActionListener(this);
			gscw.setFocus(recordId, 0);
			lea = (AbsoluteLayout) findViewById(R.id.layMultiRec);

			lea.layout(0, 0, screenWidth, screenHeigth);
			lea.removeAllViews();
			lea.addView(gscw, 0, new AbsoluteLayout.LayoutParams(
					screenWidth, screenHeigth, 0, 0));
			
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<BKGrdSrc.OpnSrchRec>" + e.toString());
		}
	}

	/**
	 * Resets mode and clears the jump-back information without rebuilding the grid.
	 */
	public void openAsNomralMode() {
		try {
			mode = NORMAL;
			BackupHandler.setSearchInformation(null);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<BKGrdSrc.OpenNrmMode>" + e.toString());
		}
	}
	
	/**
	 * Routes scanner results by request code; a null or empty search scan is ignored, and a field
	 * scan writes the text into selectedView, which must be an EditText.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (requestCode == SEARCH_FROM_QRCODE) {
				if (resultCode == RESULT_OK) {
					String contents = data.getStringExtra("SCAN_RESULT");
					if (contents == null || contents.length() == 0) {
						return;
					}
					searchFromQRCode(contents);
				}
			} else if (requestCode == SCAN_QRCODE) {
				if (resultCode == RESULT_OK) {
					String contents = data.getStringExtra("SCAN_RESULT");
					if (selectedView != null) {
						EditText temp = (EditText) selectedView;
						temp.setText(contents);
						selectedView = null;
					}
				} else if (resultCode == RESULT_CANCELED) {
					if (selectedView != null) {
						selectedView = null;
					}
				}
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<BKGrdSrc.OnActivReslt>" + e.toString());
		}
	}
	
	/**
	 * Builds BackupSearchSettings from the profile's saved configuration using the same flag rule
	 * as search(), after first resetting the text, columns and flags to empty values.
	 */
	private void searchFromQRCode(String contents) {
		try {

			ProfileInfo pInfo = DBProfileHandler.getProfileInfo(profileName);

			SearchConfiguration obj = null;
			if (pInfo != null) {
				obj = pInfo.searchConfiguration;
			}

			int SearchSettingFlag = SyncSettings.getInstance().getSearchSettings();

			final BackupSearchSettings bkSrchSettings = new BackupSearchSettings();
			bkSrchSettings.SearchString = "";
			bkSrchSettings.SelectedColumns = null;
			bkSrchSettings.FieldBeginsWith = false;
			bkSrchSettings.datesearchFlag = false;
			bkSrchSettings.SearchAllFields = false;
			if (obj != null) {
				if (SearchSettingFlag == 0) {
					obj = new SearchConfiguration();
				} else if (SearchSettingFlag == 1) {
					obj.SearchString = "";
				}
				bkSrchSettings.SearchAllFields = obj.SearchAllFields;
				bkSrchSettings.SearchString = obj.SearchString;
				bkSrchSettings.FieldBeginsWith = obj.FieldBeginWith;
				bkSrchSettings.datesearchFlag = obj.DateSearch;
				bkSrchSettings.WholeWordOnly = obj.WholeWord;
				bkSrchSettings.CaseSensitive = obj.CaseSensitive;
				bkSrchSettings.MultipleWordSearch = obj.MultipleWord;
			} else {
				SearchConfiguration obj1 = new SearchConfiguration();
				bkSrchSettings.SearchAllFields = obj1.SearchAllFields;
			}
			
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<BKGrdSrc.SrchFrmQrCode>" + e.toString());
		}
	}
	
	/**
	 * Counts the rows to restore, through the grid's search query in SEARCHED mode or the whole
	 * table otherwise, and chooses the target profile; an empty count shows a message instead.
	 */
	public void startRestoring(String TableName, int Destination){
		try {
			if(mode == SEARCHED)
				count = BackupHandler.getRecordCountForFind(gscw.getSearchedQuery(), gscw.isCaseSensitive(), TableName, Destination);
			else
				count = BackupHandler.getRecordCount(TableName, Destination);
			if (count > 0) {
				logHandler.getInstance().appendLogEntry("Restoring:"+ TableName+ "|"+ Destination+ "|"+ count);
				// Each profile entry holds the name at [0] and the destination as an integer
				// string at [1]. If a profile with the backup's own name exists, the restore goes
				// straight into it and the picker is skipped, unless another profile was requested.
				final String profileList[][] = DBProfileHandler.getProfileNamesWithType();			
				// Picker labels are the profile names in the order DBProfileHandler returns them;
				// a name match before the loop finishes ends the method early. With profiles
				// Orders/0 and Stock/1 and a backup named Orders, restoreRecords("Orders", 0) runs
				// at once.
				String pList[] = new String[profileList.length];
				for (int i = 0; i < profileList.length; i++) {
					pList[i] = profileList[i][0];
					if(!pickOtherProfile && pList[i].equals(profileName)){
						restoreRecords(profileName,Integer.parseInt(profileList[i][1]));
						return;
					}
				}
				// Cleared before the picker so the next restore goes back to the automatic
				// same-name match.
				pickOtherProfile = false;
				AlertDialog.Builder dlg = new AlertDialog.Builder(this);
				dlg.setTitle("Select Profile");
				dlg.setItems(pList, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							dialog.dismiss();
							restoreRecords(profileList[which][0],Integer.parseInt(profileList[which][1]));
						} catch (Exception e1) {
						}							
					}
				});
				dlg.show();
			} else
				showMessage("Table '" + TableName + "' is empty.");
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<BKGrdSrc.Str_Rest><" + TableName + "|" + Destination
							+ ">"+ e.toString());
		}
	}
	
	/**
	 * Restores into the chosen profile only when the backup's type array equals the profile's,
	 * same length and same order; a mismatch shows the "try another profile" prompt.
	 */
	public void restoreRecords(final String ProfileName, final int ProfileDestination) {
		try {
			final ProfileInfo pInfo = DBProfileHandler.getProfileInfo(ProfileName);

			// Compare backup table structure with profile structure before
			// restoring
			final short[] backupDataTypes = BackupHandler.getColumnType(
					profileName, Destination);
			short[] profileDataTypes = DBProfileHandler.getColumnTypeInShortArray(
					ProfileName, ProfileDestination);

			if (Arrays.equals(backupDataTypes, profileDataTypes)) {
				final ProgressDialog mProgressDialog = new ProgressDialog(
						this);
				mProgressDialog.setMessage("Restoring Records ..");
				mProgressDialog
						.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgressDialog.setProgress(0);
				mProgressDialog.setMax(100);
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
				// Progress step per row: with count 4 each row adds 25; progress is set from i
				// before the next row, so the bar reaches 75 and the dialog is then dismissed.
				// count is positive when called through startRestoring.
				final float percent = (float) 100 / (float) count;

				// Rows are copied on a worker thread so the progress dialog can update; the dialog
				// is dismissed from this thread and the final message is posted back through
				// showCompleteMessage.
				Thread thread = new Thread() {
					public void run() {
						int Fail_Count = 0;

						Cursor c;
						try {
							int Success_Count = 0;
							int blobCounter;
							short TotalImageColumns = 0;

							// -2: image column
							for(short columnType : columnDataTypes){
								// The image-column total is passed to every file path helper so
								// paths are built on the same basis for backup and profile.
								if(columnType == -2)
									TotalImageColumns++;
							}
							for (int i = 0; i < count; i++) {
								String logStr = "";
								Vector<String> bkImagePath = new Vector<String>(); 
								if (mode == SEARCHED) {
									String query;

									// For a single record the search query's where clause is
									// wrapped in parentheses and narrowed by source and record id:
									// " where A = 1 " becomes " where (A = 1 ) AND [wdbvpSource] =
									// 3 AND [wdbvpRecID] = 12 "; count drops to 1 so the loop ends
									// after this row.
									if (isCurrentRecordRestore) {
										query = gscw.getSearchedQuery().replaceFirst(" where ", " where (")
												+ ") AND [wdbvpSource] = "
												+ gscw.getRecordSoruce()
												+ " AND [wdbvpRecID] = "
												+ gscw.getRecordIndex() + " ";
										count = 1;
									} 
									else
										query = gscw.getSearchedQuery();

									c = BackupHandler.getRecordCursorForFind(
													query, profileName,
													gscw.isCaseSensitive(),
													Destination, i);
									c.moveToFirst();
								} else{
									// Outside search mode a single-record restore builds its own
									// filter on source and record id; otherwise row i is read
									// straight from the backup table.
									if(isCurrentRecordRestore){
										String query = " Where wdbvpSource = "
												+ gscw.getRecordSoruce()
												+ " AND wdbvpRecID = "
												+ gscw.getRecordIndex() + " ";
										c = BackupHandler.getRecordCursorForFind(
												query, profileName,
												gscw.isCaseSensitive(),
												Destination, i);
										c.moveToFirst();
										count = 1;
									}else
									 c = BackupHandler.getRecordsInCursor(
										profileName, Destination, i);
								}
								// Reset after the first row so the next restore follows the menu's
								// setting afresh.
								isCurrentRecordRestore = false;
								// fetch WDBVPSOURCE|WDBVPRECID
								int RS = c.getInt(0);
								// Cursor columns 0 to 2 hold the record's source, its record id
								// and its status code.
								int RI = c.getInt(1);
								short Status = c.getShort(2);
								logStr += RS + "|" + RI + "|" + Status +"|";

								// Primary key check while restoring records
								boolean isAddrecord = true;								
								// Primary key positions count profile columns, so 4 is added to
								// reach the matching cursor column; auto-number key columns are
								// skipped and their name and value slots stay null.
								short[] pkColumnNameInShort = pInfo
										.getPrimaryKeyColumnArray();
								if (pkColumnNameInShort != null) {
									String pkColumnValues[] = new String[pkColumnNameInShort.length];
									String pkColumnNames[] = new String[pkColumnNameInShort.length];
									Vector<Short> autoNumberColumn = pInfo.autoNoColumns;

									for (int j = 0; j < pkColumnNameInShort.length; j++) {
										if (!autoNumberColumn.contains((short) (pkColumnNameInShort[j] + 4))) {
											pkColumnNames[j] = c.getColumnName(pkColumnNameInShort[j] + 4);
											pkColumnValues[j] = c.getString(pkColumnNameInShort[j] + 4);
										}
									}

									boolean isAlreadyExist = DBProfileHandler
											.isRecordExitsForGivenPK(
													pInfo, pkColumnNames,
													pkColumnValues);
									// A key clash blocks the insert unless the status is -5, 2 or
									// -2; Status becomes -1 so the update branch below is skipped
									// too.
									if (isAlreadyExist && (Status != -5) && (Status != 2) && (Status != -2)) {
										isAddrecord = false;
										Status = -1; 
										logStr += "|PKey_Error";
									}
								}

								// Rows with status -5, 2 or -2 update in place only when restoring
								// into the same-named profile and a record with this source and id
								// already exists there; otherwise isAddrecord stays true and the
								// row is inserted.
								if ((Status == -5) ||  (Status == 2) ||  (Status == -2)) {
									if (ProfileName.equals(profileName)
										&& DBProfileHandler.isRecordExists(RS,
												RI, ProfileName,
												ProfileDestination)) {

										isAddrecord = false;
										logStr += "|Updt";
										ContentValues rowValues = new ContentValues();

										int columnCount = c.getColumnCount();
										String[] columnNames = c.getColumnNames();
										short msgType;
										String recInfo;

										msgType = -5;
										recInfo = "Record has been updated on device side but not send to Desktop database, Please sync again to resend the record.";

										// Columns 2 and 3 get status -5 and a resend notice; the
										// remaining columns are copied by backup type, with images
										// stored as the profile's file path while the matching
										// backup image path is queued.
										rowValues.put("[" + columnNames[2] + "]", msgType);
										rowValues.put("[" + columnNames[3] + "]", recInfo);
										
										for (int j = 4; j < columnCount; j++) {
											String columnName = "["+ columnNames[j]+ "]";
											// Types 6 and 7 are read as float, 8 as double, -2 as
											// an image path and all others as strings.
											switch (backupDataTypes[j]) {
												case -2:
													rowValues.put(columnName, CSSUtilities.getFilePath(ProfileName,columnNames[j],RS,RI,ProfileDestination, TotalImageColumns));
													bkImagePath.add(CSSUtilities.getBackupFilePath(profileName, columnNames[j], RS, RI, Destination,TotalImageColumns));
												break;
												case 6:
												case 7:
													rowValues.put(columnName, c.getFloat(j));
												break;
												case 8:
													rowValues.put(columnName, c.getDouble(j));
												break;
												default:
													rowValues.put(columnName, c.getString(j));
												break;
											}
										}
										String query = " wdbvpSource = "+ RS + " AND wdbvpRecID = " + RI;
										// The update keeps the record's source and id, so the
										// profile image path and the backup image path use the
										// same id.
										boolean retVal = DatabaseHandler.getInstance().UpdateRow("["+ ProfileName + "]", rowValues, query,ProfileDestination);
										if (retVal) {
											// Copy blobs to the profile's image paths
											blobCounter = 0;
											// Image files are copied in column order; bkImagePath
											// was filled in that same order, so blobCounter pairs
											// each backup file with its destination path.
											for (int iCol = 0; iCol < columnCount; iCol++){
												if (columnDataTypes[iCol] == -2){
													copyBitmap(bkImagePath.elementAt(blobCounter),rowValues.getAsString("["+ columnNames[iCol] + "]"));
													blobCounter++;
												}
											}
											DBProfileHandler.addResendRecordEntry(ProfileName, RS, RI);
											Success_Count++;
											logStr += "|SC";
										} else {
											Fail_Count++;
											logStr += "|FL";
										}
									}
								}

								// Inserting takes a fresh record id for this source from the
								// target profile, keeping the original in tempRI so the backup's
								// image files can still be found.
								if (isAddrecord) {
									logStr += "|Add";
									ContentValues rowValues = new ContentValues();

									int columnCount = c.getColumnCount();
									String[] columnNames = c.getColumnNames();

									short msgType;
									String recInfo;

									// Inserted rows get status -4 and a resend notice in columns 2
									// and 3.
									msgType = -4;
									int tempRI = RI;
									RI = DBProfileHandler.getNextRecordId(ProfileName, ProfileDestination, RS)	;

									recInfo = "New record has been added on device side but not send to Desktop database, Please sync again to resend the record.";
									rowValues.put("[" + columnNames[0] + "]", RS);
									rowValues.put("[" + columnNames[1] + "]", RI);

									rowValues.put("[" + columnNames[2] + "]", msgType);
									rowValues.put("[" + columnNames[3] + "]", recInfo);

									for (int j = 4; j < columnCount; j++) {
										String columnName = "[" + columnNames[j] + "]";
										switch (backupDataTypes[j]) {
											case -2:
												rowValues.put(columnName, CSSUtilities.getFilePath(ProfileName,columnNames[j],RS,RI,ProfileDestination, TotalImageColumns));
												// Profile paths use the new id RI, backup paths the
												// old id tempRI.
												bkImagePath.add(CSSUtilities.getBackupFilePath(profileName, columnNames[j], RS, tempRI, Destination,TotalImageColumns));
											break;
											case 6:
											case 7:
												rowValues.put(columnName, c.getFloat(j));
											break;
											case 8:
												rowValues.put(columnName, c.getDouble(j));
											break;
											default:
												rowValues.put(columnName, c.getString(j));	
											break;
										}
									}
									// Failure is counted and logged only; the loop moves on to the
									// next row.
									boolean retVal = DatabaseHandler.getInstance().InsertRow("["+ ProfileName + "]", rowValues, ProfileDestination);
									if (retVal) {
										// Copy blobs to the profile's image paths
										blobCounter = 0;
										for (int iCol = 0; iCol < columnCount; iCol++){
											if (columnDataTypes[iCol] == -2){
												copyBitmap(bkImagePath.elementAt(blobCounter),rowValues.getAsString("["+ columnNames[iCol] + "]"));
												blobCounter++;
											}
										}												
												
										//Rename Blobs name as per new recId
										boolean allowRenameImages = BackupHandler.updateRecordStatus(profileName, Destination, rowValues, RS, tempRI);
										// When the backup row accepts the new values, its image
										// files are renamed from the old id to the new one,
										// matching the paths updateRecordStatus was given.
										if(allowRenameImages){
											for(int k = 0; k < backupDataTypes.length; k++){
												 if(backupDataTypes[k] == -2){
													 renameBitmap(CSSUtilities.getBackupFilePath(profileName, columnNames[k], RS, tempRI, Destination, TotalImageColumns), CSSUtilities.getBackupFilePath(profileName, columnNames[k], RS, RI, Destination, TotalImageColumns));
												 }
											}
										}
										// Each restored row, updated or inserted, is queued for
										// resend under its final source and id.
										DBProfileHandler.addResendRecordEntry(ProfileName, RS, RI);
										Success_Count++;
										logStr += "|SC";
									} else {
										Fail_Count++;
										logStr += "|FL";
									}

								}								
								
								// The cursor is closed per row because a new one is opened for
								// each index.
								c.close();
								mProgressDialog.setProgress(Math.round(i * percent));
								logHandler.getInstance().appendLogEntry(logStr);
							}
							logHandler
									.getInstance()
									.appendLogEntry(
											"TC : " + count + "| SC : "+ Success_Count + " | FC : "+ Fail_Count);
							mProgressDialog.dismiss();
							// The success message appears only when every row was restored;
							// partial failures show up only in the log.
							if (count == Success_Count)
								showCompleteMessage("Restored Record Successfully!");
								
						} catch (Exception e) {
							logHandler.getInstance().appendLogEntry("<BKGrdSrc.rstoreRec>"+ e.toString());
						}
					}
				};
				thread.start();

			} else {
				showRestoreMessage("Table structure of profile '"
						+ ProfileName + "' does not match with backup table '"
						+ profileName + "'.");
			}

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<BKGrdSrc.rstoreRec1><" + profileName + "|"
							+ Destination + ">"+ e.toString());
		}
	}
	
	/**
	 * Called from the restore thread, so the dialog is posted to the UI thread through the grid
	 * container view.
	 */
	@SuppressLint("ShowToast")
	public void showCompleteMessage(final String msg) {

		lea.post(new Runnable() {
			public void run() {

				new AlertDialog.Builder(BackupGridScreen.this)
				.setTitle(EvtavexDatabase.app_name)
				.setIcon(R.drawable.wdbvpo)
				.setMessage(msg)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						}).show();
			}
		});

	}
	
	/**
	 * Copies the file in 1024-byte chunks, deleting and recreating the destination first; a
	 * missing source file is skipped without a log entry.
	 */
	public void copyBitmap(String sourcePath, String destinationPath){
		try {
			File sourceFile = new File(sourcePath);
			if (sourceFile.exists()) {
				
				File destFile = new File(destinationPath);
				destFile.delete();
				destFile.createNewFile();
				FileInputStream sourceBmp = new FileInputStream(sourcePath);
				FileOutputStream destBmp = new FileOutputStream(destinationPath);
				byte[] buffer = new byte[1024];
				int read;
				while ((read = sourceBmp.read(buffer)) != -1) {
					destBmp.write(buffer, 0, read);
				}
				sourceBmp.close();
				destBmp.flush();
				destBmp.close();
			} 
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<BKGrdSrc.CpyBmp>"+ e.toString());
		}
	}
	
	/**
	 * Moves a backup image to its new name; a missing old file is skipped.
	 */
	public void renameBitmap(String oldPath, String newPath){
		try {
			File oldFile = new File(oldPath);
			if (oldFile.exists()) {
				File newFile = new File(newPath);
				oldFile.renameTo(newFile);
			} 
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<BKGrdSrc.Rnm_Bit>"+ e.toString());
		}
	}

	/**
	 * Button that holds a picked date and/or time in CurrentDate: mode 1 is date only, 2 time
	 * only, 3 both. It shows the value in the user's chosen format but getText returns a fixed
	 * storage format, and clicking opens the matching picker.
	 */
	@SuppressLint("SimpleDateFormat")
	class DateTime extends Button implements DatePickerDialog.OnDateSetListener,			
			TimePickerDialog.OnTimeSetListener, View.OnClickListener {
		/**
		 * CurrentDate is null until a value is set, and then the text is empty.
		 */
		public Date CurrentDate;
		public byte mode;
		public int id;

		/**
		 * Tints the background white and opens the context menu on long press, so a long press
		 * always offers a mode change.
		 */
		public DateTime(Context context) {
			super(context);
			getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
			this.setOnClickListener(this);
			setTextSize(18);
			this.setOnLongClickListener(new OnLongClickListener() {
				public boolean onLongClick(View v) {
					DateTime.this.showContextMenu();
					return true;
				}
			});
		}

		/**
		 * Offers Date, Time and DateTime; picking one sets mode by the item title and redisplays
		 * the current value in the new form.
		 */
		@Override
		protected void onCreateContextMenu(ContextMenu menu) {
			super.onCreateContextMenu(menu);
			try {
				MenuItem.OnMenuItemClickListener menuHandler = new MenuItem.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						try {
							String menuName = item.getTitle().toString();
							if (menuName.equals("Date"))
								mode = 1;
							else if (menuName.equals("Time"))
								mode = 2;
							else if (menuName.equals("DateTime"))
								mode = 3;
							DateTime.this.setDate(CurrentDate);
						} catch (Exception e) {
							logHandler
							.getInstance()
							.appendLogEntry(
									"<DT.onMenuItemClicked>"
									+ e.toString());
						}
						return true;
					}
				};
				MenuItem item;
				item = menu.add("Date");
				item.setOnMenuItemClickListener(menuHandler);
				item = menu.add("Time");
				item.setOnMenuItemClickListener(menuHandler);
				item = menu.add("DateTime");
				item.setOnMenuItemClickListener(menuHandler);
				menu.setHeaderIcon(R.drawable.wdbvpo).setHeaderTitle(
						"Select Action");
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry(
						"<DT.onCreateContextMenu>" + e.toString());
			}
		}

		/**
		 * Method to mark the text scroll on Focus change
		 */
		@Override
		protected void onFocusChanged(boolean focused, int direction,
				Rect previouslyFocusedRect) {
			// Text scrolls as a marquee only while focused and is cut with an ellipsis otherwise.
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
			if (focused) {
				this.setEllipsize(TruncateAt.MARQUEE);
			} else {
				this.setEllipsize(TruncateAt.END);
			}
		}

		/**
		 * Parses a stored value by mode: mode 1 expects yyyy-MM-dd, mode 2 a full yyyy-MM-dd
		 * HH:mm:ss value, and mode 3 picks the full form only when the text is longer than 10
		 * characters. An empty or null string clears the value; a parse failure is printed and the
		 * previous value stays.
		 */
		public void setDate(String str) {
			try {
				if (str == null)
					str = "";
				if (str.length() == 0) {
					CurrentDate = null;
					setText("");
				} else {
					switch (mode) {
					case 1:
						SimpleDateFormat df;
						df = new SimpleDateFormat("yyyy-MM-dd");
						CurrentDate = df.parse(str);
						break;
					case 2:
						df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						CurrentDate = df.parse(str);
						break;
					case 3:
						if (str.length() > 10)
							df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						else
							df = new SimpleDateFormat("yyyy-MM-dd");
						CurrentDate = df.parse(str);
						break;
					}
					this.setDate(CurrentDate);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Returns the storage form rather than the displayed text: yyyy-MM-dd for mode 1, HH:mm:ss
		 * for mode 2, yyyy-MM-dd HH:mm:ss for mode 3 or any other mode, and an empty string when
		 * no value is set.
		 */
		@Override
		@SuppressLint("SimpleDateFormat")
		public CharSequence getText() {
			String s = "";
			try {
				if (CurrentDate == null) {
					s = "";
				} else {
					SimpleDateFormat df;
					switch (mode) {
					case 1:
						df = new SimpleDateFormat("yyyy-MM-dd");
						s = df.format(CurrentDate);
						break;
					case 2:
						df = new SimpleDateFormat("HH:mm:ss");
						s = df.format(CurrentDate);
						break;
					case 3:
						df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						s = df.format(CurrentDate);
						break;
					default:
						df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						s = df.format(CurrentDate);
						break;
					}
				}
			} catch (Exception e) {
			}
			return s;
		}

		/**
		 * Stores the value and shows it using the app's date format setting (codes 0 to 3) and
		 * time format setting (codes 0 and 1); in mode 1 or 2 an unrecognised code leaves the text
		 * empty.
		 */
		@SuppressLint("SimpleDateFormat")
		public void setDate(Date d) {
			CurrentDate = d;
			if (CurrentDate == null) {
				setText("");
			} else {
				SimpleDateFormat df;
				String datestr = "";
				switch (mode) {
				case 1:
					switch (SyncSettings.getInstance().getDateFormat()) {
					case 0:
						df = new SimpleDateFormat("yyyy-MM-dd");
						datestr = df.format(CurrentDate);
						break;
					case 1:
						df = new SimpleDateFormat("MM-dd-yyyy");
						datestr = df.format(CurrentDate);
						break;
					case 2:
						df = new SimpleDateFormat("dd-MM-yyyy");
						datestr = df.format(CurrentDate);
						break;
					case 3:
						df = new SimpleDateFormat("dd-MMM-yyyy");
						datestr = df.format(CurrentDate);
						break;
					}

					setText(datestr);
					break;
				case 2:
					switch (SyncSettings.getInstance().getTimeFormat()) {
					case 0:
						df = new SimpleDateFormat("HH:mm");
						datestr = df.format(CurrentDate);
						break;
					case 1:
						df = new SimpleDateFormat("hh:mm a");
						datestr = df.format(CurrentDate);
						break;
					}

					setText(datestr);
					break;
				case 3:
					// Mode 3 joins the date pattern and the time pattern with a space, for example
					// date code 2 and time code 1 give "dd-MM-yyyy hh:mm a".
					String fs = "";
					switch (SyncSettings.getInstance().getDateFormat()) {
					case 0:
						fs = "yyyy-MM-dd";
						break;
					case 1:
						fs = "MM-dd-yyyy";
						break;
					case 2:
						fs = "dd-MM-yyyy";
						break;
					case 3:
						fs = "dd-MMM-yyyy";
						break;
					}
					switch (SyncSettings.getInstance().getTimeFormat()) {
					case 0:
						fs += " HH:mm";
						break;
					case 1:
						fs += " hh:mm a";
						break;
					}

					df = new SimpleDateFormat(fs);
					datestr = df.format(CurrentDate);
					setText(datestr);
					break;
				}
			}
		}

		/**
		 * Keeps the time of day from the current value (or from now) and replaces only the date;
		 * in mode 3 a 24-hour time picker follows, which completes the value through onTimeSet.
		 */
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			Calendar cal = Calendar.getInstance();
			if (CurrentDate != null)
				cal.setTime(CurrentDate);
			cal.set(year, monthOfYear, dayOfMonth);
			CurrentDate = cal.getTime();
			setDate(CurrentDate);
			if (mode == 3) {
				TimePickerDialog timedlg = new TimePickerDialog(getContext(),
						this, cal.get(Calendar.HOUR_OF_DAY), cal
						.get(Calendar.MINUTE), true);
				timedlg.show();
			}
		}

		/**
		 * Keeps the date from the current value (or today) and replaces hour and minute; seconds
		 * carry over from that starting value.
		 */
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			Calendar cal = Calendar.getInstance();
			if (CurrentDate != null)
				cal.setTime(CurrentDate);
			cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
			cal.set(Calendar.MINUTE, minute);
			CurrentDate = cal.getTime();
			setDate(CurrentDate);

		}

		/**
		 * Pickers start at the current value, or at the present moment when none is set.
		 */
		public void onClick(View v) {
			Date dt;
			if (CurrentDate == null)
				dt = new Date();
			else
				dt = CurrentDate;
			Calendar cal = Calendar.getInstance();
			cal.setTime(dt);
			DatePickerDialog datedlg;
			TimePickerDialog timedlg;
			switch (mode) {
			case 1:
				datedlg = new DatePickerDialog(getContext(), this, cal
						.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
						.get(Calendar.DAY_OF_MONTH));
				datedlg.show();
				break;

			case 2:
				timedlg = new TimePickerDialog(getContext(), this, cal
						.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
						true);
				timedlg.show();
				break;
			// Mode 3 opens only the date picker here, because onDateSet opens the time picker
			// afterwards.
			case 3:
				new DatePickerDialog(getContext(), this, cal
						.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
						.get(Calendar.DAY_OF_MONTH)).show();
				break;
			}
		}
	}
}
