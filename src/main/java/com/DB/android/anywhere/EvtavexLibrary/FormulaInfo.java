package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;
import java.util.Vector;

/**
 * Formula control: the formula text, the data column it is stored in, its macros and the
 * lookup mapping that fills other controls. Fields beyond the constructor arguments keep their
 * defaults until assigned.
 */
public class FormulaInfo extends ControlInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String Formula;
	public boolean isDataColumn;
	public String DataColumn;
	public boolean isReadOnly;

	public int version;

	public String GotFocusMacro;
	public String LostFocusMacro;

	public boolean isLFieldMapped;
	public int LProfileID;
	public String LColumn;
	public String LVColumn;
	public int LNoOfMapingField;
	public Vector<String> LSourceColumn;
	public Vector<String> LTargetControl;
	public String LQuery;
	public String LProfile;
	public int LProfileDest;

	FormulaInfo(ControlInfo controlInfo) {
		super(controlInfo);
	}

	FormulaInfo(ControlInfo controlInfo, String formula, short isDataColumn, String dataColumn,
			boolean isReadOnly) {
		super(controlInfo);
		Formula = formula;
		// Only 1 sets isDataColumn; any other value clears it.
		if(isDataColumn == 1)
			this.isDataColumn = true;
		else
			this.isDataColumn = false;

		DataColumn = dataColumn;
		this.isReadOnly = isReadOnly;
	}
}
