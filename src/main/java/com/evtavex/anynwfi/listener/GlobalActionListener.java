/*
 * Callbacks to run a global action, either from an event object or from a view and action id, and
 * to query navigation mode.
 */
package com.evtavex.anynwfi.listener;

import android.view.View;

import com.DB.android.anywhere.EvtavexDatabase.GlobalEventArgs;

public interface GlobalActionListener {
	 Object ExecuteAction(Object o, GlobalEventArgs gs);
	 boolean isNavigationMode();
	 void ExecuteGlobalAction(View v,int actionID,String macroname,String params);
	 public static final int SHOWRICHTEXT=1;
}
