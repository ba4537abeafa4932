/*
 * Serializable holder for a single sync option type code.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;

public class SyncActionInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	public int SyncOptionType;
}
