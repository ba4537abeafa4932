package com.evtavex.anynwfi.listener;

import com.evtavex.anynwfi.ui.BaseLayout;

/**
 * Supplies the BaseLayout for a given int id.
 */
public interface OnFormScreenListener {
	
	abstract BaseLayout getLayout(int id); 
	
}
