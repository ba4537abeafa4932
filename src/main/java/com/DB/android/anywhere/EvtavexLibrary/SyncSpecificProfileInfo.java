/*
 * Serializable map from control ids to strings, plus a list of profile ids for one form. The
 * constructor creates both empty, so callers can add to them at once.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

public class SyncSpecificProfileInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int FormID;
	public HashMap<Integer, String> SyncControls;
	public Vector<Integer> SyncSpProfileIds;
	public SyncSpecificProfileInfo(){
		SyncControls=new HashMap<Integer, String>();
		SyncSpProfileIds=new Vector<Integer>();
	}
	
}
