/*
 * Handles the shutdown, boot-completed and package-replaced broadcasts while holding a CPU and
 * Wi-Fi lock. On shutdown it releases the shared database handler. On boot it restarts the
 * auto-sync alarm when the stored sync mode is 0. When this app's own package is replaced, it logs
 * the version, sets the get-app-info flag and restarts the alarm on the same sync-mode condition.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.DB.android.anywhere.EvtavexLibrary.CPUAndWiFiLock;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.DatabaseHandler;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;

public class BootCompleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			CPUAndWiFiLock.getInstance().acquire();
			if(intent.getAction().equals(Intent.ACTION_SHUTDOWN)){
				logHandler.getInstance().appendLogEntryFast("BCR_ONR | SHUTDOWN");
				DatabaseHandler.releaseDBHandler();
			}else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
				// The alarm starts only when the sync mode is 0; any other value leaves it off.
				boolean IsSyncModeManual = SyncSettings.getInstance().getSyncMode() != 0;
				logHandler.getInstance().appendLogEntry("BCR_ONR | BOOT FINISH");
				if(!IsSyncModeManual) CSSUtilities.startAutoSyncAlarm();
			}
			else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)){
				boolean IsManualSyncMode;
				IsManualSyncMode = SyncSettings.getInstance().getSyncMode()!= 0;
				// The data string is the package URI, so a replacement of any other package passes
				// through with no action.
				if(intent.getDataString().contains("com.DB.android.anywhere.EvtavexDatabase")){
					logHandler.getInstance().appendLogEntry("UPDATE APP "+getAppVersion());
					SyncSettings.getInstance().setCallGetAppInfo(true);
					if(!IsManualSyncMode) CSSUtilities.startAutoSyncAlarm();
				}
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<OR.BOOT>"+e.toString());
		}finally{
			// Runs even after a caught exception, so every acquire above gets its release.
			CPUAndWiFiLock.getInstance().release();
		}

	}

	private String getAppVersion(){
		// Stays empty if the package lookup fails, so the log line then ends right after "UPDATE
		// APP ".
		String appVersion="";
		try{
			PackageManager manager = EvtavexDatabase.contextForLog.getPackageManager();
			PackageInfo info = manager.getPackageInfo(EvtavexDatabase.contextForLog.getPackageName(), 0 );
			appVersion = "["+info.versionName+"]"+" ["+CSSUtilities.getBuild()+"]";
		}catch (Exception ex){
			// do nothing
		}
		return appVersion;
		
	}
}
