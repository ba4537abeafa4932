/*
 * Callback that starts a barcode scan for a view, given two int codes.
 */
package com.evtavex.anynwfi.listener;

import android.view.View;

public interface BarcodeScanListener {
    void startScan(View v, int barcodecode, int zbarcode);
}
