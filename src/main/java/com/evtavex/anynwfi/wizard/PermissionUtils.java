package com.evtavex.anynwfi.wizard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Holds only static helpers.
 */
abstract public class PermissionUtils
{
    /**
     * Checks a single permission.
     * Always returns true on platform below Api 23.
     *
     * @param permission permission to check
     * @return {@code true} if the permission has been already granted and false if the permission has not been granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasSelfPermission(Activity activity, String permission)
    {
        // Short-circuits so checkSelfPermission, which needs API 23, is never called on older
        // platforms.
        return !isMNC() || (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Checks that all given permissions are granted.
     * Always returns true on platform below Api 23.
     *
     * @param permissions permissions to check
     * @return {@code true} if the application has all permission, {@code false} otherwise.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasSelfPermission(Activity activity, final String[] permissions)
    {
        boolean result;
        if (isMNC())
        {
            result = true;
            // Stops at the first permission not granted. An empty array gives true.
            for (String permission : permissions)
            {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                {
                    result = false;
                    break;
                }
            }
        }
        else
        {
            // Always return {@code true} if platform below Api 23.
            result = true;
        }
        return result;
    }


    /**
     * Checks that every result is {@link PackageManager#PERMISSION_GRANTED}.
     * @param grantResults {@link PackageManager#PERMISSION_GRANTED} or {@link PackageManager#PERMISSION_DENIED}.
     * @return {@code true} if no permission was denied, or {@code false} if any permission was denied.
     */
    public static boolean verifyPermissions(int[] grantResults)
    {
        // An empty grantResults array gives true.
        boolean result = true;
        for (int grantResult : grantResults)
        {
            if (grantResult != PackageManager.PERMISSION_GRANTED)
            {
                result = false;
                break;
            }
            result = true;
        }
        return result;
    }


    public static boolean isMNC()
    {
        // M is API level 23.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

}
