/*
 * Properties of a location control. These cover its data column, location field code, read-only
 * flag, auto-update codes, focus macros and lookup mapping fields. The three-argument constructor
 * sets the data column, field and read-only flag; the one-argument one sets only the base
 * ControlInfo. setAutoUpdate writes both update codes together.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;
import java.util.Vector;

public class LocationInfo extends ControlInfo implements Serializable{
    
	private static final long serialVersionUID = 1L;
	
	/**DataColumn**/
	
	public String DataColumn;
	
	/**Location field**/

	public short Location_Field;

	/** Readonly**/
	
	public boolean isReadOnly;
    
    /**Auto Update**/
   
   public short AutoUpdate = (short)0x03;
   
   /**FromDesktopAutoUpdate**/
   
   public short FromDesktopAutoUpdate = (short)0x03;
   
	 public int version;
 	 public String GotFocusMacro;
 	 public String LostFocusMacro; 
 	 
 	 
 	 public String LQuery;
 	 public String LProfile;
 	 public int LProfileID;
 	 public int LProfileDest;
 	 public String LColumn ;
 	 public String LVColumn;
 	 public int LNoOfMapingField;
 	 public Vector<String>  LTargetControl;
 	 public boolean isLFieldMapped; 
 	public Vector<String>  LSourceColumn;
 	
    
    /**
     * LocationInfo的实例
     * @param info ControlInfo的实例
     * @param datacolumn 存储DataColumn属性
     * @param location_field 存储Location Field属性
     * @param isreadonly 存储ReadOnly属性
     */
    LocationInfo( ControlInfo info, String datacolumn , short location_field,  boolean isreadonly ){
    	 	super(info);
    	 	this.DataColumn = datacolumn;
    	 	this.Location_Field = location_field;
    	 	this.isReadOnly = isreadonly;				
	}

	/**
	 * Leaves DataColumn, Location_Field and isReadOnly at their Java defaults.
	 */
	public LocationInfo(ControlInfo ctrlInfo) {
		super( ctrlInfo );
	}	
	
	/// <summary>
    /// 设置AutoUpdate的状态
    /// </summary>
    /// <value></value>
    public void setAutoUpdate(short Value) {
 
        // Both fields get the same value, so after this call they never differ.
        this.AutoUpdate = Value;
        this.FromDesktopAutoUpdate = Value;
    }
}
