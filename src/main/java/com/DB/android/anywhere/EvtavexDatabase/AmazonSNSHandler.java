/*
 * Wraps the Amazon SNS calls that register this device for push messages: building a client,
 * finding the platform application and topics, creating and deleting device endpoints, and
 * subscribing them to a per-desktop topic. All methods share the static snsClient, so checkSNSAuth
 * must have built it first; otherwise the calls throw NullPointerException, which the catch blocks
 * hand to addedException and log as "Null". Exceptions do not propagate: each method logs through
 * addedException and returns "", false or null instead. A device's endpoints are recognised by the
 * device id that PushNotificationHandler.getDeviceIdFromEnpoint extracts from each endpoint's
 * CustomUserData attribute.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNS;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.CreateTopicRequest;
import com.amazonaws.services.sns.model.CreateTopicResult;
import com.amazonaws.services.sns.model.DeleteEndpointRequest;
import com.amazonaws.services.sns.model.Endpoint;
import com.amazonaws.services.sns.model.GetPlatformApplicationAttributesRequest;
import com.amazonaws.services.sns.model.ListEndpointsByPlatformApplicationRequest;
import com.amazonaws.services.sns.model.ListEndpointsByPlatformApplicationResult;
import com.amazonaws.services.sns.model.ListPlatformApplicationsRequest;
import com.amazonaws.services.sns.model.ListPlatformApplicationsResult;
import com.amazonaws.services.sns.model.ListSubscriptionsByTopicRequest;
import com.amazonaws.services.sns.model.ListSubscriptionsByTopicResult;
import com.amazonaws.services.sns.model.ListTopicsResult;
import com.amazonaws.services.sns.model.PlatformApplication;
import com.amazonaws.services.sns.model.SetEndpointAttributesRequest;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.amazonaws.services.sns.model.SubscribeResult;
import com.amazonaws.services.sns.model.Subscription;
import com.amazonaws.services.sns.model.Topic;
import com.amazonaws.services.sns.model.UnsubscribeRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AmazonSNSHandler 
{
	/**
	 * Sent as the subscription protocol in subscribeDeviceToTopic, so the topic delivers to an
	 * application endpoint ARN rather than to an address.
	 */
	private static final String APPLICATION_PLATFORM =  "Application";
	private static final String NO_DATA =  "";

	/**
	 * Shared by every method; null until checkSNSAuth builds it, and never set back to null in
	 * this class once built.
	 */
	public static AmazonSNS snsClient; 
	// Topic
	public static String createTopic(String aSandboxTopicName)
	{
		// Stays "" when the request fails, which callers can test with isEmpty.
		String  sandboxTopicArn = "";
		try
		{


			// Errors such as TopicLimitExceeded surface from this call and are logged with a
			// readable message by addedException.
			CreateTopicRequest createTopicRequest = new CreateTopicRequest(aSandboxTopicName);
			CreateTopicResult createTopicResult = snsClient.createTopic(createTopicRequest);

			sandboxTopicArn = createTopicResult.getTopicArn();



		}
		catch(Exception e)
		{
			addedException("CRT_TOP",e);
		}

		return sandboxTopicArn;

	}





	// Autentication


	public static boolean checkSNSAuth()
	{
		// Tries up to TRY_LIMIT (2) times; a pass succeeds as soon as a client object exists, and
		// no request is sent to SNS here, so true means a client was built, not that the
		// credentials were accepted.
		boolean isGood = true;
		for (int i = 0; i < AmazonSNSRegister.TRY_LIMIT; i++) 
		{
			try
			{
				if(snsClient == null)
				{
					// Slot 0 is passed as the access key and slot 1 as the secret key; an empty
					// slot 0 triggers getSecInfo before both slots are read again below.
					String code = SyncSettings.getInstance().getPushCredit(0);

					if(code.isEmpty())
					{
						PushNotificationHandler.getSecInfo();
					}

					AWSCredentials credentials = new BasicAWSCredentials(SyncSettings.getInstance().getPushCredit(0), SyncSettings.getInstance().getPushCredit(1));

					snsClient = new AmazonSNSClient(credentials);   
					// Points the client at the SNS endpoint of the US East 1 region.
					snsClient.setEndpoint("https://sns." + Region.getRegion(Regions.US_EAST_1) + ".amazonaws.com/");

				}

				isGood = true;
				break;

			}
			catch(Exception e )
			{
				// On failure resetAuth empties the stored credits and calls getSecInfo, then the
				// next pass builds the client from the slots again; after two failures the result
				// is false.
				logHandler.getInstance().appendLogEntry("ASH_CHK" + " | SNS | " + "Error authetication");

				resetAuth();
				isGood = false;
			}

		}



		return isGood;
	}

	/**
	 * Empties both push credit slots and calls PushNotificationHandler.getSecInfo, so the next
	 * client build in checkSNSAuth reads the slots afresh.
	 */
	private static void resetAuth()
	{
		SyncSettings.getInstance().savePushCredit(0, "");
		SyncSettings.getInstance().savePushCredit(1, "");

		PushNotificationHandler.getSecInfo();
	}



	// Subscribe
	public static String subscribeDeviceToTopic(String aTopicARN, String aDeviceTokenARN) 
	{
		// Returns the new subscription ARN, or "" when the subscribe call fails.
		String subscribeARN = "";

		try
		{

			SubscribeRequest subRequest = new SubscribeRequest(aTopicARN, APPLICATION_PLATFORM, aDeviceTokenARN);

			SubscribeResult subResult = snsClient.subscribe(subRequest);

			subscribeARN = subResult.getSubscriptionArn();
		}
		catch(Exception e)
		{
			addedException("SUB_TOP",e);
		}

		return subscribeARN;
	}

	/**
	 * True only when the unsubscribe call returns without throwing.
	 */
	public static boolean unsubscribeDeviceFromTopic(String aSubscribeARN)
	{
		boolean isGood = false;

		try
		{
			UnsubscribeRequest subRequest = new UnsubscribeRequest(aSubscribeARN);
			snsClient.unsubscribe(subRequest);
			isGood = true;
		}
		catch(Exception e)
		{
			addedException("REM_SUB",e);
		}

		return isGood;

	}



	// Endpoint 



	public static void verifyPlatformApplication(String aPlatformApplicationARN) 
	{
		// Create a request and set the ARN of the preferred platform application.
		try
		{
			GetPlatformApplicationAttributesRequest applicationAttributesRequest = new GetPlatformApplicationAttributesRequest();
			applicationAttributesRequest.setPlatformApplicationArn(aPlatformApplicationARN);
		}
		catch(Exception e)
		{
			addedException("VER_APP",e);
		}

	}

	/**
	 * Returns the new endpoint ARN, or "" on failure; aDeviceUserData is stored as the endpoint's
	 * CustomUserData, which the lookup methods later parse for the device id.
	 */
	public static String createEndpoint(String aPlatformApplicationARN, String aDeviceToken, String aDeviceUserData) 
	{
		verifyPlatformApplication(aPlatformApplicationARN);


		String  endpointARN = "";
		try
		{

			CreatePlatformEndpointResult createResult = snsClient.createPlatformEndpoint(
					new CreatePlatformEndpointRequest().withPlatformApplicationArn(aPlatformApplicationARN).withToken(aDeviceToken).withCustomUserData(aDeviceUserData));

			endpointARN = createResult.getEndpointArn();

		}
		catch(Exception e)
		{
			addedException("CRT_PIT",e);
		}


		return endpointARN; 
	}

	/**
	 * True only when deleteEndpoint returns without throwing; a failure is logged, not retried.
	 */
	public static boolean removeApplicationEndpoint(String anEndoint)
	{
		boolean isGood = false;

		try
		{
			snsClient.deleteEndpoint(new DeleteEndpointRequest().withEndpointArn(anEndoint));

			isGood = true;
		}
		catch (Exception e) 
		{
			addedException("REM_PIT",e);
		} 

		return isGood;

	}

	// Information extraction MAIN

	public static String getApplicationPlatformArn(String anAppName) 
	{
		// Returns the first platform application ARN that contains anAppName anywhere in it, or ""
		// if none matches or listing fails.
		String endpoint = "";

		try
		{
			//Here we are trying to grab the list of the platform applications added in the AWS cloud
			ListPlatformApplicationsResult listPlatforms = snsClient.listPlatformApplications();
			//We get the next token - following the documentation if it is not null we still need to grab data
			String token = listPlatforms.getNextToken();
			//We add the grab list to the collection
			List<PlatformApplication> listOfApps = listPlatforms.getPlatformApplications();
			//While the token is not null we grab all data from the list
			while (token != null)
			{
				// Each page's token requests the next page; pages are appended to the first page's
				// list until SNS returns a null token.
				listPlatforms = snsClient.listPlatformApplications(new ListPlatformApplicationsRequest().withNextToken(token));
				token = listPlatforms.getNextToken();
				listOfApps.addAll(listPlatforms.getPlatformApplications());
			}


			// Only a substring test, so when several application ARNs contain the name, whichever
			// is listed first wins.
			for (PlatformApplication platformApp : listOfApps)
			{
				//We check if the name we are looking for contains in current PlatformApplication     
				if(platformApp.getPlatformApplicationArn().contains(anAppName))
				{
					//if yes we store the info
					endpoint = platformApp.getPlatformApplicationArn();
					//And finish the loop
					break;
				}
			}
		}
		catch (Exception e) 
		{
			addedException("GET_PIT",e);
		}

		return endpoint;

	}


	public static String removeApplicatonEndpointByAppName(String anAppName) // always remove only one endpoit
	{
		String endpoint = "";

		try
		{
			String ApplicationPlatfRm = getApplicationPlatformArn(anAppName);
			// A null list from a failed lookup makes the loop below throw; the catch logs it and
			// "" is returned.
			List<Endpoint> listForRemoveing = getApplicationPlatformEndpointList(ApplicationPlatfRm);

			String myId = CSSUtilities.getDeviceID();

			for (Endpoint temp:listForRemoveing) 
			{
				// CustomUserData is parsed for a device id; the first endpoint whose id equals
				// CSSUtilities.getDeviceID is the one removed.
				String data =temp.getAttributes().get("CustomUserData");

				String idDevice = PushNotificationHandler.getDeviceIdFromEnpoint(data);


				if(myId.equals(idDevice))
				{
					endpoint = temp.getEndpointArn();
					// The returned ARN is set even if this delete fails, since the result of
					// removeApplicationEndpoint is not checked.
					removeApplicationEndpoint(endpoint);

					break;
				}

			}

		}
		catch (Exception e) 
		{
			addedException("ASH_REM | Endpoints list",e);
		} 


		return endpoint;

	}

	/**
	 * Collects every endpoint of one platform application across all pages, or null on failure, so
	 * callers can tell a failed listing from an empty one.
	 */
	private static List<Endpoint> getApplicationPlatformEndpointList(String aNotificationHubPath) 
	{
		List<Endpoint> listEndpointResult = null;

		try
		{
			ListEndpointsByPlatformApplicationRequest listEndpointReq = new ListEndpointsByPlatformApplicationRequest();
			listEndpointReq.setPlatformApplicationArn(aNotificationHubPath);
			ListEndpointsByPlatformApplicationResult listPlatforms = snsClient.listEndpointsByPlatformApplication(listEndpointReq);

			String token = listPlatforms.getNextToken();
			listEndpointResult = listPlatforms.getEndpoints();

			while (token != null)
			{
				// The same request object is reused with the new token, so the application ARN
				// stays set across pages.
				listEndpointReq.setNextToken(token);
				listPlatforms = snsClient.listEndpointsByPlatformApplication(listEndpointReq);
				token = listPlatforms.getNextToken();
				listEndpointResult.addAll(listPlatforms.getEndpoints());
			}

		}
		catch (Exception e) 
		{
			addedException("CRT_GET | Endpoints list",e);
			listEndpointResult = null;
		} 

		return listEndpointResult;

	}

	/**
	 * Pages through the endpoints the same way as getApplicationPlatformEndpointList, then returns
	 * the first endpoint ARN whose CustomUserData holds this device's id, or "" if none does.
	 */
	public static String getApplicationEndpointArn(String anAppName)
	{
		String endpoint = "";

		try
		{
			String ApplicationPlatfRm = getApplicationPlatformArn(anAppName);

			ListEndpointsByPlatformApplicationRequest listEndpointReq = new ListEndpointsByPlatformApplicationRequest();
			listEndpointReq.setPlatformApplicationArn(ApplicationPlatfRm);
			ListEndpointsByPlatformApplicationResult listPlatforms = snsClient.listEndpointsByPlatformApplication(listEndpointReq);

			String token = listPlatforms.getNextToken();
			List<Endpoint> listEndpointResult = listPlatforms.getEndpoints();

			while (token != null)
			{
				listEndpointReq.setNextToken(token);
				listPlatforms = snsClient.listEndpointsByPlatformApplication(listEndpointReq);
				token = listPlatforms.getNextToken();
				listEndpointResult.addAll(listPlatforms.getEndpoints());
			}

			String myId = CSSUtilities.getDeviceID(); 
			for (Endpoint temp:listEndpointResult) 
			{
				String data = temp.getAttributes().get("CustomUserData");

				String idDesktop = PushNotificationHandler.getDeviceIdFromEnpoint(data);

				if(myId.equals(idDesktop))
				{
					endpoint = temp.getEndpointArn();
					break;
				}
			}
		}
		catch (Exception e) 
		{
			addedException("ASH_GET | Endpoint arn",e);
		}

		return endpoint;

	}


	/**
	 * Returns all endpoints of the named application whose CustomUserData holds this device's id;
	 * the list is empty when none match and null when any call fails.
	 */
	public static List<Endpoint> getApplicationEndpointArnList(String anAppName)
	{
		List<Endpoint> listEndpointResult = null;
		try
		{
			String ApplicationPlatfRm = getApplicationPlatformArn(anAppName);
			ListEndpointsByPlatformApplicationRequest listEndpointReq = new ListEndpointsByPlatformApplicationRequest();
			listEndpointReq.setPlatformApplicationArn(ApplicationPlatfRm);
			ListEndpointsByPlatformApplicationResult listPlatforms = snsClient.listEndpointsByPlatformApplication(listEndpointReq);

			String token = listPlatforms.getNextToken();
			List<Endpoint> removeList = listPlatforms.getEndpoints();

			while (token != null)
			{
				listEndpointReq.setNextToken(token);
				listPlatforms = snsClient.listEndpointsByPlatformApplication(listEndpointReq);
				token = listPlatforms.getNextToken();
				removeList.addAll(listPlatforms.getEndpoints());
			}

			String myId = CSSUtilities.getDeviceID();

			// A fresh list holds the matches, so the paged list is only read.
			listEndpointResult = new ArrayList<Endpoint>();
			for (Endpoint temp:removeList) 
			{
				String data = temp.getAttributes().get("CustomUserData");

				String idDesktop = PushNotificationHandler.getDeviceIdFromEnpoint(data);

				if(myId.equals(idDesktop))
				{
					listEndpointResult.add(temp);
				}
			}
		}
		catch (Exception e) 
		{
			addedException("ASH_GET | Endpoint list",e);
			listEndpointResult = null;
		}

		return listEndpointResult;

	}


	// Subscription, Topics

	public static String getTopicArn(String atopicName)
	{
		// Returns the first topic whose ARN ends with ":" followed by atopicName, or "".
		String arn = "";
		try
		{

			//Here we are trying to grab the list of the Topic added in the AWS cloud
			ListTopicsResult listTopicsResult = snsClient.listTopics();
			//We get the next token - following the documentation if it is not null we still need to grab data
			String token = listTopicsResult.getNextToken();
			//We add the grab list to the collection
			List<Topic> listOfApps = listTopicsResult.getTopics();
			//While the token is not null we grab all data from the list
			while (token != null)
			{
				// Follows the pagination token like the other list methods, using the token
				// overload of listTopics.
				listTopicsResult = snsClient.listTopics(token);
				token = listTopicsResult.getNextToken();
				listOfApps.addAll(listTopicsResult.getTopics());
			}


			for (Topic topic : listOfApps)
			{
				//We check if the name we are looking for contains in current Topic     
				if(topic.getTopicArn().endsWith(":" + atopicName))
				{
					//if yes we store the info
					arn = topic.getTopicArn();
					//And finish the loop
					break;
				}
			}
		}
		catch (Exception e) 
		{
			addedException("ASH_GET | Topic arn",e);
		}


		return arn;

	}


	/**
	 * Returns every subscription of the topic across pages, or null when a call fails.
	 */
	private static List<Subscription> getSubscriptionsListByTopic(String aTopicArn)
	{
		List<Subscription> listSubsciptionResult = null;

		try
		{
			ListSubscriptionsByTopicRequest list = new ListSubscriptionsByTopicRequest();
			list.setTopicArn(aTopicArn);
			ListSubscriptionsByTopicResult listTopicsResult = snsClient.listSubscriptionsByTopic(list);

			String token = listTopicsResult.getNextToken();
			listSubsciptionResult = listTopicsResult.getSubscriptions();

			while (token != null)
			{
				list.setNextToken(token);
				listTopicsResult = snsClient.listSubscriptionsByTopic(list);
				token = listTopicsResult.getNextToken();
				listSubsciptionResult.addAll(listTopicsResult.getSubscriptions());
			}

		}
		catch (Exception e) 
		{
			addedException("ASH_GET | Subscription list",e);
			listSubsciptionResult = null;
		}

		return listSubsciptionResult;

	}

	/**
	 * Deletes every endpoint of this device under "ANDROID_ANYWHERE" and then unsubscribes the
	 * topic subscriptions that pointed at those endpoints.
	 */
	private static boolean unsubscribeSubscriptionsAndEnpoints(String aTopicName)
	{
		try
		{
			String topicArn = getTopicArn( aTopicName);

			// remove first subscriptions
			List<Subscription> subscriptionList = getSubscriptionsListByTopic(topicArn);
			// A failed subscription lookup is treated as no subscriptions, so the endpoints are
			// still deleted.
			if(subscriptionList == null)
			{
				subscriptionList = new ArrayList<Subscription>();
			}
			List<Endpoint> endpointList = getApplicationEndpointArnList("ANDROID_ANYWHERE");

			Vector<String> removeStringList = new Vector<String>();

			// A null endpoint list throws here and ends the method in the catch with nothing
			// removed.
			for(Endpoint arn : endpointList)
			{
				String arnEndPoint = arn.getEndpointArn();
				for(Subscription subscription : subscriptionList)
				{
					if(arnEndPoint.equals(subscription.getEndpoint()))
					{
						// Subscription ARNs are gathered before their endpoint is deleted.
						// Example: two endpoints each subscribed once to the topic give two
						// endpoint deletions followed by two unsubscribe calls.
						removeStringList.add(subscription.getSubscriptionArn());
					}
				}

				// remove endpoints
				removeApplicationEndpoint(arnEndPoint);
			}

			for(String strSubscription : removeStringList)
			{
				unsubscribeDeviceFromTopic(strSubscription);
			}


		}
		catch (Exception e) 
		{
			addedException("ASH_UNS | Subscription list",e);
		}

		return false;
	}






	/**
	 * Acts only when a desktop name is set: sets the push registration flag to true, clears
	 * AmazonSNSRegister.isInProgress and removes this device's endpoints and their subscriptions
	 * for the desktop's topic.
	 */
	public static void wipeConfiguration()
	{
		try
		{
			String desktopName = SyncSettings.getInstance().getDesktopName();

			if(desktopName != null && !desktopName.isEmpty())
			{
				// Its result is not checked; without a client the later SNS calls fail and are
				// logged inside unsubscribeSubscriptionsAndEnpoints.
				checkSNSAuth();

				SyncSettings.getInstance().setPushNotificationRegistrationFlag(true);
				AmazonSNSRegister.isInProgress = false;

				// Example: desktop name "OFFICE" gives topic name "AW_DESKTOPID_OFFICE", which
				// getTopicArn matches against the end of each topic ARN.
				String topicName = AmazonSNSRegister.TXT_APPEND + SyncSettings.getInstance().getDesktopName();

				unsubscribeSubscriptionsAndEnpoints( topicName );

				logHandler.getInstance().appendLogEntry("ASH_WPE" + " | SNS | " + "Wipe config");
			}

		}
		catch(Exception e)
		{
			addedException("ASH_WPE",e);
		}
	}




	// Extra

	public static void addedException(String aText, Exception e)
	{
		// Swaps three known error kinds for short messages before logging under the caller's tag;
		// for example, an exception whose text contains "AuthorizationError" is logged as "tag |
		// SNS | AuthorizationError | denied access to the requested" and also sets the push
		// registration flag to false.
		try
		{
			String error = e.toString(); 

			if(error.contains("AuthorizationError"))
			{
				error = "AuthorizationError | denied access to the requested"; 
				SyncSettings.getInstance().setPushNotificationRegistrationFlag(false);
			}
			else if(error.contains("TopicLimitExceeded"))
			{
				error = "TopicLimitExceeded | customer already owns the maximum allowed number of topics"; 
			}
			else if(error.contains("NullPointerException"))
			{
				error = "Null";
			}


			// Messages matching none of the three checks are logged as toString gives them.
			logHandler.getInstance().appendLogEntry(aText + " | SNS | " + error);


		}
		catch(Exception e1)
		{
			logHandler.getInstance().appendErrorLog("ADD_EXC",e1);
		}
	}


	/**
	 * Points this device's existing endpoint at the new token and refreshes its CustomUserData;
	 * returns true only when such an endpoint exists and the update does not throw, and false when
	 * the device has no endpoint yet.
	 */
	public static boolean isChangedToken(String token) 
	{
		boolean isChanged = false;
		try
		{
			checkSNSAuth();
			String endpointArn = getApplicationEndpointArn("ANDROID_ANYWHERE");
			if(!endpointArn.isEmpty())
			{
				snsClient.setEndpointAttributes(new SetEndpointAttributesRequest()
				.withEndpointArn(endpointArn)
				.addAttributesEntry("Token", token)
				.addAttributesEntry("CustomUserData",PushNotificationHandler.getUserDataJson()));

				logHandler.getInstance().appendLogEntry("ASH_CHG" + " | SNS | " + "Token Changed");
				isChanged = true; 
			}
		}
		catch(Exception e)
		{
			// Logged with an empty tag, so the entry starts with " | SNS | ".
			addedException("",e);
		}
		return isChanged;
	}

}
