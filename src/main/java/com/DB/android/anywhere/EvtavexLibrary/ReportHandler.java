/*
 * Turns binary report definitions into ReportInfo objects and stores them as serialized blobs in
 * the ReportInfo table. saveReport reads the report header and input parameters, resets rInfo.Tabs
 * to an empty Vector and inserts the row. saveNewTab then reads one tab's controls from its own
 * byte array and appends a TabInfo to rInfo.Tabs, so it relies on Tabs having been set first, and
 * updateReportInfo writes the grown object back over the stored blob. Each parse step reads fields
 * in a fixed order from one stream, so one misread length shifts everything after it. A static
 * Vector of Bundles holds jump information as a last-in, first-out stack that all callers share.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;

import com.DB.android.anywhere.EvtavexDatabase.logHandler;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

public class ReportHandler {

	/**
	 * Control type codes, compared with each control header's type after IntToInt; no code 15 is
	 * defined, and a code with no case in a switch gets only its header read.
	 */
	public static final int LABLE = 1;
	public static final int TEXTBOX = 2;
	public static final int CHECKBOX = 3;
	public static final int COMBOBOX = 4; 
	public static final int BUTTON = 5;
	public static final int DATETIME = 6;
	public static final int RADIOBUTTON = 7;
	public static final int FORMULA = 8;
	public static final int CONDITIONAL =9;
	public static final int SUBFORM = 10;
	public static final int GRID = 11;
	public static final int LOCATION = 12;
	public static final int IMAGE = 13;
	public static final int CONTAINER = 14;
	public static final int SHAPE = 16;
	public static final int GRAPH = 17;
	/**
	 * Used as a stack: addJumpInfo pushes at the end and getJumpInfo pops from the end. Being
	 * static, it is shared by every caller and lives until cleared.
	 */
	static Vector<Bundle>  JumpToForm; // jump info in case of report ...
	/**
	 * All members are static; the private constructor keeps the class from being instantiated
	 * elsewhere.
	 */
	private ReportHandler() {		
	}
	/**
	 * Empties the jump stack but keeps the Vector; if nothing was ever pushed the field is still
	 * null and the call does nothing. Exceptions are logged, not thrown.
	 */
	public static void clearJumpInfo()
	{
		try{
		if(JumpToForm != null)			
			JumpToForm.removeAllElements();		
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FH.CJI>"+e.toString());
		}
	}	
	/**
	 * Pushes a Bundle on top of the jump stack, creating the Vector on first use; a null Bundle is
	 * stored as given, since Vector accepts null elements.
	 */
	public static void addJumpInfo(Bundle bdl)
	{
		try{
		if(JumpToForm == null)
			JumpToForm = new Vector<Bundle>();
		JumpToForm.addElement(bdl);	
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FH.AJI>"+e.toString());
		}
	}
	
	/**
	 * Pops the most recently pushed Bundle, so after pushing A then B the first call returns B and
	 * the next A. With no Vector it returns null; with an empty one, remove(-1) throws
	 * ArrayIndexOutOfBoundsException, the empty catch swallows it, and the caller again gets null.
	 */
	public static Bundle getJumpInfo()
	{
		Bundle bundle=null;
		try{	
				if(JumpToForm != null)
		    		bundle = JumpToForm.remove(JumpToForm.size()-1);		
		}
		catch (Exception e) { }
		return bundle;
	}
	
	
	/**
	 * Parses one tab and appends it to rInfo.Tabs. Layout: int tab ID, short byte length plus
	 * UTF-16LE title, int control count, then per control a common header and a type-specific
	 * tail. Every read advances the same stream, so each case has to consume exactly the bytes
	 * written for its type. Any exception ends the whole tab: nothing is added to rInfo.Tabs and
	 * only logStr is printed.
	 */
	public static void saveNewTab(ReportInfo rInfo, byte[] TabInfoInBytes){
		// Progress trail printed on failure: each top-level control adds '-', its type code and
		// '-', then 'a' and 'b' as its case starts and ends; nested controls add '=' markers and
		// 'g'/'h' or 'a'/'b', so the last marker shows where parsing stopped.
		String logStr="b";
		try {				
			Vector<ControlInfo> Controls = new Vector<ControlInfo>();
			ByteArrayInputStream  bais = new ByteArrayInputStream(TabInfoInBytes);
			// readStringLE, readShortLE and readString below are called on this type, and
			// getGraphInfo accepts it as a DataInputStream, so it extends DataInputStream.
			CDataInputStream   dis = new CDataInputStream (bais);
			int nTabID = dis.readInt();
			short nTabTitleLen;
			byte[] tempByteData;
			// Length prefixes count bytes, not characters: a prefix of 10 gives a 5-character
			// title because UTF-16LE uses two bytes per code unit. A negative prefix makes new
			// byte[] throw NegativeArraySizeException, which aborts the tab.
			nTabTitleLen = dis.readShort();
			tempByteData = new byte[nTabTitleLen];
			dis.read(tempByteData, 0, nTabTitleLen);
			String TabTitle = new String(tempByteData,"UTF-16LE");

			// Declared control count. TabInfo later gets this number rather than Controls.size();
			// they differ when a control's type has no case below.
			int nNumberOfControls = dis.readInt();
			int X,Y,Width,Height,FontSize,FontStyle;
			short R,G,B;
			int TextColor;
			short Visible, FontFaceType;
			int Param1;
			int ControlType;
			byte ver;
			short ControlIDLen, CaptionLen, ActionLen;
			for (int i=0;i< nNumberOfControls; i++)
			{
				logStr = logStr+"-";
				// The six geometry and font ints are read in the order X, Y, Width, Height,
				// FontSize, FontStyle, and each passes through IntToInt before use.
				X = dis.readInt();
				X = CSSUtilities.getInstance().IntToInt(X);
				Y = dis.readInt(); 
				Y = CSSUtilities.getInstance().IntToInt(Y);
				Width = dis.readInt();
				Width = CSSUtilities.getInstance().IntToInt(Width);
				Height = dis.readInt();
				Height  = CSSUtilities.getInstance().IntToInt(Height);
				FontSize = dis.readInt(); 
				// FontSize gets 5 added after conversion, so a size that converts to 8 becomes 13;
				// nested controls get the same adjustment.
				FontSize  = CSSUtilities.getInstance().IntToInt(FontSize)+5;
				FontStyle=dis.readInt();
				FontStyle =  CSSUtilities.getInstance().IntToInt(FontStyle);
				// Colour comes as three shorts in R, G, B order, packed by Color.rgb with full
				// alpha; Color.rgb expects each component in 0..255.
				R = dis.readShort(); G = dis.readShort();B = dis.readShort();
				TextColor=Color.rgb(R, G, B);
				Visible = dis.readShort();
				FontFaceType = dis.readShort();			
				
				// Param1 is kept because its bits carry the tail version (bits 16-23) and, for
				// text boxes with content type 10, a small argument (bits 8-15).
				Param1 = dis.readInt();
				// five unused parameter words
				dis.readInt();
				dis.readInt();
				dis.readInt();
				dis.readInt();
				dis.readInt();
				// Version byte from bits 16-23 of Param1: 0x00010A00 gives ver 1. The cast is
				// signed, so 0x00800000 gives -128, which fails every ver >= 1 test and skips the
				// lookup blocks.
				ver = (byte)(Param1 >> 16);
				// Read after the five skipped words; the converted value is what the switch below
				// matches against the class constants.
				ControlType = dis.readInt();
				ControlType = CSSUtilities.getInstance().IntToInt(ControlType);
				// The control ID, NotNull and condition-script lengths are used as raw readShort
				// values, while most tail string lengths go through ShortToShort first.
				ControlIDLen = dis.readShort();
				tempByteData = new byte[ControlIDLen];
				dis.read(tempByteData, 0, ControlIDLen);
				String ControlID = new String(tempByteData,"UTF-16LE");					
				// Only a NotNull value of exactly 0 sets allow to true; any other value, negatives
				// included, leaves it false.
				short NotNull = dis.readShort();
				boolean allow = false;
				if(NotNull==0)
					allow = true;
				short Len = dis.readShort();
				tempByteData = new byte[Len];
				dis.read(tempByteData, 0, Len);
				String ConditionalScript = new String(tempByteData,"UTF-16LE");			
				// ContentType and ShowBorder close the common header; ContentType later selects
				// optional tail fields (3 for labels, 7 and 10 for text boxes, 1 for images).
				short ContentType = dis.readShort();				
				short ShowBorder = dis.readShort();
				logStr=logStr+ControlType+"-";
				// The base ControlInfo is built before the switch and each case wraps it in a
				// type-specific object; nShowBorder is set directly because the constructor takes
				// no border argument.
				ControlInfo ctrlInfo = new  ControlInfo(X, Y,Width, Height, FontSize, FontStyle, TextColor,
						Visible,FontFaceType,ControlType,ControlID,allow,ConditionalScript);
				ctrlInfo.nShowBorder = ShowBorder;
				// Only types with a case read a tail and add a control. At this level CHECKBOX,
				// COMBOBOX, DATETIME, CONDITIONAL and unknown codes have no case, so only their
				// header is consumed, nothing is added, and the next header is read right after
				// it.
				switch (ControlType) {			
				case LABLE:
				{
					logStr=logStr+"a";
					// Label tail: caption, alignment short, then only when ContentType is 3 an
					// extra string kept as StrTimeStamp; for other content types StrTimeStamp
					// stays null.
					String StrTimeStamp1 = null;
					short CaptionLen1 = CSSUtilities.ShortToShort(dis.readShort());
					tempByteData = new byte[CaptionLen1];
					dis.read(tempByteData, 0, CaptionLen1);
					String CaptionText1 = new String(tempByteData,"UTF-16LE");
					short Alignment1 = dis.readShort();
					if(ContentType == 3)
					{
						short Length = dis.readShort();
						tempByteData = new byte[Length];
						dis.read(tempByteData, 0, Length);
						StrTimeStamp1 = new String(tempByteData,"UTF-16LE");
					}
					LabelInfo label = new LabelInfo(ctrlInfo,Alignment1,CaptionText1);
					label.StrTimeStamp =  StrTimeStamp1;
					label.ContentType =  ContentType;
					Controls.addElement((ControlInfo)label);
					logStr=logStr+"b";
					break;
				}
				case TEXTBOX:
				{
					logStr=logStr+"a";
					// Top-level text box tail in stream order: data column, default value,
					// read-only short (only 1 means true), alignment, the lookup block when ver >=
					// 1, then Prefix when ContentType is 7.
					TextBoxInfo textbox = new TextBoxInfo( ctrlInfo);
					short DataColumnLen1 = CSSUtilities.ShortToShort(dis.readShort());
					tempByteData = new byte[DataColumnLen1];
					dis.read(tempByteData, 0, DataColumnLen1);
					textbox.DataColumn =  new String(tempByteData,"UTF-16LE");
	
					short DefaultValueLen1 = CSSUtilities.ShortToShort(dis.readShort());
					tempByteData = new byte[DefaultValueLen1];
					dis.read(tempByteData, 0, DefaultValueLen1);
					textbox.DefaultValue =  new String(tempByteData,"UTF-16LE");
					
					textbox.isReadOnly = (dis.readShort()==1);
					textbox.Alignment = dis.readShort();
					
					// Lookup block, the same shape for text boxes, formulas and locations: a
					// mapped short (1 = mapped), then only if mapped a profile ID, lookup column,
					// value column, a little-endian field count and that many source/target name
					// pairs.
					if (ver >=1) {

						textbox.isLFieldMapped = (dis.readShort() == 1);
						
						if (textbox.isLFieldMapped) {
						
							textbox.LProfileID = dis.readInt();
							textbox.LColumn=dis.readStringLE();
							textbox.LVColumn=dis.readStringLE();
							// An empty value column falls back to the lookup column, so LQuery
							// then selects that bracketed column twice; a null value column stays
							// null and quoteColumn renders it as [null].
							if(textbox.LVColumn!=null && textbox.LVColumn.length()<=0)
							{
								textbox.LVColumn = textbox.LColumn;
							}
							
							textbox.LNoOfMapingField = dis.readShortLE();
							textbox.LSourceColumn = new Vector<String>();
							textbox.LTargetControl = new Vector<String>();
							// LQuery holds only a select list with no FROM clause. Example:
							// LColumn City, empty LVColumn and one mapped field Zip give SELECT
							// wdbvpRecID as _id, wdbvpSource, [City], [City],[Zip] with a trailing
							// space.
							textbox.LQuery = "SELECT wdbvpRecID as _id, wdbvpSource, "+quoteColumn(textbox.LColumn)+", "+quoteColumn(textbox.LVColumn);
							String LookupFieldName = "";
							// Each pass reads a source column then a target control name, adding
							// one entry to each list so LSourceColumn and LTargetControl stay the
							// same length; a count of 0 or less reads nothing.
							for (int fCounter = 0;fCounter < textbox.LNoOfMapingField; fCounter++){
							
								LookupFieldName = dis.readStringLE();
								textbox.LSourceColumn.add(LookupFieldName);
								textbox.LQuery = textbox.LQuery +","+quoteColumn(LookupFieldName)+" ";							
								textbox.LTargetControl.add(dis.readStringLE());
							}
						}
					}
					
					
					// For content type 10, Arg_Short_1 is bits 8-15 of Param1, sign-extended
					// through the byte cast: 0x00010A00 gives 10, 0x0001FF00 gives -1. No stream
					// bytes are read for it.
					if (ContentType == 10)
					{
						textbox.Arg_Short_1 = (short)(byte)(Param1 >> 8);					
					}
					if(ContentType == 7)
					{
						 // Prefix uses readString rather than the length-prefixed UTF-16LE pattern
						 // and comes last, after any lookup block.
						 textbox.Prefix =  dis.readString();
					}
					textbox.ContentType = ContentType;
					Controls.addElement((ControlInfo)textbox);
					logStr=logStr+"b";
					break;  
				}
				case BUTTON: 
				{  
					logStr=logStr+"a";
					// Top-level button tail: caption, action, disabled short (1 = disabled) and
					// background colour; unlike the nested button it reads no action-specific
					// fields.
					ButtonInfo btn = new ButtonInfo(ctrlInfo);
					CaptionLen = CSSUtilities.ShortToShort(dis.readShort());
					tempByteData = new byte[CaptionLen];
					dis.read(tempByteData, 0, CaptionLen);
					btn.Caption = new String(tempByteData,"UTF-16LE");				
				 
					ActionLen = CSSUtilities.ShortToShort(dis.readShort());
					tempByteData = new byte[ActionLen];
					dis.read(tempByteData, 0, ActionLen);
					btn.Action = new String(tempByteData,"UTF-16LE");
					btn.isDisabled = (dis.readShort()==1); 
					R = dis.readShort(); G = dis.readShort();B = dis.readShort();
					btn.BackgroundColor = Color.rgb(R, G, B);
					
					Controls.addElement((ControlInfo)btn);
					logStr=logStr+"b";
					break;
				} 
				case RADIOBUTTON:  
				{ 
					logStr=logStr+"a";
					// Radio tail: caption, state short, group name, disabled short and two ints
					// handed to RadioButtonInfo as read.
					CaptionLen = CSSUtilities.ShortToShort(dis.readShort());
					tempByteData = new byte[CaptionLen];
					dis.read(tempByteData, 0, CaptionLen);
					String CaptionText = new String(tempByteData,"UTF-16LE");		
					 
					short RadioButtonState = dis.readShort();
					
					short GroupNameLen = CSSUtilities.ShortToShort(dis.readShort());
					tempByteData = new byte[GroupNameLen];
					dis.read(tempByteData, 0, GroupNameLen);
					String GroupNameText = new String(tempByteData,"UTF-16LE");			

					short Disabled = dis.readShort(); 
					int RectDWORD = dis.readInt();
					int MarkDWORD = dis.readInt();

					RadioButtonInfo radio = new RadioButtonInfo(ctrlInfo,CaptionText ,GroupNameText, RadioButtonState,Disabled,RectDWORD,MarkDWORD);
					Controls.addElement(radio);
					logStr=logStr+"b";
			  
					break;
				} 
				case FORMULA:
				{  
					logStr=logStr+"a";
					// Formula tail: formula text, an IsDataColumn short whose data column string
					// follows only when it equals 1, a read-only short where any non-zero value
					// means true, then the lookup block when ver >= 1.
					short FormulaLen =CSSUtilities.ShortToShort(dis.readShort());
					tempByteData = new byte[FormulaLen];
					dis.read(tempByteData, 0, FormulaLen);
					String Formula = new String(tempByteData,"UTF-16LE");							 
				  
					short IsDataColumn = dis.readShort();

					short DataColumnLen = 0;
					String DataColumn ="";
					if(IsDataColumn==1)
					{
						DataColumnLen = CSSUtilities.ShortToShort(dis.readShort());
						tempByteData = new byte[DataColumnLen];
						dis.read(tempByteData, 0, DataColumnLen);
						DataColumn = new String(tempByteData,"UTF-16LE");	
					}  
					boolean readonly = (dis.readShort()==0)?false:true;	   
					FormulaInfo formula = new FormulaInfo(ctrlInfo,Formula,IsDataColumn,DataColumn,readonly);
					if (ver >=1) {
						formula.isLFieldMapped = (dis.readShort() == 1);
						if (formula.isLFieldMapped) {
							
							formula.LProfileID = dis.readInt();
							
							formula.LColumn=dis.readStringLE();
							formula.LVColumn=dis.readStringLE();
							if(formula.LVColumn!=null && formula.LVColumn.length()<=0)
							{
								formula.LVColumn =formula.LColumn;
							}
							
							formula.LNoOfMapingField = dis.readShortLE();
							formula.LSourceColumn = new Vector<String>();
							formula.LTargetControl = new Vector<String>();
							formula.LQuery = "SELECT wdbvpRecID as _id, wdbvpSource, "+quoteColumn(formula.LColumn)+", "+quoteColumn(formula.LVColumn);
							String LookupFieldName = "";
							for (int fCounter = 0;fCounter < formula.LNoOfMapingField; fCounter++){
							
								LookupFieldName = dis.readStringLE();
								formula.LSourceColumn.add(LookupFieldName);
								formula.LQuery = formula.LQuery +","+quoteColumn(LookupFieldName)+" ";							
								formula.LTargetControl.add(dis.readStringLE());
							}
						}
					}
					Controls.addElement((ControlInfo)formula);	
					logStr=logStr+"b";
					break;
				} 
				
				case SUBFORM:
				{ 
					logStr=logStr+"a";
					
					// Sub-form tail begins with the child profile ID and two ;-separated field
					// lists whose lengths are raw shorts without ShortToShort.
					int ChildProfileID = dis.readInt();					
					short LinkMasterFieldsLen = dis.readShort();
					tempByteData = new byte[LinkMasterFieldsLen];
					dis.read(tempByteData, 0, LinkMasterFieldsLen);
					String LinkMasterFields = new String(tempByteData,"UTF-16LE");
					int index=0;
					String tempString="";
					Vector<String> linkMaster = new Vector<String>();
					// Only text followed by a ';' becomes an entry: A;B; gives [A, B], A;B gives
					// [A] with the trailing B dropped, and empty text gives an empty list. The
					// child list below is split the same way.
					while(LinkMasterFields.indexOf(';')!= -1)
					{
						index = LinkMasterFields.indexOf(';');
						tempString = LinkMasterFields.substring(0,index);
						LinkMasterFields = LinkMasterFields.substring(index+1);
						linkMaster.addElement(tempString);
					}			
							
					short LinkChildFieldsLen = dis.readShort();
					tempByteData = new byte[LinkChildFieldsLen];
					dis.read(tempByteData, 0, LinkChildFieldsLen);
					String LinkChildFields = new String(tempByteData,"UTF-16LE");
					Vector<String> linkChild = new Vector<String>();
					while(LinkChildFields.indexOf(';')!= -1)
					{
						index = LinkChildFields.indexOf(';');
						tempString = LinkChildFields.substring(0,index);
						LinkChildFields = LinkChildFields.substring(index+1);
						linkChild.addElement(tempString);
					}
										
					logStr=logStr+"b";
					// Background colour, then a print option short where 0 maps to true, stored
					// later as SubReportPrintMode.
					R = dis.readShort(); 
					G = dis.readShort();
					B = dis.readShort();
					int BackgroundColor = android.graphics.Color.rgb(R, G, B);
					boolean PrintOptionType = (dis.readShort()==0)?true:false;				
					logStr=logStr+"e";
					Vector<ControlInfo> SControls = new Vector<ControlInfo>();
					// Nested control count; each nested control repeats the full top-level header
					// layout, including the +5 font size, and subVer plays the role of ver for its
					// tail.
					int NumOfSubFormControl = dis.readInt();
					logStr=logStr+"f";					
					for (int kk = 0; kk < NumOfSubFormControl; kk++) {
						logStr=logStr+"=";
						int SX = dis.readInt();
						SX = CSSUtilities.getInstance().IntToInt(SX);
						int SY = dis.readInt(); 
						SY = CSSUtilities.getInstance().IntToInt(SY);
						int SWidth = dis.readInt();
						SWidth = CSSUtilities.getInstance().IntToInt(SWidth);
						int SHeight = dis.readInt();
						SHeight = CSSUtilities.getInstance().IntToInt(SHeight);
						int SFontSize = dis.readInt();
                        SFontSize = CSSUtilities.getInstance().IntToInt(SFontSize)+5;
						int SFontStyle = dis.readInt();
						SFontStyle = CSSUtilities.getInstance().IntToInt(SFontStyle);
						
						R = dis.readShort(); G = dis.readShort();B = dis.readShort();
						int STextColor = android.graphics.Color.rgb(R, G, B);
						short SVisible = dis.readShort();
						short SFontFaceType = dis.readShort();			
						
						int SParam1 = dis.readInt();
						// five unused parameter words
						dis.readInt();
						dis.readInt();
						dis.readInt();
						dis.readInt();
						dis.readInt();
						byte subVer = (byte)(SParam1 >> 16);
						int SControlType = dis.readInt();
						SControlType = CSSUtilities.getInstance().IntToInt(SControlType);
						short SControlIDLen = dis.readShort();
						tempByteData = new byte[SControlIDLen];
						dis.read(tempByteData, 0, SControlIDLen);
						String SControlID = new String(tempByteData,"UTF-16LE");					
						short sNotNull = dis.readShort();
						boolean sallow = false;
						if(sNotNull==0)
							sallow = true;
						short sLen = dis.readShort();
						tempByteData = new byte[sLen];
						dis.read(tempByteData, 0, sLen);
						String sConditionalScript = new String(tempByteData,"UTF-16LE");			
						short SContentType = dis.readShort();
						
						short SShowBorder = dis.readShort();
						logStr=logStr+SControlType;
						logStr=logStr+"=";
						ControlInfo SctrInfo = new ControlInfo(SX, SY,SWidth, SHeight, SFontSize, SFontStyle,
								STextColor, 
								SVisible,SFontFaceType,SControlType,SControlID,sallow,sConditionalScript);
						SctrInfo.nShowBorder = SShowBorder;
						// Covers CHECKBOX, DATETIME and CONDITIONAL, which the top level lacks,
						// but has no COMBOBOX, SUBFORM or IMAGE case, so such a nested control
						// contributes only its header.
						switch (SControlType) {						 
						case LABLE:
						{
							logStr=logStr+"a";
							String StrTimeStamp = null;
							short CaptionLen1 = CSSUtilities.ShortToShort(dis.readShort());
							tempByteData = new byte[CaptionLen1];
							dis.read(tempByteData, 0, CaptionLen1);
							String CaptionText1 = new String(tempByteData,"UTF-16LE");
							short Alignment = dis.readShort();
							if(SContentType == 3)
							{
								short Length = dis.readShort();
								tempByteData = new byte[Length];
								dis.read(tempByteData, 0, Length);
								StrTimeStamp = new String(tempByteData,"UTF-16LE");
							}
								
							LabelInfo label = new LabelInfo(SctrInfo,Alignment,CaptionText1);
							label.StrTimeStamp =  StrTimeStamp;
							label.ContentType =  SContentType;
							
							SControls.addElement((ControlInfo)label);
							logStr=logStr+"b";
							break;
						}
						case ReportHandler.TEXTBOX:
						{
							logStr=logStr+"g";
							short DataColumnLen = CSSUtilities.ShortToShort(dis.readShort());
							tempByteData = new byte[DataColumnLen];
							dis.read(tempByteData, 0, DataColumnLen);
							String DataColumn = new String(tempByteData,"UTF-16LE");

							short DefaultValueLen = CSSUtilities.ShortToShort(dis.readShort());
							tempByteData = new byte[DefaultValueLen];
							dis.read(tempByteData, 0, DefaultValueLen);
							String DefaultValue = new String(tempByteData,"UTF-16LE");

							short ReadOnly = dis.readShort();
							short Alignment = dis.readShort();
							// Nested text boxes pass their fields to the six-argument constructor
							// instead of assigning them afterwards; ReadOnly goes in as the raw
							// short.
							TextBoxInfo textbox = new TextBoxInfo(SctrInfo,DataColumn,DefaultValue,ReadOnly,SContentType,Alignment);

							if (subVer >=1) {
								textbox.isLFieldMapped = (dis.readShort() == 1);
								if (textbox.isLFieldMapped) {
									textbox.LProfileID = dis.readInt();
									textbox.LColumn=dis.readStringLE();
									textbox.LVColumn=dis.readStringLE();
									if(textbox.LVColumn!=null && textbox.LVColumn.length()<=0)
									{
										textbox.LVColumn = textbox.LColumn;
									}

									textbox.LNoOfMapingField = dis.readShortLE();
									textbox.LSourceColumn = new Vector<String>();
									textbox.LTargetControl = new Vector<String>();
									textbox.LQuery = "SELECT wdbvpRecID as _id, wdbvpSource, "+quoteColumn(textbox.LColumn)+", "+quoteColumn(textbox.LVColumn);
									String LookupFieldName = "";
									for (int fCounter = 0;fCounter < textbox.LNoOfMapingField; fCounter++){
										LookupFieldName = dis.readStringLE();
										textbox.LSourceColumn.add(LookupFieldName);
										textbox.LQuery = textbox.LQuery +","+quoteColumn(LookupFieldName)+" ";
										textbox.LTargetControl.add(dis.readStringLE());
									}
								}
							}

							if (SContentType == 10)
							{
								textbox.Arg_Short_1 = (short)(byte)(SParam1 >> 8);
							}
							if(SContentType == 7)
							{
								textbox.Prefix =  dis.readString();
							}
							textbox.ContentType = SContentType;
							SControls.addElement((ControlInfo)textbox);
							logStr=logStr+"h";
							break;
						}
						// Checkbox tail order: data column, caption, default, unchecked value,
						// checked value, disabled short, two ints. The constructor takes the
						// checked value before the unchecked one, the reverse of stream order.
						case ReportHandler.CHECKBOX: 
						{
							logStr=logStr+"g"; 
							String DataColumn =""; 
							short DataColumnLen = CSSUtilities.ShortToShort(dis.readShort());
							tempByteData = new byte[DataColumnLen];
							dis.read(tempByteData, 0, DataColumnLen);
							DataColumn = new String(tempByteData,"UTF-16LE");							
					
							CaptionLen = CSSUtilities.ShortToShort(dis.readShort());
							tempByteData = new byte[CaptionLen];
							dis.read(tempByteData, 0, CaptionLen);
							String CaptionText = new String(tempByteData,"UTF-16LE");	
							String DefaultValue = "";
							short DefaultValueLen = CSSUtilities.ShortToShort(dis.readShort());
							tempByteData = new byte[DefaultValueLen];
							dis.read(tempByteData, 0, DefaultValueLen);
							DefaultValue = new String(tempByteData,"UTF-16LE");						
							String UnCheckedValue = "";
							short UnCheckedValueLen = CSSUtilities.ShortToShort(dis.readShort());
							tempByteData = new byte[UnCheckedValueLen];
							dis.read(tempByteData, 0, UnCheckedValueLen);
							UnCheckedValue = new String(tempByteData,"UTF-16LE");		
							
							String CheckedValue = ""; 
							short CheckedValueLen = CSSUtilities.ShortToShort(dis.readShort());
							tempByteData = new byte[CheckedValueLen];
							dis.read(tempByteData, 0, CheckedValueLen);
							CheckedValue = new String(tempByteData,"UTF-16LE");				 
							short Disabled = dis.readShort();
							
							int RectDWORD = dis.readInt();
							int MarkDWORD = dis.readInt();
							CheckBoxInfo box = new CheckBoxInfo(SctrInfo,DataColumn ,CaptionText, DefaultValue,CheckedValue ,UnCheckedValue,Disabled,RectDWORD,MarkDWORD);
							SControls.addElement((ControlInfo)box);
							logStr=logStr+"h";
							break;
						}
						case ReportHandler.BUTTON: 
						{
							logStr=logStr+"g"; 
							CaptionLen = CSSUtilities.ShortToShort(dis.readShort());
							tempByteData = new byte[CaptionLen];
							dis.read(tempByteData, 0, CaptionLen);
							String CaptionText = new String(tempByteData,"UTF-16LE");	
							ActionLen = CSSUtilities.ShortToShort(dis.readShort());
							tempByteData = new byte[ActionLen];
							dis.read(tempByteData, 0, ActionLen);
							String ActionText = new String(tempByteData,"UTF-16LE");				
							
							short Disabled = dis.readShort();
							R = dis.readShort(); G = dis.readShort();B = dis.readShort();
							int BackColor = Color.rgb(R, G, B);
							// NumGoToForm doubles as a count or mode depending on the action, and
							// Print reuses Latitude and Longitude; fields an action does not set
							// stay null and NumGoToForm stays 0.
							short NumGoToForm = 0;
							String[] SrcFieldName = null;
							String[] DestFormName = null;
							String[] DestFieldName = null;
							String DataColumn = null;
							String Longitude = null;
							String Latitude = null;
							// Action names are compared exactly, case included; any other action
							// reads no extra bytes.
							if (ActionText.equals("Go To Form"))
							{
								// Go To Form: a count N, then N triples of source field,
								// destination form and destination field, kept as three parallel
								// arrays of length N.
								NumGoToForm =CSSUtilities.ShortToShort(dis.readShort());
								SrcFieldName = new String[NumGoToForm];
								DestFormName = new String[NumGoToForm];
								DestFieldName = new String[NumGoToForm];
								for (int j = 0; j < NumGoToForm; j++) {
									short SrcFieldNameLen = CSSUtilities.ShortToShort(dis.readShort());
									tempByteData = new byte[SrcFieldNameLen];
									dis.read(tempByteData, 0, SrcFieldNameLen);
									SrcFieldName[j] = new String(tempByteData,
											"UTF-16LE");
									short DestFormNameLen = CSSUtilities.ShortToShort(dis.readShort());
									tempByteData = new byte[DestFormNameLen];
									dis.read(tempByteData, 0, DestFormNameLen);
									DestFormName[j] = new String(tempByteData,"UTF-16LE");
									short DestFieldNameLen = CSSUtilities.ShortToShort(dis.readShort());
									tempByteData = new byte[DestFieldNameLen];
									dis.read(tempByteData, 0, DestFieldNameLen);
									DestFieldName[j] = new String(tempByteData,"UTF-16LE");
								}
							}  
							else if (ActionText.equals("Send SMS")
									|| ActionText.equals("Send Email")
									|| ActionText.equals("Phone Call")) {
								// SMS, email and phone actions read one string into DataColumn.
								short DataColumnLen = CSSUtilities.ShortToShort(dis.readShort());
								tempByteData = new byte[DataColumnLen];
								dis.read(tempByteData, 0, DataColumnLen);
								DataColumn = new String(tempByteData, "UTF-16LE");  
							}
							else if (ActionText.equals("Go To URL")) {
								short DataColumnLen = CSSUtilities.ShortToShort(dis.readShort());
								tempByteData = new byte[DataColumnLen];
								dis.read(tempByteData, 0, DataColumnLen);
								DataColumn = new String(tempByteData, "UTF-16LE"); 
								// Go To URL sets NumGoToForm to 1 and, only when subVer > 1 (not
								// >= 1), reads a mode short: 2 reads four strings into
								// DestFormName, 3 reads one, any other value reads nothing more
								// and leaves DestFormName null.
								NumGoToForm = 1;
								if (subVer > 1) {
									NumGoToForm = dis.readShort();
									if (NumGoToForm == 2) {
										DestFormName = new String[4];
										for (int pCount = 0; pCount < 4; pCount++) {
											DataColumnLen = CSSUtilities.ShortToShort(dis.readShort());
											tempByteData = new byte[DataColumnLen];
											dis.read(tempByteData, 0, DataColumnLen);
											DestFormName[pCount] = new String(tempByteData, "UTF-16LE");
										}
									} else if (NumGoToForm == 3) {
										DestFormName = new String[1];
										DataColumnLen = CSSUtilities.ShortToShort(dis.readShort());
										tempByteData = new byte[DataColumnLen];
										dis.read(tempByteData, 0, DataColumnLen);
										DestFormName[0] = new String(tempByteData, "UTF-16LE");
									}
								}
							}
							else if (ActionText.equals("Go To Map")) {
								// Go To Map reads latitude, then longitude, both as strings.
								short DataColumnLen = CSSUtilities.ShortToShort(dis.readShort());
								tempByteData = new byte[DataColumnLen];
								dis.read(tempByteData, 0, DataColumnLen);
								Latitude = new String(tempByteData, "UTF-16LE");  
								DataColumnLen = CSSUtilities.ShortToShort(dis.readShort());
								tempByteData = new byte[DataColumnLen];
								dis.read(tempByteData, 0, DataColumnLen);
								Longitude = new String(tempByteData, "UTF-16LE");  
							}
							else if (ActionText.equals("Print"))
							{
								// Print reads a mode short, a data column only for mode 2, then
								// page size and scale-to-fit shorts stored as decimal text in
								// Latitude and Longitude, so 4 becomes the string 4.
								NumGoToForm = dis.readShort();
								if (NumGoToForm == 2) {
									short DataColumnLen = CSSUtilities.ShortToShort(dis.readShort());
									tempByteData = new byte[DataColumnLen];
									dis.read(tempByteData, 0, DataColumnLen);
									DataColumn = new String(tempByteData, "UTF-16LE");  
								}
								short PageSize = dis.readShort();
								short ScaleToFit = dis.readShort();
								Latitude=PageSize+"";
								Longitude=ScaleToFit+"";
							}
							
						    ButtonInfo btn = new ButtonInfo(SctrInfo,CaptionText,ActionText,Disabled,BackColor,NumGoToForm,SrcFieldName,DestFormName,DestFieldName,DataColumn,Longitude,Latitude);							
							SControls.addElement((ControlInfo)btn);
							logStr=logStr+"h";
							break;
						}
						case ReportHandler.DATETIME:
						{
							logStr=logStr+"g";
							// DateTime tail: data column, format short, disabled short, default
							// value; the default's length is a raw short without ShortToShort.
							short DataColumnLen = CSSUtilities.ShortToShort(dis.readShort());
							tempByteData = new byte[DataColumnLen];
							dis.read(tempByteData, 0, DataColumnLen);
							String DataColumn = new String(tempByteData,"UTF-16LE");
							short DateTimeFormat = dis.readShort();
							short Disabled = dis.readShort();
							short DefaultValueLen = dis.readShort();
							tempByteData = new byte[DefaultValueLen];
							dis.read(tempByteData, 0, DefaultValueLen);
							String DefaultValue = new String(tempByteData,"UTF-16LE");
							DateTimeInfo datetime = new DateTimeInfo(SctrInfo,DataColumn,Disabled,DateTimeFormat,DefaultValue);
							SControls.addElement((ControlInfo)datetime);
							logStr=logStr+"h";
							break;
						}
						case ReportHandler.RADIOBUTTON:
						{  
							logStr=logStr+"g"; 
							CaptionLen = CSSUtilities.ShortToShort(dis.readShort());							
							tempByteData = new byte[CaptionLen];
							dis.read(tempByteData, 0, CaptionLen);
							String CaptionText = new String(tempByteData,"UTF-16LE");		
							short RadioButtonState = dis.readShort();
							
							short GroupNameLen = CSSUtilities.ShortToShort(dis.readShort());
							tempByteData = new byte[GroupNameLen];
							dis.read(tempByteData, 0, GroupNameLen);
							String GroupNameText = new String(tempByteData,"UTF-16LE");	
							short Disabled = dis.readShort();
							int  RectDWORD = dis.readInt();
							int MarkDWORD = dis.readInt();
							 RadioButtonInfo radio = new RadioButtonInfo(SctrInfo,CaptionText,GroupNameText,RadioButtonState, Disabled,RectDWORD,MarkDWORD) ;
							 SControls.addElement((ControlInfo)radio);
							logStr=logStr+"h";
							break;
						}
						case ReportHandler.FORMULA:
						{ 
							logStr=logStr+"g";
							short FormulaLen = CSSUtilities.ShortToShort(dis.readShort()); 
							tempByteData = new byte[FormulaLen];
							dis.read(tempByteData, 0, FormulaLen);
							String Formula = new String(tempByteData,"UTF-16LE");							 
	
						 
							short IsDataColumn = dis.readShort();
							String DataColumn ="";
							if(IsDataColumn==1)
							{
								short DataColumnLen =CSSUtilities.ShortToShort(dis.readShort());
								tempByteData = new byte[DataColumnLen];
								dis.read(tempByteData, 0, DataColumnLen);
								DataColumn = new String(tempByteData,"UTF-16LE");	
							}
							 
							boolean readonly = (dis.readShort()==0)?false:true;	
							 					
							 FormulaInfo formula = new FormulaInfo(SctrInfo,Formula,IsDataColumn,DataColumn,readonly);
							 
								if (subVer >=1) {
									formula.isLFieldMapped = (dis.readShort() == 1);
									if (formula.isLFieldMapped) {
									
										formula.LProfileID = dis.readInt();
										
										formula.LColumn=dis.readStringLE();
										formula.LVColumn=dis.readStringLE();
										if(formula.LVColumn!=null && formula.LVColumn.length()<=0)
										{
											formula.LVColumn =formula.LColumn;
										}
										
										formula.LNoOfMapingField = dis.readShortLE();
										formula.LSourceColumn = new Vector<String>();
										formula.LTargetControl = new Vector<String>();
										formula.LQuery = "SELECT wdbvpRecID as _id, wdbvpSource, "+quoteColumn(formula.LColumn)+", "+quoteColumn(formula.LVColumn);
										String LookupFieldName = "";
										for (int fCounter = 0;fCounter < formula.LNoOfMapingField; fCounter++){
										
											LookupFieldName = dis.readStringLE();
											formula.LSourceColumn.add(LookupFieldName);
											formula.LQuery = formula.LQuery +","+quoteColumn(LookupFieldName)+" ";							
											formula.LTargetControl.add(dis.readStringLE());
										}
									}
								}
															
							SControls.addElement((ControlInfo)formula);				
							logStr=logStr+"h";
							break;
						}
						case ReportHandler.CONDITIONAL:
						{
							logStr=logStr+"g";
								// Conditional reads the same fields as a nested formula but never
								// a lookup block, whatever subVer is.
								short FormulaLen = CSSUtilities.ShortToShort(dis.readShort());
								tempByteData = new byte[FormulaLen];
								dis.read(tempByteData, 0, FormulaLen);
								String Formula = new String(tempByteData,"UTF-16LE");							 
		
							 
								short IsDataColumn = dis.readShort();
								String DataColumn ="";
								if(IsDataColumn==1)
								{
									short DataColumnLen = CSSUtilities.ShortToShort(dis.readShort());
									tempByteData = new byte[DataColumnLen];
									dis.read(tempByteData, 0, DataColumnLen);
									DataColumn = new String(tempByteData,"UTF-16LE");	
								}						
								boolean readonly = (dis.readShort()==0)?false:true;	  
								ConditionalInfo tempcond = new ConditionalInfo(SctrInfo,Formula,IsDataColumn,DataColumn,readonly);
								SControls.addElement((ControlInfo)tempcond);
							
							logStr=logStr+"h";
							break;
						}
						
						case ReportHandler.GRID:
						{  
							logStr=logStr+"g"; 

							// The grid has its own try/catch: a failure is logged, no grid is
							// added, and the loop continues with the next nested control from
							// wherever the stream stopped.
							try {
								// Grid tail: column count, then per column a field name, header
								// text and width, all with raw short lengths; the three vectors
								// stay index-aligned.
								short NumOfGridCols = dis.readShort();

								Vector<String> GridColumnNames = new Vector<String>();
								Vector<String> GridHeaderNames = new Vector<String>();
								Vector<Integer> GridColumnWidths = new Vector<Integer>();						
								
								for (int h = 0; h < NumOfGridCols; h++) {
									short ProfileFieldNameLen = dis.readShort();
									tempByteData = new byte[ProfileFieldNameLen];
									dis.read(tempByteData, 0, ProfileFieldNameLen);
									String ProfileFieldName = new String(tempByteData,"UTF-16LE"); 								
									GridColumnNames.addElement(ProfileFieldName);  
									
									short FieldHeaderLen =  dis.readShort();
									tempByteData = new byte[FieldHeaderLen];
									dis.read(tempByteData, 0, FieldHeaderLen);
									String FieldHeader = new String(tempByteData,"UTF-16LE"); 
									GridHeaderNames.addElement(FieldHeader);
									

									short ColumnWidth = dis.readShort();
									GridColumnWidths.addElement(new Integer(ColumnWidth));                           
								}
								// GridInfo also receives rInfo.ReportID, so the ID has to be on
								// rInfo before saveNewTab runs for the grid to get it.
								GridInfo grid = new GridInfo(SctrInfo,NumOfGridCols,GridColumnNames,GridHeaderNames,GridColumnWidths,rInfo.ReportID);
								SControls.addElement((ControlInfo)grid);
							} catch (Exception e) {
								
								logHandler.getInstance().appendLogEntry("<GRD_PARSE>"+ e.toString());
							}
							logStr=logStr+"h";
							break;
						}
						
						case ReportHandler.LOCATION:
						{
							// Location tail: data column, read-only short (non-zero = true),
							// location field short, one further short, then the lookup block when
							// subVer >= 1.
							short DataColumnLen = CSSUtilities.ShortToShort(dis.readShort());
							tempByteData = new byte[DataColumnLen];
							dis.read(tempByteData, 0, DataColumnLen);
							String DataColumn = new String(tempByteData,"UTF-16LE");

							boolean readonly = (dis.readShort()==0)?false:true;
							short LocationField = dis.readShort();
							// Read and not kept, consuming its two bytes so the following field
							// lines up.
							dis.readShort();
							LocationInfo location = new LocationInfo(SctrInfo,DataColumn,LocationField,readonly);
							if (subVer >=1) {
								location.isLFieldMapped = (dis.readShort() == 1);
								if (location.isLFieldMapped) {
									location.LProfileID = dis.readInt();
									location.LColumn=dis.readStringLE();
									location.LVColumn=dis.readStringLE();
									if(location.LVColumn!=null && location.LVColumn.length()<=0)
									{
										location.LVColumn =location.LColumn;
									}

									location.LNoOfMapingField = dis.readShortLE();
									location.LSourceColumn = new Vector<String>();
									location.LTargetControl = new Vector<String>();
									location.LQuery = "SELECT wdbvpRecID as _id, wdbvpSource, "+quoteColumn(location.LColumn)+", "+quoteColumn(location.LVColumn);
									String LookupFieldName = "";
									for (int fCounter = 0;fCounter < location.LNoOfMapingField; fCounter++){
										LookupFieldName = dis.readStringLE();
										location.LSourceColumn.add(LookupFieldName);
										location.LQuery = location.LQuery +","+quoteColumn(LookupFieldName)+" ";
										location.LTargetControl.add(dis.readStringLE());
									}
								}
							}
							SControls.addElement((ControlInfo)location);
							break;
						}
						
						case ReportHandler.CONTAINER:
						{
							// Container tail is a single string whose length is a raw short;
							// SContentType goes to ContainerInfo as read.
							short DataColumnLen = 0;
							String DataColumn ="";
							DataColumnLen = dis.readShort();
							tempByteData = new byte[DataColumnLen];
							dis.read(tempByteData, 0, DataColumnLen);
							DataColumn = new String(tempByteData,"UTF-16LE");	
							ContainerInfo container = new ContainerInfo(SctrInfo,SContentType,DataColumn);						 
							SControls.addElement((ControlInfo)container);				
							break;
						}
						case SHAPE:
						{							 
							logStr=logStr+"a";
							ShapeInfo shape = new ShapeInfo(SctrInfo); 
							// Shape tail: type, border colour, style, thickness; type 1 adds a
							// line type, type 4 a radius, and types 2, 3 and 4 add a fill short (1
							// = fill) followed by a fill colour only when filled. Other types stop
							// after thickness.
							shape.ShapeType =  dis.readShort();
							shape.BorderColor=Color.WHITE;
							R = dis.readShort();
							G = dis.readShort();
							B = dis.readShort();
							shape.BorderColor = Color.rgb(R, G, B);
							shape.BorderStyle =  dis.readShort();
							shape.BorderThickness = dis.readShort();
							
							// The two switches run in sequence, so type 4 reads its radius before
							// its fill fields.
							switch (shape.ShapeType) {
							case 1:
								shape.LineType = dis.readShort();
								break;
								
							case 4:
								shape.Radius = dis.readShort();				
								break;			
							}

							switch (shape.ShapeType) {
							case 2:
							case 3:
							case 4:
								short  filltype = dis.readShort();
								if(filltype==1)
									shape.isFill =true;
								else
									shape.isFill =false;
								if(shape.isFill)
								{
									shape.FillColor=Color.WHITE;
									R = dis.readShort();
									G = dis.readShort();
									B = dis.readShort();
									shape.FillColor = Color.rgb(R, G, B);									
								}
								break;
							}				
							SControls.addElement((ControlInfo)shape);		
							
							logStr=logStr+"b";
							break;
						}
						case ReportHandler.GRAPH:
					    {
							// getGraphInfo may return a partly filled object, or null if
							// construction failed; it is added either way.
							GraphInfo gInfo = getGraphInfo(SctrInfo, dis);
							SControls.addElement(gInfo);
							break;
						}
						}					
					}
					SubFormInfo subform = new SubFormInfo(ctrlInfo, ChildProfileID,linkMaster,linkChild, null,  null, null,  SControls, BackgroundColor);
					// Nested controls live only inside the SubFormInfo, not in the tab's Controls
					// list; the print mode is set after construction.
					subform.SubReportPrintMode=PrintOptionType;
					Controls.addElement((ControlInfo)subform);
 					logStr=logStr+"j";
					break;
				}
				
				case GRID:
				{
					logStr=logStr+"a";
					// Same per-column layout and catch-and-continue handling as the nested grid.
					try {
						short NumOfGridCols = dis.readShort();

						Vector<String> GridColumnNames = new Vector<String>();
						Vector<String> GridHeaderNames = new Vector<String>();
						Vector<Integer> GridColumnWidths = new Vector<Integer>();
						Vector<Integer> GridColumnAlignments = new Vector<Integer>();
						Vector<Integer> GridColumnTextColors = new Vector<Integer>();

						for (int h = 0; h < NumOfGridCols; h++) {
							short ProfileFieldNameLen = dis.readShort();
							tempByteData = new byte[ProfileFieldNameLen];
							dis.read(tempByteData, 0, ProfileFieldNameLen);
							String ProfileFieldName = new String(tempByteData,"UTF-16LE");
							GridColumnNames.addElement(ProfileFieldName);

							short FieldHeaderLen =  dis.readShort();
							tempByteData = new byte[FieldHeaderLen];
							dis.read(tempByteData, 0, FieldHeaderLen);
							String FieldHeader = new String(tempByteData,"UTF-16LE");
							GridHeaderNames.addElement(FieldHeader);

							GridColumnWidths.addElement((int) dis.readShort());
							GridColumnAlignments.addElement(17);
							GridColumnTextColors.add(Color.BLACK);
						}
						GridInfo grid = new GridInfo(ctrlInfo,NumOfGridCols,GridColumnNames,GridHeaderNames,GridColumnWidths,rInfo.ReportID);
						Controls.addElement((ControlInfo)grid);
					} catch (Exception e) {
						logHandler.getInstance().appendLogEntry("<GRD_PARSE>"+ e.toString());
					}
					logStr=logStr+"b";
					break;
				}
				
				case LOCATION:
				{
					short DataColumnLen = 0;
					String DataColumn ="";
					// Same layout as the nested location, versioned by ver instead of subVer.
					DataColumnLen = CSSUtilities.ShortToShort(dis.readShort());
					tempByteData = new byte[DataColumnLen];
					dis.read(tempByteData, 0, DataColumnLen);
					DataColumn = new String(tempByteData,"UTF-16LE");	
					
					short Readonly = dis.readShort();
					boolean readonly = (Readonly==0)?false:true;	
					short LocationField = dis.readShort();
					dis.readShort();
					LocationInfo location = new LocationInfo(ctrlInfo,DataColumn,LocationField,readonly);	
					if (ver >=1) {
						
						location.isLFieldMapped = (dis.readShort() == 1);
						
						if (location.isLFieldMapped) {
						
							location.LProfileID = dis.readInt();
							location.LColumn=dis.readStringLE();
							location.LVColumn=dis.readStringLE();
							if(location.LVColumn!=null && location.LVColumn.length()<=0)
							{
								location.LVColumn =location.LColumn;
							}
							
							location.LNoOfMapingField = dis.readShortLE();
							location.LSourceColumn = new Vector<String>();
							location.LTargetControl = new Vector<String>();
							location.LQuery = "SELECT wdbvpRecID as _id, wdbvpSource, "+quoteColumn(location.LColumn)+", "+quoteColumn(location.LVColumn);
							String LookupFieldName = "";
							for (int fCounter = 0;fCounter < location.LNoOfMapingField; fCounter++){
							
								LookupFieldName = dis.readStringLE();
								location.LSourceColumn.add(LookupFieldName);
								location.LQuery = location.LQuery +","+quoteColumn(LookupFieldName)+" ";							
								location.LTargetControl.add(dis.readStringLE());
							}
						}
					}
					Controls.addElement((ControlInfo)location);	
					break;
				}	
				case IMAGE:
				{

					// Image tail: data column, then only for ContentType 1 a logo name string with
					// a raw short length.
					short DataColumnLen1 = CSSUtilities.ShortToShort(dis.readShort());
					tempByteData = new byte[DataColumnLen1];
					dis.read(tempByteData, 0, DataColumnLen1);
					String DataColumn = new String(tempByteData, "UTF-16LE");							
				 
					ImageInfo image = new ImageInfo(ctrlInfo, DataColumn, ContentType );
					
					if(ContentType == 1)
					{
						short logoNameLen = dis.readShort();
						tempByteData = new byte[logoNameLen];
						dis.read(tempByteData, 0, logoNameLen);
						String logoName = new String(tempByteData, "UTF-16LE");
						image.logoName = logoName;
					}
					Controls.addElement((ControlInfo)image);
					break;
				}	
				case CONTAINER:
				{
					// Same single-string tail as the nested container.
					short DataColumnLen = 0;
					String DataColumn ="";
					DataColumnLen = dis.readShort();
					tempByteData = new byte[DataColumnLen];
					dis.read(tempByteData, 0, DataColumnLen);
					DataColumn = new String(tempByteData,"UTF-16LE");	
					ContainerInfo container = new ContainerInfo(ctrlInfo,ContentType,DataColumn);						 
					Controls.addElement((ControlInfo)container);				
					break;
				}	
				case SHAPE:
				{	
					logStr=logStr+"a";
					// Same shape layout as the nested case, including the order of the two
					// switches.
					ShapeInfo shape = new ShapeInfo(ctrlInfo); 
					shape.ShapeType =  dis.readShort();
					shape.BorderColor=Color.WHITE;
					R = dis.readShort();
					G = dis.readShort();
					B = dis.readShort();
					shape.BorderColor = Color.rgb(R, G, B);
					shape.BorderStyle =  dis.readShort();
					shape.BorderThickness = dis.readShort();
					
					switch (shape.ShapeType) {
					case 1:
						shape.LineType = dis.readShort();
						break;
						
					case 4:
						shape.Radius = dis.readShort();				
						break;			
					}

					switch (shape.ShapeType) {
					case 2:
					case 3:
					case 4:
						short  filltype = dis.readShort();
						if(filltype==1)
							shape.isFill =true;
						else
							shape.isFill =false;
						if(shape.isFill)
						{
							shape.FillColor=Color.WHITE;
							R = dis.readShort();
							G = dis.readShort();
							B = dis.readShort();
							shape.FillColor = Color.rgb(R, G, B);									
						}
						break;
					}				
					Controls.addElement((ControlInfo)shape);		
					
					logStr=logStr+"b";
					break;						
				}
				case ReportHandler.GRAPH:
			    {
					// Same graph parsing as for nested controls.
					GraphInfo gInfo = getGraphInfo(ctrlInfo, dis);
					Controls.addElement(gInfo);
					break;
				}
				
				}	
			}
			// The tab is built only after every control parses, so a failure part-way leaves
			// rInfo.Tabs unchanged.
			TabInfo tabinfo = new TabInfo(nNumberOfControls, Controls);
			tabinfo.TabID = nTabID;
			tabinfo.Title = TabTitle;
			rInfo.Tabs.add(tabinfo);
			// Closing a ByteArrayInputStream has no effect, and these calls are skipped when an
			// exception jumps to the catch.
			dis.close();
			bais.close();

		} catch (Exception e) {
			// Failures go to standard output with the progress trail, not to logHandler as in most
			// other methods here.
			System.out.println("<RH.SNT><" +logStr+">:"+  e);
		}
	}
	
	/**
	 * Re-serializes the whole ReportInfo and overwrites the ReportInfoObject blob of the row with
	 * the same ReportID; this is how tabs added by saveNewTab after saveReport reach the database.
	 * Returns true once UpdateRow returns without throwing, independent of any value it may
	 * return, and false when serialization yields null or anything throws.
	 */
	public static boolean updateReportInfo(ReportInfo rInfo)
	{
		boolean flag=false; 
		try {
			byte[] data = CSSUtilities.ObjectToByteArray(rInfo);
			if (data!= null) {
				ContentValues rowValues = new ContentValues();
				rowValues.put("ReportInfoObject", data);
				DatabaseHandler.getInstance().UpdateRow("ReportInfo", rowValues, " ReportID = "+rInfo.ReportID, 0);
				flag = true;
			}
		} catch (Exception e) {		
			System.out.println("ReportHandler.updateReportInfo : Exception : " + e);			
		}
		return flag;
	}
	
	
	/**
	 * Loads and deserializes the blob for an ID; returns null when there is no blob or reading or
	 * casting fails, so callers have to check for null.
	 */
	public static ReportInfo getReportInfo(int ReportID)
	{
		byte[] data ;
		try {
			data=DatabaseHandler.getInstance().getSingleBlob("select ReportInfoObject from ReportInfo where ReportID = "+ ReportID, 0);
			if (data != null) {
				return (ReportInfo) CSSUtilities.ByteArrayToObject(data);					
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("ReportHandler.getReportInfo<1> : Exception : " + e);
		}
		return null;
	}

	/**
	 * Title-keyed version of the lookup; String.valueOf turns a null title into the text null,
	 * which is then searched for literally.
	 */
	public static ReportInfo getReportInfo(String ReportTitle)
	{
		byte[] data;
		try {
			// quotes doubled so the title stays inside the SQL literal
			data = DatabaseHandler.getInstance().getSingleBlob("select ReportInfoObject from ReportInfo where ReportTitle = '"+ String.valueOf(ReportTitle).replace("'", "''")+"'",0);
			if (data != null) 
				return ((ReportInfo) CSSUtilities.ByteArrayToObject(data));					
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("ReportHandler.getReportInfo<2>: Exception : " + e);	
		}
		return null;
	}
	
	
	/**
	 * Deletes by ID after the table-creation call; errors are logged and not rethrown, so the
	 * caller cannot tell whether a row was removed.
	 */
	public static void deleteReport(int nReportID)
	{
		try {
			DBProfileHandler.createReportInfoTableIfNotExist();
			DatabaseHandler.getInstance().execSQL("delete from ReportInfo Where ReportID = "+nReportID,0);			
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("ReportHandler.deleteReport() : "+ e.toString());
		}
	}
	
	
	 
	/**
	 * Parses the report header and input parameters into rInfo and inserts a new row. Returns 1
	 * once parsing and serialization succeed, even if InsertRow fails (that is only logged), and
	 * -1 when parsing throws. ReportID and ProfileID are not read from the bytes and have to be
	 * set on rInfo beforehand.
	 */
	public static int saveReport(ReportInfo rInfo, byte[] FormInfoInBytes) {
		try {  
			ByteArrayInputStream bais = new ByteArrayInputStream(FormInfoInBytes);
			// A plain DataInputStream suffices because this header uses only big-endian shorts and
			// ints and length-prefixed byte strings.
			DataInputStream dis = new DataInputStream(bais);
			rInfo.Version = dis.readShort(); 
			short Len = dis.readShort();
			byte[] tempByteData = new byte[Len];
			dis.read(tempByteData, 0, Len);
			rInfo.Title = new String(tempByteData, "UTF-16LE");
			
			// Tabs is replaced by an empty Vector, so calling saveReport after saveNewTab discards
			// those tabs; Password is reset to empty.
			rInfo.Tabs = new Vector<TabInfo>();
			rInfo.Password="";
			
			rInfo.Height = dis.readInt();
			rInfo.Width = dis.readInt();
			rInfo.FontSize = dis.readShort();
			// Java evaluates arguments left to right, so the three readShort calls consume R, G
			// and B in stream order.
			rInfo.Background = android.graphics.Color.rgb(dis.readShort(), dis.readShort(), dis.readShort());
			rInfo.Orientation = dis.readShort();
			rInfo.PageSize=dis.readShort(); 
			
			rInfo.InputParameters = new Vector<InputParameterInfo>(); 
			// NumOfRuntimeInputParam counts values that are exactly ?, across all parameters: an
			// operator-7 parameter with values ? and 5 plus another parameter with ? gives 2.
			rInfo.NumOfInputParam =  dis.readShort();
			rInfo.NumOfRuntimeInputParam = 0;
			for(int k=0;k<rInfo.NumOfInputParam;k++)
			{
				InputParameterInfo ipInfo = new InputParameterInfo();
				ipInfo.JOP =  dis.readShort(); 
				Len = dis.readShort();
				tempByteData = new byte[Len];
				dis.read(tempByteData, 0, Len);
				ipInfo.FieldName = new String(tempByteData, "UTF-16LE");			
				ipInfo.Operator = dis.readShort();
				ipInfo.Values =new Vector<IPValueInfo>();
				// Operator 7 carries two values; every other operator carries exactly one, each as
				// a type short and a string.
				switch (ipInfo.Operator) {
				
					case 7: // two values
						for(int i=0;i<2;i++)
						{
							IPValueInfo value = new IPValueInfo();
							value.ValueType = dis.readShort();
							Len = dis.readShort();
							tempByteData = new byte[Len];
							dis.read(tempByteData, 0, Len);
							value.Value = new String(tempByteData, "UTF-16LE");		
							if(value.Value.equals("?"))
								rInfo.NumOfRuntimeInputParam++;
							ipInfo.Values.add(value);
						}
						break;
				default: 
					IPValueInfo value = new IPValueInfo();
					value.ValueType = dis.readShort();
					Len = dis.readShort();
					tempByteData = new byte[Len];
					dis.read(tempByteData, 0, Len);
					value.Value = new String(tempByteData, "UTF-16LE");		
					if(value.Value.equals("?"))
						rInfo.NumOfRuntimeInputParam++;
					ipInfo.Values.add(value);
					break;
				}				
				rInfo.InputParameters.add(ipInfo);			
			}
			
			// The PDF size is optional trailing data, read only if bytes remain, so definitions
			// without it still parse.
			readPdfSize(rInfo, dis);
			
			DBProfileHandler.createReportInfoTableIfNotExist();
			// Serialized right after parsing, so the stored blob holds the empty Tabs vector; tabs
			// are persisted later through updateReportInfo.
			tempByteData = CSSUtilities.ObjectToByteArray(rInfo);				
			ContentValues rowValues = new ContentValues();
			rowValues.put("ReportID", rInfo.ReportID);
			rowValues.put("ReportTitle", rInfo.Title);
			rowValues.put("ReportInfoObject", tempByteData);
			rowValues.put("ProfileID", rInfo.ProfileID);
			// Insert errors are caught here so the method still closes the streams and returns 1.
			try {
				DatabaseHandler.getInstance().InsertRow("ReportInfo", rowValues,0);				
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("FormHandler.SaveForm() : "+ e.toString());
			}
			dis.close();
			bais.close();
			return 1;
		} catch (Exception e) {
			System.out.println("Exception : " + e);
		}
		return -1;
	
	}

	
	/**
	 * Returns the title for an ID, or an empty string when the query throws; otherwise whatever
	 * getSingleValue returns is passed through.
	 */
	public static String getReportTitle(int ReportID)
	{
		String s="";
		try
		{
		DBProfileHandler.createReportInfoTableIfNotExist();
		s =DatabaseHandler.getInstance().getSingleValue("select ReportTitle from ReportInfo where ReportID = "+ReportID,0);
		}
		catch (Exception e) {}
		return s;
	}
	
	/**
	 * Returns the ID for a title, or 0 when the query fails or its result is not a parsable
	 * integer; Integer.parseInt throws NumberFormatException on null as well.
	 */
	public static int getReportID(String ReportTitle)
	{
		int i=0;
		try{
			DBProfileHandler.createReportInfoTableIfNotExist();
			// quotes doubled so the title stays inside the SQL literal
			i = Integer.parseInt(DatabaseHandler.getInstance().getSingleValue("select ReportID from ReportInfo where ReportTitle = '"+String.valueOf(ReportTitle).replace("'", "''")+"'",0));
		}
		catch(Exception e)
		{
			System.out.println("ReportHandler.getReportID : Exception : "+e);
		}
		return i;
	}

	/**
	 * Collects every ReportTitle in cursor order into an array sized by getCount; an empty table
	 * gives a zero-length array, while any exception gives null. With no ORDER BY, the order is
	 * whatever the query returns.
	 */
	public static String[] getReportNames() {		
		String[] FormNames = null;

		try {
			DBProfileHandler.createReportInfoTableIfNotExist();
			Cursor c = DatabaseHandler.getInstance().rawQuery(
					"Select ReportTitle from ReportInfo",0);
			FormNames = new String[c.getCount()];
			c.moveToFirst();
			int i = 0;
			while (!c.isAfterLast()) {
				FormNames[i] = c.getString(0);
				i++;
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("ReportHandler.getReportNames : Exception : "+e);
		}
		return FormNames;
	}
	

	/**
	 * Deletes every report whose ReportID is above 1; rows with ID 1 or lower remain.
	 */
	public static void removeAllReports()
	{
		try {
			DBProfileHandler.createReportInfoTableIfNotExist();
			DatabaseHandler.getInstance().execSQL("delete from ReportInfo where ReportID > 1", 0);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("ReportHandler.removeAllReports() : "+ e.toString());
		}
	}
	
	/**
	 * A report counts as existing when its title is non-empty; a failed query yields an empty
	 * title and so false.
	 */
	public static boolean isReportExist(int ReportID)
	{
			boolean flag=false;
			DBProfileHandler.createReportInfoTableIfNotExist();
			flag= (getReportTitle(ReportID).length() > 0);
			return flag;
	}	
	
	/**
	 * Reads a graph tail: type, x column, y column, then types 1, 3 and 4 read one compare column,
	 * types 5 and 6 read a count and that many names into cmprColumns and then call RecComplete,
	 * and other types read nothing more. gInfo is assigned before any read, so on an exception the
	 * partly filled object is logged and returned, and the stream stays wherever the error
	 * occurred.
	 */
	public static GraphInfo getGraphInfo( ControlInfo ctrlInfo, DataInputStream dis){
		GraphInfo gInfo = null;
		try{
			gInfo = new GraphInfo(ctrlInfo);
			gInfo.graphType = dis.readShort();
			
			short xColumnLen = dis.readShort();
			xColumnLen = CSSUtilities.ShortToShort(xColumnLen);
			byte[] tempByteData = new byte[xColumnLen];
			dis.read(tempByteData, 0, xColumnLen);
			gInfo.xColumn = new String(tempByteData,"UTF-16LE");
			short yColumnLen = dis.readShort();
			yColumnLen = CSSUtilities.ShortToShort(yColumnLen);
			tempByteData = new byte[yColumnLen];
			dis.read(tempByteData, 0, yColumnLen);
			gInfo.yColumn = new String(tempByteData,"UTF-16LE");
			
			switch (gInfo.graphType)
			{
				case 1:
				case 3:
				case 4:
					short cmprColLen = dis.readShort();
					cmprColLen = CSSUtilities.ShortToShort(cmprColLen);
					// Declared in the first branch and reused by the case 5/6 branch, since all
					// cases share the switch block's scope.
					byte[] tempByteData1 = new byte[cmprColLen];
					dis.read(tempByteData1, 0, cmprColLen);
					gInfo.cmprColumn = new String(tempByteData1,"UTF-16LE");
					break;
				case 5:
				case 6:
					short NumOfCmprCol = dis.readShort();
					NumOfCmprCol = CSSUtilities.ShortToShort(NumOfCmprCol);
					for(int j=0;j<NumOfCmprCol;j++)
					{
						short SrcFieldNameLen = dis.readShort();
						SrcFieldNameLen = CSSUtilities.ShortToShort(SrcFieldNameLen);
						tempByteData1 = new byte[SrcFieldNameLen];
						dis.read(tempByteData1, 0, SrcFieldNameLen);
						gInfo.cmprColumns.add(new String(tempByteData1,"UTF-16LE"));
					}
					gInfo.RecComplete();
					break;
			}
		}catch(Exception e){
			logHandler.getInstance().appendLogEntry("FH.GGI "+e.toString());
		}
		return gInfo;
	}
	
	/**
	 * Wraps a name in square brackets and doubles any ] inside, so a]b becomes [a]]b]; null
	 * becomes [null] through String.valueOf.
	 */
	private static String quoteColumn(String name) {
		return "[" + String.valueOf(name).replace("]", "]]") + "]";
	}
	
	/**
	 * Reads an optional trailing int only when at least four bytes remain; otherwise rInfo's PDF
	 * fields keep their values. The four bytes, high to low, give height tenths, height units,
	 * width tenths and width units.
	 */
	private static void readPdfSize(ReportInfo rInfo,DataInputStream dis) {
		try {
			if (dis.available() >= 4) {
				int pdfSize = dis.readInt();
				// Example: 0x0315051A splits into 3, 21, 5 and 26, giving height 21 + 0.3 = 21.3
				// and width 26 + 0.5 = 26.5. Bytes are signed, so a byte of 0x80 or more counts as
				// negative.
				Byte[] arr = new Byte[] { (byte) (pdfSize >> 24),
						(byte) (pdfSize >> 16), (byte) (pdfSize >> 8),
						(byte) pdfSize };
				rInfo.PdfHeight = arr[1];
				rInfo.PdfHeight = rInfo.PdfHeight + (arr[0]/(float)10.0);
				rInfo.PdfWidth = arr[3];
				rInfo.PdfWidth = rInfo.PdfWidth + (arr[2]/(float)10.0);
				rInfo.IsUsePdfSize = true;
				// IsUsePdfSize stays on only when both sizes are positive; a height built from
				// bytes 0 and 0 gives 0.0 and turns it off.
				if(rInfo.PdfHeight <= 0 || rInfo.PdfWidth <= 0){
					rInfo.IsUsePdfSize = false;
				} 
			} 			
		} catch (Exception e) {
			// Logged and not rethrown, so saveReport still stores the report after a failure here.
			logHandler.getInstance().appendErrorLog("RPT_HND", e);
		}		
	}
}
