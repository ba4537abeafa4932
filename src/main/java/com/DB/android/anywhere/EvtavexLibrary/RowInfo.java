/*
 * Serializable row reference holding RID, RS, a selection flag and an optional lookup value.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;

public class RowInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public int  RID;
	public int RS;
	public boolean isSelected=false;
	/**
	 * Null unless the three-argument constructor sets it.
	 */
	public String lookupValue;
	
	public RowInfo() {
	}
	
	public RowInfo(int rID,int rS) {
		this.RID = rID;
		this.RS = rS;
	}
	public RowInfo(int rID,int rS,String lookupValue) {
		this.RID = rID;
		this.RS = rS;
		this.lookupValue=lookupValue;
	}
}
