/*
 * Stand-in for Google Play services (com.google.android.gms), whose host program is absent here.
 * Written from the app's callers (MapsActivity, StationLocatorActivity,
 * PurchaseFragments/StationLocatorFragment); only what the app calls is provided, plus the test
 * hooks marked as such.
 */
package com.google.android.gms.common;

/** Result code of a Play services availability check or a failed connection. */
public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;
    public static final int INTERNAL_ERROR = 8;
    public static final int SERVICE_INVALID = 9;

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public boolean isSuccess() {
        return mErrorCode == SUCCESS;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + mErrorCode + "}";
    }
}
