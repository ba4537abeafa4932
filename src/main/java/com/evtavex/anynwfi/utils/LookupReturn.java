package com.evtavex.anynwfi.utils;

import android.database.Cursor;

/**
 * Result of a lookup mapping: the cursor of the matched lookup rows (may be null) and the text
 * the control keeps.
 */
public class LookupReturn {

    private Cursor cursor;
    private String text;

    public LookupReturn(Cursor cursor, String text) {
        this.cursor = cursor;
        this.text = text;
    }

    public Cursor getCursor() {
        return cursor;
    }

    public String getText() {
        return text;
    }
}
