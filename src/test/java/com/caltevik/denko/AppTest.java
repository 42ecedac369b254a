package com.caltevik.denko;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.caltevik.denko.Api.ApiController;
import com.caltevik.denko.Api.ApiModule;
import com.caltevik.denko.Helpers.AccountController;
import com.caltevik.denko.Api.Models.UserModel;
import com.caltevik.denko.Helpers.Config;
import com.caltevik.denko.Helpers.Utils;
import com.caltevik.denko.UI.LoginActivityNew;
import com.caltevik.denko.Models.User;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;

import apistub.StubApiServer;

/**
 * Shared by the app's tests: a fresh stub web API server for each test, the app's singletons
 * cleared, and Config pointed at the server the way a run points it.
 */
public abstract class AppTest {

    protected StubApiServer server;
    protected Context context;
    protected Config config;
    /** What the app's Rx callbacks threw with nothing in the app to catch it: on a device, a crash. */
    protected final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        for (Class<?> c : new Class<?>[]{Config.class, ApiController.class, ApiModule.class, AccountController.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        java.lang.reflect.Field user = User.class.getDeclaredField("userinstance");
        user.setAccessible(true);
        user.set(null, null);
        RxJavaPlugins.setErrorHandler(crashes::add);
        server = new StubApiServer().start();
        context = RuntimeEnvironment.getApplication();
        config = Config.getInstance(context);
        config.setSetupUrl(server.setupUrl());
        config.setBaseUrl(server.rootUrl());
    }

    @After
    public void stopServer() {
        RxJavaPlugins.reset();
        Glide.tearDown();
        server.stop();
    }

    /** Runs the main looper, its clock going on, until the condition holds, while the app's io threads answer. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    protected <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(context, cls));
    }

    /** The start as a user launches the app: SplashScreen, then the home screen it opens, with its images loaded. */
    protected NavigationActivity startApp() {
        SplashScreen splash = open(SplashScreen.class);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        NavigationActivity home = (NavigationActivity) open(NavigationActivity.class, nextStarted(splash));
        waitFor(() -> !config.getImageListData().isEmpty());
        return home;
    }

    /** Logs the seeded user in on LoginActivityNew, with the user stored as registration leaves it. */
    protected void logIn() {
        UserModel user = new UserModel();
        user.Name = "Ayse";
        user.Surname = "Demir";
        user.CitizenId = StubApiServer.USER_NAME;
        config.setUserInfo(Utils.jsonToString(user));
        config.setUserCreated(true);
        LoginActivityNew login = open(LoginActivityNew.class);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(StubApiServer.PASSWORD);
        login.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> !config.getToken().isEmpty());
    }

    /** Taps the home menu entry of that name and opens the screen it starts. */
    protected static <T extends Activity> T fromMenu(NavigationActivity home, Class<T> cls, String name) {
        LinearLayout menu = home.findViewById(R.id.linearLayoutMenuContainer);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            if (name.equals(((TextView) item.findViewById(R.id.textViewMenuName)).getText().toString())) item.performClick();
        }
        return open(cls, nextStarted(home));
    }

    /** The device's last known location, as Android's LocationManager gives it. */
    protected void setLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Taps the one action of the home toolbar: log in or log out. */
    protected static void clickToolbarAction(NavigationActivity home) {
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
    }

    /** The activity the app started last from this one. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The shown texts under a view, in screen order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
