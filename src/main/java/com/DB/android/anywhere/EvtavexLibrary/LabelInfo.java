package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;

// ***********************************************************************************
// * Class Name: LabelInfo
// * Purpose: This class contains all Label properties (i.e. caption, color, text
// format.)
// **********************************************************************************
public class LabelInfo  extends ControlInfo implements Serializable{
    
    private static final long serialVersionUID = 1L;
    
    public short  ContentType;

   public String StrTimeStamp;

    /** Alignment **/
    public short Alignment;
    
    public short VerticalAlignment;

    /** Caption property. **/
    public String Caption;
    
    /**Version**/
    
    public int Version;
    
    /**BackgroundColor**/
    public int BackgroundColor;
    
    /**
     * LabelInfo的实例
     * @param info ControlInfo的实例
     * @param alignment 存储Alignment属性
     * @param caption 存储Caption属性
     */
     LabelInfo(ControlInfo info, short alignment, String caption) {
    	super( info );
    	this.Alignment = alignment;
    	this.Caption = caption;
    	// Only BackgroundColor is reset here. ContentType, VerticalAlignment, Version and
    	// StrTimeStamp keep Java defaults until set by a caller.
    	this.BackgroundColor = 0;
		
	}
}
