/*
 * Serializable user preferences. The constructor sets empty strings for the startup form and
 * password and sets the view to 2.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;

public class PreferenceSettingInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public short SyncMode;
	
	public AutoSyncInfo autoSyncInfo;
	
	public String StartupForm;
	public String PreferencePassword;
	public short PreferenceView;
	
	public PreferenceSettingInfo()
	{
		StartupForm = "";
		PreferencePassword = "";
		PreferenceView = 2;
	}
	
}
