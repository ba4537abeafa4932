package com.evtavex.anynwfi.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;

public class SimpleLookupCursorAdapter extends SimpleCursorAdapter {

    public SimpleLookupCursorAdapter(Context context, Cursor c, String columnName) {
        // The mapped column is the one named by columnName.
        super(context, android.R.layout.simple_list_item_2, c, new String[]{columnName}, new int[]{android.R.id.text1});
    }
}
