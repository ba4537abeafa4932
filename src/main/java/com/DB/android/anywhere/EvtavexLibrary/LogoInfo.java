package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;

//This class contain all  properties of logo information 
public class LogoInfo  implements Serializable {
	
	
	private static final long serialVersionUID = 1L;

	/**
	 * Plain holder; every field is set by callers.
	 */
	public String LogoName;
	
	public int LogoID;
	 
	public String LogoExtension;
	
	public short AppLogoType;
	 
	public short LogoFileType;
	
	public String AbsoluteLogoPath;

}
