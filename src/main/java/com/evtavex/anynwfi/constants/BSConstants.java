/*
 * Shared sync constants: three sync kind codes of differing integer widths, a sync version number
 * and two backup-file flags.
 */
package com.evtavex.anynwfi.constants;

public interface BSConstants {
    public static final 	byte NEW_SYNC 		= 1;
    public static final 	byte PART_SYNC 		= 2;
    public static final 	short BACK_SYNC 	= 3;
    public static final 	int SYNC_VERSION  	= 7;

    public static final 	boolean USE_BACKUP_FILE = true;
    public static final 	boolean NOT_USE_BACKUP_FILE = false;
}
