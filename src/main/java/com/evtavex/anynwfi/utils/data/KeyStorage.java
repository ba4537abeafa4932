package com.evtavex.anynwfi.utils.data;

import android.text.TextUtils;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.evtavex.anynwfi.common.AESHelper;

/************************************************************************************************
 Class #: KeyStorage
 Class name: KeyStorage
 Extends: -
 Implements: -
 Purpose: Manage key storage
 ************************************************************************************************/
class KeyStorage
{
    /**
     * Empty or null keys are ignored, so an earlier saved value stays in place. The key is
     * encrypted with the device ID before it is saved.
     */
    static void put(String key)
    {
        if (!TextUtils.isEmpty(key))
        {
            String value = AESHelper.encrypt(CSSUtilities.getDeviceID(),key);
            SyncSettings.getInstance().setKViewSetting(value);
        }
    }

    static String get()
    {
        String key = SyncSettings.getInstance().getKViewSetting();
        // Returns an empty string when nothing is saved. Otherwise it decrypts with the same
        // device ID used by put.
        return TextUtils.isEmpty(key) ? "" : AESHelper.decrypt(CSSUtilities.getDeviceID(),key);
    }
}
