/*
 * Button that takes a font index from the custom font attribute or from setFont. It styles itself
 * from a ButtonInfo record: text size, color, control typeface, gravity, visibility, a borderless
 * background and a tint that darkens while pressed.
 */
package com.support.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;
import com.DB.android.anywhere.EvtavexDatabase.R;
import com.DB.android.anywhere.EvtavexLibrary.ButtonInfo;
import com.evtavex.anynwfi.utils.ColorCompt;

public class ButtonCompt extends AppCompatButton {

    /**
     * Font index; -1 means none was given and the theme font stays.
     */
    private int mFontFamily;

    public ButtonCompt(Context context) {
        this(context, null);
    }

    public ButtonCompt(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public ButtonCompt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the shared TextViewCompt font attribute, falling back to defStyleAttr; the array
        // is recycled before the font is applied.
        TypedArray ta = context.obtainStyledAttributes(attrs, com.DB.android.anywhere.EvtavexDatabase.R.styleable.TextViewCompt, defStyleAttr, 0);
        mFontFamily = ta.getInt(com.DB.android.anywhere.EvtavexDatabase.R.styleable.TextViewCompt_font, -1);
        ta.recycle();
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

    public void applyUiProperty(ButtonInfo buttonInfo) {

        setSingleLine(false);
        // Text is drawn 2 units smaller than configured, e.g. FontSize 14 gives 14 - 2 = 12.
        setTextSize(buttonInfo.FontSize - 2);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);

        setTextColor(buttonInfo.TextColor);

        setTypeface(EvtavexDatabase.getTypeFaceForControl(buttonInfo.FontFaceType));

        int horizontal = Gravity.CENTER_HORIZONTAL;
        // Horizontal codes: 2 is start and 4 is end; 3 and any other value centre the text.
        switch (buttonInfo.HorizontalAlign) {
            case 2: {
                horizontal = Gravity.START;
                break;
            }
            case 3: {
                horizontal = Gravity.CENTER_HORIZONTAL;
                break;
            }
            case 4: {
                horizontal = Gravity.END;
                break;
            }
            default: {
                horizontal = Gravity.CENTER_HORIZONTAL;
            }
        }

        int vertical = Gravity.CENTER_VERTICAL;
        // Vertical codes: 2 is top and 4 is bottom; 1 and any other value centre the text.
        switch (buttonInfo.VerticalAlign) {
            case 1: {
                vertical = Gravity.CENTER_VERTICAL;
                break;
            }
            case 2: {
                vertical = Gravity.TOP;
                break;
            }
            case 4: {
                vertical = Gravity.BOTTOM;
                break;
            }
            default: {
                vertical = Gravity.CENTER_VERTICAL;
            }
        }

        setGravity(horizontal | vertical);

        // INVISIBLE keeps the button's space in the layout, and nothing here sets it back to
        // VISIBLE.
        if (!buttonInfo.isVisible) {
            setVisibility(View.INVISIBLE);
        }

        // The borderless background is set before the tint, so the tint from setAppBackgroundColor
        // colours this drawable. Padding is zeroed afterwards because the drawable can bring its
        // own.
        setBackgroundResource(com.DB.android.anywhere.EvtavexDatabase.R.drawable.compat_btn_borderless);

        setPadding(0, 0, 0, 0);

        setAppBackgroundColor(buttonInfo.BackgroundColor);
    }

    public void setAppBackgroundColor(int color) {
        // darker tint while pressed, plain color otherwise
        ColorStateList btnColors = new ColorStateList(new int[][]{{android.R.attr.state_pressed}, new int[]{}},
                new int[]{ColorCompt.getDarkColor(color), color});
        setSupportBackgroundTintList(btnColors);
    }
}
