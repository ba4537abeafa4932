/*
 * Serializable description of one macro command: target, property, source value, skip condition,
 * list data and the conditions that build its where clause. Fields are public and filled after
 * construction. The constructor starts with an empty condition vector and an empty where clause,
 * so callers can append conditions and concatenate text without null checks.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import android.widget.BaseAdapter;

import java.io.Serializable;
import java.util.Vector;

public class CommandInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/*Macro Command*/
	public static final short OPEN_FORM_FIXED = 0;
	/**
	 * Ways an open-form command can pick its form, numbered 0 to 3.
	 */
	public static final short OPEN_FORM_CONTROL = 1;
	public static final short OPEN_FORM_COLUMN = 2;
	public static final short OPEN_FORM_GLOBAL = 3;	

	public Vector<ConditionInfo> conditionInfo ;
	public String WhereClause = "";
	public int CommandID;
	public short DestinationType;
	public String DestinationName;
	public String ControlID;
	public short PropertyID;
	public short SourceValueType;
	public short exprType;
	public String Value;
	public int IntValue;
	public boolean BoolValue;	
	
	//skip
	public boolean isSkip;	
	public String Condition;
	public short SkipType;
	
	public String truePartValue;
	public String falsePartValue;
	public int index;
	
	public String List[];
	public short ListType;
	
	public BaseAdapter adapter;
	
	public CommandInfo() 
	{
		conditionInfo = new Vector<ConditionInfo>();
	}
}
