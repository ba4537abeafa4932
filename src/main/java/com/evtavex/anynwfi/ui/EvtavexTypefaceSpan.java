package com.evtavex.anynwfi.ui;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;

/**
 * Draws the spanned text in one of the app fonts, chosen by its index in the FontName list.
 */
public class EvtavexTypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public EvtavexTypefaceSpan(int fontIndex) {
        typeface = EvtavexDatabase.getTypeFace(fontIndex);
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        apply(p);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        apply(tp);
    }

    private void apply(Paint paint) {
        paint.setTypeface(typeface);
    }
}
