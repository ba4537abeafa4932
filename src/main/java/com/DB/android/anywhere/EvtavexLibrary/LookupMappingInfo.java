package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;
import java.util.Vector;

/**
 * The same lookup settings as the L-prefixed fields in ListBoxInfo and LocationInfo, plus lVersion
 * and mLvLcSame.
 */
public class LookupMappingInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**lookup profile id**/
    public int lProfileId;
    /**lookup version**/
    public int lVersion;
    /**lookup profile**/
    public String lProfile;
    /**lookup profile destination**/
    public int lProfileDest;
    /**lookup query**/
    public String lQuery;
    /**lookup column**/
    public String lColumn;
    /**2nd lookup vcolumn**/
    public String lvColumn;
    /**no. of rows mapped**/
    public int nLookupField;
   /**lookup mapping columns**/
    public Vector<String> lSourceColumn;
    /**lookup maping fields**/
    public Vector<String> lTargetControl;
    public boolean mLvLcSame;
}
