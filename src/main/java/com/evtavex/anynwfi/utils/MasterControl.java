/*
 * Contract for a form control that can be styled, shown or hidden, enabled, focused and marked
 * mandatory, and that can be filled from string values or read back as a string.
 */
package com.evtavex.anynwfi.utils;

import android.graphics.Typeface;

public interface MasterControl {

    public void setBackgroundColor(int colorId);

    void setVisibility(int type);

    Object applyGlobal(Object obj, int globalType);

    void setEnabled(boolean enable);

    public void setTextColor(int color);

    public String get();

    public void map(String value);

    public void map(String[] values);

    public void applyData(String[] data);

    public void setTextSize(float textSize);

    public void applyFocus();

    public void applyMandotary(boolean flag);

    public void setTypeface(Typeface f);
}
