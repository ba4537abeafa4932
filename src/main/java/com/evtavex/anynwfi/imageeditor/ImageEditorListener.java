/*
 * Callbacks the editing fragments send to their host: tab changes, progress, missing image and
 * compression.
 */
package com.evtavex.anynwfi.imageeditor;

public interface ImageEditorListener {
    public void noImage();
    public void onTabChangeListener(int index);
    public void onStartProgress();
    public void onStopProgress();
    public void onExchange(int imgCompression);
}
