/*
 * Callbacks a combo box uses to read form context (profile, values, where clause, mode) and report
 * item selection.
 */
package com.evtavex.anynwfi.listener;

public interface ComboBoxActionListener {
	String getProfileName();
	String getValueFromColumnName(String inputString);
	String getValueFromControlId(String val);
	String getWhereClause(boolean includecurrentRecord);
	byte getCurrentMode();
	boolean isFormContainGrid();
	void itemSelected(int id, int executetrigger);
	void itemSelected(int id);
}
