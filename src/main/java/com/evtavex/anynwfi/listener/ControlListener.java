/*
 * Callback that receives a byte Message code; constants share values, e.g. ENABLE and LIKEQUERY
 * are both 1.
 */
package com.evtavex.anynwfi.listener;

public interface ControlListener {

	public static final byte  DISABLE =2,ENABLE=1,LIKEQUERY=1,NQUERY=0,MAP=0,SUBMIT=3,CLEANUP=4,EMPTY=5;
	void Message(byte d);
	public static final boolean LKCOULUMN = false,VIEWCOLUMN =true;
}
