/*
 * Serializable condition made of a field name, short Operator and JOP codes, and a vector of
 * IPValueInfo values.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;
import java.util.Vector;

public class InputParameterInfo implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    public  String FieldName;
    
    public short Operator;
    
    public short JOP;
    
    public  Vector<IPValueInfo> Values;

}
