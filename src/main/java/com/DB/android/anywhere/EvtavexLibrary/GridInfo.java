/*
 * Holds the layout of a grid control: which columns it shows, their headers, widths, alignments,
 * text colours and checked or unchecked values, plus the form it belongs to. The full constructor
 * takes the column data from the caller. The short constructor starts with empty vectors that are
 * filled later. setGridInfo replaces the alignment and colour vectors from plain int arrays.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;
import java.util.Vector;

/**
 * grid 属性类
 **/
public class GridInfo extends ControlInfo  implements Serializable{
    
    private static final long serialVersionUID = 1L;
    
    /**
     * GridInfo 的实例
     * @param info ControlInfo的实例
     * @param noofcolumns 记录每一行的列数   
     * @param columns 
     * @param headers
     * @param colWidths
     * @param FormID ID
     */
	GridInfo( ControlInfo info, short noofcolumns,Vector<String> columns,Vector<String> headers,Vector<Integer> colWidths,int FormID){
		
		// Keeps the given vectors as they are. ColumnAlignments, ColumnTextColors, CheckedValue
		// and UncheckedValue stay null in this path. isMainFormGrid starts false and GridIndex
		// starts at 0.
		super( info );
        this.noOfColumns = noofcolumns;
        this.Columns = columns;
        this.Headers = headers;
        this.ColumnWidths = colWidths;
        this.FormID= FormID;
        this.isMainFormGrid = false;
        this.GridIndex = 0;
         
	}
	
	/**
	 * Creates every vector empty, so callers can add to them without a null check.
	 */
	public GridInfo( ControlInfo info ,int FormId)
	{
	    super( info );
        this.Columns = new Vector<String> ();
        this.ColumnWidths = new Vector<Integer>();
        this.Headers = new Vector<String>();
        this.ColumnAlignments = new Vector<Integer>();
        this.ColumnTextColors = new Vector<Integer>();
        this.CheckedValue = new Vector<String>();
        this.UncheckedValue = new Vector<String>();
        this.FormID= FormId;
        this.isMainFormGrid = false;
        this.GridIndex = 0;
	}
	
	/** No of Columns **/
    public short noOfColumns;
    
    /**Columns**/
	 public Vector<String> Columns;

    /**Headers**/
     public Vector<String> Headers;
     
     /**Column Widths**/
     public Vector<Integer> ColumnWidths;
     
     /**FormId**/
     public int FormID;
     
     /** Column Alignments**/
     public Vector<Integer> ColumnAlignments;
     
     /** Column Text Colors**/
	 public Vector<Integer> ColumnTextColors;
	 
     /** Is showIndex**/
     public boolean IsShowIndex;
	 
	 public Vector<String> CheckedValue;
	 
     public Vector<String> UncheckedValue;
 
     
     public boolean isMainFormGrid ;
     
     /**This Macro will execute when user select a record from Grid**/

     public String OnRecordSelection;
     
     public int GridIndex;
     /**
      * Each non-null array replaces its vector with a new one in the same order; for example,
      * ColAlign {0,2} gives [0,2]. A null array leaves the current vector untouched.
      */
     public void setGridInfo(int[] ColAlign,int[] TextClr) {
         
         if(ColAlign!=null) {
             ColumnAlignments = new Vector<Integer>();
             for(int i =0 ; i<ColAlign.length ; i++)  {
                 ColumnAlignments.add(ColAlign[i]);
             }
         }
         
         if(TextClr!=null) {
             ColumnTextColors = new Vector<Integer>();
             for(int i=0 ; i<TextClr.length ; i++) {
                 ColumnTextColors.add(TextClr[i]);
             }
         }
     }
     }
