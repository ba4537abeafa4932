/*
 * Serializable text box description built on a copied ControlInfo base, covering data binding,
 * display, lookup mapping, events and record password settings. Most fields are filled in after
 * construction.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;
import java.util.Vector;

public class TextBoxInfo extends ControlInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String DataColumn; 
	public String DefaultValue, Prefix;
	public short Alignment;
	public boolean isReadOnly;
	public short ContentType;
	public short ColumnDataType;
	
	public short StorageLocation;
	public String Query;
	public short VerticalAlignment;
	public boolean isHideText;
	public int Arg_Int_1;
	public short Arg_Short_1;
	
	public String GotFocusMacro;
	public String LostFocusMacro;
	public String EventList;

	public String LookupProfile;
	public String LookupField;
	public int LookupProfileDestination;
	public String LookupQuery;
	
	public int version;
	
	public Vector<String> lookupProfileFields;
	public int LookupProfileID;
	/**
	 * Declared as Object, so callers must cast it to the subform type they stored.
	 */
	public Object subform;
	public boolean isSubFormControl;
	
	public int LNoOfMapingField;
	public String LProfile;
	public String LQuery;
	public String LColumn;
	public String LVColumn;
	public int LProfileID;
	public int LProfileDest;
	
	public Vector<String> LSourceColumn;
	public Vector<String> LTargetControl;
	
	public boolean isLFieldMapped;
		
	public Vector<String> mainProfileControlIDs;
	
	public boolean isRecordPWD;
	public String RecordPWDFieldName;
	
	TextBoxInfo(ControlInfo Info){
		super(Info);
	}
	/**
	 * Only an isReadOnly of 1 gives true, so 0 or 2 give false. Prefix and the lookup, mapping and
	 * event fields keep Java defaults: null references, zero numbers and false flags.
	 */
	TextBoxInfo(ControlInfo Info, String DataColumn, String DefaultValue, short isReadOnly, short ContentType, short Alignment){
		super(Info);
		this.DataColumn = DataColumn;
		this.DefaultValue = DefaultValue;
		if(isReadOnly == 1)
			this.isReadOnly = true;
		else
			this.isReadOnly = false;
		this.ContentType = ContentType;
		this.Alignment = Alignment;
	}
}
