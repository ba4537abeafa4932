/*
 * Builds SpannableStrings whose full text carries an EvtavexTypefaceSpan for the font index and a
 * RelativeSizeSpan for the size.
 */
package com.evtavex.anynwfi.ui;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.evtavex.anynwfi.utils.JavaCompt;

public class UserInterfaceUtils {

    /**
     * fontSize multiplies the surrounding text size, e.g. 1.5f draws at 150%; EXCLUSIVE_INCLUSIVE
     * makes text appended at the end take both spans.
     */
    public static SpannableString getTfText(int font, float fontSize, String text) {
        SpannableString sb = new SpannableString(text);
        sb.setSpan(new EvtavexTypefaceSpan(font), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE); // set typeface
        sb.setSpan(new RelativeSizeSpan(fontSize), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE); // set size
        return sb;
    }

    public static SpannableString getText(String text, int fontIndex, int fontSizeInPercent) {
        SpannableString sb;
        // Null or empty text gives an empty string with no spans.
        if (JavaCompt.hasNull(text) || text.isEmpty())
            sb = new SpannableString("");
        else {
            sb = new SpannableString(text);
            sb.setSpan(new EvtavexTypefaceSpan(fontIndex), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE); // set typeface
            // The int is passed as the RelativeSizeSpan proportion unchanged, so 2 doubles the
            // size.
            sb.setSpan(new RelativeSizeSpan(fontSizeInPercent), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE); // set size
        }
        return sb;
    }

}
