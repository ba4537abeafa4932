package com.DB.android.anywhere.EvtavexDatabase;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * Receives from GCM (through GCMBroadcastReceiver) the registration id, which goes on to Amazon
 * SNS, and the push messages from the desktop, which become notifications.
 */
public class GCMIntentService extends GCMBaseIntentService {

	@Override
	protected void onRegistered(Context context, String registrationId) {
		logHandler.getInstance().appendLogEntry("GCM_REG | Registered");
		PushNotificationHandler.registerAmazonSNS(registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		logHandler.getInstance().appendLogEntry("GCM_MSG | Received");
		PushNotificationHandler.handlePushMessage(intent.getExtras());
	}
}
