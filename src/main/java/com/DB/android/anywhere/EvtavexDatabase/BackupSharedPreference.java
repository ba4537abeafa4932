/*
 * Stores and reads string values in the private preference file SHARE_PREF through the context in
 * EvtavexDatabase.contextForLog. Each write also notifies BackupManager, so the file is included
 * in a later backup through BackupSharePrefAgent.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.app.backup.BackupManager;
import android.content.SharedPreferences;

public class BackupSharedPreference
{
	public static final String FILE_NAME = "SHARE_PREF";
	public static final String DEVICE_ID = "DEVICE_ID";
	
	/**
	 * Commits synchronously, then tells BackupManager the data changed. This needs
	 * EvtavexDatabase.contextForLog to be set.
	 */
	public static void backup(String key, String value)
	{
		SharedPreferences preferences = EvtavexDatabase.contextForLog.getSharedPreferences(FILE_NAME, 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
		dataChanged();
	}
	
	/**
	 * dataChanged only schedules a backup; it does not run one.
	 */
	private static void dataChanged()
	{
		BackupManager manager = new BackupManager(EvtavexDatabase.contextForLog);
		manager.dataChanged();
	}
	
	public static String retrieve(String key)
	{
		SharedPreferences preferences = EvtavexDatabase.contextForLog.getSharedPreferences(FILE_NAME, 0);
        // A missing key yields an empty string, not null.
        return preferences.getString(key, "");        
	}
}
