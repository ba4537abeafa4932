package com.evtavex.anynwfi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WiFiCompt {

    /**
     * Name of the WiFi network the device is connected to, or "" when it is not on WiFi.
     */
    public static String getCurrentSsid(Context context) {
        String ssid = "";
        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null && networkInfo.isConnected()) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                if (connectionInfo != null && connectionInfo.getSSID() != null) {
                    // The system returns the name in double quotes.
                    ssid = connectionInfo.getSSID().replace("\"", "");
                }
            }
        } catch (Exception e) {
            Logger.e("WIF_SSD", e);
        }
        return ssid;
    }
}
