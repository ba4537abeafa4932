/*
 * Reports a click on a recycler item view together with its position.
 */
package com.evtavex.anynwfi.listener;

import android.view.View;

public interface OnRecyclerItemClicked {
	void onItemClicked(View v, int position);
}
