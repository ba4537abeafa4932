/*
 * A plain text view whose typeface is set by integer index through getTypeFace. The index is
 * stored so getTypefaceV0 can return it.
 */
package com.support.widget;

import android.content.Context;
import android.widget.TextView;

import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;

public class TextViewCompatV0 extends TextView {

    private int iTypeface;

    public TextViewCompatV0(Context context) {
        super(context);
    }

    public void setTypefaceV0(int indexOfTypeface) {
        iTypeface = indexOfTypeface;
        super.setTypeface(EvtavexDatabase.getTypeFace(iTypeface));
    }

    public int getTypefaceV0() {
        return iTypeface;
    }
}
