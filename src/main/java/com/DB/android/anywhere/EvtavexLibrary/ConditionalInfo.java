/*
 * Serializable description of a formula control on top of a copied ControlInfo base. The
 * constructor keeps the formula, bound data column and read-only flag; isDataColumn becomes true
 * only when the short argument is exactly 1.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;

public class ConditionalInfo extends ControlInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String Formula;
	public boolean isDataColumn;
	public String DataColumn;
	public boolean isReadOnly;
	
	
	ConditionalInfo(ControlInfo controlInfo, String formula, short isDataColumn, String dataColumn,
			boolean isReadOnly) {
		super(controlInfo);
		Formula = formula;
		if(isDataColumn == 1)
			this.isDataColumn = true;
		else
			this.isDataColumn = false;			
		
		DataColumn = dataColumn;
		this.isReadOnly = isReadOnly;
	}
	
}
