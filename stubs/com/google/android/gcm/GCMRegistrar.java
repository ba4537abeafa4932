/*
 * Stand-in for the Google Cloud Messaging (GCM) client library, which no registry serves.
 * It lets the app's push code run on a device with no Google services: register() hands out a
 * local registration id and delivers it, as GCM does, in a REGISTRATION broadcast to the app's
 * GCMBroadcastReceiver, which starts the app's GCMIntentService (onRegistered). A push message is a
 * RECEIVE broadcast (action INTENT_RECEIVE, extras = the message) to the same receiver (onMessage).
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {

	public static final String INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String INTENT_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/**
	 * Throws when the device cannot take part in GCM (API level below 8).
	 */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (is " + Build.VERSION.SDK_INT + ")");
		}
	}

	/**
	 * @return the registration id delivered to this app, or "" when it has none yet.
	 */
	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * Asks for a registration id; the answer comes asynchronously to GCMIntentService.onRegistered.
	 */
	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(INTENT_REGISTRATION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}

	static void setRegistrationId(Context context, String regId) {
		getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
