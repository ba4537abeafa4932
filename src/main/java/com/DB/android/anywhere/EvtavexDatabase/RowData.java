/*
 * Holds one list row: an image id and up to three title strings, set by whichever constructor
 * matches the values given. Fields a constructor does not take keep their defaults, so the
 * two-string constructor leaves imageId at 0 and rowTitle3 null.
 */
package com.DB.android.anywhere.EvtavexDatabase;

public class RowData 
{
	  public int imageId;
	  public String rowTitle1;
	  public String rowTitle2;
	  public String rowTitle3;
	  
	  public RowData(int imageId, String rowTitle)
	  {
	    this.imageId = imageId;
	    this.rowTitle1 = rowTitle;
	  }
	  public RowData(int imageId, String rowTitle1, String rowTitle2){
		    this.imageId = imageId;
		    this.rowTitle1 = rowTitle1;
		    this.rowTitle2 = rowTitle2;
		  }
	  public RowData(int imageId, String rowTitle1, String rowTitle2, String rowTitle3){
		    this.imageId = imageId;
		    this.rowTitle1 = rowTitle1;
		    this.rowTitle2 = rowTitle2;
		    this.rowTitle3 = rowTitle3;
		  }
	  public RowData(String rowTitle1, String rowTitle2){
		    this.rowTitle1 = rowTitle1;
		    this.rowTitle2 = rowTitle2;
	  }
}
