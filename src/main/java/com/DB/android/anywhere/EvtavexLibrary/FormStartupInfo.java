/*
 * Plain holder for the values gathered when a form starts up: layout, profile, column metadata,
 * tabs, groups and unmapped columns.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.util.Vector;

public class FormStartupInfo {
	public int Orientation;
	public int ProfileID;
	public int FormColor;
	public int FormId;
	public int FormWidth;
	public int FormHeight;
	public String ProfileName;
	public int MailPermission;
	public int destination;	
	public short[] columnType; 
	public int[] Precision;
	public int noOfTab;	
	public TabInfo[] tabInfo;	
	public NewGroupInfo[] GroupInfo;
	public Vector<String> UnmappedcolumnNames;
	public Vector<String> Unmappedcolumnvalues;
	public String[] ColumnNames;
	public short[] primaryColumns;
	public String[] TabTitle;
	public String logStr;	
	/**
	 * Starts false until set by code that fills the object.
	 */
	public boolean isok=false;

	/**
	 * Package-private, so only classes in this package can create instances.
	 */
	FormStartupInfo() {}
}
