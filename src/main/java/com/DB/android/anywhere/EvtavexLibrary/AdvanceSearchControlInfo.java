package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;
import java.util.Vector;

/**
 * Settings for one search control. SearchString always has two slots, so date mode can hold a
 * from/to pair.
 */
public class AdvanceSearchControlInfo implements Serializable
{
	/**
	 * Changing this value makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
	/** If it is false than case insensitive search else case sensitive search */
	public boolean hasCaseSensitive = true;
	
	/** 
	 * DataTypeMode = 0 means normal string comparison. 
	 * DataTypeMode = 1 means Date mode search in which SearchString must contain two value, 
	 * first is fromDate and the second is toDate.
	 */
	public int DataTypeMode = 0; 
	
	/** IsSearchAllField = true means if all value satisfy the advance search condition.
	 * If IsSearchAllField = false means if any value satisfy the advance search condition.
	 */ 
	public boolean IsSearchAllField = true; 
	
	/** SQLOperator contains Sql operator like = , > , < , LIKE and BETWEEN etc. which is used to compare search value from data base value */
	public String SQLOperator = "="; 
	
	/** If DataTypeMode = 0 means it contains BeginWith, NotBeginWith etc  and
	 * DataTypeMode = 1 means SearchString contains from date and to date
	 */ 
	public String[] SearchString = {"",""}; 
	/**
	 * SearchColumns = Vector contain column Ids which is used to search.
	 */
	public Vector<String> SearchColumns = new Vector<String>(); 
	
	/**
	 * Constructor
	 */
	public AdvanceSearchControlInfo() 
	{
		
	}
	
}
