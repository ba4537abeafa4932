/*
 * Keeps the app's sync, display and account settings in one SharedPreferences file, reached
 * through a single instance that getInstance creates on first use. Almost every setting is a
 * getter that reads a fixed key with a fixed default, paired with a setter that writes through the
 * one shared editor and commits at once. Some values are structured. Per-profile and per-form
 * settings use keys built as an id plus a suffix, id lists are stored as semicolon-terminated
 * text, and whole objects pass through CSSUtilities string conversion. Sync status text lives only
 * in memory in msg, current_msg and syncMessage, and the sync start and end paths reset or fill
 * it. Some reads have side effects: isSyncOneTime clears its flag, and getStartupForm clears a
 * form name that is no longer valid.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import android.content.SharedPreferences;

import com.DB.android.anywhere.EvtavexDatabase.BackupSharedPreference;
import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;
import com.DB.android.anywhere.EvtavexDatabase.logHandler;
import com.evtavex.anynwfi.common.AESHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

//Singleton class

public class SyncSettings {
	/**
	 * Status text for the last sync. It is never written to preferences, so a process restart
	 * loses it. It can be null after a sync starts; getSyncMessage and the end branch of
	 * setSyncingInProgressFlag turn null into "" before testing its length.
	 */
	private String msg = "";
	/**
	 * Value 0 is Context.MODE_PRIVATE, so the preferences file is private to this app.
	 */
	int mode = 0;
	/**
	 * Every setter here writes through this one editor and then commits. Any pending put that
	 * other code made on the same editor is therefore committed by the next setter call here.
	 */
	public SharedPreferences syncSettingsPreferences;
	public SharedPreferences.Editor editor;
	/**
	 * Set once by getInstance and never reset, so the preferences and editor captured at first use
	 * serve the whole process.
	 */
	private static SyncSettings syncSettings = null;
	/**
	 * Collects each message passed to setCurrentSyncMessage during one sync. It is set to null
	 * when a sync starts and by setEmptyToCurrentSyncMessages, so readers must allow null.
	 */
	private Vector<String>current_msg;
	/**
	 * Latest message passed to setCurrentSyncMessage. Unlike current_msg, it is not cleared when a
	 * sync starts.
	 */
	String syncMessage;
	
	/**
	 * Returns the same instance on every call, constructing it only while the static field is
	 * still null.
	 */
	public static SyncSettings getInstance(){
		if(syncSettings == null){
			syncSettings = new SyncSettings();
		}
		return syncSettings;
	}
	
	/**
	 * Needs EvtavexDatabase.contextForLog to be set before the first getInstance call. A failure
	 * is logged and leaves syncSettingsPreferences and editor null for this instance. mode 0 is
	 * passed as the getSharedPreferences mode.
	 */
	private SyncSettings(){
		try{
			// Every key used by this class lives in this one file, so keys built from ids, such as
			// "5_Currency", share a namespace with the fixed keys.
			syncSettingsPreferences = EvtavexDatabase.contextForLog.getSharedPreferences("syncSettingsPreferences", mode);
			editor = syncSettingsPreferences.edit();
		}catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<SSet.SS><>" + e.toString());
		}
	}
	
	/**
	 * Parses the text written by setCurrency into size ints, leaving -1 wherever no value could be
	 * read. Example: stored "2;3;" with size 4 gives 2 and 3, then nextToken throws
	 * NoSuchElementException at i = 2. The empty catch swallows it, and [2, 3, -1, -1] is
	 * returned. A non-numeric token stops parsing the same way.
	 */
	public int[] getCurrency(int profileID, int size){
		String columnScales = syncSettingsPreferences.getString(profileID+"_Currency", "");
		int[] savedList = new int[size];
		// -1 marks an entry with no saved value. It is also the result for every entry when
		// nothing is stored.
		Arrays.fill(savedList, -1);
		try {
			if(columnScales.length()!=0){
				StringTokenizer st = new StringTokenizer(columnScales, ";");
				for (int i = 0; i < size; i++) {
					savedList[i] = Integer.parseInt(st.nextToken());
				}
			}
		} catch (Exception e) {
		}
		return savedList;
	}
	
	/**
	 * Writes each value followed by ";", so [2, 3] becomes "2;3;" under profileID + "_Currency",
	 * for example "5_Currency" for profile 5. An empty array stores "", which getCurrency reads as
	 * all -1.
	 */
	public void setCurrency(int profileID, int[] DecimalPlaces){
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < DecimalPlaces.length; i++) {
			builder.append(DecimalPlaces[i]).append(";");
		}
		editor.putString(profileID+"_Currency", builder.toString());
		editor.commit();
	}
	
	/**
	 * Stores the caller's text unchanged, so it must already use the "n;n;" form for getCurrency
	 * to parse it.
	 */
	public void setCurrency(int profileID, String DecimalPlaces){
		editor.putString(profileID+"_Currency", DecimalPlaces);
		editor.commit();
	}
	
	/**
	 * Holds one macro string per form under formID + "_MacroInfo". A later call for the same form
	 * replaces the earlier value.
	 */
	public void setFormMacro(int formID, String macroInfo){
		editor.putString(formID+"_MacroInfo", macroInfo);
		editor.commit();
	}
	
	public String getFormMacro(int formID){
		String formMacros = syncSettingsPreferences.getString(formID+"_MacroInfo", "");
		return formMacros;
	}
	
	/**
	 * The try covers editor access as well. If construction left editor null, the
	 * NullPointerException is logged instead of thrown.
	 */
	public void setRequestID(int requestid){
		try{
			
			editor.putInt("requestID", requestid);
			editor.commit();
		}catch (Exception e) {
			logHandler.getInstance().appendLogEntry	("<HCT.SRID>" + e.toString());
		}
	}
	
	/**
	 * Returns -1 when no id has been saved, or when the read throws. For example, getInt throws
	 * ClassCastException if the key holds a non-int value.
	 */
	public int getRequestID(){
		int requestId=-1;
		try{
			
			requestId = syncSettingsPreferences.getInt("requestID", -1);
		}catch (Exception e) {
			logHandler.getInstance().appendLogEntry	("<HCT.GRID>" + e.toString());
		}
		return requestId;
	}
	
	public void setDisplayMessagesFlag(boolean isAppStart){
		editor.putBoolean("DisplayMessagesFlag", isAppStart);
		editor.commit();
	}
	
	public boolean getDisplayMessagesFlag(){
		boolean value = syncSettingsPreferences.getBoolean("DisplayMessagesFlag", false);
		return value;
	}
	
	/**
	 * Returns the saved startup form only if it still matches, ignoring case, the first column of
	 * some row from DBProfileHandler.getFormNames(). When no row matches, the saved value is
	 * cleared and "" returned, so later calls skip the lookup. If the lookup throws, startupForm
	 * still holds the saved value, and that value is returned unchecked.
	 */
	public String getStartupForm() {
		String startupForm = "";
		try {
			startupForm = syncSettingsPreferences.getString("StartupForm", "");
			if (startupForm.length() != 0) {
				String[][] formNames = DBProfileHandler.getFormNames();
				for (int i = 0; i < formNames.length; i++) {
					if (formNames[i][0].equalsIgnoreCase(startupForm)) {
						// Returns the stored spelling, not the spelling found in formNames.
						return startupForm;
					}
				}
				startupForm = "";
				// Goes through the static instance, which is this object once getInstance has run.
				syncSettings.setStartupForm("");
			}
		} catch (Exception e) {
		}
		return startupForm;
	}
	
	public void setStartupForm(String StartupForm){
		editor.putString("StartupForm", StartupForm);
		editor.commit();
	}
	
	/**
	 * Converts the map to text with CSSUtilities.ObjectToString. If that throws, the exception is
	 * swallowed before putString, and the previously stored list is kept.
	 */
	public void setUserList(HashMap<String, UserInfo> list){
		try{
			editor.putString("UserList", CSSUtilities.ObjectToString(list));
			editor.commit();
		}catch (Exception e) {
		}
	}

	/**
	 * Returns null if the conversion or the cast throws. Otherwise it returns whatever
	 * CSSUtilities.StringToObject yields for the stored text, which is "" when no list was saved.
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, UserInfo> getUserList(){
		HashMap<String, UserInfo> map = null;
		try{
		String userListJson = syncSettingsPreferences.getString("UserList", "");

	    map = (HashMap<String, UserInfo>)CSSUtilities.StringToObject(userListJson);
		}catch (Exception e) {}
		return map;
	}	
	
	public int getMessageServiceSetting() {
		int value = syncSettingsPreferences.getInt(
				"MessageServiceSetting", 0);
		return value;
	}

	public void setMessageServiceSetting(int val) {
		editor.putInt("MessageServiceSetting",
				val);
		editor.commit();
	}

	/***
	 * These are persistent to method close and open
	 */
	
	public String getRelayServerIP() {
		String value = syncSettingsPreferences.getString(
				"RelayServerIP", "");
		return value;
	}

	public void setRelayServerIP(String RelayServerIP) {
		editor.putString("RelayServerIP", RelayServerIP);
		editor.commit();
	}
	
	public int getRelayServerPort() {
		int value = syncSettingsPreferences.getInt(
				"RelayServerPort", 8585);
		return value;
	}
	
	public void setDesktopName(String DesktopName) {
		editor.putString("DesktopName", DesktopName);
		editor.commit();
	}
	
	public String getDesktopName() {
		String value = syncSettingsPreferences.getString(
				"DesktopName", "");
		return value;
	}
	
	public void setRelayServerPort(int RelayServerPort) {
		editor.putInt("RelayServerPort", RelayServerPort);
		editor.commit();
	}
	
	public void setServiceID(int serviceid) {
		editor.putInt("serviceID", serviceid);
		editor.commit();
	}
	
	public int getServiceID() {
		int value = syncSettingsPreferences.getInt("serviceID", 1);
		return value;
	}
	
	/**
	 * msg becomes message for every input; the prefix checks below assign that same value again. A
	 * null message sets msg to null and then throws NullPointerException at startsWith.
	 */
	public void setMessageString(String message){
		if (msg == null)
			msg = "";
		
			msg = message;

		/**
		 * OverWrite messages on special cases
		 */
		if(message.startsWith("IMEI/MEID/MAC Address of your device is")){
			msg = message;
		}else if(message.startsWith("No space left")){
			msg = message;
		}
	}
	
	
	/**
	 * Replaces msg with no checks. Null is accepted, because getSyncMessage later turns null into
	 * its default text.
	 */
	public void setExtraMessageString(String str){
		msg = str;
	}
	
	/**
	 * Updates the persisted in-progress flag and resets or fills the in-memory status. A call with
	 * the current value returns at once, so a second start does not wipe messages gathered so far.
	 * Finishing with no message chooses "Syncing Finished." if isSyncOneTime reports true,
	 * otherwise the no-updates text. isSyncOneTime clears its own flag, so the finished text is
	 * chosen once per one-time sync.
	 */
	public void setSyncingInProgressFlag(boolean isSyncing){
		if(getSyncingInProgressFlag()==isSyncing)
			return;
		
		editor.putBoolean("isSyncInProgress", isSyncing);
		editor.commit();
		
		if(isSyncing){
			// Drops the previous sync's status so it cannot show through during this one.
			msg = null;
			current_msg=null;
		}
		
		if(!isSyncing){
			if(msg == null)
				msg = "";
			
			if(msg.length() == 0){
				if (isSyncOneTime()) {
					msg = "Syncing Finished.";
					// Resets the tracked message type to 0 whenever the finished text is chosen.
					setTrackSyncMessageType(0);
				} else {
					msg = "No new updates available from desktop.";
				}
			}
		}
	}
	/**
	 * Fills an empty or null msg the same way the end of a sync does, and stores the result in
	 * msg. A second call therefore returns that text without calling isSyncOneTime again. Example:
	 * after a one-time sync with no messages, the first call returns "Syncing Finished." and
	 * clears the flag, and later calls return the same text.
	 */
	public String getSyncMessage(){
		if(msg == null)
			msg = "";
		if(msg.length() == 0){
			if (isSyncOneTime()) {
				msg = "Syncing Finished.";
				setTrackSyncMessageType(0);
			} else {
				msg = "No new updates available from desktop.";
			}
		}
		return msg;
	}
	
	/**
	 * Persisted, so true survives a process restart even though msg and current_msg do not.
	 */
	public boolean getSyncingInProgressFlag(){
		boolean value = syncSettingsPreferences.getBoolean("isSyncInProgress", false);
		return value;
	}
	
	public void setIntervalChangeStatus(boolean syncStatus){
		editor.putBoolean("intervalChangeStatus", syncStatus);
		editor.commit();
	}
	
	public boolean getIntervalChangeStatus(){
		boolean value = syncSettingsPreferences.getBoolean("intervalChangeStatus", false);
		return value;
	}
	
	public void setIsAppStartFlag(boolean isAppStart){
		editor.putBoolean("isAppStart", isAppStart);
		editor.commit();
	}
	
	/**
	 * Defaults to true, so a fresh install reports an app start until setIsAppStartFlag(false) is
	 * called.
	 */
	public boolean isAppStart(){
		boolean value = syncSettingsPreferences.getBoolean("isAppStart", true);
		return value;
	}
	
	/**
	 * keyProfile is used verbatim as the preference key, so it shares the file with every fixed
	 * key here. A caller key equal to "profileID" would overwrite that setting. Reads default to
	 * 0.
	 */
	public void setRecordIDForProfile(String keyProfile,int recID){
		editor.putInt(keyProfile, recID);
		editor.commit();
	}
	
	public int getRecordIDForProfile(String keyProfile){
		int value = syncSettingsPreferences.getInt(keyProfile, 0);
		return value;
	}

	public void setRefreshFlag(boolean flag){
		editor.putBoolean("isRefreshFlag", flag);
		editor.commit();
	}
	
	public boolean getRefreshFlag(){
		boolean value = syncSettingsPreferences.getBoolean("isRefreshFlag", false);
		return value;
	}
	
	public void setAckRequestID(int requestID){
		editor.putInt("ackRequestID", requestID);
		editor.commit();
	}
	
	public int getAckRequestID(){
		int value = syncSettingsPreferences.getInt("ackRequestID", -1);
		return value;
	}
	
	public void setEncryptionFlag(int requestID){
		editor.putInt("EncryptionFlag", requestID);
		editor.commit();
	}
	
	/**
	 * Stored as int and cast to short on read, so values outside the short range wrap. For
	 * example, 65537 reads back as 1. The default is 1.
	 */
	public short getEncryptionFlag(){
		int value = syncSettingsPreferences.getInt("EncryptionFlag", 1);
		return (short)value;
	}
	
	public void setCurrentProfileName(String profileName){
		editor.putString("currentProfile", profileName);
		editor.commit();
	}
	
	public String getCurrentProfileName(){
		String value = syncSettingsPreferences.getString("currentProfile", "");
		return value;
	}
	public void setCurrentProfileDest(int dest){
		editor.putInt("profileDest", dest);
		editor.commit();
	}
	
	public int getCurrentProfileDest(){
		int value = syncSettingsPreferences.getInt("profileDest", 0);
		return value;
	}
	
	/**
	 * Writes raw text under the "_NUMBERFORMATS" key that setNumberFormat and getNumberFormat also
	 * use, so the text must follow their "n;n;" form.
	 */
	public void setProfileColumnScale(int profileID,String columnScales){
		editor.putString(profileID+"_NUMBERFORMATS", columnScales);
		editor.commit();
	}
	
	public String getProfileColumnScale(int profileID){
		String columnScales = syncSettingsPreferences.getString(profileID+"_NUMBERFORMATS", "");
		return columnScales;
	}
	
	/**
	 * Works like getCurrency but has no try, so short or malformed text reaches the caller. Stored
	 * "2;" with size 3 throws NoSuchElementException at i = 1. Only empty text, as left by
	 * removeNumberFormat or an unset key, yields all -1.
	 */
	public int[] getNumberFormat(int profileID, int size){
		String columnScales = syncSettingsPreferences.getString(profileID+"_NUMBERFORMATS", "");
		int[] savedList = new int[size];
		Arrays.fill(savedList, -1);
		if(columnScales.length()!=0){
			StringTokenizer st = new StringTokenizer(columnScales, ";");
			for(int i=0;i<size;i++){
				savedList[i]=Integer.parseInt(st.nextToken());
			}
		}
		return savedList;
	}
	
	public void setNumberFormat(int profileID, int[] DecimalPlaces){
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < DecimalPlaces.length; i++) {
			builder.append(DecimalPlaces[i]).append(";");
		}
		editor.putString(profileID+"_NUMBERFORMATS", builder.toString());
		editor.commit();
	}
	
	/**
	 * Stores "" instead of removing the key; getNumberFormat treats both the same way.
	 */
	public void removeNumberFormat(int profileId) {
		editor.putString(profileId+"_NUMBERFORMATS", "");
		editor.commit();
	}

	public void setSortOrder(int dest){
		editor.putInt("SortOrder", dest);
		editor.commit();
	}
	
	public int getSortOrder(){
		int value = syncSettingsPreferences.getInt("SortOrder", 0);
		return value;
	}
	public void setSyncMode(int mode){
		editor.putInt("syncMode", mode);
		editor.commit();
	}
	/**
	 * Falls back to getDefaultSyncMode(), not a constant. After setDefaultSyncModeToManual, a
	 * device that never stored syncMode therefore reads 1.
	 */
	public int getSyncMode(){
		int value = syncSettingsPreferences.getInt("syncMode", getDefaultSyncMode());
		return value;
	}	
	public void setRequestAppSettingFlag(int mode){
		editor.putInt("RequestAppSettings", mode);
		editor.commit();
	}
	/**
	 * Defaults to 1 and is cast to short, like getEncryptionFlag.
	 */
	public short getRequestAppSettingFlag(){		
		int value = syncSettingsPreferences.getInt("RequestAppSettings", 1);
		return (short)value;
	}
	
	public void setCurrentProfileID(int ID){
		editor.putInt("profileID", ID);
		editor.commit();
	}
	public int getCurrentProfileID(){		
		int value = syncSettingsPreferences.getInt("profileID", 0);
		return value;
	}
	
	public void setRecordNumber(int recNumber){
		editor.putInt("recordNumber", recNumber);
		editor.commit();
	}
	public int getRecordNumber(){
		int value = syncSettingsPreferences.getInt("recordNumber", 0);
		return value;
	}
	
	public void setColumnNumber(int recNumber){
		editor.putInt("columnNumber", recNumber);
		editor.commit();
	}
	public int getColumnNumber(){
		int value = syncSettingsPreferences.getInt("columnNumber", 0);
		return value;
	}
	/**
	 * The short is widened to int for storage; getAppType returns it as int with default 1.
	 */
	public void setAppType(short appType){
		editor.putInt("appType", appType);
		editor.commit();
	}
	public int getAppType(){
		int value = syncSettingsPreferences.getInt("appType", 1);
		return value;
	}
	
	public void setImageCompressionFlag(boolean appType){
		editor.putBoolean("ImageCompressionFlag", appType);
		editor.commit();
	}
	public boolean getImageCompressionFlag(){
		boolean value = syncSettingsPreferences.getBoolean("ImageCompressionFlag", false);
		return value;
	}
	
	
	public void setDeviceSource(int deviceSource){
		editor.putInt("deviceSource", deviceSource);
		editor.commit();
	}
	
	public int getDeviceSource(){		
		int value = syncSettingsPreferences.getInt("deviceSource", 0);
		return value;
	}
	
	public void setPrevFlag(boolean flag){
		editor.putBoolean("prFlag", flag);
		editor.commit();
	}
	
	public boolean getPrevFlag(){		
		boolean value = syncSettingsPreferences.getBoolean("prFlag", false);
		return value;
	}
	
	public void setAppMode(int app_mode){
		editor.putInt("getEvtavexAppMode", app_mode);
		editor.commit();
	}
	
	public int getAppMode(){
		int value = syncSettingsPreferences.getInt("getEvtavexAppMode",4);
		return value;
	}
	
	public void setAppRegistered(boolean reg){
		editor.putBoolean("getEvtavexAppRegistration", reg);
		editor.commit();
	}

	public int getImageQuality(){
		int value = syncSettingsPreferences.getInt("ImageQuality",50);
		return value;
	}
	public void setImageQuality(int quality){
		editor.putInt("ImageQuality", quality);
		editor.commit();
	}
	public boolean isAppRegistered(){
		// Defaults to true, so the app counts as registered until setAppRegistered(false) is
		// stored.
		boolean value = syncSettingsPreferences.getBoolean("getEvtavexAppRegistration", true);
		return value;
	}
	
	public int getRecordView(){
		int value = syncSettingsPreferences.getInt("recordview",1);
		return value;
	}
	
	public void setRecordView(int val){
		editor.putInt("recordview", val);
		editor.commit();
	}

	public int getHomeScreenView(){
		int value = syncSettingsPreferences.getInt("homeScreenview",0);
		return value;
	}
	
	public void setHomeScreenView(int val){
		editor.putInt("homeScreenview", val);
		editor.commit();
	}

	public int getDateFormat(){
		
		int value = syncSettingsPreferences.getInt("dateformat",1);
		return value;
	}
	public void setDateFormat(int val){
		editor.putInt("dateformat", val);
		editor.commit();
	}
	
	public void setDontAskConfirmation(boolean val)	{
		editor.putBoolean("DontAskConfirmation", val);
		editor.commit();
	}
	
	public boolean getDontAskConfirmation(){
		boolean value = syncSettingsPreferences.getBoolean("DontAskConfirmation",false);
		return value;
	}
	
	
	public int getTimeFormat(){
		int value = syncSettingsPreferences.getInt("timeformat",1);
		return value;
	}
	
	public void setTimeFormat(int val){
		editor.putInt("timeformat", val);
		editor.commit();
	}	
	
	public int getAutoSyncInterval(){
		int value = syncSettingsPreferences.getInt("syncInterval",15);
		return value;
	}
	
	public void setAutoSyncInterval(int val){
		editor.putInt("syncInterval", val);
		editor.commit();
	}
	public int getSearchSettings(){
		int value = syncSettingsPreferences.getInt("SearchSettings",2);
		return value;
	}
	
	public void setSearchSettings(int val){
		editor.putInt("SearchSettings", val);
		editor.commit();
	}
	
	public int getDBOpenFailCount(){
		int value = syncSettingsPreferences.getInt("DBOpenFailCount",0);
		return value;
	}
	
	public void setDBOpenFailCount(int val){
		editor.putInt("DBOpenFailCount", val);
		editor.commit();
	}
	public void setIsNoDesktopFound(boolean isNoDeskTop){
		editor.putBoolean("isNoDesktop", isNoDeskTop);
		editor.commit();
	}
	public boolean getIsNoDesktopFound(){
		boolean value = syncSettingsPreferences.getBoolean("isNoDesktop",false);
		return value;
	}
	
	/**
	 * Appends to current_msg, creating it if a sync start or setEmptyToCurrentSyncMessages left it
	 * null, and records the message as the latest. The parameter shadows the msg field, so the
	 * final status text is untouched.
	 */
	public void setCurrentSyncMessage(String msg){
		if(current_msg==null)
			current_msg =new Vector<String>();
		current_msg.add(msg);
		syncMessage=msg;
	}
	public String getCurrentSyncMessage(){
		// Returns "CONNECTING" until a non-empty message has been recorded, including before any
		// sync.
		return (syncMessage!=null&&!syncMessage.isEmpty()) ? syncMessage : "CONNECTING";
	}
	
	public Vector<String> getSyncCMessage(){
		// Returns the live vector, not a copy, so later setCurrentSyncMessage calls appear in it.
		// It is null until the first message of a sync.
		return current_msg;
	}
	
	public void setRandomSalt(String RandomSalt){
		editor.putString("RandomSalt", RandomSalt);
		editor.commit();
	}
	public String getRandomSalt(){
		return syncSettingsPreferences.getString("RandomSalt", "");
	}
	public void setInitialVector(String InitialVector){
		editor.putString("InitialVector", InitialVector);
		editor.commit();
	}
	public String getInitialVector(){
		return syncSettingsPreferences.getString("InitialVector", "");
	}
	
	public short getStartIndex() {
		// Cast to short; the setter takes an int, so a stored 40000 reads back negative.
		short value = (short) syncSettingsPreferences.getInt("StartIndex", 0);
		return value;
	}

	public void setStartIndex(int StartIndex) {
		editor.putInt("StartIndex", StartIndex);
		editor.commit();
	}
	
	/**
	 * Writes the key "DatabaseDecryptionFlag", which is the key isDBEncrypted reads.
	 */
	public void setDatabaseEncryptFlag(boolean flag){
		editor.putBoolean("DatabaseDecryptionFlag", flag);
		editor.commit();
	}
	
	public boolean isDBEncrypted() {
		boolean value = syncSettingsPreferences.getBoolean("DatabaseDecryptionFlag", false);
		return value;
	}
	
	/*
	 Flag for database password protection
	 */
	public void enableDatabaseSecurity(boolean flag){
		editor.putBoolean("DatabaseSecurity", flag);
		editor.commit();
	}
	
	public boolean isDatabaseSecurityEnabled() {
		boolean value = syncSettingsPreferences.getBoolean("DatabaseSecurity", false);
		return value;
	}
	
	/*
	 Store database user password
	 */
	public void setUserPassword(String pwd){
		editor.putString("UserPassword", pwd);
		editor.commit();
	}
	
	public String getUserPassword() {		
		return syncSettingsPreferences.getString("UserPassword", "");
	}
	
	
	/*
	 Set Sync option for compress database
	 */
	public void setCompressDatabase(boolean flag){
		editor.putBoolean("CompressDatabase", flag);
		editor.commit();
	}
	
	public boolean isCompressDatabase() {
		boolean value = syncSettingsPreferences.getBoolean("CompressDatabase", false);
		return value;
	}
	
	public void setSearchUsingQRCode(boolean isSearchUsingQRCode){
		editor.putBoolean("SearchUsingQRCode", isSearchUsingQRCode);
		editor.commit();
	}
	
	public boolean getSearchUsingQRCode() {
		boolean isSearchUsingQRCode = syncSettingsPreferences.getBoolean("SearchUsingQRCode", false);
		return isSearchUsingQRCode;
	}
	
	public void setFitToScreen(boolean isFitToScreen) {
		editor.putBoolean("FitToScreen", isFitToScreen);
		editor.commit();
	}
	
	public boolean getFitToScreen() {
		boolean isFitToScreen = syncSettingsPreferences.getBoolean("FitToScreen", false);
		return isFitToScreen;
	}
	
	public String getStForm() {
		String value = syncSettingsPreferences.getString("StForm", "");
		return value;
	}

	public void setStForm(String StartupForm) {
		editor.putString("StForm", StartupForm);
		editor.commit();
	}
	
	public String gethelpInfo(int formID) {
		String value = syncSettingsPreferences.getString(formID+"_HelpInfo", "");
		return value;
	}

	public void sethelpInfo(int formID,String StartupForm) {
		editor.putString(formID+"_HelpInfo", StartupForm);
		editor.commit();
	}
	
	public String getSyncSpecificProfileInfo() {
		String value = syncSettingsPreferences.getString("SyncSpecificProfileInfo", "");
		return value;
	}

	public void setSyncSpecificProfileInfo(String StartupForm) {
		editor.putString("SyncSpecificProfileInfo", StartupForm);
		editor.commit();
	}

	public void setFormSyncMode(int syncMode) {
		try{
			editor.putInt("FormSyncMode", syncMode);
			editor.commit();
		}catch (Exception e) {
			logHandler.getInstance().appendLogEntry	("<HCT.SFSM>" + e.toString());
		}
	}
	
	public int getFormSyncMode() {
		int i = 0;
		try {
		  i = syncSettingsPreferences.getInt("FormSyncMode", 0);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry	("<HCT.GFSM>" + e.toString());
		}
		return i;
	}
	
	/**
	 * Type 0 writes the gallery key and every other type writes the camera key. getImageRotation,
	 * however, reads the camera key only for type 1. Example: setImageRotation(2, 90) stores 90
	 * under the camera key, but getImageRotation(2) returns 0.
	 */
	public void setImageRotation(int type, int angle) {
		try{
		    if (type == 0) {
		    	editor.putInt("GallaryImageRotation", angle);
		 } else {
			 editor.putInt("CameraImageRotation", angle);
		 }
		     editor.commit();
		}catch (Exception e) {
			logHandler.getInstance().appendLogEntry	("<HCT.SIR>" + e.toString());
		}
	}
	
	/**
	 * Returns 0 for any type other than 0 or 1, when nothing is stored, and when the read throws.
	 */
	public int getImageRotation(int type) {
		int i = 0;
		try {
		    if (type == 0) {
		       i = syncSettingsPreferences.getInt("GallaryImageRotation", 0);
		    } else if (type == 1) {
		       i = syncSettingsPreferences.getInt("CameraImageRotation", 0);
		    }
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry	("<HCT.GIR>" + e.toString());
		}
			return i;
	}
	
	/**
	 * Writes ids as "id;id;...;" and commits them through the shared editor.
	 */
	public void addInvisibleFormIds(Vector<Integer> vector4Id) {
		try {
			String strId = "";
			// Example: ids 4 and 9 give "4;9;". An empty vector writes "", which getInvisibleIds
			// reads as no ids.
			for (int _Id : vector4Id) {
				strId += _Id + ";";
			}
			editor.putString("InvisibleFormId", strId);
			editor.commit();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<SSetting.aInVFrmId>" + e.toString());
		}
	}

	/**
	 * Reads, appends and rewrites the whole list. An id already present is appended again, so the
	 * list can hold duplicates.
	 */
	public void addInvisibleFormId(int _Id) {
		try {
			Vector<Integer> vector4Id = getInvisibleIds();
			vector4Id.add(_Id);
			addInvisibleFormIds(vector4Id);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<SSetting.aInVFrmId1>" + e.toString());
		}
	}

	public void removeInvisibleFormId(int _Id) {
		try {
			Vector<Integer> vector4Id = getInvisibleIds();
			if (vector4Id.contains(_Id))
				vector4Id.remove(Integer.valueOf(_Id));
			addInvisibleFormIds(vector4Id);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<SSetting.rInVFrmId>" + e.toString());
		}
	}
	/**
	 * Same as addInvisibleFormIds: the cleared value is committed at once through the shared
	 * editor.
	 */
	public void removeAllInvisibleFormId() {
		try {
			editor.putString("InvisibleFormId", "");
			editor.commit();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<SSetting.rInVFrmId>" + e.toString());
		}
	}
	/**
	 * Rebuilds the list from "id;id;" text. A token that is not an int throws
	 * NumberFormatException, which is logged, and the ids parsed before it are returned.
	 */
	public Vector<Integer> getInvisibleIds() {
		Vector<Integer> vector4Id = new Vector<Integer>();
		try {
			String strId = syncSettingsPreferences.getString("InvisibleFormId", "");
			StringTokenizer strTokens = new StringTokenizer(strId, ";");
			while (strTokens.hasMoreTokens()) {
				vector4Id.add(Integer.parseInt((strTokens.nextToken())));
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<SSetting.gInVFrmId>" + e.toString());
		}
		return vector4Id;
	}
	
	public void setInstantBarCodeSearch(boolean isCheck){
		editor.putBoolean("InstantBarCodeSearch", isCheck);
		editor.commit();
	}
	
	public boolean getInstantBarCodeSearch() {
		boolean isCheck = syncSettingsPreferences.getBoolean("InstantBarCodeSearch", false);
		return isCheck;
	}
	
	public void setBackSyncMessageType(int value){
		editor.putInt("SyncMessageExtraType", value);
		editor.commit();
	}
	
	public int getBackSyncMessageType(){
		int value = syncSettingsPreferences.getInt( "SyncMessageExtraType", 0);
		return value;
	}
	
	public void setTrackSyncMessageType(int intData){
		editor.putInt("TrackSyncMessageType", intData);
		editor.commit();
	}
	
	public int getTrackSyncMessageType(){
		int intData = syncSettingsPreferences.getInt("TrackSyncMessageType", 0);
		return intData;
	}
	
	/**
	 * StoreId: _ExtraData, _ExtraFormInfo
	 * @param formId
	 * @param storeId
	 */
	
	public void setInfo(int formId, int storeId, String strInfo){
		// The key is formId followed by the suffix from getStoreId. For example, formId 12 with
		// storeId 1 gives "12_ExtraFormInfo".
		editor.putString(formId + getStoreId(storeId), strInfo);
		editor.commit();
	}

	public String getInfo(int formId, int storeId){
		return syncSettingsPreferences.getString(formId + getStoreId(storeId), "");
	}
	
	/**
	 * Maps 0 to "_ExtraData" and 1 to "_ExtraFormInfo", and any index of 2 or more falls back to
	 * "_ExtraData". A negative index passes the check and throws ArrayIndexOutOfBoundsException.
	 */
	public String getStoreId(int storeId){
		String[] strId=new String[]{"_ExtraData", "_ExtraFormInfo"};
		if(storeId < strId.length)
			return strId[storeId];
		
		return strId[0];
	}
	
	public void setSyncOneTime(boolean isSync){
		editor.putBoolean("IsSyncOneTime", isSync);
		editor.commit();
	}

	/**
	 * Read-and-clear: it returns the stored flag and always writes false, committing even when the
	 * flag was already false. The sync end and getSyncMessage paths depend on this so that the
	 * finished text follows a one-time sync once.
	 */
	public boolean isSyncOneTime(){
		boolean isSync = syncSettingsPreferences.getBoolean("IsSyncOneTime", false);
		setSyncOneTime(false);
		return isSync;
	}
	
	public void setGridRefresh(boolean isRefresh){
		editor.putBoolean("IsGridRefresh", isRefresh);
		editor.commit();
	}
	
	public boolean isGridRefresh(){
		return syncSettingsPreferences.getBoolean("IsGridRefresh", false);
	}
	
	public void setInstantSync(boolean isInstantSync){
		editor.putBoolean("isInstantSync", isInstantSync);
		editor.commit();
	}
	
	public boolean isInstantSync(){
		return syncSettingsPreferences.getBoolean("isInstantSync", true);
	}
	
	public boolean isSyncRecord(){
		// True only when sync mode is 0 and instant sync is on. Because instant sync defaults to
		// true, mode 0 alone is enough on a fresh install.
		return getSyncMode() == 0 ? syncSettingsPreferences.getBoolean("isInstantSync", true) : false;
	}
	
	public boolean isAllowPushMessage(){
		return syncSettingsPreferences.getBoolean("isAllowPushMessage", false);
	}

	public void setAllowPushMessage(boolean isInstantSync){
		editor.putBoolean("isAllowPushMessage", isInstantSync);
		editor.commit();
	}
	
	public int getSyncAuthenticationMode(){
		return syncSettingsPreferences.getInt("AuthenticationMode", 0);
	}
	
	public void setSyncAuthenticationMode(int AuthenticationMode){
		editor.putInt("AuthenticationMode", AuthenticationMode);
		editor.commit();
	}
	
	public void setSyncAllowAfterMacro(boolean isAllow){
		editor.putBoolean("SyncAllowAfterMacro", isAllow);
		editor.commit();
	}
	
	public boolean isSyncAllowAfterMacro(){
		// Gated by isSyncRecord, so the stored flag counts only when that also holds.
		return isSyncRecord() ? syncSettingsPreferences.getBoolean("SyncAllowAfterMacro", false) : false;
	}
	
	
	public void setGpsOffAtBackground(boolean isOffAtBackGround){
		editor.putBoolean("GpsOffAtBackground", isOffAtBackGround);
		editor.commit();
	}

	public boolean isGpsOffAtBackground(){
		return syncSettingsPreferences.getBoolean("GpsOffAtBackground", false);
	}
	
	public void setBackSyncingFromMacro(boolean isBackSyncingFromMacro){
		editor.putBoolean("isBackSyncingFromMacro", isBackSyncingFromMacro);
		editor.commit();
	}

	public boolean isBackSyncingFromMacro(){
		return syncSettingsPreferences.getBoolean("isBackSyncingFromMacro", false);
	}
	
	public void setDontShowAgain(boolean isBackSyncingFromMacro){
		editor.putBoolean("isDontShowAgain", isBackSyncingFromMacro);
		editor.commit();
	}

	public boolean isDontShowAgain(){
		return syncSettingsPreferences.getBoolean("isDontShowAgain", false);
	}
	
	public void setDisconnectedTimeString(String timeString){
		editor.putString("DisconnectedTimeString", timeString);
		editor.commit();
	}

	public String getDisconnectedTimeString(){
		return syncSettingsPreferences.getString("DisconnectedTimeString", "");
	}
	
	public void setCallGetAppInfo(boolean isBackSyncingFromMacro){
		// Setting true first clears the received-desktop-name flag, so a new app-info request
		// starts without a desktop name marked as received. The two writes commit separately.
		if(isBackSyncingFromMacro)
			isReceivedDesktopName(false);
		
		editor.putBoolean("isCallGetAppInfo", isBackSyncingFromMacro);
		editor.commit();
	}

	public boolean isCallGetAppInfo(){
		// Defaults to true, so app info is requested until setCallGetAppInfo(false) is stored.
		return syncSettingsPreferences.getBoolean("isCallGetAppInfo", true);
	}
	
	public void saveWebURLGetFromGetAppInfo(String webUrl){
		editor.putString("WebURLGetFromGetAppInfo", webUrl);
		editor.commit();
	}
	
	/**
	 * This overload takes a value and writes the flag; the no-argument overload reads it.
	 */
	public void isReceivedDesktopName(boolean isReceived){
		editor.putBoolean("isReceivedDesktopName", isReceived);
		editor.commit();
	}
	
	public boolean isReceivedDesktopName(){
		return syncSettingsPreferences.getBoolean("isReceivedDesktopName", false);
	}
	
	public void setDesktopSyncVersion(int desktopSyncVersion){
		editor.putInt("DesktopSyncVersion", desktopSyncVersion);
		editor.commit();
	}

	public int getDesktopSyncVersion(){
		// The default 7 equals the threshold that isUpgradeRequired compares the minimum device
		// version against.
		return syncSettingsPreferences.getInt("DesktopSyncVersion", 7);
	}
	
	public void setPreferenceSettingsInfo(PreferenceSettingInfo prefSettingsInfo){
		String strPrefSettingsInfo = CSSUtilities.ObjectToString(prefSettingsInfo);
		editor.putString("PreferenceSettingInfo", strPrefSettingsInfo);
		editor.commit();
	}

	/**
	 * Returns whatever CSSUtilities.StringToObject gives for the stored text, cast, with no
	 * fallback object, unlike getGridSortInfo.
	 */
	public PreferenceSettingInfo getPreferenceSettingsInfo(){
		String strPrefSettingsInfo = syncSettingsPreferences.getString("PreferenceSettingInfo", "");
		PreferenceSettingInfo prefSettingsInfo = (PreferenceSettingInfo)CSSUtilities.StringToObject(strPrefSettingsInfo);
		return prefSettingsInfo;
	}
	
	public void removePreferenceSettingsInfo(){
		editor.putString("PreferenceSettingInfo", "");
		editor.commit();
	}
	
	public void setRefreshAutoNumber(boolean isRefresh){
		editor.putBoolean("IsRefreshAutoNumber", isRefresh);
		editor.commit();
	}
	
	public boolean isRefreshAutoNumber(){
		return syncSettingsPreferences.getBoolean("IsRefreshAutoNumber", false);
	}
	
	public void setPreferencePassword(String prefPassword){
		editor.putString("PreferencePassword", prefPassword);
		editor.commit();
	}
	
	public String getPreferencePassword(){
		return syncSettingsPreferences.getString("PreferencePassword","");
	}
	
	public void setPreferenceView(int nViewType){
		editor.putInt("PreferenceView",nViewType);
		editor.commit();
	}
	
	public int getPreferenceView(){
		return syncSettingsPreferences.getInt("PreferenceView", 2);
	}
	
	public void setGridSortInfo(StoreGridSort storeGridSort){
		String strPrefSettingsInfo = CSSUtilities.ObjectToString(storeGridSort);
		editor.putString("GridSortSetting", strPrefSettingsInfo);
		editor.commit();
	}

	public StoreGridSort getGridSortInfo(){
		String strPrefSettingsInfo = syncSettingsPreferences.getString("GridSortSetting", "");
		StoreGridSort sort = (StoreGridSort)CSSUtilities.StringToObject(strPrefSettingsInfo);
		// Returns a new StoreGridSort when the conversion yields null, so callers get a usable
		// object for an unset key.
		if(sort == null){
			sort = new StoreGridSort();
		}
		return sort;
	}
	
	public void removeGridSort(){
		editor.putString("GridSortSetting", "");
		editor.commit();
	}
	
	/**
	 * Removes the entry for id from formGridSort and rewrites the whole stored object. When
	 * nothing converts from storage, nothing is written, and any exception is swallowed.
	 */
	public void removeFormSortById(int id){
		 try {
			String strPrefSettingsInfo = syncSettingsPreferences.getString("GridSortSetting", "");
			StoreGridSort storeGridSort = (StoreGridSort) CSSUtilities
					.StringToObject(strPrefSettingsInfo);
			if (storeGridSort != null) {
				storeGridSort.formGridSort.remove(Integer.valueOf(id));
				setGridSortInfo(storeGridSort);
			}
		} catch (Exception e) {
			
		}
	}
	
	public void setReSyncCounter(int _counter){
		// A counter of 1 or more also clears the resync-device flag, after which getReSyncCounter
		// reports 2 whatever is stored. Example: setIsResyncDevice(true) then setReSyncCounter(0)
		// reads back 0, while setReSyncCounter(1) reads back 2.
		if(_counter >= 1){
			setIsResyncDevice(false);
		}
		
		editor.putInt("ResyncCounter", _counter);
		editor.commit();
	}

	public int getReSyncCounter(){
		// Returns the stored counter, default 2, only while the resync-device flag is set;
		// otherwise 2.
		return isResyncDevice() ? syncSettingsPreferences.getInt("ResyncCounter", 2) : 2;
	}
	
	public void setIsResyncDevice(boolean _isResyncDevice){
		editor.putBoolean("IsReSyncDevice", _isResyncDevice);
		editor.commit();
	}

	public boolean isResyncDevice(){
		return syncSettingsPreferences.getBoolean("IsReSyncDevice", false);
	}
	
	public int getDefaultSyncMode(){
		// getSyncMode reads this when no syncMode is stored. In this class it is written only by
		// setDefaultSyncModeToManual.
		int defaultValue = syncSettingsPreferences.getInt("DefaultSyncMode", 0);
		return defaultValue;
	}
	
	public void setDefaultSyncModeToManual(){
		// Sets both the default and the current mode to 1, then stops the auto-sync alarm through
		// CSSUtilities and logs the change.
		editor.putInt("DefaultSyncMode", 1);
		editor.commit();	
		setSyncMode(1);
		CSSUtilities.stopAutoSyncAlarm();
		
		logHandler.getInstance().appendLogEntry("Set default to manual mode");
	}
	
	public int getMinimumDeviceSyncVersion(){
		int minimumSyncVersion = syncSettingsPreferences.getInt("MinimumDeviceSyncVersion", 0);
		return minimumSyncVersion;
	}
	
	public boolean isUpgradeRequired(){
		boolean isUpgradeRequired = syncSettingsPreferences.getBoolean("IsUpgradeRequired", false);
		// Needs both the stored flag and a minimum version above 7. With the flag true, version 7
		// gives false and version 8 gives true.
		return isUpgradeRequired && getMinimumDeviceSyncVersion() > 7;
	}
	
	public void setMinimumDeviceSyncVersion(boolean isUpgradeRequired,int minimumSyncVersion){
		// Both values go into a single commit, so they are written together.
		editor.putInt("MinimumDeviceSyncVersion", minimumSyncVersion);
		editor.putBoolean("IsUpgradeRequired", isUpgradeRequired);
		editor.commit();
	}

	public void setSyncDisableApplication(boolean isSyncDisable){
		editor.putBoolean("SyncDisableApplication", isSyncDisable);
		editor.commit();
	}

	public boolean isSyncDisableApplication(){
		return syncSettingsPreferences.getBoolean("SyncDisableApplication", false);
	}
	
	public void setAckMessage(AckErrorMessage objAckMessage){
		String strObj = CSSUtilities.ObjectToString(objAckMessage);
		editor.putString("AckMessage", strObj);
		editor.commit();
	}
	
	public void emptyAckMessage(){
		editor.putString("AckMessage", "");
		editor.commit();
	}
	
	/**
	 * Returns the saved errorId only when both recId and recSrc match the stored message. It
	 * returns -1 when they differ, when nothing is stored, or when the conversion fails.
	 */
	public int getAckErrorId(int recId, int recSrc){
		try {
			String strObj = syncSettingsPreferences.getString("AckMessage", "");
			AckErrorMessage ackError = (AckErrorMessage)CSSUtilities.StringToObject(strObj);
			if(ackError != null && (recId == ackError.recordId && recSrc == ackError.recordSource)){
				return ackError.errorId;
			}
		} catch (Exception e) {
		}
		return -1;
	}
	
	public void setSyncingInManualMode(boolean isSyncInManual){
		editor.putBoolean("IsSyncingInManual", isSyncInManual);
		editor.commit();
	}
	
	public boolean isSyncingInManualMode(){
		return syncSettingsPreferences.getBoolean("IsSyncingInManual", false);
	}

	public void setEmptyToCurrentSyncMessages(){
		// Only drops current_msg. syncMessage keeps its last value, so getCurrentSyncMessage still
		// returns it.
		current_msg=null;
	}
	
	
	public void setSelectedPrinterEncodingType(boolean isSecond){
		editor.putBoolean("SelectedPrinterEncodingType", isSecond);
		editor.commit();
	}
	
	public boolean getSelectedPrinterEncodingType(){
		return syncSettingsPreferences.getBoolean("SelectedPrinterEncodingType", false);
	}
	
	public void setListBoxColumnProperty(ListboxColumnPropertyInfo lstColProperty) {
		String objString = CSSUtilities.ObjectToString(lstColProperty);
		editor.putString("ListBoxColumnProperty", objString);
		editor.commit();
	}

	public ListboxColumnPropertyInfo getListBoxColumnProperty() {
		ListboxColumnPropertyInfo info = null;
		try {
			String objString = syncSettingsPreferences.getString("ListBoxColumnProperty", "");
			info = (ListboxColumnPropertyInfo)CSSUtilities.StringToObject(objString);
		} catch (Exception e) {
		}

		// Falls back to a new ListboxColumnPropertyInfo when nothing converts or the conversion
		// throws, so the result is never null.
		if(info == null){
			info = new ListboxColumnPropertyInfo();
		}
		return info;
	}
	
	public void savePushCredit(int type, String text) {
		try {
			// Type 1 selects "PushSCredit" and any other type "PushCredit". The chosen name is
			// both the preference key and the first argument to AESHelper.encrypt. Null or empty
			// text is stored without encryption. Errors are logged, and nothing is written.
			String seed = "PushCredit";
			if (type == 1)
				seed = "PushSCredit";
			
			String encrypted = text;
			if (text != null && !text.isEmpty())
				encrypted = AESHelper.encrypt(seed, text);
			
			editor.putString(seed, encrypted);
			editor.commit();
		} catch (Exception e) {
			logHandler.getInstance().appendErrorLog("SET_SPC", e);
		}
	}

	public String getPushCredit(int type) {
		String credit = "";
		try {
			String seed = "PushCredit";
			if (type == 1)
				seed = "PushSCredit";
			
			// Decrypts with the same name used on save, skipping decryption for an empty value. A
			// failed read or decryption is logged and gives "".
			credit = syncSettingsPreferences.getString(seed, "");
			if (!credit.isEmpty())
				credit = AESHelper.decrypt(seed, credit);
		} catch (Exception e) {
			logHandler.getInstance().appendErrorLog("SET_GPC", e);
			credit = "";
		}
		return credit;
	}
	
	public void setPushNotificationEnable(boolean isEnable){
		editor.putBoolean("isPushNotificationEnable", isEnable);
		editor.commit();
	}
	
	public boolean isPushNotificationEnable(){
		return syncSettingsPreferences.getBoolean("isPushNotificationEnable", false);
	}
	
	public void setPushNotificationRegistrationFlag(boolean isRegister) {
		editor.putBoolean("PushNotificationRegistration", isRegister);
		editor.commit();
	}

	public boolean isRegisterPushNotification() {
		return syncSettingsPreferences.getBoolean("PushNotificationRegistration", false);
	}
	
	public void setColorPrimary(int color){
		editor.putInt("ColorPrimary", color);
		editor.commit();
	}
	
	public int getColorPrimary(){
		return syncSettingsPreferences.getInt("ColorPrimary", 0);
	}
	
	public void setColorPrimaryDark(int color){
		editor.putInt("ColorPrimaryDark", color);
		editor.commit();
	}
	
	public int getColorPrimaryDark(){
		return syncSettingsPreferences.getInt("ColorPrimaryDark", 0);
	}
	
	public void setOldUserInterface(boolean isOldUi){
		editor.putBoolean("OldUserInterface", isOldUi);
		editor.commit();
	}
	
	public boolean isOldUserInterface(){
		return syncSettingsPreferences.getBoolean("OldUserInterface", true);
	}
	
	public void setThemeMode(int mTheme){
		editor.putInt("ThemeMode", mTheme);
		editor.commit();
	}
	
	public int getThemeMode(){
		return syncSettingsPreferences.getInt("ThemeMode", 0);
	}
	
	public void setUserName(String textName){
		editor.putString("UserName", textName);
		editor.commit();
	}
	public String getUserName(){
		return syncSettingsPreferences.getString("UserName", "");
	}
	public void setRefreshDrawer(boolean isRefresh){
		editor.putBoolean("IsRefreshDrawer", isRefresh);
		editor.commit();
	}
	public boolean isRefreshDrawer(){
		return syncSettingsPreferences.getBoolean("IsRefreshDrawer", false);
	}
	
	public void setFormSwipeMode(int mode){
		editor.putInt("FormSwipeMode", mode);
		editor.commit();
	}
	
	public int getFormSwipeMode(){
		return syncSettingsPreferences.getInt("FormSwipeMode", 0);
	}
	
	public void setNfcRequirement(boolean isRequired){
		editor.putBoolean("NfcEnabled", isRequired);
		editor.commit();
	}
	
	public boolean isNfcRequired(){
		return syncSettingsPreferences.getBoolean("NfcEnabled", false);
	}
	
	
	public void setRelayWServiceUrl(String url) {
		editor.putString("RelayWServiceUrl", url);
		editor.commit();
	}

	public String getRelayWServiceUrl() {
		return syncSettingsPreferences.getString("RelayWServiceUrl", "https://reg.example/secure/RegistrationServer_WS/Service.asmx");
	}
	
	public void setSwipeToSync(boolean isSync){
		editor.putBoolean("SwipeToSync", isSync);
		editor.commit();
	}
	
	public boolean isSwipeOnSync(){
		return syncSettingsPreferences.getBoolean("SwipeToSync", false);
	}
	
	public void putListOfRequestId(String listOfId){
		editor.putString("ProfileFilterId", listOfId);
		editor.commit();
	}
	
	public String getListOfRequestId(){
		return syncSettingsPreferences.getString("ProfileFilterId", "");
	}
	
	public String getStoredArrayString(int type) {
		// The type is appended to the key, so each type has its own text; type 3 uses
		// "StoredArray_3".
		return syncSettingsPreferences.getString("StoredArray_"+type, "");
	}

	public void storeArrayString(int type, String strObj) {
		editor.putString("StoredArray_"+type, strObj);
		editor.commit();
	}
	
	public void setUsagePermission(boolean isUsagePermission) {
		editor.putBoolean("UsagePermission", isUsagePermission);
		editor.commit();
	}
	
	public boolean isUsagePermission() {
		return syncSettingsPreferences.getBoolean("UsagePermission", true);
	}
	
	public void setIsOpenAppFirstTime(boolean isOpenAppFirstTime) {
		editor.putBoolean("IsOpenAppFirstTime", isOpenAppFirstTime);
		editor.commit();
	}

	
	public boolean IsOpenAppFirstTime() {
		return syncSettingsPreferences.getBoolean("IsOpenAppFirstTime",true);
	}
	
	public String getStoredDeviceId() {
		return syncSettingsPreferences.getString("UDID", "");
	}

	public void storedDeviceId(String imei) {
		editor.putString("UDID", imei);
		editor.commit();
		// The id is also copied through BackupSharedPreference under "DEVICE_ID", after the local
		// commit.
		BackupSharedPreference.backup("DEVICE_ID", imei);
	}
	public void setApiLevel(int apiLevel) {
		editor.putInt("API_LEVEL", apiLevel);
		editor.commit();
	}

	public int getApiLevel() {
		return syncSettingsPreferences.getInt("API_LEVEL", 9);
	}
	
	public boolean isDesktopFound() {
		return syncSettingsPreferences.getBoolean("isDesktopFound", false);
	}

	public void setIsDesktopFound(boolean isDesktopFound) {
		editor.putBoolean("isDesktopFound", isDesktopFound);
		editor.commit();
	}
	
	public void setKViewSetting(String kv){
		editor.putString("KView",kv);
		editor.commit();
	}
	
	public String getKViewSetting(){
		return syncSettingsPreferences.getString("KView", "");
	}
	
	public void setBottomSpacing(int spacing) {
		editor.putInt("BottomSpacing", spacing);
		editor.commit();
	}

	public int getBottomSpacing() {
		return syncSettingsPreferences.getInt("BottomSpacing", 0);
	}
	
	public void setRightSpacing(int spacing) {
		editor.putInt("RightSpacing", spacing);
		editor.commit();
	}

	public int getRightSpacing() {
		return syncSettingsPreferences.getInt("RightSpacing", 0);
	}
	
	public void setCurrentDay(int day) {
		editor.putInt("CurrentDay", day);
		editor.commit();
	}

	public int getCurrentDay() {
		return syncSettingsPreferences.getInt("CurrentDay", 0);
	}

	public boolean isUseVisionBarcode() {
		return syncSettingsPreferences.getBoolean("IsUseVisionBarcode", false);
	}

	public void setVisionVisionBarcode(boolean isUseVisionApi) {
		editor.putBoolean("IsUseVisionBarcode", isUseVisionApi);
		editor.commit(); 
	}

	public void setFormScreenMenuDisable(int value) {
		editor.putInt("FormScreenMenuDisable", value);
		editor.commit(); 
	}
	
	public boolean isFormScreenMenuDisable() {
		int value = syncSettingsPreferences.getInt("FormScreenMenuDisable", 0);
		// True only for a stored 1; 0, 2 or any other value counts as not disabled.
		return value == 1;
	}
}
