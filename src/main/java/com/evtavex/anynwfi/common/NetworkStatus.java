package com.evtavex.anynwfi.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;
import com.evtavex.anynwfi.utils.Logger;

/**
 * Network state of the device, read from the ConnectivityManager of the application context.
 */
public class NetworkStatus
{
    private static NetworkInfo getActiveNetwork()
    {
        ConnectivityManager cm = (ConnectivityManager) EvtavexDatabase.contextForLog
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * @return true when the active network is connected.
     */
    public static boolean isConnected()
    {
        try
        {
            NetworkInfo info = getActiveNetwork();
            return info != null && info.isConnected();
        }
        catch (Exception e)
        {
            Logger.e("NWS_CON", e);
        }
        return false;
    }

    /**
     * @return true when a Wi-Fi or a mobile network is connected.
     */
    public static boolean haveNetworkConnection()
    {
        try
        {
            NetworkInfo info = getActiveNetwork();
            return info != null && info.isConnected()
                    && (info.getType() == ConnectivityManager.TYPE_WIFI
                    || info.getType() == ConnectivityManager.TYPE_MOBILE);
        }
        catch (Exception e)
        {
            Logger.e("NWS_HNC", e);
        }
        return false;
    }

    /**
     * @return the type name of the active network (e.g. "WIFI", "MOBILE"), or "NONE".
     */
    public static String getNetworkType()
    {
        try
        {
            NetworkInfo info = getActiveNetwork();
            if (info != null && info.isConnected())
            {
                return info.getTypeName();
            }
        }
        catch (Exception e)
        {
            Logger.e("NWS_TYP", e);
        }
        return "NONE";
    }
}
