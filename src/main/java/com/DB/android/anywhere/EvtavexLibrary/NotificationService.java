/*
 * Posts Android status bar notifications for desktop sync results and incoming push messages.
 * displayNotifications pulls the formatted lines from MessageHandler, shows them in an inbox-style
 * notification and then clears the handler's state. displayPushNotification shows a single push
 * message and may trigger an automatic sync. Both post under the same notificationID, so each
 * replaces whatever the other showed, and cancelNotification removes it. All methods use
 * EvtavexDatabase.contextForLog as their context, which must be set before they run.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.Spanned;

import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;
import com.DB.android.anywhere.EvtavexDatabase.HomeScreen;
import com.DB.android.anywhere.EvtavexDatabase.PushNotificationHandler;
import com.DB.android.anywhere.EvtavexDatabase.R;
import com.DB.android.anywhere.EvtavexDatabase.logHandler;
import com.evtavex.anynwfi.common.MessageSNS;
import com.support.widget.ActivityCompt;

import java.util.Vector;

public class NotificationService {

	public class SyncButtonListener extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {

		}
	}

	/**
	 * Cached by whichever method runs first and reused by cancelNotification.
	 */
	private static NotificationManager mNotificationManager;
	private static int notificationID = 100;
	private static boolean isInProgress = false;
	
	public static void displayNotifications()
	{
		try
		{
			// Returns at once while isInProgress is set. It starts false and nothing in this class
			// changes it.
			if(isInProgress) return; 
			
			// Only shown when the sync mode is 0 and ActivityCompt.hasActivityInBack is set;
			// otherwise pending notices stay in MessageHandler for a later call.
			if (SyncSettings.getInstance().getSyncMode() == 0 && ActivityCompt.hasActivityInBack)
			{
				Vector<Spanned> messages = MessageHandler.getMessageList();
				// An empty list posts nothing and leaves MessageHandler untouched.
				if(messages.size() > 0)
				{
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(EvtavexDatabase.contextForLog);
					mBuilder.setContentTitle("Update received from desktop");
					mBuilder.setContentText("You've received new updates.");
					mBuilder.setTicker("New Update Available!");
					mBuilder.setSmallIcon(R.drawable.wdbvpo);
					
					NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
					inboxStyle.setBigContentTitle("Received Updates ..");
					
					for (Spanned msg : messages) {
						inboxStyle.addLine(msg);	
					}
					
					// Before Jelly Bean the big title is replaced with the finish text; later
					// versions keep the title and add the finish text as the summary.
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
					{
						inboxStyle.setBigContentTitle("Sync Finished.");
					}
					else
					{
						inboxStyle.setSummaryText("Sync Finished.");
					}
					mBuilder.setStyle(inboxStyle);
					
					mBuilder.setNumber(messages.size());

					mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

					Intent resultIntent = new Intent(EvtavexDatabase.contextForLog, HomeScreen.class);
					TaskStackBuilder stackBuilder = TaskStackBuilder.create(EvtavexDatabase.contextForLog);
					// The parent stack lets Back from HomeScreen follow its declared parents
					// instead of leaving the app.
					stackBuilder.addParentStack(HomeScreen.class);
					// Adds the Intent that starts the Activity to the top of the stack
					stackBuilder.addNextIntent(resultIntent);

					PendingIntent resultPendingIntent =
							stackBuilder.getPendingIntent(
									0,
									PendingIntent.FLAG_UPDATE_CURRENT
									);

					mBuilder.setContentIntent(resultPendingIntent);
					mNotificationManager =
							(NotificationManager) EvtavexDatabase.contextForLog.getSystemService(Context.NOTIFICATION_SERVICE);
					// notificationID allows the notification to be updated later on.				
					mNotificationManager.notify(notificationID, mBuilder.build());

					// Clearing after posting means the next call lists only notices that arrived
					// since.
					MessageHandler.clearNotifications();
				}
			}
		}catch(Exception ex)
		{
			logHandler.getInstance().appendLogEntry("NSV_DNF"+ex.toString());
		}
	}
	
	public static void displayPushNotification(MessageSNS mSns)
	{
		try
		{
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(EvtavexDatabase.contextForLog);
			mBuilder.setContentTitle("Evtavex DB Anywhere");
			// The message text is shown in the collapsed view and, through BigTextStyle, in the
			// expanded one.
			mBuilder.setContentText(mSns.txtMessage);
			mBuilder.setWhen(System.currentTimeMillis());
			
			mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(mSns.txtMessage));		

			mBuilder.setSmallIcon(R.drawable.ic_action_about);

			mBuilder.setLargeIcon(BitmapFactory.decodeResource(EvtavexDatabase.contextForLog.getResources(),
					R.drawable.wdbvpo));

			mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

			Intent resultIntent = new Intent(EvtavexDatabase.contextForLog, HomeScreen.class);

			// HomeScreen reads this extra to tell which kind of push opened it;
			// FLAG_UPDATE_CURRENT below replaces the extras of an existing pending intent with
			// request code 0.
			resultIntent.putExtra("MessageType", mSns.messageType);

			TaskStackBuilder stackBuilder = TaskStackBuilder.create(EvtavexDatabase.contextForLog);
			stackBuilder.addParentStack(HomeScreen.class);
			// Adds the Intent that starts the Activity to the top of the stack
			stackBuilder.addNextIntent(resultIntent);

			PendingIntent resultPendingIntent =
					stackBuilder.getPendingIntent(
							0,
							PendingIntent.FLAG_UPDATE_CURRENT
							);

			mBuilder.setContentIntent(resultPendingIntent);
			
			// Type 3 adds a Sync button that fires the same intent as tapping the notification;
			// type 2 starts an automatic sync right away and still posts the notification.
			switch (mSns.messageType) 
			{
			case 3:
				
				mBuilder.addAction(R.drawable.ic_action_refresh, "Sync", resultPendingIntent);
				break;

			case 2: 
				
				PushNotificationHandler.startAutoSync();
				break;
			default:
				break;
			}
				
			mNotificationManager =
					(NotificationManager) EvtavexDatabase.contextForLog.getSystemService(Context.NOTIFICATION_SERVICE);
			// notificationID allows the notification to be updated later on.				
			mNotificationManager.notify(notificationID, mBuilder.build());

		}catch(Exception ex)
		{
			logHandler.getInstance().appendLogEntry("NFS_DNF"+ex.toString());
		}
	}
	
	public static void cancelNotification()
	{
		// Fetched here if no notification was posted in this process, so cancelling still works
		// after a restart.
		if(mNotificationManager == null)
			mNotificationManager =
				(NotificationManager) EvtavexDatabase.contextForLog.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(notificationID);
	}
}
