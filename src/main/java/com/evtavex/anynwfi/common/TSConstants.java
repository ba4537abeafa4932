/*
 * Integer constants shared by the sync code: a version number, two sync kinds, a default id, two
 * sync types and manual/auto modes.
 */
package com.evtavex.anynwfi.common;

public interface TSConstants {

	public final static int SYNC_VERSION = 7;
	
	public final static byte NEW_TSYNC = 1;
	public final static byte PART_TSYNC = 2;
	
	public final static int DEFUALT_ID = -1;
	
	public final static short TRACK_SYNC = 1;
	public final static short BACK_SYNC = 3;
	
	public final static int SYNC_MANUAL = 0;
	public final static int SYNC_AUTO = 1;

}
