/*
 * Serializable record of a group name and its got-focus, lost-focus and change-value macro names.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;

public class MacroGroupInfo  implements Serializable {
	private static final long serialVersionUID = 1L;
	public String GotFocusMacro;
	public String LostFocusMacro;
	public String ChangeValueMacro;
	public String GroupName;
}
