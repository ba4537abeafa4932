/*
 * Keeps a map from profile id to a time value, stored as one serialized string in the sync
 * settings preferences. put and remove read that string, change the map and write it back through
 * the settings editor. getObject reads the map back, and get formats one entry as a date.
 */
package com.evtavex.anynwfi.utils;

import android.annotation.SuppressLint;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;

import java.io.Serializable;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class ProfileCreationInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Keyed by profile id and serialized with the object, so the map and its contents must stay
     * Serializable.
     */
    private HashMap<Integer, Long> pTime = new HashMap<Integer, Long>();

    /**
     * Replaces any earlier time for the id, and any exception along the way is swallowed without a
     * log.
     */
    public static void put(int pId, long pTime) {
        try {
            String txtInfo = SyncSettings.getInstance().syncSettingsPreferences.getString("ProfileCreationInfo", "");
            ProfileCreationInfo pCreationInfo = (ProfileCreationInfo) CSSUtilities.StringToObject(txtInfo);
            if (JavaCompt.hasNull(pCreationInfo)) {
                pCreationInfo = new ProfileCreationInfo();
            }
            pCreationInfo.pTime.remove(pId);
            pCreationInfo.pTime.put(pId, pTime);

            txtInfo = CSSUtilities.ObjectToString(pCreationInfo);
            // Writes through the shared settings editor; nothing in this class commits it.
            SyncSettings.getInstance().editor.putString("ProfileCreationInfo", txtInfo);
        } catch (Exception e) {

        }
    }

    /**
     * Can return null, so callers should check for it, as put and remove do.
     */
    public static ProfileCreationInfo getObject() {
        String txtInfo = SyncSettings.getInstance().syncSettingsPreferences.getString("ProfileCreationInfo", "");
        return (ProfileCreationInfo) CSSUtilities.StringToObject(txtInfo);
    }

    /**
     * Returns an empty string when the map is empty or formatting throws; an id missing from a
     * non-empty map hands null to the date formatter.
     */
    public String get(int pId, boolean isFullDate) {
        String formatted = "";
        try {
            String strDateFormat = "";
            if (isFullDate) {
                strDateFormat = "MMM dd, yyyy";
            } else {
                strDateFormat = "dd MMM";
            }

            formatted = !pTime.isEmpty() ? CalenderUtils
                    .getFomattedDate(pTime.get(pId), strDateFormat) : "";

        } catch (Exception e) {

        }
        return formatted;
    }

    /**
     * Drops the id's entry and writes the map back; unlike put, exceptions here reach the caller.
     */
    public static void remove(int pId, long pTime) {

        ProfileCreationInfo pCreationInfo = getObject();
        if (JavaCompt.hasNull(pCreationInfo)) {
            pCreationInfo = new ProfileCreationInfo();
        }
        pCreationInfo.pTime.remove(pId);

        String txtInfo = CSSUtilities.ObjectToString(pCreationInfo);
        SyncSettings.getInstance().editor.putString("ProfileCreationInfo", txtInfo);
    }
}
