package com.caltevik.denko;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

/**
 * Runtime permission helpers for a single permission.
 */
public class PermissionUtils {

    /**
     * Asks the system for the permission; the answer arrives in the activity's
     * onRequestPermissionsResult under requestId. finishActivity is accepted for the callers'
     * signature only: the activity is never finished here, whatever the answer.
     */
    public static void requestPermission(Activity activity, int requestId, String permission, boolean finishActivity) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestId);
    }

    /**
     * True when the permission appears in the result and was granted. An empty result, as after a
     * cancelled request, counts as not granted.
     */
    public static boolean isPermissionGranted(String[] grantPermissions, int[] grantResults, String permission) {
        for (int i = 0; i < grantPermissions.length && i < grantResults.length; i++) {
            if (permission.equals(grantPermissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }
}
