/*
 * Robolectric tests for the purchase flow, whose steps appear in PurchaseActivity as fragment
 * pages. The flow runs from station to pump and product, then card and authorisation, then
 * receipt. openPurchase sets the location and permissions before the app starts. page() finds the
 * fragment view of a given class that is currently shown, and rows() waits until a list on it has
 * laid-out rows. pickStation, pickPumpAndProduct, pickCard and authorise each drive one step, in
 * that order, since each page needs the choice made on the one before. count() counts the requests
 * for one endpoint in the server's log, which is how the tests observe polling and whether a
 * request was sent at all.
 */
package com.caltevik.denko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.caltevik.denko.Models.PurchaseObject;

import com.caltevik.denko.PurchaseFragments.AuthFragment;
import com.caltevik.denko.PurchaseFragments.CardSelectorFragment;
import com.caltevik.denko.PurchaseFragments.ProductSelectorFragment;
import com.caltevik.denko.PurchaseFragments.PumpSelectorFragment;
import com.caltevik.denko.PurchaseFragments.ReceiptFragment;
import com.caltevik.denko.PurchaseFragments.SearchStationFragment;
import com.caltevik.denko.PurchaseFragments.StationLocatorFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import apistub.StubApiServer;
import apistub.StubData;

/** Job 11: purchase at a pump, from the home menu to the receipt. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends AppTest {

    /** The device is at lat/lon with location allowed; the user logs in and taps Purchase on the home menu. */
    private PurchaseActivity openPurchase(double lat, double lon) {
        // Location and permissions come before startApp so that the station list opened from the
        // menu can use them.
        setLocation(lat, lon);
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        NavigationActivity home = startApp();
        logIn();
        return fromMenu(home, PurchaseActivity.class, "Purchase");
    }

    /** The view of the page of that class once it is shown. */
    private static View page(PurchaseActivity a, Class<? extends Fragment> cls) {
        // A one-element array lets the lambda report its find. A page only counts once its view is
        // shown, not merely built; the last match in the fragment list wins.
        View[] found = new View[1];
        waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments())
                if (cls.isInstance(f) && f.getView() != null && f.getView().isShown()) found[0] = f.getView();
            return found[0] != null;
        });
        return found[0];
    }

    /** The list or grid on a page once its rows are laid out. */
    private static <T extends AdapterView<?>> T rows(PurchaseActivity a, Class<? extends Fragment> cls, int id) {
        T list = page(a, cls).findViewById(id);
        // The helper waits for child views, not just adapter items, because callers click
        // getChildAt rows.
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    private static void pickStation(PurchaseActivity a, int position) {
        ListView stations = rows(a, StationLocatorFragment.class, R.id.ListViewMainStation);
        // The position is passed as both the item position and its id.
        stations.performItemClick(stations.getChildAt(position), position, position);
    }

    /** Long press on the pump's cell, then a tap on the product. */
    private static void pickPumpAndProduct(PurchaseActivity a, String pump, String product) {
        GridView pumps = rows(a, PumpSelectorFragment.class, R.id.GridViewPump);
        for (int i = 0; i < pumps.getChildCount(); i++) {
            View cell = pumps.getChildAt(i);
            if (!pump.equals(((TextView) cell.findViewById(R.id.TextViewPumpNumber)).getText().toString())) continue;
            // The press is aimed at the centre of the matching cell in the grid's coordinates. One
            // second of looper time between down and up lets the long-press timeout fire. If no
            // cell carries the pump number, nothing is pressed and the wait for the product page
            // follows.
            float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
            pumps.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            pumps.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y, 0));
        }
        View products = page(a, ProductSelectorFragment.class);
        // Up to four product slots are checked, and the one whose label equals the product is
        // clicked.
        for (int id : new int[]{R.id.TextViewProduct1, R.id.TextViewProduct2, R.id.TextViewProduct3, R.id.TextViewProduct4}) {
            TextView t = products.findViewById(id);
            if (product.equals(t.getText().toString())) t.performClick();
        }
    }

    private static View pickCard(PurchaseActivity a, String card) {
        ListView cards = rows(a, CardSelectorFragment.class, R.id.ListViewCards);
        for (int i = 0; i < cards.getChildCount(); i++) {
            View row = cards.getChildAt(i);
            // The row view itself is clicked, not the list item, so the row's own click handler
            // picks the card.
            if (card.equals(((TextView) row.findViewById(R.id.TextViewCardNumber)).getText().toString())) row.performClick();
        }
        return page(a, AuthFragment.class);
    }

    private static void authorise(View auth, String pin, String odometer) {
        ((EditText) auth.findViewById(R.id.txtPincode)).setText(pin);
        ((EditText) auth.findViewById(R.id.txtOdomater)).setText(odometer);
        auth.findViewById(R.id.imgauth).performClick();
    }

    private int count(String endpoint) {
        // Matching "/endpoint?" counts only requests to that exact endpoint with a query string.
        // Endpoints with a longer name that merely starts the same are not counted.
        return (int) server.requests().stream().filter(r -> r.contains("/" + endpoint + "?")).count();
    }

    @Test
    public void purchaseFromHomeMenuStationPumpProductCardAuthorisationReceipt() {
        PurchaseActivity a = openPurchase(StubApiServer.LATITUDE, StubApiServer.LONGITUDE);
        ListView stations = rows(a, StationLocatorFragment.class, R.id.ListViewMainStation);
        // Two stations are listed near the reference point, and S002 is the first row.
        assertEquals(2, stations.getAdapter().getCount());
        assertTrue(texts(stations.getChildAt(0)).contains("S002"));
        pickStation(a, 0);
        // The collapsible header first holds only the station's code, name, city and address.
        assertEquals(Arrays.asList("S002", "Denko Kadikoy", "Istanbul, Kadikoy", "Kurbaglidere Caddesi No 5"),
                texts(a.findViewById(R.id.RelativeViewCollapse)));

        pickPumpAndProduct(a, "1", "Diesel");
        View auth = pickCard(a, StubApiServer.CARD_NO_PIN);
        assertEquals(Arrays.asList("S002", "Denko Kadikoy", "Istanbul, Kadikoy", "Kurbaglidere Caddesi No 5", "1", "Diesel",
                "34 ABC 123", "Transit", StubApiServer.CARD_NO_PIN, "Fleet"), texts(a.findViewById(R.id.RelativeViewCollapse)));
        View header = a.findViewById(R.id.RelativeViewCollapse);
        // The arrow shrinks the header and a second tap restores its exact earlier height.
        int tall = header.getLayoutParams().height;
        a.findViewById(R.id.imageViewUpDownArrow).performClick();
        assertTrue(header.getLayoutParams().height < tall);
        a.findViewById(R.id.imageViewUpDownArrow).performClick();
        assertEquals(tall, header.getLayoutParams().height);

        // A card without a PIN shows the hint "PIN", while a card with one shows "Required".
        assertEquals("PIN", ((EditText) auth.findViewById(R.id.txtPincode)).getHint().toString());
        auth.findViewById(R.id.cardinfo).performClick();
        // Card info sends one MobCardValidation request, and idling then shows its dialog tagged
        // "ss". The second of its two rows holds a product with its full and available amounts.
        waitFor(() -> count("MobCardValidation") == 1);
        shadowOf(Looper.getMainLooper()).idle();
        CardInfoFragment info = (CardInfoFragment) a.getSupportFragmentManager().findFragmentByTag("ss");
        ListView limits = info.getView().findViewById(R.id.cardinfoListView);
        waitFor(() -> limits.getChildCount() == 2);
        assertEquals(Arrays.asList("Premium Diesel", "Amount card", "Full:", "6000.00 $", "Available:", "4200.00 $"), texts(limits.getChildAt(1)));
        info.dismiss();

        // This card takes an empty PIN; the odometer 125000 is echoed on the receipt.
        authorise(auth, "", "125000");
        View receipt = page(a, ReceiptFragment.class);
        waitFor(() -> receipt.findViewById(R.id.llReceipt).getVisibility() == View.VISIBLE);
        assertEquals(2, count("MobGetReceipt"));
        StubData.Authorization done = server.data().authorizations.get(server.lastAuthorizationId());
        // The first 16 texts are eight label and value pairs; texts 16 and 17 are skipped. The
        // total checks out: 30.00 × 41.90 = 1257.00.
        assertEquals(Arrays.asList("Station code", "S002", "Station", "Denko Kadikoy", "City", "Istanbul", "District", "Kadikoy",
                "Address", "Kurbaglidere Caddesi No 5", "Transaction ID", "" + done.Transaction.TrxIdent, "Payment ID", "" + done.PaymentIdent,
                "Fiscal document", done.FiscalDocument), texts(receipt).subList(0, 16));
        assertEquals(Arrays.asList("Product", "Diesel", "Unit price", "41.90", "Quantity", "30.00", "Total", "1257.00", "Odometer", "125000"),
                texts(receipt).subList(18, 28));
        assertEquals(1, ((LinearLayout) a.findViewById(R.id.viewPagerIndicator)).getChildCount());
    }

    @Test
    public void pinIsAskedOnlyForACardWithOneAndARefusedAuthorisationShowsItsMessage() {
        PurchaseActivity a = openPurchase(StubApiServer.LATITUDE, StubApiServer.LONGITUDE);
        pickStation(a, 0);
        pickPumpAndProduct(a, "1", "Gasoline 95");
        View auth = pickCard(a, StubApiServer.CARD_WITH_PIN);
        assertEquals("Required", ((EditText) auth.findViewById(R.id.txtPincode)).getHint().toString());

        // The empty PIN is refused on the device with a toast, before any MobAuthorization request
        // is sent.
        authorise(auth, "", "");
        assertEquals("Enter the PIN code", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("MobAuthorization"));

        authorise(auth, "9999", "");
        // The progress dialog is replaced by the refusal alert. No authorisation is recorded for
        // the wrong PIN.
        waitFor(() -> !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog));
        AlertDialog refused = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Error", shadowOf(refused).getTitle().toString());
        assertEquals("Wrong PIN", shadowOf(refused).getMessage().toString());
        assertNull(server.lastAuthorizationId());

        authorise(auth, StubApiServer.CARD_PIN, "");
        page(a, ReceiptFragment.class);
        assertEquals(StubApiServer.CARD_WITH_PIN, server.data().authorizations.get(server.lastAuthorizationId()).CardNumber);
    }

    @Test
    public void onlyNearbyStationIsPickedAndReceiptIsPolledUntilTheFuellingEnds() {
        // With 0, the receipt is not ready after a fixed number of polls. The loop below finds it
        // still pending after two, and it comes only once completeFuelling is called.
        server.setReceiptAfterPolls(0);
        // These coordinates lie near S004 only. The pump page opens directly with S004, so no
        // station is chosen by hand.
        PurchaseActivity a = openPurchase(39.92, 32.85);
        page(a, PumpSelectorFragment.class);
        assertEquals("S004", ((TextView) a.findViewById(R.id.TxtViewStationCode)).getText().toString());
        pickPumpAndProduct(a, "1", "Diesel");
        authorise(pickCard(a, StubApiServer.CARD_NO_PIN), "", "");
        View receipt = page(a, ReceiptFragment.class);

        for (int polls = 1; polls <= 2; polls++) {
            // n copies the loop counter so the lambda can capture an effectively final value.
            int n = polls;
            StubData.Authorization pending = server.data().authorizations.get(server.lastAuthorizationId());
            // Polls is read under the lock on server.data(), since the server thread increments
            // it.
            waitFor(() -> { synchronized (server.data()) { return pending.Polls == n; } });
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(View.GONE, receipt.findViewById(R.id.llReceipt).getVisibility());
            assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        }
        assertTrue(server.completeFuelling(server.lastAuthorizationId()));
        waitFor(() -> receipt.findViewById(R.id.llReceipt).getVisibility() == View.VISIBLE);
        // Three receipt requests were made: two pending answers and the one that returned the
        // receipt. Twenty more virtual seconds adding none shows that polling stops once the
        // receipt is shown.
        assertEquals(3, count("MobGetReceipt"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(3, count("MobGetReceipt"));
    }

    private static long progressShown() {
        // Only progress dialogs still showing are counted, so a dismissed one adds nothing.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog && d.isShowing()).count();
    }

    @Test
    public void aStationPickedInTheSearchClosesItAndOpensItsPumps() {
        PurchaseActivity a = openPurchase(StubApiServer.LATITUDE, StubApiServer.LONGITUDE);
        rows(a, StationLocatorFragment.class, R.id.ListViewMainStation);
        SearchStationFragment search = new SearchStationFragment();
        // The search page is added by hand into its placeholder and made visible. A city tap then
        // shows exactly one progress dialog.
        a.getSupportFragmentManager().beginTransaction().add(R.id.searchfragmetnplaceholder, search).commitNow();
        a.findViewById(R.id.searchfragmetnplaceholder).setVisibility(View.VISIBLE);
        search.getView().findViewById(R.id.TextViewCity).performClick();
        assertEquals(1, progressShown());

        // The station is set on the PurchaseObject singleton and onStationSelected is called
        // directly, in place of a selection made in the search.
        PurchaseObject.getInstance().setStationCode(StubApiServer.STATION_1);
        PurchaseObject.getInstance().setStationDescription("Denko Besiktas");
        search.onStationSelected();
        rows(a, PumpSelectorFragment.class, R.id.GridViewPump);
        // Choosing a station hides the search placeholder, opens the pump grid and leaves no
        // progress dialog showing.
        assertEquals(View.GONE, a.findViewById(R.id.searchfragmetnplaceholder).getVisibility());
        assertEquals("S001, ", ((TextView) a.findViewById(R.id.TxtViewStationCode)).getText().toString());
        assertEquals(0, progressShown());
    }

    @Test
    public void aPageOrPurchaseLeftBeforeItsAnswerTakesNoLateAnswerAndStopsPolling() {
        setLocation(StubApiServer.LATITUDE, StubApiServer.LONGITUDE);
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        startApp();
        logIn();
        // The purchase screen is built with its own controller so it can be destroyed in the
        // middle of the flow.
        ActivityController<PurchaseActivity> purchase = Robolectric.buildActivity(PurchaseActivity.class).setup();
        PurchaseActivity a = purchase.get();
        pickStation(a, 0);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline()); // the cards are in before the page goes
        pickPumpAndProduct(a, "1", "Diesel");
        ((ViewPager) a.findViewById(R.id.myviewpager)).setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), crashes);
        // Resetting the handler to null brings back the normal io scheduler, so the steps below
        // run asynchronously again.
        RxJavaPlugins.setIoSchedulerHandler(null);

        ((ViewPager) a.findViewById(R.id.myviewpager)).setCurrentItem(3, false);
        // Index 3 is where pickCard then finds the card selector shown.
        authorise(pickCard(a, StubApiServer.CARD_NO_PIN), "", "");
        page(a, ReceiptFragment.class);
        purchase.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // No receipt request is counted after the screen was destroyed at the receipt page, even
        // with 20 virtual seconds passed.
        assertEquals(0, count("MobGetReceipt"));
    }
}
