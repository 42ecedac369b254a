/*
 * Shows stations near the device and lets the user pick one. onCreate checks Google Play services
 * and builds a GoogleApiClient with the location API only when they are available; onStart
 * connects that client and onStop disconnects it. Once connected, and if a location permission is
 * held, onConnected reads the last known location, and LoadStations sends those coordinates and
 * the configured map range to the API. The answer fills the list through StationListAdapter.
 * Tapping a row reads the station stored in that row's tag and opens PumpSelectorActivity with the
 * station code and a PurchaseDTO; the Search menu item opens SearchStationActivity.
 */
package com.caltevik.denko;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.caltevik.denko.Api.Models.MapStationModel;
import com.caltevik.denko.Api.Models.MapStationResponse;
import com.caltevik.denko.Helpers.MyProgressDialog;
import com.caltevik.denko.Models.PurchaseDTO;
import com.caltevik.denko.Models.User;
import com.caltevik.denko.Utils.General;
import com.caltevik.denko.Utils.cAppCompatActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class StationLocatorActivity extends cAppCompatActivity implements

        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener  {

    private TextView TextViewLocation;
    private ListView ListViewMainStation;
    /**
     * Stays null when checkPlayServices fails in onCreate, so onStart and onStop check it for null
     * before use.
     */
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Last location read in onConnected; null when the provider has no cached fix.
     */
    protected Location mLastLocation;


    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_locator);
        General.setAllTextView(getApplicationContext(), this.getWindow().getDecorView().findViewById(android.R.id.content));

        ListViewMainStation = findViewById(R.id.ListViewMainStation);
        // checkPlayServices may also show the Play services error dialog; without services no
        // client exists and the list stays empty.
        boolean isEnabled = checkPlayServices();
        if (isEnabled){
            buildGoogleApiClient();
        }
    }
    /**
     * Registers this activity for both the connection callbacks and failures; the connection
     * itself starts only in onStart.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    protected void onStart() {
        super.onStart();
        // Null when Play services were unavailable in onCreate.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
        // initiate the connection to Google API
    }

    protected void onStop() {
        super.onStop();

        // Disconnects only a connected client; a client that is still connecting is left alone.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
            // diconnection has to be made from Google API
        }

    }


    @Override
    public void onConnected(Bundle connectionHint) {
        // Either fine or coarse permission is enough; with neither, the method returns and no
        // stations are requested.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.v("hata","burda");

            return;
        }
        // Returns the cached last fix rather than requesting a new one, so it can be null just
        // after boot or on a fresh device.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (mLastLocation != null) {
            String url=getString(R.string.WEBAPI_MAIN_DOMAIN)+"MobStationLocator?Token="+User.getInstance().getToken()+ "&Latitude=" + String.format("%f", mLastLocation.getLatitude()).replaceAll(",", "\\.") + "&Longitude=" + String.format("%f", mLastLocation.getLongitude()).replaceAll(",", "\\.")+"&Range=10000";

            // The raw doubles are passed on, and LoadStations does its own dot-decimal formatting.
            LoadStations(mLastLocation.getLatitude(),mLastLocation.getLongitude());
        } else {
           Log.v("hata","lokasyon bulunanamadı");
        }
    }
    @Override
    public void onConnectionSuspended(int i) {
        Log.i("class", "Connection suspended");
        // Reconnects at once; onConnected then runs again and reloads the list.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only the error code is logged; the list stays empty and nothing retries.
        Log.i("hata", "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
    }
    /**
     * Returns true only for SUCCESS; any other code returns false, and a user-resolvable code
     * first shows Google's resolution dialog with request code 0.
     */
    private boolean checkPlayServices() {

        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        Log.v("apisonuc", String.format("%d", result));
        if (result != ConnectionResult.SUCCESS) {

            if(googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,0).show();
            }
            return false;
        }

        return true;
    }
    /**
     * Reads the station from the tag that getView stored under the key
     * R.layout.single_station_item, rather than from position i; a row without that tag makes a
     * click do nothing.
     */
    private AdapterView.OnItemClickListener ListenerForListViewMainStation(){
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MapStationModel tempdata=(MapStationModel)view.getTag(R.layout.single_station_item);
                if (tempdata!=null){
                    Log.v("mydata",((MapStationModel)view.getTag(R.layout.single_station_item)).StationDescription);
                    // Only the five station fields are filled; the remaining seven constructor
                    // arguments are passed as empty strings.
                    PurchaseDTO dto=new PurchaseDTO(
                            tempdata.StationCode,
                            tempdata.StationDescription,
                            tempdata.City,
                            tempdata.District,
                            tempdata.Address,
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",""
                    );
                    // The station code travels twice, as its own extra and inside the DTO;
                    // putExtra accepts the DTO only because its type is Parcelable or
                    // Serializable.
                    Intent intent = new Intent(getApplicationContext(), PumpSelectorActivity.class);

                    intent.putExtra("StationCode", tempdata.StationCode);
                    intent.putExtra("DTO", dto);

                    startActivity(intent);
                }
            }
        };
    }
    private class Data{
        String StationCode;
        String StationDescription;
        String Address;
        String City;
        String District;
    }
    /**
     * %f gives six decimals in the default locale, and replaceAll turns a comma separator into a
     * dot, e.g. 41.0082 formatted as "41,008200" becomes "41.008200".
     */
    private void LoadStations(double latitude,double longitude){
        String lat=String.format("%f", latitude).replaceAll(",", "\\.");
        String lon=String.format("%f", longitude).replaceAll(",", "\\.");

        // Shown before the request; both onNext and onError dismiss it.
        MyProgressDialog.show(this);
         // apiController and config come from the base class; observeOn moves the callbacks to the
         // main thread, so the adapter is set on the UI thread.
         apiController.MobStationLocator(lat,
                 lon,
                 config.getMapRange()
                 )
         .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MapStationResponse>() {



                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MapStationResponse response) {
                        MyProgressDialog.dismiss();
                        // A null Data leaves the previous adapter and listener in place; each
                        // non-null answer replaces the adapter with a new one.
                        if (response.stationList.Data!=null){
                            StationListAdapter myadapter=new StationListAdapter(getApplicationContext(),response.stationList.Data);
                            ListViewMainStation.setAdapter(myadapter);
                            ListViewMainStation.setOnItemClickListener(ListenerForListViewMainStation());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyProgressDialog.dismiss();
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
    /**
     * Maps the server codes "0", "-1" and "-2" to fixed English text; any other code gives "", and
     * a null code throws NullPointerException.
     */
    private String GetReturnCode(String code) {
        if (code.equals("0")) {
            return "Success";
        } else if (code.equals("-1")) {
            return "Some field are missing or empty";
        } else if (code.equals("-2")) {
            return "Token does not invalid";
        }
        return "";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are added without ids, so onOptionsItemSelected tells them apart by title only.
        MenuItem item = menu.add("Search");
        item.setTitle("Search");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        MenuItem itemPoi = menu.add("Purchase");
        itemPoi.setTitle("Purcahse");
        itemPoi.setIcon(R.drawable.menulogohandshake_bar);
        itemPoi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Matches on the exact title "Search"; after starting that activity, control still falls
        // through to the id check and to super.
        if (item.getTitle()!=null) {
            if (item.getTitle().toString().equals("Search")) {
                Intent intent = new Intent(getApplicationContext(), SearchStationActivity.class);
                startActivity(intent);
            }
        }
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Wraps the response list as given; count is its size and each item id is its position.
     */
    private class StationListAdapter extends BaseAdapter{
        private Context context;
        private List<MapStationModel> stations;
        public StationListAdapter(Context context,List<MapStationModel> stations){
            this.context=context;
            this.stations=stations;
        }
        @Override
        public int getCount() {
            return this.stations.size();
        }

        @Override
        public MapStationModel getItem(int i) {
            return this.stations.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses the recycled row when one is passed in and inflates single_station_item only
            // for a new row.
            if (view==null){
                view = LayoutInflater.from(this.context).inflate(R.layout.single_station_item,null);
            }

            MapStationModel item=this.stations.get(i);
            TextView StationCode;
            TextView StationDescription;
            TextView TxtViewAddress;
            TextView TxtViewCity;
            // A null entry leaves the row's earlier texts and tag as they were.
            if (item!=null){
                StationCode=view.findViewById(R.id.TxtViewStationCode);
                StationDescription=view.findViewById(R.id.TxtViewStationDescription);
                TxtViewAddress=view.findViewById(R.id.TxtViewAddress);
                TxtViewCity=view.findViewById(R.id.TxtViewCity);

                StationCode.setText(item.StationCode);
                StationDescription.setText(item.StationDescription);
                TxtViewAddress.setText(item.Address);
                // City and district are joined with a comma, shown as "City, District".
                TxtViewCity.setText(item.City+", "+item.District);
                // The click listener reads this tag, so it must be set whenever a row shows a
                // station.
                view.setTag(R.layout.single_station_item, item);
            }

            return view;
        }
    }
}
