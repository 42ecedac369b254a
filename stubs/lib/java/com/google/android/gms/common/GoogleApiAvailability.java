/*
 * Stand-in for Google Play services (com.google.android.gms), whose host program is absent here.
 * Written from the app's callers (MapsActivity, StationLocatorActivity,
 * PurchaseFragments/StationLocatorFragment); only what the app calls is provided, plus the test
 * hooks marked as such.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Availability of Play services. The stand-in reports {@link ConnectionResult#SUCCESS} unless a
 * run changes it with the test hook {@link #setAvailabilityResultForTesting(int)}.
 */
public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    private static volatile int sResult = ConnectionResult.SUCCESS;

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** TEST HOOK: the code isGooglePlayServicesAvailable returns from now on (default SUCCESS). */
    public static void setAvailabilityResultForTesting(int result) {
        sResult = result;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return sResult;
    }

    /** Missing, outdated or disabled services are the errors a user can resolve. */
    public boolean isUserResolvableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING
                || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED
                || errorCode == ConnectionResult.SERVICE_INVALID;
    }

    /** A plain dialog telling the user Play services are unavailable (null for SUCCESS). */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        if (errorCode == ConnectionResult.SUCCESS) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage("Google Play services is not available (error " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
