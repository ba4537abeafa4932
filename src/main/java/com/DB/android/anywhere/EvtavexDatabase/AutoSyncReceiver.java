/*
 * Starts AutoSyncManager for every broadcast it receives, whatever the intent, through
 * EvtavexDatabase.contextForLog rather than the receiver's own context; failures are logged with
 * the current time.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AutoSyncReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		try 
		{
			EvtavexDatabase.contextForLog.startService(new Intent(EvtavexDatabase.contextForLog,AutoSyncManager.class));
			
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("AUT_REC " + Calendar.getInstance().getTime().toString() + ">" + e.toString());
		}
	}

}
