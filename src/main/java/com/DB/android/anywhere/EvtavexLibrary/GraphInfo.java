package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;
import java.util.Vector;

/**graph  属性类**/
public class GraphInfo extends ControlInfo  implements Serializable{
    
    private static final long serialVersionUID = 1L;
    
    /**Graph Type**/
    public short graphType;
    
    /**Legend1**/
    public String cmprColumn;
    
    /**legend2**/
    
    public String cmprcolumn2;
    
    /**legend3**/
    
    public String cmprcolumn3;

    /**Legend**/
    public Vector<String> cmprColumns;
    
    /**X Coordinates**/
    public String xColumn; 

    /**Y Coordinates**/
    
    public String yColumn;
    
    /**
     * 初始化GraphInfo的实例
     * @param info ControlInfo的实例
     * @param xColumn X轴坐标
     * @param yColumn Y轴坐标
     * @param compareColumn legend
     * @param type Graph Type属性
     */
    GraphInfo( ControlInfo info, String xColumn, String yColumn, String compareColumn, short type ){ 
		
		super( info );
		this.xColumn = xColumn;
		this.yColumn = yColumn;
		this.cmprColumn = compareColumn;
		this.graphType = type;
	}
	
	/**
	 * 初始化GraphInfo 的实例
	 * @param info ControlInfo 的实例
	 * 
	 */
	GraphInfo( ControlInfo info  ){
		super( info );
		this.cmprColumns = new Vector<String>();
	}
	
	
	/**
	 * Copies the legend list into the three single legend fields. With two entries the third field
	 * becomes "`None`", with three all three are filled, and any other size changes nothing. Call
	 * only on instances built with the one-argument constructor, since the other leaves
	 * cmprColumns null.
	 */
	void RecComplete()
	{
		if( this.cmprColumns.size()== 2)
		{
		this.cmprColumn = this.cmprColumns.elementAt(0) ;
        this.cmprcolumn2 = this.cmprColumns.elementAt(1) ;
        this.cmprcolumn3 ="`None`" ;

		}	
		if( this.cmprColumns.size()== 3)
		{
		this.cmprColumn = this.cmprColumns.elementAt(0) ;
        this.cmprcolumn2 = this.cmprColumns.elementAt(1) ;
        this.cmprcolumn3 = this.cmprColumns.elementAt(2) ;

		}	
	}	
}
