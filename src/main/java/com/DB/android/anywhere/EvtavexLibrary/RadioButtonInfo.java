/*
 * Serializable radio button description built on a copied ControlInfo base, adding caption, group,
 * checked and disabled flags, and macro names.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;

public class RadioButtonInfo extends ControlInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String DataColumn; 
	public String Caption, GroupName;
	public boolean State, isDisabled;
	public int rectDword, markDword;
	
	public String GotFocusMacro;
	public String LostFocusMacro;
	public String ChangeValueMacro;
	

	public RadioButtonInfo(ControlInfo Info){
		super(Info);
	}
	
	/**
	 * Each short flag becomes true only when it is exactly 1, so 0, 2 or -1 all give false.
	 * DataColumn and the three macros stay null.
	 */
	RadioButtonInfo(ControlInfo Info, String Caption, String GroupName, short state, short isDisabled, int rectDword, int markDword){
		super(Info);
		this.Caption = Caption;
		this.GroupName = GroupName;
		if(state == 1)
			this.State = true;
		else
			this.State = false;
		
		if(isDisabled == 1)
			this.isDisabled = true;
		else 
			this.isDisabled = false;
		
		this.rectDword = rectDword;
		this.markDword = markDword;
	}
}
