/*
 * Adds date/time control settings to ControlInfo: bound data column, viewing and stored formats,
 * disabled state, default value, focus and change macros, and lookup mapping fields. Both
 * constructors copy the base control, and the fuller one also turns a short disabled flag into a
 * boolean. getNewDateFormat translates an older date format index into the current id.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;
import java.util.Vector;

public class DateTimeInfo extends ControlInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String DataColumn;
	public short ViewingDateFormat;
	public boolean isDisabled;
	public short DateTimeFormat;
	public boolean isLFieldMapped;
	public String LColumn;
	public int LProfileDest;
	public int LProfileID;
	public String LQuery;
	public Vector<String> LSourceColumn;
	public Vector<String> LTargetControl;
	public String LVColumn;
	public String DefaultValue;
	public String LostFocusMacro;
	public String GotFocusMacro;
	public String ChangeValueMacro;
	public String LProfile;
	public int LNoOfMapingField;
	public boolean Navingation;
	public int version;
	
	/**
	 * Constructors are package-private, so only code in this package creates these objects.
	 */
	DateTimeInfo(ControlInfo control){
		super(control);
	}
	
	DateTimeInfo(ControlInfo control, String dataColumn, short isDisabled, short dateTimeFormat, String defVal){
		super(control);
		this.DataColumn = dataColumn;
		// Only 1 disables the control.
		if(isDisabled == 1)
			this.isDisabled = true;
		else
			this.isDisabled = false;
		this.DateTimeFormat = dateTimeFormat;
		this.DefaultValue = defVal;
	}

	public short getNewDateFormat(int oldDateFormat) {
		short newDateFormat = 1;
		try {
			// Maps an old date format index to the new date format id
			short[] dateFormatArray = { 5, 6, 3, 7, 8, 2, 0, 1, 4 };
			// Indexes 0 to 8 are looked up in the table, so 0 gives 5 and 8 gives 4; any other
			// value returns the default 1.
			if (oldDateFormat >= 0 && oldDateFormat <= 8) {
				newDateFormat = dateFormatArray[oldDateFormat];
			}

		} catch (Exception e) {

		}

		return newDateFormat;
	}
}
