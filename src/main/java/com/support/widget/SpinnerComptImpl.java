/*
 * An edit text styled as a dropdown field. On construction it sets a tinted background that
 * depends on whether the old user interface setting is on; in that mode it also adds an arrow
 * drawable at the end, and in every case it applies dp5Padding on all four sides. applyUISettings
 * then copies text colour, size, typeface and visibility from a ControlInfo and sets the editor
 * options.
 */
package com.support.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;
import com.DB.android.anywhere.EvtavexLibrary.ControlInfo;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.evtavex.anynwfi.utils.DrawableCompt;
import com.evtavex.anynwfi.utils.ThemeCompat;
import com.evtavex.anynwfi.utils.VersionCompt;
import com.evtavex.vision.R;

public class SpinnerComptImpl extends EditTextCompt {


    public SpinnerComptImpl(Context context) {
        this(context, null);
    }

    public SpinnerComptImpl(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public SpinnerComptImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyBackground();
    }

    public void applyUISettings(ControlInfo Info) {
        // Properties from ControlInfo is used.
        setTextColor(Info.TextColor);
        setTextSize(Info.FontSize);
        // setFont is overridden below to use the control typeface lookup.
        setFont(Info.FontFaceType, true);
        if (!Info.isVisible) {
            setVisibility(View.INVISIBLE);
        }

        // Returning false for every action leaves the action unconsumed, so the default
        // editor-action handling still runs.
        this.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        // setImeOptions replaces any earlier IME options with this single flag.
        this.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);//no fullscreen extract UI in landscape
    }

    /**
     * isFormControl is not used, and the index is passed straight to getTypeFaceForControl without
     * being stored.
     */
    @Override
    public void setFont(int index, boolean isFormControl) {
        super.setTypeface(EvtavexDatabase.getTypeFaceForControl(index));
    }


    /**
     * In old-UI mode both branches set the same tint mode and theme tint list; the Lollipop check
     * only chooses the background drawable.
     */
    @SuppressLint("NewApi")
    public void applyBackground() {
        if (SyncSettings.getInstance().isOldUserInterface()) {
            if (VersionCompt.hasLollipop()) {
                // DST_OVER draws the tint behind the background drawable instead of over it.
                setSupportBackgroundTintMode(PorterDuff.Mode.DST_OVER);
                setSupportBackgroundTintList(ThemeCompat.getThemeTint());
                setBackgroundResource(com.DB.android.anywhere.EvtavexDatabase.R.drawable.compat_drawable_textview);

            } else {
                setSupportBackgroundTintMode(PorterDuff.Mode.DST_OVER);
                setSupportBackgroundTintList(ThemeCompat.getThemeTint());
                setBackgroundResource(com.DB.android.anywhere.EvtavexDatabase.R.drawable.compat_background_textview);

            }
            // The arrow goes in the right compound-drawable slot at its intrinsic size.
            Drawable d = DrawableCompt.getDrawable(getContext(), com.DB.android.anywhere.EvtavexDatabase.R.drawable.ic_combo_arrow, true);
            setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);

        } else {
            // The new UI uses the standard spinner text-field background with no arrow and the
            // default tint mode.
            setSupportBackgroundTintList(ThemeCompat.getThemeTint());
            setBackgroundResource(R.drawable.abc_spinner_textfield_background_material);
        }
        // Padding is set last because setBackgroundResource can replace the view's padding with
        // the drawable's own padding.
        super.setPadding(EvtavexDatabase.dp5Padding, EvtavexDatabase.dp5Padding, EvtavexDatabase.dp5Padding, EvtavexDatabase.dp5Padding);
    }
}
