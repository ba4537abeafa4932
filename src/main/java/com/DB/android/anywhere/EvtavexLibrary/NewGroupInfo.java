/*
 * Serializable settings for one group: its data column, conditional script, focus and change
 * macros, and whether null is allowed.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;

public class NewGroupInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String GroupName;
	public String DataColumn;
	public String ConditionalScript;
	public String GotFocusMacro;
	public String LostFocusMacro;
	public String ChangeValueMacro;
	public boolean AllowNull;
	/**
	 * Keeps the constructor's AllowNull value so Reset can undo runtime changes to it.
	 */
	private boolean OCAllowNull;
	
	/**
	 * Package-private, so only classes in this package create groups.
	 */
	NewGroupInfo(String groupname, String datacolumn, String Script,
				String GotFocusMacro, String LostFocusMacro, String ChangeValueMacro,
				boolean allowedNull)
	{
		GroupName = groupname;
		DataColumn = datacolumn;
		ConditionalScript = Script;
		AllowNull = allowedNull;
		OCAllowNull = allowedNull;
		this.GotFocusMacro = GotFocusMacro;
		this.LostFocusMacro = LostFocusMacro;
		this.ChangeValueMacro = ChangeValueMacro;
	}
	
	public void Reset()
	{
		AllowNull = OCAllowNull;
	}

}
