/*
 * Stand-in for Google Play services (com.google.android.gms), whose host program is absent here.
 * Written from the app's callers (MapsActivity, StationLocatorActivity,
 * PurchaseFragments/StationLocatorFragment); only what the app calls is provided, plus the test
 * hooks marked as such.
 */
package com.google.android.gms.common.api;

/** Names an API a GoogleApiClient is built with (e.g. LocationServices.API). */
public final class Api {

    private final String mName;

    public Api(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return mName;
    }
}
