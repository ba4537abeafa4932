package com.evtavex.anynwfi.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * One row per lookup record, showing the lookup display column. The lookup query selects
 * _id, wdbvpSource, the lookup column and (newer forms) the display column, so the display text is
 * column 3 when the cursor has it and column 2 otherwise.
 */
public class LookupCursorAdapter extends CursorAdapter {

    public LookupCursorAdapter(Context context, Cursor c) {
        super(context, c, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(cursor.getColumnCount() > 3 ? 3 : 2));
    }
}
