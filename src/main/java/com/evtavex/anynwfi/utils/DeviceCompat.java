/*
 * Produces a device identifier by trying sources in a fixed order and rejecting placeholder values
 * through isNotValid. getDefaultDeviceId prefers an id already stored in SyncSettings, then the
 * "UDID" default preference, the GenerateId library, the wlan0 interface address and a backup
 * preference, storing the first valid one in SyncSettings. getRawDeviceId instead walks the
 * telephony id, the Wi-Fi MAC, manufacturer plus serial, the Android ID and the MAC again. Every
 * source reads through EvtavexDatabase.contextForLog, which must be set before any call.
 */
package com.evtavex.anynwfi.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.DB.android.anywhere.EvtavexDatabase.BackupSharedPreference;
import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.obvevo.deviceidgenerator.GenerateId;

public class DeviceCompat {

    /**
     * With tryAgain false the WifiManager address is read, and if it is invalid the method calls
     * itself once with true to read the wlan0 interface; the true branch never recurses.
     * Separators are stripped and letters uppercased, so "02:00:00:00:00:00" becomes
     * "020000000000", which isNotValid rejects.
     */
    private static String getMacAddress(boolean tryAgain) {
        String imei = "";
        try {
            WifiManager wm = (WifiManager) EvtavexDatabase.contextForLog.getSystemService(Context.WIFI_SERVICE);
            if (tryAgain)
                imei = getCrackedWifiMacAddress();
            else
                imei = wm.getConnectionInfo().getMacAddress();

            if (JavaCompt.hasNotNull(imei)) {
                imei = imei.replaceAll(":", "");
                imei = imei.replaceAll("-", "");
                imei = imei.replaceAll("\\.", "");

                imei = imei.toUpperCase();
            }

            if (!tryAgain && isNotValid(imei)) {
                imei = getMacAddress(true);
            }
        } catch (Exception e) {
            Logger.e("SYN_DEV | Mac address", e);
        }
        return imei;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static String getImei() {
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) EvtavexDatabase.contextForLog.getSystemService(Context.TELEPHONY_SERVICE);

            // Tries the default id first, then on Marshmallow and later the slot indexes
            // Integer.MAX_VALUE and 1; the slot 1 result is returned even if invalid. Any
            // exception is logged and yields "".
            String deviceId = mTelephonyMgr.getDeviceId();
            if (isValid(deviceId))
                return deviceId;
            else if (VersionCompt.isMarshmallow()) {
                deviceId = mTelephonyMgr.getDeviceId(Integer.MAX_VALUE);
                if (isNotValid(deviceId))
                    deviceId = mTelephonyMgr.getDeviceId(1);
                return deviceId;
            }
        } catch (Exception e) {
            Logger.e("SYN_IME | Imei", e);
        }
        return "";
    }

    public static boolean isNotValid(String deviceId) {
        // Rejects null, empty, the word "null" in any case, and the listed fixed strings, which
        // are compared case-sensitively.
        return (JavaCompt.hasNull(deviceId) || deviceId.isEmpty() || deviceId.equalsIgnoreCase("null") ||
                //- Unknown Mac Address
                deviceId.equals("00000000000000000000") || deviceId.equals("020000000000") ||
                //- Android ID
                deviceId.equals("9774d56d682e549c") ||
                //- Special Error indicator
                deviceId.equals("Error"));
    }

    public static boolean isValid(String deviceId) {
        return !isNotValid(deviceId);
    }

    /**
     * Fallbacks run only when the given id is invalid, and each step runs only while the result is
     * still invalid; a valid input is returned uppercased.
     */
    public static String getRawDeviceId(String deviceId) {
        if (isNotValid(deviceId)) {
            Logger.l("DEC_DEV | TRY IMEI | HRW");
            deviceId = getImei();

            if (isNotValid(deviceId)) {
                Logger.l("DEC_DEV | TRY MAC");
                deviceId = getMacAddress(false);
            }

            if (isNotValid(deviceId)) {
                //-- Try for serial only if it is a valid serial
                Logger.l("DEC_DEV | TRY SERL");
                String serialNum = getSerialNum();
                // A valid serial is prefixed with the manufacturer name, e.g. manufacturer "  X1 Y
                // " and serial "ab12" give "X1Yab12", uppercased to "X1YAB12" at the end.
                if (isValid(serialNum))
                    deviceId = getManufactureName() + getSerialNum();
            }

            if (isNotValid(deviceId)) {
                Logger.l("DEC_DEV | TRY ANDR | ID");
                deviceId = getAndroidId();
            }

            if (isNotValid(deviceId)) {
                Logger.l("DEC_DEV | TRY MAC | AGAIN");
                deviceId = getMacAddress(false);
            }


        }

        if (!deviceId.isEmpty())
            deviceId = deviceId.toUpperCase();
        return deviceId;
    }

    /**
     * A valid value from the preference or backup is stored but falls through the later checks,
     * which skip it; the result may still be invalid if every source fails.
     */
    public static String getDefaultDeviceId() {
        String imei = SyncSettings.getInstance().getStoredDeviceId();
        if (isNotValid(imei)) {
            imei = PreferenceManager.getDefaultSharedPreferences(EvtavexDatabase.contextForLog).getString("UDID", "");
            if (isValid(imei))
                SyncSettings.getInstance().storedDeviceId(imei);
        }

        if (isNotValid(imei)) {
            imei = GenerateId.getImei(EvtavexDatabase.contextForLog);
            Logger.l("DEC_DEV | READ IMEI | LIB");
            if (isValid(imei)) {
                Logger.l("DEC_DEV | SAVE IMEI");
                SyncSettings.getInstance().storedDeviceId(imei);
                return imei;
            }
        }

        if (isNotValid(imei)) {
            Logger.l("DEC_DEV | READ IMEI | MAC");
            imei = getMacAddress(true);
            if (isValid(imei)) {
                Logger.l("DEC_DEV | SAVE IMEI");
                SyncSettings.getInstance().storedDeviceId(imei);
                return imei;
            }
        }

        if (isNotValid(imei)) {
            imei = BackupSharedPreference.retrieve("DEVICE_ID");
            if (isValid(imei)) {
                Logger.l("DEC_DEV | READ IMEI | BKP");
                SyncSettings.getInstance().storedDeviceId(imei);
            }
        }
        return imei;
    }

    /*** Fetch Manufacture Name ***/
    private static String getManufactureName() {
        int subStringLen;
        String manufacture;
        try {
            //-- Manufacture string
            manufacture = Build.MANUFACTURER;
            // Values that are invalid or shorter than two characters are returned unchanged.
            if (isValid(manufacture) && manufacture.length() >= 2) {
                //-- Filter character other than 'A-Z a-z 0-9'
                //-- Remove space
                manufacture = manufacture.replaceAll("^\\s+", "").replaceAll("\\s+$", "").replaceAll("[^a-zA-Z0-9]", "");
                //-- Max 3 Char
                subStringLen = manufacture.length() > 2 ? 3 : 2;
                manufacture = manufacture.substring(0, subStringLen);
            }
        } catch (Exception e) {
            manufacture = "";
            Logger.e("SYN_DEV | Manufacture", e);
        }
        return manufacture;
    }

    /*** Serial number ***/
    public static String getSerialNum() {
        // Uses Build.SERIAL when valid, otherwise reads "ro.serialno" through SystemProperties by
        // reflection, and returns "" when both attempts fail.
        String serialNum = Build.SERIAL;
        if (!isValid(serialNum)) {
            //-- Read the serial number from system properties
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class, String.class);
                serialNum = (String) (get.invoke(c, "ro.serialno", "unknown"));
                if (isValid(serialNum)) return serialNum;
            } catch (Exception e) {
                Logger.e("SYN_DEV | Serial_1", e);
            }

            //-- Register reflection method dynamically for getting the serial number
            try {
                Class myclass = Class.forName("android.os.SystemProperties");
                Method[] methods = myclass.getMethods();
                Object[] params = new Object[2];
                params[0] = new String("ro.serialno");
                params[1] = new String("Unknown");
                // Invokes whichever method getMethods lists at index 2, passing the key and
                // default.
                serialNum = (String) methods[2].invoke(myclass, params);
                if (isValid(serialNum)) return serialNum;
            } catch (Exception e) {
                Logger.e("SYN_DEV | Serial_2", e);
            }

            //-- Replace with empty
            serialNum = "";
        }
        return serialNum;
    }

    /**
     * Scans network interfaces for "wlan0", ignoring case, and formats its hardware address as two
     * uppercase hex digits per byte joined by colons; a missing interface, a null address or an
     * exception gives "".
     */
    public static String getCrackedWifiMacAddress() {
        try {
            String interfaceName = "wlan0";
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;

                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return "";

                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ex) {
            Logger.e("SYN_DEV | Cracked mac address", ex);
        }
        return "";
    }

    private static String getAndroidId() {
        // May return null, which isNotValid treats as invalid.
        return Settings.Secure.getString(EvtavexDatabase.contextForLog.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

}
