package com.evtavex.anynwfi.common;

import android.annotation.SuppressLint;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.evtavex.anynwfi.utils.JavaCompt;

import java.io.Serializable;
import java.util.HashMap;

/**
* Serializable holder whose instances are stored in SyncSettings in string format.
* Values are identified by a key within an array.
* 
* Use "put(int arrayID,int itemID,Object o)" to store in SyncSettings.
* Use "get(int arrayID,int itemID)" to get from SyncSettings.
* To remove an item "remove(int arrayID,int itemID)"
* To remove an array "removeAll(int arrayID)"
*/
public class StoreArrayHelper implements Serializable {
	
	/**
	 * Instances are stored as strings. Keep this ID fixed so that previously stored arrays stay
	 * readable.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each arrayID names a separate stored array in SyncSettings.
	 */
	public static final int TEST = 0; // For testing ...
	public static final int PROFILE_FILTER = 1;
	public static final int PROFILE_FILTER_ID = 2;
	
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Object>  storeList = new HashMap<Integer, Object>();
	
	private void put(int itemID,Object o) {
		storeList.put(itemID, o);
	}
	
	private Object get(int itemID) {
		return storeList.get(itemID);
	}
	
	/**
	 * Returns the internal map, not a copy.
	 */
	public HashMap<Integer, Object> toList() {
		return storeList;
	}
	
	private void remove(int itemID) {
		storeList.remove(itemID);		
	}
	
	/**
	 * A missing or unreadable stored string gives a new empty holder, so put and remove on a fresh
	 * arrayID start empty.
	 */
	private static StoreArrayHelper getStoredArrayObject(int arrayID) {		
		String strObj=SyncSettings.getInstance().getStoredArrayString(arrayID);
		StoreArrayHelper arrayObj= (StoreArrayHelper) CSSUtilities.StringToObject(strObj);
		
		if(JavaCompt.hasNull(arrayObj)){
			arrayObj=new StoreArrayHelper();	
		}
		return arrayObj;
	}
	
	private static void storeArrayObject(int arrayID,StoreArrayHelper arrayObj) {
		String strObj=CSSUtilities.ObjectToString(arrayObj);
		SyncSettings.getInstance().storeArrayString(arrayID, strObj);
	}
	
	/**
	 * Reads, changes and re-stores the whole array on every call.
	 */
	public static void put(int arrayID,int itemID, Object o) {
		StoreArrayHelper arrayObj=getStoredArrayObject(arrayID);
		arrayObj.put(itemID, o);
		storeArrayObject(arrayID,arrayObj);			
	}
	
	//Remove the entire array. 
	public static void removeAll(int arrayID) {
		// Stores an empty string rather than removing the entry.
		SyncSettings.getInstance().storeArrayString(arrayID, "");		
	}
	
	/**
	 * Returns null when the array is missing, when the item is absent, or when the item was stored
	 * as null.
	 */
	public static Object get(int arrayID,int itemID) {
		String strObj=SyncSettings.getInstance().getStoredArrayString(arrayID);
		StoreArrayHelper strToObj= (StoreArrayHelper) CSSUtilities.StringToObject(strObj);
		
		if(JavaCompt.hasNull(strToObj)){			
			return null;
		}
		
		return strToObj.get(itemID);
	}
	
	//Get the Array as List.	
	public static HashMap<Integer, Object> toList(int arrayID) {
		String strObj=SyncSettings.getInstance().getStoredArrayString(arrayID);
		StoreArrayHelper strToObj= (StoreArrayHelper) CSSUtilities.StringToObject(strObj);
		
		if(JavaCompt.hasNull(strToObj)){			
			return new StoreArrayHelper().toList();
		}
		
		return strToObj.toList();
	}		
	
	//Remove a particular item from the array.
	public static void remove(int arrayID,int itemID) {
		StoreArrayHelper arrayObj=getStoredArrayObject(arrayID);
		arrayObj.remove(itemID);
		storeArrayObject(arrayID,arrayObj);		
	}
	
	/**
	 * Writes to the TEST array and leaves items 1, 3 and 4 stored. The second loop prints Test1,
	 * null, Test3, Changed Test4.
	 */
	public static void testStoreArrayHelper() {
		//store 4 items 
		put(StoreArrayHelper.TEST, 1, "Test1");
		put(StoreArrayHelper.TEST, 2, "Test2");
		put(StoreArrayHelper.TEST, 3, "Test3");
		put(StoreArrayHelper.TEST, 4, "Test4");
		
		//Print the 4 items
		for (int i=1;i<=4;i++) {
			System.out.println(get(StoreArrayHelper.TEST,i));
		}
				
		//Remove item 2
		remove(StoreArrayHelper.TEST,2);
		
		//Change 4th item 
		put(StoreArrayHelper.TEST,4,"Changed Test4");
		
		// Print all of them again and observe the results
		for (int i=1;i<=4;i++) {
			System.out.println(get(StoreArrayHelper.TEST,i));
		}			
	}	
}
