/*
 * Holds the state of the current track sync and back sync in static fields, which SyncChannel
 * reads during transfers. The track sync holder is created on demand, while the back sync holder
 * is created only through CreateOngoingBackSync.
 */
package com.evtavex.anynwfi.synchronization;

import java.io.File;

public class SyncHandler {
	private SyncHandler() {

	}

	public static SyncHandler SyncHandlerInstance = null;

	public static void ReleaseInstance() {
		SyncHandlerInstance = null;
	}

	private static OngoingTrackSyncInfo CurrentTrackSyncInfo = null;

	public static OngoingTrackSyncInfo getOngoingTrackSync() {
		if (CurrentTrackSyncInfo == null) {
			CurrentTrackSyncInfo = new OngoingTrackSyncInfo();
		}

		return CurrentTrackSyncInfo;
	}

	/**
	 * Resets the existing holder rather than replacing it, so references held elsewhere stay
	 * valid.
	 */
	public static OngoingTrackSyncInfo ResetOngoingTrackSync() {
		if (CurrentTrackSyncInfo == null) {
			CurrentTrackSyncInfo = new OngoingTrackSyncInfo();
		} else {
			CurrentTrackSyncInfo.Reset();
		}

		return CurrentTrackSyncInfo;
	}

	public static void ReleaseOngoingTrackSync() {
		CurrentTrackSyncInfo = null;
	}

	private static OngoingBackSyncInfo CurrentBackSyncInfo = null;

	/**
	 * Keeps an existing holder, so a second call with another file has no effect until
	 * ReleaseOngoingBackSync clears it. Before the first call, getOngoingBackSync returns null.
	 */
	public static void CreateOngoingBackSync(File file) {
		if (CurrentBackSyncInfo == null) {
			CurrentBackSyncInfo = new OngoingBackSyncInfo(file);
		}
	}

	public static OngoingBackSyncInfo getOngoingBackSync() {
		return CurrentBackSyncInfo;
	}

	public static void ReleaseOngoingBackSync() {
		CurrentBackSyncInfo = null;
	}
}
