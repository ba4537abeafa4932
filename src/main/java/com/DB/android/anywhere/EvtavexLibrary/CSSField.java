/*
 * Plain holder pairing a numeric id and name with a message type.
 */
package com.DB.android.anywhere.EvtavexLibrary;

public class CSSField {
	
	
	public short _MsgType;
	public int _Id;
	public String _Name;
		
	public CSSField(int Id, String name,short type) {
		_Id = Id;
		_Name = name;
		_MsgType = type;
		
	}
		
	
}
