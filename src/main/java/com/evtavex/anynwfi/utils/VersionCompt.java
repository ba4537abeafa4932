/*
 * Compares the running Android SDK level with fixed thresholds so callers can branch on what the
 * platform supports.
 */
package com.evtavex.anynwfi.utils;

import android.os.Build;

public class VersionCompt {

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Always the exact opposite of hasLollipop.
     */
    public static boolean hasBelowLollipop() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isGreaterOrEqual(int version) {
        return Build.VERSION.SDK_INT >= version;
    }

    public static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
