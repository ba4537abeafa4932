/*
 * Serializable single condition for a combo lookup: column, operator, join operator, value with
 * its type, and a function number. The no-argument constructor leaves every field unset; the
 * two-argument one fills only the value and its type.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;

public class ComboRuntimeInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public String ConditionColumn;
	public String ConditionOperator;
	public String JoinOperator;
	public String ConditionValue;
	public int ConditionValueType;
	public int FunctionNo;
	
	public ComboRuntimeInfo() {
		
	}
	
	public ComboRuntimeInfo(String conditionvalue, int conditionvaluetype) {
		this.ConditionValue = conditionvalue;
		this.ConditionValueType = conditionvaluetype;
	}
	
	
}
