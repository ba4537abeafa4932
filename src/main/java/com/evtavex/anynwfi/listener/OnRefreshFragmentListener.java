/*
 * Asks a fragment to refresh its data set.
 */
package com.evtavex.anynwfi.listener;

public interface OnRefreshFragmentListener {
	void onRefreshDataSet();
}
