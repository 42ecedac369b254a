/*
 * Stand-in for Google Play services (com.google.android.gms), whose host program is absent here.
 * Written from the app's callers (MapsActivity); only what the app calls is provided, plus the
 * test hooks marked as such.
 */
package com.google.android.gms.maps.model;

/** An image for a marker. The stand-in only remembers where it came from. */
public final class BitmapDescriptor {

    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    /** Drawable resource id for fromResource descriptors. */
    public int getResourceId() {
        return mResourceId;
    }

    @Override
    public String toString() {
        return "BitmapDescriptor{resource=0x" + Integer.toHexString(mResourceId) + "}";
    }
}
