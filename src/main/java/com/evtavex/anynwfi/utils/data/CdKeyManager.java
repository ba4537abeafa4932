package com.evtavex.anynwfi.utils.data;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.evtavex.anynwfi.utils.Logger;

import java.security.KeyPair;
import java.util.Calendar;

/************************************************************************************************
 Class #: CdKeyManager
 Class name: CdKeyManager
 Extends: -
 Implements: -
 Purpose: Getting security key and provide to client
 ************************************************************************************************/
public class CdKeyManager
{
    private static final String CURVE_NAME = "secP256k1"; // curve name
    private static String storedKey;
    private static KeyPair keyPair;// key pair on the secP256k1 curve

    // method for initialize KeyPair objects
    private static void init()
    {
        try
        {
            // The key pair is created at most once per process and then reused. If creation
            // throws, the error is only logged and keyPair stays null, so the next call tries
            // again.
            if (keyPair == null)
            {
                C crypt = C.getInstance(); // create instance of C
                E p = E.getParams(CURVE_NAME); // create curve parameters
                keyPair = crypt.generateKeyPairParams(p); // create instance of KeyPair
            }
        }
        catch (Exception e)
        {
            Logger.e("ECH_INT", e);
        }
    }

    public static String getPk()
    {
        // Any failure, including a null keyPair, ends in the catch and returns an empty string,
        // never null.
        String result = "";
        try
        {
            init();
            byte[] decoder = keyPair.getPublic().getEncoded(); // encoded public key
            result = Base64.encodeToString(decoder, Base64.DEFAULT);
        }
        catch (Exception e)
        {
            Logger.e("ECH_KEY", e);
        }
        return result;
    }

    // method for decrypt secret key
    private static String decryptCd(String key)
    {
        // A null key makes replaceAll throw, which the catch turns into an empty string result.
        String result = "";
        try
        {
            init();
            C crypt = C.getInstance(); // create instance of C
            // Line breaks of all three styles (\r\n, \r, \n) are removed, so a key split over
            // several lines becomes one string.
            String keyString = key.replaceAll("\\r\\n|\\r|\\n", ""); // strip line breaks
            byte[] key_bytes = crypt.rplk(keyString); // create key bytes
            byte[] secretKey = crypt.cd(keyPair.getPrivate(), key_bytes);
            result = Base64.encodeToString(secretKey, Base64.DEFAULT);
        }
        catch (Exception e)
        {
            Logger.e("EEC_IEC", e);
        }
        return result;
    }

    /**
     * Desktop supports encryption from Version 7.
     * @return true if version >= 7 else false
     */
    public static boolean isUseCd()
    {
        int version = SyncSettings.getInstance().getDesktopSyncVersion();
        // Desktop sync version 7 and above counts as using encryption; 6 and below does not.
        return version >= 7;
    }

    /**
     * Client supports library from API level 15.
     * @return true if API level >= 15
     */
    public static boolean isSupportedCd()
    {
        // ICE_CREAM_SANDWICH_MR1 is API level 15.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    }

    /**
     * Checks if the encryption is enabled and the device not supporting to decrypt.
     * Also ensures to send encryption warning only once in a day.
     * @return true if encryption warning should be shown otherwise false
     */
    public static boolean isShowEncryptionWarning()
    {
        if (isUseCd() && !isSupportedCd())
        {
            int oldDay = SyncSettings.getInstance().getCurrentDay();
            // Only the day of the month (1 to 31) is compared, not the full date.
            int currentDay = Calendar.getInstance().get(Calendar.DATE);
            if (currentDay != oldDay)
            {
                // The day is saved before returning, so later calls on the same day return false.
                SyncSettings.getInstance().setCurrentDay(currentDay);
                return true;
            }
        }
        return false;
    }

    /**
     * Saving DPK in field variable and to local database.
     * Stores only if the client supports decryption.
     * @param key DPK sent from the desktop
     */
    public static void storeDpk(String key)
    {
        if (isSupportedCd())
        {
            // An empty or null key also passes this check and clears the field. KeyStorage.put
            // ignores empty keys, so the saved value stays.
            if (TextUtils.isEmpty(key) || !key.equals(storedKey)) // Store if empty or different from the stored key
            {
                storedKey = key;
                KeyStorage.put(key);
            }
        }
    }
    /**
     * Returns DPK from field variable or database
     * @return DPK otherwise empty string
     */
    public static String getDpk()
    {
        // The in-memory value is used first. Storage is read only when the field is empty, and the
        // field is not updated here.
        return TextUtils.isEmpty(storedKey) ? KeyStorage.get() : storedKey;
    }

    /**
     * method for decrypt secret key given as DPK
     * @return decrypted secret key
     */
    public static String getSk()
    {
        // This reads only the field. isDeUsingCd fills it from storage when it is empty, so call
        // that first after a restart.
        return decryptCd(storedKey);
    }

    public static boolean isDeUsingCd()
    {
        // Side effect: the key loaded from storage is kept in the field for later getSk calls.
        if (TextUtils.isEmpty(storedKey))
            storedKey = KeyStorage.get();

        return !TextUtils.isEmpty(storedKey);
    }
}
