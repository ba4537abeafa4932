/*
 * Remembers listbox column widths per form and per control name in nested hash maps.
 * setColumnWidth stores an int array under formId and then under the control name. getColumnWidth
 * returns that array or, when none is stored, a default array.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import com.DB.android.anywhere.EvtavexDatabase.logHandler;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

public class ListboxColumnPropertyInfo  implements Serializable{
    
    private static final long serialVersionUID = 1L;
	public HashMap<Integer,ListBoxControlList> hmLstControl = new HashMap<Integer,ListBoxControlList>();
	
	public void setColumnWidth(int formId, String sControlName, int[] iColumnWidth) {
		
	
	
		try {
			
			ListBoxControlList objLstBox = hmLstControl.get(formId);
			
			if(objLstBox==null){
				objLstBox = new ListBoxControlList();
			}
			
			if(objLstBox.listboxControlList.containsKey(sControlName))
				objLstBox.listboxControlList.remove(sControlName);
			
			// The caller's array reference is stored, so later changes to it show up on lookup.
			objLstBox.listboxControlList.put(sControlName,iColumnWidth);
			
			if(hmLstControl.containsKey(formId))
				hmLstControl.remove(formId);
			
			hmLstControl.put(formId,objLstBox);
			
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("<LCP.SCW>" + ex.toString());
			}
	}
	
	
	/**
	 * A missing form entry makes objLstBox null. The resulting exception is swallowed, and the
	 * defaults below are used.
	 */
	public int[] getColumnWidth(int formId, String sControlName,int iCoulmnSize) {
		
		int[] iColumnWidth;
		
		iColumnWidth=null;
		try {
		
			if(hmLstControl!=null){
			ListBoxControlList objLstBox = hmLstControl.get(formId);
			
			iColumnWidth = objLstBox.listboxControlList.get(sControlName);
			}
				
		} catch (Exception ex) {
			
			}
		
		// Defaults: a single column gets 100, and each of several columns gets 40. For example,
		// size 3 gives {40,40,40}, and size 0 gives an empty array.
		if(iColumnWidth==null){
			
			iColumnWidth= new int[iCoulmnSize];
			if(iCoulmnSize==1)
				Arrays.fill( iColumnWidth, 100);
			else
				Arrays.fill( iColumnWidth, 40);
		}
		
			return iColumnWidth;
	}
	
	class ListBoxControlList implements Serializable
	{
		private static final long serialVersionUID = 1L;
		
		HashMap<String,int[]> listboxControlList = null;
		
		public ListBoxControlList(){
			listboxControlList = new HashMap<String,int[]>();
		}
	}
	
	

   
}
