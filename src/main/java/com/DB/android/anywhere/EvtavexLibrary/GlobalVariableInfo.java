package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;

/**
 * A global variable sent by the desktop (sync message 55); stored in table GlobalVariableInfo.
 */
public class GlobalVariableInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int VariableId;

	public String VariableName;

	public short VariableDataType;

	public String VariableValue;

	public String VariableInitValue;

	public String VaraibleFormName;
}
