/*
 * Stand-in for Google Play services (com.google.android.gms), whose host program is absent here.
 * Written from the app's callers (MapsActivity, StationLocatorActivity,
 * PurchaseFragments/StationLocatorFragment); only what the app calls is provided, plus the test
 * hooks marked as such.
 */
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;

/**
 * Location APIs. FusedLocationApi.getLastLocation reads Android's LocationManager of the
 * client's context: the newest getLastKnownLocation over all its providers. It gives null when
 * no provider has a fix, and throws a SecurityException, as Play services does, when neither
 * location permission is granted.
 */
public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            if (client == null) {
                throw new IllegalArgumentException("GoogleApiClient parameter is required.");
            }
            return lastKnownLocation(client.getContext());
        }
    };

    private LocationServices() {
    }

    static Location lastKnownLocation(Context context) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Client must have ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission");
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location best = null;
        List<String> providers = lm.getAllProviders();
        if (providers == null) {
            return null;
        }
        for (String provider : providers) {
            Location l;
            try {
                l = lm.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                continue;
            }
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best == null ? null : new Location(best);
    }
}
