/*
 * Wraps NFC foreground dispatch for one activity. The constructor finds the default adapter and
 * builds a PendingIntent back to the same activity, and enableForeground and disableForeground
 * turn dispatch on and off. Android expects enable while the activity is resumed and disable
 * before it pauses; with no adapter both calls do nothing.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.util.Log;

import com.DB.android.anywhere.EvtavexDatabase.logHandler;

public class NFCForegroundUtil {

	private NfcAdapter nfc;
	private Activity activity;
	private IntentFilter[] intentFiltersArray;
	private PendingIntent intent;
	private String[][] techListsArray;

	public NFCForegroundUtil(Activity activity) {
		this.activity = activity;

		Context ctx = activity.getApplicationContext();
		if(ctx == null)
		{
			logHandler.getInstance().appendLogEntry("##### Application Context is NULL");
		}

		nfc = NfcAdapter.getDefaultAdapter(activity.getApplicationContext());
		if( nfc == null)
		{
			logHandler.getInstance().appendLogEntry("##### NFC Adapter is NULL");	
		}else if(nfc.isEnabled() == false)
		{
			logHandler.getInstance().appendLogEntry("##### NFC is Disabled");
		}
		
		// SINGLE_TOP delivers tag intents to the running instance through onNewIntent instead of
		// starting a new one.
		intent = PendingIntent.getActivity(activity, 0, new Intent(activity,
				activity.getClass())
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
	}

	public void enableForeground() {
		Log.d("demo", "Foreground NFC dispatch enabled");
		if (nfc != null) {
			// Null filters and tech lists send every discovered tag to this activity.
			nfc.enableForegroundDispatch(activity, intent, null, null);
		}
	}

	public void disableForeground() {
		Log.d("demo", "Foreground NFC dispatch disabled");
		if (nfc != null)
			nfc.disableForegroundDispatch(activity);
	}

	@SuppressLint("NewApi")
	public NfcAdapter getNfc()
	{
		return nfc;
	}
	
	/**
	 * After this, enable and disable do nothing because the adapter is null.
	 */
	public void cleanUp() {
		nfc = null;
		activity = null;
		intentFiltersArray = null;
		intent = null;
		techListsArray = null;
	}
}
