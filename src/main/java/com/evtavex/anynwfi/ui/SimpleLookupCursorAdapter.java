package com.evtavex.anynwfi.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;

public class SimpleLookupCursorAdapter extends SimpleCursorAdapter {

    public SimpleLookupCursorAdapter(Context context, Cursor c, String columnName) {
        // The mapped column's name is read from column 3 of the cursor's current row, so the
        // cursor must already be on a row.
        super(context, android.R.layout.simple_list_item_2, c, new String[]{c.getString(3)}, new int[]{android.R.id.text1});
    }
}
