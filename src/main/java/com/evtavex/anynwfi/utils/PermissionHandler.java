/*
 * Maps this class's own permission codes to Android permission names and asks the user for them.
 * reqPermission requests a whole list in one dialog under a single request code. applyPermission
 * requests one permission and uses its code as the request code. isPermissionGranted checks the
 * first entry of a result. applyDozePermission opens the system battery optimization screens when
 * VersionCompt.isMarshmallow() holds.
 */
package com.evtavex.anynwfi.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;
import com.evtavex.anynwfi.wizard.PermissionUtils;
import com.support.widget.ActivityCompt;

import java.util.ArrayList;

public class PermissionHandler {

    /**
     * Permission codes for getPermission; applyPermission also uses them as request codes, so a
     * result comes back under the same number.
     */
    public static final int CAMERA=0;
    public static final int PHONE=1;
    public static final int STORAGE=2;
    public static final int LOCATION=3;
    public static final int SMS=4;
    public static final int CALL=5;
    /**
     * Request code for a batch request made by reqPermission, different from every
     * single-permission code.
     */
    public static final int RECEIVED_ALL=7;
    public static final int ACCESS_COARSE=8;

    /**
     * An unlisted code, such as RECEIVED_ALL, gives an empty string.
     */
    public static String getPermission(int pNum)
    {
        String uPermission="";
        switch (pNum)
        {
            case CAMERA:
                uPermission=Manifest.permission.CAMERA;
                break;

            case LOCATION:
                uPermission=Manifest.permission.ACCESS_FINE_LOCATION;
                break;
            case CALL:
                uPermission=Manifest.permission.CALL_PHONE;
                break;
            case SMS:
                uPermission=Manifest.permission.SEND_SMS;
                break;
            case PHONE:
                uPermission=Manifest.permission.READ_PHONE_STATE;
                break;

            case ACCESS_COARSE:
                uPermission=Manifest.permission.ACCESS_COARSE_LOCATION;
                break;

            case STORAGE:
                uPermission=Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;

        }

        return uPermission;
    }

    /**
     * Keeps the list order, so entry i of the result belongs to entry i of permissionList.
     */
    private static String[] getPermissionList(ArrayList<Integer> permissionList)
    {
        String[] permission=new String[permissionList.size()];

        for(int i=0;i<permissionList.size();i++)
        {
            permission[i]=getPermission(permissionList.get(i));
        }

        return permission;
    }

    /**
     * Looks only at the first result, so it fits single-permission requests; an empty array, as
     * after a cancelled request, counts as denied.
     */
    public static boolean isPermissionGranted(int[] grantResults)
    {
        return grantResults.length>0
                &&grantResults[0]== PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Returns true only when a request dialog was started; if PermissionUtils reports the
     * permissions as held, nothing is shown and the result is false.
     */
    public  static boolean reqPermission(ActivityCompt context,
                                  ArrayList<Integer> permissionIdList)
    {
        String[] permissionNameList=getPermissionList(permissionIdList);

        boolean isRequested=false;

        if(!PermissionUtils.hasSelfPermission(context, permissionNameList)){

            // The answer comes back to the activity's permission result callback with request code
            // RECEIVED_ALL.
            ActivityCompat.requestPermissions(context, permissionNameList, RECEIVED_ALL);
            isRequested= true;
         }
         return isRequested;
    }

    /**
     * Asks even if the permission is already granted; the callback then gets the permission code
     * itself as request code, so LOCATION arrives as 3.
     */
    public static void applyPermission(ActivityCompt context,int permission)
    {
        try{
            String mPermission= PermissionHandler.getPermission(permission);
        ActivityCompat.requestPermissions(context,new String[]{mPermission},permission);
        }
        catch(Exception e)
        {
            Logger.e("PER_HLD | Req perms",e);

        }
    }

    /**
     * TargetApi only silences lint; the version check below keeps older devices away from the API
     * 23 calls.
     */
    @TargetApi(23)
    public static void applyDozePermission(Context context) {

        try {
            if (!VersionCompt.isMarshmallow()) {
                return;
            }
            Intent intent = new Intent();
            // The package name comes from the shared app context, not from the context passed in.
            String packageName = EvtavexDatabase.contextForLog.getPackageName();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // If the app is already exempt, this opens the general optimization list; otherwise it
            // asks directly for this package's exemption.
            if (pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            }
            else {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
             }
            context.startActivity(intent);
        }
        catch(Exception e)
        {
            // Failures, such as no activity handling the intent, are only logged.
            Logger.e("PRM_HDR", e);
        }
    }


}
