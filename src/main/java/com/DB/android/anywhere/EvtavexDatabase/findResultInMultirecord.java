/*
 * Shows the records that matched a search in one profile as a grid, and lets the user act on the
 * selected record. onCreate reads the search parameters from the launching intent's extras. It
 * builds a findResultMultiRecordContainer that loads and draws the matches, and places it with two
 * header labels in an AbsoluteLayout. Keys, flings, taps and the options menu move the selection
 * or open the detail, edit, single-record, image and call screens, mostly passing along the same
 * search bundle so the target can rerun the search. A delete relaunches this activity with that
 * bundle to refresh the results. A broadcast receiver, active between onResume and onPause, sends
 * the user to the home screen when sync requests invalidate the open profile.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.DB.android.anywhere.EvtavexLibrary.BackupHandler;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.evtavex.anynwfi.utils.ConversionUtils;
import com.evtavex.anynwfi.utils.ScreenSizeHandler;
import com.support.widget.ActivityCompt;

public class findResultInMultirecord extends ActivityCompt implements Runnable,GestureDetector.OnGestureListener,GestureDetector.OnDoubleTapListener
{
	
	/**
	 * Minimum distance in pixels a fling must cover, sideways or vertically, before onFling moves
	 * the grid.
	 */
	private static final int MAJOR_MOVE=60;
	
	/**
	 * Dialog ids passed to showDialog, built in onCreateDialog and closed with dismissDialog or
	 * removeDialog.
	 */
	static final int MESSAGE_DIALOG = 1;
	static final int progress_dialog_resend = 98;
	static final int progress_dialog_delete = 99;
	
	/**
	 * Static holder for whichever progress dialog onCreateDialog built last, so handler and the
	 * resend runnable can check and dismiss it.
	 */
	static ProgressDialog myProgressDialog=null;
	
	static boolean isOnGotoOrFindRecord=false;
	public  static boolean isMultiRecordFind=false;
	
	/**
	 * Last number typed into the Goto dialog, 1-based, clamped into the range 1 to totalFindRows
	 * before use.
	 */
	public static long gotoRecordIndex=0;
	/**
	 * Screen size in pixels, measured in onCreate and used to size the header labels and the grid.
	 */
	public static int screenHeigth=0;
	public static int screenWidth=0;
	/**
	 * Display rotation read in onCreate; 0 selects a 180dp title width, any other value 280dp.
	 */
	public static int orientation = 0;
	/**
	 * Search parameters copied from the extras; they are put back into every bundle that
	 * relaunches this screen or opens a related one, so the search can be rerun there.
	 */
	String query;
	Cursor cursor;
	// for sending the extras from one screen to another
	Bundle bdl;
	/**
	 * Grid view holding the cursor of matches and the selection state (currSelRecordIndex,
	 * currSelColumnIndex, startRowIndex) that almost every handler here reads.
	 */
	findResultMultiRecordContainer frmrc;
	AbsoluteLayout lea;
	
	ProfileInfo pInfo;
	private String currentProfile;
	/**
	 * Column name and text of the cell last long-pressed; Data drives the context menu's phone
	 * check and the phone search.
	 */
	String colName,Data;
	/**
	 * Invisible edit text that exists only to host the long-press context menu.
	 */
	TempEditText store;
	String[] arrAsParameter;
	private int currentProfileID;
	
	private String[] findColumnNames;
	public static TextView txtProfileName;
	public static TextView txtRecordNumber;
	public GestureDetector gestureScanner;
	
	/**
	 * Menu item ids; menu.removeItem also uses them, so the literals 2, 3 and 4 there mean add,
	 * edit and delete.
	 */
	private final int mnuDetailView = 1;
	private final int mnuAddRecord = 2;
	private final int mnuEditRecord = 3;
	private final int mnuDeleteRecord = 4;
	
	private final int mnuGoto = 6;
	private final int mnuViewSingleRecord = 7;
	private final int mnuCall = 10;
	private final int mnuClose = 8;
	private final int mnuStatus=9;
	boolean isCase = false;
	boolean[] findFlags=null;
	String findWhat = "";
	/**
	 * Copied from pInfo.attributes; any nonzero value strips add, edit and delete from the options
	 * menu.
	 */
	private int isTableProfile=0;
	/**
	 * Read once in onCreate; when false, edit and delete show a subscription message instead of
	 * acting.
	 */
	private boolean isAppRegistered = false;
	boolean isShowUnSyncRecord=false;
	
	/**
	 * The receiver is registered here and unregistered in onPause, so sync broadcasts are handled
	 * only while this screen is in the foreground; the two calls must stay paired or
	 * unregisterReceiver throws.
	 */
	@Override
	protected void onResume()
	{	
		registerReceiver(mIntentReceiver, mIntentFilter);
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		unregisterReceiver(mIntentReceiver);
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		// The null checks cover an onCreate that failed before the container or its cursor
		// existed.
		if (frmrc != null && frmrc.cursorForTableData != null)
			frmrc.cursorForTableData.close();
		super.onDestroy();
	}
	
	//intent filter for receiving sync request and processing
	private  IntentFilter mIntentFilter = new IntentFilter("com.DB.android.anywhere.EvtavexDatabase.SYNC_START");
	
	//receiver for the actions broadcast during sync
	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver()
	{
	       @Override
	       public void onReceive(Context context, Intent intent)
	       {
	      		try
	    		{
	    			// A missing Action extra gives -999, which falls to default and is ignored.
	    			switch(intent.getShortExtra("Action", (short)-999))
	    			{
	    			case 2:// on profile delete
	    				// Only a deletion of the profile shown on this screen closes it.
	    				int deletedProfileID = intent.getIntExtra("ProfileID", -999);
	    				if(currentProfileID == deletedProfileID)
	    				{
	    					showExitMessage("Profile deleted on request from desktop.");
	    				}
	    				break;
	    			case 25://on view security
	    				// Mode defaults to -127 when absent; only mode 2 closes the screen.
	    				short mode = (short)intent.getByteExtra("Mode", (byte)-127);
	    				if(mode == 2)
	    				{
	    					showExitMessage("Profile view is disabled on request from desktop.");
	    				}
	    				break;
	    			case 10://on all profiles delete
	    				showExitMessage("All profiles deleted on request from desktop.");
	    				break;
	    			case 11://on application security
	    				// Modes 1 and 2 both set the app-start flag in SyncSettings before
	    				// closing; any other mode does nothing.
	    				byte secMode = intent.getByteExtra("Mode", (byte)-127);
	    				if(secMode == 1)
	    				{
	    					SyncSettings.getInstance().setIsAppStartFlag(true);
	    					showExitMessage("Application is secured with password. Please reopen it to continue");
	    				}
	    				else if(secMode == 2)
	    				{
	    					SyncSettings.getInstance().setIsAppStartFlag(true);
	    					showExitMessage("Application password is changed. Please reopen it to continue");
	    				}
	    				break;
	    			case 12://on profile security
	    				int deletedProId = intent.getIntExtra("ProfileID", -999);
	    				if(currentProfileID == deletedProId)
	        			{
	    					byte Mode = intent.getByteExtra("Mode", (byte)-127);
	        				if(Mode == 1)
	        				{
	        					showExitMessage("Profile is secured with password. Please reopen it to continue");
	        				}
	        				else if(Mode == 2)
	        				{
	        					showExitMessage("Profile password is changed. Please reopen it to continue");
	        				}
	        			}
	    				break;
	    				
	    			case 255://on internal sync of data
	    				// Only an informational dialog; the screen stays open.
	    				showMessage("Application is trying to sync data on SD Card. Please make sure that SD Card is mounted.");
	    				break;
	    				
	    			default:
	    				break;
	    			}
	    		}
	    		catch (Exception e)
	    		{
	    			e.printStackTrace();
	    		}
	       }
	};

	public void showExitMessage(String str)
	{
		// Both the OK button and cancelling the dialog, e.g. with the back key, open HomeScreen
		// and finish this activity, so no way out of the dialog leaves the user on this screen.
		AlertDialog alret = new AlertDialog.Builder(this)
		.setMessage(str)
		.setTitle(EvtavexDatabase.app_name)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
		{

			public void onClick(DialogInterface dialog, int which) 
			{
				Intent homeScreen = new Intent(findResultInMultirecord.this,HomeScreen.class);
				startActivity(homeScreen);
				finish();
			}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				Intent homeScreen = new Intent(findResultInMultirecord.this,HomeScreen.class);
				startActivity(homeScreen);
				finish();
			}
		}).show();
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		
		// onStart runs after onCreate and again each time the activity becomes visible, so this
		// toast repeats on every return to the screen.
		if (frmrc.totalFindRows == 0)
			Toast.makeText(this, "No match found", Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(this, "Search result", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);
		try
		{
			setContentView(R.layout.findresultinmultirecord,true);
			
			// for receiving the extras of one screen to another
			bdl = getIntent().getExtras();
			// Expected extras are query, isCase, findWhat, findFlags, profilename and columnnames,
			// with recordindex and IsShowUnsyncedRecord optional; a missing extras bundle throws
			// here, the outer catch logs it, and the layout is never built.
			query = bdl.getString("query");
			isCase = bdl.getBoolean("isCase");
			findWhat = bdl.getString("findWhat");
			findFlags = bdl.getBooleanArray("findFlags");
			currentProfile = bdl.getString("profilename");
			screenHeigth = ScreenSizeHandler.getScreenSize(this).y;
			screenWidth = ScreenSizeHandler.getScreenSize(this).x;
			// This activity is both the gesture and the double-tap listener; onTouchEvent feeds
			// every touch to this detector.
			gestureScanner = new GestureDetector(this);
			// The profile is looked up by name; its ProfileID is matched against broadcasts and
			// its attributes decide whether the menu drops add, edit and delete.
			pInfo = DBProfileHandler.getProfileInfo(currentProfile);

			currentProfileID = pInfo.ProfileID;
			isTableProfile = pInfo.attributes;
			isAppRegistered = SyncSettings.getInstance().isAppRegistered();

			// get current phone orientation... 
			orientation = getWindowManager().getDefaultDisplay().getOrientation();
			txtProfileName = new TextView(this);
			findColumnNames = bdl.getStringArray("columnnames");
			

			// Kept invisible; onLongPress fills it and opens its context menu.
			store = new TempEditText(this);
			store.setVisibility(android.view.View.INVISIBLE);
			
			// Defaults to false when the launcher did not send it.
			isShowUnSyncRecord = bdl.getBoolean("IsShowUnsyncedRecord", false);
			
			int disXPos = 0;
			
			// disXPos is the width of the title label and the x offset of the record-number label.
			// For example, on a 720px-wide screen where 180dp is 360px, each label gets 360px.
			if(orientation ==0)
			{
				disXPos = ConversionUtils.dpToPx(180);
			}
			else
			{
				disXPos = ConversionUtils.dpToPx(280);
			}
			
			txtProfileName.setText("Search Results");
			txtProfileName.setBackgroundColor(Color.rgb(85, 85, 85));
			txtProfileName.setTextColor(Color.WHITE);
			txtProfileName.setTextSize(18);
			txtProfileName.setTypeface(Typeface.DEFAULT_BOLD);
			txtProfileName.setPadding(2, 2, 2, 2);

			
			txtRecordNumber = new TextView(this);
			txtRecordNumber.setBackgroundColor(Color.rgb(85, 85, 85));
			txtRecordNumber.setTextColor(Color.WHITE);
			txtRecordNumber.setTextSize(16);
			txtRecordNumber.setTypeface(Typeface.DEFAULT_BOLD);
			txtRecordNumber.setGravity(Gravity.END);
			txtRecordNumber.setPadding(2, 2, 2, 2);

			
			// The container receives the search parameters and profile info, and from then on owns
			// the cursor and the selection.
			frmrc = new findResultMultiRecordContainer(this,query,isCase,findWhat,findFlags,findColumnNames,pInfo, isShowUnSyncRecord);
			
			isMultiRecordFind=false;
			
			// This inner try lets the layout still be built if focusing or loading the start
			// record fails. recordindex is 0 when the extra is absent, and column 4 is where focus
			// starts, the same column at which the left key stops.
			try{
			int tempInt=bdl.getInt("recordindex");
			frmrc.setFocus(tempInt, 4);
			frmrc.getDataInCursor();
			frmrc.invalidate();
			}catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("FRI_INT"+e.toString());
			}
			lea = (AbsoluteLayout) findViewById(R.id.layfindresultinmultirecord);
			
			// Title label at the top-left corner, disXPos wide and 30dp tall.
			lea.addView(txtProfileName,
					new AbsoluteLayout.LayoutParams(
							disXPos,
							CSSUtilities.dpToPx(30),
							0, ConversionUtils.dpToPx(0)));

			// Record-number label fills the rest of the width, starting at x disXPos and 48dp
			// down.
			lea.addView(txtRecordNumber,
					new AbsoluteLayout.LayoutParams(
							screenWidth-disXPos,
							CSSUtilities.dpToPx(30), 
							disXPos, ConversionUtils.dpToPx(48)));

			
			// The grid starts 79dp down and is given the full screen size in pixels.
			lea.addView(frmrc,
					new AbsoluteLayout.LayoutParams(
							screenWidth,
							screenHeigth, 
							0,ConversionUtils.dpToPx(79)));
		
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("FMR_INT"+e.toString());
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) 
	{

		super.onPrepareOptionsMenu(menu);
		// The menu is rebuilt every time it opens because its items depend on the selected
		// record's status; removeGroup(0) first clears the previous build.
		menu.removeGroup(0);
		
		menu.add(0, mnuDetailView, 0, "Detail View").setIcon(android.R.drawable.ic_menu_zoom);

		// getRecordStatusForMenu takes the row inside the loaded window, found as
		// currSelRecordIndex minus startRowIndex.
		int status = frmrc.getRecordStatusForMenu(frmrc.currSelRecordIndex - frmrc.startRowIndex);
		
		// Statuses -1, -2 and -3 offer the status message, edit and Discard.
		if(status!=0 && (status==-1||status==-2||status==-3))
		{
			menu.add(0, mnuStatus, 2, "View Status Message").setIcon(android.R.drawable.ic_menu_info_details);
			menu.add(0, mnuEditRecord, 3, "Edit Record").setIcon(android.R.drawable.ic_menu_edit);
			menu.add(0, mnuDeleteRecord, 4, "Discard").setIcon(android.R.drawable.ic_menu_delete);
			menu.add(0, mnuGoto, 6, "Goto Record");
			menu.add(0, mnuViewSingleRecord, 7, "View Single Record");
			
			menu.add(0, mnuCall, 8, "Call").setIcon(android.R.drawable.ic_menu_call);
			menu.add(0, mnuClose, 9, "Close").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		}
		else if(status==1||status==2||status==3)
		{
			// Statuses 1, 2 and 3 get the status message and navigation items, with no edit,
			// delete or discard.
			menu.add(0, mnuStatus, 2, "View Status Message").setIcon(android.R.drawable.ic_menu_info_details);
			menu.add(0, mnuGoto, 4, "Goto Record");
			menu.add(0, mnuViewSingleRecord, 5, "View Single Record");
			
			menu.add(0, mnuCall, 6, "Call").setIcon(android.R.drawable.ic_menu_call);
			menu.add(0, mnuClose, 7, "Close").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		}
		else if(status==-5||status==-6||status==-2||status==-3||status==-7)
		{
			// Statuses -5, -6 and -7 allow edit and the status message but no delete or discard.
			menu.add(0, mnuStatus, 2, "View Status Message").setIcon(android.R.drawable.ic_menu_info_details);
			menu.add(0, mnuEditRecord, 3, "Edit Record").setIcon(android.R.drawable.ic_menu_edit);
			
			menu.add(0, mnuGoto, 6, "Goto Record");
			menu.add(0, mnuViewSingleRecord, 7, "View Single Record");
			
			menu.add(0, mnuCall, 8, "Call").setIcon(android.R.drawable.ic_menu_call);
			menu.add(0, mnuClose, 9, "Close").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		
		}
		else
		{
			// Every other status, 0 included, gets plain edit and Delete Record.
			menu.add(0, mnuEditRecord, 2, "Edit Record").setIcon(android.R.drawable.ic_menu_edit);
			menu.add(0, mnuDeleteRecord, 3, "Delete Record").setIcon(android.R.drawable.ic_menu_delete);
			menu.add(0, mnuGoto, 5, "Goto Record");
			menu.add(0, mnuViewSingleRecord, 6, "View Single Record");
			
			menu.add(0, mnuCall, 7, "Call").setIcon(android.R.drawable.ic_menu_call);
			menu.add(0, mnuClose, 8, "Close").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		}

		
			// A nonzero attributes value removes ids 2, 4 and 3, that is add, delete and edit.
			if(isTableProfile!=0){
				menu.removeItem(2);
				menu.removeItem(4);
				menu.removeItem(3);
			}
			if((status==-5||status==-2||status==-3||status==-6)){
				if(menu.getItem(4).getTitle().equals("Discard"))
					menu.removeItem(4);
			}
		
		// With app type 2, each of add, edit and delete is removed unless DBProfileHandler permits
		// it for this profile.
		if (SyncSettings.getInstance().getAppType() == 2)
		{
			if (!DBProfileHandler.isAddAllowed(pInfo))
			{
				menu.removeItem(mnuAddRecord);
			}
			if (!DBProfileHandler.isEditAllowed(pInfo))
			{
				menu.removeItem(mnuEditRecord);
			}
			if (!DBProfileHandler.isDeleteAllowed(pInfo))
			{
				menu.removeItem(mnuDeleteRecord);
			}
		}
		
		return true;
	}

	

	/**
	 * Runs on the worker thread started from the delete confirmation. It reads the record source
	 * and id from columns 0 and 1 of the selected row, deletes through CSSUtilities, then messages
	 * handler. The failure path sends the same message, so the progress dialog is dismissed and
	 * the screen reloaded either way.
	 */
	public void run()
	{
		try
		{
		// currSelRecordIndex counts across all results and startRowIndex is the first one loaded,
		// so for example 25 - 20 gives row 5 of the loaded data.
		int row = frmrc.currSelRecordIndex - frmrc.startRowIndex;
		
		int recSource = Integer.parseInt(frmrc.getColumnData(row, 0));
		int recId = Integer.parseInt(frmrc.getColumnData(row, 1));
		
		CSSUtilities.getInstance().deleteRecord(recSource, recId, pInfo);
		
		handler.sendEmptyMessage(0);
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FRM.run>"+e.toString());
			handler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Created as a field while the activity is constructed, so it uses the main thread's looper;
	 * its dialog and activity calls run on the UI thread even though run() sends from the worker.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
			// dismissDialog throws for a dialog never shown through showDialog; the catch lets the
			// relaunch below go ahead regardless.
			dismissDialog(progress_dialog_delete);
			if (myProgressDialog != null && myProgressDialog.isShowing())
			{					
				myProgressDialog.dismiss();
			}
			}
			catch(Exception e)
			{
				System.out.println(e.toString());
			}
			// Relaunches this screen with the same search and record index, so the list is
			// reloaded after the delete.
			Bundle findbdl = new Bundle();
			findbdl.putString("query", query);
			findbdl.putBoolean("isCase", isCase);
			findbdl.putString("findWhat", findWhat);
			findbdl.putBooleanArray("findFlags", findFlags);
			findbdl.putString("profilename", currentProfile);
			findbdl.putStringArray("columnnames", frmrc.findColumnNames);
			findbdl.putInt("recordindex", frmrc.currSelRecordIndex);
			
			Intent gridscreen = new Intent(findResultInMultirecord.this,findResultInMultirecord.class);
			gridscreen.putExtras(findbdl);
			startActivity(gridscreen);
			findResultInMultirecord.this.finish();
			
		}

	};
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) 
	{
		switch (item.getItemId())
		{
		case mnuDetailView:
			
			showDetailsView();
			break;	
		
		case mnuEditRecord:
		
			// Editing needs a registered app and at least one loaded row.
			if(isAppRegistered)
			{
			if (frmrc.totalTableRow > 0)
			{
				if(item.getTitle().equals("Edit Record")){
					
					// The find bundle is stored in the CSSUtilities singleton because EditScreen's
					// own extras carry only arguments, recordSource and recordID.
					Bundle findBundle = new Bundle();
					findBundle.putString("query", query);
					findBundle.putBoolean("isCase", isCase);
					findBundle.putString("findWhat", findWhat);
					findBundle.putBooleanArray("findFlags", findFlags);
					findBundle.putString("profilename", currentProfile);
					findBundle.putStringArray("columnnames", frmrc.findColumnNames);
					findBundle.putInt("recordindex", frmrc.currSelRecordIndex);
					CSSUtilities.getInstance().setFindBundle(findBundle);
					
					int row = frmrc.currSelRecordIndex - frmrc.startRowIndex;
					
					Intent editScreen = new Intent(this, EditScreen.class);
					bdl = new Bundle();
					// arguments carries the mode title, the caller tag MultiRecordFind and the
					// profile name.
					arrAsParameter = new String[3];
					arrAsParameter[0] = "Edit Record";
					arrAsParameter[1] = "MultiRecordFind";
					arrAsParameter[2] = currentProfile;
					bdl.putStringArray("arguments", arrAsParameter);
					bdl.putInt("recordSource", Integer.parseInt(frmrc.getColumnData(row, 0)));
					bdl.putInt("recordID", Integer.parseInt(frmrc.getColumnData(row, 1)));
					editScreen.putExtras(bdl);
		    		startActivity(editScreen);
					finish();
				}
				else if(item.getTitle().equals("Resend"))
				{
					// finish is run directly rather than posted, so the resend dialog is dismissed
					// within this same call; the relaunch inside runs only when result is true.
					showDialog(progress_dialog_resend);
					final Runnable finish =	new Runnable() 
					{
						public void run() 
						{
							boolean result = false;
							try 
							{
								dismissDialog(progress_dialog_resend);
								if (myProgressDialog != null) 
								{
									if(myProgressDialog.isShowing())
									{
										myProgressDialog.dismiss();
									}
									myProgressDialog = null;
								}
							} 
							catch (Exception e) 
							{
								logHandler.getInstance().appendLogEntry("<FRMS.RRT>"+e.toString());
							}
							if (result)
							{
								try
								{
									Bundle findbdl = new Bundle();
									findbdl.putString("query", query);
									findbdl.putBoolean("isCase", isCase);
									findbdl.putString("findWhat", findWhat);
									findbdl.putBooleanArray("findFlags", findFlags);
									findbdl.putString("profilename", currentProfile);
									findbdl.putStringArray("columnnames", frmrc.columnNames);
									findbdl.putInt("recordindex", frmrc.currSelRecordIndex);
									Intent gridscreen = new Intent(findResultInMultirecord.this,findResultInMultirecord.class);
									gridscreen.putExtras(findbdl);
									startActivity(gridscreen);
									findResultInMultirecord.this.finish();
								}
								catch (Exception e) {
									logHandler.getInstance().appendLogEntry("<FRMS.RRT>"+e.toString());
								}
							}
						}
					};
					
					finish.run();
				}
				else
				{
					// Other titles show the status message of the row at getSelectedRowIndex
					// modulo numOfRowInScreen; e.g. 23 % 10 gives row 3.
					new AlertDialog.Builder(this)
					.setTitle("Status Message...")
					.setMessage(frmrc.getStatusMessage(frmrc.getSelectedRowIndex()%frmrc.numOfRowInScreen))
					.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int which) {}
					}).show();
				}
			}
			else
			{
				// With no loaded rows, shows the Profile Data Is Empty dialog.
				showDialog(MESSAGE_DIALOG);
			}
			}else
			{
				showMessage("Updating record is not allowed, Please check your subscription status on desktop");
			}
			break;
			
		case mnuDeleteRecord:
			
			if(isAppRegistered)
			{
			if (frmrc.totalTableRow > 0)
			{
				// The item title picks the path: Delete Record comes from the default menu,
				// Discard from the menu for statuses -1, -2 and -3.
				final boolean deleteFlag = item.getTitle().equals("Delete Record");
				final boolean isDiscard=item.getTitle().equals("Discard");
				AlertDialog alertBox = new AlertDialog.Builder(this)
				.setMessage("Do you want to delete this record?")
				.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int which) 
					{
						// Source and id are read when Yes is pressed, from the selection at that
						// moment.
						int row = frmrc.currSelRecordIndex - frmrc.startRowIndex;
						
						int recSource = Integer.parseInt(frmrc.getColumnData(row, 0));
						int recId = Integer.parseInt(frmrc.getColumnData(row, 1));
						try
						{
							if(deleteFlag)
							{
								// With a positive profile ID the delete moves to the worker
								// thread, and return skips the relaunch below because handler does
								// it.
								int id=DBProfileHandler.getProfileID(currentProfile);
								if(id>0)
								{
									showDialog(progress_dialog_delete);
									final Thread thread = new Thread(findResultInMultirecord.this);
									thread.start();
									return;
								}
								else
								{
									// Otherwise the record is removed from the sync profile and
									// the backup on this thread.
									DBProfileHandler.recordRemoveInSyncProfile(pInfo,recSource,recId);
									BackupHandler.removeRecord(pInfo.Name, pInfo.Destination, recSource, recId);
								}
							}
							else if(isDiscard)
							{
								// Discard also calls removeEntryFromSendAckRemain, using the
								// current profile ID from SyncSettings rather than the one looked
								// up by name.
								int id=SyncSettings.getInstance().getCurrentProfileID();
								DBProfileHandler.recordRemoveInSyncProfile(pInfo,recSource,recId);
								DBProfileHandler.removeEntryFromSendAckRemain(id, recSource, recId);
								BackupHandler.removeRecord(pInfo.Name, pInfo.Destination, recSource, recId);
							}
						}
						catch (Exception e) 
						{
							System.out.println("\t Error in delete Record "+e.toString());
						}
						// The local paths relaunch at record index 0 and also store the bundle in
						// CSSUtilities.
						Bundle findBundle = new Bundle();
						findBundle.putString("query", query);
						findBundle.putBoolean("isCase", isCase);
						findBundle.putString("findWhat", findWhat);
						findBundle.putBooleanArray("findFlags", findFlags);
						findBundle.putString("profilename", currentProfile);
						findBundle.putStringArray("columnnames", frmrc.findColumnNames);
						findBundle.putInt("recordindex", 0);
						CSSUtilities.getInstance().setFindBundle(findBundle);
						
						Intent gridscreen = new Intent(findResultInMultirecord.this,findResultInMultirecord.class);
						gridscreen.putExtras(findBundle);
						startActivity(gridscreen);
						findResultInMultirecord.this.finish();
					
					}
				})
			 .setNegativeButton("No",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,	int which) {}
			  }).show();	
			}
			else
			{
				showDialog(MESSAGE_DIALOG);
			}
			}else
			{
				showMessage("Deleting record is not allowed, Please check your subscription status on desktop");
			}
			break;
			
		case mnuGoto:
			
			if (frmrc.totalTableRow > 0)
			{	
				// GotoRecord only shows a dialog; the jump happens when its OK button is pressed.
				GotoRecord();
			}
			else
			{
				showDialog(MESSAGE_DIALOG);
			}
			break;
		case mnuViewSingleRecord:
			
			// Opens the single-record view of the same search at the selected record, carrying the
			// unsynced-record flag through.
			Bundle findbdl = new Bundle();
			findbdl.putString("query", query);
			findbdl.putBoolean("isCase", isCase);
			findbdl.putString("findWhat", findWhat);
			findbdl.putBooleanArray("findFlags", findFlags);
			findbdl.putString("profilename", currentProfile);
			findbdl.putStringArray("columnnames", frmrc.findColumnNames);
			findbdl.putInt("recordindex", frmrc.currSelRecordIndex);
			findbdl.putBoolean("IsShowUnsyncedRecord", isShowUnSyncRecord);
			
			Intent intentSingleRec=new Intent(findResultInMultirecord.this,findResultInSingleRecord.class);
			intentSingleRec.putExtras(findbdl);
			// CLEAR_TOP reuses an existing single-record screen in the task and closes anything
			// above it.
			intentSingleRec.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentSingleRec);
			findResultInMultirecord.this.finish();
			break;

		
		case mnuCall:

			if (frmrc.totalTableRow > 0)
			{
				int row = frmrc.currSelRecordIndex - frmrc.startRowIndex;
				int col = frmrc.currSelColumnIndex;
				String phNo = frmrc.getColumnData(row, col);
				
				// An empty result from extractPhoneNumber shows a message instead of calling.
				phNo = CSSUtilities.getInstance().extractPhoneNumber(phNo);
				
				if(phNo.length() > 0)
				{
					Uri uri = Uri.fromParts("tel", phNo, null);
					// ACTION_CALL places the call at once without the dialer asking first, and
					// requires the CALL_PHONE permission.
					Intent intent = new Intent("android.intent.action.CALL",uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				else
				{
					showMessage("Do not have the Digits in the number...");
				}
			}
			else
			{
				showMessage("No data to call..");
			}
			break;

		case mnuClose:
			
			// Close and back both go to the profile's multi-record screen and finish this one.
			Intent multirecScreen=CSSUtilities.getInstance().getMultiRecordScreen(findResultInMultirecord.this,0,0,currentProfile);
			startActivity(multirecScreen);
			finish();
			break;
			
		case mnuStatus:
		{
			// The status message is looked up by the row within the loaded window.
			int index=frmrc.currSelRecordIndex - frmrc.startRowIndex;
			new AlertDialog.Builder(this)
			.setTitle("Status Message...")
			.setMessage(frmrc.getStatusMessage(index))
			.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,	int which) {
					dialog.dismiss();
				}
			}).show();
		}
			break;
		}
		return true;
	
	}

	/**
	 * Back goes to the multi-record screen rather than the previous activity. The D-pad moves the
	 * selection one cell: up stops at record 0 and left at column 4, while down and right pass the
	 * next index to setFocus with no bound checked here. Unhandled keys return false so the system
	 * still processes them.
	 */
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) 
	{

		boolean retVal = true;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			
			Intent multirecScreen=CSSUtilities.getInstance().getMultiRecordScreen(findResultInMultirecord.this,0,0,currentProfile);
			startActivity(multirecScreen);
			finish();
			break;

		case KeyEvent.KEYCODE_DPAD_DOWN:
			frmrc.setFocus(frmrc.currSelRecordIndex+1,frmrc.currSelColumnIndex);	
			break;

		case KeyEvent.KEYCODE_DPAD_UP:
			if(frmrc.currSelRecordIndex>0)
				frmrc.setFocus(frmrc.currSelRecordIndex-1, frmrc.currSelColumnIndex);
			break;

		case KeyEvent.KEYCODE_DPAD_LEFT:
			if(frmrc.currSelColumnIndex>4)
				frmrc.setFocus(frmrc.currSelRecordIndex,frmrc.currSelColumnIndex-1);
			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			frmrc.setFocus(frmrc.currSelRecordIndex,frmrc.currSelColumnIndex+1);
			break;

		case KeyEvent.KEYCODE_DPAD_CENTER:
			showDetailsView();
			break;

		default:
			retVal = false;
			break;
		}
		return retVal;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent me)
	{
		// Every touch on the activity goes to the gesture detector, which calls the listener
		// methods below.
		return gestureScanner.onTouchEvent(me);
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) 
   {
		// Each id is built once by showDialog; the progress dialogs are also saved in
		// myProgressDialog so they can be dismissed from elsewhere.
		Dialog dialog = null;
		AlertDialog.Builder builder=null;
		 switch(id) 
		 {	
		 case MESSAGE_DIALOG:
			      
		 			builder = new AlertDialog.Builder(this);
					builder.setMessage(" Profile Data Is Empty...").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener()
		        {
			      public void onClick(DialogInterface dialog, int id)
			      {
				      // removeDialog rather than dismiss, so the dialog is built afresh on the
				      // next showDialog.
				      removeDialog(MESSAGE_DIALOG);
			      }
			
		        });
			      dialog = builder.create();
			      return dialog; 
			      
		 case progress_dialog_resend :
             
       	   myProgressDialog = new ProgressDialog(findResultInMultirecord.this);
           myProgressDialog.setTitle(EvtavexDatabase.app_name);
	  	   myProgressDialog.setIndeterminate(false);
       	   myProgressDialog.setMessage("Resending record...\nPlease wait");
	       dialog = myProgressDialog;
           break;   
			      
		 case progress_dialog_delete :
             
			      myProgressDialog = new ProgressDialog(findResultInMultirecord.this);
       	      myProgressDialog.setTitle(EvtavexDatabase.app_name);
		  	  myProgressDialog.setIndeterminate(false);
			  myProgressDialog.setMessage("Deleting record...\nPlease wait");
			  dialog = myProgressDialog;
			      
                  break;  
			      
		}
		return dialog;
   }
	
	public void GotoRecord()
	{

		final EditText txtGotoInput = new EditText(this);
		txtGotoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		new AlertDialog.Builder(this)
				.setTitle("Goto...")
				.setView(txtGotoInput)
				.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								// An empty field does nothing.
								if (txtGotoInput.getText().toString().length() >= 1) 
								{
									 findResultInMultirecord.gotoRecordIndex = Long.parseLong(txtGotoInput.getText().toString());

									System.out.println("\t recordIndex "+ findResultInMultirecord.gotoRecordIndex);
									try
									{ 
										// For example, with 120 results an entry of 500 becomes
										// 120 and focuses index 119, and 0 becomes 1 and focuses
										// index 0.
										if( findResultInMultirecord.gotoRecordIndex>frmrc.totalFindRows)
											findResultInMultirecord.gotoRecordIndex=frmrc.totalFindRows;
										if( findResultInMultirecord.gotoRecordIndex<1)
											findResultInMultirecord.gotoRecordIndex=1;
										// Sets isVerticalScroll, focuses column 4 of the
										// zero-based record, then reloads the cursor and redraws.
										frmrc.isVerticalScroll=true;
										frmrc.setFocus((int) findResultInMultirecord.gotoRecordIndex-1,4);
										
										frmrc.getDataInCursor();
										frmrc.invalidate();
									} 
									catch (Exception e) 
									{
										System.out.println("\t Error on Goto Record "+ e.toString());
									}

								}
							}
							})
					.show();
	}

	/**
	 * Called from the long-press Call item; it dials like the options-menu Call but checks
	 * totalFindRows and logs any error.
	 */
	public void makePhoneCall()
	{
		try
		{
			if(frmrc.totalFindRows>0)
			{
				int row = frmrc.currSelRecordIndex - frmrc.startRowIndex;
				// The cursor holds every column, so the absolute column is read.
				int col = frmrc.currSelColumnIndex;

				String phNo = frmrc.getColumnData(row, col);

				phNo = CSSUtilities.getInstance().extractPhoneNumber(phNo);

				if(phNo.length() > 0)
				{
					Uri uri = Uri.fromParts("tel", phNo, null);
					Intent intent = new Intent("android.intent.action.CALL",uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				else
				{
					showMessage("Do not have the Digits in the number...");
				}
			}
			else
			{
				showMessage("No data to call..");
			}
		}
		catch (Exception e) 
		{
			logHandler.getInstance().appendLogEntry("<MRS.makePhoneCall>"+e.toString());
		}
	}
	
	public void showDetailsView()
	{
		// Shows the selected cell's text in a dialog titled by its column, or opens
		// ImageGridActivity for an <Image> cell. Errors are swallowed silently, and with no loaded
		// rows the empty-data dialog appears.
		if (frmrc.totalTableRow > 0)
		{
			
			int row = frmrc.currSelRecordIndex - frmrc.startRowIndex;
			
			int col = frmrc.currSelColumnIndex;
			try {
				
				String colName = frmrc.getHeader(col);
				String data = frmrc.getColumnData(row, col);
				
				
				// A cell holding "<Image>" opens the image grid for that record instead of a text
				// dialog. The record's 1-based position in the results (ImageGridActivity steps it
				// back by one) and the column travel as selectedRecordIndex and selectedColumnIndex.
				if(data.equalsIgnoreCase("<Image>"))
				{
					{
						Bundle findbdl = new Bundle();
						findbdl.putString("Mode","Searched");
						findbdl.putString("callingScreen", "MultiRecord");
						findbdl.putInt("selectedRecordIndex", frmrc.currSelRecordIndex + 1);
						findbdl.putInt("selectedColumnIndex", col);
						findbdl.putString("query", query);
						findbdl.putBoolean("isCase", isCase);
						findbdl.putString("findWhat", findWhat);
						findbdl.putBooleanArray("findFlags", findFlags);
						findbdl.putString("profileName", currentProfile);
					    findbdl.putString("ColumnName", colName);
					    findbdl.putStringArray("FindColumnNames", findColumnNames);
						
						Intent gridscreen = new Intent(this,ImageGridActivity.class);
						// SINGLE_TOP reuses an ImageGridActivity already at the top instead of
						// stacking a second one.
						gridscreen.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						gridscreen.putExtras(findbdl);
						startActivity(gridscreen);
						finish();
					}
				
				}
				else
				{
				AlertDialog alert = new AlertDialog.Builder(this).setTitle(colName)
						.setPositiveButton("OK",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int which) {
										dialog.dismiss();
									}
								}).setMessage(data).show();
				}}
			catch (Exception e) {
				
			}
			
		}
		else
			showDialog(MESSAGE_DIALOG);
	}
	public boolean onDown(MotionEvent e)
	{
		// Hands the touch point to the container with y reduced by 72 pixels; returning false does
		// not stop the detector from reporting flings and long presses.
		frmrc.touchDown(e.getX(),e.getY()-72);
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) 
	{

		int dx = (int) (e2.getX() - e1.getX());

		// The fling counts as horizontal only when it moves more than MAJOR_MOVE (60) pixels
		// sideways and horizontal speed dominates, e.g. dx 80, vx 900, vy 300 gives moveRight.
		// Any other fling that moves more than MAJOR_MOVE pixels up or down scrolls vertically by
		// the sign of velocityY.
		if (Math.abs(dx) > MAJOR_MOVE && Math.abs(velocityX) > Math.abs(velocityY))
		{
			if (velocityX > 0)
			{
				frmrc.moveRight();
			}
			else
			{
				frmrc.moveLeft();
			}

		}
		else if (Math.abs(e2.getY() - e1.getY()) > MAJOR_MOVE)
		{
			if (velocityY > 0)
			{
				frmrc.moveDown();
			}
			else
			{
				frmrc.moveUp();
			}
		}
		// Returns true even when the fling was too short to move the grid.
		return true;
	}

	/**
	 * Copies the selected cell into colName, Data and the hidden store, then opens the store's
	 * context menu. Data must be set first because TempEditText.onCreateContextMenu reads it. With
	 * no results, or on any error, nothing happens.
	 */
	public void onLongPress(MotionEvent e)
	{
		try
		{
		if(frmrc.totalFindRows > 0)
		{
			int row = frmrc.currSelRecordIndex - frmrc.startRowIndex;
			int col = frmrc.currSelColumnIndex;
			
			colName=frmrc.columnNames[frmrc.currSelColumnIndex];
			
			String data = frmrc.getColumnData(row, col);
			
			Data=data;
			store.setText(data);
			store.showContextMenu();			
		}
		}
		catch (Exception e2) {
			
		}
	}

	/**
	 * Scrolls, single taps and plain double taps are left unhandled; movement comes only from
	 * flings and keys.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {

		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	public boolean onDoubleTap(MotionEvent e) {

		return false;
	}

	/**
	 * Acts only on the ACTION_UP of the second tap, so one double tap opens the single-record view
	 * once, at the selected index of the same search.
	 */
	public boolean onDoubleTapEvent(MotionEvent e) {
		if (e.getAction() != MotionEvent.ACTION_UP)
			return false;
		
		Bundle findbdl = new Bundle();
		findbdl.putString("query", query);
		findbdl.putBoolean("isCase", isCase);
		findbdl.putString("findWhat", findWhat);
		findbdl.putBooleanArray("findFlags", findFlags);
		findbdl.putString("profilename", currentProfile);
		findbdl.putStringArray("columnnames", frmrc.findColumnNames);
		findbdl.putInt("recordindex", frmrc.currSelRecordIndex);
		findbdl.putBoolean("IsShowUnsyncedRecord", isShowUnSyncRecord);
		
		Intent intentSingleRec=new Intent(findResultInMultirecord.this,findResultInSingleRecord.class);
		intentSingleRec.putExtras(findbdl);
		intentSingleRec.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intentSingleRec);
		findResultInMultirecord.this.finish();
		return false;
	}

	public boolean onSingleTapConfirmed(MotionEvent e) {

	

		return false;
	}

	                                        ////////Display Message/////////
	public void showMessage(String str)
	{
		// One-button notice dialog; OK just closes it.
		new AlertDialog.Builder(this)
		.setMessage(str)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,	int which) {}
		}).show();
	}
	
	
	/**
	 * Handles the long-press context menu by comparing titles, so the strings here must match
	 * those added in TempEditText.onCreateContextMenu exactly.
	 */
	class MenuHandler implements MenuItem.OnMenuItemClickListener	
	{

		public boolean onMenuItemClick(MenuItem mi) 
		{
			try
			{
			
				String menuName=mi.getTitle().toString();
				if(menuName.equals("Search the Phone"))
			                {
				SearchManager sm = (SearchManager) findResultInMultirecord.this.getSystemService(Context.SEARCH_SERVICE);            
				// Opens the system search with the long-pressed text prefilled and selected, no
				// app search data, and global search turned on.
				sm.startSearch(Data, true,  new ComponentName("com.DB.android.anywhere.EvtavexDatabase", "MultiRecordScreen"), null, true);
			               }
				else if(menuName.equals("Call"))
					makePhoneCall();
			                	else if(menuName.equals("E-mail"))    // for send data as an email
			                	{
			                		int row = frmrc.currSelRecordIndex - frmrc.startRowIndex;
			                		
			                		// Fetches the whole record by the source and id in columns 0
			                		// and 1; a null result makes the item do nothing.
			                		String[] RecordData = DBProfileHandler.getRecordData(Integer.parseInt(frmrc.getColumnData(row, 0)), Integer.parseInt(frmrc.getColumnData(row, 1)),pInfo);

			    					if(RecordData != null)
			    					{
			    						Intent sendIntent = new Intent(Intent.ACTION_SEND);
			    						sendIntent.setType("text/plain");
			    						String body = "";
			    						
			    						// Fields from index 4 onward become "name : value" lines,
			    						// e.g. "City : Paris\n"; columnNames must be indexed the
			    						// same way as RecordData.
			    						for (int i = 4; i < RecordData.length; i++)
			    						{
			    							body += frmrc.columnNames[i]+" : "+RecordData[i]+"\n";
			    						}
			    						
			    						sendIntent.putExtra(Intent.EXTRA_TEXT, body.toString());
			    						// The chooser lets the user pick which app receives the
			    						// text, instead of a default app opening directly.
			    						startActivity(Intent.createChooser(sendIntent, "Pick your preferred email application."));
			    					}
			                	}
			                	else if(menuName.equals("Clipboard"))
			                	{
			                		int row = frmrc.currSelRecordIndex - frmrc.startRowIndex;
			                		
			                		String[] RecordData = DBProfileHandler.getRecordData(Integer.parseInt(frmrc.getColumnData(row, 0)), Integer.parseInt(frmrc.getColumnData(row, 1)),pInfo);

			    					if(RecordData != null)
			    					{
			    						Intent sendIntent = new Intent(Intent.ACTION_SEND);
			    						sendIntent.setType("text/plain");
			    						String body = "";
			    						
			    						for (int i = 4; i < RecordData.length; i++)
			    						{
			    							body += frmrc.columnNames[i]+" : "+RecordData[i]+"\n";
			    						}
			    						
			    						// Uses android.text.ClipboardManager, the older text-only
			    						// clipboard API.
			    						ClipboardManager cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
			    						cm.setText(body);
			    						
			    						Toast.makeText(findResultInMultirecord.this, "Record data copied to clipboard", Toast.LENGTH_SHORT).show();
					    			}
			                	}
			}
			catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<MH.onMenuItemClicked>"+e.toString());
			}
             return true;
		}
	}
	
/**
 * EditText subclass whose context menu adds search, call and send actions for the long-pressed
 * cell on top of the standard items.
 */
class TempEditText extends EditText
{
	public TempEditText(Context con)
	{
		super(con);
	}
	@Override
	protected void onCreateContextMenu(ContextMenu menu) 
	{
		super.onCreateContextMenu(menu);
		
		try
		{
		MenuItem menuItem;
		// A single MenuHandler serves every added item and tells them apart by title.
		MenuHandler menuHandler  = new MenuHandler();
		SubMenu sm=menu.addSubMenu("Search");
		sm.setIcon(android.R.drawable.ic_menu_search);
				MenuItem search2 = sm.add("Search the Phone").setIcon(android.R.drawable.ic_menu_search);
				
				String phNo = Data;				
			    phNo = CSSUtilities.getInstance().extractPhoneNumber(phNo);
				
				
				// Call is offered only when the long-pressed text contains phone digits.
				if(phNo.length() > 0)
				{
				menuItem = menu.add("Call").setIcon(android.R.drawable.ic_menu_call);
				menuItem.setOnMenuItemClickListener(menuHandler);
				}
				SubMenu export	=	menu.addSubMenu("Send record to");	
			    MenuItem std	=	export.add("E-mail");
			    MenuItem cust	=	export.add("Clipboard");
			    std.setOnMenuItemClickListener(menuHandler);
			    cust.setOnMenuItemClickListener(menuHandler);
			
				search2.setOnMenuItemClickListener(menuHandler);
				
				// Sets the menu's header icon and the title Select Action.
				menu.setHeaderIcon(R.drawable.wdbvpo).setHeaderTitle("Select Action");//For setting header
		}
		catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<TET.onCreateContextMenu>"+e.toString());
		}
		
	}
	
	@Override
	public boolean onTextContextMenuItem(int i)
	{
		return super.onTextContextMenuItem(i);
	}
	
}

	
}
