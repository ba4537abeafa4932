/*
 * Serializable description of a check box control, built on a copied ControlInfo base. The
 * constructor sets the caption, bound data column, default, checked and unchecked values, disabled
 * flag and two packed layout words. Macro names, lookup mapping and lookup profile fields are
 * public and stay unset by the constructor, so other code fills them after construction.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;
import java.util.Vector;

public class CheckBoxInfo extends ControlInfo implements Serializable{
	private static final long serialVersionUID = 1L;

	public boolean isLFieldMapped;
	public String ChangeValueMacro;
	public String GotFocusMacro;
	public String LostFocusMacro;	
	public Vector<String> LSourceColumn;
	public Vector<String> LTargetControl;
	public int LNoOfMapingField;
	public String DataColumn;
	
	public int version;
	public String Caption ;
	public boolean isDisabled;
	public String DefaultValue;
	
	public String CheckedValue; 
	public String UncheckedValue;

	public int markDword;
	public int rectDword;
	
	
	public String LVColumn;
	public String LColumn;
	public String LProfile;
	public int LProfileID;
	public int LProfileDest;
	public String LQuery;
	
	CheckBoxInfo(ControlInfo controlInfo, String dataColumn, String caption,String defaultValue,String checkedValue,String uncheckedValue,
			short isDisable,int rectdword,int markdword) {
		super(controlInfo);
		
		Caption = caption;		
		DataColumn = dataColumn;
		
		DefaultValue = defaultValue;
		CheckedValue = checkedValue;
		UncheckedValue = uncheckedValue;
		
		// Only a value of exactly 1 disables the control; 0 and any other value leave it enabled.
		if(isDisable==1)
			isDisabled = true;
		else 
			isDisabled = false;
		
		rectDword = rectdword;
		markDword = markdword;	
	}
	
	
}
