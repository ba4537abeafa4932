/*
 * Edit text that applies a font index, from the custom font attribute or a setter, and reports the
 * last index set.
 */
package com.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;
import com.evtavex.vision.R;

public class EditTextCompt extends AppCompatEditText {

    private int mTypeface;

    public EditTextCompt(Context context) {
        this(context, null);
    }

    public EditTextCompt(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public EditTextCompt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, com.DB.android.anywhere.EvtavexDatabase.R.styleable.TextViewCompt, defStyle, 0);
        mTypeface = ta.getInt(com.DB.android.anywhere.EvtavexDatabase.R.styleable.TextViewCompt_font, -1);
        ta.recycle();
        if (mTypeface != -1) {
            applyTypeface();
        }
    }

    private void applyTypeface() {
        super.setTypeface(EvtavexDatabase.getTypeFace(mTypeface));
    }

    public void setTypeface(int font) {
        mTypeface = font;
        applyTypeface();
    }

    /**
     * Uses the control typeface table; the boolean only tells this overload apart from
     * setTypeface(int).
     */
    public void setFont(int isControlFont, boolean tag) {
        mTypeface = isControlFont;
        super.setTypeface(EvtavexDatabase.getTypeFaceForControl(mTypeface));
    }

    /**
     * Returns -1 when no font was set, otherwise the index from whichever setter ran last.
     */
    public int getFont() {
        return mTypeface;
    }
}
