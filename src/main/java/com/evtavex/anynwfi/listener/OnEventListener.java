/*
 * Notifies of a value change and of focus gained or lost.
 */
package com.evtavex.anynwfi.listener;

public interface OnEventListener {
	void onChanged();
	void onFocused(boolean isFocus);
}
