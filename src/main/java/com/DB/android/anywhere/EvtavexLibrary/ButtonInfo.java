package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;
import java.util.Vector;

/**
 * Information related to Button
 */
public class ButtonInfo extends ControlInfo implements Serializable
{

	/**
	 * Current instance's type identity
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Caption of the button
	 */
	public String Caption;
	/**
	 * action to be performed by button
	 */
	public String Action;
	
	public String String_Arg_1;
	
	public String String_Arg_2;
	
	public PrinterInfo prntInfo;
	
	public ButtonLogoInfo BtnLogoInfo;
	
	public short PDFType;
	
	public int BackgroundColor;
	/**
	 * To disable the button on the form flag
	 */
	public boolean isDisabled;
	/**
	 * Number of forms to go if button clicked: mandatory
	 */
	public short noGoToForm;
	/***
	 * Vector- field name in the form is entering:optional 
	 */
	public Vector<String>[] SrcColumnName;
	/**
	 * An array, field name in the form is entering:optional
	 */
	public String[] sourceColumnName;
	/**
	 * An array, field name which has to be filled in other form
	 */
	public String[] destColumnName;
	
	public Vector<Short>[] GoToFormId;
	
	/**
	 * The forms which are to be opened. There can be multiple name.
	 */
	public String[] destFormName;
	
	public Vector<Boolean>[] isCloseCurrentForm;
	/**
	 * Data in the specified column in the URL need to be added in the array.
	 */
	public String DataColumn;
	/**
	 * Longitude column information
	 */
	public String LongitudeColumn;
	/**
	 * Latitude column information 
	 */
	public String LatitudeColumn;

	/**
	 * First Button Macro(like:Save,last data record etc) to click on button click operation
	 */
	public String FirstClickButtonMacro;
	/**
	 * Second Button Macro(like:Save,last data record etc) to click on button click operation
	 */
	public String SecondClickButtonMacro;
	/***
	 * Vector- field name which has to be filled in other form
	 */
	public Vector<String>[] DestColumnName;
	
	public short Short_Arg_1;
	
	public int Index1;
	
	public int Index2;
	
	public int Index3;
	
	public Vector<String>[] Operator;
	
	public Vector<String>[] JoinOperator;
	
	public short HorizontalAlign;
	
	public short VerticalAlign;
	
	public boolean findType = false;
	
	public boolean Bool_Arg_1;
	
	public SyncActionInfo syncAction;
	
	public String EmailIdForSendRecord;
	
	public boolean IsOpenAsEmptyRecord = false;
	
	public String Prefix;
	
	public int version;
	
	public short ButtonType;
	
	/**
	 * Constructor
	 * @param cInfo = controlInfo.
	 */
	ButtonInfo(ControlInfo cInfo)
	{
		// Copies only the base control data; every button field keeps its default.
		super(cInfo);
	}
	
	/**
	 * Constructor
	 * @param cInfo = controlInfo.
	 * @param caption = caption.
	 * @param action = action.
	 * @param isdisabled = isdisabled.
	 * @param bkcolor = background color.
	 * @param noofgotoform = noofgotoform.
	 * @param srccolname = srccolname.
	 * @param destformname = destformname.
	 * @param destcolname = destcolname.
	 * @param DataColumn = datacolumn.
	 * @param longitute = longitute.
	 * @param latitude = latitude.
	 */
	ButtonInfo(ControlInfo cInfo,String caption,String action,short isdisabled, int bkcolor, short noofgotoform,String[] srccolname,String[] destformname,String[] destcolname,String DataColumn,String longitute,String latitude)
	{
		// Only the fields the action uses are set; the rest stay null or 0. action must be
		// non-null, because equalsIgnoreCase is called on it unconditionally.
		super(cInfo);
		
		Caption = caption;
		Action = action;
		// Any value other than 1 leaves the button enabled.
		if(isdisabled == 1)
		{
			isDisabled = true;
		}
		else {
			isDisabled = false;
		}
		BackgroundColor = bkcolor;
		// Only "Go To Form" ignores case; the other action names must match exactly.
		if(Action.equalsIgnoreCase("Go To Form"))
		{
			noGoToForm = noofgotoform;
			this.sourceColumnName = srccolname;
			this.destColumnName = destcolname;
			this.destFormName = destformname;
		}
		else if(Action.equals("Send SMS") || Action.equals("Send Email") || Action.equals("Phone Call"))
		{
			this.DataColumn = DataColumn;
		}
		else if(Action.equals("Go To URL"))
		{
			noGoToForm = noofgotoform;
			this.DataColumn = DataColumn;
			this.destFormName = destformname;
		}
		else if(Action.equals("Go To Map"))
		{
			this.LongitudeColumn = longitute;
			this.LatitudeColumn = latitude;
		}
		else if(Action.equals("Print"))
		{
			// Print reuses the page count, location columns and data column.
			this.noGoToForm = noofgotoform;
			this.LongitudeColumn = longitute;
			this.LatitudeColumn = latitude;
			this.DataColumn = DataColumn;
		}
	}
	
	/**
	 * Constructor 
	 * @param cInfo = controlInfo. 
	 * @param caption = caption.
	 * @param action = action.
	 * @param isdisabled = isdisabled.
	 * @param bkcolor = background color.
	 * @param noofgotoform = noofgotoform.
	 * @param srccolname = srccolname.
	 * @param destformname = destformname.
	 * @param destcolname = destcolname.
	 * @param DataColumn = datacolumn.
	 * @param longitute = longitute.
	 * @param latitude = latitude.
	 * @param Prefix = prefix.
	 */
	ButtonInfo(ControlInfo cInfo,String caption,String action,short isdisabled, int bkcolor, short noofgotoform,Vector<String>[] srccolname,String[] destformname,Vector<String>[] destcolname,String DataColumn,String longitute,String latitude,String Prefix)
	{
		// Variant that takes column lists as arrays of Vectors. It also treats "Report" as a
		// data-column action and stores Prefix for "Go To URL".
		super(cInfo);
		
		Caption = caption;
		Action = action;
		if(isdisabled == 1)
		{
			isDisabled = true;
		}
		else {
			isDisabled = false;
		}
		BackgroundColor = bkcolor;
		if(Action.equalsIgnoreCase("Go To Form"))
		{
			noGoToForm = noofgotoform;
			this.SrcColumnName = srccolname;
			this.DestColumnName = destcolname;
			this.destFormName = destformname;
			// The plain-array column fields are nulled so only the Vector-based lists describe
			// this button.
			this.destColumnName = null;
			this.sourceColumnName = null;
		}
		else if(Action.equals("Send SMS") 
				|| Action.equals("Send Email") 
				|| Action.equals("Phone Call") 
				|| Action.equals("Report"))
		{
			this.DataColumn = DataColumn;
		}
		else if(Action.equals("Go To URL"))
		{
			noGoToForm = noofgotoform;
			this.DataColumn = DataColumn;
			this.destFormName = destformname;
			this.Prefix = Prefix;
		}
		else if(Action.equals("Go To Map"))
		{
			this.LongitudeColumn = longitute;
			this.LatitudeColumn = latitude;
		}
		else if(Action.equals("Print"))
		{
			this.noGoToForm = noofgotoform;
			this.LongitudeColumn = longitute;
			this.LatitudeColumn = latitude;
			this.DataColumn = DataColumn;
		}
	}
}
