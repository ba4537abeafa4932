/*
 * Registers a SharedPreferencesBackupHelper under the key "Pref" for the preference file named by
 * BackupSharedPreference.FILE_NAME, so Android's backup service saves and restores that file.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class BackupSharePrefAgent extends BackupAgentHelper 
{
	private static final String MY_PREFS_BACKUP_KEY = "Pref";

	@Override
	public void onCreate() 
	{
		SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, BackupSharedPreference.FILE_NAME);
		addHelper(MY_PREFS_BACKUP_KEY, helper);
	}
}
