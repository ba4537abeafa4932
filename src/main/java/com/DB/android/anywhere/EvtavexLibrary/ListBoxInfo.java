package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;
import java.util.Vector;

// /*************************************************************************************
// * Class Name: ListBoxInfo
// * Purpose: This class contains all ListBox properties (i.e. data column ,profile
// ID etc.)
// ***************************************************************************************/

public class ListBoxInfo extends ControlInfo implements Serializable {
    
	private static final long serialVersionUID = 1L;

    /**
     * SourceType
     **/
    public short SourceType;

    /**
     * DefaultValue
     **/
    public String DefaultValue;

    /**
     * DataColumn
     **/
    public String DataColumn;
    
    

    /**
     * List of Items
     **/
    public Vector<String>  Items;
    
    public String Delimiter;

    /**
     * No of Items
     **/
    public int noOfItem;

    public int version;
    
    /**
     * Is Disable
     **/
    public boolean isDisabled;

    public String GotFocusMacro;

    public String LostFocusMacro;

    public String ChangeValueMacro;
    
    public int VersionCode;
    
    public String ConditionColumn;
    
    public String ConditionValue;
    
    public short ConditionValueType;
    
    public String ConditionOperator;
    
    /**ComboRunTimeView value**/
    public short ComboRuntimeview ;
    
    /**LookUpColumn**/
    public String LookupColumn ;
    
    /**LookUpProfileID**/
    public int LookupProfileID ;
    
    /** IsSingleChoise**/ 
    public boolean IsSingleChoise ;
    
    /**LookupConditionInfo**/
    public Vector<ComboRuntimeInfo> LookupConditionInfo ;
    
    /**IsLookupCondition**/
    public boolean IsLookupCondition ;
    
    /**lookup profile id**/
    public int LProfileID;

    /**lookup profile**/
    public String LProfile;

    /**lookup profile destination**/
    public int LProfileDest;

    /**lookup query**/
    public String LQuery;

    /**lookup column**/
    public String LColumn;

    /**2nd lookup vcolumn**/
    public String LVColumn;

    /**no. of rows mapped**/
    public int LNoOfMapingField;

    /**lookup mapping columns**/
    public Vector<String> LSourceColumn;

    /**lookup maping fields**/
    public Vector<String> LTargetControl;

    /**columns to be shown in combobox**/
    public Vector<String> ViewColumn;

    /**no. of fields to be shown**/
    public int nViewColumn;

    /**is mapped field etc (true/false)**/
    public boolean isLFieldMapped;
    
    /**
     * Copies only the base properties. Every list-box field starts at its Java default: vectors
     * null, numbers 0, booleans false. Code reading Items, ViewColumn or the lookup vectors must
     * allow for null.
     */
    ListBoxInfo( ControlInfo info )
	{
		super( info );
	   
	}
}
