/*
 * Stand-in for the Google Cloud Messaging (GCM) client library's base service (see GCMRegistrar):
 * the intents GCMBroadcastReceiver hands on are handled in order on a worker thread; a
 * registration is stored (GCMRegistrar.getRegistrationId) and passed to onRegistered, a message
 * to onMessage.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (GCMRegistrar.INTENT_REGISTRATION.equals(action)) {
			String regId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			GCMRegistrar.setRegistrationId(context, regId);
			onRegistered(context, regId);
		} else if (GCMRegistrar.INTENT_RECEIVE.equals(action)) {
			onMessage(context, intent);
		}
	}
}
