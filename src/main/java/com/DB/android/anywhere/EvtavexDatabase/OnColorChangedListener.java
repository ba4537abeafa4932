package com.DB.android.anywhere.EvtavexDatabase;

/**
 * Callback interface for notifying color changed
 */
public interface OnColorChangedListener {
    /**
     * Given color is changed
     *
     * @param color
     */
    public void colorChanged(int color);
}
