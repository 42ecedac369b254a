/*
 * Shows a Google map of stations around the camera center, loaded from the server for each camera
 * move. onCreate sets up the toolbar, logo and map-type radio group, requests the map
 * asynchronously and builds a GoogleApiClient when Play services are available. onStart connects
 * that client, and onConnected reads the last fix, animates the camera to it and loads stations.
 * LoadStations fills ResultClassList, and AddMarkersToMap reconciles it with resultMarkerMap. A
 * click on an info window finds the station behind the marker and opens MapStationInfoFragment.
 * mMap is null until onMapReady, so code that may run earlier goes through checkMapReady.
 */
package com.caltevik.denko;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.caltevik.denko.Api.Models.ImageListModel;
import com.caltevik.denko.Api.Models.ImageModel;
import com.caltevik.denko.Api.Models.MapStationModel;
import com.caltevik.denko.Api.Models.MapStationResponse;
import com.caltevik.denko.Helpers.GlideApp;
import com.caltevik.denko.Helpers.MyProgressDialog;
import com.caltevik.denko.Helpers.Utils;
import com.caltevik.denko.Models.User;
import com.caltevik.denko.Utils.General;
import com.caltevik.denko.Utils.cAppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity passes itself as the map-ready, camera-change, Play-services connection and
 * info-window click listener, so every callback below is registered with this.
 */
public class MapsActivity extends cAppCompatActivity implements OnMapReadyCallback, GoogleMap.OnCameraChangeListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnInfoWindowClickListener {

    /**
     * Request code sent with the location permission request; onRequestPermissionsResult ignores
     * results carrying any other code.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

    /**
     * Null until onMapReady runs; checkMapReady guards uses that can come earlier, such as a radio
     * button press or onConnected.
     */
    private GoogleMap mMap;
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Last cached fix from the fused location API; stays null when no fix is cached or permission
     * is missing.
     */
    protected Location mLastLocation;


    private Toolbar toolbar;

    /**
     * Stations of the latest reply only; LoadStations and PrepareData clear and refill it before
     * AddMarkersToMap reads it.
     */
    private ArrayList<MapStationModel> ResultClassList = new ArrayList<>();
    /**
     * Tracked station markers mapped to their station; a concurrent map, so AddMarkersToMap can
     * remove entries while iterating its key set.
     */
    private ConcurrentHashMap<Marker, MapStationModel> resultMarkerMap = new ConcurrentHashMap<>();
    private RadioGroup radiogroupMapType;

    private RelativeLayout mainLayout;
    private ImageView ImageViewLogo;


    /**
     * Parsed from the stored image list JSON; supplies the app bar logo URL and version.
     */
    private ImageListModel imageListModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        General.setAllTextView(getApplicationContext(), getWindow().getDecorView().findViewById(android.R.id.content));

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);


        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        radiogroupMapType=findViewById(R.id.radiogroupMapType);

        mainLayout=findViewById(R.id.mainLayout);
        ImageViewLogo=findViewById(R.id.ImageViewLogo);

        imageListModel=Utils.jsonStringToObject(config.getImageListData(), ImageListModel.class);
        ImageModel imageModel=imageListModel.GetAppBarLogo();
        // The logo's Version is the Glide signature, so a new version changes the cache key and
        // the image is fetched again instead of served from the disk cache.
        GlideApp.with(this).load(imageModel.ImageUrl).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).signature(new ObjectKey(imageModel.Version)).into(ImageViewLogo);

        ColorizeView();

        radiogroupMapType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                RadioButton selectedRadioBUtton = radioGroup.findViewById(checkedId);
                // The map type changes only once mMap exists; otherwise checkMapReady shows a
                // toast and the choice is not applied.
                if (selectedRadioBUtton.isChecked() && checkMapReady()) {
                    switch (checkedId) {
                        case R.id.radiobuttonMapTypeStandart:
                            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            break;
                        case R.id.radiobuttonMapTypeSatellite:
                            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                            break;
                        case R.id.radiobuttonMapTypeHybrid:
                            mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                            break;
                        // Any other id falls back to the normal map.
                        default:
                            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            break;
                    }
                }
            }
        });



        // Without Play services the client stays null, so onStart and onStop skip it and no
        // location is ever read.
        if (checkPlayServices()) {
            // Building the GoogleApi client
            buildGoogleApiClient();
        }

    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
     * IllegalArgumentException for anything else, so the configured color must use such a form.
     */
    private void ColorizeView() {
        mainLayout.setBackgroundColor(Color.parseColor(config.getBgColor()));
        toolbar.setBackgroundColor(Color.parseColor(config.getBgColor()));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.v("qwe", "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Registered before the permission check, so the camera move made once permission is
        // granted later loads the stations there too.
        mMap.setOnCameraChangeListener(this);
        // Without either location permission, the my-location layer stays off and no request is
        // made here; onConnected later calls enableMyLocation, which asks for the permission.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        enableMyLocation();
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

    }


    /**
     * Only the fine permission is checked, so a coarse-only grant still triggers a request. The
     * layer is enabled only once mMap exists, because onConnected can call this before onMapReady.
     */
    private void enableMyLocation() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Permission to access the location is missing.
            PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE, Manifest.permission.ACCESS_FINE_LOCATION, true);
        } else if (mMap != null) {
            // Access to the location has been granted to the app.
            mMap.setMyLocationEnabled(true);
        }
    }
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        Log.v("pos:","pos");
        // Every camera move reloads stations around the new center, including the animations
        // started in onConnected and GotoCurrentLocation. Each pan or zoom therefore starts
        // another request and shows the progress dialog.
        LoadStations(cameraPosition.target.latitude,cameraPosition.target.longitude);

    }



    /**
     * Returns false and shows a toast while the map is not ready, and callers then skip their map
     * work.
     */
    private boolean checkMapReady() {
        if (mMap == null) {
            Toast.makeText(this, R.string.MapNotReady, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    /**
     * Built once in onCreate. It is connected in onStart and disconnected in onStop or right after
     * a fix has been used.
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


        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }

    }

    /**
     * Runs after a runtime permission grant. With a fix and a ready map, it centers on the fix,
     * drops a marker there and disconnects the client. The camera move then fires onCameraChange,
     * which loads the stations. With no fix it does nothing.
     */
    private void GotoCurrentLocation() {
        Log.d("xxx","GotoCurrentLocation");
        if (mLastLocation != null) {
            if (checkMapReady()) {
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()))      // Sets the center of the map to location user
                        .zoom(11.5f)                   // Sets the zoom
                        .bearing(0)                // Sets the orientation of the camera to north
                        .tilt(25)                   // Sets the tilt of the camera to 25 degrees
                        .build();                   // Creates a CameraPosition from the builder

                // This marker is not stored in resultMarkerMap, so AddMarkersToMap never removes
                // it and onInfoWindowClick finds no station for it.
                mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude())).title("It's Me!"));
                mMap.animateCamera(CameraUpdateFactory
                        .newCameraPosition(cameraPosition),null);
                mGoogleApiClient.disconnect();
            }

        }

    }
    protected void onStop() {
        super.onStop();
        // isConnected is checked because the client may already have been disconnected after a fix
        // was used.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Runs after connect() in onStart. Because the client is disconnected once a fix is used, each
     * later onStart connects again, and this re-centers the map and reloads stations.
     */
    @Override
    public void onConnected(Bundle bundle) {
        enableMyLocation();
        // getLastLocation throws without location permission, so it is read only once permission
        // exists. Until then, or when no fix is cached, only the toast below shows.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
        if (mLastLocation != null) {
            if (checkMapReady()) {
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()))      // Sets the center of the map to location user
                        .zoom(11.5f)                   // Sets the zoom
                        .bearing(0)                // Sets the orientation of the camera to north
                        .tilt(25)                   // Sets the tilt of the camera to 25 degrees
                        .build();                   // Creates a CameraPosition from the builder
                mMap.animateCamera(CameraUpdateFactory
                        .newCameraPosition(cameraPosition),null);

                SendRequestForMapLocations(mLastLocation.getLatitude(),mLastLocation.getLongitude());
                // Stations are requested here for the fix itself, and the camera animation above
                // also fires onCameraChange, which requests them again for the new center.
                LoadStations(mLastLocation.getLatitude(),mLastLocation.getLongitude());
                mGoogleApiClient.disconnect();
            }
        } else {
            Toast.makeText(this, "No Location", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i("class", "Connection suspended");
        // Reconnects right away; a successful reconnect runs onConnected again.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Only the error code is logged; there is no retry here, and the next onStart tries to
        // connect again.
        Log.i("hata", "Connection failed: ConnectionResult.getErrorCode() = "
                + result.getErrorCode());
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. For a user-resolvable error it first shows
     * the Play services error dialog with request code 0, then returns false.
     */
    private boolean checkPlayServices() {
        final GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        final int result = googleAPI.isGooglePlayServicesAvailable(this);
        Log.v("apisonuc",String.format("%d",result));
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, 0).show();
            }
            return false;
        }
        return true;
    }



    /**
     * Reconciles the map with ResultClassList. Tracked markers outside the visible bounds are
     * removed first, then a marker is added for each station and kept only if no tracked marker
     * sits at the same position. For example, after a pan, stations still on screen stay once,
     * those that left the view go, and new ones appear. Returned stations outside the view are
     * kept until the next pass.
     */
    private void AddMarkersToMap() {
        // Locks on the activity so two overlapping calls cannot interleave their remove and add
        // passes.
        synchronized (this) {

            // mMap is non-null here because each LoadStations call starts from a camera change or
            // after checkMapReady in onConnected.
            LatLngBounds visibleBounds=mMap.getProjection().getVisibleRegion().latLngBounds;

            // Drop markers that are no longer in the visible region
            for (Marker marker : resultMarkerMap.keySet()) {
                 if (!visibleBounds.contains(marker.getPosition())) {
                    // Removing from a ConcurrentHashMap while iterating its key set is allowed,
                    // because the iterator is weakly consistent.
                    resultMarkerMap.remove(marker);
                    marker.remove();
                 }
            }


            for (MapStationModel resultClass : ResultClassList) {
                 // The marker is added to the map before the duplicate check, so a duplicate
                 // exists briefly and is removed just below.
                 Marker resultMarker = mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(resultClass.Latitude, resultClass.Longtitude))
                        .title(resultClass.StationCode.trim()+", "+resultClass.StationDescription)
                        .snippet(resultClass.City + ", " + resultClass.District)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.stanno)));

                // Only track the marker if none exists at the same position
                boolean exist = false;
                for (Marker marker : resultMarkerMap.keySet()) {
                    // The test is exact LatLng equality. A station at the same coordinates as a
                    // tracked one counts as already shown even if its fields differ.
                    if (marker.getPosition().equals(resultMarker.getPosition())) {
                        exist=true;
                        break;
                    }
                }
                if (!exist) {
                    resultMarkerMap.put(resultMarker, resultClass);
                } else {
                    resultMarker.remove();
                }
            }
            Log.v("size1111", String.format("%d", resultMarkerMap.size()));
            // The adapter and click listener are set on every call, and each new adapter inflates
            // its own view.
            mMap.setInfoWindowAdapter(new MapsActivity.CustomInfoWindowAdapter());
            mMap.setOnInfoWindowClickListener(this);
        }

    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        if (resultMarkerMap == null)
            Log.d("resultMarkerMap", "not null");
        Log.d("resultMarkerMap-size", "size : " + resultMarkerMap.size());
        Log.d("resultMarkerMap-marker", marker.getTitle());

        MapStationModel changedResultClass = null;

        // Stations are matched by title, not by marker identity. When several tracked markers
        // share a title, the last one iterated wins, and untracked markers, such as "It's Me!",
        // end in the early return.
        for (Marker markerIn : resultMarkerMap.keySet()) {
            if (markerIn.getTitle().equals(marker.getTitle())) {
                changedResultClass = resultMarkerMap.get(markerIn);
            }
        }
        if (changedResultClass == null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        MapStationInfoFragment stationInfoFragment = new MapStationInfoFragment();

        // Station fields go to MapStationInfoFragment as string arguments, and the fragment is
        // shown under the tag "ss".
        Bundle args = new Bundle();
        args.putString("StationCode", changedResultClass.StationCode);
        args.putString("StationDescription", changedResultClass.StationDescription);
        args.putString("StationAddress", changedResultClass.Address);
        args.putString("StationCity", changedResultClass.City);
        args.putString("StationDistrict", changedResultClass.District);

        stationInfoFragment.setArguments(args);
        stationInfoFragment.show(fm, "ss");
    }


    /**
     * An inner class, so it can use the activity's layout inflater; one inflated view is reused
     * for every marker.
     */
    class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        // Layout with two TextViews with ids "title" and "snippet".
        private final View mWindow;

        CustomInfoWindowAdapter() {
            mWindow = getLayoutInflater().inflate(R.layout.map_marker_custominfowindow, null);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            render(marker, mWindow);
            return mWindow;
        }

        @Override
        public View getInfoContents(Marker marker) {
            render(marker, mWindow);
            return mWindow;
        }

        private void render(Marker marker, View view) {
            String title = marker.getTitle();
            TextView titleUi = view.findViewById(R.id.title);
            titleUi.setText(title);


            String snippet = marker.getSnippet();
            TextView snippetUi = view.findViewById(R.id.snippet);
            snippetUi.setText(snippet);
        }


    }




    /**
     * Formats each coordinate with %f (six decimals) and replaces commas with dots, because %f
     * follows the default locale; for example, 41.0082 in a comma locale gives "41,008200", which
     * becomes "41.008200". It then queries with the configured range and handles the reply on the
     * main thread.
     */
    private void LoadStations(final double latitude, final double longtitude) {
        String slat=String.format("%f", latitude).replaceAll(",","\\.");
        String slng=String.format("%f", longtitude).replaceAll(",","\\.");

        // Dismissed in onNext or onError.
        MyProgressDialog.show(this);

        apiController.MobLocationForMap(slat,
                slng,
                config.getMapRange())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<MapStationResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MapStationResponse mapStationResponse) {
                        MyProgressDialog.dismiss();

                        // The list is cleared before the null check. When Data is null, no
                        // stations remain and AddMarkersToMap is not called, so the existing
                        // markers stay.
                        ResultClassList.clear();
                        if (mapStationResponse.stationList.Data != null) {
                            for (MapStationModel mapStationModel : mapStationResponse.stationList.Data) {
                                ResultClassList.add(mapStationModel);
                            }
                            AddMarkersToMap();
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


    private void SendRequestForMapLocations(final double latitude, final double longtitude) {
        String url = ""
                + getString(R.string.WEBAPI_MAIN_DOMAIN)
                + "MobLocationForMap"
                + "?Token=" + User.getInstance().getToken()
                + "&Latitude="+String.format("%f", latitude).replaceAll(",","\\.")
                + "&Longitude="+String.format("%f", longtitude).replaceAll(",","\\.")+"&Range=10";
    }


    /**
     * Parses a reply shaped as stationList.Data into MapStationModel entries, replacing the list,
     * then refreshes the markers. getString and getDouble throw JSONException when a field is
     * missing; the list is then left partly filled and the markers are not refreshed.
     */
    private void PrepareData(JSONObject obj) throws JSONException {

        JSONArray stationList=obj.getJSONObject("stationList").getJSONArray("Data");


        ResultClassList.clear();



        for (int i=0;i<stationList.length();i++) {
            JSONObject item = stationList.getJSONObject(i);
            MapStationModel resultClass = new MapStationModel();
            resultClass.StationCode = item.getString("StationCode");
            resultClass.StationDescription=item.getString("StationDescription");
            resultClass.City = item.getString("City");
            resultClass.District = item.getString("District");
            resultClass.Address=item.getString("Address");
            resultClass.Zip =item.getString("Zip");
            resultClass.Phone = item.getString("Phone");
            resultClass.Latitude = item.getDouble("Latitude");
            resultClass.Longtitude = item.getDouble("Longtitude");
            ResultClassList.add(resultClass);

        }

        AddMarkersToMap();

    }

    /**
     * Maps the return codes 0, -1, -2 and -99 to string resources; any other code gives an empty
     * string, and ReturnCode must not be null.
     */
    private String GetReturnCode(String ReturnCode) {
        String ReturnText="";

        if (ReturnCode.equals("0")) {
            ReturnText=getString(R.string.Success);
        }
        else if (ReturnCode.equals("-1")) {
            ReturnText=getString(R.string.TokenNull);
        }
        else if (ReturnCode.equals("-2")) {
            ReturnText=getString(R.string.TokenInvalid);
        }
        else if (ReturnCode.equals("-99")) {
            ReturnText=getString(R.string.NoDataAvailable);
        }

        return ReturnText;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d("xxx","onRequestPermissionsResult");
        if (requestCode != LOCATION_PERMISSION_REQUEST_CODE) {
            return;
        }

        if (PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Enable the my location layer if the permission has been granted.
            enableMyLocation();

            // The fix is read here because onConnected may already have run without permission and
            // left mLastLocation null.
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            GotoCurrentLocation();
        }

    }


}
