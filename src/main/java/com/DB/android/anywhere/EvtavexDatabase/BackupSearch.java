/*
 * Interface with a single callback, openAsNomralMode, which takes no arguments and returns
 * nothing.
 */
package com.DB.android.anywhere.EvtavexDatabase;

interface BackupSearch 
{	
	public void openAsNomralMode();
}
