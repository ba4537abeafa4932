/*
 * Registers the device for push messages and handles what arrives. configurePushNoficationService
 * gets a GCM registration id, or asks GCM for one, and passes an existing id to registerAmazonSNS,
 * which runs AmazonSNSRegister on a background thread. getUserDataJson builds the JSON identifying
 * this device, and getDeviceIdFromEnpoint reads the device id back out of such JSON.
 * handlePushMessage keeps only messages addressed to this device's source and displays them.
 * getSecInfo fetches encrypted push credentials over SOAP and saves them into SyncSettings.
 * Failures are logged through AmazonSNSHandler.addedException or the log handler and are never
 * rethrown.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.content.Intent;
import android.os.Bundle;

import com.DB.android.anywhere.EvtavexLibrary.CDataInputStream;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.NotificationService;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.evtavex.anynwfi.common.MessageSNS;
import com.evtavex.anynwfi.utils.URLConnectionHandler;
import com.google.android.gcm.GCMRegistrar;

import java.io.ByteArrayInputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;

public class PushNotificationHandler {

	
	/**
	 * Runs the registration on a one-thread pool and returns at once. Calling shutdown right after
	 * execute still lets the queued task run, but the pool accepts no further work, so its thread
	 * ends once registration finishes.
	 */
	public static void registerAmazonSNS(String pushMessagingID) {
		try {
			logHandler.getInstance().appendLogEntry("PNH_RGS | SNS | Start Reg");
			AmazonSNSRegister registerSNS = new AmazonSNSRegister(pushMessagingID);
			ExecutorService executor = Executors.newFixedThreadPool(1);
			executor.execute(registerSNS);
			executor.shutdown();
		} catch (Exception e) {
			AmazonSNSHandler.addedException("RGS_SNS", e);
		}
	}
	
    /**
     * Wipes the SNS configuration only while push notifications are enabled in settings; otherwise
     * it does nothing.
     */
    public static void unregisterAmazonSNS(){
        if (SyncSettings.getInstance().isPushNotificationEnable()) {
            AmazonSNSHandler.wipeConfiguration();
        } 
    }

    /**
     * Forces registration to run again by wiping the SNS configuration first and then running the
     * normal configuration path. An exception from either step is logged under the RGS_SNS tag.
     */
    public static void manualRegisterAmazonSNS() {
        try {
            AmazonSNSHandler.wipeConfiguration();
            configurePushNoficationService();
        } catch (Exception e) {
            AmazonSNSHandler.addedException("RGS_SNS", e);
        }
    }
	
	
    /**
     * Does nothing unless push registration is allowed and no AmazonSNSRegister run is in
     * progress, so two registrations are not started at once. An empty GCM id means the device is
     * not registered yet, so an asynchronous GCM registration is requested. Otherwise the existing
     * id goes straight to SNS registration.
     */
    public static void configurePushNoficationService() {
        try {
        	if (isRegisterPushSevice() && !AmazonSNSRegister.isInProgress) {
	            // Make sure the device has the proper dependencies.
        		GCMRegistrar.checkDevice(EvtavexDatabase.contextForLog);
        		String regId = GCMRegistrar.getRegistrationId(EvtavexDatabase.contextForLog); 
	            if (regId.equals("")) {
	            	logHandler.getInstance().appendLogEntry("PNH_CFG | GCM | Request");
	            	GCMRegistrar.register(EvtavexDatabase.contextForLog, "YOUR_GCM_SENDER_ID");
	            } else {  
	            	registerAmazonSNS(regId);
	            }
        	}
        } catch (Exception ex) {
        	AmazonSNSHandler.addedException("PNH_CNF", ex);
        }
    }
    
    /**
     * All three settings must hold: the register-push flag is set, the app type equals 2, and push
     * is enabled.
     */
    public static boolean isRegisterPushSevice() {
		return (SyncSettings.getInstance().isRegisterPushNotification() && (SyncSettings.getInstance().getAppType() == 2)
            && SyncSettings.getInstance().isPushNotificationEnable());
    }
	
    /**
     * Falls back to CSSUtilities.getAppInfo() when the stored desktop name is null or empty, then
     * reads the setting again. The result can still be empty, and it is "" if anything throws.
     */
    public static String getDesktopName(){
    	String desktopName = "";
    	try {
    		desktopName = SyncSettings.getInstance().getDesktopName();
    		if (desktopName == null || desktopName.isEmpty()) {
    			CSSUtilities.getAppInfo();
    			desktopName = SyncSettings.getInstance().getDesktopName();
    		}
    	} catch (Exception ex) {
    		AmazonSNSHandler.addedException("PNH_GDN", ex);
    		desktopName = "";
    	}
        return desktopName;
    }
    
    /**
     * Returns "" when the text is not valid JSON or has no DEVICEID key; the exception is
     * swallowed without logging.
     */
    public static String getDeviceIdFromEnpoint(String txtJson) {
    	String deviceId = "";
    	try {
    		JSONObject json = new JSONObject(txtJson);
    		deviceId = json.getString(UserDataSNS.CONST_DEVICE_ID);
    	} catch (Exception ex) {
    	}
    	return deviceId;
    }

    /**
     * Produces JSON such as {"DESKTOPID":"<desktop>","DEVICEID":"<id>"}, whose DEVICEID value
     * getDeviceIdFromEnpoint can read back. Returns "" if building it fails.
     */
    public static String getUserDataJson(){
    	String userData = "";
    	try {
	        JSONObject jsonObj = new JSONObject();
	        jsonObj.put(UserDataSNS.CONST_DESKTOP_ID, getDesktopName());
	        jsonObj.put(UserDataSNS.CONST_DEVICE_ID, CSSUtilities.getDeviceID());
	        userData = jsonObj.toString();
    	} catch (Exception ex) {
    		AmazonSNSHandler.addedException("PNH_GUD", ex);
    	}
        
        return userData;
        
    }

	
	/**
	 * Displays a notification only when parsing succeeded and the message targets this device.
	 */
	public static void handlePushMessage(Bundle bdl) {
		try {
			MessageSNS mSns = parsePushMessage(bdl);
			if (mSns != null && mSns.isWork) {
				NotificationService.displayPushNotification(mSns);
			}
		} catch (Exception e) {
			AmazonSNSHandler.addedException("PNH_PMH", e);
		}
	}
	
	/**
	 * Treats "devicesource" as a comma-separated list and marks the message for this device only
	 * if one entry exactly equals this device's source number as a decimal string. For example,
	 * "3,7" matches device source 7, but "3, 7" does not, because " 7" is not trimmed. If the key
	 * is missing or empty, the loop is skipped and isWork keeps the value MessageSNS gave it.
	 */
	private static MessageSNS parsePushMessage(Bundle bdl) {
		MessageSNS mSns = null;
		try {
			mSns = new MessageSNS();
    	    String txtDS = bdl.getString("devicesource");
    	    if (txtDS != null && !txtDS.isEmpty()) {
	    		mSns.isWork = false;
		    	String[] dsList = txtDS.split(",");
		    	String txtUserDevicesource = String.valueOf(SyncSettings.getInstance().getDeviceSource());
		    	for (int i = 0; i < dsList.length; i++) {
		    		if (txtUserDevicesource.equals(dsList[i])) {
		    			mSns.isWork = true;
		    			break;
		    		}
		    	}
    	    }
	    	
	    	if (mSns.isWork) {
	    		String txtMessageType = bdl.getString("messagetype"); 
	    		// Integer.valueOf throws on a missing or non-numeric messagetype. The catch below
	    		// then makes the result null, so handlePushMessage shows nothing.
	    		mSns.messageType = Integer.valueOf(txtMessageType);
	    		mSns.txtMessage = bdl.getString("message");
	    		logHandler.getInstance().appendLogEntry("PNH_MSG | TYP | " + mSns.messageType);	    		
	    	}
		} catch (Exception ex) {
			AmazonSNSHandler.addedException("PNH_PPM", ex);
			mSns = null;
		}
		return mSns;
	}
    
    /**
     * Sends a SOAP GetPushSecInfo request carrying this device's id. It takes the text of the
     * GetPushSecInfoResult element, Base64-decodes it, decrypts it with CSSUtilities.DecryptData
     * and hands the bytes to extractCredentials. Network and parse errors are logged by the inner
     * catch.
     */
    public static void getSecInfo() {

        try {

            String URL = "https://reg.vendor.example/secure/AWS_SNS_WS/Service.asmx";
            String deviceId = CSSUtilities.getDeviceID();
            String fName = "GetPushSecInfo";

	        String webdata = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";

	        webdata += "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
	        webdata += "<soap:Body>";
	        webdata += "<" + fName + " xmlns=\"EvtavexAWSSNS\">";
	        webdata += "<DeviceID>" + deviceId + "</DeviceID>";
	        webdata += "</" + fName + ">";
	        webdata += "</soap:Body>";
	        webdata += "</soap:Envelope>";
            
	        try{
	        	String soapAction = "EvtavexAWSSNS/GetPushSecInfo";
	            String data = URLConnectionHandler.request(URL, soapAction, webdata);
	            
	            // A null result means the response lacked the result element, so nothing is
	            // decoded or saved.
	            String ResultOfParsing = parseResponceString(fName, data);
	            if (ResultOfParsing != null) {
	                Base64 b64 = new Base64();
	                byte[] Output_Bytes = b64.decode(ResultOfParsing.getBytes());
	
	                extractCredentials(CSSUtilities.DecryptData(Output_Bytes));

	            } else {
	            	logHandler.getInstance().appendLogEntry("PNH_SEC | Invalid Response");
	            }
	        } catch (Exception ex) {
	        	logHandler.getInstance().appendLogEntry("PNH_SEC | " + ex.toString());
	        }


        } catch (Exception ex) {
        	logHandler.getInstance().appendLogEntry("PNH_SEC" + ex.toString());
        }
    }
    
	/**
	 * Returns the text between <fNameResult> and </fNameResult>, or null if either tag is absent.
	 * For example, with fName "x" and data "<xResult>abc</xResult>", iStartTag is 0+9=9 and
	 * iEndTag is 12, giving "abc". Null data throws, and getSecInfo's inner catch logs it.
	 */
	private static String parseResponceString(String fName, String data) {
		
		String startTag = "<" + fName + "Result>";
		int iStartTag = data.indexOf(startTag) + startTag.length();
		
		String endTag = "</" + fName + "Result>";
		int iEndTag = data.indexOf(endTag);
		if (data.indexOf(startTag) < 0 || iEndTag < 0) return null;

	    return data.substring(iStartTag, iEndTag);
	}

    /**
     * Reads a leading short from the decrypted bytes. Only when it equals 1 are two strings read
     * and saved as push credential slots 0 and 1. Any other value leaves settings unchanged but
     * still returns true. It returns false only when reading throws.
     */
    private static boolean extractCredentials(byte[] data) {
        boolean isSuucefull = true;
        try{
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            CDataInputStream dis = new CDataInputStream(bais);

            if (dis.readShort() == 1){
            	SyncSettings.getInstance().savePushCredit(0,  dis.readString());
            	SyncSettings.getInstance().savePushCredit(1,  dis.readString());
            }
            
        }
        catch(Exception e){
        	AmazonSNSHandler.addedException("PNH_ECS", e);
            isSuucefull = false;
        }

        return isSuucefull;
    }
	
    /**
     * Sends an explicit broadcast to AutoSyncReceiver using the shared
     * EvtavexDatabase.contextForLog. A failure is logged and not rethrown.
     */
    public static void startAutoSync(){
        try
        {
    	    Intent intent = new Intent(EvtavexDatabase.contextForLog, AutoSyncReceiver.class);
    	    EvtavexDatabase.contextForLog.sendBroadcast(intent);
        }
        catch (Exception e)
        {
        	AmazonSNSHandler.addedException("PNH_BSS | STR_AUT", e);
        }
    }	


	
	
	/** constants */
	public class UserDataSNS {
		/**
		 * These key names are shared by getUserDataJson and getDeviceIdFromEnpoint, so renaming
		 * one changes the JSON both sides expect.
		 */
		public static final String CONST_DESKTOP_ID = "DESKTOPID";
		public static final String CONST_DEVICE_ID = "DEVICEID";
		public static final String CONST_DEVICE_SOURCE = "DEVICESOURCE";
		
		String desktopId; /* desktop name */
		String deviceId;
		int deviceSource;
	}
	
}
