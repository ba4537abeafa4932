/*
 * Registers the device token with SNS as a Runnable: it first tries to update an existing
 * endpoint, and otherwise creates one and subscribes it to the desktop's topic, retrying up to
 * TRY_LIMIT times. The static isInProgress flag is set when run starts and cleared on each of its
 * exits.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;

public class AmazonSNSRegister implements Runnable
{
	public static final String TXT_APPEND = "AW_DESKTOPID_";
	public static final int TRY_LIMIT = 2;
	public static final String APPNAME_SNS =  "ANDROID_ANYWHERE";
	public static boolean isInProgress = false; 
	private String deviceToken = "";

	public AmazonSNSRegister(String aDeviceToken)
	{
		deviceToken = aDeviceToken; 
	}

	public void run() 
	{
		isInProgress = true;
		try
		{
			// True means an endpoint already existed and now carries the new token, so no new
			// endpoint is made.
			if(!AmazonSNSHandler.isChangedToken(deviceToken))
			{
				boolean isSuccessAuth = AmazonSNSHandler.checkSNSAuth();

				if(!isSuccessAuth)
				{
					logHandler.getInstance().appendLogEntry("RGS_RUN" + " | SNS | " + "Autheticaion Problem");
					isInProgress = false;
					return;
				}

				// Each pass that leaves an empty ARN or throws wipes this device's endpoints and
				// subscriptions before the next pass; with TRY_LIMIT 2, at most two registrations
				// are attempted.
				for (int i = 0; i < TRY_LIMIT; i++) 
				{
					try
					{
						String AppArn = AmazonSNSHandler.getApplicationPlatformArn(APPNAME_SNS);

						String desktopName = PushNotificationHandler.getDesktopName();

						if(desktopName.isEmpty())
						{
							logHandler.getInstance().appendLogEntry("RGS_RUN" + " | SNS | " + "Desktop name is empty");
							isInProgress = false;
							return;
						}



						// Example: desktop "OFFICE" looks up topic "AW_DESKTOPID_OFFICE"; if none
						// exists, the flag is set to true and run returns without retrying.
						String TopicArn = AmazonSNSHandler.getTopicArn(TXT_APPEND + CSSUtilities.getDesktopName());

						if(TopicArn.isEmpty())
						{
							logHandler.getInstance().appendLogEntry("RGS_RUN" + " | SNS | " + "Topic not created");
							SyncSettings.getInstance().setPushNotificationRegistrationFlag(true);
							isInProgress = false;
							return;
						}

						String EndpointArn = AmazonSNSHandler.createEndpoint(AppArn, 
								deviceToken, 
								PushNotificationHandler.getUserDataJson());

						String SubscribeArn = AmazonSNSHandler.subscribeDeviceToTopic(TopicArn, EndpointArn);


						if(TopicArn.isEmpty() || EndpointArn.isEmpty() ||  SubscribeArn.isEmpty())
						{
							logHandler.getInstance().appendLogEntry("RGS_RUN" + " | SNS | " + "Try again, arn empty");

							AmazonSNSHandler.wipeConfiguration();
						}
						else
						{
							logHandler.getInstance().appendLogEntry("RGS_RUN" + " | SNS | " + "Registration success");


							// Success sets the registration flag to false and ends the retry loop.
							SyncSettings.getInstance().setPushNotificationRegistrationFlag(false);

							break;

						}

					}
					catch(Exception e)
					{
						AmazonSNSHandler.addedException("RGS_RUN_1", e);
						AmazonSNSHandler.wipeConfiguration();

					}

				}
			}
			else
			{
				logHandler.getInstance().appendLogEntry("RGS_RUN" + " | SNS | " + "Already Register");
			}

		}
		catch (Exception e) 
		{
			AmazonSNSHandler.addedException("RGS_RUN", e);
			AmazonSNSHandler.wipeConfiguration();
		}

		isInProgress = false;
	}
}
