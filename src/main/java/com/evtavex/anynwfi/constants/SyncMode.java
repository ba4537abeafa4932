/*
 * Compares the mode stored in the SyncSettings singleton against the two mode codes below.
 */
package com.evtavex.anynwfi.constants;

import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;

public final class SyncMode {

    /**
     * Any stored mode other than these two makes both isAutomatic and isManual return false.
     */
    public static final int AUTO      = 0;
    public static final int MANUAL    = 1;

    public static boolean isAutomatic(){
        return SyncSettings.getInstance().getSyncMode() == AUTO;
    }

    public static boolean isManual(){
        return SyncSettings.getInstance().getSyncMode() == MANUAL;
    }
}
