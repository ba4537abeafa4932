/*
 * Starts syncingHandler when auto sync applies, doing its work inside onStart while holding
 * CPUAndWiFiLock. Nothing is started while the database is encrypted.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.DB.android.anywhere.EvtavexLibrary.CPUAndWiFiLock;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.evtavex.anynwfi.synchronization.syncingHandler;

import java.util.Calendar;

public class AutoSyncManager extends Service
{
	@Override
	public IBinder onBind(Intent arg0) 
	{
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
		try 
		{
			// Released in the finally block, so the lock is dropped even when a step throws.
			CPUAndWiFiLock.getInstance().acquire();

			if(!SyncSettings.getInstance().isDBEncrypted())
			{
				int mode = SyncSettings.getInstance().getSyncMode();

				// Any other mode, or a back-sync from a macro, only logs the skip with the mode
				// value.
				if(mode == 0 && !SyncSettings.getInstance().isBackSyncingFromMacro()) // Auto
				{
					int idDeleted = 0;
					// Profile IDs are deleted only when syncingHandler is not already running; the
					// log entry shows 1 when they were deleted and 0 otherwise.
					if(!isSyncServiceActive())
					{
						CSSUtilities.deleteSyncSpecificProfileIDs();
						idDeleted = 1;
					}

					logHandler.getInstance().appendLogEntry("ASM.ONS" + " | " +  "Start Auto" + " | " + idDeleted );

					EvtavexDatabase.contextForLog.startService(new Intent(EvtavexDatabase.contextForLog,syncingHandler.class));
				}
				else
				{
					logHandler.getInstance().appendLogEntryFast("Auto sync skiped = " + mode);
				}
			}
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<ASM.OS>" + "<" + Calendar.getInstance().getTime().toString() + ">" + e.toString());
		}
		finally
		{
			CPUAndWiFiLock.getInstance().release();
		}
	}

	private boolean isSyncServiceActive()
	{
		return CSSUtilities.getIsServiceRunning("com.evtavex.anynwfi.synchronization.syncingHandler");
	}

}
