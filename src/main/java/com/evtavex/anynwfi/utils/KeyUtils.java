/*
 * Tells whether a key code is the Android back key.
 */
package com.evtavex.anynwfi.utils;

import android.view.KeyEvent;

public class KeyUtils {
    public static boolean isBackKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
