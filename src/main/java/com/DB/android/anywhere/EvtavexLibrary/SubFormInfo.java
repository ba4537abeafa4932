/*
 * Serializable subform control built on a copied ControlInfo base, holding a child profile, master
 * and child link columns, default column values, groups and nested controls.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;
import java.util.Vector;

public class SubFormInfo extends ControlInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public int Version;
	public int[] Indexces;
	public String OnRecordDisplay;
	public int BackgroundColor;
	public int ChildProfileID;
	public Vector<String> linkMaster;
	public Vector<String> linkChild;
	public short BGTransparency;
	public Vector<String> DefaultColumns;
	public Vector<String> DefaultValues;
	public boolean SubReportPrintMode;
	public Vector<NewGroupInfo> Group;
	public Vector<ControlInfo> Controls;
	
	public boolean showBorder=false;
	public boolean isOneToOneRecord;
	public Vector<Short> linkMasterFieldType;
	
	/**
	 * True only when linkMasterFieldType exists and has at least one entry; linkMaster on its own
	 * does not count.
	 */
	public boolean isLinkProper() {
		if (linkMasterFieldType != null && linkMasterFieldType.size() > 0)
			return true;
		else
			return false;
	}
	
		
	/**
	 * The Vectors are stored as given, not copied, so later changes by the caller show through.
	 * linkMasterFieldType keeps its default.
	 */
	SubFormInfo(ControlInfo Info, int ChildProfileID, Vector<String> linkMaster, Vector<String> linkChild, Vector<String> DefaultColumns, Vector<String> DefaultValues, Vector<NewGroupInfo> Group, Vector<ControlInfo> Controls, int bgColor){
		super(Info);
		this.BackgroundColor=bgColor;
		this.ChildProfileID = ChildProfileID;
		this.linkMaster = linkMaster;
		this.linkChild = linkChild;
		this.DefaultColumns = DefaultColumns;
		this.DefaultValues = DefaultValues;
		this.Group = Group;
		this.Controls = Controls;
	}
	
		/**
		 * Vector.get throws ArrayIndexOutOfBoundsException for an index outside linkMaster, such
		 * as 2 when it holds two columns.
		 */
		public String getLinkMasterColumn(int i){
	   			return linkMaster.get(i);
	    }
}
