/*
 * Provides an auto-complete text field that can be built only from a Context.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;

public class NewFormTextBox extends AppCompatAutoCompleteTextView {
    public NewFormTextBox(Context context) {
        super(context);
    }
}
