package com.DB.android.anywhere.EvtavexDatabase;

/**
 * Called once a sync task completes; visible only inside this package.
 */
interface SyncDialogCallBack
{
	/**
	 * When sync task has completed then this method will be execute.
	 */
	void onSyncFinish();
}
