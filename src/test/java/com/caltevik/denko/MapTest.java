/*
 * Robolectric tests for the stations map, covering several cases. One places markers around the
 * device's location. Others cover the station info dialog with its prices and Purchase link, the
 * map type buttons, station reloading after a camera move, the path without location permission,
 * and the station list when Play services are missing. openMap starts the app, logs in and opens
 * Stations from the home menu; map() waits for the GoogleMap from the map fragment; titles() and
 * stationInfo() read markers and open a marker's info dialog, found by the fragment tag "ss".
 * Location permission and position are set before openMap because the map uses them while it
 * opens. The no-location test sets them only afterwards and delivers the permission result by
 * hand.
 */
package com.caltevik.denko;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.caltevik.denko.Models.PurchaseObject;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import apistub.StubApiServer;

/** Job 12: stations on the map, their prices, and purchase at a station. */
@RunWith(RobolectricTestRunner.class)
public class MapTest extends AppTest {

    /** The logged-in user opens Stations from the home menu. */
    private MapsActivity openMap() {
        NavigationActivity home = startApp();
        logIn();
        // The Stations label on the home menu picks the screen, and the result is cast to
        // MapsActivity.
        return fromMenu(home, MapsActivity.class, "Stations");
    }

    private static GoogleMap map(MapsActivity maps) {
        // A one-element array lets the callback store the map. getMapAsync delivers it later, so
        // the helper waits until it is set.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        // Titles come in the map's marker order. Tests sort them before comparing so that the
        // order in which markers were added does not matter.
        for (Marker m : map.getMarkers()) titles.add(m.getTitle());
        return titles;
    }

    /** Clicks the info window of the station's marker and waits for its prices. */
    private static View stationInfo(MapsActivity maps, GoogleMap map, String title) {
        // The marker is found by its title's index; a missing title gives -1, and get(-1) throws
        // IndexOutOfBoundsException.
        map.performInfoWindowClick(map.getMarkers().get(titles(map).indexOf(title)));
        // The dialog fragment tagged "ss" is the station info. Its grid adapter becomes non-null
        // once the prices have been loaded, which marks the moment its texts can be read.
        waitFor(() -> ((GridView) maps.getSupportFragmentManager().findFragmentByTag("ss").getView()
                .findViewById(R.id.GridViewFuelPrice)).getAdapter() != null);
        return maps.getSupportFragmentManager().findFragmentByTag("ss").getView();
    }

    private void grantLocation() {
        // Both fine and coarse location are granted on the application's shadow, so every
        // permission check by the map passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void mapShowsNearbyStationsAndBuysAtOne() {
        grantLocation();
        setLocation(StubApiServer.LATITUDE, StubApiServer.LONGITUDE);
        MapsActivity maps = openMap();
        GoogleMap map = map(maps);
        // With the device at the server's reference coordinates, exactly three stations are
        // expected around it.
        waitFor(() -> map.getMarkers().size() == 3);
        assertEquals("[S001, Denko Besiktas, S002, Denko Kadikoy, S003, Denko Uskudar]", titles(map).stream().sorted().toList().toString());

        View info = stationInfo(maps, map, "S001, Denko Besiktas");
        // The dialog lists city and address first, then each product followed by its price, then
        // the Purchase label.
        assertEquals(Arrays.asList("Istanbul, Besiktas", "Barbaros Bulvari No 112", "Diesel", "41.95 $", "Gasoline 95", "42.70 $",
                "Gasoline 97", "44.20 $", "Premium Diesel", "43.65 $", "LPG", "21.20 $", "Purchase"), texts(info));
        TextView purchase = info.findViewById(R.id.TextViewPurchase);
        assertEquals(View.VISIBLE, purchase.getVisibility());
        purchase.performClick();
        Intent next = nextStarted(maps);
        assertEquals(PurchaseActivity.class.getName(), next.getComponent().getClassName());
        // The map hands on two things: the extra "MapActivity" with value "1" in the intent, and
        // the station code held by the PurchaseObject singleton.
        assertEquals("1", next.getStringExtra("MapActivity"));
        assertEquals(StubApiServer.STATION_1, PurchaseObject.getInstance().getStationCode());
    }

    @Test
    public void mapTypeSwitchesAndCameraMoveLoadsStationsThere() {
        grantLocation();
        setLocation(StubApiServer.LATITUDE, StubApiServer.LONGITUDE);
        MapsActivity maps = openMap();
        GoogleMap map = map(maps);
        waitFor(() -> map.getMarkers().size() == 3);
        // Every station request of the opening answered first, so none lands after the move below.
        long settled = System.currentTimeMillis() + 1000;
        // waitFor serves here as a one-second wall-clock pause; the condition becomes true only
        // once the time has passed.
        waitFor(() -> System.currentTimeMillis() > settled);

        maps.findViewById(R.id.radiobuttonMapTypeSatellite).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        maps.findViewById(R.id.radiobuttonMapTypeHybrid).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());

        // The camera moves to other coordinates at zoom 11.5. After the move, S004 must appear and
        // be the only marker, so the markers from the first area are cleared rather than kept.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(39.9208, 32.8541), 11.5f, 0, 0)));
        waitFor(() -> titles(map).contains("S004, Denko Kizilay"));
        assertEquals(1, map.getMarkers().size());
    }

    @Test
    public void purchaseLinkHiddenWhenSetupDisablesPurchase() {
        // With M001 off, the Purchase link is INVISIBLE, which keeps its space in the layout,
        // rather than GONE.
        server.setMenuEnabled("M001", false);
        grantLocation();
        setLocation(StubApiServer.LATITUDE, StubApiServer.LONGITUDE);
        MapsActivity maps = openMap();
        GoogleMap map = map(maps);
        waitFor(() -> map.getMarkers().size() == 3);
        View info = stationInfo(maps, map, "S002, Denko Kadikoy");
        assertEquals(View.INVISIBLE, info.findViewById(R.id.TextViewPurchase).getVisibility());
    }

    @Test
    public void noLocationGivesMessageThenPermissionMovesToLocation() {
        // No permission and no location are set here, so the map opens without a position, shows
        // the "No Location" toast, requests fine location, and places no markers.
        MapsActivity maps = openMap();
        GoogleMap map = map(maps);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No Location", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(maps).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, map.getMarkers().size());

        grantLocation();
        setLocation(StubApiServer.LATITUDE, StubApiServer.LONGITUDE);
        // The location is granted and set first; the result is then delivered by hand, as
        // Robolectric does not answer the request.
        maps.onRequestPermissionsResult(shadowOf(maps).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The camera must already be on the device's latitude when the call returns. The markers
        // then become four: the three stations plus the "It's Me!" marker.
        assertEquals(StubApiServer.LATITUDE, map.getCameraPosition().target.latitude, 1e-9);
        waitFor(() -> map.getMarkers().size() == 4);
        assertEquals("[It's Me!, S001, Denko Besiktas, S002, Denko Kadikoy, S003, Denko Uskudar]", titles(map).stream().sorted().toList().toString());
    }

    @Test
    public void stationInfoClosedBeforeItsPricesTakesNoLateAnswer() {
        grantLocation();
        setLocation(StubApiServer.LATITUDE, StubApiServer.LONGITUDE);
        MapsActivity maps = openMap();
        GoogleMap map = map(maps);
        waitFor(() -> map.getMarkers().size() == 3);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline()); // the prices are in before the dialog closes
        // Any marker works here; the first one in the map's list is used.
        map.performInfoWindowClick(map.getMarkers().get(0));
        // Pending transactions run so the dialog fragment is added and can be found by its tag
        // before it is dismissed.
        maps.getSupportFragmentManager().executePendingTransactions();
        ((DialogFragment) maps.getSupportFragmentManager().findFragmentByTag("ss")).dismiss();
        maps.getSupportFragmentManager().executePendingTransactions();
        // Idling delivers the price answer queued on the main looper after the dialog is gone; no
        // crash may be recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void stationListOpensWithoutPlayServices() {
        // The availability result is static, so the finally block restores SUCCESS for tests that
        // run later in the same process.
        GoogleApiAvailability.setAvailabilityResultForTesting(ConnectionResult.SERVICE_MISSING);
        try {
            startApp();
            // The station list must open and show zero stations instead of failing without Play
            // services.
            assertEquals(0, ((android.widget.ListView) open(StationLocatorActivity.class).findViewById(R.id.ListViewMainStation)).getCount());
        } finally {
            GoogleApiAvailability.setAvailabilityResultForTesting(ConnectionResult.SUCCESS);
        }
    }
}
