/*
 * Serializable description of a profile: its identity, sort query, key and auto-number columns,
 * per-column names, types, precision and display settings, a filter and a search configuration.
 * Display settings come in as int arrays through setColumnInfo. Each array getter copies its
 * Vector into a new array. Every getter returns null both when its Vector is empty and when it is
 * null, so callers must treat null as "no columns". getInfo loads a stored profile through
 * DBProfileHandler.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;
import java.util.Vector;

public class ProfileInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public int ProfileID;
	public long pCreationTime = 0;
	public String Name;
	public short Permission;
	public short Destination;
	public int NoOfRecordsInSyncProfile;
	public String SortQuery;
	public short noOfPrimaryCols;
	public Vector<Short> primaryKeyColumns;
	public short noOfAutoNos;
	public Vector<Short> autoNoColumns;
	public Vector<String> columnNames;
	public Vector<Short> columnType;
	public Vector<Short> columnPrecision;
	public Vector<Integer> columnAlignments;
	public Vector<Integer> columnWidths;
	public Vector<Integer> columnTextColor;
	public Vector<Short> columnScale;
	public Vector<String> blobColumnNames;
	public ProfileFilterInfo rInfo;
	public short TotalImageColumns=0;
	public short attributes=0;
	public SearchConfiguration searchConfiguration;
	
	/**
	 * Rebuilds the three display Vectors in the order widths, alignments, colors; for example,
	 * columnSize {120, 80} gives columnWidths [120, 80]. Any exception is swallowed, so a null
	 * alignments array leaves widths filled, alignments empty and text colors unchanged.
	 */
	public void setColumnInfo(int[] columnSize,int[] alignments,int[] textColor){
		try {
			columnWidths = new Vector<Integer>();
			for (int i = 0; i < columnSize.length; i++) {
				this.columnWidths.add(columnSize[i]);
			}
			columnAlignments = new Vector<Integer>();
			for (int i = 0; i < alignments.length; i++) {
				this.columnAlignments.add(alignments[i]);
			}
			columnTextColor = new Vector<Integer>();
			for (int i = 0; i < textColor.length; i++) {
				this.columnTextColor.add(textColor[i]);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Unboxes each width in order. A null columnWidths throws inside the try and yields null, the
	 * same result as an empty list.
	 */
	public int[] getWidths() {
		try {
			int size = columnWidths.size();
			if (size == 0) {
				return null;
			} else {
				int[] columnSize = new int[size];
				for (int i = 0; i < size; i++) {
					columnSize[i] = columnWidths.elementAt(i).intValue();
				}
				return columnSize;
			}
		} catch (Exception e) {
			return null;
		}
		
	}

	public int[] getAlignments() {
		try {
			int size = columnAlignments.size();
			if (size == 0) {
				return null;
			} else {
				int[] alignments = new int[size];
				for (int i = 0; i < size; i++) {
					alignments[i] = columnAlignments.elementAt(i).intValue();
				}
				return alignments;
			}
		} catch (Exception e) {
			return null;
		}
		
	}

	public int[] getTextColors() {
		try {
			int size = columnTextColor.size();
			if (size == 0) {
				return null;
			} else {
				int[] textColor = new int[size];
				for (int i = 0; i < size; i++) {
					textColor[i] = columnTextColor.elementAt(i).intValue();
				}
				return textColor;
			}
		} catch (Exception e) {
			return null;
		}
		
	}
	
	public String[] getColumnNamesArray(){
		
		try {
			int size=columnNames.size();
			if(size==0)
				return null;
			else{
				String[] colNames = new String[size];
				for(int i=0 ; i<size; i++){
					colNames[i] = columnNames.elementAt(i);
				}
				return colNames;
			}
		} catch (Exception e) {
			return null;
		}
	}
	
	public short[] getColumnDataTypeArray(){
				
		try {
			int size=columnType.size();
			if(size==0)
				return null;
			else{
				short[] colDataTypes = new short[size];
				for(int i=0 ; i<size; i++){
					colDataTypes[i] = columnType.elementAt(i).shortValue();
				}
				return colDataTypes;
			}	
		} catch (Exception e) {
			return null;
		}
	}
	
	public int[] getColumnPrecisionArray(){
				
		try {
			int size=columnPrecision.size();
			if(size==0)
				return null;
			else{
				int[] colPrecesion = new int[size];
				for(int i=0 ; i<size; i++){
					// Precision is stored as Short and widened to int here, so each value stays
					// within -32768 to 32767.
					colPrecesion[i] = columnPrecision.elementAt(i).shortValue();
				}
				return colPrecesion;
			}
		} catch (Exception e) {
			return null;
		}
	}

	public short[] getPrimaryKeyColumnArray(){
		
		try {

			int size=primaryKeyColumns.size();
			if(size==0)
				return null;
			else{
				short[] arrayPrimaryKeyColumn = new short[size];
				for(int i=0 ; i<size; i++){
					arrayPrimaryKeyColumn[i] = primaryKeyColumns.elementAt(i).shortValue();
				}
				return arrayPrimaryKeyColumn;
			}
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Static lookup that hands the id to DBProfileHandler and returns whatever that handler gives
	 * back.
	 */
	public static ProfileInfo getInfo(int ProfileID) {
		return DBProfileHandler.getProfileInfo(ProfileID);
	}
	
	/**
	 * When rInfo is null, a new empty filter is returned but not stored, so changes made to it are
	 * lost on the next call.
	 */
	public ProfileFilterInfo getRqFilter() {
		if(rInfo==null)
			return new ProfileFilterInfo();
		else
			return rInfo;
	}

}
