/*
 * Returns a device identifier. It uses the telephony device ID when isNotValid accepts it;
 * otherwise it uses the Wi-Fi MAC address with separators removed and upper-cased. If the
 * telephony lookup throws, it returns "Error".
 */
package org.obvevo.deviceidgenerator;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class GenerateId
{

	public static String getImei(Context context)
	{
		String imei = "";
		try
		{
			TelephonyManager mTelephonyMgr;
			mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = mTelephonyMgr.getDeviceId();
			if (isNotValid(imei)) {
				imei = getMacAddress(context);
			}
		}
		catch(Exception e)
		{
			// A throw from the telephony lookup ends here without trying the MAC fallback.
			// isNotValid also rejects "Error".
			imei = "Error";
		}
		return imei;
	}

	private static String getMacAddress(Context context) {
		String macAddr="";
		try {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			macAddr = wm.getConnectionInfo().getMacAddress();
			if (!TextUtils.isEmpty(macAddr)) {
				// Colon, dash and dot separators are stripped, so ab:cd:ef:01:23:45 becomes
				// ABCDEF012345.
				macAddr = macAddr.replaceAll(":", "");
				macAddr = macAddr.replaceAll("-", "");
				macAddr = macAddr.replaceAll("\\.", "");
				macAddr = macAddr.toUpperCase();
			}
		} catch (Exception e) {
		}
		return macAddr;
	}

	public static boolean isNotValid(String imei){
		// Empty or null input, the literal text "null", "Error" and several fixed strings all
		// count as invalid.
		return TextUtils.isEmpty(imei) || imei.isEmpty()
				|| imei.equalsIgnoreCase("null")
				|| imei.equals("00000000000000000000")
				|| imei.equals("020000000000")
				|| imei.equals("9774d56d682e549c")
				|| imei.equals("Error");
	}
}
