/*
 * Runs a user-requested data sync behind a progress dialog and reports its end to the requesting
 * screen. requrestSync shows the dialog and either syncs at once or, when the last disconnect was
 * under 30 seconds ago, starts a resync alarm and waits for a Wait_In_Syncing broadcast.
 * synchronizeData starts the syncingHandler service, and a polling thread posts status every 2
 * seconds until the service stops, then hands over to reSynchronizeData, which retries or closes
 * the dialog. One shared instance holds the requester, dialog and retry count, and SyncSettings
 * carries the progress and mode flags.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.MessageHandler;
import com.DB.android.anywhere.EvtavexLibrary.NotificationService;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.evtavex.anynwfi.common.NetworkStatus;
import com.evtavex.anynwfi.dialog.ProgressDialog;
import com.evtavex.anynwfi.synchronization.syncingHandler;

public class SyncDialog
{
	public static SyncDialog syncDialogInstance = null;
	public static boolean isOpenWaitDialog = false;

	private ProgressDialog syncDialog = null;
	private SyncDialogCallBack callBackListener;
	private int reSyncCounter = 0;
	private static final int MAX_RESYNC_LIMIT = 2;
	private static final int MAX_SYNC_IN_MILLISECOND = 30000;
	/**
	 * The requesting screen; onSyncStatus casts it to FormScreen or HomeScreen, so it must be one
	 * of them.
	 */
	private Object weekRef = null;
	private Context contextfordialog;
	private SyncronizeDataThread syncingThread;


	final IntentFilter syncingIntentFilter = new IntentFilter("com.DB.android.anywhere.Wait_In_Syncing");


	/**
	 * One-shot: runs the deferred sync and unregisters itself from the same context it was
	 * registered on.
	 */
	final BroadcastReceiver syncingBroacastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			try{
				synchronizeData();
				EvtavexDatabase.contextForLog.unregisterReceiver(syncingBroacastReceiver);
			}
			catch(Exception ex)
			{
			}
		}
	};

	public static SyncDialog getInstance()
	{
		if(syncDialogInstance==null)
			syncDialogInstance = new SyncDialog();
		return syncDialogInstance;
	}

	public void requrestSync(Object obj)
	{
		try
		{
			// The caller must be both a SyncDialogCallBack and a Context; otherwise the cast
			// throws, the error is logged and no sync starts.
			callBackListener = (SyncDialogCallBack) obj;
			contextfordialog = (Context) obj;
			reSyncCounter = 0;
			weekRef = obj;
			if(startSyncingDialog())
			{
				isOpenWaitDialog = true;
				SyncSettings.getInstance().setReSyncCounter(reSyncCounter);
				if(!isSyncServiceActive())
				{
					SyncSettings.getInstance().setEmptyToCurrentSyncMessages();
					MessageHandler.clearNotifications();
				}
				// Time since the last disconnect, parsed as milliseconds; an empty difference
				// counts as 30000, which skips the delay. For example, 12000 waits for the
				// broadcast and 45000 syncs now.
				String totalTime = CSSUtilities.TimeDiff(SyncSettings.getInstance().getDisconnectedTimeString(), CSSUtilities.getCurrentDate("2"));
				long timeInMiliSecond = 0;
				if (totalTime.isEmpty()) {
					timeInMiliSecond = MAX_SYNC_IN_MILLISECOND;
				} else {
					timeInMiliSecond = Long.parseLong(totalTime);
				}

				if (timeInMiliSecond < MAX_SYNC_IN_MILLISECOND) {
					startSyncDelayTimer();
				}
				else {
					synchronizeData();
				}
			}
		}
		catch(Exception e)
		{
			Log("<SD.reqSync>"+e.toString());
		}
	}

	public void startSyncDelayTimer()
	{
		try
		{
			// Called for its side effect of clearing a stale in-progress flag when the service no
			// longer runs.
			this.isSyncingInProgress();

			EvtavexDatabase.contextForLog.registerReceiver(syncingBroacastReceiver, syncingIntentFilter);

			CSSUtilities.startResyncAlarm(EvtavexDatabase.contextForLog);
		}
		catch(Exception ex)
		{
			Log("<SD.strSyncTimer>"+ex.toString());
		}
	}


	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that created the instance; key 1 arrives when the polling thread sees the service stop.
	 */
	Handler SyncMessageHandler = new Handler() {
		public void handleMessage(Message msg)
		{
			try
			{
				int key = msg.getData().getInt("msg");
				switch(key)
				{
					case 0:
						if(syncDialog!=null)
						{
						}
						break;
					case 1:
						reSynchronizeData();
						break;
				}
			}
			catch(Exception ex)
			{
				Log("<SD.syncMsgHdlr.hndlMsg>"+ex.toString());
			}
		}
	};



	private void reSynchronizeData()
	{
		try
		{
			int _reSyncCounter = this.getResyncCounter();

			// getResyncCounter returns 2 when resync is off, so the test fails and the dialog
			// closes at once; with resync on, counters 0 and 1 restart the timer and 2 stops,
			// giving at most two retries.
			if(_reSyncCounter<MAX_RESYNC_LIMIT && !isSyncingInProgress())
			{
				Log("SYN_DLG | SYNC AGAIN");
				SyncSettings.getInstance().setCurrentSyncMessage("CONNECTING");
				startSyncDelayTimer();


			}
			else
			{
				stopSyncingDialog();
				SyncSettings.getInstance().setIsResyncDevice(false);
			}
			// Incremented on both paths, so the next finish compares against the new count.
			reSyncCounter = ++_reSyncCounter;
		}
		catch(Exception e)
		{
			Log("<SD.rSyncData>"+e.toString());
			stopSyncingDialog();
		}
	}

	public void synchronizeData()
	{
		try
		{
			try
			{
				// A FormScreen request switches SyncSettings to form sync mode 1; any other
				// requester, or a failure here, clears the sync-specific profile IDs instead.
				if(weekRef instanceof FormScreen)
					SyncSettings.getInstance().setFormSyncMode(1);
				else
					CSSUtilities.deleteSyncSpecificProfileIDs();
			}
			catch(Exception modeEx)
			{
				CSSUtilities.deleteSyncSpecificProfileIDs();
			}

			CSSUtilities.resetSyncMessage();
			isSyncingInProgress();
			EvtavexDatabase.contextForLog.startService(new Intent(EvtavexDatabase.contextForLog,syncingHandler.class));

			// Checked right after startService: the polling thread and manual mode are used only
			// if the service already reports running.
			if(isSyncServiceActive())
			{
				SyncSettings.getInstance().setSyncingInManualMode(true);
				syncingThread = new SyncronizeDataThread();
				syncingThread.start();
			}
			else
			{
				SyncSettings.getInstance().setSyncingInManualMode(false);
			}
		}
		catch(Exception ex)
		{
			Log("<SD.synData"+ex.toString());
		}
	}


	class SyncronizeDataThread extends Thread
	{
		@Override
		public void run()
		{
			// Posts status 0 about every 2 seconds while the service runs, then a single 1 that
			// triggers reSynchronizeData.
			while(isSyncServiceActive())
				onSyncStatus(0);
			onSyncStatus(1);
		}
	}

	private void stopSyncingDialog()
	{
		try
		{
			isOpenWaitDialog = false;
			SyncSettings.getInstance().setSyncingInManualMode(false);

			if (callBackListener != null)
			{
				callBackListener.onSyncFinish();
				NotificationService.displayNotifications();
			}

			// the sync is over: messages still in the outbox go to the desktop again
			new MessageResendThread().start();

			if(syncDialog != null && syncDialog.isShowing())
				syncDialog.dismiss();

			syncDialog = null;
		}
		catch(Exception ex)
		{
			Log("<SD.stopSyncDlg>"+ex.toString());
		}
	}

	private void onSyncStatus(final int _id)
	{
		try
		{
			Message msg = new Message();
			Bundle bdl = new Bundle();
			bdl.putInt("msg",_id);
			msg.setData(bdl);
			SyncMessageHandler.sendMessage(msg);
			if(weekRef instanceof FormScreen)
				((FormScreen)weekRef).runOnUiThread(new Runnable() {public void run() {updateNetworkUI();}});
			else
				((HomeScreen)weekRef).runOnUiThread(new Runnable() {public void run() {updateNetworkUI();}});
			Thread.sleep(2000);

        }
        catch(Exception ex)
        {
            Log("<SD.onSycStatus>"+ex.toString());
        }
    }

	private void updateNetworkUI(){
        if (syncDialog != null) {
            syncDialog.setAllMessages();
            boolean isConnected = NetworkStatus.isConnected();
            syncDialog.changeNetworkStatus(isConnected);
        }
	}

	private int getResyncCounter()
	{
		int res = SyncSettings.getInstance().isResyncDevice() ? reSyncCounter : MAX_RESYNC_LIMIT;

		return res;
	}

	private boolean startSyncingDialog()
	{
		boolean output = true;
		try
		{
			// Any previous dialog is dismissed first so only one is shown; a false return makes
			// requrestSync stop.
			if(syncDialog != null)
			{
				if(syncDialog.isShowing())
					syncDialog.dismiss();
				syncDialog = null;
			}
			syncDialog = ProgressDialog.show(weekRef, "Syncing in progress", "CONNECTING", true);
		}
		catch(Exception ex)
		{
			output = false;
			Log("<SD.strSyncDlg>"+ex.toString());
		}
		return(output);
	}

	private boolean isSyncServiceActive()
	{
		return (CSSUtilities.getIsServiceRunning("com.evtavex.anynwfi.synchronization.syncingHandler"));
	}

	private boolean isSyncingInProgress()
	{
		boolean isSyncingProgress = false;

		// A set flag with no running service is treated as stale and cleared, so only a flag
		// backed by a live service counts as in progress.
		if(SyncSettings.getInstance().getSyncingInProgressFlag())
		{
			isSyncingProgress = true;
			if(!isSyncServiceActive())
			{
				SyncSettings.getInstance().setSyncingInProgressFlag(false);
				isSyncingProgress = false;
			}
		}

		return isSyncingProgress;
	}

	private void Log(String strMessage)
	{
		logHandler.getInstance().appendLogEntry(strMessage);
	}
}
