/*
 * Serializable description of a combo box control whose items come either from a fixed list or
 * from a lookup on another profile. The source type chosen at construction decides which group of
 * fields is filled; the other group keeps Java defaults (null or 0). Navigation flags start true
 * and are changed together through setNavigation. Macro and lookup-mapping fields are public and
 * set after construction.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;
import java.util.Vector;

public class ComboBoxInfo extends ControlInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String DataColumn;
	public boolean isAllowItemEdit;	
	public short SourceType;
	public boolean isDisabled;
	public String DefaultValue;
	public int noOfItem ;
	public String[] Items;
	
	public int LookupProfileID;
	public String LookupColumn;
	public String ViewColumn;
	public short ComboRuntimeview;
	public String ConditionColumn;
	public String ConditionOperator;
	public String ConditionValue;
	public short ConditionValueType;
	public Vector<ComboRuntimeInfo> LookupConditionInfo;
	
	public int version;
	public boolean isLFieldMapped;
	public String ChangeValueMacro;
	public String GotFocusMacro;
	public String LostFocusMacro;	
	public Vector<String> LSourceColumn;
	public Vector<String> LTargetControl;
	public int LNoOfMapingField;
	
	public boolean Navingation = true;
	public boolean FromDesktopNavigation = true;
	
	public String LVColumn;
	public String LColumn;
	public String LProfile;
	public int LProfileID;
	public int LProfileDest;
	public String LQuery;
	
	/**
	 * Copies only the base control data; every combo-specific field keeps its default.
	 */
	public ComboBoxInfo(ControlInfo controlInfo) {
		super(controlInfo);
	}	
	
	ComboBoxInfo(ControlInfo controlInfo, String dataColumn, short isAllowItemEdit, short sourceType, short isDisabled,
			String defaultValue, short noOfItem, String[] items, int lookupProfileID, String lookupColumn, String viewColumn, short ComboRuntimeview, 
			String ConditionColumn, String ConditionOperator, String ConditionValue, short ConditionValueType) {
		super(controlInfo);
		
		DataColumn = dataColumn;						
		SourceType = sourceType;					
		
		// Exactly 1 means true for both short flags; any other value means false.
		if(isAllowItemEdit == 1)
			this.isAllowItemEdit = true;
		else 
			this.isAllowItemEdit = false;
		
		if(isDisabled == 1)
			this.isDisabled = true;
		else 
			this.isDisabled = false;
			
		// Source type 1 keeps the fixed item list and default value; any other type keeps the
		// lookup profile, columns and condition instead, so the fixed-list fields stay null or 0.
		if(sourceType == 1)
		{
		 DefaultValue = defaultValue;					
		 this.noOfItem = noOfItem;					
		 Items = items;
		}
		else
		{			
			LookupProfileID = lookupProfileID;		
			LookupColumn = lookupColumn;
			ViewColumn = viewColumn;
			this.ComboRuntimeview = ComboRuntimeview;
			this.ConditionColumn = ConditionColumn;
			this.ConditionOperator = ConditionOperator;
			this.ConditionValue = ConditionValue;
			this.ConditionValueType = ConditionValueType;
		}					
	}
	
	/**
	 * Sets both navigation flags to the same value, so they only differ if a field is written
	 * directly.
	 */
	public void setNavigation(boolean value)
	{
		FromDesktopNavigation  = value;
		Navingation = value;
	}
	
	/**
	 * Uses the inherited Index: -1 means no attached column, any other value, including 0, means
	 * attached.
	 */
	public boolean isAttachedColumn() {
		boolean attachedColumn = false;
		if(Index==-1) {
			attachedColumn = false;
		}else{
			attachedColumn = true;
		}
		return attachedColumn;
	}

	
}
