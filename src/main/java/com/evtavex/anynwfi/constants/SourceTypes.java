/*
 * Three int codes, 0 to 2, naming control, column and global sources.
 */
package com.evtavex.anynwfi.constants;

public interface SourceTypes {
	public static final int CONTROL 			= 0;
	public static final int COLUMN  			= 1;
	public static final int GLOBAL     			= 2;
}
