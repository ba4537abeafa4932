package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;

/**
 * Plain holder; no field is set here, so all start at Java defaults.
 */
public class HelpInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Type of help page.
     **/

    public short helpType;

    /**
     * Index of help page .
     **/

    public int index;
    
    public String path;
    
    public String extension;
}
