/*
 * Serializable pair of macro names for a tab's open and close events.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;

public class TabEventInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String OpenMacro;
	public String CloseMacro;
}
