package com.DB.android.anywhere.EvtavexDatabase;

/**
 * Receives actions of a grid: 1 = position text "[record/total]", 2 = view the cell's record,
 * 3 = find records by the cell's text, 4 = skip to a record (intdata = {record number, grid index}).
 */
public interface GridActionListener {

	void gridAction(int Action, GridCell cell, String data, int[] intdata);
}
