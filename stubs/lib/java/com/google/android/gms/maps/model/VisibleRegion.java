/*
 * Stand-in for Google Play services (com.google.android.gms), whose host program is absent here.
 * Written from the app's callers (MapsActivity); only what the app calls is provided, plus the
 * test hooks marked as such.
 */
package com.google.android.gms.maps.model;

/** The part of the map the camera shows, as corners and as a bounding box. */
public final class VisibleRegion {

    public final LatLng nearLeft;
    public final LatLng nearRight;
    public final LatLng farLeft;
    public final LatLng farRight;
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight,
                         LatLngBounds latLngBounds) {
        this.nearLeft = nearLeft;
        this.nearRight = nearRight;
        this.farLeft = farLeft;
        this.farRight = farRight;
        this.latLngBounds = latLngBounds;
    }

    @Override
    public String toString() {
        return "VisibleRegion{" + latLngBounds + "}";
    }
}
