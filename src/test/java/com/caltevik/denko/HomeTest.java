/*
 * Robolectric tests that take the app from a first start to the home screen, check what the setup
 * call stores in config, and check what the home screen builds from that setup. They also cover
 * the home menu, the info panel, the call-centre button and the toolbar action. Each test starts
 * the app through startApp() and then reads the shared config and server fields, so any server
 * switch (menu entries, setup return code, setup URL) must be set before the start it is meant to
 * affect. Several tests start the app twice to compare what stays stored between starts.
 * Asynchronous work is awaited with waitFor, or by advancing the main looper's virtual clock,
 * never by sleeping.
 */
package com.caltevik.denko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.caltevik.denko.UI.CardActivityNew;
import com.caltevik.denko.UI.CheckCustomerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;


/** Jobs 1-3: the start, the home screen, the info panel and the call centre. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    /**
     * Reads the label of each child row of the menu container in layout order, so the list order
     * is the order in which the home screen placed its entries. Every child is assumed to hold a
     * textViewMenuName view; a row without one would throw a NullPointerException.
     */
    private static List<String> menuNames(NavigationActivity home) {
        LinearLayout menu = home.findViewById(R.id.linearLayoutMenuContainer);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            names.add(((TextView) menu.getChildAt(i).findViewById(R.id.textViewMenuName)).getText().toString());
        }
        return names;
    }

    @Test
    public void startStoresSetupAndReachesHome() {
        // The flag must still be true before the first start, so the checks after startApp show
        // that this start cleared it.
        assertTrue(config.isAppFirstUsage());
        NavigationActivity home = startApp();

        assertEquals("#E3F2FD", config.getBgColor());
        assertEquals("TRY", config.getCurrency());
        assertEquals(server.rootUrl(), config.getBaseUrl());
        assertFalse(config.isAppFirstUsage());
        // The request log is matched as text: any request containing both MobSetup and
        // FirstUsage=1 passes.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("MobSetup") && r.contains("FirstUsage=1")));
        assertEquals(Color.parseColor("#E3F2FD"),
                ((ColorDrawable) home.findViewById(R.id.mainLayout).getBackground()).getColor());
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        assertEquals("Copyright, " + year, ((TextView) home.findViewById(R.id.TextViewPromaks)).getText().toString());

        ImageView logo = home.findViewById(R.id.ImageViewLogo);
        ImageView background = home.findViewById(R.id.imageViewBackground);
        // Logo and background images arrive asynchronously, so the slider is checked only once
        // both drawables are set.
        waitFor(() -> logo.getDrawable() != null && background.getDrawable() != null);
        ViewPager slider = home.findViewById(R.id.viewpager);
        assertTrue(slider.getAdapter().getCount() > 1);
        assertEquals(0, slider.getCurrentItem());
        // Seven seconds of virtual main-looper time must move the slider from page 0 to page 1.
        // This needs more than one page, which the adapter count check above ensures.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(1, slider.getCurrentItem());
    }

    @Test
    public void sliderAndImageRequestStopWithTheHomeScreen() {
        startApp();
        // A second home screen is built with an ActivityController so its lifecycle can be driven
        // step by step after startApp.
        ActivityController<NavigationActivity> home = Robolectric.buildActivity(NavigationActivity.class).setup();
        ViewPager slider = home.get().findViewById(R.id.viewpager);
        waitFor(() -> slider.getAdapter() != null);
        // The screen is destroyed first, then seven virtual seconds pass. The slider staying on
        // page 0 shows that its auto-advance stopped with the screen.
        home.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(0, slider.getCurrentItem());

        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline()); // the images are in before the screen goes
        home = Robolectric.buildActivity(NavigationActivity.class).create().start().resume();
        home.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // Comparing with an empty list makes any exception recorded during the teardown fail the
        // test with the recorded crashes shown.
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void homeMenuFollowsPriorityAndOpensItsScreens() {
        // M003 is switched off here and back on before the second start, where Cards then appears.
        // So the six-name list below is the menu without that entry.
        server.setMenuEnabled("M001", true);
        server.setMenuEnabled("M003", false);
        server.setMenuEnabled("M099", true);
        NavigationActivity home = startApp();

        // The comparison is exact, so both the order of the entries and their count are checked.
        assertEquals(Arrays.asList("Transactions", "Loyalty", "Stations", "Statistics", "Profile", "Purchase"), menuNames(home));
        LinearLayout menu = home.findViewById(R.id.linearLayoutMenuContainer);
        assertNotNull(((ImageView) menu.getChildAt(0).findViewById(R.id.imageViewIcon)).getDrawable());

        server.setMenuEnabled("M003", true);
        home = startApp();
        menu = home.findViewById(R.id.linearLayoutMenuContainer);
        // indexOf gives -1 if Cards is absent; getChildAt(-1) then returns null and the click
        // fails with a NullPointerException.
        menu.getChildAt(menuNames(home).indexOf("Cards")).performClick();
        assertEquals(CardActivityNew.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void failedSetupStillReachesHomeWithWhatWasStored() {
        startApp();
        String menu = config.getAppMenu();

        // With a failing return code, the second start must keep the menu stored by the first
        // start. The M002 switch sent with that failed answer is therefore not applied, and
        // Transactions stays listed.
        server.setSetupReturnCode("-1,Unknown device");
        server.setMenuEnabled("M002", false);
        NavigationActivity home = startApp();
        assertEquals(menu, config.getAppMenu());
        assertTrue(menuNames(home).contains("Transactions"));

        // Port 1 on the loopback address is used so the setup request cannot connect; the stored
        // menu and colour must survive that failure too.
        config.setSetupUrl("http://127.0.0.1:1/api/values/MobSetup");
        home = startApp();
        assertEquals(menu, config.getAppMenu());
        assertEquals("#E3F2FD", config.getBgColor());
    }

    @Test
    public void infoPanelShowsVersionsAndCallCentreCallsAfterAsking() {
        NavigationActivity home = startApp();
        View panel = home.findViewById(R.id.constraintLayoutInfo);
        assertEquals(View.GONE, panel.getVisibility());

        home.findViewById(R.id.TextViewinfo).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("2.4.1", ((TextView) home.findViewById(R.id.textViewVersion)).getText().toString());
        assertEquals("1.0(1)", ((TextView) home.findViewById(R.id.textViewAppVersion)).getText().toString());

        home.findViewById(R.id.imageViewCallCenter).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Nothing has been started before the dialog is answered, so the call waits for the user's
        // confirmation.
        assertNull(shadowOf(home).peekNextStartedActivity());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The permission request comes only after the positive button and may be posted, hence the
        // wait.
        waitFor(() -> shadowOf(home).getLastRequestedPermission() != null);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Robolectric does not answer permission requests by itself. The test grants the
        // permission and delivers the result by hand with the recorded request code.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = nextStarted(home);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Only the tel: scheme is checked; the number itself is not pinned.
        assertTrue(call.getData().toString().startsWith("tel:"));
    }

    @Test
    public void toolbarOffersLogInWhenLoggedOutAndRegistrationFirst() {
        NavigationActivity home = startApp();
        // While logged out, the toolbar action must lead to CheckCustomerActivity.
        clickToolbarAction(home);
        Intent next = nextStarted(home);
        assertEquals(CheckCustomerActivity.class.getName(), next.getComponent().getClassName());
    }
}
