/*
 * Serializable map from string keys to per-control search settings. The constructor creates an
 * empty map, so entries can be put right away.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;
import java.util.HashMap;

public class AdvanceSearchInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	public HashMap<String, AdvanceSearchControlInfo> advSearchControlInfo;
	
	/**
	 * Constructor
	 */
	public AdvanceSearchInfo() 
	{
		advSearchControlInfo = new HashMap<String, AdvanceSearchControlInfo>();
	}
}
