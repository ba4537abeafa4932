/*
 * Serializable report layout holding page and size settings, tabs of controls, subform ids, input
 * parameters and an optional PDF page size.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;
import java.util.Vector;

public class ReportInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int Version;
	public int FontSize;
	public String Title;
	public int ProfileID, ReportID;
	public int PageSize;
	public int Orientation;
	public int Width, Height;
	public int NoOfTabs;
	public int Background;
	public Vector<TabInfo> Tabs;
	public Vector<String> SubformID;
	public int NumOfInputParam;
	public Vector<InputParameterInfo> InputParameters;
	public int NumOfRuntimeInputParam;		//No of input parameter that need run time value
	public String Password;
	public int MailPermission;
	
	public float PdfWidth;
	public float PdfHeight;
	
	/**
	 * Defaults to false. The other numeric fields default to zero and the Vectors to null until
	 * they are filled.
	 */
	public boolean IsUsePdfSize=false;
}
