/*
 * Lists the stations near the device's last known location and stores the one the user picks in
 * the shared purchase state. onCreateView checks Play services and builds a location client, which
 * onStart connects and onStop disconnects. onConnected reads the last location and passes it to
 * LoadStations, which asks the API for stations within the configured range and fills the list.
 * Tapping a row, or a response with exactly one station, calls onStationSelected. That method
 * writes the station into the PurchaseObject singleton and notifies the host activity through the
 * listener captured in onAttach.
 */
package com.caltevik.denko.PurchaseFragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.caltevik.denko.Api.ApiController;
import com.caltevik.denko.Api.Models.MapStationModel;
import com.caltevik.denko.Api.Models.MapStationResponse;
import com.caltevik.denko.Helpers.Config;
import com.caltevik.denko.Helpers.MyProgressDialog;
import com.caltevik.denko.Helpers.Utils;
import com.caltevik.denko.Models.PurchaseObject;
import com.caltevik.denko.Models.User;
import com.caltevik.denko.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class StationLocatorFragment extends Fragment implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Set in onAttach from the host activity and cleared in onDetach; while it is null, station
     * selections are ignored entirely.
     */
    private OnFragmentStationLocatiorInteractionListener mListener;

    /**
     * Built only when checkPlayServices succeeds; otherwise it stays null, onStart never connects,
     * and no stations are ever requested.
     */
    protected GoogleApiClient mGoogleApiClient;
    protected Location mLastLocation;
    private ListView ListViewMainStation;
    private TextView TextViewNoStation;

    ProgressDialog progress;

    private ApiController apiController = ApiController.getInstance(getActivity());
    private Config config = Config.getInstance(getActivity());
    /**
     * Subscription of the latest station request, captured in onSubscribe so that onDestroy can
     * pass it to MyProgressDialog.dismiss.
     */
    private Disposable disposable;

    public StationLocatorFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_station_locator, container, false);
        ListViewMainStation = view.findViewById(R.id.ListViewMainStation);
        TextViewNoStation = view.findViewById(R.id.TextViewNoStation);

        // When Play services are unavailable, checkPlayServices has already shown any resolution
        // dialog and the view is returned with an empty list.
        if (checkPlayServices()) {
            //if play serviceses was oke make a google api client
            buildGoogleApiClient();
        }

        return view;

    }

    /**
     * Copies the chosen station's fields into the process-wide PurchaseObject and then lets the
     * host activity continue; with no listener attached, for example after onDetach, neither the
     * purchase state nor the host is touched.
     */
    public void onStationSelected(String StationCode, String StationName, String City, String District, String Address) {
        if (mListener != null) {
            PurchaseObject.getInstance().setStationCode(StationCode);
            PurchaseObject.getInstance().setStationDescription(StationName);
            PurchaseObject.getInstance().setCity(City);
            PurchaseObject.getInstance().setDistrict(District);
            PurchaseObject.getInstance().setAddress(Address);

            // Resets the pump number to empty so that a value picked together with an earlier
            // station is not carried over to this one.
            PurchaseObject.getInstance().setPumpNumber("");
            mListener.onFragmentStationLocatorInteraction();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener interface; attaching to any other context fails at
        // once with a RuntimeException naming that context.
        if (context instanceof OnFragmentStationLocatiorInteractionListener) {
            mListener = (OnFragmentStationLocatiorInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentStationLocatiorInteractionListener");
        }
    }

    /**
     * A station request still running is cancelled when the page goes; the next connection asks
     * again.
     */
    @Override
    public void onDestroy() {
        MyProgressDialog.dismiss(disposable);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Row clicks read the MapStationModel that StationListAdapter stored as the row's tag under
     * the single_station_item key, so both places must use the same key.
     */
    private AdapterView.OnItemClickListener ListenerForListViewMainStation() {

        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {

                MapStationModel selectedItem = (MapStationModel) itemView.getTag(R.layout.single_station_item);
                // A row whose tag was never set, because getView found a null station at that
                // position, is ignored.
                if (selectedItem != null) {
                    StationLocatorFragment.this.onStationSelected(selectedItem.StationCode, selectedItem.StationDescription, selectedItem.City, selectedItem.District, selectedItem.Address);
                }
            }
        };
    }


    private String GetReturnCode(String returnCode) {
        if (returnCode.equals("0"))
            return getString(R.string.Success);
        else if (returnCode.equals("-1"))
            return getString(R.string.SomeFieldsMiss);
        else if (returnCode.equals("-2"))
            return getString(R.string.TokenNull);
        return "";
    }

    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Null when Play services were unavailable at view creation.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a connected client is disconnected; onConnected will run again after the next
        // connect in onStart.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Continues when either fine or coarse location permission is granted; with both denied it
        // logs and returns without requesting them, so the list stays empty.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.v("hata", "burda");
            return;
        }
        // The fused provider returns its last cached fix, which is null when no location is known
        // yet.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (mLastLocation != null) {
            String url = getString(R.string.WEBAPI_MAIN_DOMAIN) + "MobStationLocator?Token=" + User.getInstance().getToken() +
                    "&Latitude=" + String.format("%f", mLastLocation.getLatitude()).replaceAll(",", "\\.") +
                    "&Longitude=" + String.format("%f", mLastLocation.getLongitude()).replaceAll(",", "\\.") +
                    "&Range=10000";

            LoadStations(mLastLocation.getLatitude(), mLastLocation.getLongitude());
        } else {
            Log.v("hata", "lokasyon bulunanamadı");
        }

    }

    /**
     * Each coordinate is formatted with six decimals, and any comma is turned into a dot because
     * %f follows the default locale; 41.0082 under a comma locale gives "41,008200", which becomes
     * "41.008200". The search range comes from Config, not from the parameters.
     */
    private void LoadStations(double Latitude, double Longitude) {
        final String LatitudeStr = String.format("%f", Latitude).replaceAll(",", "\\.");
        final String LongitudeStr = String.format("%f", Longitude).replaceAll(",", "\\.");

        // The dialog opened here is closed in onNext or onError, whichever the request reaches.
        MyProgressDialog.show(StationLocatorFragment.this.getActivity());
        // observeOn moves the callbacks to the main thread, which they need because they change
        // views and show dialogs.
        apiController.MobStationLocator(LatitudeStr, LongitudeStr, config.getMapRange())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MapStationResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(MapStationResponse stationResponse) {
                MyProgressDialog.dismiss();
                // A null Data list leaves both the adapter and the click listener unset, so the
                // page stays blank with no message.
                if (stationResponse.stationList.Data != null) {
                    // With exactly one station it is selected at once without a tap; the list is
                    // still filled afterwards.
                    if(stationResponse.stationList.Data.size() == 1){
                        MapStationModel selectedItem = stationResponse.stationList.Data.get(0);
                        StationLocatorFragment.this.onStationSelected(selectedItem.StationCode, selectedItem.StationDescription, selectedItem.City, selectedItem.District, selectedItem.Address);
                    }
                    ListViewMainStation.setAdapter(new StationListAdapter(getActivity(), stationResponse.stationList.Data));
                    ListViewMainStation.setOnItemClickListener(ListenerForListViewMainStation());
                }
            }

            @Override
            public void onError(Throwable e) {
                MyProgressDialog.dismiss();
                e.printStackTrace();
                // The dialog shows the throwable's own message under the generic error title.
                Utils.showMessage(getActivity(), R.mipmap.ic_launcher_procms, getString(R.string.error), e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }


    @Override
    public void onConnectionSuspended(int cause) {
        Log.i("class", "Connection suspended");
        // A suspended connection is reconnected straight away; onConnected then reloads the
        // stations.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i("hata", "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. For any other code it shows Google's
     * resolution dialog with request code 0 when the error is user-resolvable, and returns false
     * in both cases.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(getActivity());
        Log.v("apisonuc", String.format("%d", result));
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(getActivity(), result, 0).show();
            }
            return false;
        }
        return true;
    }

    public interface OnFragmentStationLocatiorInteractionListener {
        void onFragmentStationLocatorInteraction();
    }

    private class Data {
        String StationCode;
        String StationDescription;
        String Address;
        String City;
        String District;
    }

    /**
     * Adapts the station list to single_station_item rows, reusing convertView when one is passed;
     * the item id is simply the position.
     */
    private class StationListAdapter extends BaseAdapter {
        private Context context;
        private List<MapStationModel> stations;

        public StationListAdapter(Context context, List<MapStationModel> stations) {
            this.context = context;
            this.stations = stations;
        }


        @Override
        public int getCount() {
            return stations.size();
        }

        @Override
        public MapStationModel getItem(int position) {

            return stations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi;
                vi = LayoutInflater.from(context);
                // Inflated with no parent, so layout parameters declared on the row's root element
                // are not applied.
                v = vi.inflate(R.layout.single_station_item, null);
            }

            MapStationModel station = stations.get(position);
            if (station != null) {
                TextView TxtViewStationCode = v
                        .findViewById(R.id.TxtViewStationCode);
                TextView TxtViewStationDescription = v
                        .findViewById(R.id.TxtViewStationDescription);
                TextView TxtViewAddress = v
                        .findViewById(R.id.TxtViewAddress);
                TextView TxtViewCity = v
                        .findViewById(R.id.TxtViewCity);


                TxtViewStationCode.setText(station.StationCode);
                TxtViewStationDescription.setText(station.StationDescription);
                TxtViewAddress.setText(station.Address);
                // City and district share one line as "City, District".
                TxtViewCity.setText(station.City + ", " + station.District);
                // This tag is what the click listener reads back to identify the tapped station.
                v.setTag(R.layout.single_station_item, station);

            }
            return v;
        }
    }

}
