/*
 * Checkbox that applies a font index from the custom attribute or from setters and styles itself
 * from a ControlInfo record. It keeps its own enabled flag and can tint its check mark with one
 * color for all states.
 */
package com.support.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.View;

import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;
import com.DB.android.anywhere.EvtavexDatabase.R;
import com.DB.android.anywhere.EvtavexLibrary.ControlInfo;
import com.evtavex.anynwfi.utils.Logger;

public class CheckBoxCompt extends AppCompatCheckBox {

    /**
     * Last font index given; -1 when the attribute is absent.
     */
    private int mTypeface;
    private boolean mEnabled = true;

    public CheckBoxCompt(Context context) {
        this(context, null);
    }

    public CheckBoxCompt(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public CheckBoxCompt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextViewCompt, defStyle, 0);
        mTypeface = ta.getInt(R.styleable.TextViewCompt_font, -1);
        ta.recycle();
        if (mTypeface != -1) {
            applyTypeface();
        }
    }

    @SuppressLint("NewApi")
    public void applyUISettings(ControlInfo controlInfo) {
        setTextColor(controlInfo.TextColor);
        setTextSize(controlInfo.FontSize);
        // Uses the control typeface table rather than getTypeFace.
        setTypeface(controlInfo.FontFaceType, true);

        if (!controlInfo.isVisible) {
            setVisibility(View.INVISIBLE);
        }
        setSingleLine(true);
        // Each application of settings clears the check mark.
        setChecked(false);
    }

    private void applyTypeface() {
        super.setTypeface(EvtavexDatabase.getTypeFace(mTypeface));
    }

    public void setTypeface(int font) {
        mTypeface = font;
        applyTypeface();
    }

    public void setTypeface(int typefaceIndex, boolean isControl) {
        mTypeface = typefaceIndex;
        super.setTypeface(EvtavexDatabase.getTypeFaceForControl(mTypeface));
    }

    /**
     * Only clickability follows the flag. super.setEnabled is not called, so the view's drawn
     * enabled state does not change, and isEnabled reports this field.
     */
    @Override
    public void setEnabled(boolean enable) {
        mEnabled = enable;
        setClickable(mEnabled);
    }

    @Override
    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * A color of 0 leaves the current tint; failures while swapping the drawable are logged, not
     * thrown.
     */
    public void setSupportedButtonTint(int color) {
        if (color != 0) {
            try {
                applyColorFilter(color);
            } catch (Exception e) {
                Logger.e("CBC_SBT | Chekbox tint", e);
            }
        }
    }

    void applyColorFilter(int color) {
        // The material check drawable is set first so the tint list applies to it. The single
        // empty state set matches every state, so checked and unchecked share the color.
        setButtonDrawable(com.evtavex.vision.R.drawable.abc_btn_check_material);
        ColorStateList myColorStateList = new ColorStateList(new int[][]{new int[0]}, new int[]{color});
        super.setSupportButtonTintList(myColorStateList);
    }
}
