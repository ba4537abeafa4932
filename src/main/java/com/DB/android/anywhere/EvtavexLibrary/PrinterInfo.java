/*
 * Serializable printer page layout: page size, tag count, dpi and a list of tags, which the
 * constructor starts empty so callers can append to it.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;
import java.util.Vector;

public class PrinterInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public float PageWidth;
	public float PageHeight;
	
	public int NoOfTags;
	public int Dpi;
	
	public Vector<PrinterTagInfo> pTagInfo;
	
	
	public PrinterInfo()
	{
		pTagInfo = new Vector<PrinterTagInfo>();
	}

	
}
