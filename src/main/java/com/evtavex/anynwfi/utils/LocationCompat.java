/*
 * Returns one field of the device's last known location as a string, chosen by lType. GPS is used
 * first when that provider is enabled. If GPS is off or has no fix, the network provider is asked.
 * No fix gives an empty string, and an unlisted type or any failure gives "0".
 */
package com.evtavex.anynwfi.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.DB.android.anywhere.EvtavexDatabase.DirectionHandler;
import com.DB.android.anywhere.EvtavexDatabase.logHandler;

public class LocationCompat {



        public static String getLocation(Context context,int lType)
        {
            try {
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

                // getting GPS status
                boolean isGPSEnabled=lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                Location loc =null;
                // Only the cached last fix is read and no update is requested, so the value can be
                // old.
                if(isGPSEnabled) loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (loc == null)
                    loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                // The empty string, not "0", signals that neither provider had a fix, even for
                // type 8, which does not use loc.
                if (loc == null) return "";
                // Example: a fix at latitude 12.5 and longitude 77.25 gives "12.5" for type 0,
                // "77.25" for type 1 and "12.5,77.25" for type 2.
                switch (lType) {

                    case 0:
                        return loc.getLatitude() + "";
                    case 1:
                        return loc.getLongitude() + "";
                    case 2:
                        return loc.getLatitude() + "," + loc.getLongitude();

                    case 3:return loc.getBearing()+"";

                    // Type 4 only writes a log entry and then falls through to return "0", as any
                    // unlisted type does.
                    case 4:
                        logHandler.getInstance().appendLogEntry("LOC_REG");
                        break;

                    case 5:return loc.getAltitude()+"";
                    case 6:return loc.getAccuracy()+"";
                    case 8:
                        return  DirectionHandler.getSensorDirection();
                }

                return "0";
            } catch (Exception e) {
                // Errors, such as a missing location permission, are logged and reported as "0".
                logHandler.getInstance().appendLogEntry("LOC_COM"+e.toString());
            }

            return "0";

        }

    }
