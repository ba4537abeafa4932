/*
 * Builds and runs lookup queries against a lookup profile table and maps an entered value to its
 * related value. getQuery assembles the SQL. getCursor runs it and keeps the cursor only if it has
 * a row. performLMapping joins the two with an exact match and reads the mapped column from the
 * first row.
 */
package com.evtavex.anynwfi.utils;

import android.database.Cursor;

import com.DB.android.anywhere.EvtavexDatabase.logHandler;
import com.DB.android.anywhere.EvtavexLibrary.DatabaseHandler;
import com.DB.android.anywhere.EvtavexLibrary.LookupMappingInfo;

public class LookupMappingHandler {

    /**
     * Returns a cursor already on its first row, or null when the query gave no cursor or no rows;
     * the caller owns the returned cursor and must close it.
     */
    public static Cursor getCursor(String query, int dest) {
        Cursor cursor = DatabaseHandler.getInstance().rawQuery(query, dest);
        if (JavaCompt.hasNotNull(cursor)) {
            if (cursor.moveToFirst()) {
                return cursor;
            } else if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }


    /**
     * Example: with lQuery "SELECT a,b,c", profile P, column C, EXACTQUERY and text O'Neil, the
     * result is SELECT a,b,c FROM [P] WHERE (recordStatus != '-6' AND recordStatus != '3') AND [C]
     * = 'O''Neil' COLLATE NOCASE.
     */
    public static String getQuery(LookupMappingInfo Info, String text, boolean isLvColumn, byte qType) {
        String column = "";
        if (isLvColumn) {
            column = Info.lvColumn;
        } else {
            column = Info.lColumn;
        }

        // quote the value for the SQL string literal
        String safeText = text == null ? null : text.replace("'", "''");

        // Rows whose recordStatus is -6 or 3 are left out for every query kind.
        String query = Info.lQuery + " FROM [" + Info.lProfile + "] WHERE (recordStatus != '-6' AND recordStatus != '3')";
        switch (qType) {
            case LookupConstant.EXACTQUERY:
                query += " AND [" + column + "] = '" +
                        safeText + "' COLLATE NOCASE";
                break;
            case LookupConstant.LIKEQUERY:
                query += " AND [" + column + "] LIKE '%" + safeText + "%' COLLATE NOCASE";
                break;
            // NQUERY adds no filter, so every remaining row of the profile matches.
            case LookupConstant.NQUERY:

                break;
        }

        return query;
    }


    /**
     * Returns the cursor together with the text. The text is the mapped value when a row matches.
     * Otherwise it is the original text, or an empty string for lookups above version 8 whose view
     * and lookup columns differ.
     */
    public static LookupReturn performLMapping(LookupMappingInfo lmInfo, String text, boolean lColumnMode) {

        try {
            Cursor cursor = getCursor(getQuery(lmInfo, text, lColumnMode, LookupConstant.EXACTQUERY), lmInfo.lProfileDest);
            if (JavaCompt.hasNotNull(cursor) && cursor.moveToFirst()) {
                // Reads result column 2 for lookup version 8 or lower, or in lookup-column mode,
                // and column 3 otherwise.
                if (lmInfo.lVersion <= 8 || lColumnMode) {
                    text = cursor.getString(2);
                } else {
                    text = cursor.getString(3);
                }
            } else if (lmInfo.lVersion > 8 && !lmInfo.mLvLcSame) {
                text = "";
            }
            // The cursor stays open inside the result, so closing it is up to whoever receives it.
            return new LookupReturn(cursor, text);
        } catch (Exception e) {
            logHandler.getInstance().appendErrorLog("FTB_ULM", e);
        }
        // On an exception the original text comes back with no cursor.
        return new LookupReturn(null, text);
    }


}
