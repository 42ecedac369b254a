/*
 * Stand-in for Google Play services (com.google.android.gms), whose host program is absent here.
 * Written from the app's callers (MapsActivity); only what the app calls is provided, plus the
 * test hooks marked as such.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A fragment holding a GoogleMap; inflatable from a layout
 * {@code <fragment android:name="com.google.android.gms.maps.SupportMapFragment">}.
 * Its view is a plain FrameLayout (background by map type) whose TextView lists the map type,
 * the camera and every marker's title and snippet, refreshed whenever they change; a shown info
 * window is placed at the bottom. getMapAsync calls onMapReady back in a task posted to the main
 * thread once the fragment's view exists.
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap mMap = new GoogleMap(this);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> mWaiting = new ArrayList<>();

    private FrameLayout mRoot;
    private TextView mContent;
    private FrameLayout mInfoWindowFrame;

    public SupportMapFragment() {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        if (callback == null) {
            throw new NullPointerException("callback must not be null.");
        }
        if (mRoot != null) {
            postReady(callback);
        } else {
            mWaiting.add(callback);
        }
    }

    private void postReady(final OnMapReadyCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mMap);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        int pad = Math.round(8 * density);

        mRoot = new FrameLayout(context);
        mRoot.setContentDescription("map");

        mContent = new TextView(context);
        mContent.setTextColor(Color.rgb(40, 40, 40));
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mContent.setPadding(pad, pad, pad, pad);
        FrameLayout.LayoutParams contentLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        // Leaves room for controls a host layout may float over the top of the map.
        contentLp.topMargin = Math.round(56 * density);
        mRoot.addView(mContent, contentLp);

        mInfoWindowFrame = new FrameLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.setMargins(pad, pad, pad, pad * 2);
        mRoot.addView(mInfoWindowFrame, lp);

        refresh();
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (OnMapReadyCallback cb : mWaiting) {
            postReady(cb);
        }
        mWaiting.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mInfoWindowFrame != null) {
            mInfoWindowFrame.removeAllViews();
        }
        mRoot = null;
        mContent = null;
        mInfoWindowFrame = null;
    }

    void onMapContentChanged() {
        refresh();
    }

    float viewportWidthDp() {
        DisplayMetrics dm = metrics();
        if (mRoot != null && mRoot.getWidth() > 0) {
            return mRoot.getWidth() / dm.density;
        }
        return dm != null && dm.widthPixels > 0 ? dm.widthPixels / dm.density : 360f;
    }

    float viewportHeightDp() {
        DisplayMetrics dm = metrics();
        if (mRoot != null && mRoot.getHeight() > 0) {
            return mRoot.getHeight() / dm.density;
        }
        return dm != null && dm.heightPixels > 0 ? dm.heightPixels / dm.density : 640f;
    }

    private DisplayMetrics metrics() {
        Context c = getContext();
        DisplayMetrics dm = c != null ? c.getResources().getDisplayMetrics() : null;
        if (dm == null || dm.density <= 0f) {
            dm = new DisplayMetrics();
            dm.density = 1f;
            dm.widthPixels = 360;
            dm.heightPixels = 640;
        }
        return dm;
    }

    private void refresh() {
        if (mRoot == null) {
            return;
        }
        int type = mMap.getMapType();
        mRoot.setBackgroundColor(backgroundFor(type));
        boolean dark = type == GoogleMap.MAP_TYPE_SATELLITE || type == GoogleMap.MAP_TYPE_HYBRID;
        mContent.setTextColor(dark ? Color.WHITE : Color.rgb(40, 40, 40));

        StringBuilder sb = new StringBuilder();
        CameraPosition cam = mMap.getCameraPosition();
        sb.append("Map (").append(typeName(type)).append(")");
        sb.append(String.format(Locale.US, "  camera %.5f, %.5f  zoom %.1f",
                cam.target.latitude, cam.target.longitude, cam.zoom));
        if (mMap.isMyLocationEnabled()) {
            sb.append("  [my location]");
        }
        List<Marker> markers = mMap.getMarkers();
        sb.append("\nMarkers: ").append(markers.size());
        for (Marker m : markers) {
            sb.append("\n\u2022 ").append(m.getTitle() != null ? m.getTitle() : "(no title)");
            if (m.getSnippet() != null) {
                sb.append(" \u2014 ").append(m.getSnippet());
            }
        }
        mContent.setText(sb.toString());

        // The info window is rebuilt through the adapter on every map change and added as a live
        // view at the bottom of the map. The real map differs in two ways: it draws the window
        // above its marker, and it renders the window as a fixed image when it is shown, so the
        // window changes there only after another showInfoWindow call.
        mInfoWindowFrame.removeAllViews();
        Marker shown = mMap.getInfoWindowMarker();
        if (shown != null) {
            View window = mMap.renderInfoWindow(shown, mRoot.getContext());
            GoogleMap.detach(window);
            mInfoWindowFrame.addView(window, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private static int backgroundFor(int type) {
        switch (type) {
            case GoogleMap.MAP_TYPE_SATELLITE:
                return Color.rgb(96, 120, 90);
            case GoogleMap.MAP_TYPE_HYBRID:
                return Color.rgb(130, 150, 115);
            case GoogleMap.MAP_TYPE_TERRAIN:
                return Color.rgb(215, 225, 195);
            case GoogleMap.MAP_TYPE_NONE:
                return Color.WHITE;
            default:
                return Color.rgb(232, 229, 216);
        }
    }

    private static String typeName(int type) {
        switch (type) {
            case GoogleMap.MAP_TYPE_SATELLITE:
                return "satellite";
            case GoogleMap.MAP_TYPE_HYBRID:
                return "hybrid";
            case GoogleMap.MAP_TYPE_TERRAIN:
                return "terrain";
            case GoogleMap.MAP_TYPE_NONE:
                return "none";
            default:
                return "normal";
        }
    }
}
