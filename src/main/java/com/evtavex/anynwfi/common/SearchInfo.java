/*
 * Serializable search options: search text, match flags, unsynced-record flag, and advanced-search
 * operator and data type mode.
 */
package com.evtavex.anynwfi.common;

import java.io.Serializable;

public class SearchInfo implements Serializable
{
	public static final long serialVersionUID = 1L;
	
	public String SearchString;
	public boolean SearchAllFields;
	public boolean FieldBeginsWith ;
	public String[] JumpValue_1;
	public boolean datesearchFlag ;
	public boolean CaseSensitive ;
	public boolean WholeWordOnly ;
	public boolean MultipleWordSearch ;
	public boolean isShowUnSyncRecord ;
	public boolean AdvanceSearch ;
	public int    AdvanceSearchDataTypeMode ;
	public String AdvanceSearchOperator ;
		

	/**
	 * Method SearchInfo Constructor
	 */
	public SearchInfo(){
		// Fields not set here, such as SearchAllFields and isShowUnSyncRecord, keep Java's default
		// false, and the strings and JumpValue_1 stay null.
		FieldBeginsWith = false;
		datesearchFlag = false;
		CaseSensitive = false;
		WholeWordOnly = false;
		MultipleWordSearch = false;

		AdvanceSearch = false;
		AdvanceSearchDataTypeMode = 0;
	}
}
