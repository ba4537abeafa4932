/*
 * Resends every message waiting in the outbox on its own thread: when the stored count is positive
 * it logs that count, loads the messages and passes each to CSSUtilities.sendMessage.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.MessageInfo;

class MessageResendThread extends Thread{
	public void run(){
		try{
			final int mCount = DBProfileHandler.getOutboxMessageCount();
			if(mCount > 0){
				logHandler.getInstance().appendLogEntry("Outbox msg count "+mCount);
				final MessageInfo[] messages = DBProfileHandler.getOutboxMessages();
				if(messages != null){
					for (int i = 0; i < messages.length; i++) {
						CSSUtilities.sendMessage(messages[i]);
					}
				}
			}
		}catch(Exception e){
			// A failure stops the remaining sends and is only logged.
			logHandler.getInstance().appendLogEntry("MS.MRT.R " + e.toString());
		}
	}
}
