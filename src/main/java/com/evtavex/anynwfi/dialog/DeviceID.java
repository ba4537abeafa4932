package com.evtavex.anynwfi.dialog;

import android.content.Context;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;

/**
 * Shows the id this device is known by on the desktop.
 */
public class DeviceID {

    public static void show(Context context) {
        MessageDialog.show(context, "Device ID", CSSUtilities.getDeviceID());
    }
}
