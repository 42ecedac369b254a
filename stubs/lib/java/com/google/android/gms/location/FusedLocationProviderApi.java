/*
 * Stand-in for Google Play services (com.google.android.gms), whose host program is absent here.
 * Written from the app's callers (MapsActivity, StationLocatorActivity,
 * PurchaseFragments/StationLocatorFragment); only what the app calls is provided, plus the test
 * hooks marked as such.
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {

    /** The most recent known location, or null when none is cached. */
    Location getLastLocation(GoogleApiClient client);
}
