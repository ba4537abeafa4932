/*
 * Serializable tab holding a title, an id and its controls.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;
import java.util.Vector;

public class TabInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String Title;
	public int noOfControls;
	public Vector<ControlInfo> Controls;
	public int TabID;
	
	TabInfo(){}
	
	/**
	 * noOfControls is stored as given and is not checked against Controls.size().
	 */
	TabInfo(int noOfControls, Vector<ControlInfo> Controls){
		this.noOfControls = noOfControls;
		this.Controls = Controls;
	}
}
