/*
 * Stand-in for the Google Cloud Messaging (GCM) client library's receiver (see GCMRegistrar):
 * hands every GCM broadcast (REGISTRATION, RECEIVE) it gets to the app's service
 * <package>.GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
		context.startService(service);
	}
}
