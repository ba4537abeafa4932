/*
 * Background thread that delivers one stored message. Each unsent "Desktop" recipient is sent
 * unless a sync is running, and the message is reloaded after each successful send. When every
 * status flag is true, the message is marked and saved through DBProfileHandler.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import com.DB.android.anywhere.EvtavexDatabase.logHandler;

public class SendMessageThread extends Thread {

	MessageInfo mInfo = null;
	
	public SendMessageThread(MessageInfo mInfo) {
		this.mInfo = mInfo;
	}
	
	@Override
	public void run() {
		try {
			int ReceipientsCount = 0;

			// The count is taken once, before any reload of mInfo, so it still bounds the loop
			// after mInfo is replaced.
			ReceipientsCount = mInfo.To.length;

			if (ReceipientsCount > 0) {
				for (int i = 0; i < ReceipientsCount; i++) {
					if (mInfo.status[i] == false) {
						if (mInfo.To[i].equals("Desktop")) { // to Desktop

							logHandler.getInstance().appendLogEntry("SMSG_TO_DESK " + mInfo.DateTime);
							
							if (SyncSettings.getInstance()
									.getSyncingInProgressFlag()) {
								logHandler.getInstance().appendLogEntry("SMSG_TO_DESK SKIP#1" + mInfo.DateTime);
							} else {
								if (CSSUtilities.SendDataToDesktop(CSSUtilities.createMessageData(mInfo))) {
									logHandler.getInstance().appendLogEntry("SMSG_TO_DESK T" + mInfo.DateTime);
									// Reloads the message by DateTime, so the completion check
									// below reads the status flags that DBProfileHandler returns.
									mInfo = DBProfileHandler.getMessageInfo(mInfo.DateTime);
								} else {
									logHandler.getInstance().appendLogEntry("SMSG_TO_DESK F" + mInfo.DateTime);
								}
							}

						}
					}
				}

				// Recipients other than "Desktop" are never sent here, so an unsent one keeps
				// isSuccess false and the message stays unmarked.
				boolean isSuccess = true;
				for (int i = 0; i < mInfo.status.length; i++) {
					if (mInfo.status[i] == false) {
						isSuccess = false;
						break;
					}
				}

				if (isSuccess) {
					mInfo.MessageID = -2;
					DBProfileHandler.UpdateMessageInfo(mInfo);
				}
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("SMT.R " + e.toString());
		}
	
	}
	
	

}
