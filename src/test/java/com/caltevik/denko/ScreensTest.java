/*
 * Runs one Robolectric test per activity listed in screens(), in paused looper mode. Each row
 * passes the constructor an activity class, its layout resource and optional intent extras. The
 * single test starts the app and logs in, then opens the activity with an intent carrying those
 * extras. It then walks the compiled layout XML and asserts that every element declaring an
 * android:id has a matching view in the opened window.
 */
package com.caltevik.denko;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;

import com.caltevik.denko.UI.CardActivityNew;
import com.caltevik.denko.UI.ChangePasswordActivity;
import com.caltevik.denko.UI.CheckCustomerActivity;
import com.caltevik.denko.UI.CreateUserNewActivity;
import com.caltevik.denko.UI.LoginActivityNew;
import com.caltevik.denko.UI.LoyaltyTransactionsActivity;
import com.caltevik.denko.UI.ProfileActivity;
import com.caltevik.denko.UI.TCNActivity;
import com.caltevik.denko.UI.TransactionListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.Collection;

/**
 * Every activity of the tree opens, as its callers open it, on its own layout: each id of that
 * layout is on the screen.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ScreensTest extends AppTest {

    /**
     * Each row is {activity class, layout id, extras}, and the name pattern {0} labels each run by
     * its activity class.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        // Extras is either null or a flat key/value array, with keys at even indexes and values at
        // odd ones. So the PumpSelectorActivity row adds one extra, StationCode, and the
        // CreateUserNewActivity row adds five.
        return Arrays.asList(new Object[][]{
                {SplashScreen.class, R.layout.activity_splash_screen, null},
                {NavigationActivity.class, R.layout.activity_navigation, null},
                {MainActivity.class, R.layout.activity_main, null},
                {test2Activity.class, R.layout.activity_test2, null},
                {DeleteUserActivity.class, R.layout.activity_delete_user, null},
                {PumpSelectorActivity.class, R.layout.activity_pump_selector, new String[]{"StationCode", "S001"}},
                {TransactionsActivity.class, R.layout.activity_transactions, null},
                {SearchStationActivity.class, R.layout.activity_search_station, null},
                {ChangeUserPasswordActivity.class, R.layout.activity_change_user_password, null},
                {ForgotPasswordActivity.class, R.layout.activity_forgot_password, null},
                {ActivateActivity.class, R.layout.activity_activate, null},
                {PurchaseAuthActivity.class, R.layout.activity_purchase_auth, null},
                {OnlyLoginActivity.class, R.layout.activity_only_login, null},
                {CardsActivity.class, R.layout.activity_cards, null},
                {CreateUserActivity.class, R.layout.activity_create_user, null},
                {StatsActivity.class, R.layout.activity_stats, null},
                {PurchaseActivity.class, R.layout.activity_purchase, null},
                {CardSelectorActivity.class, R.layout.activity_card_selector, null},
                {StationLocatorActivity.class, R.layout.activity_station_locator, null},
                {MapsActivity.class, R.layout.activity_maps, null},
                {LoyalityActivity.class, R.layout.activity_loyality, null},
                {ProfileActivity.class, R.layout.activity_profile, null},
                {ChangePasswordActivity.class, R.layout.activity_change_password, null},
                {LoginActivityNew.class, R.layout.activity_login_new, null},
                {LoyaltyTransactionsActivity.class, R.layout.activity_loyalty_transactions, new String[]{"cardno", "7077000000000011"}},
                {TransactionListActivity.class, R.layout.activity_transaction_list, null},
                {CheckCustomerActivity.class, R.layout.activity_check_customer, null},
                {CardActivityNew.class, R.layout.activity_card_new, null},
                {CreateUserNewActivity.class, R.layout.activity_create_user_new, new String[]{
                        "cardno", "7077000000000045", "citizenId", "98765432109", "customerName", "Mehmet",
                        "customerSurName", "Kaya", "customerEmail", "mehmet@example.com"}},
                {TCNActivity.class, R.layout.activity_tcn, null},
        });
    }

    /**
     * Each field is set once per run from one screens() row, in the constructor's parameter order.
     */
    private final Class<? extends Activity> activity;
    private final int layout;
    private final String[] extras;

    public ScreensTest(Class<? extends Activity> activity, int layout, String[] extras) {
        this.activity = activity;
        this.layout = layout;
        this.extras = extras;
    }

    @Test
    public void opensOnItsOwnLayout() throws Exception {
        // Starting and logging in before the intent is built gives every row the same
        // preconditions, whatever activity it opens.
        startApp();
        logIn();
        Intent intent = new Intent(context, activity);
        // Pairs are read two at a time, and a null array skips the loop. An odd-length array would
        // throw at extras[i + 1].
        for (int i = 0; extras != null && i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        Activity shown = open(activity, intent);

        // The expected ids come from the layout resource itself, not from the inflated views, so a
        // view the activity replaced or removed is caught.
        XmlResourceParser parser = context.getResources().getLayout(layout);
        // The parser is advanced with next() until END_DOCUMENT, and only start tags carry
        // attributes worth checking.
        for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlResourceParser.START_TAG) continue;
            // The default 0 marks a tag without android:id; any declared id resolves to a nonzero
            // resource value.
            int id = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", 0);
            if (id != 0) {
                // The lookup starts at the decor view, so a view anywhere in the window counts.
                // The failure message names the missing id by its resource entry name.
                assertNotNull(context.getResources().getResourceEntryName(id) + " is not shown",
                        shown.getWindow().getDecorView().findViewById(id));
            }
        }
    }
}
