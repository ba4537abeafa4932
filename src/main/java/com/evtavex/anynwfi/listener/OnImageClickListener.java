/*
 * Shows an image object and reports whether navigation mode is active.
 */
package com.evtavex.anynwfi.listener;

public interface OnImageClickListener {
	 void onShowImage(Object image);
	 boolean isNavigationMode();
}
