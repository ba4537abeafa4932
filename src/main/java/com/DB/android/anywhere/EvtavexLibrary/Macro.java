/*
 * Serializable container for a form's macros. It holds the macro list, macro groups, macro names,
 * and the macro names tied to leave-record, record-display, rotate and startup events. It also has
 * three int constants, GOT_FOCUS, LOST_FOCUS and CHNAGE, numbered 0 to 2.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;
import java.util.Vector;

public class Macro implements Serializable{
    
	private static final long serialVersionUID = 1L;

    public Vector<MacroInfo> macroInfo;
    
    public Vector<MacroGroupInfo> mGroupInfo;
    
    public Vector<String> MacroNames;
    
    public int index;
    
    public boolean isExistLocationMacro;
    
    public String onLeaveRecord;
	public String onRecordDisplay;
	public String onRotate;
	public String onStartup;
    
    
    public final static int GOT_FOCUS = 0;
    public final static int LOST_FOCUS = 1;
    public final static int CHNAGE = 2;
}
