package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;

/**
 * Contains information about AutoSync
 */
public class AutoSyncInfo implements Serializable
{
	/**
	 * Current instance's type identity
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Days, Hours and Minutes are kept as separate shorts; no combined interval is computed here.
	 */
	public boolean InstantSyncOption;
	public			short			Days;
	public			short			Hours;
	public			short			Minutes;
	public			boolean			IsRefreshAutoNumberColumn;
}
