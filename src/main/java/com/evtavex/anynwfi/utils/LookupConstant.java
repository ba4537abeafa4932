/*
 * Query kinds for lookup searches, and flags that pick either the view column or the lookup
 * column.
 */
package com.evtavex.anynwfi.utils;

public interface LookupConstant {
    byte NQUERY=0;
    byte LIKEQUERY=1;
    byte EXACTQUERY=2;
    boolean VIEWCOLUMN=true;
    boolean LKCOULUMN=false;
}
