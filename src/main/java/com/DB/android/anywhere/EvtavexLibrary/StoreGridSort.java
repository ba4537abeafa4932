/*
 * Keeps the grid sort chosen for each form id, in a map created lazily on the first add.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class StoreGridSort implements Serializable {
	
	private static final long serialVersionUID = 1L;
	HashMap<Integer, GridSort> formGridSort;
	
	/**
	 * Any earlier sort for the same form id is replaced.
	 */
	public void addFormSort(int formId, GridSort fGrid) {
		if (formGridSort == null) {
			formGridSort = new HashMap<Integer, GridSort>();
		}
		formGridSort.remove(formId);
		formGridSort.put(formId, fGrid);
	}
	
	/**
	 * Returns the stored GridSort's own columnAndSort map, not a copy. Returns null when the form
	 * has no entry or no sort was ever added.
	 */
	public LinkedHashMap<String, Boolean> getGridSort(int formId) {
		try {
			GridSort grdSort = formGridSort.get(formId);
			if (grdSort != null)
				return grdSort.columnAndSort;
		} catch (Exception e) {

		}
		return null;
	}
	
	public void removeSort(int formId) {
		formGridSort.remove(formId);
	}
}
