/*
 * Process-wide singleton that pairs a partial CPU wake lock with a Wi-Fi lock and keeps a
 * reference count. acquire raises the count and takes whichever lock is not already held. release
 * lowers the count and frees both locks only when it reaches zero. Example: two acquires and one
 * release leave the count at 1 with both locks still held.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;
import com.DB.android.anywhere.EvtavexDatabase.logHandler;

public class CPUAndWiFiLock 
{
	PowerManager.WakeLock wakeLock = null;
	WifiManager.WifiLock wifiLock =null;
	private static CPUAndWiFiLock lock = null;
	int counter=0;
	
	private CPUAndWiFiLock()
	{
		try 
		{
			counter = 0;
			// Needs EvtavexDatabase.contextForLog to be set. If it is not, the error is logged,
			// the locks stay null, and acquire and release only change the counter.
			PowerManager pm = (PowerManager)EvtavexDatabase.contextForLog.getSystemService(Context.POWER_SERVICE); 
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PowerAndWifiLock" );
			
			WifiManager manager = (WifiManager)EvtavexDatabase.contextForLog.getSystemService(Context.WIFI_SERVICE); 
			wifiLock = manager.createWifiLock(1, "PowerAndWifiLock");
		} 
		catch (Exception e) 
		{
			logHandler.getInstance().appendLogEntry("<PAWL.C>" + e.toString());
		}
	}
	
	public static CPUAndWiFiLock getInstance()
	{
		if (lock == null)
		{
			lock = new CPUAndWiFiLock();
		}
		return lock;
	}
	
	public void acquire()
	{
		try 
		{
			counter++;
			if(wakeLock != null && !wakeLock.isHeld())
			{
				wakeLock.acquire();
			}
			if(wifiLock != null && !wifiLock.isHeld())
			{
				wifiLock.acquire();
			}
		} 
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<PAWL.A>" + e.toString());
		}
	}
	
	public void release()
	{
		try 
		{
			counter--;
			if(counter <= 0)
			{
				// Clamped so that an extra release cannot push the count below zero and make a
				// later acquire need extra releases.
				counter = 0;
				if(wakeLock != null && wakeLock.isHeld())
				{
					wakeLock.release();
				}
				if(wifiLock != null && wifiLock.isHeld())
				{
					wifiLock.release();
				}
			}
		} 
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<PAWL.R>" + e.toString());
		}
	}
}
