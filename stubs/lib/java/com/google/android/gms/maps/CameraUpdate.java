/*
 * Stand-in for Google Play services (com.google.android.gms), whose host program is absent here.
 * Written from the app's callers (MapsActivity); only what the app calls is provided, plus the
 * test hooks marked as such.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A camera move, made by CameraUpdateFactory and applied by GoogleMap. */
public final class CameraUpdate {

    private final CameraPosition mPosition;

    CameraUpdate(CameraPosition position) {
        mPosition = position;
    }

    /** The camera position this update leads to from {@code current}. */
    CameraPosition apply(CameraPosition current) {
        return mPosition;
    }

    @Override
    public String toString() {
        return "CameraUpdate{" + mPosition + "}";
    }
}
