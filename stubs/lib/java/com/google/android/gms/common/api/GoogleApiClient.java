/*
 * Stand-in for Google Play services (com.google.android.gms), whose host program is absent here.
 * Written from the app's callers (MapsActivity, StationLocatorActivity,
 * PurchaseFragments/StationLocatorFragment); only what the app calls is provided, plus the test
 * hooks marked as such.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Client for Play services APIs. connect() posts the outcome to the main thread: when
 * GoogleApiAvailability reports SUCCESS the client becomes connected and every
 * ConnectionCallbacks.onConnected(null) runs, otherwise every OnConnectionFailedListener gets the
 * code. connect() on a connecting or connected client does nothing; disconnect() cancels a
 * pending connection.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;
        int CAUSE_NETWORK_LOST = 2;

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context mContext;
        private final List<Api> mApis = new ArrayList<>();
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<>();

        public Builder(Context context) {
            if (context == null) {
                throw new NullPointerException("Null context is not permitted.");
            }
            mContext = context;
        }

        public Builder addApi(Api api) {
            mApis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mContext, mApis, mCallbacks, mFailedListeners);
        }
    }

    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;

    private final Context mContext;
    private final List<Api> mApis;
    private final List<ConnectionCallbacks> mCallbacks;
    private final List<OnConnectionFailedListener> mFailedListeners;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mState = DISCONNECTED;

    private final Runnable mConnectTask = new Runnable() {
        @Override
        public void run() {
            if (mState != CONNECTING) {
                return;
            }
            int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext);
            if (code == ConnectionResult.SUCCESS) {
                mState = CONNECTED;
                for (ConnectionCallbacks cb : new ArrayList<>(mCallbacks)) {
                    if (mState != CONNECTED) {
                        break;
                    }
                    cb.onConnected(null);
                }
            } else {
                mState = DISCONNECTED;
                ConnectionResult result = new ConnectionResult(code);
                for (OnConnectionFailedListener l : new ArrayList<>(mFailedListeners)) {
                    l.onConnectionFailed(result);
                }
            }
        }
    };

    GoogleApiClient(Context context, List<Api> apis, List<ConnectionCallbacks> callbacks,
                    List<OnConnectionFailedListener> failedListeners) {
        mContext = context;
        mApis = new ArrayList<>(apis);
        mCallbacks = new ArrayList<>(callbacks);
        mFailedListeners = new ArrayList<>(failedListeners);
    }

    public Context getContext() {
        return mContext;
    }

    public List<Api> getApis() {
        return Collections.unmodifiableList(mApis);
    }

    public void connect() {
        if (mState != DISCONNECTED) {
            return;
        }
        mState = CONNECTING;
        mHandler.post(mConnectTask);
    }

    public void disconnect() {
        mHandler.removeCallbacks(mConnectTask);
        mState = DISCONNECTED;
    }

    public boolean isConnected() {
        return mState == CONNECTED;
    }

    public boolean isConnecting() {
        return mState == CONNECTING;
    }

    /**
     * TEST HOOK: drops a connected client and tells every ConnectionCallbacks
     * onConnectionSuspended(cause), as Play services do when their process goes away.
     */
    public void simulateConnectionSuspended(int cause) {
        if (mState != CONNECTED) {
            return;
        }
        mState = DISCONNECTED;
        for (ConnectionCallbacks cb : new ArrayList<>(mCallbacks)) {
            cb.onConnectionSuspended(cause);
        }
    }
}
