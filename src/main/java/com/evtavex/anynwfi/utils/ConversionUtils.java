package com.evtavex.anynwfi.utils;

import android.util.DisplayMetrics;

import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;

public class ConversionUtils {
    /**
     * Stays -1 until first use, after which the scale factor is cached for the process.
     */
    private static float density = -1;

    public static int dpToPx(int dpVal) {
        if (density == -1) {
            DisplayMetrics displayMetrics = EvtavexDatabase.contextForLog.getResources().getDisplayMetrics();
            // Scale is the logical density (density bucket dpi over 160), e.g. 320 dpi gives 2, so dpToPx(8) returns 16.
            density = displayMetrics.density;
        }
        return Math.round(dpVal * density);
    }
}
