/*
 * Serializable search options: word, date, prefix and case matching flags, whether all fields or
 * only the named Columns are searched, and the search text.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;
import java.util.Vector;

public class SearchConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;
	public boolean MultipleWord;
	public boolean DateSearch;
	public boolean WholeWord;
	public boolean FieldBeginWith;
	public boolean CaseSensitive;
	public boolean SearchAllFields;
	public Vector<String> Columns;
	public String SearchString;

	/**
	 * By default every field is searched, with an empty string and an empty column list.
	 */
	public SearchConfiguration() {
		this.MultipleWord = false;
		this.DateSearch = false;
		this.WholeWord = false;
		this.FieldBeginWith = false;
		this.CaseSensitive = false;
		this.SearchAllFields = true;
		this.Columns = new Vector<String>();
		this.SearchString = "";
	}
	
	/**
	 * Copies the flags and the search string from the source. Columns is assigned by reference, so
	 * both objects share one Vector, and adding a column to either changes both.
	 */
	public SearchConfiguration(SearchConfiguration searchConfiguration) {
		try {
			if(searchConfiguration!=null){
				this.CaseSensitive = searchConfiguration.CaseSensitive;
				this.FieldBeginWith = searchConfiguration.FieldBeginWith;
				this.WholeWord =searchConfiguration.WholeWord;
				this.DateSearch = searchConfiguration.DateSearch;
				this.MultipleWord = searchConfiguration.MultipleWord;
				this.SearchAllFields = searchConfiguration.SearchAllFields;
				this.Columns = searchConfiguration.Columns;
				this.SearchString =searchConfiguration.SearchString;
			}else{
				this.MultipleWord = false;
				this.DateSearch = false;
				this.WholeWord = false;
				this.FieldBeginWith = false;
				this.CaseSensitive = false;
				this.SearchAllFields = false;
				this.Columns = new Vector<String>();
				this.SearchString = "";
			}
		} catch (Exception e) {
			
		}
	
		
	}
}
