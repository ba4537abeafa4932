/*
 * Holds a serializable pair of an event id and a macro name.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;

public class ContainerEventInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public int EventId;
	public String MacroName;
}
