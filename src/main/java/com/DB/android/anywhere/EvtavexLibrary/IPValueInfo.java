/*
 * Serializable value text paired with a short type code.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;

public class IPValueInfo implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    public String Value;
    
    public short ValueType;
    
}
