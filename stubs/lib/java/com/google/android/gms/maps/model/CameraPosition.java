/*
 * Stand-in for Google Play services (com.google.android.gms), whose host program is absent here.
 * Written from the app's callers (MapsActivity); only what the app calls is provided, plus the
 * test hooks marked as such.
 */
package com.google.android.gms.maps.model;

/** Where the camera looks: target, zoom, tilt and bearing. */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        if (target == null) {
            throw new NullPointerException("camera target must not be null.");
        }
        if (tilt < 0f || tilt > 90f) {
            throw new IllegalArgumentException("Tilt needs to be between 0 and 90 inclusive: " + tilt);
        }
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt + 0f;
        float b = bearing % 360f;
        if (b < 0f) {
            b += 360f;
        }
        this.bearing = b;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private LatLng mTarget;
        private float mZoom;
        private float mTilt;
        private float mBearing;

        public Builder() {
        }

        public Builder target(LatLng location) {
            mTarget = location;
            return this;
        }

        public Builder zoom(float zoom) {
            mZoom = zoom;
            return this;
        }

        public Builder tilt(float tilt) {
            mTilt = tilt;
            return this;
        }

        public Builder bearing(float bearing) {
            mBearing = bearing;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(mTarget, mZoom, mTilt, mBearing);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CameraPosition)) {
            return false;
        }
        CameraPosition other = (CameraPosition) o;
        return target.equals(other.target)
                && Float.floatToIntBits(zoom) == Float.floatToIntBits(other.zoom)
                && Float.floatToIntBits(tilt) == Float.floatToIntBits(other.tilt)
                && Float.floatToIntBits(bearing) == Float.floatToIntBits(other.bearing);
    }

    @Override
    public int hashCode() {
        int h = target.hashCode();
        h = 31 * h + Float.floatToIntBits(zoom);
        h = 31 * h + Float.floatToIntBits(tilt);
        h = 31 * h + Float.floatToIntBits(bearing);
        return h;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt
                + ", bearing=" + bearing + "}";
    }
}
