/*
 * A radio button whose typeface is chosen by integer index. The constructor reads the index from
 * the first attribute of the TextViewCompt styleable and applies it when one is given.
 * applyUISettings later overrides text colour, size, typeface and visibility from a ControlInfo.
 * The enabled state is kept in its own field, and setSupportedButtonTint recolours the button mark
 * with one solid colour.
 */
package com.support.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;
import com.DB.android.anywhere.EvtavexDatabase.R;
import com.DB.android.anywhere.EvtavexLibrary.ControlInfo;
import com.evtavex.anynwfi.utils.Logger;

public class RadioButtonCompt extends AppCompatRadioButton {
    /**
     * Typeface index; -1 means none was given in XML, so the theme's default typeface is kept.
     */
    private int mTypeface;
    private boolean mEnabled=true;

    public RadioButtonCompt(Context context) {
        this(context, null);
    }

    public RadioButtonCompt(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public RadioButtonCompt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Index 0 of the TextViewCompt styleable is its first attribute. The array must be
        // recycled once read.
        TypedArray TypedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewCompt, defStyle, 0);
        mTypeface = TypedArray.getInt(0, -1);
        TypedArray.recycle();

        if (mTypeface != -1) {
            applyTypeface();
        }
    }

    public void applyUISettings(ControlInfo Info) {
        // Properties from ControlInfo is used.
        setTextColor(Info.TextColor);
        setTextSize(Info.FontSize);
        // The two-argument variant looks the typeface up with getTypeFaceForControl rather than
        // getTypeFace.
        setTypeface(Info.FontFaceType, true);
        // This only hides the button: a visible Info does not show a button that was already
        // hidden. INVISIBLE still keeps its layout space.
        if (!Info.isVisible) {
            setVisibility(View.INVISIBLE);
        }
        // Single line with marquee ellipsis keeps a long label on one row.
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    private void applyTypeface() {
        super.setTypeface(EvtavexDatabase.getTypeFace(mTypeface));
    }

    public void setTypeface(int indexOfTypeface) {
        mTypeface = indexOfTypeface;
        applyTypeface();
    }

    public void setTypeface(int index, boolean isFormControl) {
        mTypeface = index;
        super.setTypeface(EvtavexDatabase.getTypeFaceForControl(mTypeface));
    }

    /**
     * super.setEnabled is not called, so only clickability follows mEnabled while the view's own
     * enabled drawable state stays as it was.
     */
    @Override
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        setClickable(mEnabled);
    }

    @Override
    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * A tint of 0 is skipped and the current button drawable is left as it is. Any exception while
     * applying the tint is logged, not thrown.
     */
    public void setSupportedButtonTint(int tint) {
        if (tint != 0) {
            try {
                applyColorFilter(tint);
            } catch (Exception e) {
                Logger.e("CBC_SBT | Radio tint", e);
            }
        }
    }


    void applyColorFilter(int tint) {

        setButtonDrawable(com.evtavex.vision.R.drawable.abc_btn_radio_material);
        // A single empty state set matches every state, so the tint is the same whether the button
        // is checked, unchecked or pressed.
        ColorStateList colorStateList = new ColorStateList(new int[][]{new int[0]}, new int[]{tint});
        super.setSupportButtonTintList(colorStateList);
    }
}
