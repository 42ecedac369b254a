/*
 * Stand-in for Google Play services (com.google.android.gms), whose host program is absent here.
 * Written from the app's callers (MapsActivity); only what the app calls is provided, plus the
 * test hooks marked as such.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map of a SupportMapFragment. Nothing is rendered as tiles: the map keeps its markers,
 * camera, map type and listeners, and its fragment's view lists them.
 *
 * Camera: moveCamera/animateCamera set the camera at once; the registered
 * OnCameraChangeListener and the animation's CancelableCallback.onFinish() then run in a task
 * posted to the main thread (a newer camera move before that cancels a pending animation's
 * callback with onCancel()).
 *
 * Test hooks: {@link #getMarkers()}, {@link #performInfoWindowClick(Marker)},
 * {@link #getInfoWindowMarker()}, {@link #getOnCameraChangeListener()}.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final SupportMapFragment mFragment;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> mMarkers = new ArrayList<>();
    private int mNextMarkerId = 0;

    private CameraPosition mCamera = new CameraPosition(new LatLng(0.0, 0.0), 2f, 0f, 0f);
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mMyLocationEnabled = false;

    private OnCameraChangeListener mOnCameraChangeListener;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private InfoWindowAdapter mInfoWindowAdapter;

    private Marker mInfoWindowMarker;

    private CancelableCallback mPendingAnimationCallback;
    private Runnable mPendingAnimationTask;

    private final Marker.Owner mMarkerOwner = new Marker.Owner() {
        @Override
        public void onMarkerChanged(Marker marker) {
            contentChanged();
        }

        @Override
        public void onMarkerRemoved(Marker marker) {
            mMarkers.remove(marker);
            if (mInfoWindowMarker == marker) {
                mInfoWindowMarker = null;
            }
            contentChanged();
        }

        @Override
        public void onShowInfoWindow(Marker marker) {
            mInfoWindowMarker = marker;
            contentChanged();
        }

        @Override
        public void onHideInfoWindow(Marker marker) {
            if (mInfoWindowMarker == marker) {
                mInfoWindowMarker = null;
                contentChanged();
            }
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return mInfoWindowMarker == marker;
        }
    };

    GoogleMap(SupportMapFragment fragment) {
        mFragment = fragment;
    }

    // ---- markers ----

    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position in marker options");
        }
        Marker marker = new Marker(mMarkerOwner, "m" + (mNextMarkerId++), options);
        mMarkers.add(marker);
        contentChanged();
        return marker;
    }

    /** TEST HOOK: the markers currently on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(mMarkers));
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        changeCamera(update, callback);
    }

    private void changeCamera(CameraUpdate update, final CancelableCallback callback) {
        if (update == null) {
            throw new NullPointerException("CameraUpdate must not be null");
        }
        if (mPendingAnimationTask != null) {
            mHandler.removeCallbacks(mPendingAnimationTask);
            CancelableCallback cancelled = mPendingAnimationCallback;
            mPendingAnimationTask = null;
            mPendingAnimationCallback = null;
            if (cancelled != null) {
                cancelled.onCancel();
            }
        }
        mCamera = update.apply(mCamera);
        contentChanged();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (mPendingAnimationTask == this) {
                    mPendingAnimationTask = null;
                    mPendingAnimationCallback = null;
                }
                OnCameraChangeListener l = mOnCameraChangeListener;
                if (l != null) {
                    l.onCameraChange(mCamera);
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
        if (callback != null) {
            mPendingAnimationTask = task;
            mPendingAnimationCallback = callback;
        }
        mHandler.post(task);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    /** TEST HOOK: the listener last given to setOnCameraChangeListener. */
    public OnCameraChangeListener getOnCameraChangeListener() {
        return mOnCameraChangeListener;
    }

    public Projection getProjection() {
        return new Projection(mCamera, mFragment.viewportWidthDp(), mFragment.viewportHeightDp());
    }

    // ---- map settings ----

    public void setMapType(int type) {
        mMapType = type;
        contentChanged();
    }

    public int getMapType() {
        return mMapType;
    }

    /** Only stored (and shown in the fragment's view); there is no location layer. */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        contentChanged();
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    // ---- info windows ----

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
        if (mInfoWindowMarker != null) {
            contentChanged();
        }
    }

    /**
     * TEST HOOK: clicks the info window of {@code marker} as a user would (whether or not it is
     * shown): the OnInfoWindowClickListener gets the marker. Returns false when no listener is
     * set.
     */
    public boolean performInfoWindowClick(Marker marker) {
        OnInfoWindowClickListener l = mOnInfoWindowClickListener;
        if (l == null) {
            return false;
        }
        l.onInfoWindowClick(marker);
        return true;
    }

    /** TEST HOOK: the marker whose info window is shown, or null. */
    public Marker getInfoWindowMarker() {
        return mInfoWindowMarker;
    }

    /**
     * The view shown for a marker's info window: the adapter's getInfoWindow, else its
     * getInfoContents in a white frame, else a default title/snippet view.
     */
    View renderInfoWindow(Marker marker, android.content.Context context) {
        InfoWindowAdapter adapter = mInfoWindowAdapter;
        if (adapter != null) {
            View window = adapter.getInfoWindow(marker);
            if (window != null) {
                return window;
            }
            View contents = adapter.getInfoContents(marker);
            if (contents != null) {
                FrameLayout frame = new FrameLayout(context);
                frame.setBackgroundColor(Color.WHITE);
                int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
                frame.setPadding(pad, pad, pad, pad);
                detach(contents);
                frame.addView(contents);
                return frame;
            }
        }
        TextView tv = new TextView(context);
        tv.setBackgroundColor(Color.WHITE);
        tv.setTextColor(Color.BLACK);
        int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        String text = marker.getTitle() != null ? marker.getTitle() : "";
        if (marker.getSnippet() != null) {
            text += "\n" + marker.getSnippet();
        }
        tv.setText(text);
        return tv;
    }

    static void detach(View v) {
        if (v.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) v.getParent()).removeView(v);
        }
    }

    private void contentChanged() {
        mFragment.onMapContentChanged();
    }
}
