/*
 * Reports a column's new value by name and id.
 */
package com.evtavex.anynwfi.listener;

public interface ValueChangeListener {
	void valueChanged(String colname,int colid,String value);
}
