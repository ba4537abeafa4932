package com.DB.android.anywhere.EvtavexDatabase;

import android.view.View;

/**
 * Callbacks for {@link HomeScreen} events
 */
public interface OnHomeScreenListerner {
	/**
	 * Sync request from {@link HomeScreen}
	 */
	void onSyncRequest();

	/**
	 * Sync process finished
	 */
	void onSyncFinish();

	/**
	 * Selection occurred at {@link HomeScreen}
	 * 
	 * @param mView {@link View}
	 * @param nPos int
	 */
	void onItemClick(View mView, int nPos);
	
	/**
	 * Long selection occurred at {@link HomeScreen}
	 * 
	 * @param mView {@link View}
	 * @param nPos int
	 */
	void onLongItemClick(View mView, int nPos);
	
	/**
	 * User click on fab button {@link HomeScreen}
	 * 
	 * @param mFabButton {@link View}
	 */
	void onFabClick(View mFabButton);
}
