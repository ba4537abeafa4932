/*
 * A text view that reads a font index from the first attribute of its styleable during
 * construction and applies the matching typeface when one is given. setFont changes the font
 * later, and getFont returns the stored index, which is -1 when none was set.
 */
package com.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;
import com.DB.android.anywhere.EvtavexDatabase.R;

public class TextViewCompt extends TextView {
    public static final int NO_COLOR = 0;
    private int mFontFamily;

    public TextViewCompt(Context context) {
        this(context, null);
    }

    public TextViewCompt(Context context, AttributeSet attrs) {
        // textAppearance is the default style attribute, so the theme's text appearance supplies
        // defaults for attributes missing from XML.
        this(context, attrs, android.R.attr.textAppearance);
    }

    public TextViewCompt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray TypedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewCompt, defStyle, 0);
        mFontFamily = TypedArray.getInt(0, -1);
        TypedArray.recycle();

        if (mFontFamily != -1) {
            applyFontFamily();
        }
    }

    private void applyFontFamily() {
        super.setTypeface(EvtavexDatabase.getTypeFace(mFontFamily));
    }

    public void setFont(int font) {
        mFontFamily = font;
        applyFontFamily();
    }

    public int getFont() {
        return mFontFamily;
    }
}
