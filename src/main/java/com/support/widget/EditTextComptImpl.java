/*
 * Edit text that picks its background at construction from the old-interface setting. It is later
 * styled from a ControlInfo record with text color, size, control typeface, visibility, a hint
 * color and IME options.
 */
package com.support.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;
import com.DB.android.anywhere.EvtavexLibrary.ControlInfo;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.evtavex.anynwfi.utils.ThemeCompat;
import com.evtavex.anynwfi.utils.VersionCompt;
import com.evtavex.vision.R;

public class EditTextComptImpl extends AppCompatEditText {

    public EditTextComptImpl(Context context) {
        this(context, null);
    }

    public EditTextComptImpl(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public EditTextComptImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs during construction, before any applyUISettings call.
        applyBackground();
    }

    public void applyUISettings(ControlInfo controlInfo) {
        setTextColor(controlInfo.TextColor);
        setTextSize(controlInfo.FontSize);

        setTypeface(controlInfo.FontFaceType, true);
        if (!controlInfo.isVisible) {
            setVisibility(View.INVISIBLE);
        }
        // light grey hint (0xFFE5E5E5)
        setHintTextColor(-1710619);
        // Returning false leaves the default editor action handling in place.
        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        // Keeps the input method from opening its full-screen extracted editor.
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    public void setTypeface(int typefaceIndex, boolean isControl) {
        super.setTypeface(EvtavexDatabase.getTypeFaceForControl(typefaceIndex));
    }

    public void applyBackground() {
        // Only the old interface changes the background; otherwise the theme background stays.
        if (SyncSettings.getInstance().isOldUserInterface()) {
            if (VersionCompt.hasLollipop()) {
                setBackgroundResource(com.DB.android.anywhere.EvtavexDatabase.R.drawable.compat_drawable_textview);
            } else {
                setSupportBackgroundTintMode(PorterDuff.Mode.DST_OVER);
                setSupportBackgroundTintList(ThemeCompat.getThemeTint());
                setBackgroundResource(com.DB.android.anywhere.EvtavexDatabase.R.drawable.compat_background_textview);
            }
        }

        // Padding is set last in either case, because setting a background drawable can reset
        // padding to the drawable's own.
        super.setPadding(EvtavexDatabase.dp5Padding, EvtavexDatabase.dp5Padding, EvtavexDatabase.dp5Padding, EvtavexDatabase.dp5Padding);
    }
}
