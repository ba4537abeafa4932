/*
 * Holds a lookup cursor, the names of the controls it fills and an integer nVal, all set together
 * by the constructor.
 */
package com.evtavex.anynwfi.utils;

import android.database.Cursor;

import java.util.Vector;

public class ReportLookuMappingParam {

	public Cursor lookupCursor;
	public Vector<String>targetControls;
	public int nVal;

	public ReportLookuMappingParam(Cursor autoCompleteCursor,
			Vector<String>targetControl,int nVals)
	{
		this.lookupCursor=autoCompleteCursor;		
		this.targetControls=targetControl;
		this.nVal=nVals;
	}

}
