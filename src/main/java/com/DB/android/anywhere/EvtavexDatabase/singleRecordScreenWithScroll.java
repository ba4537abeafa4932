/*
 * Shows one record of the current profile as a two-column list of field names and values, and lets
 * the user move between records, page through fields, and add, edit, delete, find or call from the
 * record. onCreate reads the profile and the launch bundle, then lays out a title label, a
 * position label, the inner singleRecord view and five navigation buttons in an AbsoluteLayout.
 * singleRecord holds a one-row Cursor; every move to another record calls getRecordInCursor to
 * reload it and then setFocus to clamp indexes, update the position label and redraw. Columns 0 to
 * 3 of a record hold its source, ID, sync status and status message, and the list shows fields
 * from index 4 on. A broadcast receiver, registered only between onResume and onPause, sends the
 * user back to HomeScreen when a desktop request affects the open profile or the application.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.DB.android.anywhere.EvtavexLibrary.BackupHandler;
import com.DB.android.anywhere.EvtavexLibrary.CSSConstants;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.DB.android.anywhere.EvtavexLibrary.TimeStamp;
import com.evtavex.anynwfi.utils.ConversionUtils;
import com.evtavex.anynwfi.utils.ScreenSizeHandler;
import com.support.widget.ActivityCompt;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class singleRecordScreenWithScroll extends ActivityCompt implements Runnable,
		GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener  {
	/**
	 * Dialog id handled in onCreateDialog; shown whenever an action needs a record but
	 * totalTableRows is 0.
	 */
	static final int MESSAGE_DIALOG = 1;
	singleRecord sr;
	private String currentProfile;
	private int screenHeight = 0;
	private int screenWidth = 0;
	/**
	 * Minimum travel in pixels, along either axis, before onFling treats a gesture as a swipe.
	 */
	private static final int MAJOR_MOVE = 60;
	public GestureDetector gestureScanner;
	private int buttonWidth = 0;
	TextView txtProfileName;
	/**
	 * Static label showing "position/total"; written in onCreate and rewritten by singleRecord's
	 * getRecordInCursor and setFocus.
	 */
	static TextView txtRecordCount;
	AbsoluteLayout absLayout;
	View navigationButtonView;
	ImageButton btnFirst;
	ImageButton btnGrid;
	ImageButton btnLast;
	ImageButton btnNext;
	ImageButton btnPrev;
	/**
	 * The 1-based record number typed into the goto dialog.
	 */
	private int gotoRecordIndex = 0;
	int destination = 0;
	Bundle bdl = null;
	private String callingScreen;
	ProfileInfo pInfo;
	/**
	 * Chooses the title width in onCreate: 0 gives 180 and any other value gives 280, before
	 * conversion from dp.
	 */
	private static int orientation = 0;
	/**
	 * Option item ids; onOptionsItemSelected switches on them, so they must stay distinct.
	 */
	private final int mnuDetailView = Menu.FIRST;
	private final int mnuAddRecord = Menu.FIRST + 1;
	private final int mnuEditRecord = Menu.FIRST + 2;
	private final int mnuDeleteRecord = Menu.FIRST + 3;
	private final int mnuFind = Menu.FIRST + 4;
	private final int mnuGoto = Menu.FIRST + 5;
	private final int mnuGridView = Menu.FIRST + 6;
	private final int mnuCall = Menu.FIRST + 9;
	private final int mnuClose = Menu.FIRST + 7;
	private final int mnuStatus = Menu.FIRST + 10;
	/**
	 * Copied from SyncSettings in onCreate; when false, add, edit and delete are refused with a
	 * message, and singleRecord caps the record count at 7.
	 */
	public boolean isAppRegistered = false;
	/**
	 * Taken from pInfo.attributes; any nonzero value strips the add, edit and delete items from
	 * the options menu.
	 */
	private int isTableProfile = 0;
	/**
	 * Stays -8 until onCreate loads the profile; broadcast handlers compare it with the ProfileID
	 * extra.
	 */
	int currentProfileID = -8;
	static final int progress_dialog_resend = 98;
	static final int progress_dialog_delete = 99;
	/**
	 * Static so the main-thread handler can dismiss the progress dialog that onCreateDialog built
	 * for the background delete.
	 */
	static ProgressDialog myProgressDialog = null;
	/**
	 * Three-element "arguments" array handed to EditScreen: action title, calling screen and
	 * profile name.
	 */
	private String[] arrAsParameter;
	
	private IntentFilter mIntentFilter = new IntentFilter("com.DB.android.anywhere.EvtavexDatabase.SYNC_START");
	/**
	 * Reads the short "Action" extra; the default -999 matches no case, so an intent without it is
	 * ignored. Every case except 255 ends in showExitMessage, which leaves the screen, and
	 * exceptions are only printed.
	 */
	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				switch (intent.getShortExtra("Action", (short)-999)) 
				{	
					// A profile deletion closes this screen only when the deleted ProfileID is the
					// one being shown.
					case 2:
						int deletedProfileID = intent.getIntExtra("ProfileID", -999);
						if(currentProfileID == deletedProfileID) {
							showExitMessage("Profile deleted on request from desktop.");
						}
						break;
						
					case 10:
						showExitMessage("All profiles deleted on request from desktop.");
						break;
						
					// Mode 2 disables profile view and closes the screen; other modes are ignored.
					case 25:
						byte mode = intent.getByteExtra("Mode", (byte)-127);
						if(mode == 2) {
							showExitMessage("Profile view is disabled on request from desktop.");
						}
						break;
						
					// Mode 1 means a password was set and mode 2 means it was changed; either
					// closes the screen only for the current profile.
					case 12:
						byte action = intent.getByteExtra("Mode", (byte)-127);
						if(action == 1) {
							int pid = intent.getIntExtra("ProfileID", -999);
							if(currentProfileID == pid) {
								showExitMessage("Profile is secured with password. Please reopen it to continue");
							}
																				
						}else if(action == 2) {
							int pid = intent.getIntExtra("ProfileID", -999);
							if(currentProfileID == pid) {
								showExitMessage("Profile password is changed. Please reopen it to continue");
							}
						}
						break;
						
					// Application-wide password events mark the app-start flag before leaving,
					// whichever profile is open.
					case 11:
						byte syncAction = intent.getByteExtra("Mode", (byte)-127);
						if(syncAction == 1) {
							SyncSettings.getInstance().setIsAppStartFlag(true);
							showExitMessage("Application is secured with password. Please reopen it to continue");									
						}else if(syncAction == 2) {
							SyncSettings.getInstance().setIsAppStartFlag(true);
							showExitMessage("Application password is changed. Please reopen it to continue");
						}
						break;
					// A warning only; the record stays on screen.
					case 255:
						showMessage("Application is trying to sync data on SD Card. Please make sure that SD Card is mounted.");	
						break;
					}
				}catch(Exception ex) { ex.printStackTrace(); }
		}		
	};
	
	@Override
	protected void onResume() {
		// Registering here and unregistering in onPause keeps the calls paired; unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		registerReceiver(mIntentReceiver, mIntentFilter);	
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		unregisterReceiver(mIntentReceiver);
		super.onPause();
	}
	
	/**
	 * OK and cancel lead to the same place, HomeScreen followed by finish, so the user cannot stay
	 * on the record after such a message.
	 */
	public void showExitMessage(String str) {
		new AlertDialog.Builder(this)
		.setMessage(str)
		.setTitle(EvtavexDatabase.app_name)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int whichButton) {
				Intent homeScreen=new Intent(singleRecordScreenWithScroll.this,HomeScreen.class);
				startActivity(homeScreen);
				finish();
			}
		}).setOnCancelListener(
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						Intent homeScreen=new Intent(singleRecordScreenWithScroll.this,HomeScreen.class);
						startActivity(homeScreen);
						finish();
					}})
		.show();
	}

	/**
	 * The launch bundle must carry callingScreen, selectedRecordIndex and selectedColumnIndex.
	 * pInfo and txtRecordCount must exist before singleRecord is built, because its constructor
	 * reads the profile and writes the label. Any exception is only logged, which can leave the
	 * screen partly built.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		
		try {
			this.isAppRegistered = SyncSettings.getInstance().isAppRegistered();
			bdl = getIntent().getExtras();
			// "MultiRecord" makes back and Close return to the grid screen; any other value
			// returns home and clears the current profile.
			callingScreen = bdl.getString("callingScreen");
	
			setContentView(R.layout.singlerecordcontainer,true);
			setNavigationOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackKeyPressed();
					
				}
			});
			
			
			this.screenHeight = ScreenSizeHandler.getScreenSize(this).y;
			this.screenWidth = ScreenSizeHandler.getScreenSize(this).x;
			// The five navigation buttons share the width equally, e.g. 1080 px wide gives 216 px
			// each.
			buttonWidth = this.screenWidth / 5;
			// The activity is the gesture listener; onTouchEvent forwards each touch to this
			// detector.
			gestureScanner = new GestureDetector(this);
	
			
			currentProfile = SyncSettings.getInstance().getCurrentProfileName();
			pInfo = DBProfileHandler.getProfileInfo(currentProfile);
			currentProfileID = pInfo.ProfileID;
			destination = pInfo.Destination;
			isTableProfile = pInfo.attributes;
			txtProfileName = new TextView(this);
	
			// The name is measured with a default-size Paint, not the 18 sp label. If it is too
			// wide, breakText gives how many characters fit in disXPos, four more are dropped and
			// ".." is appended, e.g. 20 fitting characters keep 16.
			Paint myPain = new Paint(Paint.ANTI_ALIAS_FLAG);
			float sWidth = myPain.measureText(currentProfile);
			String titleText = currentProfile;
			int disXPos=0;
			if (orientation == 0) {
				disXPos = 180;
				if (sWidth > disXPos) {
					titleText = titleText.substring(0,myPain.breakText(titleText, true, disXPos, null) - 4);
					titleText += "..";
				}
			} else {
				disXPos = 280;
				if (sWidth > disXPos) {
					titleText = titleText.substring(0,	myPain.breakText(titleText, true, disXPos, null) - 4);
					titleText += "..";
				}
			}
			// Converted to pixels only after the text measurement; it then serves as the title
			// width and as the x position of the count label.
			disXPos=CSSUtilities.dpToPx(disXPos);
	
			txtProfileName.setText(titleText);
			txtProfileName.setPadding(5, 2, 5, 0);
			txtProfileName.setTypeface(Typeface.DEFAULT_BOLD);
			txtProfileName.setTextSize(18);
			txtProfileName.setBackgroundColor(Color.rgb(85, 85, 85));
			txtProfileName.setTextColor(Color.WHITE);
	
			txtRecordCount = new TextView(this);
			txtRecordCount.setPadding(5, 2, 5, 0);
			txtRecordCount.setTypeface(Typeface.DEFAULT_BOLD);
			txtRecordCount.setTextSize(18);
			txtRecordCount.setBackgroundColor(Color.rgb(85, 85, 85));
			txtRecordCount.setTextColor(Color.WHITE);
			txtRecordCount.setGravity(Gravity.END);
	
			// Built only after txtRecordCount exists, because the constructor sets that label's
			// text.
			sr = new singleRecord(this, bdl.getInt("selectedRecordIndex"),
					bdl.getInt("selectedColumnIndex"));
	
			absLayout = (AbsoluteLayout) findViewById(R.id.laysingleRecordScreen);
			absLayout.layout(0, 0, screenWidth, screenHeight);
	
			// The title sits at (0, 1) with width disXPos, and the count label fills the rest of
			// the 30 dp strip; the record view starts at 31 dp and takes the screen height minus
			// 145 dp.
			absLayout.addView(txtProfileName, 1, new AbsoluteLayout.LayoutParams(
							disXPos,
							CSSUtilities.dpToPx(30), 0, 1)); 
	
			absLayout.addView(txtRecordCount, 2, new AbsoluteLayout.LayoutParams(
							this.screenWidth - disXPos, CSSUtilities.dpToPx(30),
							disXPos, 1));
	
			absLayout
					.addView(sr,
							3,
							new AbsoluteLayout.LayoutParams(this.screenWidth,
									this.screenHeight - ConversionUtils.dpToPx(145),
									0, CSSUtilities.dpToPx(31)));
	
			btnFirst = new ImageButton(this);
			btnGrid = new ImageButton(this);
			btnPrev = new ImageButton(this);
			btnNext = new ImageButton(this);
			btnLast = new ImageButton(this);
	
			btnGrid.setImageResource(R.drawable.ic_open_grid);
			btnFirst.setImageResource(R.drawable.ic_grid_first);
			btnPrev.setImageResource(R.drawable.ic_grid_prev);
			btnNext.setImageResource(R.drawable.ic_grid_next);
			btnLast.setImageResource(R.drawable.ic_grid_last);
	
			absLayout.setBackgroundColor(Color.GRAY);
			// The buttons share one row at 115 dp above the bottom, left to right Grid, First,
			// Prev, Next, Last, each at x equal to its slot times buttonWidth.
			int buttonHeight = CSSUtilities.dpToPx(40);
			int removeHeight = CSSUtilities.dpToPx(115);
			absLayout.addView(btnGrid, 4, new AbsoluteLayout.LayoutParams(
					this.buttonWidth, buttonHeight, 0, this.screenHeight
							- removeHeight));
			absLayout.addView(btnFirst, 5, new AbsoluteLayout.LayoutParams(
					this.buttonWidth, buttonHeight, this.buttonWidth,
					this.screenHeight - removeHeight));
			absLayout.addView(btnPrev, 6, new AbsoluteLayout.LayoutParams(
					this.buttonWidth, buttonHeight, this.buttonWidth * 2,
					this.screenHeight - removeHeight));
			absLayout.addView(btnNext, 7, new AbsoluteLayout.LayoutParams(
					this.buttonWidth, buttonHeight, this.buttonWidth * 3,
					this.screenHeight - removeHeight));
			absLayout.addView(btnLast, 8, new AbsoluteLayout.LayoutParams(
					this.buttonWidth, buttonHeight, this.buttonWidth * 4,
					this.screenHeight - removeHeight));
	
			// One listener serves all five buttons and tells them apart by identity.
			NavigationButtonHandler nbh = new NavigationButtonHandler();
			btnGrid.setOnClickListener(nbh);
			btnFirst.setOnClickListener(nbh);
			btnPrev.setOnClickListener(nbh);
			btnNext.setOnClickListener(nbh);
			btnLast.setOnClickListener(nbh);
		} catch (Exception ex){
			logHandler.getInstance().appendLogEntry("SRS_OCR" + ex.toString());
		}
	}
	
	/**
	 * Before returning to the grid, the current record and field are stored in CSSUtilities so
	 * that screen can restore its selection. The other path clears the current profile in
	 * SyncSettings before going home.
	 */
	public void onBackKeyPressed() {
		if (callingScreen.equals("MultiRecord")) {
			CSSUtilities.getInstance().setRID(sr.currSelRecordIndex);		
			CSSUtilities.getInstance().setCID(sr.currSelColumnIndex);
			showMultiRecordScreen();
		}else{
			SyncSettings.getInstance().setCurrentProfileID(0);
			SyncSettings.getInstance().setCurrentProfileName("");
			startActivity(new Intent(this, HomeScreen.class));
			finish();
		}
	
	}

	/**
	 * Each move reloads the cursor for the target record and then calls setFocus with the same
	 * field index, so the same field stays selected. Prev and Next check the bounds themselves;
	 * First and Last rely on getRecordInCursor and setFocus clamping.
	 */
	class NavigationButtonHandler implements View.OnClickListener {
		public void onClick(View v) {
			if (v.equals(btnGrid)) {
				showMultiRecordScreen();
			}else if (v.equals(btnFirst)) {
				sr.getRecordInCursor(0);
				sr.setFocus(0, sr.currSelColumnIndex);

			} else if (v.equals(btnPrev)) {
				if (sr.currSelRecordIndex > 0) {
					sr.getRecordInCursor(sr.currSelRecordIndex - 1);
					sr.setFocus(sr.currSelRecordIndex - 1, sr.currSelColumnIndex);
				}
			} else if (v.equals(btnNext)) {
				if (sr.currSelRecordIndex < sr.totalTableRows - 1) {
					sr.getRecordInCursor(sr.currSelRecordIndex + 1);
					sr.setFocus(sr.currSelRecordIndex + 1, sr.currSelColumnIndex);

				}
			} else if (v.equals(btnLast)) {
				sr.getRecordInCursor(sr.totalTableRows - 1);
				sr.setFocus(sr.totalTableRows - 1, sr.currSelColumnIndex);				
			}
		}
	}

	/**
	 * Runs on the worker thread started from the delete confirmation. It reads the record's source
	 * and ID, deletes it through CSSUtilities, then messages the handler so the screen is rebuilt
	 * on the main thread. Exceptions are swallowed.
	 */
	public void run() {
		try
		{
			int row=sr.currSelRecordIndex-sr.startRowIndex;
			int recSource=Integer.parseInt(sr.getColumnData(row, 0));
			int recId=Integer.parseInt(sr.getColumnData(row, 1));
			CSSUtilities.getInstance();	
			CSSUtilities.deleteRecord(recSource,recId,pInfo);
			handler.sendEmptyMessage(0);
		}
		catch(Exception ex){}
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch dialogs and start
	 * activities after the background delete.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try{
			dismissDialog(progress_dialog_delete);
			if (myProgressDialog != null && myProgressDialog.isShowing())
				myProgressDialog.dismiss();
			}catch(Exception ex){}
			// Relaunches this screen with CLEAR_TOP at the current index, as if called from the
			// grid; the constructor later turns a negative index into 0.
			Bundle bdl = new Bundle();
			bdl.putString("callingScreen", "MultiRecord");
			// Only the profile named "SampleDatabase" selects the record before the current one.
			if("SampleDatabase".equals(currentProfile)){
				bdl.putInt("selectedRecordIndex", sr.currSelRecordIndex-1);
			}
			else{
				bdl.putInt("selectedRecordIndex", sr.currSelRecordIndex);
			}
			bdl.putInt("selectedColumnIndex", sr.currSelColumnIndex);
			Intent singleRecord = new Intent(singleRecordScreenWithScroll.this, singleRecordScreenWithScroll.class);
			singleRecord.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		
			singleRecord.putExtras(bdl);
			startActivity(singleRecord);
			finish();
		}
	};

	/**
	 * Rebuilt each time the menu opens; removeGroup(0) drops the previous items first. The sync
	 * status comes from column 2, and a parse failure leaves 0, which takes the last branch with
	 * Edit and Delete. Statuses -1 to -3 offer Discard, 1 to 3 allow no changes, and -5, -6 and -7
	 * allow editing but not deleting.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		try
		{
			
			menu.removeGroup(0);
			menu.add(0, mnuDetailView, 0, "Detail View").setIcon(
					android.R.drawable.ic_menu_zoom);
			menu.add(0, mnuAddRecord, 1, "Add Record").setIcon(
					android.R.drawable.ic_menu_add);
			int status=0;
			try
			{
				// Column 2 of the loaded record holds its sync status.
				status = Integer.parseInt(sr.getColumnData(sr.currSelRecordIndex, 2));
			}
			catch(Exception ex)
			{				
			}
			// The menu depends on the sync status stored with the record
			if(status == -1
					|| status == -2
					|| status == -3) {
				menu.add(0, mnuStatus, 2, "View Status Message").setIcon(android.R.drawable.ic_menu_info_details);
				menu.add(0, mnuEditRecord, 3, "Edit Record").setIcon(
						android.R.drawable.ic_menu_edit);
				menu.add(0, mnuDeleteRecord, 4, "Discard").setIcon(
						android.R.drawable.ic_menu_delete);
				menu.add(0, mnuFind, 5, "Find").setIcon(
						android.R.drawable.ic_menu_search);
				menu.add(0, mnuGoto, 6, "Goto Record");
				menu.add(0, mnuGridView, 7, "View Multiple Records");
				menu.add(0, mnuCall, 8, "Call").setIcon(android.R.drawable.ic_menu_call);
				menu.add(0, mnuClose, 9, "Close").setIcon(android.R.drawable.ic_menu_close_clear_cancel);	
			}else if(status == 1 
					|| status == 2
					|| status == 3) {
				menu.add(0, mnuStatus, 2, "View Status Message").setIcon(android.R.drawable.ic_menu_info_details);
				menu.add(0, mnuFind, 3, "Find").setIcon(android.R.drawable.ic_menu_search);
				menu.add(0, mnuGoto, 4, "Goto Record");
				menu.add(0, mnuGridView, 5, "View Multiple Records");
				menu.add(0, mnuCall, 6, "Call").setIcon(android.R.drawable.ic_menu_call);
				menu.add(0, mnuClose, 7, "Close").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			}
			else if(status==-5
					|| status==-6
					|| status==-2
					|| status==-3
					|| status==-7)
			{
				menu.add(0, mnuStatus, 2, "View Status Message").setIcon(android.R.drawable.ic_menu_info_details);
				menu.add(0, mnuEditRecord, 3, "Edit Record").setIcon(
						android.R.drawable.ic_menu_edit);
				menu.add(0, mnuFind, 5, "Find").setIcon(
						android.R.drawable.ic_menu_search);
				menu.add(0, mnuGoto, 6, "Goto Record");
				menu.add(0, mnuGridView, 7, "View Multiple Records");
				menu.add(0, mnuCall, 8, "Call").setIcon(android.R.drawable.ic_menu_call);
				menu.add(0, mnuClose, 9, "Close").setIcon(android.R.drawable.ic_menu_close_clear_cancel);	
			}
			else
			{
				menu.add(0, mnuEditRecord, 2, "Edit Record").setIcon(
						android.R.drawable.ic_menu_edit);
				menu.add(0, mnuDeleteRecord, 3, "Delete Record").setIcon(
						android.R.drawable.ic_menu_delete);
				menu.add(0, mnuFind, 4, "Find").setIcon(
						android.R.drawable.ic_menu_search);
				menu.add(0, mnuGoto, 5, "Goto Record");
				menu.add(0, mnuGridView, 6, "View Multiple Records");
				menu.add(0, mnuCall, 7, "Call").setIcon(android.R.drawable.ic_menu_call);
				menu.add(0, mnuClose, 8, "Close").setIcon(android.R.drawable.ic_menu_close_clear_cancel);	
			}
			
			// Table profiles never show add, edit or delete, whatever the status.
			if(isTableProfile != 0) {
				menu.removeItem(mnuAddRecord);
				menu.removeItem(mnuDeleteRecord);
				menu.removeItem(mnuEditRecord);
			}
			
			// For statuses -1 to -3 the items sit at positions Detail 0, Add 1, Status 2, Edit 3,
			// Discard 4. This drops Discard for -2 and -3 when position 4 still holds it, while -1
			// keeps it.
			if((status==-5
					|| status==-2
					|| status==-3
					|| status==-6)
					&& menu.getItem(4).getTitle().equals("Discard")) {
				menu.removeItem(mnuDeleteRecord);
			}
			
			
			// App type 2 also applies the profile's own add, edit and delete permissions.
			if(SyncSettings.getInstance().getAppType() == 2) {
				if(DBProfileHandler.isAddAllowed(pInfo) == false)
					menu.removeItem(mnuAddRecord);
				if(DBProfileHandler.isEditAllowed(pInfo) == false)
					menu.removeItem(mnuEditRecord);	
				if(DBProfileHandler.isDeleteAllowed(pInfo) == false)
					menu.removeItem(mnuDeleteRecord);	
			}
			
		}
		catch(Exception ex){
			logHandler.getInstance().appendLogEntry("<SRSWS.onPrepareOptionsMenu>"+ ex.toString());
		}
		return true;
	}

	/**
	 * Dispatches on item id. Most branches that leave the screen first store the current record
	 * and field in CSSUtilities so the next screen can restore them. Any exception is logged, and
	 * the method always returns true.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
			case mnuDetailView:
				if (sr.totalTableRows > 0) {
					showDetailView();
				} else
					showDialog(MESSAGE_DIALOG);
				break;
			// A new record's source is 0 for app type 1 and the device source for app type 2, and
			// it stays 0 for any other type. Its ID comes from DBProfileHandler for that source.
			case mnuAddRecord:
				if(isAppRegistered == true) {
					CSSUtilities.getInstance().setRID(sr.currSelRecordIndex);		
					CSSUtilities.getInstance().setCID(sr.currSelColumnIndex);
					
					Intent editscr=new Intent(singleRecordScreenWithScroll.this, EditScreen.class);
					bdl=new Bundle();
					
					arrAsParameter=new String[3];
					arrAsParameter[0]="Add Record";
					arrAsParameter[1]="SingleRecord";
					arrAsParameter[2]=currentProfile;
					
					bdl.putStringArray("arguments", arrAsParameter);
					int recSource = 0;
					if(SyncSettings.getInstance().getAppType() == 1)
						recSource = 0;
					else if(SyncSettings.getInstance().getAppType() == 2)
						recSource = SyncSettings.getInstance().getDeviceSource();
					int recordID = DBProfileHandler.getNextRecordId(pInfo, recSource);
					bdl.putInt("recordSource", recSource);
					bdl.putInt("recordID", recordID);
					
					
					editscr.putExtras(bdl);
					startActivity(editscr);
					finish();
				}else{
					showMessage("New record creation is not allowed, Please check your subscription status on desktop");
				}
				
				break;
			// Editing passes the record's source and ID, read from columns 0 and 1, and finishes
			// this screen.
			case mnuEditRecord:
				if(isAppRegistered == true) {
					if (sr.totalTableRows > 0) {
						if(item.getTitle().equals("Edit Record") == true)
						{
							CSSUtilities.getInstance().setRID(sr.currSelRecordIndex);		
							CSSUtilities.getInstance().setCID(sr.currSelColumnIndex);
							
							Intent editscreen = new Intent(singleRecordScreenWithScroll.this, EditScreen.class);		
							bdl = new Bundle();
							
							arrAsParameter = new String[3];
							arrAsParameter[0] = "Edit Record";
							arrAsParameter[1] = "SingleRecord";
							arrAsParameter[2] = currentProfile;
							
							bdl.putStringArray("arguments", arrAsParameter);
							
							int recSource = Integer.parseInt(sr.getColumnData(sr.currSelRecordIndex, 0));
							int recID = Integer.parseInt(sr.getColumnData(sr.currSelRecordIndex, 1));
							bdl.putInt("recordSource", recSource);
							bdl.putInt("recordID", recID);
							
							editscreen.putExtras(bdl);
							startActivity(editscreen);						
							finish();
						}
						else{
							
							showDialog(MESSAGE_DIALOG);
						}	
					} else
						showDialog(MESSAGE_DIALOG);
				}
				else{
					showMessage("Updating record is not allowed, Please check your subscription status on desktop");
				}
				
				break;
				
			// The item title decides the mode: "Delete Record" sets deleteFlag and "Discard" sets
			// the discard flag.
			case mnuDeleteRecord:
				if(isAppRegistered == true) {
					if (sr.totalTableRows > 0) {
						boolean isDelete = false;
						if(item.getTitle().equals("Delete Record") == true) {
							isDelete = true;
						}
						boolean isDiscard = false;
						if(item.getTitle().equals("Discard") == true) {
							isDiscard = true;
						}

						final boolean deleteFlag = isDelete;
						final boolean isDiscard_final = isDiscard;
						
						new AlertDialog.Builder(singleRecordScreenWithScroll.this).setMessage("Do you want to delete this record?")
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {	
								
								
								int recSource = Integer.parseInt(sr.getColumnData(sr.currSelRecordIndex, 0));
								int recId = Integer.parseInt(sr.getColumnData(sr.currSelRecordIndex, 1));
								
								// A delete with a profile id above 0 shows the progress dialog and
								// hands the work to run() on a new thread, returning at once.
								// Otherwise the removal runs inline on the main thread, followed
								// by the relaunch below.
								int id = DBProfileHandler.getProfileID(currentProfile);
								try{
								if(deleteFlag == true) {
									if(id > 0) {
										CSSUtilities.getInstance().setRID(sr.currSelRecordIndex);		
										CSSUtilities.getInstance().setCID(sr.currSelColumnIndex);
										showDialog(progress_dialog_delete);
										Thread thread = new Thread(singleRecordScreenWithScroll.this);
										thread.start();
										return;
									}
									DBProfileHandler.recordRemoveInSyncProfile(pInfo, recSource, recId);
									BackupHandler.removeRecord(pInfo.Name, pInfo.Destination, recSource, recId);
								} else if(isDiscard_final == true) {
									DBProfileHandler.recordRemoveInSyncProfile(pInfo, recSource, recId);
									DBProfileHandler.removeEntryFromSendAckRemain(id, recSource, recId);
									BackupHandler.removeRecord(pInfo.Name, pInfo.Destination, recSource, recId);
								}
								}catch(Exception ex){}
								
								Bundle bdl = new Bundle();
								bdl.putString("callingScreen", "MultiRecord");

								
								// When id is 0 or less the relaunch selects the previous record,
								// and from the first record -1 becomes 0 in the singleRecord
								// constructor; otherwise it keeps the same index.
								if (id <= 0) {
									bdl.putInt("selectedRecordIndex",
											sr.currSelRecordIndex - 1);
								} else {
									bdl.putInt("selectedRecordIndex",
											sr.currSelRecordIndex);
								}
								
								bdl.putInt("selectedColumnIndex", sr.currSelColumnIndex);
								Intent singleRecord = new Intent(singleRecordScreenWithScroll.this, singleRecordScreenWithScroll.class);
								singleRecord.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								singleRecord.putExtras(bdl);
								startActivity(singleRecord);
								finish();
								
							}}).setNegativeButton("No", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).show();
									
					} else
						showDialog(MESSAGE_DIALOG);
				} else{
					showMessage("Deleting record is not allowed, Please check your subscription status on desktop");
				}
				break;
				

			// Opens FindScreen with this profile and finishes; the stored record and field let the
			// search start from here.
			case mnuFind:
				if (sr.totalTableRows > 0) {
					CSSUtilities.getInstance().setRID(sr.currSelRecordIndex);		
					CSSUtilities.getInstance().setCID(sr.currSelColumnIndex);
					
					Intent intentForFind = new Intent(
							singleRecordScreenWithScroll.this, FindScreen.class);
					bdl = new Bundle();
					bdl.putString("callingScreen", "SingleRecord");
					bdl.putString("profilename", currentProfile);
					intentForFind.putExtras(bdl);
					startActivity(intentForFind);
					finish();
				} else
					showDialog(MESSAGE_DIALOG);
				break;
			case mnuGoto:
				if (sr.totalTableRows > 0)
					gotoRecord();
				else
					showDialog(MESSAGE_DIALOG);
				break;
			case mnuGridView:
				showMultiRecordScreen();
				break;
				
			// Same behaviour as the back key.
			case mnuClose:
				if(callingScreen.equals("MultiRecord")) {
					showMultiRecordScreen();
				} else{
					
					SyncSettings.getInstance().setCurrentProfileID(0);
					SyncSettings.getInstance().setCurrentProfileName("");
					startActivity(new Intent(singleRecordScreenWithScroll.this, HomeScreen.class));
					finish();
				}
				break;
				
			// The selected cell is reduced to a phone number, and an empty result means the cell
			// held none. ACTION_CALL dials directly and needs the CALL_PHONE permission.
			case mnuCall:
				if(sr.totalTableRows > 0) {
					String phNo = sr.getColumnData(sr.currSelRecordIndex, sr.currSelColumnIndex);
					phNo = CSSUtilities.getInstance().extractPhoneNumber(phNo);
					if(phNo.length() > 0) {
						Uri uri = Uri.fromParts("tel", phNo, null);
						Intent intent = new Intent(Intent.ACTION_CALL, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} else
						showMessage("Please select proper cell...");
				} else
					showMessage("No data to call..");
				
				break;
			// Column 3 of the loaded record holds its status message.
			case mnuStatus:		
				new AlertDialog.Builder(this)
				.setTitle("Status Message...")
				.setMessage(sr.getColumnData(sr.currSelRecordIndex, 3))
				.setPositiveButton("Ok", null).show();				
				break;
			}
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("<SRSWS.onOptionsItemSelected>" + ex.toString());
		}
		return true;

	}

	/**
	 * Left and right move between records, and up and down move the selected field. Each case
	 * returns true when handled and false if it threw, after logging.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			try {
				showDetailView();
				return true;
			} catch (Exception ex) {
				logHandler.getInstance().appendLogEntry("<SRSWS.onKeyDown>" + ex.toString());
			}
			return false;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			try {
				// No upper check here; setFocus clamps the field to the last column.
				sr.setFocus(sr.currSelRecordIndex,sr.currSelColumnIndex + 1);
				return true;
			} catch (Exception ex) {
				logHandler.getInstance().appendLogEntry("<SRSWS.onKeyDown>" + ex.toString());
			}
			return false;

		case KeyEvent.KEYCODE_DPAD_LEFT:
			try {
				if (sr.currSelRecordIndex > 0) {
					sr.getRecordInCursor(sr.currSelRecordIndex - 1);
					sr.setFocus(sr.currSelRecordIndex - 1, sr.currSelColumnIndex);
				}
				return true;
			} catch (Exception ex) {
				logHandler.getInstance().appendLogEntry("<SRSWS.onKeyDown>" + ex.toString());
			}
			return false;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			try {
				if (sr.currSelRecordIndex < sr.totalTableRows - 1) {
					sr.getRecordInCursor(sr.currSelRecordIndex + 1);
					sr.setFocus(sr.currSelRecordIndex + 1, sr.currSelColumnIndex);
				}
				return true;
			} catch (Exception ex) {
				logHandler.getInstance().appendLogEntry("<SRSWS.onKeyDown>" + ex.toString());
			}
			return false;

		case KeyEvent.KEYCODE_DPAD_UP:
			try {
				// Fields 0 to 3 are hidden, so up stops at field 4.
				if (sr.currSelColumnIndex > 4) {
					sr.setFocus(sr.currSelRecordIndex, sr.currSelColumnIndex - 1);
				}
				return true;
			} catch (Exception ex) {
				logHandler.getInstance().appendLogEntry("<SRSWS.onKeyDown>" + ex.toString());
			}
			return false;
		// Same as the Find menu item, but with CLEAR_TOP on the intent.
		case KeyEvent.KEYCODE_SEARCH:
			try {
				if (sr.totalTableRows > 0) {
					CSSUtilities.getInstance().setRID(sr.currSelRecordIndex);		
					CSSUtilities.getInstance().setCID(sr.currSelColumnIndex);
					
					Intent intentForFind = new Intent(singleRecordScreenWithScroll.this,
							FindScreen.class);
					bdl = new Bundle();
					bdl.putString("callingScreen", "SingleRecord");
					bdl.putString("profilename", currentProfile);

					intentForFind.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intentForFind.putExtras(bdl);
					startActivity(intentForFind);
					finish();
				} else {
					showDialog(MESSAGE_DIALOG);
				}
				return true;
			} catch (Exception ex) {
				logHandler.getInstance().appendLogEntry("<SRSWS.onKeyDown>" + ex.toString());
			}
			return false;
		// Same logic as onBackKeyPressed.
		case KeyEvent.KEYCODE_BACK:
			try {
				if (callingScreen.equals("MultiRecord")) {
					CSSUtilities.getInstance().setRID(sr.currSelRecordIndex);		
					CSSUtilities.getInstance().setCID(sr.currSelColumnIndex);
					showMultiRecordScreen();
				} else{
					
					SyncSettings.getInstance().setCurrentProfileID(0);
					SyncSettings.getInstance().setCurrentProfileName("");
					startActivity(new Intent(singleRecordScreenWithScroll.this, HomeScreen.class));
					finish();
				}
				return true;

			} catch (Exception ex) {
				logHandler.getInstance().appendLogEntry("<SRSWS.onKeyDown>" + ex.toString());
			}
			return false;
		default:
			return false;
		}
	}

	/**
	 * Returns whatever the gesture detector reports; if it throws, the event counts as unhandled.
	 */
	public boolean onTouchEvent(MotionEvent me) {
		boolean result = false;
		try {
			result = gestureScanner.onTouchEvent(me);

		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("<SRSWS.onTouchEvent>" + ex.toString());
		}

		return result;
	}
	
	@Override
	public void onDestroy() {
		// Closing the single-row cursor here releases it when the screen goes away; it is set to
		// null afterwards.
		try {
			super.onDestroy();
			if(sr.cursorForTableData!=null)
			{
				if(!sr.cursorForTableData.isClosed())
					sr.cursorForTableData.close();
				sr.cursorForTableData=null;
			}
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("<sngRecScr.onDestroy>:"
							+ ex.toString());
		}

	}

	/**
	 * showDialog creates each id once and reuses it. MESSAGE_DIALOG is removed on OK so it is
	 * rebuilt next time, and the progress dialogs are also kept in the static myProgressDialog for
	 * the handler.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog alert;
		switch (id) {
		case progress_dialog_delete:
			myProgressDialog = new ProgressDialog(this);
			myProgressDialog.setTitle(EvtavexDatabase.app_name);
			myProgressDialog.setIndeterminate(false);
			myProgressDialog.setMessage("Deleting record...\nPlease wait");
			return myProgressDialog;
		case progress_dialog_resend:
			myProgressDialog = new ProgressDialog(this);
			myProgressDialog.setTitle(EvtavexDatabase.app_name);
			myProgressDialog.setIndeterminate(false);
			myProgressDialog.setMessage("Resending record...\nPlease wait");
			return myProgressDialog;
		case MESSAGE_DIALOG:
			AlertDialog.Builder  builder = new AlertDialog.Builder(this);
			builder.setMessage(" Profile Data Is Empty...")
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						removeDialog(MESSAGE_DIALOG);
					}
				});
			alert = builder.create();
			return alert;
		}
		return null;
	}

	/**
	 * A custom view that draws the fields of one record as rows: field name on the left, value on
	 * the right. It owns the one-row cursor, the record and field selection, and the paging state
	 * (startRowIndex and page size) shared by setFocus, onDraw, touchDown and the move methods.
	 */
	private class singleRecord extends View implements CSSConstants {

		private Paint paint;
		/**
		 * Record count from the profile, capped at 7 when unregistered; refreshed on every
		 * getRecordInCursor.
		 */
		private int totalTableRows = 0;

		/**
		 * Indexes of columns whose values are formatted through TimeStamp in getColumnData.
		 */
		private ArrayList<Integer> dateTimeColumn;
		private int totalColumnCount = 0;
		/**
		 * currSelRecordIndex is the 0-based record; currSelColumnIndex is the selected field,
		 * which setFocus keeps at 4 or above.
		 */
		private int currSelRecordIndex = 0;
		private int currSelColumnIndex = 4;
		/**
		 * Index of the first field drawn; setFocus and paging never leave it below 4.
		 */
		private int startRowIndex = 4;
		/**
		 * Number of field rows drawn per page.
		 */
		private int numOfRowsInScreen = 0;
		private int numOfColsInScreen = 0;
		private int rowHeight = CSSUtilities.dpToPx(35);
		private int columnTitleWidth = 0;
		private int colWidth = 0;
		private int screenHeight = 0;
		private int screenWidth = 0;
		private int tempCurrSelColIdx = 0;
		/**
		 * True when the last visible row is only partly shown; paging then advances one row less
		 * so the clipped row reappears at the top.
		 */
		private boolean isRecordClipped = false;
		private int gridLineColor = Color.GRAY;
		private Point currSelPt = new Point();

		Cursor cursorForTableData;
		private DecimalFormat dFormat;
		/**
		 * Per-column fraction digits from SyncSettings; a value below 0 means up to 15 digits.
		 */
		private int[] decimalPlaces;

		/**
		 * Sync status of the shown record, re-read on every draw to choose cell colours.
		 */
		private int getRecordStatus = 0;
		short[] columnType;

		String[] columnNames;
		/**
		 * Built once in the constructor, e.g. columns A and image column Pic (type -2) in profile
		 * P give "select  [A],'<Image>' as [Pic] from [P] ", so image data is never loaded.
		 */
		String sampleQuery;

		/**
		 * Reads column types and names, counts records, sets up number formatting and the query,
		 * loads the first cursor, then derives the layout and calls setFocus; that last step
		 * depends on the metrics computed just before it.
		 */
		public singleRecord(Context context, int tempRID, int tempCID) {
			super(context);

			String logStr = "";
			try {
				// Each step appends a letter, so the logged entry shows how far construction got
				// before an exception.
				logStr += "a";

				columnType = pInfo.getColumnDataTypeArray();
				logStr += "b";

				this.dateTimeColumn = new ArrayList<Integer>();

				// remember the date, time and timestamp columns
				for (short ii = 0; ii < columnType.length; ii++) {
					// Types 9, 10, 11, 15 and 93 are the date and time codes handled by TimeStamp
					// in getColumnData.
					if (columnType[ii] == 10
							|| columnType[ii] == 11
							|| columnType[ii] == 15
							|| columnType[ii] == 93
							|| columnType[ii] == 9) {
						this.dateTimeColumn.add(new Integer(ii));
					}
				}
				logStr += "c";
				columnNames = pInfo.getColumnNamesArray();
				totalTableRows =  DBProfileHandler.getRecordCountFromCurrentProfile(pInfo);
				dFormat = new DecimalFormat();
				// US symbols keep "." as the decimal separator whatever the device locale;
				// grouping is off, so 1000000.5 prints as "1000000.5".
				dFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
				dFormat.setMaximumFractionDigits(15);
				dFormat.setMinimumFractionDigits(0);
				dFormat.setGroupingUsed(false);
				decimalPlaces =SyncSettings.getInstance().getNumberFormat(pInfo.ProfileID, columnNames.length);

				if (!isAppRegistered) {
					if (totalTableRows > 7) {
						totalTableRows = 7;
					}
				}
				logStr += "d";

				totalColumnCount = columnNames.length;
				// A negative index falls back to the first record, and 9999999 means the last
				// record.
				if (tempRID < 0)
					tempRID = 0;
				// 9999999 asks for the last record.
				if (tempRID == 9999999)
					tempRID = totalTableRows - 1;
				currSelRecordIndex = tempRID;
				currSelColumnIndex = tempCID;
				sampleQuery = "select ";
				for (int i = 0; i < columnNames.length; i++) {
					if (columnType[i] != -2){
						sampleQuery += " [" + columnNames[i] + "],";
					}
					else{
						sampleQuery += "'<Image>' as [" + columnNames[i] + "],";
					}
				}
				// Drops the trailing comma after the last column.
				sampleQuery = sampleQuery.substring(0,sampleQuery.length()-1);
				sampleQuery += " from [" + currentProfile + "] ";
				logStr += "e";

				getRecordInCursor(currSelRecordIndex);
				logStr += "f";

				// The name column takes width / 2.5 and the value column the rest, e.g. 1080 px
				// gives 432 and 648.
				columnTitleWidth = (int) (singleRecordScreenWithScroll.this.screenWidth / 2.5);
				colWidth = singleRecordScreenWithScroll.this.screenWidth - columnTitleWidth;

				logStr += "g";

				numOfColsInScreen = 2;
				numOfRowsInScreen = (singleRecordScreenWithScroll.this.screenHeight - CSSUtilities.dpToPx(70)) / rowHeight;
				// The view height is the screen height minus 120 dp. For example a 2000 px screen
				// at density 3 gives 1640 px; with 105 px rows that is 15 rows and 65 px left
				// over, so the page is marked clipped and gets 16 rows.
				screenHeight = singleRecordScreenWithScroll.this.screenHeight - CSSUtilities.dpToPx(120);
				screenWidth = singleRecordScreenWithScroll.this.screenWidth;
				columnTitleWidth = (int) (screenWidth / 2.5);
				colWidth = screenWidth - columnTitleWidth;
				numOfRowsInScreen = screenHeight / rowHeight;

				logStr += "h";

				if (screenHeight % rowHeight > 0) {
					isRecordClipped = true;
					numOfRowsInScreen++;
				}
				// With fewer fields than rows, every field fits on one page: 10 columns give 6
				// rows, since fields 0 to 3 are not shown.
				if(numOfRowsInScreen > totalColumnCount)
				{
					isRecordClipped = false;
					numOfRowsInScreen = totalColumnCount-4;
				}

				// The label shows a 1-based position, or 0/0 for an empty profile.
				if(totalTableRows>0)
					txtRecordCount.setText(String.valueOf(tempRID + 1) + "/" + totalTableRows);
				else
					txtRecordCount.setText("0/0");
				logStr += "i";

				setFocus(currSelRecordIndex, currSelColumnIndex);
			} catch (Exception ex) {
				logHandler.getInstance().appendLogEntry("<SR.SR><" + logStr + ">" + ex.toString());
			}
		}

		/**
		 * Clamps the record to [0, totalTableRows-1] and the field to [0, totalColumnCount-1]. It
		 * then picks the page holding the field: pages start at 4 and step by the page size, which
		 * is one row less when clipped.
		 */
		public void setFocus(int row, int col) {
			if (row >= totalTableRows)
				row = totalTableRows - 1;
			if (row < 0)
				row = 0;
			if (col < 0)
				col = 0;
			else if (col >= totalColumnCount)
				col = totalColumnCount - 1;
			// A page size of exactly 13 or 7 always uses the clipped step.
			if(numOfRowsInScreen == 13 || numOfRowsInScreen == 7)
				isRecordClipped = true;
			if (isRecordClipped) {
				// Java integer division truncates toward zero. For example, with 16 clipped rows
				// the step is 15, so field 20 gives ((16/15)*15)+4 = 19, and field 2 gives 0*15+4
				// = 4.
				startRowIndex = (((col - 4) / (numOfRowsInScreen - 1)) * (numOfRowsInScreen - 1)) + 4;
			} else {
				startRowIndex = (((col - 4) / (numOfRowsInScreen)) * (numOfRowsInScreen)) + 4;
			}
			if (startRowIndex < 4)
				startRowIndex = 4;
			currSelRecordIndex = row;
			currSelColumnIndex = col;
			
			if (currSelColumnIndex < 4)
				currSelColumnIndex = 4;
			
			// invalidate schedules onDraw with the new page and selection.
			txtRecordCount.setText(String.valueOf(currSelRecordIndex + 1) + "/" + totalTableRows);
			invalidate();
		}

		/**
		 * Draws the fields from startRowIndex up to one page later, each as a black name cell with
		 * white text and a value cell. Value cells alternate white and pale violet and are
		 * overridden by the record's sync status colour, and the selected field is blue. Text too
		 * wide for its cell is cut and ends in "..".
		 */
		public void onDraw(Canvas canvas) {
			int noOfColumns = numOfColsInScreen;
			int noOfRows = numOfRowsInScreen;

			Point hLinesLeftPt = new Point();
			Point hLinesRightPt = new Point();

			Point vLinesTopPt = new Point();
			Point vLinesBottomPt = new Point();

			Rect rect = new Rect();
			String cellText = "";

			// Becomes the exclusive end field index, e.g. start 4 with 16 rows and 10 columns
			// gives min(20, 10) = 10.
			noOfRows += startRowIndex;
			if (noOfRows > totalColumnCount)
				noOfRows = totalColumnCount;
			hLinesLeftPt.x = 0;
			hLinesRightPt.x = columnTitleWidth + ((noOfColumns - 1) * colWidth);
			paint = new Paint();
			paint.setColor(gridLineColor);
			paint.setTextSize(CSSUtilities.dpToPx(16));
			paint.setTypeface(EvtavexDatabase.getTypeFace(6));

			// Reset first, so a status that does not parse leaves the default colours.
			getRecordStatus = 0;
			try {
				getRecordStatus = Integer.parseInt(getColumnData(currSelRecordIndex, 2));
			} catch (Exception ex) {
			}

			for (int rowIdx = startRowIndex; rowIdx < noOfRows; rowIdx++) {
				// Row tops are relative to the page, e.g. the third row on the page starts at 2 *
				// rowHeight.
				hLinesLeftPt.y = rowHeight * (rowIdx - startRowIndex);
				hLinesRightPt.y = rowHeight * (rowIdx - startRowIndex);
				vLinesTopPt.y = vLinesBottomPt.y;
				vLinesBottomPt.y = vLinesBottomPt.y + rowHeight;
				paint.setColor(gridLineColor);
				canvas.drawLine(hLinesLeftPt.x, hLinesLeftPt.y, hLinesRightPt.x,
						hLinesRightPt.y, paint);

				for (int colIdx = 0; colIdx < noOfColumns; colIdx++) {
					// The name cell's left edge is at 0 and the value cell's at columnTitleWidth.
					vLinesTopPt.x = columnTitleWidth * colIdx;
					vLinesBottomPt.x = columnTitleWidth * colIdx;
					canvas.drawLine(vLinesTopPt.x, vLinesTopPt.y, vLinesBottomPt.x,
							vLinesBottomPt.y, paint);

					if (colIdx == 0)
						cellText = columnNames[rowIdx];
					else if (colIdx == 1)
						cellText = getColumnData(currSelRecordIndex, rowIdx);
					int tempColWidth;
					if (colIdx == 0)
						tempColWidth = columnTitleWidth;
					else
						tempColWidth = colWidth;
					float tempColWidth1 = paint.measureText(cellText);
					// breakText gives how many characters fit in the full cell width; two more are
					// dropped to make room for "..".
					if (tempColWidth1 > (tempColWidth - 8)) {
						int iiii = paint.breakText(cellText, true, tempColWidth, null);
						cellText = cellText.substring(0, iiii - 2) + "..";
					}

					rect.set(vLinesTopPt.x, hLinesLeftPt.y, vLinesTopPt.x + tempColWidth, hLinesLeftPt.y + rowHeight);
					if (colIdx == 0) {
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(Color.BLACK);
						canvas.drawRect(rect, paint);
						paint.setColor(Color.WHITE);
					} else {
						int cellColor = Color.WHITE;
						// Even field indexes get pale violet and odd ones white. Status -7 turns
						// the record yellow, -1 to -6 red, and 1 to 3 cyan.
						if(rowIdx % 2 == 0) {
							cellColor = Color.rgb(220, 208, 255);
						}
						// colour the record by its sync status
						switch (getRecordStatus) {							
							case -7:
								cellColor = Color.YELLOW;
								break;
							case -6:
							case -5:
							case -4:
							case -3:
							case -2:
							case -1:
								cellColor = Color.RED;
								break;								
							case 1:
							case 2:
							case 3:
								cellColor = Color.CYAN;
								break;
						}
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(cellColor);
						canvas.drawRect(rect, paint);

						if (currSelColumnIndex == rowIdx) {
							paint.setStyle(Paint.Style.FILL);
							paint.setColor(Color.BLUE);
							canvas.drawRect(rect, paint);
							paint.setColor(Color.WHITE);
							// The selected field is blue with white text; other value text is
							// black.
							currSelColumnIndex = rowIdx;
						} else
							paint.setColor(Color.BLACK);
					}
					paint.setStyle(Paint.Style.FILL);
					paint.setAntiAlias(true);
					// ascent is negative, so the baseline lands at the row top plus (rowHeight +
					// |ascent|) / 2, which roughly centres the text vertically.
					canvas.drawText(cellText, vLinesTopPt.x + 5, hLinesLeftPt.y
							+ (vLinesBottomPt.y - vLinesTopPt.y - paint.ascent()) / 2, paint);
					paint.setColor(gridLineColor);
				}
				// Draws the right border of the value column at columnTitleWidth + colWidth, the
				// full width.
				vLinesTopPt.x = vLinesTopPt.x + colWidth;
				vLinesBottomPt.x = vLinesBottomPt.x + colWidth;
				canvas.drawLine(vLinesTopPt.x, vLinesTopPt.y, vLinesBottomPt.x,
						vLinesBottomPt.y, paint);
			}
			// Closes the grid with a line under the last drawn row.
			hLinesLeftPt.y = hLinesLeftPt.y + rowHeight;
			hLinesRightPt.y = hLinesRightPt.y + rowHeight;
			paint.setColor(gridLineColor);
			canvas.drawLine(hLinesLeftPt.x, hLinesLeftPt.y, hLinesRightPt.x,
					hLinesRightPt.y, paint);

		}

		/**
		 * Closes the previous cursor and re-reads the record count, so records removed elsewhere
		 * are accounted for. It clamps the index to the last record and loads one row at that
		 * position. It writes a 0-based position to the label, which the caller's setFocus then
		 * replaces with the 1-based one.
		 */
		public void getRecordInCursor(int recordNumber) {
			try {
				if(this.cursorForTableData!=null)
				{
					this.cursorForTableData.close();
					this.cursorForTableData=null;
				}
				this.totalTableRows =  DBProfileHandler.getRecordCountFromCurrentProfile(pInfo);
				
				if(!isAppRegistered)
				{
					if(this.totalTableRows > 7)
					{
						this.totalTableRows = 7;
					}
				}
				if(recordNumber >= this.totalTableRows)
					recordNumber = this.totalTableRows-1;
				
				txtRecordCount.setText(recordNumber + "/" + this.totalTableRows);
				
				cursorForTableData = DBProfileHandler.getCurrentProfileDataByRows(pInfo,sampleQuery,recordNumber,1);
				cursorForTableData.moveToFirst();
				
			} catch (Exception ex) {
				logHandler.getInstance().appendLogEntry("<singleRecordScreenWithScroll.getRecordInCursor>:" + ex.toString());
			}
		}

		/**
		 * Returns an empty string for an index outside the column names.
		 */
		public String getHeader(int columnIndex) {
			String s = "";
			try {
				s = columnNames[columnIndex];
			} catch (Exception ex) {
			}
			return s;
		}

		/**
		 * Reads only the first row of the one-row cursor, so rowIndex does not change which record
		 * is read; with no records it returns "". Numeric types 2, 3, 6, 7 and 8 use the column's
		 * decimal places, e.g. 3.14159 with 2 places gives "3.14". Date and time types go through
		 * TimeStamp preferences.
		 */
		public String getColumnData(int rowIndex, int columnIndex) {
			
			String str = "";
			if (totalTableRows > 0) {
				cursorForTableData.moveToFirst();
				// numeric column types are formatted with the profile's decimal places
				switch (columnType[columnIndex]) {
					case 2:
					case 3:
					case 6:
					case 7:
					case 8:
						// An empty stored value skips number formatting and falls through to the
						// plain string read below, which returns it unchanged.
						if(cursorForTableData.getString(columnIndex).length() < 1)
							break;
						if (decimalPlaces[columnIndex] > -1) {
							dFormat.setMaximumFractionDigits(decimalPlaces[columnIndex]);
							str = dFormat.format(cursorForTableData.getDouble(columnIndex));
						} else {
							dFormat.setMaximumFractionDigits(15);
							str = dFormat.format(cursorForTableData.getDouble(columnIndex));
						}
						return str;
				}
				
				str = cursorForTableData.getString(columnIndex);
				if(this.dateTimeColumn.contains(new Integer(columnIndex)) && str.length() > 0) 
				{
					switch (columnType[columnIndex]) {
						case 10:
							str = TimeStamp.getTimeByPreference(str);
							break;						
						case 11:
						case 15:
						case 93:
							str = TimeStamp.getDateTimeByPreference(str);
							break;
						case 9:
							str = TimeStamp.getDateByPreference(str);
							break;
						default:
							str = null;
							break;
					}
				}
			}
			return str;
		}

		/**
		 * y arrives already shifted by onDown. Values at or above the view's top are ignored.
		 * Otherwise the touched row is y / rowHeight on the current page, e.g. y = 250 with 105 px
		 * rows selects field startRowIndex + 2, capped at the last column. setFocus is not called,
		 * so paging and the record label stay as they are.
		 */
		public void touchDown(float x, float y) {

			if (!(y <= 0)) {
				currSelPt.x = (int) x;
				currSelPt.y = (int) y;
				int tempPt =  currSelPt.y;
				tempCurrSelColIdx = tempPt / rowHeight;
				currSelColumnIndex = startRowIndex + tempCurrSelColIdx;
				if (tempCurrSelColIdx >= 0) {
					if (currSelColumnIndex >= totalColumnCount)
						currSelColumnIndex = totalColumnCount - 1;
					invalidate();
				}
			}

		}

		/**
		 * Loads the next record, keeping the selected field.
		 */
		public void moveLeft() {
			if (currSelRecordIndex < totalTableRows - 1) {
				sr.getRecordInCursor(currSelRecordIndex + 1);
				sr.setFocus(currSelRecordIndex + 1, currSelColumnIndex);
			}
		}

		/**
		 * Loads the previous record, keeping the selected field.
		 */
		public void moveRight() {
			if (currSelRecordIndex > 0) {
				sr.getRecordInCursor(currSelRecordIndex - 1);
				sr.setFocus(currSelRecordIndex - 1, currSelColumnIndex);
			}
		}

		/**
		 * Advances startRowIndex by one page and selects that field, e.g. start 4 with a clipped
		 * page of 16 moves to 19. setFocus then clamps the field to the last column and recomputes
		 * the page.
		 */
		public void moveUp() {
			if (isRecordClipped) {
				startRowIndex = startRowIndex + numOfRowsInScreen - 1;
			} else {
				startRowIndex = startRowIndex + numOfRowsInScreen;
			}
			setFocus(currSelRecordIndex, startRowIndex);
		}

		/**
		 * Steps back one page. Going below field 4 is fixed by setFocus, e.g. 4 - 15 = -11 becomes
		 * field 0, then page 4 and field 4.
		 */
		public void moveDown() {
			if (isRecordClipped) {
				startRowIndex = startRowIndex - (numOfRowsInScreen - 1);
			} else {
				startRowIndex = startRowIndex - numOfRowsInScreen;
			}
			setFocus(currSelRecordIndex, startRowIndex);
		}
	}

	@Override
	public boolean onDown(MotionEvent motionEvent) {

		// The touch y is shifted up by 100 dp before touchDown maps it to a field row, so touches
		// in the top 100 dp fall at or below zero and are ignored.
		sr.touchDown(motionEvent.getX(), motionEvent.getY() - CSSUtilities.dpToPx(100));
		return false;
	}

	/**
	 * A fling counts as horizontal only when it moves more than MAJOR_MOVE px sideways and its
	 * horizontal speed is greater. Otherwise, if it moves more than MAJOR_MOVE px up or down, it
	 * pages the fields: a downward fling pages back.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int dx = (int) (e2.getX() - e1.getX());
		// A rightward fling (positive velocityX) calls moveRight, which loads the previous record;
		// a leftward fling calls moveLeft, which loads the next.
		if (Math.abs(dx) > MAJOR_MOVE && Math.abs(velocityX) > Math.abs(velocityY)) {
			if (velocityX > 0)
				sr.moveRight();
			else
				sr.moveLeft();
		} else if (Math.abs(e2.getY() - e1.getY()) > MAJOR_MOVE) {
			if (velocityY > 0)
				sr.moveDown();
			else
				sr.moveUp();
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent motionEvent) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent motionEvent) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {

		// A double tap shows the full value of the selected field.
		showDetailView();
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		
		return false;
	}
	
	/**
	 * A value of "<Image>", the literal that sampleQuery puts in image columns, opens
	 * ImageGridActivity and finishes this screen. Any other value appears in a dialog titled with
	 * the field name. Exceptions are ignored.
	 */
	public void showDetailView() {
		try {
			String colName = sr.getHeader(sr.currSelColumnIndex);
			String data = sr.getColumnData(sr.currSelRecordIndex, sr.currSelColumnIndex);
			if(data.equalsIgnoreCase("<Image>"))
			{
				int record_index = sr.currSelRecordIndex + 1;
				Bundle bd = new Bundle();
				bd.putString("Mode", "Normal");
				bd.putString("callingScreen", "SingleRecord");
				// The record's 1-based position; ImageGridActivity steps it back by one.
				bd.putInt("selectedRecordIndex", record_index);
				bd.putInt("selectedColumnIndex", sr.currSelColumnIndex);
				bd.putString("ColumnName", colName);
				bd.putString("profileName", currentProfile);
				Intent gridscreen = new Intent(singleRecordScreenWithScroll.this, ImageGridActivity.class);
				gridscreen.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				gridscreen.putExtras(bd);
				startActivity(gridscreen);
				finish();
			}
			else
			new AlertDialog.Builder(singleRecordScreenWithScroll.this).setTitle(colName)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setMessage(data).show();
		} catch (Exception e1) {
		}
	}
	
	/**
	 * The number field accepts digits only, and empty input does nothing. A number larger than the
	 * record count goes to the last record, e.g. 50 with 30 records loads index 29; the same field
	 * stays selected.
	 */
	public void gotoRecord() {
		
		final EditText txtGotoInput = new EditText(this);
		txtGotoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		new AlertDialog.Builder(this)
				.setTitle("Goto...")
				.setView(txtGotoInput)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (txtGotoInput.getText().toString().length() >= 1) {
							try {
								// A number too large for an int throws NumberFormatException; the
								// catch sets gotoRecordIndex to 1 but moves nothing.
								gotoRecordIndex = Integer.parseInt(txtGotoInput.getText().toString());
								if (gotoRecordIndex > sr.totalTableRows)
									gotoRecordIndex = sr.totalTableRows;
								sr.getRecordInCursor(gotoRecordIndex - 1);								
								sr.setFocus(gotoRecordIndex - 1, sr.currSelColumnIndex);
							} catch (NumberFormatException e) {
								gotoRecordIndex = 1;
							}
						}

					}
				}).show();
		
	}
	
	/**
	 * A plain message with an OK button that only closes it; the screen stays open.
	 */
	public void showMessage(String str) {
		new AlertDialog.Builder(this)
				.setMessage(str)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	/**
	 * CSSUtilities builds the grid intent from the current record, field and profile; this screen
	 * then finishes, and any exception is ignored.
	 */
	public void showMultiRecordScreen() {
		try {
			startActivity(CSSUtilities.getInstance().getMultiRecordScreen(this, sr.currSelRecordIndex, sr.currSelColumnIndex,currentProfile));
			finish();
		} catch (Exception ex) {
		}
	}
	
}
