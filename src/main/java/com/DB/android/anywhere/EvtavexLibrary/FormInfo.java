package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class forms the different types of information 
 * related to the main group or multiple groups and also
 * the other associated member for the whole form.
 */
public class FormInfo implements Serializable {

	/** This is identification of the class in serialization. */
	private static final long serialVersionUID = 1L;

	/** The mail permission of the form. */
	public int MailPermission;
	/** This is the orientation of the form */
	public int Orientation;
	/** This is the profile id. */
	public int ProfileID;
	/** This is the id of the form. */
	public int FormID;
	/** This is the color of the form. */
	public int Background;
	/** This is the creation time of the form. */ 
	public long fCreationTime = 0;
	/** This is the font size of the form. */
	public int FontSize;
	/** This is the height of the whole form. */
	public int Height;
	/** This is the width of the whole form. */
	public int Width;
	/** This is the title of the form. */
	public String Title;
	/** This is the count of the tabs. */
	public int NoOfTabs;
	/** This is the list of tab info. */
	public Vector<TabInfo> Tabs;
	/** This is the count of the groups. */
	public int NoOfGrups;
	/** This is the list of groups information. */
	public Vector<NewGroupInfo> Groups;
	/** This is the information which are kept for the unmapped fields. It contain the unmapped field
	 * name. */
	public Vector<String> UnmappedFieldNames;
	/** This is the unmapped value. */
	public Vector<String> UnmappedFieldValues;
	/** This is the count of the unmapped fields */
	public int NoOfUnmappedFields;
	/** This holds the advance search information of the form */
	public AdvanceSearchInfo AdvanceSrchInfo;
	/** This holds the search configuration of the form */
	public SearchConfiguration searchConfiguration;
}
