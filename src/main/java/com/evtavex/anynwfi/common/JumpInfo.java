/*
 * Serializable holder of column name, operator, join operator and value arrays, plus a
 * show-all-records flag.
 */
package com.evtavex.anynwfi.common;

import java.io.Serializable;

public class JumpInfo implements Serializable
{
	public static final long serialVersionUID = 1L;
    public String[] JumpColumnName;
    public String[] JumpOperator;
    public String[] JumpJoinOperator;
    public String[] JumpValue;
    public boolean IsShowAllRecord;

}
