package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;

public class ImageOpenInfo implements Serializable
{

	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to no subform binding, with SubformControlName empty rather than null and
	 * isRestriction on. All other fields start at Java defaults.
	 */
	public ImageOpenInfo ()
	{
		this.isUsedControl = false;
		this.SubformControlName = "";
		this.isRestriction = true;
	}
    public int TotalImageColumn;

    public boolean isUsedControl ;       // This flag is using for only highest parent profile. [true for Subform property false for default]

    public String SubformControlName;   // This is used only when isUsedControl is true

    public String ImageColumnName;
    
    public int ContentType;
    
    public int recId ;
    
    public int recSrc;
    
    public int Version;
    
    public boolean isRestriction; // this should be true unless its subform and hassubform property is false
    
    public ProfileInfo pInfo;

	
}
