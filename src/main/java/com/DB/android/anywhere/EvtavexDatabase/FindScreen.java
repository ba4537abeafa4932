/*
 * Runs the Find screen for one database profile: the user enters text, a scanned barcode, a spoken
 * phrase or a picked date/time, picks options and columns, and starts a search. onCreate loads the
 * profile's saved SearchConfiguration into the checkboxes and static flags. On Find,
 * startSearching turns the widgets into a search string, flag array, column list and sort query,
 * and saves a copy of the configuration to the profile. The results screen for the calling screen
 * then opens and this activity finishes. A broadcast receiver, registered only while the screen is
 * resumed, sends the user to the home screen when the profile or the app is locked, changed or
 * deleted.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.SubMenu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.TimePicker;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.DB.android.anywhere.EvtavexLibrary.SearchConfiguration;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.support.widget.ActivityCompt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Handles its own date/time button clicks, picker callbacks and long clicks, so the date button
 * reaches onClick, onDateSet, onTimeSet and onLongClick here. The Find and Close buttons use the
 * inner btnClickListener instead.
 */
public class FindScreen extends ActivityCompt implements OnClickListener, OnDateSetListener, OnTimeSetListener, OnLongClickListener {
	/**
	 * Id of the managed "enter text" dialog that onCreateDialog builds and showDialog displays.
	 */
	private static final int MESSAGE_DIALOG = 1;
	LayoutInflater factory;
	View resultView;
	Button btnFind, btnCancel;

	Button datetime;

	/**
	 * Taken from the intent in onCreate. "SingleRecord" selects the single-record result and
	 * return screens, and anything else goes to the multi-record ones. It must be non-null,
	 * because the navigation code calls equals on it.
	 */
	String callingScreen = "";
	public String findWhat;
	EditText txtFindWhat;

	/**
	 * Static so the column dialog's callbacks can reach these views. onDestroy clears them so they
	 * do not keep this activity's views alive.
	 */
	static CheckBox chkSelectAllFields;
	public static TextView txtSearchIn;

	/**
	 * Static, so these options carry over to the next instance, but onCreate overwrites them from
	 * the profile's configuration anyway.
	 */
	static boolean caseSensitive = false;
	static boolean fieldBeginsWith = false;
	static boolean searchWholeWord = false;
	/**
	 * True means search every column from index 4 onward (or every date/time column in date mode).
	 * False means search only SelectedColumns.
	 */
	public static boolean searchAllFieldFlag = true;

	CheckBox chkFieldBeginsWith, chkSearchWholeWord, chkCaseSensitive, chkDateSearch;

	private String[] columnNames;

	String[] columnsToSelect;

	Bundle bdl;

	public boolean datesearchFlag = false;

	/**
	 * User display settings read in onCreate. getDateTimeConvertedString uses them; setDate(Date)
	 * reads SyncSettings directly instead.
	 */
	private int dateFormat = 0, timeFormat = 0;

	/**
	 * Names of the columns whose type code is 9, 10, 11, 15 or 93. These are the only columns
	 * offered for date search.
	 */
	private ArrayList<String> dateTimeColumn;

	/**
	 * Type codes parallel to the profile's column name array, so index i describes column i.
	 */
	short[] columnTypeInShort;

	/**
	 * Shared picker mode: 1 date, 2 time, 3 date and time. It drives parsing, display, getText and
	 * the picker dialogs, and it keeps its value across instances because it is static.
	 */
	static int Mode = 1;

	/**
	 * Columns the user ticked when not searching all fields. It is null when nothing is chosen and
	 * grows by one element per ticked column.
	 */
	String[] SelectedColumns;

	/**
	 * The profile's SortQuery, or "" when it has none. It is passed to the result screen under
	 * "query".
	 */
	String returnQuery;

	private String currentProfile;

	ProfileInfo pInfo;

	private int currentProfileID;

	private static final int mnuFind = Menu.FIRST;

	private static final int mnuClose = Menu.FIRST + 1;

	/**
	 * Only broadcasts with this action reach mIntentReceiver.
	 */
	private IntentFilter mIntentFilter = new IntentFilter("com.DB.android.anywhere.EvtavexDatabase.SYNC_START");

	/**
	 * Reacts to sync commands that invalidate this screen. Most branches show showExitMessage,
	 * whose every outcome leaves for the home screen.
	 */
	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			try {
				// A missing "Action" extra gives -999, which matches no case, so nothing happens.
				switch(intent.getShortExtra("Action", (short)-999)) {
				case 2: {
					int profileID = intent.getIntExtra("ProfileID", -999);
					// Profile-specific commands act only when the ID matches the open profile. A
					// missing ID gives -999, which does not match.
					if (currentProfileID == profileID) {
						showExitMessage("Profile deleted on request from desktop.");
					}
					break;
				}
				case 10: {
					showExitMessage("All profiles deleted on request from desktop.");
					break;
				}
				case 11: {
					byte mode = intent.getByteExtra("Mode", (byte)-127);
					// Modes 1 and 2 set the app-start flag first, so the app asks for its password
					// again when reopened. Any other mode is ignored.
					if (mode == 1) {
						SyncSettings.getInstance().setIsAppStartFlag(true);
						showExitMessage("Application is secured with password. Please reopen it to continue");
					} else if (mode == 2) {
						SyncSettings.getInstance().setIsAppStartFlag(true);
						showExitMessage("Application password is changed. Please reopen it to continue");
					}
					break;
				}
				case 12: {
					int profileID = intent.getIntExtra("ProfileID", -999);
					if (currentProfileID == profileID) {
						byte mode = intent.getByteExtra("Mode", (byte)-127);
						if (mode == 1) {
							showExitMessage("Profile is secured with password. Please reopen it to continue");
						} else if (mode == 2) {
							showExitMessage("Profile password is changed. Please reopen it to continue");
						}
					}
					break;
				}
				case 25: {
					// The byte is widened to short, so the comparison with 2 works as it does for
					// the byte modes above.
					short mode = (short)intent.getByteExtra("Mode", (byte)-127);
					if (mode == 2) {
						showExitMessage("Profile view is disabled on request from desktop.");
					}
					break;
				}
				// This is the only branch that keeps the screen open; it just shows an information
				// message.
				case 255: {
					showMessage("Application is trying to sync data on SD Card. Please make sure that SD Card is mounted.");
					break;
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Offers to install the zxing scanner application when it is missing
	 */
	public void handleScannerNotFound() {
		// Called when the scan intent has no handler. "Install It" opens the scanner's store page
		// through a market: URI, and "Later" just closes the dialog.
		try {
			new AlertDialog.Builder(this)
			.setTitle("Evtavex Database")
			.setIcon(R.drawable.wdbvpo)
			.setMessage("The scanner application is missing. You will need this application to use this feature.")
			.setPositiveButton("Install It", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					Intent goToMarket = new Intent(Intent.ACTION_VIEW)
					.setData(Uri.parse("market://details?id=com.google.zxing.client.android"));
					startActivity(goToMarket);
				}
			})
			.setNegativeButton("Later", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			}).show();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FS.SNF>"+e.toString());
		}

	}

	/**
	 * Method to start speech recognizer activity, results come back with request code 4
	 * @param Mode unused
	 */
	public void startListening(int Mode) {
		try {
			// Up to five candidate phrases return to onActivityResult under request code 4. If no
			// recognizer can start, the exception path shows a message instead.
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

			// Given an hint to the recognizer about what the user is going to
			// say
			//There are two form of language model available
			//1.LANGUAGE_MODEL_WEB_SEARCH : For short phrases
			//2.LANGUAGE_MODEL_FREE_FORM : If not sure about the words or phrases and its
			//length.
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			// Specify how many results you want to receive. The results will be
			// sorted where the first result is the one with higher confidence.
			intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak find string");
			startActivityForResult(intent, 4);
		} catch (Exception e) {
			showMessage("Recognizer not found!");
		}
	}

	/**
	 * Method to start Zebra Crossing scanner | Android on device camera
	 * @param Mode activity result code
	 * @param Type 1. QR Code 2. Barcode/Product Code and 3. Any one between QR Code and Barcode/Product Code
	 */
	public void startScan(int Mode, int Type) {
		try {
			// Request code Mode comes back to onActivityResult. Every caller in this class passes
			// 2, which gets the fill-and-maybe-search handling.
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			switch (Type) {
			case 1 : {
				intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
				break;
			}
			case 2 : {
				intent.putExtra("SCAN_MODE", "PRODUCT_MODE");
				break;
			}
			// Type 3 sets no SCAN_MODE extra, so the scanner chooses the format itself.
			case 3 : {
				break;
			}
			}
			startActivityForResult(intent, Mode);
		} catch (ActivityNotFoundException anfe) {
			// A missing scanner app surfaces as ActivityNotFoundException, so callers' own catch
			// blocks around startScan do not see it.
			handleScannerNotFound();
		} catch(Exception e) {
			logHandler.getInstance().appendLogEntry("<FS.SS><123>"+e.toString());
		}
	}

	/**
	 * Shows generic message
	 * @param msg message which will be displayed in dialog
	 */
	public void showMessage(String msg) {
		new AlertDialog.Builder(this)
	    .setTitle("Evtavex Database")
	    .setIcon(R.drawable.wdbvpo)
	    .setMessage(msg)
	    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	            dialog.dismiss();
	        }
	    }).show();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Request 3 only fills the text box, and only with a non-empty result. Request 2 below
			// also handles cancel and the instant search.
			if (requestCode == 3) {
				if (resultCode == RESULT_OK) {
					String contents = data.getStringExtra("SCAN_RESULT");

					if (contents != null && contents.length() != 0)
						txtFindWhat.setText(contents);
				}
			} else if (requestCode == 4) { //if result code is of speech recognizer
				if (resultCode == RESULT_OK) {
					// Shows the recognizer's matches in a list. The tapped entry, looked up by its
					// position in the adapter, replaces the find text.
					ArrayList<String> matches = data
							.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					final ArrayAdapter<String> adp = new ArrayAdapter<String>(this,
							android.R.layout.simple_list_item_1, matches);
					adp.setDropDownViewResource(android.R.layout.simple_list_item_1);
					new AlertDialog.Builder(this)
					.setTitle("Evtavex Database")
					.setIcon(R.drawable.wdbvpo)
					.setAdapter(adp , new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							String contents = adp
							.getItem(whichButton);
							txtFindWhat.setText(contents);
						}
					}).show();
				}
			} else if (requestCode == 2) { //if result code is of zebra crossing scanner
				// With instant barcode search turned on, a successful scan starts the search at
				// once, with no tap on Find.
				if (resultCode == RESULT_OK) {
					String contents = data.getStringExtra("SCAN_RESULT");
					txtFindWhat.setText(contents);
					if (SyncSettings.getInstance().getInstantBarCodeSearch()) findOfEditText();
				} else if (resultCode == RESULT_CANCELED) {
					// Cancelling the scan leaves the Find screen. This matters when focusing the
					// text box starts the scanner automatically.
					cancelEvent();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		// The Clear, Scan Barcode and Speech Input items are added only for the find text box.
		// Every view still reaches the superclass call.
		if (v.getId() == R.id.txtFindWhat) { //context menu only for the find text box
			MenuItem tmi = menu.add("Clear");
			tmi.setOnMenuItemClickListener(new OnMenuItemClickListener()
			{
				public boolean onMenuItemClick(MenuItem item)
				{			    
					txtFindWhat.setText("");
					return true;
				}
			});
			SubMenu scanbarcode = menu.addSubMenu("Scan Barcode");
			MenuItem scanqr = scanbarcode.add("Scan QR Code");
			scanqr.setOnMenuItemClickListener(new OnMenuItemClickListener()
			{
				public boolean onMenuItemClick(MenuItem item)
				{			    
					try {
						// Request code 2 with types 1, 2 and 3 means QR only, product codes only,
						// or auto-detect.
						startScan(2, 1);
					} catch(Exception e) {
						showMessage("Zxing application does not found.");
					}
					return true;
				}
			});
			MenuItem Barcode = scanbarcode.add("Scan Product");
			Barcode.setOnMenuItemClickListener(new OnMenuItemClickListener()
			{
				public boolean onMenuItemClick(MenuItem item)
				{			    
					try {
						startScan(2, 2);
					} catch(Exception e) {
						showMessage("Zxing application does not found.");
					}
					return true;
				}
			});
			MenuItem anything = scanbarcode.add("Auto Detect");
			anything.setOnMenuItemClickListener(new OnMenuItemClickListener()
			{
				public boolean onMenuItemClick(MenuItem item)
				{			    
					try {
						startScan(2, 3);
					} catch(Exception e) {
						showMessage("Zxing application does not found.");
					}
					return true;
				}
			});
			MenuItem speech = menu.add("Speech Input");
			speech.setOnMenuItemClickListener(new OnMenuItemClickListener()
			{
				public boolean onMenuItemClick(MenuItem item)
				{			    
					startListening(4);
					return true;
				}
			});
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		// Registered in onResume and unregistered in onPause, so the two calls stay paired. Sync
		// broadcasts are ignored while the screen is not in front.
		registerReceiver(mIntentReceiver, mIntentFilter);
		super.onResume();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		unregisterReceiver(mIntentReceiver);
		super.onPause();
	}

	/**
	 * Both the Ok button and cancelling the dialog start HomeScreen and finish this activity, so
	 * the user cannot stay on this screen.
	 */
	public void showExitMessage(String str) {
		new AlertDialog.Builder(this).setMessage(str).setTitle(
		"Evtavex Database").setPositiveButton("Ok",
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent homeScreen = new Intent(FindScreen.this, HomeScreen.class);
				startActivity(homeScreen);
				finish();
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				Intent homeScreen = new Intent(FindScreen.this, HomeScreen.class);
				startActivity(homeScreen);
				finish();
			}

		}).show();
	}


	public String getText() {
		// Returns the picked date/time in a fixed machine format that depends on Mode, not the
		// user's display format. For example, Mode 2 gives "HH:mm:ss" and Mode 3 gives "yyyy-MM-dd
		// HH:mm:ss". It returns "" when nothing is picked.
		String s = "";
		try {
			if(CurrentDate == null)
				s = "";
			else {
				switch (Mode) {
				case 1:

					SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
					s = dateFormat.format(CurrentDate);
					break;

				case 2:

					SimpleDateFormat timeformat=new SimpleDateFormat("HH:mm:ss");
					s = timeformat.format(CurrentDate);
					break;

				case 3:

					SimpleDateFormat dateTimeFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					s = dateTimeFormat.format(CurrentDate);
					break;
				default:
					SimpleDateFormat dateTimeFormat1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					s = dateTimeFormat1.format(CurrentDate);
					break;
				}
			}
		} catch (Exception e) {

		}
		return s;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent extras must hold "callingScreen" and "profilename". Both are read right away
		// and used for navigation and for the profile lookup.
		setContentView(R.layout.tempfindscreen,true);

		mToolbar.setNavigationOnClickListener(new OnClickListener(){

			public void onClick(View arg0) {
				onBackKeyPressed();
			}});

		this.setTitle("Find");
		// 0 keeps nothing between searches, 1 keeps the options but not the search text, and any
		// other value keeps everything. The same rule applies when loading here and when saving in
		// startSearching.
		SearchSettingFlag = SyncSettings.getInstance().getSearchSettings();
		bdl = getIntent().getExtras();
		callingScreen = bdl.getString("callingScreen");

		txtSearchIn = (TextView)findViewById(R.id.txtSearchIn);
		txtSearchIn.setVisibility(View.GONE); //set invisible search in

		datetime = (Button)findViewById(R.id.btnDate); //this is used for date
		datetime.setOnClickListener(this);
		datetime.setVisibility(View.GONE);
		datetime.setOnLongClickListener(this);

		txtFindWhat = (EditText)findViewById(R.id.txtFindWhat); //find what control
		txtFindWhat.setSingleLine();
		// 3 is EditorInfo.IME_ACTION_SEARCH, so the keyboard shows a search key that the editor
		// listener below handles.
		txtFindWhat.setImeOptions(3);
		
		// Gives the find box the context menu built in onCreateContextMenu.
		registerForContextMenu(txtFindWhat);

		//get profile details
		currentProfile = bdl.getString("profilename");
		pInfo = DBProfileHandler.getProfileInfo(currentProfile);
		currentProfileID = DBProfileHandler.getProfileID(currentProfile);

		chkFieldBeginsWith = (CheckBox)findViewById(R.id.chkFieldBeginWith); //findflag array 1st index
		chkSearchWholeWord = (CheckBox)findViewById(R.id.chkSearchWholeWordNew); //findflag array 2nd index
		chkSelectAllFields = (CheckBox)findViewById(R.id.chkSearchAllFields);
		chkCaseSensitive = (CheckBox)findViewById(R.id.chkCaseSensitive);

		chkDateSearch = (CheckBox)findViewById(R.id.chkDateSearch);

		// These defaults are overwritten a few lines later from the saved configuration.
		chkSelectAllFields.setChecked(true); //set default value of chksearch all fields = true

		chkFieldBeginsWith.setChecked(fieldBeginsWith);
		chkSearchWholeWord.setChecked(searchWholeWord);
		chkCaseSensitive.setChecked(caseSensitive);
		
		//Listener if edit Text is focused
		txtFindWhat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					// When search by QR code is on, focusing the box opens the scanner and keeps
					// the keyboard hidden. Otherwise the keyboard is forced visible.
					if (SyncSettings.getInstance().getSearchUsingQRCode()) { //if search using barcode is enabled, hide soft keyboard
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						try {
							startScan(2, 3);
						}catch(Exception e) {
							logHandler.getInstance().appendLogEntry("Scanner Not Present "+ e.toString());
							handleScannerNotFound();
						}
					} else { //show soft keyboard
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			}
		});

		//check "search" pressed in edittext txtFindWhat
		txtFindWhat.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action is consumed. Any other action returns false,
				// so default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					try {
						findOfEditText(); //startSearching
						handled = true;
					} catch (Exception e) {}
				}
				return handled;
			}
		});


		String profileName = currentProfile;
		// Shortens long profile names to fit a bold 18px line of about 220px.
		profileName = measureText(profileName);
		String s = "FindIn : " + profileName;

		// A profile with no saved configuration, or setting 0, starts from a new
		// SearchConfiguration. Setting 1 keeps the saved options but blanks the search text.
		config  = pInfo.searchConfiguration;
		if(config == null)
			config  = new SearchConfiguration();
		else if (SearchSettingFlag == 0)
			config  = new SearchConfiguration();
		else if (SearchSettingFlag == 1) {
			config.SearchString = "";
		}
		// The static flags mirror the configuration before the checkboxes are set from it.
		fieldBeginsWith = config.FieldBeginWith;
		searchWholeWord = config.WholeWord;
		caseSensitive = config.CaseSensitive;


		datesearchFlag = config.DateSearch;
		searchAllFieldFlag = config.SearchAllFields;

		chkSelectAllFields.setChecked(searchAllFieldFlag);
		chkFieldBeginsWith.setChecked(fieldBeginsWith);
		chkSearchWholeWord.setChecked(searchWholeWord);
		chkCaseSensitive.setChecked(caseSensitive);
		chkDateSearch.setChecked(datesearchFlag);


		txtFindWhat.setText(config.SearchString);

		// Ensures Columns is never null before the saved column list below is read.
		if (config.Columns == null)
			config.Columns = new Vector<String>();

		// Restores the column-limited search: it copies the saved columns into SelectedColumns and
		// lists them, for example "Search in : [Name] [City] ".
		if (!searchAllFieldFlag) {
			int size = config.Columns.size();
			SelectedColumns = new String[size];
			s = "Search in : ";
			for (int i=0;i<size;i++) {
				SelectedColumns[i] = config.Columns.elementAt(i);
				s +="[" + SelectedColumns[i] + "] ";
			}
			txtSearchIn.setVisibility(View.VISIBLE);
			txtSearchIn.setText(s);
		}

		// In date mode the text box is swapped for the date button, and the saved search string is
		// parsed back into CurrentDate using the current Mode.
		if(datesearchFlag) {
			txtFindWhat.setVisibility(View.GONE);
			datetime.setVisibility(View.VISIBLE);
			setDate(config.SearchString);
		}

		dateFormat = SyncSettings.getInstance().getDateFormat();
		timeFormat = SyncSettings.getInstance().getTimeFormat();
		columnNames = pInfo.getColumnNamesArray();
		columnTypeInShort = pInfo.getColumnDataTypeArray();
		dateTimeColumn = new ArrayList<String>();
		// Collects every column whose type code is one of the five codes this screen treats as
		// date/time.
		for(short ii = 0;ii<columnTypeInShort.length;ii++) {
			if ((columnTypeInShort[ii]==10)||(columnTypeInShort[ii]==11)||(columnTypeInShort[ii]==15)||(columnTypeInShort[ii]==93)||(columnTypeInShort[ii]==9)) {
				dateTimeColumn.add(columnNames[ii]);
			}
		}
		// A profile without such columns never shows the date-search option.
		if(dateTimeColumn.size() == 0)
			chkDateSearch.setVisibility(View.GONE);


		chkSelectAllFields
		.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unticking clears any previous selection and opens the column dialog at once.
				// Ticking just hides the column list.
				if (!isChecked) {
					txtSearchIn.setText("Search in : ");
					txtSearchIn.setVisibility(View.VISIBLE);
					searchAllFieldFlag = false;
					// Cleared first because the dialog's OK handler appends to SelectedColumns.
					SelectedColumns = null; //initialize to null when user changes search fileds
					showSelectColumnDialog();
				} else {
					txtSearchIn.setVisibility(View.GONE);
					searchAllFieldFlag = true;
				}
			}
		});

		chkDateSearch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Date mode can only turn on when date/time columns exist. Turning it on shows the
				// current value, or now when nothing was picked before.
				if (isChecked)
				{	if(dateTimeColumn.size()==0)
				{
					chkDateSearch.setChecked(false);
					datesearchFlag = false;
				}
				else
				{
					datesearchFlag = true;
					txtFindWhat.setVisibility(View.GONE);
					datetime.setVisibility(View.VISIBLE);
					if (CurrentDate == null)
						setDate(new Date());
					else
						setDate(CurrentDate);
				}
				} else {
					datesearchFlag = false;
					txtFindWhat.setVisibility(View.VISIBLE);
					datetime.setVisibility(View.GONE);	
				}

			}
		});
		chkCaseSensitive.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					caseSensitive = true;
				} else {
					caseSensitive = false;
				}
			}
		});

		btnFind = (Button)findViewById(R.id.btnFind);
		btnFind.setOnClickListener(new btnClickListener());

		btnCancel = (Button)findViewById(R.id.btnClose);
		btnCancel.setOnClickListener(new btnClickListener());
	}

	/**
	 * Parses a stored search string back into CurrentDate using Mode's machine format. Null or ""
	 * clears the date and the button text. Parse errors are printed and leave the old date
	 * unchanged.
	 */
	public void setDate(String str) {
		try {
			if (str == null)
				str = "";
			if (str.length() == 0) {
				CurrentDate = null;
				datetime.setText("");
			} else {
				switch (Mode) {
				case 1:

					SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
					CurrentDate = dateFormat.parse(str);
					break;

				case 2:

					SimpleDateFormat timeformat=new SimpleDateFormat("HH:mm:ss");
					CurrentDate = timeformat.parse(str);
					break;

				case 3:

					SimpleDateFormat dateTimeFormat;
					// A ten-character value, the length of yyyy-MM-dd, is parsed date-only. Longer
					// values must include the time part.
					if(str.length()>10)
						dateTimeFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					else
						dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
					CurrentDate = dateTimeFormat.parse(str);
					break;
				default:
					break;
				}
				// Hands off to setDate(Date) so the button shows the date in the user's display
				// format.
				setDate(CurrentDate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets CurrentDate and shows it on the button in the user's chosen date and time formats.
	 * Unlike getText, this string is only for display.
	 */
	public void setDate(Date date) {
		CurrentDate = date;
		if (CurrentDate == null)
			datetime.setText("");
		else {
			String datestr = "";
			switch (Mode) {
			case 1:
				// Date format settings 0 to 3 select yyyy-MM-dd, MM-dd-yyyy, dd-MM-yyyy or
				// dd-MMM-yyyy. Any other value leaves the button text empty.
				switch (SyncSettings.getInstance().getDateFormat()) {
				case 0:
					SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
					datestr = dateFormat.format(CurrentDate);
					break;
				case 1:
					dateFormat=new SimpleDateFormat("MM-dd-yyyy");
					datestr = dateFormat.format(CurrentDate);
					break;
				case 2:
					dateFormat=new SimpleDateFormat("dd-MM-yyyy");
					datestr = dateFormat.format(CurrentDate);
					break;
				case 3:
					dateFormat=new SimpleDateFormat("dd-MMM-yyyy");
					datestr = dateFormat.format(CurrentDate);
					break;
				}

				datetime.setText(datestr);
				break;
			case 2:
				switch (SyncSettings.getInstance().getTimeFormat()) {
				case 0:
					SimpleDateFormat timeformat=new SimpleDateFormat("HH:mm");
					datestr = timeformat.format(CurrentDate);
					break;
				case 1:
					timeformat=new SimpleDateFormat("hh:mm a");
					datestr = timeformat.format(CurrentDate);
					break;
				}

				datetime.setText(datestr);
				break;
			case 3:
				// Builds one pattern from both settings. For example, date setting 2 with time
				// setting 1 gives "dd-MM-yyyy hh:mm a".
				switch (SyncSettings.getInstance().getDateFormat()) {
				case 0:
					datestr = "yyyy-MM-dd";
					break;
				case 1:
					datestr = "MM-dd-yyyy";
					break;
				case 2:
					datestr = "dd-MM-yyyy";
					break;
				case 3:
					datestr = "dd-MMM-yyyy";
					break;
				}


				switch (SyncSettings.getInstance().getTimeFormat()) {
				case 0:
					datestr +=" HH:mm";
					break;
				case 1:
					datestr +=" hh:mm a";
					break;
				}

				SimpleDateFormat dateTimeFormat=new SimpleDateFormat(datestr);
				datestr = dateTimeFormat.format(CurrentDate);

				datetime.setText(datestr);
				break;
			}
		}
	}

	public void showSelectColumnDialog() {
		try {
			// Builds a scrollable list of checkboxes, one for each column from index 4 onward,
			// under a "Select All" box. OK collects the result into SelectedColumns; Cancel or
			// back returns to searching all fields.
			ScrollView sv = new ScrollView(this);
			final TableLayout layout  = new TableLayout(this);
			layout.setPadding(10, 10, 10, 10);
			sv.addView(layout);
			// cont[k] holds the checkbox for column k+4, so its size leaves out the first four
			// columns.
			final CheckBox cont[] = new CheckBox[columnNames.length-4];
			final CheckBox all = new CheckBox(this);
			all.setText("Select All");

			all.setSelectAllOnFocus(true);
			all.setChecked(false);
			all.setTextSize(18);
			all.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			all.setWidth(getWindowManager().getDefaultDisplay().getWidth()-CSSUtilities.dpToPx(70));
			all.setHeight(CSSUtilities.dpToPx(40));
			all.setOnCheckedChangeListener(new OnCheckedChangeListener(){

				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Select All ticks or unticks every column only while it is enabled. This
					// guard lets a column's listener clear Select All without unticking the
					// others.
					if (all.isEnabled()) {
						if(isChecked) {
							for(int i = 0;i<cont.length;i++)
								cont[i].setChecked(true);
						} else {
							for(int i = 0;i<cont.length;i++)
								cont[i].setChecked(false);

						}
					}
				}

			});
			TableRow row = new TableRow(this);
			row.setGravity(Gravity.CENTER);
			row.addView(all);
			layout.addView(row);

			// Starts at index 4, so the first four columns are never offered.
			for(int i = 4;i<columnNames.length;i++) {
				CheckBox ed = new CheckBox(this);
				ed.setText(columnNames[i]);
				ed.setTextSize(18);
				ed.setChecked(false);
				ed.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
								try {
									// Disabling Select All before clearing it stops its listener
									// from unticking every other column. It is re-enabled straight
									// after.
									all.setEnabled(false);
									all.setChecked(false);
									all.setEnabled(true);
								} catch (Exception e){
									e.printStackTrace();
								}
						}

					}});
				ed.setSelectAllOnFocus(true);
				ed.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				ed.setWidth(getWindowManager().getDefaultDisplay().getWidth()-CSSUtilities.dpToPx(70));
				ed.setHeight(CSSUtilities.dpToPx(40));
				TableRow row1 = new TableRow(this);
				row1.setGravity(Gravity.CENTER);
				row1.addView(ed);
				layout.addView(row1);
				cont[i-4] = ed;
				boolean isDateColumn = false;
				switch(columnTypeInShort[i]) {
				case 9:
				case 10:
				case 11:
				case 15:
				case 93:
					isDateColumn = true;
					break;
				default:
					break;
				}
				// In date mode only date/time columns are shown. Hidden boxes are skipped when the
				// choices are collected.
				if (datesearchFlag && !isDateColumn)
					ed.setVisibility(View.GONE);
			}

			new AlertDialog.Builder(this)
			.setTitle("Select Columns")
			.setView(sv)
			.setPositiveButton("OK",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();

					// Select All counts as a full search, so no column list is kept. Ticking
					// chkSelectAllFields also fires its listener, which hides the list.
					if (all.isChecked()) { //if all fields are selected
						SelectedColumns = null;
						chkSelectAllFields.setChecked(true);
						searchAllFieldFlag=true;
					} else {
						int i;
						// Appends each ticked, visible column in display order by copying into an
						// array one slot larger each time.
						for(i = 0;i<cont.length;i++) { //finds selected fields
							if(cont[i].isChecked() && cont[i].getVisibility() == View.VISIBLE) {
								if (SelectedColumns == null) {
									SelectedColumns = new String[1];
									SelectedColumns[0] = cont[i].getText().toString();
								} else {
									String[] tempArray = new String[SelectedColumns.length + 1];
									System.arraycopy(SelectedColumns, 0, tempArray, 0, SelectedColumns.length);
									tempArray[SelectedColumns.length] = cont[i].getText().toString();
									SelectedColumns = tempArray;
								}
							}
						}

						// Nothing ticked falls back to searching all fields rather than searching
						// no columns.
						if (SelectedColumns == null || SelectedColumns.length == 0) {
							SelectedColumns = null;
							chkSelectAllFields.setChecked(true);
							searchAllFieldFlag=true;
						} else {
							String s = "Search in : ";
							for(i = 0;i<SelectedColumns.length;i++) {
								s +="[" + SelectedColumns[i] + "] ";
							}
							if (s.length()>0)
								txtSearchIn.setText(s);
							else {
								SelectedColumns = null;
								chkSelectAllFields.setChecked(true);
								searchAllFieldFlag=true;
							}
						}
					}
				}
			})
			.setOnCancelListener(new OnCancelListener() {

				// Dismissing with back behaves like Cancel.
				public void onCancel(DialogInterface dialog) {
					SelectedColumns = null;
					chkSelectAllFields.setChecked(true);
					searchAllFieldFlag=true;
				}
			})
			.setNegativeButton("Cancel",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					SelectedColumns = null;
					chkSelectAllFields.setChecked(true);
					searchAllFieldFlag=true;
				}
			}).show();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FIND.SSCD>"+e.toString());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The options menu gives the same Find and Close actions as the buttons.
		menu.add(0, mnuFind, 0, "Find"); 	    
		menu.add(0, mnuClose, 1, "Close");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case mnuFind:
			// Checks the raw text box even in date mode, where findOfEditText and the Find button
			// check the picked date instead.
			if (txtFindWhat.getText().length()>0) { //if textbox is not empty
				startSearching();
				
				bdl = new Bundle();
				bdl.putString("query", returnQuery); //pass query string
				bdl.putBoolean("isCase", caseSensitive); //pass boolean value of case sensitive 
				bdl.putString("findWhat", findWhat);
				bdl.putBooleanArray("findFlags", findFlags);
				bdl.putString("profilename", currentProfile);
				bdl.putStringArray("columnnames", columnNames);
				bdl.putInt("recordindex", 0);
				// When callingScreen is neither value, nothing opens and the screen stays.
				if (callingScreen.equals("SingleRecord")) {//if caller is singlerecord screen
					Intent intentSingleRec = new Intent(this, findResultInSingleRecord.class);
					intentSingleRec.putExtras(bdl);
					startActivity(intentSingleRec);
					finish();
					break;
				} else if (callingScreen.equals("MultiRecord")) {//if caller is multirecord screen
					Intent intentMultirec = new Intent(this, findResultInMultirecord.class);
					intentMultirec.putExtras(bdl);
					startActivity(intentMultirec);
					finish();
					break;
				}
			}
			else //if textbox is empty
				showDialog(MESSAGE_DIALOG);
			System.out.println("\t FindClicked.");
			break;
		case mnuClose:
			// Returns to the calling screen at the record and column indexes held by CSSUtilities.
			if (callingScreen.equals("SingleRecord")) {
				Bundle bdl = new Bundle();
				bdl.putString("callingScreen", "FindScreen");
				bdl.putInt("selectedRecordIndex", CSSUtilities.getInstance().getRID());
				bdl.putInt("selectedColumnIndex", CSSUtilities.getInstance().getCID());
				Intent intentSinglerec = new Intent(this, singleRecordScreenWithScroll.class);
				intentSinglerec.putExtras(bdl);
				startActivity(intentSinglerec);
				finish();
			} else {
				startActivity(CSSUtilities.getInstance().getMultiRecordScreen(this, CSSUtilities.getInstance().getRID(), CSSUtilities.getInstance().getCID(), currentProfile));
				finish();
			}
			break;
		}

		return true;
	}

	private void onBackKeyPressed() {
		try {
			// Same return path as Close and cancelEvent. Errors are ignored, so back never crashes
			// the screen.
			if (callingScreen.equals("SingleRecord")) {
				Bundle bdl = new Bundle();
				bdl.putString("callingScreen", "FindScreen");
				bdl.putInt("selectedRecordIndex", CSSUtilities.getInstance().getRID());
				bdl.putInt("selectedColumnIndex", CSSUtilities.getInstance().getCID());
				Intent intentSinglerec = new Intent(FindScreen.this, singleRecordScreenWithScroll.class);
				intentSinglerec.putExtras(bdl);
				startActivity(intentSinglerec);
				finish();
			} else {
				startActivity(CSSUtilities.getInstance().getMultiRecordScreen(this, CSSUtilities.getInstance().getRID(), CSSUtilities.getInstance().getCID(), currentProfile));
				finish();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Back is routed to onBackKeyPressed. Every other key returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBackKeyPressed();
			return true;
		}

		return false;
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		AlertDialog.Builder builder;

		switch(id){
		// Created once on the first showDialog(MESSAGE_DIALOG) and reused after that.
		case MESSAGE_DIALOG:
			builder = new AlertDialog.Builder(this)
			.setMessage("Please enter text to search...")
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dismissDialog(MESSAGE_DIALOG);
				}
			});
			dialog = builder.create();
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	/**
	 * Shortens names that measure 220px or more in bold 18px text. It keeps the characters that
	 * fit in 220px minus three and adds "..". For example, if 30 characters fit, 27 are kept.
	 */
	private String measureText(String profileName) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(18);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		float sWidth = paint.measureText(profileName);
		if (sWidth >= 220) {
			profileName = profileName.substring(0, paint.breakText(profileName, true, 220, null)-3);
			profileName += "..";
		}
		return profileName;
	}

	/**
	 * Search memory setting loaded in onCreate: 0 none, 1 options only, anything else options and
	 * text.
	 */
	int SearchSettingFlag ;
	/**
	 * Indexes 0, 1 and 2 are case sensitive, field begins with, and whole word. The array is
	 * passed to the result screen as "findFlags".
	 */
	boolean[] findFlags = {false, false, false};

	/**
	 * Working configuration loaded in onCreate. startSearching updates it before storing a copy in
	 * the profile.
	 */
	private SearchConfiguration config;

	public void startSearching() {
		// In date mode the search text is getText's machine format of the picked value, not the
		// text box contents.
		if (datesearchFlag) {
			findWhat = getText();
			findWhat = findWhat.trim();
		}
		else {
			findWhat = txtFindWhat.getText().toString();
			findWhat = findWhat.trim();
		}

		// Copies each checkbox into both findFlags and the static flag used by the bundle and the
		// saved configuration.
		if (chkCaseSensitive.isChecked()) { //caps sensitive
			findFlags[0] = true;
			caseSensitive = true;
		} else {
			caseSensitive = false;
		}

		if (chkFieldBeginsWith.isChecked()) { //field begins with
			findFlags[1] = true;
			fieldBeginsWith =  true;
		} else {
			fieldBeginsWith = false;
		}
		if (chkSearchWholeWord.isChecked()) { //search whole word
			findFlags[2] = true;
			searchWholeWord = true;
		} else {
			searchWholeWord = false;
		}

		if (findWhat.contains("'")) {
			findWhat.replaceAll("'", "''");
		}

		// columnNames is replaced here with the set of columns to search, which is what the result
		// screen receives.
		if (searchAllFieldFlag) //if all authorized fields are to be shown
		{
			// A date search over all fields searches only the date/time columns.
			if(datesearchFlag){
				int size = dateTimeColumn.size();
				String[] array = new String[size];
				for(int i = 0;i<size;i++) {
					array[i] = dateTimeColumn.get(i);
				}
				columnNames = array;
			} else {
				// A normal all-fields search takes every column name from index 4 on. For example,
				// 10 columns give 6 names.
				String[] temp = pInfo.getColumnNamesArray(); //array of strings contains name of columns
				columnNames = new String[temp.length-4];
				int ii = 0;
				for (int i = 4;i<temp.length;i++) {
					columnNames[ii]= temp[i];
					ii++;
				}
			}
		}
		else
		{
			// May be null if no column list was ever chosen. In that case config.Columns below
			// keeps its previous contents.
			columnNames = SelectedColumns;
		}

		// A profile without a sort query passes "" rather than null.
		returnQuery= pInfo.SortQuery;
		if (returnQuery == null)
			returnQuery = "";

		// The working config always gets every current option. What is stored in the profile
		// depends on SearchSettingFlag below.
		config.CaseSensitive = caseSensitive;
		config.DateSearch = datesearchFlag;
		config.FieldBeginWith = fieldBeginsWith;
		config.WholeWord = searchWholeWord;
		config.SearchAllFields = searchAllFieldFlag;
		config.SearchString = findWhat;
		if(columnNames != null) {
			config.Columns = new Vector<String>();
			for (int i=0;i<columnNames.length;i++) {
				config.Columns.add(columnNames[i]);
			}
		}

		SearchConfiguration configToStore;
		// Setting 0 stores a blank configuration, setting 1 stores a copy without the search text,
		// and any other value stores a full copy.
		if (SearchSettingFlag == 0)
			configToStore = new SearchConfiguration();
		else if (SearchSettingFlag == 1) {
			configToStore = new SearchConfiguration(config);
			configToStore.SearchString = "";
		} else {
			configToStore = new SearchConfiguration(config);
		}
		pInfo.searchConfiguration = configToStore;
		// Writes the profile with its new search configuration. This happens before the caller
		// opens the result screen.
		DBProfileHandler.updateProfileInfo(pInfo);
	}

	/**
	 * Search triggered by the keyboard search key or an instant barcode scan. It checks the date
	 * text in date mode and the raw box text otherwise.
	 */
	public void findOfEditText() {
		String findString;
		if (datesearchFlag) {
			findString = getText();
		}
		else {
			findString = txtFindWhat.getText().toString();
		}

		// Text that is only spaces passes this check, because unlike the Find button this path
		// does not trim first.
		if (findString.length()>0) //if textbox is not empty
		{
			startSearching();
			bdl = new Bundle();
			bdl.putString("query", returnQuery); //pass query string
			bdl.putBoolean("isCase", caseSensitive); //pass boolean value of case sensitive 
			bdl.putBooleanArray("findFlags", findFlags);
			bdl.putString("profilename", currentProfile);
			// Sends the text as entered, while the Find button sends startSearching's trimmed
			// findWhat.
			bdl.putString("findWhat", findString);
			bdl.putStringArray("columnnames", columnNames);
			bdl.putInt("recordindex", 0);
			if (callingScreen.equals("SingleRecord")) {//if caller is singlerecord screen
				Intent intentSingleRec = new Intent(this, findResultInSingleRecord.class);
				intentSingleRec.putExtras(bdl);
				// CLEAR_TOP reuses an existing result activity in the task, clearing those above
				// it, so repeated searches do not stack.
				intentSingleRec.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentSingleRec);
				finish();
			} else { //if caller is multirecord screen
				Intent intentMulti = new Intent(this, findResultInMultirecord.class);
				intentMulti.putExtras(bdl);
				intentMulti.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentMulti);
				finish();
			}
		} else //if textbox is empty
			showDialog(MESSAGE_DIALOG);
	}

	/**
	 * Returns to the calling screen without searching. It is used when a scan is cancelled and
	 * uses the same targets as Close and back.
	 */
	public void cancelEvent() {
		try {
			if (callingScreen.equals("SingleRecord")) {
				Bundle bdl = new Bundle();
				bdl.putString("callingScreen", "FindScreen");
				bdl.putInt("selectedRecordIndex", CSSUtilities.getInstance().getRID());
				bdl.putInt("selectedColumnIndex", CSSUtilities.getInstance().getCID());
				Intent intentSinglerec = new Intent(this, singleRecordScreenWithScroll.class);
				intentSinglerec.putExtras(bdl);
				intentSinglerec.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentSinglerec);
				finish();
			} else {
				startActivity(CSSUtilities.getInstance().getMultiRecordScreen(this, CSSUtilities.getInstance().getRID(), CSSUtilities.getInstance().getCID(), currentProfile));
				finish();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Returns the search text adjusted for the column's type, or null for any type code not
	 * handled below.
	 */
	public String getDateTimeConvertedString(int colIndex, String findWhat) {
		String str = null;
		String[] months = new String[]{"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

		// Type 9 returns a value only when the date format setting is 3 or above. Settings 0 to 2
		// leave str null.
		switch(columnTypeInShort[colIndex]) {
		case 9: //if column-type is date
			if(dateFormat == 0) {
				SimpleDateFormat dateFormat=new SimpleDateFormat("YYYY-MM-DD");
			}else if (dateFormat == 1) {
				SimpleDateFormat dateFormat=new SimpleDateFormat("MM-DD-YYYY");
			} else if (dateFormat == 2) {
				SimpleDateFormat dateFormat=new SimpleDateFormat("DD-MM-YYYY");
			} else {
				SimpleDateFormat dateFormat=new SimpleDateFormat("DD-MM-YYYY");
				if (Arrays.binarySearch(months, findWhat)>0 || Arrays.binarySearch(months, findWhat.substring(3))>0
						||Arrays.binarySearch(months, findWhat.substring(3, 6))>0) { //if string contains month text
					int i;
					System.out.println("\t String Present!...");
					if (findWhat.length()<=3) { //if only searchstring contains month
						for (i=0;i<months.length;i++) {
							if (months[i].contains(findWhat)) {
								String s = "-"+i+"-";
							}
						}
						findWhat = "-"+findWhat+"-";
					} else { //if query string contains date
						// A ten-character value is rearranged into characters 7 to 9, then 3 to 4,
						// then 0 to 1, joined by dashes.
						if (findWhat.length()==10) {
							findWhat = findWhat.substring(7, 10)+"-"+findWhat.substring(3, 5)+"-"+findWhat.substring(0,2);
						}
					}
				}

				str = findWhat;
			}
			break;
		// Time columns return the text unchanged under either time format.
		case 10: //if column-type = time
			if(timeFormat == 0) { //if time format is 24hrs
				str = findWhat;
			} else { //for 12hrs format
				SimpleDateFormat timeFormat=new SimpleDateFormat("hh:mm a");
				str = findWhat;
			}
			break;
		case 11:
		case 15:
		case 93:
			// These types return the text only when both format settings are 0, and null
			// otherwise.
			if(dateFormat == 0)
			{
				if(timeFormat  == 0)
				{
					str = findWhat;
				}
			}
			break;
		}
		return str;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Clears the static view references so this activity's views are not held after it is
		// destroyed.
		chkSelectAllFields = null;
		txtSearchIn = null;
		super.onDestroy();
	}

	class btnClickListener implements OnClickListener { //onclick listener for btnFind and btnCancel
		/**
		 * Find and Close share this listener. The search text is trimmed first, so a string of
		 * only spaces counts as empty.
		 */
		public void onClick(View v) {
			try {
				String findString;
				if (datesearchFlag) {
					findString = getText();
				}
				else {
					findString = txtFindWhat.getText().toString();
				}
				findString = findString.trim();
				// Runs startSearching, then opens the matching result screen with its query,
				// flags, profile, text and column list, starting at record 0.
				if(v.equals(btnFind))
				{
					if (findString.length()>0) //if textbox is not empty
					{
						startSearching();
						bdl = new Bundle();
						bdl.putString("query", returnQuery); //pass query string
						bdl.putBoolean("isCase", caseSensitive); //pass boolean value of case sensitive 
						bdl.putBooleanArray("findFlags", findFlags);
						bdl.putString("profilename", currentProfile);
						bdl.putString("findWhat", findWhat);
						bdl.putStringArray("columnnames", columnNames);
						bdl.putInt("recordindex", 0);
						if (callingScreen.equals("SingleRecord")) {//if caller is singlerecord screen
							Intent intentSingleRec = new Intent(FindScreen.this, findResultInSingleRecord.class);
							intentSingleRec.putExtras(bdl);
							intentSingleRec.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intentSingleRec);
							finish();
						} else { //if caller is multirecord screen
							Intent intentMulti = new Intent(FindScreen.this, findResultInMultirecord.class);
							intentMulti.putExtras(bdl);
							intentMulti.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intentMulti);
							finish();
						}
					}
					else //if textbox is empty
						showDialog(MESSAGE_DIALOG);
					System.out.println("\t FindClicked.");
				}
				// Cancel returns to the calling screen at CSSUtilities' saved record and column.
				if(v.equals(btnCancel)) { //if user clicks on "Cancel Button"
					if (callingScreen.equals("SingleRecord")) {
						Bundle bdl = new Bundle();
						bdl.putString("callingScreen", "FindScreen");
						bdl.putInt("selectedRecordIndex", CSSUtilities.getInstance().getRID());
						bdl.putInt("selectedColumnIndex", CSSUtilities.getInstance().getCID());
						Intent intentSinglerec = new Intent(FindScreen.this, singleRecordScreenWithScroll.class);
						intentSinglerec.putExtras(bdl);
						intentSinglerec.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intentSinglerec);
						finish();
					} else {
						startActivity(CSSUtilities.getInstance().getMultiRecordScreen(FindScreen.this, CSSUtilities.getInstance().getRID(), CSSUtilities.getInstance().getCID(), currentProfile));
						finish();
					}
				}
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<FindScreen:onClick>"+e.toString());
			}
		}

	}

	/**
	 * The picked date/time, or null when none is picked. getText, setDate and the picker callbacks
	 * all read and write it.
	 */
	Date CurrentDate;

	@Override
	public void onClick(View v) {
		try {
			// Opens the picker for the current Mode, seeded with the picked value or the current
			// time.
			Date dt = CurrentDate;
			if (CurrentDate == null)
				dt = new Date();
			Calendar cal = Calendar.getInstance();
			cal.setTime(dt);
			DatePickerDialog datedlg ;
			TimePickerDialog timedlg ;
			switch (Mode) {
			case 1:
				datedlg = new DatePickerDialog(this, this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
				datedlg.show();
				break;
			case 2:
				timedlg = new TimePickerDialog(this, this, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
				timedlg.show();
				break;
			// Mode 3 opens only the date picker here; onDateSet then opens the time picker.
			case 3:
				datedlg = new DatePickerDialog(this, this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
				datedlg.show();
				break;
			}
		} catch (Exception e) {}
	}

	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		try {
			Calendar cal1 = Calendar.getInstance();
			// Starts from the existing value so the date part survives. With nothing picked yet,
			// today's date is used.
			if(CurrentDate != null)
				cal1.setTime(CurrentDate);
			cal1.set(Calendar.HOUR_OF_DAY, hourOfDay);
			cal1.set(Calendar.MINUTE, minute);
			CurrentDate = cal1.getTime();
			setDate(CurrentDate);
		} catch (Exception e) {

		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		try {
			Calendar cal = Calendar.getInstance();
			if (CurrentDate!=null)
				cal.setTime(CurrentDate);
			// Keeps the existing time of day. In Mode 3 it then asks for the time, starting from
			// that time.
			cal.set(year, monthOfYear, dayOfMonth);
			CurrentDate = cal.getTime();
			setDate(CurrentDate);
			if (Mode == 3) { //date time mode also asks for the time
				TimePickerDialog timedlg = new TimePickerDialog(this, this, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
				timedlg.show();
			}
		} catch (Exception e) {

		}

	}

	@Override
	public boolean onLongClick(View v) {
		try {
			// Long-pressing the date button changes Mode: position 0 is date, 1 is time, 2 is date
			// and time.
			String[] str = new String[]{"Date", "Time", "Date Time"};

			AlertDialog dlg = new AlertDialog.Builder(this)
			.setTitle("Evtavex Database")
			.setIcon(R.drawable.wdbvpo)
			.setItems(str, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					switch(which) {
					case 0:
						Mode = 1;
						break;
					case 1:
						Mode = 2;
						break;
					case 2:
						Mode = 3;
						break;
					}
					// Re-shows the current value in the new mode's display format. The value
					// itself is not changed.
					setDate(CurrentDate);
				}
			}).create();
			dlg.show();
		} catch (Exception e) {
			e.toString();
		}
		return true;
	}
}
