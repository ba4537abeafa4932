/*
 * Node of a condition tree: each ConditionInfo holds one detail and a vector of nested
 * sub-conditions joined by an operator. Its sub-condition vector starts empty and the
 * sub-condition count starts at -1. DetailInfo is a non-static inner class, so each instance keeps
 * a reference to its enclosing ConditionInfo and serializes with it.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;
import java.util.Vector;

public class ConditionInfo implements Serializable {
	
	public static final long serialVersionUID = 1L;
	public DetailInfo detailInfo;
	public Vector<ConditionInfo> subConditionInfo;
	public int nNumOfSubCond; 
	public int joinOperator;
	public String tempWhereClause="";
	public int _id;
	
	/**
	 * Each call replaces any previous detail with a fresh empty one and returns it, so earlier
	 * detail data is dropped.
	 */
	public DetailInfo getDetailInfo() {
		detailInfo = new DetailInfo();
		return detailInfo;
	}
	
	
	public class DetailInfo implements Serializable {

		private static final long serialVersionUID = 1L;
		
		
		public int SourceType;
		public String SourceText;
		public String SourceTextResult;
		public byte columnType;
		public int DestType;
		public String DestText;
		public String CondOperator;
		public String IgnoreValue;
		public byte[] extraData; 
		public int extraDataLen =0;
		public boolean IsIgnoreCondtion = false;
	}
	
	
	public ConditionInfo() {		
		subConditionInfo = new Vector<ConditionInfo>();
		nNumOfSubCond = -1;		
	}
}
