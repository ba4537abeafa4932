/*
 * Callbacks that copy lookup results into form fields, from a single value, a list of user fields,
 * or a Cursor row, with separate forms for navigation and for clearing lookups. The implementer
 * also exposes its mode, per-column record values and navigation state.
 */
package com.evtavex.anynwfi.listener;

import android.database.Cursor;

import java.util.Vector;

public interface SearchTextListener {
	void mapLookupData(String Value, Vector<String> userLookupCols, int mode,int totalrecords);
	void mapLookupData(Vector<String> userFields);
	/**
	 * Cursor overload that adds the updatebytdget flag.
	 */
	void mapLookupData(Cursor cursor, Vector<String> Lookupfields,
			String controlvalue, int columnindex, int valindex,boolean updatebytdget);
	void mapLookupData(Cursor cursor,  Vector<String> Lookupfields,
							String controlvalue, int columnindex, int valindex);
	void mapLookupDataAtNavigation(Cursor cursor, Vector<String> Lookupfields, int valindex);
	void setEmptyLookupAtNavigation(Vector<String> Lookupfields);
	int getMode();
	String getValueFromRecordData(int columnIndex);
	public boolean isNavigationMode();
}
