/*
 * Serializable bundle of a control id, its lookup condition query and the RowInfo rows that belong
 * to it.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;
import java.util.Vector;

public class RowSerializeInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String controlId;
	public String lookupConditionQuery;
	public Vector<RowInfo> rowInfo;
}
