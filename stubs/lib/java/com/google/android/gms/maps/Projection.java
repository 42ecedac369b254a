/*
 * Stand-in for Google Play services (com.google.android.gms), whose host program is absent here.
 * Written from the app's callers (MapsActivity); only what the app calls is provided, plus the
 * test hooks marked as such.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Screen/map conversion for the camera at the time getProjection() was called. The visible
 * region comes from a Web-Mercator view (256 dp world at zoom 0, doubling per zoom level) of the
 * map view's size centred on the camera target; tilt and bearing are ignored.
 */
public final class Projection {

    private final VisibleRegion mVisibleRegion;

    Projection(CameraPosition camera, float widthDp, float heightDp) {
        double world = 256.0 * Math.pow(2.0, camera.zoom);
        double cx = (camera.target.longitude + 180.0) / 360.0 * world;
        double latRad = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, camera.target.latitude)));
        double cy = (1.0 - Math.log(Math.tan(latRad) + 1.0 / Math.cos(latRad)) / Math.PI) / 2.0 * world;

        double top = Math.max(0.0, cy - heightDp / 2.0);
        double bottom = Math.min(world, cy + heightDp / 2.0);
        double north = yToLat(top, world);
        double south = yToLat(bottom, world);

        double west;
        double east;
        if (widthDp >= world) {
            west = -180.0;
            east = 180.0 - 1e-9;
        } else {
            west = (cx - widthDp / 2.0) / world * 360.0 - 180.0;
            east = (cx + widthDp / 2.0) / world * 360.0 - 180.0;
        }
        LatLng sw = new LatLng(south, west);
        LatLng ne = new LatLng(north, east);
        LatLng nw = new LatLng(north, west);
        LatLng se = new LatLng(south, east);
        mVisibleRegion = new VisibleRegion(sw, se, nw, ne, new LatLngBounds(sw, ne));
    }

    private static double yToLat(double y, double world) {
        double n = Math.PI * (1.0 - 2.0 * y / world);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    public VisibleRegion getVisibleRegion() {
        return mVisibleRegion;
    }
}
