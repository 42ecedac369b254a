/*
 * Stand-in for Google Play services (com.google.android.gms), whose host program is absent here.
 * Written from the app's callers (MapsActivity); only what the app calls is provided, plus the
 * test hooks marked as such.
 */
package com.google.android.gms.maps.model;

/**
 * A latitude/longitude rectangle from its south-west to its north-east corner. When the
 * south-west longitude is greater than the north-east one the box crosses the 180th meridian.
 */
public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (southwest == null || northeast == null) {
            throw new NullPointerException("null corner");
        }
        if (northeast.latitude < southwest.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude ("
                    + southwest.latitude + " > " + northeast.latitude + ")");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public boolean contains(LatLng point) {
        if (point == null) {
            return false;
        }
        if (point.latitude < southwest.latitude || point.latitude > northeast.latitude) {
            return false;
        }
        double w = southwest.longitude;
        double e = northeast.longitude;
        double x = point.longitude;
        if (w <= e) {
            return w <= x && x <= e;
        }
        return w <= x || x <= e;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLngBounds)) {
            return false;
        }
        LatLngBounds other = (LatLngBounds) o;
        return southwest.equals(other.southwest) && northeast.equals(other.northeast);
    }

    @Override
    public int hashCode() {
        return 31 * southwest.hashCode() + northeast.hashCode();
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }
}
