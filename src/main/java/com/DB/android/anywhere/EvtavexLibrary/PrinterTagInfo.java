/*
 * Serializable description of one printed tag: its text with character size and bold, italic and
 * underline flags, line drawing settings, a margin, and the type and length of its text value.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;

public class PrinterTagInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public short TagID;
    public String  Text;
    public short CharWidth;
    public short CharHeight;
    public boolean IsBold;
    public boolean IsItalic;
    public boolean IsUnderLine;
    public short LineStyle;
    public short LineWidth;
    public short LineThickNess;
    public short LineType;
    
    public short MarginValue;

    public short TextValueType;
    public int TextValueLen;
    
    public boolean PT_bool_1;
    public short PT_short_1;
    
}
