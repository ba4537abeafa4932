/*
 * Runs one synchronization session as an Android service. onCreate takes the CPU and Wi-Fi lock,
 * marks syncing as in progress and starts a worker thread. The worker calls PerformTrackSync on
 * the shared SyncChannel until the ongoing sync needs no further call, then stops the service.
 * onDestroy disconnects the channel, stops the worker, clears the progress flag, broadcasts the
 * finish, may schedule the next automatic sync, and releases the lock taken in onCreate.
 */
package com.evtavex.anynwfi.synchronization;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.DB.android.anywhere.EvtavexDatabase.SyncDialog;
import com.DB.android.anywhere.EvtavexDatabase.logHandler;
import com.DB.android.anywhere.EvtavexLibrary.CPUAndWiFiLock;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.NotificationService;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;

import java.util.Timer;

public class syncingHandler extends Service {

    private static Timer syncTimer;
    SyncingThread syncingThread;

    /**
     * Returning null means the service cannot be bound; it runs only through start requests.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        try {
            CPUAndWiFiLock.getInstance().acquire();
            OngoingTrackSyncInfo.mra = null;
            SyncSettings.getInstance().setSyncingInProgressFlag(true);
            syncingThread = new SyncingThread();
            syncingThread.startThread();
        } catch (Exception ex)   {
            logHandler.getInstance().appendLogEntry("<SH.OC145>"+ex.toString());
        }
    }

    @Override
    public void onDestroy() {
        // This can run while the worker is still busy, so it disconnects the channel and stops the
        // worker itself. The release of mra, the broadcast and the flag reset repeat steps from
        // the worker's finally block.
        super.onDestroy();
        try {
            if (SyncChannel.hasLiveInstance()){
                SyncChannel.getInstance().DisconnectFromServer();
            }

            if (syncingThread != null) {
                syncingThread.stopThread();
                if (syncingThread.isAlive());
                syncingThread = null;
            }

            if (syncTimer != null) {
                syncTimer.cancel();
                syncTimer = null;
            }
            SyncSettings.getInstance().setSyncingInProgressFlag(false);

            CSSUtilities.broadcastSyncFinish();
            if (OngoingTrackSyncInfo.mra != null) {
                OngoingTrackSyncInfo.mra.release();
                OngoingTrackSyncInfo.mra = null;
            }
            // The next automatic sync is scheduled only when getSyncMode() returns 0 and the
            // device is not resyncing. Notifications are skipped while SyncDialog's wait dialog is
            // open.
            if (SyncSettings.getInstance().getSyncMode() == 0) {
                if (!SyncSettings.getInstance().isResyncDevice()) {
                    CSSUtilities.startAutoSyncAlarm();
                }

                if (!SyncDialog.isOpenWaitDialog) {
                    NotificationService.displayNotifications();
                }
            }
        } catch (Exception ex){

        } finally {
            // Releasing in finally frees the lock even when a step above throws; those exceptions
            // are otherwise dropped.
            CPUAndWiFiLock.getInstance().release();
        }



    }


/*****************************************************Inner Class*****************************************************/
    class SyncingThread extends Thread  {

        public SyncChannel channel = null;

        /**
         * startThread runs this object on a new Thread stored here, and run loops only while it
         * executes on that thread. stopThread therefore ends the loop at its next check by
         * clearing runner. The field is volatile so the worker sees the clear.
         */
        private volatile Thread runner;
        public synchronized void startThread() {
            if (runner == null) {
                runner = new Thread(this);
                runner.start();
            }
        }

        public synchronized void stopThread() {
            if (runner != null) {
                Thread moribund = runner;
                runner = null;
                moribund.interrupt();
            }
        }

        @Override
        public   void    run    () {
            try {
                SyncSettings.getInstance().setSyncingInProgressFlag(true);
                SyncSettings.getInstance().setAllowPushMessage(false);
                logHandler
                        .getInstance()
                        .appendLogEntry("SYNC_START | "+CSSUtilities.getBuild()+" | " + CSSUtilities.getDeviceID() + " | " + logHandler.getInstance().appendCurrentDate());

                CSSUtilities.requrestCallGetAppInfo();
                CSSUtilities.resendRecord();
                SyncHandler.getOngoingTrackSync();
                channel = SyncChannel.getInstance();
                // A false PerformTrackSync result throws and ends in the catch block. If
                // isAnotherSync() is true the pass repeats at once. Otherwise a CallAgainFlag of 1
                // or 7 resets the ongoing sync and loops, and any other value releases it and
                // exits.
                while (Thread.currentThread() == runner) {
                    boolean isSuccess = channel.PerformTrackSync();
                    if (!isSuccess) throw new Exception("Failed");
                    if (SyncHandler.getOngoingTrackSync().isAnotherSync()) continue;
                    boolean isCallAgain = false;
                    if (SyncHandler.getOngoingTrackSync().CallAgainFlag == 1) isCallAgain = true;
                    if (SyncHandler.getOngoingTrackSync().CallAgainFlag == 7) isCallAgain = true;
                    if (!isCallAgain) {
                        SyncHandler.ReleaseOngoingTrackSync();
                        break;
                    }
                    SyncHandler.ResetOngoingTrackSync();
                }
                logHandler.getInstance().appendLogEntry("SYNC_STOP");
            } catch (Exception e) {
                SyncHandler.ReleaseOngoingTrackSync();
                logHandler.getInstance().appendLogEntry("SHL_RUN | " + e.toString());
            } finally{
                if (OngoingTrackSyncInfo.mra != null) {
                    OngoingTrackSyncInfo.mra.release();
                    OngoingTrackSyncInfo.mra = null;
                }
                stopSelf();
                CSSUtilities.broadcastSyncFinish();
                SyncSettings.getInstance().setSyncingInProgressFlag(false);

            }
        }


    }


}
