/*
 * Serializable filter for a profile: two condition lists plus runtime request columns whose values
 * are filled in by index.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;
import java.util.Vector;

public class ProfileFilterInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public Vector<ConditionInfo> orzConditionInfo, changedConditionInfo;
	public RuntimeRequestInfo runtimeReqInfo;
	
	public ProfileFilterInfo()
	{
		orzConditionInfo = new Vector<ConditionInfo>();
		changedConditionInfo = new Vector<ConditionInfo>();
		runtimeReqInfo = new RuntimeRequestInfo();
	}
	
	public class RuntimeRequestInfo implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public Vector<Integer> rColumnType;
		public Vector<String> rColumnName;
		public String[] rData;

		public RuntimeRequestInfo()
		{
			rColumnType = new Vector<Integer>();
			rColumnName = new Vector<String>();
		}

		public void add(int columnType, String columnName)
		{
			rColumnType.add(columnType);
			rColumnName.add(columnName);
		}

		/**
		 * The value array is sized from the columns added so far on the first put; columns added
		 * later get no slot, and indexes past the end are ignored.
		 */
		public void put(int index, String data)
		{
			if(rData == null)
				rData = new String[rColumnName.size()];

			if(index < rData.length)
				rData[index] = data;
		}

		/**
		 * Returns "" before any put or for a bad index, and null for a slot that was never filled.
		 */
		public String getData(int index)
		{
			String value = "";
			try{
				value = rData[index];
			}catch(Exception ex){}
			return value;
		}

		public int getCount()
		{
			return rColumnName == null ? 0 : rColumnName.size();
		}
	}
	
	public RuntimeRequestInfo getInfo()
	{
		// When the field is null a fresh empty object is returned but not stored, so changes to it
		// are lost.
		return runtimeReqInfo == null ? new RuntimeRequestInfo() : runtimeReqInfo;
	}
}
