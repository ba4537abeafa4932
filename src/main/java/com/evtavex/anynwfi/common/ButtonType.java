/*
 * Defines byte codes 0, 1 and 2 for text, image and both.
 */
package com.evtavex.anynwfi.common;

public interface ButtonType
{
    public static final byte TEXT = 0; 
    public static final byte IMAGE = 1;    
    public static final byte BOTH = 2;
}
