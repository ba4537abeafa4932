/*
 * Track sync constants: kind codes, a version number, manual and auto mode codes, and a default id
 * of -1.
 */
package com.evtavex.anynwfi.constants;

public interface TSConstants {
    public static final byte NEW_TSYNC      = 1;
    public static final byte PART_TSYNC     = 2;
    public static final short BACK_SYNC     = 3;
    public static final int SYNC_VERSION    = 7;

    /**
     * Here manual is 0 and auto is 1, the reverse of SyncMode's codes, so the two sets are not
     * interchangeable.
     */
    public static final int SYNC_MANUAL     = 0;
    public static final int SYNC_AUTO       = 1;

    public static final int DEFUALT_ID      = -1;

    public static final short TRACK_SYNC      = 1;
}
