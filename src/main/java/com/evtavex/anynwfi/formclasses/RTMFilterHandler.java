package com.evtavex.anynwfi.formclasses;

import android.support.v4.util.SparseArrayCompat;

import com.DB.android.anywhere.EvtavexLibrary.ConditionInfo;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.DatabaseHandler;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.DB.android.anywhere.EvtavexLibrary.SyncSpecificProfileInfo;
import com.evtavex.anynwfi.common.CollectProfileIdHelper;
import com.evtavex.anynwfi.utils.JavaCompt;
import com.evtavex.anynwfi.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Singleton that keeps one RtmFilterCollector per profile id, plus two lists for the pager:
 * profile ids and control names. Both lists always have the same length and the same order.
 */
public class RTMFilterHandler
{
	private static RTMFilterHandler handler;
	/**
	 * Counts how often each column name has been looked up. saveRtmData clears it for every
	 * collector, so each profile's conditions count from zero.
	 */
	private HashMap<String, Integer> sameColumnCount= new HashMap<String, Integer>();

	private SparseArrayCompat<RtmFilterCollector> mCollector;
	private ArrayList<Integer> mRtmId;
	private ArrayList<String> mRtmUsedCntrl;

	/**
	 * The instance is created lazily on the first call and shared afterwards.
	 */
	public static RTMFilterHandler instance()
	{
		if(handler==null)
		{
			handler= new RTMFilterHandler();
		}
		return handler;
	}
	
	/**
	 * After clear, mCollector is null, so init must run again before any collector method is used.
	 */
	public void clear()
	{
		if(!JavaCompt.hasNull(mCollector))
		{
			mCollector.clear();
		}
		
		mCollector=null;
		mRtmId= null;
		mRtmUsedCntrl= null;
	}
	
	/**
	 *  This method will be called to initialize the data collector
	 */
	public void init()
	{
		mCollector= new SparseArrayCompat<RtmFilterCollector>();
		prepareRtmList();
	}
	
	/**
	 * Get Profile Name in the spinner
	 * @param PageIndex
	 * @return
	 */
	public String getToolbarTitle(int PageIndex)
	{
		String profileName= "";
		if(!JavaCompt.hasNull(mRtmId))
		{
		    // PageIndex must be below the list size, or get throws.
		    int pIdx= mRtmId.get(PageIndex);
		    profileName= DBProfileHandler.getProfileName(pIdx);
		}
		return profileName;
	}

	/**
	 * Get the control on which profiles view is spinning in toolbar
	 * @param PageIndex
	 * @return
	 */
	public String getToolbarSubTitle(int PageIndex)
	{
		return ((mRtmUsedCntrl==null)?"":mRtmUsedCntrl.get(PageIndex));
	}

	public int getProfileId(int position)
	{
		return mRtmId.get(position);
	}
	
	public void saveRtmData()
	{
		try
		{
			int nSize= mCollector.size();
			for(int i=0; i<nSize; i++)
			{
				RtmFilterCollector pfResult= mCollector.valueAt(i);
				// The count restarts here, so the first lookup of a column in this profile gets
				// indexer 0.
				sameColumnCount.clear();
				// Conditions are filled before the profile is written, so updateProfileInfo stores
				// the new SourceTextResult values.
				conditionDrilDown(pfResult, pfResult.mReqInfo.changedConditionInfo);
				ProfileInfo pInfo= DBProfileHandler.getProfileInfo(pfResult.mProfIdx);
				pInfo.rInfo= pfResult.mReqInfo;
				DatabaseHandler.getInstance().updateProfileInfo(pInfo);
			}
		}
		catch (Exception e)
		{
			// A failure stops the loop. Profiles already updated stay saved; the rest are skipped.
			Logger.e("RTM_SAV", e);
		}
	}
	
	/**
	 * Get all the conditions with changes drill down and gather the changed values with <pre>ConditionInfo</pre> 
	 * @param pFltrResult
	 * @param condList
	 */
	private void conditionDrilDown(RtmFilterCollector pFltrResult, Vector<ConditionInfo> condList)
	{
		for(ConditionInfo cInfo:condList)
		{
			// Sub conditions are visited before their parent. This visiting order decides which
			// indexer each repeated column receives.
			if(cInfo.subConditionInfo.size()>0)
			{
				conditionDrilDown(pFltrResult, cInfo.subConditionInfo);
			}
			// Only leaf conditions with SourceType 2 take a value from the collected data.
			if(cInfo.nNumOfSubCond==0 && !JavaCompt.hasNull(cInfo.detailInfo) && cInfo.detailInfo.SourceType==2)
			{
				cInfo.detailInfo.SourceTextResult= pFltrResult.getDataOfColumn(cInfo.detailInfo.DestText, getMultipleColumnIndexer(cInfo.detailInfo.DestText));
			}
		}//End FOR
	}
	
	/**
	 * Get the column index when a column repeated multiple times in the request
	 * @param columnName
	 * @return
	 */
	private int getMultipleColumnIndexer(String columnName)
	{
		// Returns 0 on the first call for a name, then 1, 2 and so on. For "City" looked up three
		// times, the calls return 0, 1, 2.
		Integer noOfTime= sameColumnCount.get(columnName);
		int i= (noOfTime==null)?-1:noOfTime;
		sameColumnCount.put(columnName, ++i);
		return i;
	}
	
	/*
	 *************************
	 * Collector manipulation *
	 *************************
	 */
	/**
	 * Adding latest rtm fragment's result to the collector as per profile id
	 * @param fragment instance of currently showing rtm fragment
	 */
	public void appendLatestResult(PFFragment fragment)
	{
		// Replaces any collector already stored for that profile id.
		mCollector.put(fragment.getPId(), fragment.getResult());
	}
	
	/**
	 * To get the result from the list. A new collector is created from the stored profile when none exists.
	 * @param pIdx profile id
	 * @return 
	 */
	public RtmFilterCollector getRtmResult(int pIdx)
	{
	    RtmFilterCollector result= mCollector.get(pIdx);
	    
	    if(JavaCompt.hasNull(result))
	    {
	        ProfileInfo pInfo= DBProfileHandler.getProfileInfo(pIdx);
	        // Null data makes the collector size its own array from the stored request info.
	        result= new RtmFilterCollector(pIdx, pInfo.rInfo, null);
	        mCollector.put(pIdx, result);
	    }
	    
	    return result;
	}

	/**
     * To saving a result into the list.
     * @param pIdx profile id
     * @param result new instance of data collector
     */
	public void setRtmResult(int pIdx, RtmFilterCollector result)
	{
		mCollector.put(pIdx, result);
	}
	
	/*
	 *****************
	 * Count Handler *
	 *****************
	 */
	/**
	 * This method will prepare a array list as per the combination between selected rtm profiles in the form
	 * and rtm profiles attached with this control
	 */
    private int prepareRtmList()
    {
        // Both lists are rebuilt on every call, so getCount also replaces them.
        mRtmId= new ArrayList<Integer>();
        mRtmUsedCntrl= new ArrayList<String>();
        
        try
        {
        	SyncSpecificProfileInfo spInfo= CollectProfileIdHelper.getProfileIdObjectInCurrentForm();
        	ArrayList<Integer> pIdInReqFilter= ProfileFilter.getProfileFilterIdArrayList();
        	
            //Storing profile ids which belong to activity specific profiles & which are selected at the beginning of filter.
            for(int i = 0; i < spInfo.SyncSpProfileIds.size(); i++)
            {
            	int pId= spInfo.SyncSpProfileIds.get(i);
            	// Only ids that are in both the form's profiles and the filter selection are kept,
            	// in the form's order.
            	if(pIdInReqFilter.contains(pId))
            	{
            		mRtmId.add(pId);
            		// An empty string is stored when there are no controls, so both lists stay the
            		// same length.
            		mRtmUsedCntrl.add((spInfo.SyncControls==null)?"":spInfo.SyncControls.get(pId));
            	}
            }//End FOR
        }
        catch(Exception e)
        {
            // On failure, the lists keep whatever was added so far, and the returned count matches
            // them.
            Logger.e("PFD_PRE", e);
        }
        
        return mRtmId.size();
    }
	
	public int getCount()
	{
		return prepareRtmList();
	}

}
