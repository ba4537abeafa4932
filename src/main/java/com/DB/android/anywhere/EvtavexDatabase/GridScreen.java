/*
 * Shows one profile's records as a grid and sends the user from it to the edit, find,
 * single-record, call and home screens. onCreate reads the profile named in the launching extras
 * and clamps the requested record index. It then either builds a new GridView or reuses the static
 * one kept from an earlier instance, and adds it to an AbsoluteLayout. The grid reports taps back
 * through gridAction, and the options menu is rebuilt on each opening from the focused record's
 * status and the profile's rights. A broadcast receiver, live only between onResume and onPause,
 * refreshes the grid or forces a return home when sync events arrive, while the static gscw and
 * isFirstTime decide whether the next onCreate builds a fresh grid.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.Toast;

import com.DB.android.anywhere.EvtavexLibrary.BackupHandler;
import com.DB.android.anywhere.EvtavexLibrary.CSSConstants;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.evtavex.anynwfi.utils.Logger;
import com.evtavex.anynwfi.utils.PermissionHandler;
import com.evtavex.anynwfi.utils.VersionCompt;
import com.support.widget.ActivityCompt;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that hosts the grid and takes its callbacks as its GridActionListener; every app screen
 * it opens replaces it, because each of those paths calls finish() after startActivity.
 */
public class GridScreen extends ActivityCompt implements CSSConstants,GridActionListener {

	/**
	 * Kept static so a later instance can reuse the grid instead of rebuilding it; onDestroy
	 * clears it only when the grid's context is the instance being destroyed.
	 */
	static GridView gscw;
	/**
	 * Filled by onCreateDialog and kept static so the delete path can also dismiss the progress
	 * dialog directly after its refresh.
	 */
	static ProgressDialog myProgressDialog = null;
	/**
	 * Dialog ids for showDialog; onCreateDialog maps each to a progress dialog, next to id 1,
	 * which holds the empty-profile message.
	 */
	static final int progress_dialog_delete = 99;
	static final int progress_dialog_resend = 98;

	static boolean isOnGotoOrFindRecord = false;
	public static String findWhat;
	public static boolean isMultiRecordFind = false;
	public static int screenHeigth = 0;
	public static int screenWidth = 0;
	static final int MESSAGE_DIALOG = 1;

	List<String> fontNames = new ArrayList<String>();
	 /**
	  * Menu item ids: onPrepareOptionsMenu adds items under these ids and onOptionsItemSelected
	  * switches on them, so both must keep the same values.
	  */
	 private final int mnuDetailView = 1;
	 private final int mnuAddRecord = 2;
	 private final int mnuEditRecord = 3;
	 private final int mnuDeleteRecord = 4;
	 private final int mnuFind = 5;
	 private final int mnuGoto = 6;
	 private final int mnuViewSingleRecord = 7;
	 private final int mnuCall=10;
	private final int mnuClose = 8;
	 private final int mnuStatus = 9;
	private final int mnuSampleProfile = 11;
	private final int mnuShowUnsyncedRec = 12;

	String db;
	String table;
	Cursor cursor;
	public GestureDetector gestureScanner;
	AbsoluteLayout lea;
	String findString;
	String arrAsParameter[];
	Bundle bundle;
	Menu myMenu;
	int maxRows;
	private String currentProfile;
	/**
	 * Starts at -1 and is set from the profile info in onCreate; broadcasts compare their
	 * ProfileID against it, and the delete path checks that it is positive.
	 */
	private int currentPrifileID = -1;
	private Toolbar mToolbar;
	ProfileInfo pInfo;
	Bundle bdl = null;
	private boolean isAppRegistered = false;
	/**
	 * Copied from the profile's attributes; any non-zero value strips Add, Edit and Delete from
	 * the menu.
	 */
	private int isTableProfile = 0;

	/**
	 * Static and shared across instances: true makes the next onCreate build a new grid, so the
	 * close, add, edit and find-result paths set it back to true before leaving.
	 */
	public static boolean isFirstTime = true;
	int maxCols;
	int minColWidth = 100;
	int minRowHeight = 30;
	/**
	 * Digits of the number to dial, held here because on newer Android the call only happens
	 * later, when the permission result arrives.
	 */
	private String tempString="";

	/**
	 * Gives the toolbar a back arrow whose tap takes the same exit as the Back key.
	 */
	private void materialDesignChanges() {
        mToolbar = getToolbar();
        mToolbar.setNavigationIcon(R.drawable.ic_navigation_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeGridScreen();
            }
        });
    }

	/**
	 * Saves the grid state and arms isFirstTime so the next visit builds a fresh grid. It then
	 * clears the current profile name and returns home with isJumpedFromForm set.
	 */
	private void closeGridScreen() {
		saveGridInfo();
		isFirstTime = true;
		SyncSettings.getInstance().setCurrentProfileName("");
		Intent homeScreen = new Intent(GridScreen.this,HomeScreen.class);
		Bundle bdl = new Bundle();
		bdl.putBoolean("isJumpedFromForm", true);
		homeScreen.putExtras(bdl);
		startActivity(homeScreen);
		finish();
	}

	@Override
	protected void onResume() {
		// Registered here and unregistered in onPause, so sync broadcasts reach this screen only
		// while it is in the foreground.
		registerReceiver(mIntentReceiver, mIntentFilter);
		super.onResume();
	}

	private IntentFilter mIntentFilter = new IntentFilter("com.DB.android.anywhere.EvtavexDatabase.SYNC_START");
	/**
	 * Dispatches on the short Action extra; a missing extra reads as -999 and falls to default,
	 * and any exception thrown while handling is only printed.
	 */
	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				switch (intent.getShortExtra("Action", (short) -999)) {
					case 254:// refresh grid
					{
						try
						{
							// The focused cell is captured before Refresh so that focus can be put
							// back on it afterwards.
							GridCell focusedCell = gscw.focusedCell;
							gscw.Refresh();
							if (focusedCell != null)
								focusedCell.requestFocus();
						}
						catch (Exception e)
						{
							logHandler.getInstance().appendLogEntry("<GS.REF_GRD>" + e.toString());
						}
					}
					break;
					case 2: {// delete profile
						// Only a deletion of the profile shown here closes the screen; a deletion
						// of any other profile is ignored.
						int deletedProfileID = intent.getIntExtra("ProfileID", -999);
						if (currentPrifileID == deletedProfileID) {
							showExitMessage("Profile deleted on request from desktop.");
						}
					}
					break;

					case 10:
						showExitMessage("All profiles deleted on request from desktop.");
						break;

					case 11: {// change app password
						// Mode 1 and mode 2 both set the app-start flag before leaving; any other
						// mode, including the -127 default, does nothing.
						byte mode = intent.getByteExtra("Mode", (byte) -127);
						if (mode == 1)
						{
							SyncSettings.getInstance().setIsAppStartFlag(true);
							showExitMessage("Application is secured with password. Please reopen it to continue");

						} else if (mode == 2)// Change password
						{
							SyncSettings.getInstance().setIsAppStartFlag(true);
							showExitMessage("Application password is changed. Please reopen it to continue");

						}

					}

					break;

					case 12: {// change profile password
						int deletedProfileID = intent.getIntExtra("ProfileID", -999);
						if (currentPrifileID == deletedProfileID) {
							byte mode = intent.getByteExtra("Mode", (byte) -127);
							if (mode == 1)
							{
								showExitMessage("Profile is secured with password. Please reopen it to continue");
							} else if (mode == 2)// Change password
							{
								showExitMessage("Profile password is changed. Please reopen it to continue");

							}
						}
					}

					break;
					case 25:// disable profile view
					{
						// The byte extra widens into a short; only mode 2 closes the screen.
						short mode = intent.getByteExtra("Mode", (byte) -127);
						if (mode == 2) {
							showExitMessage("Profile view is disabled on request from desktop.");
						}
					}
					break;
					case 255:
						showMessage("Application is trying to sync data on SD Card. Please make sure that SD Card is mounted.");
						break;
					default:
						break;

				}
			} catch (Exception e) {

				e.printStackTrace();
			}

		}

	};

	@Override
	protected void onPause() {
		unregisterReceiver(mIntentReceiver);
		super.onPause();
	}

	/**
	 * Both the Ok button and cancelling the dialog open the home screen and finish, so the grid
	 * does not stay open after this message.
	 */
	public void showExitMessage(String str) {
		new AlertDialog.Builder(this).setMessage(str).setTitle(EvtavexDatabase.app_name)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent homeScreen = new Intent(GridScreen.this, HomeScreen.class);
						startActivity(homeScreen);
						finish();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						Intent homeScreen = new Intent(GridScreen.this, HomeScreen.class);
						startActivity(homeScreen);
						finish();

					}
				}).show();
	}

	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Collects step markers 1, 4 and 6 so that a logged exception shows how far setup got.
		String strLog = "";
		try {

			isAppRegistered = SyncSettings.getInstance().isAppRegistered();
			// The launching intent must carry extras holding profileName; without them the lookup
			// below throws, and the catch at the end only logs it.
			bundle = getIntent().getExtras();

			setContentView(R.layout.gridview,true);
			materialDesignChanges();

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			// Stored in static fields so other classes can read the screen size this grid was laid
			// out for.
			screenHeigth = dm.heightPixels;
			screenWidth = dm.widthPixels;

			strLog = strLog + "1";

			currentProfile = bundle.getString("profileName");

			pInfo = DBProfileHandler.getProfileInfo(currentProfile);
			isTableProfile = pInfo.attributes;
			currentPrifileID = pInfo.ProfileID;

			int rid = bundle.getInt("selectedRecordIndex");
			int cid = bundle.getInt("selectedColumnIndex");
			// Example: with 10 records a requested index of 12 becomes 9; with 0 records cnt - 1
			// is -1, which the next check raises to 0.
			int cnt = DBProfileHandler.getRecordCountFromCurrentProfile(pInfo);
			// Indexes run from 0; an index past the last (e.g. 9999999 after an add) goes to the last.
			if (rid >= cnt) {
				rid = cnt - 1;
			}
			if(rid<0)
				rid=0;

			// A grid kept for another profile is built anew.
			if (isFirstTime || !currentProfile.equals(gscw.getProfileName())) {
				isFirstTime = false;
				// TitleHeight, read from HomeScreen's preferences with a default of 25, is taken
				// off the screen height, and 3.x releases lose 40 more pixels. Example: on an
				// 800-pixel-high screen with the default, the grid gets 735 pixels on 3.x and 775
				// otherwise.
				SharedPreferences pref = EvtavexDatabase.contextForLog
						.getSharedPreferences("HomeScreen",
								Context.MODE_PRIVATE);

				if (Build.VERSION.RELEASE.startsWith("3.")) {
					gscw = new GridView(this, pInfo, 0, 0, screenWidth, screenHeigth
							- (pref.getInt("TitleHeight", 25) + 40), false,
						null, null, null,"", false,"");
				} else {
					gscw = new GridView(this, pInfo,0, 0, screenWidth, screenHeigth
							- pref.getInt("TitleHeight", 25), false, null,
						null, null,"", false,"");
				}
				// Sends the grid's callbacks to this instance's gridAction, then focuses the
				// clamped record and the requested column.
				gscw.setActionListener(this);
				gscw.setFocus(rid, cid);
			}else {

				// The kept grid is resized to the screen height less 50 pixels and refocused at
				// its own start position, so the rid and cid read above are not used. The listener
				// is switched to this instance because the grid may have been built by an earlier
				// one.
				gscw.ReBuild(screenWidth, screenHeigth-50);
				gscw.setFocus(gscw.startRID, gscw.startCID);
				gscw.setActionListener(this);

			}
			strLog = strLog + "4";
			// The layout is sized to the full screen, and the grid is added as child 0 at absolute
			// position 0,0.
			lea = (AbsoluteLayout) findViewById(R.id.layMultiRec);
			lea.layout(0, 0, screenWidth, screenHeigth);
			lea.addView(gscw, 0, new AbsoluteLayout.LayoutParams(screenWidth,
					screenHeigth, 0, 0));
			strLog = strLog + "6";

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<GS.onCreate><" + strLog + ">" + e.toString());
		}
	}

	/**
	 * Search (84) opens find, Back (4) leaves the same way as closeGridScreen, and D-pad center
	 * (23) opens the focused cell's detail view; all other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retVal = false;
		GridCell cell = null;
		try {
			// getFocusedChild can return null or a view that is not a GridCell; a failed cast
			// leaves cell null, and each case has to allow for that.
			cell = (GridCell) gscw.getFocusedChild();
		} catch (Exception e) {

		}
		switch (keyCode) {
			case 84:// Find
				retVal = true;
				showFindScreen(cell);

				break;
			case 4:
				saveGridInfo();
				isFirstTime = true;
				SyncSettings.getInstance().setCurrentProfileName("");
				Intent homeScreen = new Intent(GridScreen.this,
						HomeScreen.class);
				Bundle bdl = new Bundle();
				bdl.putBoolean("isJumpedFromForm", true);
				homeScreen.putExtras(bdl);
				startActivity(homeScreen);
				finish();
				retVal = true;
				break;

			case 23://KEYCODE_DPAD_CENTER
				retVal = true;
				if (cell != null) {
					try {
						showDetailsView(cell);
					} catch (Exception e) {
					}
				}
				break;
			default:
				retVal = super.onKeyDown(keyCode, event);
			break;
		}
		return retVal;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Clears the grid's lock and saves its state before deciding whether to drop the static
		// grid.
		try {
			if (gscw != null)
				gscw.lock = false;
			saveGridInfo();
			if (gscw != null && gscw.getContext() == this) {
				gscw = null;
				isFirstTime = true;
			}

			// If onCreate failed before it found the layout, lea is null and the catch logs the
			// exception.
			lea.removeAllViews();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<GS.OD>" + e.toString());
		}

	}

	/**
	 * Swallows any failure, including a null grid, so exit paths carry on even when saving fails.
	 */
	private void saveGridInfo() {
		try {
			gscw.saveGridInfo();

		} catch (Exception e) {
			System.out.println("" + e.toString());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		 // Copied into the final cell below so the dialog listeners in this method can use it.
		 GridCell tempcell;
		 tempcell = null;
		try {
			  tempcell = (GridCell) gscw.getFocusedChild();
		 } catch (Exception e) {
		 }
		final GridCell cell=tempcell;

		switch (item.getItemId()) {

			case mnuDetailView:// detail view
				if (cell != null) {
					showDetailsView(cell);
				}
				break;
			case mnuAddRecord:
				if (isAppRegistered) {
					try {
						// The record index is startRID plus the cell's row less one, so row 1 maps
						// to startRID. Example: startRID 20 and rowIndex 3 give record 22. With no
						// focused cell this throws and is printed, and the add still goes ahead.
						CSSUtilities.getInstance().setRID(gscw.startRID+ (cell.rowIndex -1));
						CSSUtilities.getInstance().setCID(gscw.startCID);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent editscr = new Intent(GridScreen.this, EditScreen.class);
					bdl = new Bundle();
					arrAsParameter = new String[3];
					arrAsParameter[0] = "Add Record";
					arrAsParameter[1] = "MultiRecord";
					arrAsParameter[2] = currentProfile;

					bdl.putStringArray("arguments", arrAsParameter);
					// App type 1 and any type other than 2 use source 0; type 2 uses the device's
					// own source.
					int recSource = 0;
					if (SyncSettings.getInstance().getAppType() == 1) {
						recSource = 0;
					} else if (SyncSettings.getInstance().getAppType() == 2) {
						recSource = SyncSettings.getInstance().getDeviceSource();
					}
					// A fresh record id for that source is taken from the profile before the edit
					// screen opens in add mode.
					int recordId = DBProfileHandler.getNextRecordId(pInfo, recSource);
					bdl.putInt("recordSource", recSource);
					bdl.putInt("recordID", recordId);
					editscr.putExtras(bdl);
					startActivity(editscr);
					isFirstTime = true;
					finish();
				}
				break;
			case mnuEditRecord:
				if (isAppRegistered) {
					// An empty profile shows dialog 1; with records but no focused cell the case
					// ends without doing anything.
					if (gscw.totNoOfRecords > 0) {
						if (cell == null)
							break;
						if (item.getTitle().equals("Edit Record")) {
							CSSUtilities.getInstance().setRID(gscw.startRID+ (cell.rowIndex -1));
							CSSUtilities.getInstance().setCID(gscw.startCID);
							Intent editScreen = new Intent(GridScreen.this,
									EditScreen.class);
							bdl = new Bundle();
							arrAsParameter = new String[3];
							arrAsParameter[0] = "Edit Record";
							arrAsParameter[1] = "MultiRecord";
							arrAsParameter[2] = currentProfile;
							bdl.putStringArray("arguments", arrAsParameter);
							// Source and id come from the focused cell, so the edit screen opens
							// the record the user is on.
							int tempRS = gscw.getRecordSoruce(cell);
							int tempRD = gscw.getRecordIndex(cell);
							bdl.putInt("recordSource", tempRS);
							bdl.putInt("recordID", tempRD);

							editScreen.putExtras(bdl);
							startActivity(editScreen);
							isFirstTime = true;
							finish();
						} else {
							new AlertDialog.Builder(GridScreen.this).setTitle(
									"Status Message...").setMessage(
									gscw.getStatusMessage(cell)).setPositiveButton(
									"Ok", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
															int which) {
										}
									}).show();
						}
					} else
						showDialog(1);
				} else {
					showMessage("Updating record is not allowed, Please check your subscription status on desktop");
				}
				break;

			case mnuDeleteRecord:
				if (isAppRegistered) {
					if (gscw.totNoOfRecords > 0) {
						if (cell == null)
							break;
						// The title set in onPrepareOptionsMenu picks the action: "Delete Record"
						// for normal records, "Discard" for error records.
						final boolean isDelete;

						if (item.getTitle().equals("Delete Record")) {
							isDelete = true;
						} else
							isDelete = false;

						final boolean isDiscard = item.getTitle().equals("Discard");

						new AlertDialog.Builder(GridScreen.this).setMessage(
								"Do you want to delete this record?")
								.setPositiveButton("Yes",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Read inside the Yes handler, after the user
												// confirms, from the cell that was focused when the
												// item was chosen.
												final int recSource = gscw.getRecordSoruce(cell);
												final int recId = gscw.getRecordIndex(cell);

												try {
													if (isDelete) {// delete
														int id = currentPrifileID;
														// A positive profile id takes the full delete path
														// with a progress dialog. Otherwise the record is
														// only removed from the sync profile and, when that
														// returns 1, also from the backup.
														if (id > 0) {
															CSSUtilities.getInstance()
																	.setRID(gscw.startRID + (cell.rowIndex - 1));
															CSSUtilities.getInstance()
																	.setCID(gscw.startCID);
															showDialog(progress_dialog_delete);

															// run() is called directly, so the delete, refresh
															// and refocus all happen on this thread before the
															// handler continues; the return then skips the
															// shared refocus block below.
															new Runnable() {

																@Override
																public void run() {

																	CSSUtilities.getInstance()
																			.deleteRecord(
																					recSource,
																					recId,
																					pInfo);
																	try {
																		gscw.Refresh();

																		// The dialog is dismissed both by its id and through
																		// the static reference.
																		dismissDialog(progress_dialog_delete);
																		if (myProgressDialog != null
																				&& myProgressDialog
																				.isShowing()) {
																			myProgressDialog
																					.dismiss();
																		}

																		// After Refresh, an invisible focused cell means its
																		// row no longer holds a record. Focus then moves to
																		// the row above, or on row 1 the grid scrolls with
																		// moveUp.
																		if (cell.getVisibility() == View.INVISIBLE) {
																			if (cell.rowIndex == 1) {
																				gscw.moveUp();
																			} else
																				gscw.Cells[cell.rowIndex - 1][cell.colIndex]
																						.requestFocus();
																		} else {
																			cell.requestFocus();
																		}
																	} catch (Exception e) {
																	}

																}
															}.run();
															return;
														}
														else {
															int res = DBProfileHandler.recordRemoveInSyncProfile(pInfo, recSource, recId);
															if (res == 1) {
																BackupHandler.removeRecord(pInfo.Name,pInfo.Destination, recSource, recId);
																gscw.Refresh();
															}

														}
													} else if (isDiscard) {
														int id = currentPrifileID;
														DBProfileHandler.recordRemoveInSyncProfile(pInfo, recSource, recId);
														DBProfileHandler.removeEntryFromSendAckRemain(id, recSource, recId);
														BackupHandler.removeRecord(pInfo.Name, pInfo.Destination, recSource, recId);
														gscw.Refresh();

													}
													// Same refocus rule as the delete path above, used
													// for the branches that do not return early.
													if (isDelete || isDiscard) {
														if (cell
																.getVisibility() == View.INVISIBLE) {
															if (cell.rowIndex == 1) {
																gscw.moveUp();
															} else
																gscw.Cells[cell.rowIndex - 1][cell.colIndex]
																		.requestFocus();
														} else {
															cell.requestFocus();
														}
													}
												} catch (Exception e) {
													System.out.println("\t Error in delete Record "+ e.toString());
												}
												dialog.dismiss();
											}
										})
										.setNegativeButton("No",new DialogInterface.OnClickListener() {
											public void onClick(final DialogInterface dialog,final int which) {

												dialog.dismiss();

											}
										})

												.show();

					}else
						showDialog(1);
				} else {
					showMessage("Deleting record is not allowed, Please check your subscription status on desktop");
				}
				break;

			case mnuFind:// Find
				showFindScreen(cell);
				break;

			case mnuGoto:// Goto Here
				 if (gscw.totNoOfRecords > 0) {
					GotoRecord();
				} else {
					 showDialog(1);
				}
				break;

			case mnuViewSingleRecord:
			  viewSingleRecord(cell);
				break;

			case mnuClose:// Close
				// Close also zeroes the saved record, column and profile id in SyncSettings, while
				// Back only clears the profile name.
				SyncSettings.getInstance().setRecordNumber(0);
				SyncSettings.getInstance().setColumnNumber(0);
				SyncSettings.getInstance().setCurrentProfileID(0);
				SyncSettings.getInstance().setCurrentProfileName("");
				isFirstTime = true;
				saveGridInfo();

				Intent homescreen1 = new Intent(GridScreen.this,
						HomeScreen.class);
				startActivity(homescreen1);
				finish();
				break;

			case mnuStatus://status
				String msg = gscw.getStatusMessage(cell);
				new AlertDialog.Builder(GridScreen.this)
						.setTitle("Status Message...").setMessage(msg)
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
				break;

			 case mnuCall:
				if (gscw.totNoOfRecords > 0) {
				 // Only the digits extracted from the focused cell's text are dialled. They are
				 // stored in tempString because on Marshmallow and later the call waits for the
				 // permission result.
				 String phNo = cell.getText().toString();
						 phNo = CSSUtilities.getInstance().extractPhoneNumber(phNo);
						 if(!phNo.isEmpty()) {
							 tempString = phNo;
							 preparePhonePermission();
						 }
						 else
							 showMessage("Do not have the Digits in the number...");
			 		   }
			  else
					   showMessage("Oops! No record available.");
				break;
				case mnuSampleProfile:
					new AlertDialog.Builder(GridScreen.this)
							.setTitle("Evtavex Database")
							.setMessage("Are you sure to delete profile ?")
							.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

									try {
										// Acts only on the two sample profiles, matched as pairs:
										// SampleOrders with id 1 or SampleOrderDetails with id 2.
										// It deletes the profile, its password and its forms, and
										// broadcasts the deletion. SyncSettings is reset in every
										// case.
										if(currentProfile.equals("SampleOrders") && currentPrifileID ==1) {
											DBProfileHandler.deleteProfile(1);
											CSSUtilities.getInstance().resetProfilePassword(1);
											CSSUtilities.broadcastProfileDelete(1);
											DBProfileHandler.deleteAllFormOfProfile(1);
										}else if(currentProfile.equals("SampleOrderDetails") && currentPrifileID ==2) {
											DBProfileHandler.deleteProfile(2);
											CSSUtilities.getInstance().resetProfilePassword(2);
											CSSUtilities.broadcastProfileDelete(2);
											DBProfileHandler.deleteAllFormOfProfile(2);
										}
										SyncSettings.getInstance().setRecordNumber(0);
										SyncSettings.getInstance().setColumnNumber(0);
										SyncSettings.getInstance().setCurrentProfileID(0);
										SyncSettings.getInstance().setCurrentProfileName("");
										isFirstTime = true;
									}catch(Exception e) {
										logHandler.getInstance().appendLogEntry("Unable to delete sample DB " + e.toString());
									}
								}
							}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
					break;

			case mnuShowUnsyncedRec:
				// Opens the find-result screen in unsynced-records mode for this profile and
				// closes the grid.
				bdl = new Bundle();
				bdl.putBoolean("IsShowUnsyncedRecord", true);
				bdl.putString("profilename",pInfo.Name);
					Intent intentMulti = new Intent(GridScreen.this,
							findResultInMultirecord.class);
					intentMulti.putExtras(bdl);
					intentMulti.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intentMulti);
					finish();
					break;

		}
		return true;
	}

	/**
	 * Saves the focused record index (0 with no focused cell) and the grid's start column in
	 * CSSUtilities for the find screen. It then replaces this screen and marks that find was
	 * started from the grid; an empty profile shows dialog 1 instead.
	 */
	private void showFindScreen(GridCell cell) {
		try {
			if (gscw.totNoOfRecords > 0) {
				if (cell != null) {
					CSSUtilities.getInstance().setRID(
							gscw.startRID + (cell.rowIndex -1) );
				} else {
					CSSUtilities.getInstance().setRID(0);

				}
				CSSUtilities.getInstance().setCID(gscw.startCID);

				Intent j = new Intent(GridScreen.this, FindScreen.class);
				bdl = new Bundle();
				bdl.putString("callingScreen", "MultiRecord");
				bdl.putString("profilename", currentProfile);
				j.putExtras(bdl);
				startActivity(j);
				isMultiRecordFind = true;
				finish();
			} else
				showDialog(1);
		} catch (Exception e) {

		}
	}

	/**
	 * Opens the single-record screen at the cell's record index, using column 4; a null cell
	 * throws inside the try and nothing opens.
	 */
	private void viewSingleRecord(GridCell cell) {
		try {

			Bundle bdl = new Bundle();
			bdl.putString("callingScreen", "MultiRecord");
			bdl.putInt("selectedRecordIndex", (gscw.startRID + (cell.rowIndex -1)) );
			bdl.putInt("selectedColumnIndex", 4);

			Intent singlerecord = new Intent(GridScreen.this,
					singleRecordScreenWithScroll.class);
			singlerecord.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			singlerecord.putExtras(bdl);
			startActivity(singlerecord);
			finish();

		} catch (Exception e) {

		}
	}

	/**
	 * onPrepareOptionsMenu tests this before isErrorInSyncingRecord, so statuses -1, -2 and -3
	 * never reach the sync-error branch.
	 */
	private boolean isErrorRecord(int status) {
		return (status == -1 || status == -2 || status == -3);
	}

	/**
	 * True when the id is 1 or 2 and the name is one of the two sample names.
	 */
	private boolean isSampleProfile(){
		return (currentPrifileID == 1 || currentPrifileID == 2) && (currentProfile.equals("SampleOrders") || currentProfile.equals("SampleOrderDetails"));
	}

	private boolean isErrorInSyncingRecord(int status) {
		return (status == -5 || status == -6
				|| status == -4 || status == -2
				|| status == -3 || status == -1
				|| status == -7);

	}
	/**
	 * True when extractPhoneNumber returns a non-empty result for the focused cell's text; any
	 * failure, such as no focused cell, counts as false.
	 */
	private boolean isPhoneNumber() {
		try {


			GridCell cell = (GridCell) gscw.getFocusedChild();
			String phNo = cell.getText().toString();
			phNo = CSSUtilities.getInstance().extractPhoneNumber(phNo);
			if (phNo.length() > 0)
				return true;
		} catch (Exception ex) {
		}
		return false;
	}

	/**
	 * Appends ids in the order of the read-only menu; Call and Delete Profile are added only for a
	 * dialable focused cell or a sample profile.
	 */
	private void prepareMenu(ArrayList<Integer> menuList) {

		menuList.add(mnuStatus);
		menuList.add(mnuFind);
		menuList.add(mnuGoto);
		menuList.add(mnuViewSingleRecord);
  		if(isPhoneNumber())
			   menuList.add(mnuCall);
		if(isSampleProfile())
			menuList.add(mnuSampleProfile);
		menuList.add(mnuClose);

	}

	/**
	 * Rebuilt on each opening: clearing group 0 drops the previous items, Detail View and Add
	 * Record come first, and the rest depends on the focused record's status and on the profile.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		GridCell cell = null;

		int status = -1;
		boolean isPhoneNumber = false;

		String phNo;
		try {


			cell = (GridCell) gscw.getFocusedChild();
			phNo = cell.getText().toString();
			phNo = CSSUtilities.getInstance().extractPhoneNumber(phNo);
			if (phNo.length() > 0)
				isPhoneNumber = true;

		} catch (Exception ex) {
		}
		menu.removeGroup(0);
		menu.add(0, mnuDetailView, 0, "Detail View").setIcon(R.drawable.ic_action_about);

		menu.add(0, mnuAddRecord, 1, "Add Record").setIcon(R.drawable.ic_action_new);

		int TotalRecords = 0;
		if (gscw != null) {
			// If the grid is null, status stays -1, but TotalRecords stays 0, so only Delete
			// Profile (for samples) and Close are offered.
			status = gscw.getRecordStatusForMenu(cell);
			TotalRecords = gscw.totNoOfRecords;
		}
		if (TotalRecords > 0) {
			// Error records (-1, -2, -3) can be viewed, edited or discarded, so the delete id
			// carries the title "Discard".
			if (status != 0 && isErrorRecord(status)) {
				menu.add(0, mnuStatus, 2, "View Status Message").setIcon(android.R.drawable.ic_menu_info_details);

				menu.add(0, mnuEditRecord, 3, "Edit Record").setIcon(R.drawable.ic_action_edit);
				menu.add(0, mnuDeleteRecord, 4, "Discard");

				menu.add(0, mnuFind, 5, "Find").setIcon(android.R.drawable.ic_menu_search);
				menu.add(0, mnuGoto, 6, "Goto Record");
				menu.add(0, mnuViewSingleRecord, 7, "View Single Record");
 				if (isPhoneNumber)
					menu.add(0, mnuCall, 8, "Call").setIcon(android.R.drawable.ic_menu_call);

				if(isSampleProfile())
					menu.add(0, mnuSampleProfile, 9, "Delete Profile").setIcon(android.R.drawable.ic_menu_delete);

				menu.add(0, mnuClose, 10, "Close").setIcon(android.R.drawable.ic_menu_close_clear_cancel);

			} else if (status == 1 || status == 2 || status == 3)
			{
				// Statuses 1 to 3 get a read-only menu with no Edit or Delete.
				menu.add(0, mnuStatus, 2, "View Status Message").setIcon(android.R.drawable.ic_menu_info_details);

				menu.add(0, mnuFind, 3, "Find").setIcon(android.R.drawable.ic_menu_search);
				menu.add(0, mnuGoto, 4, "Goto Record");
				menu.add(0, mnuViewSingleRecord, 5, "View Single Record");
 				if (isPhoneNumber)
					menu.add(0, mnuCall, 6, "Call").setIcon(android.R.drawable.ic_menu_call);
				if(isSampleProfile())
					menu.add(0, mnuSampleProfile, 7, "Delete Profile").setIcon(android.R.drawable.ic_menu_delete);
				menu.add(0, mnuClose, 8, "Close").setIcon(android.R.drawable.ic_menu_close_clear_cancel);

			} else if (isErrorInSyncingRecord(status)) {
				// Sync errors, in practice -4 to -7, can be viewed and edited but not deleted.
				menu.add(0, mnuStatus, 2, "View Status Message").setIcon(android.R.drawable.ic_menu_info_details);
				menu.add(0, mnuEditRecord, 3, "Edit Record").setIcon(R.drawable.ic_action_edit);

				menu.add(0, mnuFind, 5, "Find").setIcon(android.R.drawable.ic_menu_search);
				menu.add(0, mnuGoto, 6, "Goto Record");
				menu.add(0, mnuViewSingleRecord, 7, "View Single Record");
 				if (isPhoneNumber)
					menu.add(0, mnuCall, 8, "Call").setIcon(android.R.drawable.ic_menu_call);
				if(isSampleProfile())
					menu.add(0, mnuSampleProfile, 9, "Delete Profile").setIcon(android.R.drawable.ic_menu_delete);
				menu.add(0, mnuClose, 10, "Close").setIcon(android.R.drawable.ic_menu_close_clear_cancel);

			} else {
				// Every other status, including 0, gets the normal Edit and Delete Record items.
				menu.add(0, mnuEditRecord, 2, "Edit Record").setIcon(R.drawable.ic_action_edit);
				menu.add(0, mnuDeleteRecord, 3, "Delete Record").setIcon(R.drawable.ic_action_discard);
				menu.add(0, mnuFind, 4, "Find").setIcon(android.R.drawable.ic_menu_search);
				menu.add(0, mnuGoto, 5, "Goto Record");
				menu.add(0, mnuViewSingleRecord, 6, "View Single Record");
 				if (isPhoneNumber)
					menu.add(0, mnuCall, 7, "Call").setIcon(android.R.drawable.ic_menu_call);
				if(isSampleProfile())
					menu.add(0, mnuSampleProfile, 8, "Delete Profile").setIcon(android.R.drawable.ic_menu_delete);
				menu.add(0, mnuClose, 9, "Close").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			}
		} else {
			menu.removeGroup(1);
			if(isSampleProfile())
				menu.add(0, mnuSampleProfile, 8, "Delete Profile").setIcon(android.R.drawable.ic_menu_delete);
			menu.add(0, mnuClose, 9, "Close").setIcon(android.R.drawable.ic_menu_close_clear_cancel);

		}

		// Profiles flagged through their attributes never offer add, edit or delete.
		if (isTableProfile != 0) {
			menu.removeItem(mnuAddRecord);
			menu.removeItem(mnuDeleteRecord);
			menu.removeItem(mnuEditRecord);
		}

		if ((status == -5 || status == -2
				|| status == -3 || status == -6)
				&& menu.getItem(mnuDeleteRecord).getTitle()
						.equals("Discard")) {
			menu.removeItem(mnuDeleteRecord);
		}
	   // Added after all branches, so it appears even when the profile is empty.
	   menu.add(0, mnuShowUnsyncedRec, 10, "Find Unsynced Record").setIcon(android.R.drawable.ic_menu_set_as);

		// For app type 2 the profile's own add, edit and delete rights can remove those items as
		// well.
		if (SyncSettings.getInstance().getAppType() == 2) {

			if (!DBProfileHandler.isAddAllowed(pInfo))
				menu.removeItem(mnuAddRecord);
			if (!DBProfileHandler.isEditAllowed(pInfo))
				menu.removeItem(mnuEditRecord);
			if (!DBProfileHandler.isDeleteAllowed(pInfo))
				menu.removeItem(mnuDeleteRecord);
		}
		return true;
	}

	// goto record
	public void GotoRecord() {
		// Asks for a 1-based record number and focuses that record at column 4. Example: with 10
		// records, 15 becomes 14 and is clamped to 9, and 0 becomes -1 and is raised to 0. Empty
		// input just closes the dialog. A number too large for int throws, and the error dialog's
		// Ok reopens this prompt.
		final EditText txtGotoInput = new EditText(GridScreen.this);
		txtGotoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		txtGotoInput.setSingleLine();
		new AlertDialog.Builder(GridScreen.this)
				.setTitle("Goto Record...")
				.setView(txtGotoInput)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						if (txtGotoInput.getText().toString().length() >= 1) {
							try {
								dialog.dismiss();

								int gotoRecordIndex = Integer.parseInt(txtGotoInput
										.getText().toString());
								gotoRecordIndex--; // Decrease the input by 1
								// in order to mimic array start
								// from 0
								if (gotoRecordIndex > gscw.totNoOfRecords - 1)
									gotoRecordIndex = gscw.totNoOfRecords - 1;
								if (gotoRecordIndex < 0)
									gotoRecordIndex = 0;

								gscw.setFocus(gotoRecordIndex, 4);

							} catch (Exception e) {
								new AlertDialog.Builder(GridScreen.this)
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
								// Cancel clicked

								dialog.dismiss();

							}
						}).show();
	}

	/**
	 * Any failure in the cell's detail view, including a null cell, is swallowed.
	 */
	public void showDetailsView(GridCell cell) {
		try {
			cell.detailedView();
		} catch (Exception e) {
		}
	}

	/**
	 * Dialog 1 removes itself on Ok so it is built fresh next time. The progress dialogs are
	 * stored in the static myProgressDialog so the delete path can dismiss them directly.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder;

		switch (id) {
			case 1:

				builder = new AlertDialog.Builder(this);
				String strMsg = " Profile is empty...";

				builder.setMessage(strMsg)
						.setCancelable(false)
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog, int id) {
										removeDialog(1);
									}
								});
				return builder.create();

			case progress_dialog_delete:
				myProgressDialog = new ProgressDialog(GridScreen.this);
				myProgressDialog.setTitle(EvtavexDatabase.app_name);
				myProgressDialog.setIndeterminate(false);
				myProgressDialog
						.setMessage("Deleting record...\nPlease wait");

				return myProgressDialog;

			case progress_dialog_resend:
				myProgressDialog = new ProgressDialog(GridScreen.this);
				myProgressDialog.setTitle(EvtavexDatabase.app_name);
				myProgressDialog.setIndeterminate(false);
				myProgressDialog
						.setMessage("Resending record...\nPlease wait");
				return myProgressDialog;

			default:
				return null;
		}
	}

	/**
	 * Informational only: Ok adds nothing beyond the dialog's own dismissal.
	 */
	@SuppressWarnings("deprecation")
	public void showMessage(String str) {
		new AlertDialog.Builder(GridScreen.this).setMessage(str)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	// Global flag for both dialogs
	boolean tmpResult = false;

	public boolean askMessage(String str) {
		new AlertDialog.Builder(GridScreen.this).setMessage(str)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						tmpResult = true;
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						tmpResult = false;
					}
				}).show();

		return tmpResult;
	}
	/**
	 * Action 1 shows the profile name as title and data as subtitle, action 2 opens the cell's
	 * record on its own, and action 3 searches the profile for the cell's text.
	 */
	@Override
	public void gridAction(int Action, GridCell cell, String data ,int[] intdata) {
		switch (Action) {

			case 1:
				setTitle(currentProfile);
				this.setSubtitle(data);
				break;

			case 2:
				viewSingleRecord(cell);
				break;

			case 3: {
				String findWhat = cell.getText().toString();
				// findResultMultiRecordContainer doubles the quotes itself.
				findWhat = findWhat.trim();
				// Case sensitivity and the other two find flags are all off.
				boolean[] findFlags = {false, false, false};

				String[] tempColumnNames = gscw.columnNames;
				// The first four grid columns are left out of the search; for example, 7 column
				// names give a 3-entry array holding columns 4 to 6.
				String[] columnNames = new String[tempColumnNames.length - 4];

				for (int i = 4, ii = 0; i < tempColumnNames.length; i++, ii++) {
					if (tempColumnNames[i].contains("'")){
						tempColumnNames[i].replaceAll("'", "''");
					}


					columnNames[ii] = tempColumnNames[i];
				}
				if (findWhat.contains("'")) {
					findWhat.replaceAll("'", "''");
				}

				// A null sort query is sent as an empty string.
				String query = pInfo.SortQuery;
				if (query == null)
					query = "";

				Bundle bdl = new Bundle();

				bdl.putString("query", query);
				bdl.putBoolean("isCase", findFlags[0]);

				bdl.putString("findWhat", findWhat);
				bdl.putBooleanArray("findFlags", findFlags);
				bdl.putString("profilename", currentProfile);
				bdl.putStringArray("columnnames", columnNames);
				bdl.putInt("recordindex", 0);

				Intent intentMulti = new Intent(GridScreen.this,
						findResultInMultirecord.class);
				intentMulti.putExtras(bdl);
				intentMulti.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentMulti);
				isFirstTime = true;
				finish();
			}
			break;
		}
	}

	/**
	 * On Marshmallow and later the call waits for the runtime permission request with code 5;
	 * earlier versions call at once.
	 */
	private void preparePhonePermission() {
		if (VersionCompt.isMarshmallow()) {
			PermissionHandler.applyPermission(this, 5);
		} else {
			requestPhoneCall();
		}
	}

	private void requestPhoneCall() {
		try {
			// Builds a tel: URI from the stored digits; ACTION_CALL dials directly, and any
			// failure is logged rather than shown to the user.
			Uri uri = Uri.fromParts("tel", tempString, null);
			Intent intent = new Intent(Intent.ACTION_CALL, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			Logger.e("FRM_PCA", e);
		}
	}

	/**
	 * Code 5 matches preparePhonePermission; a refusal only shows a toast, and the number stays in
	 * tempString.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 5:
				if (PermissionHandler.isPermissionGranted(grantResults))
					requestPhoneCall();
				else {
					Toast.makeText(this, "Please select call permission.", Toast.LENGTH_SHORT).show();
				}
				return;

		}
	}
}
