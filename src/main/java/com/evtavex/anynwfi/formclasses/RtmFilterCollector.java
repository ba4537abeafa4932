/*
 * Holds the values picked for one profile in a string array whose positions line up with the
 * request's column vectors, and looks up a value by column name when conditions are filled in.
 * Column names and types are read through mReqInfo. setData writes to both the array and the
 * request info, which keeps the two in step.
 */
package com.evtavex.anynwfi.formclasses;

import com.DB.android.anywhere.EvtavexLibrary.ProfileFilterInfo;

import java.io.Serializable;
import java.util.Vector;

/**
 * Collect all the picked confirmed data for specified profile.
 */
public class RtmFilterCollector implements Serializable
{
	private static final long serialVersionUID = 1L;
	
    public int mProfIdx;
    public ProfileFilterInfo mReqInfo;
    public String[] mData;
    
    public RtmFilterCollector(int profileId, ProfileFilterInfo rInfo, String[] rData)
    {
        mProfIdx= profileId;
        mReqInfo= rInfo;
        // mReqInfo must be assigned first because getCount() reads it to size the empty array.
        if(rData==null)
        {
            mData= new String[getCount()];
        }
        else
        {
            mData= rData;
        }
    }
    
    public int indexOfColumn(String columnName, int sameColumnIndexer)
    {
    	// Vector.indexOf searches from position sameColumnIndexer onward and returns -1 when no
    	// match follows it.
    	return mReqInfo.runtimeReqInfo.rColumnName.indexOf(columnName, sameColumnIndexer);
    }
    
    /**
     * Empty numeric values become "0", empty dates a default date, and zero dates are replaced in place.
     */
    public String getDataOfColumn(String columnName, int sameColumnIndexer)
    {
    	// Column type 1 counts as numeric, and types 2, 3 and 4 count as dates; an index outside
    	// the array gives "". For example, a date cell holding "0000-00-00 10:15:00" is returned
    	// as "1899-30-12 10:15:00", and the rewritten string is stored in mData only, so the
    	// request info keeps the old value.
    	int idx= indexOfColumn(columnName, sameColumnIndexer);
    	return ((idx>=0 && idx<mData.length)? ((mData[idx]==null || mData[idx].isEmpty())? (isNumericColumnType(idx))? "0" : (isDateColumnType(idx))? "1899-30-12 00:00:00" : "" : isDateColumnType(idx)? mData[idx].startsWith("0000-00-00")? (mData[idx] = mData[idx].replace("0000-00-00","1899-30-12")) : mData[idx] : mData[idx] ) : "");
    }
    
    private boolean isNumericColumnType(int idx)
    {
    	return (mReqInfo.getInfo().rColumnType.get(idx)==1);
    }
    
    private boolean isDateColumnType(int idx)
    {
    	int val=mReqInfo.getInfo().rColumnType.get(idx);
    	return ((val==2) | (val==4) | (val==3));
    }

    public Vector<String> getColumnName()
    {
        return mReqInfo.getInfo().rColumnName;
    }
    
    public Vector<Integer> getColumnType()
    {
        return mReqInfo.getInfo().rColumnType;
    }
    
    public String getColumnName(int index)
    {
        return mReqInfo.getInfo().rColumnName.get(index);
    }
    
    public int getColumnType(int index)
    {
        return mReqInfo.getInfo().rColumnType.get(index);
    }

    public void setData(int index, String strData)
    {
        // The index must be valid for both the local array and the request info.
        mData[index]= strData;
        mReqInfo.getInfo().put(index, strData);
    }
    
    public String getData(int index)
    {
        return mData[index];
    }
    
    public int getCount()
    {
        return mReqInfo.getInfo().getCount();
    }
}
