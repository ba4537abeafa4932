/*
 * Runs the app's home screen: a two-page pager of forms and profiles with matching tabs, a
 * navigation drawer, and password checks before a form or profile opens. onCreate either shows the
 * permission wizard or inflates the main layout and calls onPreHomeScreen. That method adds the
 * tabs, decrypts the database in a background task when needed, then calls initializeUI, which
 * builds the pager and drawer and ends in onPostHomeScreen for startup messages, the screen type
 * and the startup form. Sync results and broadcasts received while the screen is resumed refresh
 * the tab fragments. Leaving through exitHomeScreen re-arms the app-start flag and, when database
 * security is on, encrypts the database before finishing.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.DB.android.anywhere.EvtavexLibrary.BackupHandler;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.DatabaseHandler;
import com.DB.android.anywhere.EvtavexLibrary.FormConfigInfo;
import com.DB.android.anywhere.EvtavexLibrary.FormHandler;
import com.DB.android.anywhere.EvtavexLibrary.FormInfo;
import com.DB.android.anywhere.EvtavexLibrary.NotificationService;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.evtavex.anynwfi.constants.SyncMode;
import com.evtavex.anynwfi.dialog.AlertDialogCompt;
import com.evtavex.anynwfi.dialog.DeviceID;
import com.evtavex.anynwfi.dialog.FileCreatorDialog;
import com.evtavex.anynwfi.dialog.MessageDialog;
import com.evtavex.anynwfi.dialog.PasswordDialog;
import com.evtavex.anynwfi.dialog.TaskDialog;
import com.evtavex.anynwfi.dialog.UserInfoPicker;
import com.evtavex.anynwfi.ui.BitmapUtils;
import com.evtavex.anynwfi.ui.HomeScreenAdapter;
import com.evtavex.anynwfi.utils.CalenderUtils;
import com.evtavex.anynwfi.utils.ColorCompt;
import com.evtavex.anynwfi.utils.HomeScreenConstant;
import com.evtavex.anynwfi.utils.JavaCompt;
import com.evtavex.anynwfi.utils.KeyUtils;
import com.evtavex.anynwfi.utils.Logger;
import com.evtavex.anynwfi.utils.ProfileCreationInfo;
import com.evtavex.anynwfi.utils.SendLogsHandler;
import com.evtavex.anynwfi.utils.TaskCreator;
import com.evtavex.anynwfi.utils.VersionCompt;
import com.evtavex.anynwfi.utils.data.CdKeyManager;
import com.evtavex.anynwfi.wizard.WizardNavigator;
import com.support.widget.ActivityCompt;
import com.support.widget.TextViewCompt;
import com.support.widget.ViewPagerCompt;

import java.io.File;
import java.util.ArrayList;

/**
 * Item clicks, long clicks and sort are all routed by tabPosition, so the meaning of a row's tag
 * (form title or profile title) depends on which page is showing.
 */
public class HomeScreen extends ActivityCompt implements HomeScreenConstant ,OnHomeScreenListerner,SyncDialogCallBack {

	private ViewPagerCompt mViewPager;
	private TabLayout mTab;
	/**
	 * Index of the page now showing: 0 is the forms page and 1 is the profiles page.
	 */
	private int tabPosition=0;
	/**
	 * Static, so it outlives this activity instance; initializeUI uses it to reopen the page that
	 * was last selected.
	 */
	private static int defaultTabPosition=0;


	/**
	 * When true, onAskUserPassword skips the user password prompt. It is read from the launching
	 * intent's extras and cleared in every onPause, so a later broadcast with action 11 will
	 * prompt again.
	 */
	private boolean isJumpedFromForm;

	// Adapter for the horizontal tab layout...
	private HomeScreenAdapter mAdapter;

	public	static	int	screen_height=0;
	public	static	int screen_width=0;

	/**
	 * Set only when openUsagePermissionWizard runs. In that case the home layout is never
	 * inflated, so mTab, mViewPager and mAdapter stay null for this instance.
	 */
	private WizardNavigator mUserPermHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Bundle bdl = getIntent().getExtras();
		// The extras bundle can be absent; without this check the flag keeps its default of false.
		if(!JavaCompt.hasNull(bdl)){
			isJumpedFromForm = bdl.getBoolean("isJumpedFromForm", false);
		}
		// The permission wizard and the home UI are alternatives. Only one of the two layouts is
		// set on this instance.
		if(EvtavexDatabase.isChangeApiLevel()){
			openUsagePermissionWizard();
		} else{
			setContentView(R.layout.activity_homescreen,true);
			applyShadow();
			onPreHomeScreen();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		try{
			// A missing extra gives -1. That value, like any other besides 3 and 4, matches no
			// case and does nothing.
			int messageType = getIntent().getIntExtra("MessageType",-1);
			switch (messageType) {
				case 3:
					SyncDialog.getInstance().requrestSync(this);
					break;
				case 4:
					// Opens the app's own store listing so the user can install an update.
					Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.DB.android.anywhere.EvtavexDatabase#update"));
					startActivity(goToMarket);
					break;
			}
		}catch(Exception e){
			Logger.e("HMS_OPC",e);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_homescreen, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Whatever item was handled, the result still comes from the superclass.
		switch (item.getItemId()) {
			case R.id.action_refresh:
				SyncDialog.getInstance().requrestSync(this);
				break;
			case R.id.action_sort:
				// Sorting is delegated to the fragment of the page now showing.
				mAdapter.getRegisteredFragment(tabPosition).handleSort();
				break;
			case R.id.action_send_logs:
				new SendLogsHandler(this).send();
				break;
			case R.id.action_device_id:
				DeviceID.show(this);
				break;
			case R.id.action_exit:
				exitHomeScreen();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Undoes the registration made in onResume, so broadcasts are handled only while the screen is
	 * in the foreground.
	 */
	@Override
	protected void onPause(){
		super.onPause();
		isJumpedFromForm=false;
		try{
			// Unregistering a receiver that was never registered throws IllegalArgumentException.
			// That can happen if registration failed in doAfterOnResume, and the exception is
			// swallowed here.
			unregisterReceiver(mIntentReceiver);
		}catch(Exception e){

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume(){
		super.onResume();
		doAfterOnResume();

		// reqSetupDrawer clears this flag, so the drawer is rebuilt once each time another part of
		// the app sets it.
		if(SyncSettings.getInstance().isRefreshDrawer())
			reqSetupDrawer();
	}

	//***************************************** Initialize the System With Data
	private void doAfterOnResume(){
		try{
			//Will need to configure() in onResume() to handle the condition 
			//When ActivityCompt destroyed due to some reason and user returns to this screen.
			PushNotificationHandler.configurePushNoficationService();
			// This pairs with the unregister call in onPause.
			registerReceiver(mIntentReceiver, mIntentFilter);

			//Ensure that previous value has been reset.
			SyncSettings.getInstance().setBackSyncingFromMacro(false);
		}
		catch(Exception e){
			logHandler.getInstance().appendErrorLog("HOM_RES", e);
		}
	}
	//-------------------------
	private void initializeUI() {
		try{
			// Find the view pager that will allow the user to swipe between fragments
			mViewPager = (ViewPagerCompt) findViewById(R.id.pager);

			mAdapter = new HomeScreenAdapter(this,getSupportFragmentManager());
			mViewPager.setAdapter(mAdapter);

			mTab.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

			mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// Keeps the instance field and the static field equal, so a recreated screen
					// returns to this page.
					defaultTabPosition = tabPosition = position;
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {}
				@Override
				public void onPageScrollStateChanged(int arg0) {}
			});

			mTab.setupWithViewPager(mViewPager);

			reqSetupDrawer();

			onPostHomeScreen();
			// Runs after onPostHomeScreen has called refreshHomeScreenType, so the remembered page
			// overrides the page chosen there.
			mViewPager.setCurrentItem(defaultTabPosition);
		}
		catch(Exception e){
			Logger.e("HRM_INT | Init ui",e);
		}
	}
	/*
	 * To set-up the Drawer View.
	 */
	@TargetApi(19)
	private void reqSetupDrawer(){
		try{
			// When the guard passes, the refresh flag is cleared first, so onResume will not
			// rebuild the drawer again until something sets the flag.
			if(!JavaCompt.hasNotNull(mUserPermHandler) || !JavaCompt.hasNull(mToolbar)){
				SyncSettings.getInstance().setRefreshDrawer(false);
				CircleImageView imgUser = (CircleImageView) findViewById(R.id.user_logo);
				UserInfoPicker.loadImage(imgUser);

				View baseView = findViewById(R.id.inner_drawer_view);

				// Tints the drawer background with the primary color at 60% alpha.
				int calculatedColor = ColorCompt.adjustAlpha(ColorCompt.COLOR_PRIMARY, 0.6f);
				Drawable drwBackground = BitmapUtils.getTintBitmap(this, R.drawable.drawer_background_5, calculatedColor);

				// setBackground exists from API 16. Older devices use the deprecated
				// setBackgroundDrawable.
				if (VersionCompt.isGreaterOrEqual(16)) {
					baseView.setBackground(drwBackground);
				} else {
					baseView.setBackgroundDrawable(drwBackground);
				}

				//Set the User Name
				TextViewCompt userTv = (TextViewCompt) findViewById(R.id.user_name_title);
				String userName = SyncSettings.getInstance().getUserName();
				// Only for app type 2 does an empty user name fall back to the desktop name. For
				// other types the label stays empty.
				if (userName.isEmpty() && SyncSettings.getInstance().getAppType() == 2) {
					//Fall back to the desktop name...
					userName = SyncSettings.getInstance().getDesktopName();
				}

				userTv.setText(userName);

				//----------------------------------

				//Set the version and build
				TextViewCompt txtVersion = (TextViewCompt) findViewById(R.id.user_desktop_name);
				String version = "Version " + CSSUtilities.getApplicationVersion() + "  Build " + CSSUtilities.getBuild();
				txtVersion.setText(version);

				imgUser.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						openUserProfileWizard();
					}
				});

				//Set Drawer Layout...
				RecyclerView dRecyclerView = (RecyclerView) findViewById(R.id.drawer_recycler_view);
				dRecyclerView.setHasFixedSize(true);

				RecyclerView.LayoutManager dLayoutManager = new LinearLayoutManager(this);
				dRecyclerView.setLayoutManager(dLayoutManager);

				// The row order here must match the position cases in handleDrawerItem.
				RowData [] dataSet = getDrawerDataSet();
				final DrawerAdapter dAdapter = new DrawerAdapter(dataSet);
				dRecyclerView.setAdapter(dAdapter);

				dAdapter.setOnDrawerItemSelectListener(new DrawerAdapter.OnDrawerItemSelectListener(){
					@Override
					public void onItemSelected(View v, int position) {
						handleDrawerItem(position);
					}
				});

				final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.navigation_drawer);
				ActionBar actionBar = getSupportActionBar();

				if(!JavaCompt.hasNull(actionBar)){
					actionBar.setDisplayHomeAsUpEnabled(true);
					actionBar.setHomeButtonEnabled(true);
				}

				// The toggle links the drawer to the toolbar's home button. The navigation icon is
				// set afterwards so the custom menu icon is the one shown.
				final ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, mToolbar, R.string.app_name, R.string.app_name);
				drawerLayout.setDrawerListener(actionBarDrawerToggle);
				mToolbar.setNavigationIcon(R.drawable.ic_action_navigation_menu);
			}
		}
		catch(Exception e){
			Logger.e("HOM_DRW | Drawer",e);
		}
	}
	//---------------------to handle the drawer item onclick event
	private void handleDrawerItem(int position){
		Intent intent=null;
		switch (position) {
		case 0:
			intent = new Intent(this, BackupScreen.class);
			break;
		case 1:
			intent = new Intent(this, TemplateManagerScreen.class);
			break;
		case 2:
			intent = new Intent(this, AppPreferenceScreen.class);
			break;
		case 3:
			DeviceID.show(this);
			return;
		case 4:
			intent = new Intent(this, HelpActivity.class);
			break;
		default:
			break;
		}

		if(!JavaCompt.hasNull(intent)){
			startActivity(intent);
			finish();
		}
	}
	//----------------------------------Get Drawer dataSet
	private RowData[] getDrawerDataSet(){
		ArrayList<RowData> dataSet = new ArrayList<RowData>();
		dataSet.add(new RowData(R.drawable.ic_drawer_backup ,"Backup Manager"));
		dataSet.add(new RowData(R.drawable.ic_description ,"Template Manager"));
		dataSet.add(new RowData(R.drawable.ic_settings ,"Settings"));
		dataSet.add(new RowData(R.drawable.ic_phone_android,"Device ID"));
		dataSet.add(new RowData(R.drawable.ic_drawer_help ,"Help & Feedback"));
		return dataSet.toArray(new RowData[dataSet.size()]);
	}
	//-------------------------
	@Override
	public void onItemClick(View v, int position) {
		try{
			// Adapter rows carry their title in the TAG_NAME tag, and that title is used to look
			// up the form or profile.
			String title = (String) v.getTag(R.id.TAG_NAME);
			switch (tabPosition) {
			case 0:
				requestOpenForm(title);
				break;
			case 1:
				requestOpenProfile(title);
				break;
			default:
				break;
			}
		}
		catch(Exception e){
			Logger.e("HMS_OIC",e);
		}
	}
	//-------------------------
	@Override
	public void onFabClick(View v) {
		//Start Settings Dialog & quit the current activity..
		startActivity(new Intent(this, AppPreferenceScreen.class));
		// The home screen is finished, so it does not remain underneath the settings screen.
		finish();
	}
	//-------------------------

	//----------------------------------------------Sync callbacks
	@Override
	public void onSyncRequest(){
		//Start Sync Dialog.
		SyncDialog.getInstance().requrestSync(this);
	}

	@Override
	public void onSyncFinish(){
		String msg = SyncSettings.getInstance().getSyncMessage();
		AlertDialogCompt.show(this,msg);

		//Since Sync has happened...call this methods...
		if(mViewPager != null)
			refreshHomeScreenType();
		// Both pages are refreshed, then the startup form, if one is set, goes through the
		// password check again.
		onRefreshDataSet(0);
		onRefreshDataSet(1);

		//Open startup form if set.
		reqStartupForm();
	}
	//-------------------------
	private void onRefreshDataSet(int tabPosition){
		try{
			mAdapter.getRegisteredFragment(tabPosition).onRefreshDataSet();
		}catch(Exception e){
			Logger.e("HMS_ORD",e);
		}
	}
	//------------------------
	private void onRefreshTabDataSet(){
		onRefreshDataSet(0);
		onRefreshDataSet(1);
	}
	//-------------------------
	private void onPreHomeScreen() 
	{
		try{
			// The tabs must exist before initializeUI wires them to the pager.
			mTab = (TabLayout) findViewById(R.id.tabs);
			mTab.addTab(mTab.newTab().setText("FORMS"));
			mTab.addTab(mTab.newTab().setText("PROFILES"));

			// When the database is encrypted, decryption runs in the task's running step and the
			// UI is built only on completion. This keeps the lists from reading encrypted data.
			if(SyncSettings.getInstance().isDatabaseSecurityEnabled() && SyncSettings.getInstance().isDBEncrypted()){
				//Decrypt Database so that data can be shown...
				TaskCreator tasker = new TaskCreator();
				tasker.setOnTaskListener(new TaskCreator.OnTaskListener() {
					@Override
					public void onTaskComplete() {
						initializeUI();
					}

					@Override
					public void onTaskCancel() {
					}

					@Override
					public void onTaskRunning() {
						CSSUtilities.DecryptDatabase();
					}
				});
				tasker.execute();
			} else{
				initializeUI();
			}

			// These lines run right away and do not wait for the decryption task to finish.
			CSSUtilities.getInstance().setRID(0);
			CSSUtilities.getInstance().setCID(0);
			NotificationService.cancelNotification();
			// In automatic mode the alarm is started only when it is not already set, so it is not
			// scheduled twice. In any other mode it is stopped.
			if(SyncMode.isAutomatic()){
				//Start Sync Alarm...
				if(!CSSUtilities.isAutoSyncAlarmSet()){
					CSSUtilities.startAutoSyncAlarm();
					logHandler.getInstance().appendLogEntry("HMS_STR | Sync Alarm Started");
				}
			}
			else{
				CSSUtilities.stopAutoSyncAlarm();
			}
		}
		catch(Exception e){
			Logger.e("HMS_OPR",e);
		}
	}
	//-------------------------
	private void onPostHomeScreen(){
		//Open startup form if set.
		try
		{
			// The app-start flag is true only for the first home screen after launch. It is
			// cleared below and set again by exitHomeScreen.
			if(SyncSettings.getInstance().isAppStart()){
				//Check SD Card Access...
				if(!CSSUtilities.isSDCardAvailable()){
					MessageDialog.show(this, getString(R.string.NO_SDCARD_ACCESS));
					logHandler.getInstance().appendLogEntry("HOM_SDC | No access SDCard");
					return;
				}

				//Check if the app type is new or demo...
				if(SyncSettings.getInstance().getAppType() == 0){
					//Show here Dialog...
					String msg = String.format(getString(R.string.NEW_DEVICE_INSTALLED),CSSUtilities.getDeviceID());
					MessageDialog.show(this,msg);
					SyncSettings.getInstance().setIsNoDesktopFound(false);
				}
				SyncSettings.getInstance().setIsAppStartFlag(false);
			}
			//If no desktop is found...then show the message...in that case app type will be 0
			//That's why it is needed to check here again...
			if(SyncSettings.getInstance().getIsNoDesktopFound()){
				String msg = String.format(getString(R.string.NEW_DEVICE_INSTALLED),CSSUtilities.getDeviceID());
				MessageDialog.show(this,msg);
				SyncSettings.getInstance().setIsNoDesktopFound(false);
			}

			refreshHomeScreenType();
			openStartupFormIfExist();

			if(CdKeyManager.isShowEncryptionWarning()){
				MessageDialog.show(this,"Encryption feature didn't support below OS 4.0.3. You may need to upgrade device OS.");
			}
		}
		catch(Exception e){
			Logger.e("HMS_OPH",e);
		}
	}
	//-------------------------
	//*****************************************On handle back-key
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through exitHomeScreen, so database encryption can run. Other keys
		// return false without calling super.
		boolean isConsumed	= false;
		if (KeyUtils.isBackKey(keyCode)) {
			exitHomeScreen();
			isConsumed 	= true;
		}
		return isConsumed;
	}
	//-------------------------
	@Override
	public void onLongItemClick(View v, int position) {
		switch (tabPosition) {
		case 0:
			showFormDetails(v,position);
			break;
		case 1:
			showProfileDetails(v,position);
			break;
		default:
			break;
		}
	}
	//-------------------------
	private void openStartupFormIfExist(){
		try{
			String []formNames = DBProfileHandler.getFormNamesForStartup();
			String startupForm = SyncSettings.getInstance().getStartupForm();
			if(startupForm==null || startupForm.isEmpty()){
				onAskUserPassword();
			} else{
				for(String formName : formNames){
					if(formName.equals(startupForm)){
						if(!onAskUserPassword()){
							requestOpenForm(formName);
						}
					}
				}
			}
		}catch(Exception e){
			Logger.e("HOM_SFR",e);
		}
	}

	//----------------------to open a form
	private void requestOpenForm(final String formTitle){
		try{
			int FormID=FormHandler.getFormID(formTitle);
			String formPassword = CSSUtilities.getInstance().GetFormPassword(FormID);
			if(formPassword.isEmpty()){
				viewForm(formTitle);
			}
			else{
				PasswordDialog pDialog = new PasswordDialog(this, formPassword);
				pDialog.show(formTitle);
				pDialog.setOnPasswordCheckerListener(new PasswordDialog.OnPasswordChangeListener(){
					@Override
					public void onPasswordCorrect(boolean isCorrect) {
						if(isCorrect){
							viewForm(formTitle);
						}
						else{
							if(isExistStartupForm()){
								//IF App Starts with startup form and Startup password and form password is not same
								//Need to close application since password is wrong...
								exitHomeScreen();
							}
						}
					}

					@Override
					public void onPasswordCancel() {
						if(isExistStartupForm()){
							exitHomeScreen();
						}
					}
				});
			}
		}
		catch(Exception e){
			Logger.e("HMS_ROF",e);
		}
	}
	//-------------------------
	private boolean isExistStartupForm(){
		String startupForm = SyncSettings.getInstance().getStartupForm();
		return startupForm!=null && !startupForm.isEmpty();
	}
	//----------------------------
	private void viewForm(String formTitle){
		try{
			Intent form = new Intent(this, FormScreen.class);
			FormConfigInfo frmConfigInfo = new FormConfigInfo("Normal");
			frmConfigInfo.FormTitle = formTitle;
			form.putExtra("FormConfigInfo", frmConfigInfo);
			form.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(form);
			finish();
		}
		catch(Exception e){
			Logger.e("HMS_VFM",e);
		}
	}
	//-------------		
	private void showFormDetails(View v, int position){
		try
		{
			// The dialog always has three rows: Profile, Orientation and Pages.
			RowData dataSet[]=new RowData[3];
			final String formName = (String) v.getTag(R.id.TAG_NAME);

			final FormInfo fInfo = FormHandler.getFormInfo(formName);
			// A missing form or a missing owning profile shows a toast and no dialog.
			if(JavaCompt.hasNull(fInfo))
			{
				Toast.makeText(this, "Sorry! Form information not available.", Toast.LENGTH_SHORT).show();
				return;
			}

			//Get Profile Title name...
			final ProfileInfo pInfo = DBProfileHandler.getProfileInfo(fInfo.ProfileID);

			if(JavaCompt.hasNull(pInfo))
			{
				Toast.makeText(this, "Sorry! Profile information not available.", Toast.LENGTH_SHORT).show();
				return;
			}

			dataSet[0] = new RowData(-1,"Profile",pInfo.Name);

			// Orientation 0 is shown as Portrait. Every other value is shown as Landscape.
			if(fInfo.Orientation == 0)
				dataSet[1] = new RowData(-1,"Orientation","Portrait");
			else
				dataSet[1] = new RowData(-1,"Orientation","Landscape");

			dataSet[2] = new RowData(-1, "Pages", fInfo.NoOfTabs+"");

			ListDialog lDialog = new ListDialog(this,dataSet);
			lDialog.setTitle(formName);
			lDialog.setPositiveButton("Open", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) 
				{
					// Opening goes through requestOpenForm, so the form password still applies.
					requestOpenForm(fInfo.Title);
				}
			});

			lDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//Cancel Dialog
				}
			});
			lDialog.create().show();
		}
		catch(Exception e){
			Logger.e("HMS_SFD",e);
		}
	}
	//-------------------------		
	private void requestOpenProfile(final String profileTitle){
		try
		{
			final ProfileInfo pInfo = DBProfileHandler.getProfileInfo(profileTitle);
			if(JavaCompt.hasNull(pInfo)){
				Toast.makeText(this, "Sorry! Profile information not found.", Toast.LENGTH_SHORT).show();
			}
			else{
				String profilePassword = CSSUtilities.getInstance().GetProfilePassword(pInfo.ProfileID);
				if(profilePassword.isEmpty()){
					viewProfile(profileTitle);
				} 
				else{
					PasswordDialog pDialog = new PasswordDialog(this, profilePassword);
					pDialog.show(profileTitle);
					pDialog.setOnPasswordCheckerListener(new PasswordDialog.OnPasswordChangeListener(){
						@Override
						public void onPasswordCorrect(boolean isCorrect) {
							if(isCorrect)
								viewProfile(profileTitle);
						}

						@Override
						public void onPasswordCancel() {}
					});
				}
			}
		}
		catch(Exception e){
			Logger.e("HMS_ROP | Request open profile ",e);
		}
	}
	//-------------
	private void viewProfile(String profileTitle){
		int profileId = DBProfileHandler.getProfileID(profileTitle);
		int profileType = DatabaseHandler.getInstance().getProfileDest(profileTitle); 
		// A destination of 1 needs a mounted SD card. Without one, a message is shown and nothing
		// opens.
		if(profileType==1 && !CSSUtilities.isSDCardAvailable())
		{
			MessageDialog.show(this, "Please mount SD Card and try again.");
			return;		
		}
		// Stores the chosen profile's id and name in SyncSettings before this screen finishes.
		SyncSettings.getInstance().setCurrentProfileID(profileId);
		SyncSettings.getInstance().setCurrentProfileName(profileTitle);
		// Record view 1 opens the grid screen with the record and column indexes set to 0. Any
		// other value opens the single-record screen, whose intent carries the callingScreen
		// extra.
		if(SyncSettings.getInstance().getRecordView() == 1){
			Bundle mybundle = new Bundle();
			mybundle.putInt("selectedRecordIndex", 0);
			mybundle.putInt("selectedColumnIndex", 0);
			mybundle.putString("profileName", profileTitle);

			// Multiple records screen(Grid View) is opened
			Intent multi = new Intent(this, GridScreen.class);
			multi.putExtras(mybundle);
			startActivity(multi);
			finish();
		}
		else{
			Bundle bdl = new Bundle();
			bdl.putString("callingScreen", "homeScreen");
			bdl.putInt("selectedRecordIndex", 0);
			bdl.putInt("selectedColumnIndex", 0);
			// Single record screen is opened
			Intent singleRecord = new Intent(this, singleRecordScreenWithScroll.class);
			singleRecord.putExtra("callingScreen", "homeScreen");
			startActivity(singleRecord);
			finish();
		}
	}
	//-------------------------		
	private void showProfileDetails(View v, int position){
		try
		{
			// Five rows: Type, Location, Creation, Columns and Records.
			RowData dataSet[]= new RowData[5];
			String profileName = (String) v.getTag(R.id.TAG_NAME);

			final ProfileInfo pInfo = DBProfileHandler.getProfileInfo(profileName);
			if(JavaCompt.hasNull(pInfo))
			{
				Toast.makeText(this, "Sorry! Profile information not found.", Toast.LENGTH_SHORT).show();
				return;
			}

			String profType="Table";
			// Attributes 1 means View and 2 means Procedure. Any other value is shown as Table.
			switch(pInfo.attributes){
			case 1:
				profType="View";
				break;
			case 2:
				profType="Procedure";
				break;
			default:
				break;
			}
			dataSet[0] = new RowData("Type", profType);

			if(pInfo.Destination == 0)
				dataSet[1] = new RowData("Location", "Main Memory");
			else
				dataSet[1] = new RowData("Location", "SD Card");

			String txtCreationTime="N/A";
			// A creation time of zero stays N/A. A ProfileCreationInfo object, when one exists,
			// replaces whatever was set here.
			if(pInfo.pCreationTime!=0){
				txtCreationTime = CalenderUtils.getFomattedDate(pInfo.pCreationTime);		
			}

			//Prefer the stored creation info if available
			ProfileCreationInfo pCr = ProfileCreationInfo.getObject();
			if(JavaCompt.hasNotNull(pCr)){
				txtCreationTime = pCr.get(pInfo.ProfileID, true);
			}

			dataSet[2] = new RowData("Creation", txtCreationTime);
			// Four column names are left out of the count. For example, 9 names are shown as 5
			// columns.
			int nValue = pInfo.columnNames.size()-4;
			dataSet[3] = new RowData("Columns", nValue+"");
			nValue = DBProfileHandler.getRecordCountFromCurrentProfile(pInfo);
			dataSet[4] = new RowData("Records", nValue+"");

			ListDialog lDialog = new ListDialog(this,dataSet);
			lDialog.setTitle(profileName);
			lDialog.setPositiveButton("Structure", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) 
				{
					showProfileStructure(pInfo);
				}
			});

			//Set this button based on Backup Records...
			long recCount = BackupHandler.getRecordCount(pInfo.Name, pInfo.Destination);
			// The negative button becomes Backup only when the profile has backup records.
			// Otherwise it is a plain Cancel.
			if(recCount>0){
				lDialog.setNegativeButton("Backup", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onExportBackup(pInfo);
					}
				});
			} else{
				lDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//Cancel Dialog
					}
				});
			}

			lDialog.create().show();
		}
		catch(Exception e){
			Logger.e("HMS_SPD",e);
		}
	}
	//-------------------------		
	private void showProfileStructure(final ProfileInfo pInfo){
		try
		{
			// The rows come from the stored profile structure. Open goes through
			// requestOpenProfile, so the profile password still applies.
			RowData dataSet[] = DBProfileHandler.getProfileStructure(pInfo.Name, pInfo.Destination);
			ListDialog lDialog = new ListDialog(this,dataSet);
			lDialog.setTitle(pInfo.Name);
			lDialog.setPositiveButton("Open", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) 
				{
					requestOpenProfile(pInfo.Name);
				}
			});

			lDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//Cancel Dialog
				}
			});
			lDialog.create().show();
		}
		catch(Exception e){
			Logger.e("HMS_SPS",e);
		}
	}
	//-------------------------
	private boolean onAskUserPassword() {
		boolean asked = false;
		try{
			//If isJumpedFromForm was set as false and user Form screen back then it
			//will ask for user password again...
			if(!isJumpedFromForm){
				final String userPassword = CSSUtilities.getInstance().GetUserPassword();
				if(!userPassword.isEmpty()){
					PasswordDialog pDialog = new PasswordDialog(this, userPassword);
					pDialog.show(getString(R.string.app_name));
					pDialog.setOnPasswordCheckerListener(new PasswordDialog.OnPasswordChangeListener(){
						@Override
						public void onPasswordCorrect(boolean isCorrect) {
							if(!isCorrect)
								exitHomeScreen();
							else
								reqStartupForm();
						}

						@Override
						public void onPasswordCancel() {
							exitHomeScreen();
						}
					});

					asked = true;
				}
			}
		}catch(Exception e){
			Logger.e("HMS_AUP",e);
		}
		return asked;
	}
	//------------------------
	private void exitHomeScreen(){
		SyncSettings.getInstance().setIsAppStartFlag(true);

		if(SyncSettings.getInstance().isDatabaseSecurityEnabled()){
			TaskDialog tDialog = new TaskDialog(this, "Encrypt Database", "Processing");
			tDialog.setOnTaskListener(new TaskDialog.OnTaskListener(){
				@Override
				public void onTaskRunning() {
					CSSUtilities.encryptDatabase();
					//If Database encrypted then finish...
					finish();
				}
				@Override
				public void onTaskCancel() {}
				@Override
				public void onTaskComplete() {
					finish();
				}
			});
			tDialog.execute();
		}
		else{
			finish();
		}
	}
	//-----------------------------------------
	private void onSendBackup(final ProfileInfo pInfo) {
		try{
			String path = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"email.csv";
			File file 	= new File(path);
			if(file.exists()){
				file.delete();
			}

			file.createNewFile();
			CSSUtilities.exportAsCSV(pInfo.Name, pInfo.Destination, file);

			Uri uri = Uri.fromFile(file);
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/html");
			shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(shareIntent, "Email:"));
		}
		catch(Exception e){
			Logger.e("HOM_SND",e);
		}
	}
	//-------------------------

	//------------------------------------------- Export records to desired location...
	private void onExportBackup(final ProfileInfo pInfo) {
		try{
			FileCreatorDialog fDialog = new FileCreatorDialog(this);
			fDialog.setExtension(FileCreatorDialog.TXT);
			fDialog.show(getString(R.string.app_name));
			fDialog.setOnFileCreateListener(new FileCreatorDialog.OnFileCreatorListener() {
				@Override
				public void onFileCreated(final File file) {
					TaskDialog tDialog = new TaskDialog(HomeScreen.this, "Export Backup", "Processing");
					tDialog.setOnTaskListener(new TaskDialog.OnTaskListener() {
						@Override
						public void onTaskRunning() {
							CSSUtilities.exportAsCSV(pInfo.Name, pInfo.Destination, file);
						}
						@Override
						public void onTaskCancel() {}
						@Override
						public void onTaskComplete() {
							showToast("Exported backup records successfully.");
						}
					});
					tDialog.execute();
				}
			});
		}
		catch(Exception e){
			Logger.e("HMS_OEB | Export backup ",e);
		}
	}
	//---------------------
	private void showToast(String message){
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	//---------------------
	private IntentFilter mIntentFilter = new IntentFilter("com.DB.android.anywhere.EvtavexDatabase.SYNC_START");
	//----------
	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			try
			{
				// The action arrives as a short extra. A missing extra becomes -999, which matches
				// no case. 1 and 2 refresh profiles, 10 and 254 refresh both pages, 11 asks for
				// the user password, 21 and 22 refresh forms, 25 reapplies the screen type and
				// refreshes both, and 255 shows the SD card message.
				switch (intent.getShortExtra("Action", (short) -999)) 
				{
				case 1:
					onRefreshDataSet(1);
					break;
				case 2:
					onRefreshDataSet(1);
					break;
				case 10:
				case 254:
					onRefreshDataSet(1);
					onRefreshDataSet(0);
					break;
				case 11:
					onAskUserPassword();
					break;
				case 21:
				case 22:
					onRefreshDataSet(0);
					break;
				case 25:
					refreshHomeScreenType();
					onRefreshTabDataSet();
					break;
				case 255:

					MessageDialog.show(HomeScreen.this,R.string.NO_SDCARD_ACCESS);

				default:
					break;
				}
			}
			catch(Exception e)
			{
			}
		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Permission results are forwarded only while the wizard exists on Marshmallow or later.
		// Otherwise nothing is done with them.
		if(isUserPermActive()){
			mUserPermHandler.onRequestPermissionsResult(requestCode,permissions,grantResults);
		}
	}

	private boolean isUserPermActive() {
		return mUserPermHandler!=null && VersionCompt.isMarshmallow();
	}

	private void reqStartupForm(){
		String startupForm = SyncSettings.getInstance().getStartupForm();
		if(startupForm!=null && !startupForm.isEmpty()){
			requestOpenForm(startupForm);
		}
	}

	/**
	 * Values above 2 are treated as 0. Types 1 and 2 hide the tabs and lock swiping, and type 1
	 * shows the profiles page. For example, viewType 5 becomes 0: tabs visible, swiping on, page
	 * 0. A negative value also ends on page 0 with the tabs shown.
	 */
	private void refreshHomeScreenType() {
		int viewType = SyncSettings.getInstance().getHomeScreenView();
		int mHomeScreenType;

		if(viewType > 2)
			mHomeScreenType = 0;
		else
			mHomeScreenType = viewType;

		//----------
		if(mHomeScreenType == 2 || mHomeScreenType == 1){
			mViewPager.setPagingSwipeable(false);
			mTab.setVisibility(View.GONE);
		} else{
			mTab.setVisibility(View.VISIBLE);
			mViewPager.setPagingSwipeable(true);
		}
		//----------
		switch (mHomeScreenType) {
		case 0:
			mViewPager.setCurrentItem(0); 
			break;

		case 1:
			mViewPager.setCurrentItem(1);	
			break;

		case 2:
			mViewPager.setCurrentItem(0);
			break;

		default:
			mViewPager.setCurrentItem(0); 
			break;
		}
	}
	//-----------------------------------
	private void openUserProfileWizard(){
		// Started from the drawer's user image. The home screen stays open beneath it.
		Intent intent = new Intent(this, UserInfoPicker.class);
		startActivity(intent);
	}

	/*****************************
	 User Permission Related Work
	 */
	private void openUsagePermissionWizard() {
		// Replaces the home layout entirely. The wizard handler created here is what
		// onRequestPermissionsResult later forwards to.
		setContentView(R.layout.activity_user_permission);
		View baseUserPermView = findViewById(R.id.rlayout_wizard);
		mUserPermHandler = new WizardNavigator(this, baseUserPermView);
	}
	//------------------------------
}
