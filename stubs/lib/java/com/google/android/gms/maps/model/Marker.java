/*
 * Stand-in for Google Play services (com.google.android.gms), whose host program is absent here.
 * Written from the app's callers (MapsActivity); only what the app calls is provided, plus the
 * test hooks marked as such.
 */
package com.google.android.gms.maps.model;

/**
 * A marker on a GoogleMap (made by GoogleMap.addMarker). Changes are reported to the map so its
 * fragment view is refreshed. Each Marker object is a distinct marker (identity equality).
 */
public final class Marker {

    /** Stand-in internal: how a marker reports to the map that owns it. Not for app code. */
    public interface Owner {
        void onMarkerChanged(Marker marker);

        void onMarkerRemoved(Marker marker);

        void onShowInfoWindow(Marker marker);

        void onHideInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);
    }

    private final Owner mOwner;
    private final String mId;
    private LatLng mPosition;
    private String mTitle;
    private String mSnippet;
    private final BitmapDescriptor mIcon;
    private Object mTag;
    private boolean mRemoved;

    /** Stand-in internal: called by GoogleMap.addMarker. */
    public Marker(Owner owner, String id, MarkerOptions options) {
        mOwner = owner;
        mId = id;
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mSnippet = options.getSnippet();
        mIcon = options.getIcon();
    }

    public String getId() {
        return mId;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        mPosition = position;
        changed();
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
        changed();
    }

    public String getSnippet() {
        return mSnippet;
    }

    public void setSnippet(String snippet) {
        mSnippet = snippet;
        changed();
    }

    /** TEST HOOK: the icon the marker was made with (null for the default pin). */
    public BitmapDescriptor getIconForTesting() {
        return mIcon;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    /** Takes the marker off the map; later calls do nothing. */
    public void remove() {
        if (mRemoved) {
            return;
        }
        mRemoved = true;
        if (mOwner != null) {
            mOwner.onMarkerRemoved(this);
        }
    }

    /** Shows this marker's info window (built by the map's InfoWindowAdapter, if any). */
    public void showInfoWindow() {
        if (!mRemoved && mOwner != null) {
            mOwner.onShowInfoWindow(this);
        }
    }

    public void hideInfoWindow() {
        if (mOwner != null) {
            mOwner.onHideInfoWindow(this);
        }
    }

    public boolean isInfoWindowShown() {
        return mOwner != null && mOwner.isInfoWindowShown(this);
    }

    private void changed() {
        if (!mRemoved && mOwner != null) {
            mOwner.onMarkerChanged(this);
        }
    }

    @Override
    public String toString() {
        return "Marker{" + mId + ", " + mTitle + ", " + mPosition + "}";
    }
}
