/*
 * Drives the account screens under Robolectric against the stub web API server that AppTest starts
 * for each test. The tests cover registration from the terms link through user creation and
 * log-in, auto login, log-out, forgot password and its errors, a refused log-in, and the field
 * rules that enable each submit button. Screens are reached from home's toolbar action, by
 * clicking a button and opening the Intent that click started, or by opening an activity directly.
 * The helpers clear earlier started-activity records so that nextStarted reads what the last click
 * opened. They also run the main looper while the app's io threads answer.
 */
package com.caltevik.denko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.caltevik.denko.Helpers.AccountController;
import com.caltevik.denko.UI.CheckCustomerActivity;
import com.caltevik.denko.UI.CreateUserNewActivity;
import com.caltevik.denko.UI.LoginActivityNew;
import com.caltevik.denko.UI.TCNActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import apistub.StubApiServer;

/** Jobs 4-6: log in, log out, forgot password, register. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    /**
     * setText fires the field's text watchers, so the screen's input rules react as they would to
     * typing.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Keeps taking started Intents off the application's record until none is left; the empty loop
     * body is intended, the condition does the work. Afterwards a peek or get sees only what the
     * next action starts.
     */
    private static void drainStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    /** Clicks a view of the screen and returns the start of the screen it opens. */
    private static Intent clickOpens(Activity a, int id) {
        // Without this, the wait below could succeed at once on an Intent started by an earlier
        // step.
        drainStarted();
        a.findViewById(id).performClick();
        // The click may start the next screen only after a server answer arrives on an io thread,
        // so the looper runs until a start is recorded.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // Taking the Intent off the record leaves the next clickOpens or nextStarted call with a
        // clean slate.
        return nextStarted(a);
    }

    /** The log-in screen as home's toolbar opens it for a user created on this device whose session is over. */
    private LoginActivityNew logInScreen() {
        // An empty token is how config marks the session as over, so home's toolbar action leads
        // to LoginActivityNew; the cast below fails if another screen opens.
        config.setToken("");
        // Drops starts left from earlier steps, such as a previous log-in screen, so
        // nextStarted(home) returns this action's start.
        drainStarted();
        NavigationActivity home = startApp();
        clickToolbarAction(home);
        // The toolbar action may start its screen asynchronously, so this waits before reading the
        // record.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return (LoginActivityNew) open(LoginActivityNew.class, nextStarted(home));
    }

    /** The message of the dialog a screen shows once the progress dialog is gone. */
    private static String dialogMessage() {
        // ProgressDialog is a subclass of AlertDialog, so the second check skips the spinner until
        // the message dialog replaces it as the latest one.
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog));
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    /**
     * Walks the whole first-use path: terms, customer check, password creation, then log-in with
     * that password.
     */
    @Test
    public void registerReadsTermsCreatesUserAndLogsIn() {
        // No user has been created yet, so the toolbar action opens the customer check screen
        // rather than log-in.
        NavigationActivity home = startApp();
        clickToolbarAction(home);
        CheckCustomerActivity check = (CheckCustomerActivity) open(CheckCustomerActivity.class, nextStarted(home));

        // The terms link is a ClickableSpan inside the TextView's text, so the first span is
        // invoked directly, as a tap on the link would be.
        TextView terms = check.findViewById(R.id.textViewTCN);
        Spanned text = (Spanned) terms.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(terms);
        TCNActivity tcn = (TCNActivity) open(TCNActivity.class, nextStarted(check));
        TextView tcnText = tcn.findViewById(R.id.textViewTextCode);
        // The terms text comes from the server after the screen opens, so the test waits until it
        // is filled.
        waitFor(() -> tcnText.getText().length() > 0);
        // The screen shows the seeded English terms word for word.
        assertEquals(server.data().terms.get("en"), tcnText.getText().toString());

        // The new card and citizen id belong to a customer that has no user yet, which the check
        // requires.
        type(check, R.id.editTextCardNo, StubApiServer.NEW_CARD);
        type(check, R.id.editTextCitizen, StubApiServer.NEW_CITIZEN_ID);
        type(check, R.id.editTextCitizenPhoneNumber, "05429876543");
        type(check, R.id.editTextCitizenMail, "mehmet@example.com");
        ((CompoundButton) check.findViewById(R.id.switchTCN)).setChecked(true);
        // Submit only opens the creation screen after the server accepts the card and citizen id
        // and the terms switch is on.
        CreateUserNewActivity create = (CreateUserNewActivity) open(CreateUserNewActivity.class, clickOpens(check, R.id.btnSubmit));

        // The greeting is built from the name the server returns for the new customer.
        assertEquals("Welcome, Mehmet Kaya", ((TextView) create.findViewById(R.id.textViewWellcome)).getText().toString());
        // The user name field is prefilled with the citizen id, so only the password is typed.
        assertEquals(StubApiServer.NEW_CITIZEN_ID, ((TextView) create.findViewById(R.id.editTextUserName)).getText().toString());
        type(create, R.id.editTextPassword, "654321");
        // After creation the app moves to log-in. The server now holds the new password, and
        // config records that a user exists on this device.
        LoginActivityNew login = (LoginActivityNew) open(LoginActivityNew.class, clickOpens(create, R.id.btnSubmit));
        assertEquals("654321", server.password(StubApiServer.NEW_CITIZEN_ID));
        assertTrue(config.isUserCreated());

        // The log-in screen greets with the stored user, so logging in needs only the password.
        assertEquals("Welcome, Mehmet Kaya", ((TextView) login.findViewById(R.id.textViewWellcome)).getText().toString());
        type(login, R.id.editTextPassword, "654321");
        // A successful log-in opens home. The token saved in config must be one that the server
        // treats as active.
        assertEquals(NavigationActivity.class.getName(), clickOpens(login, R.id.btnSubmit).getComponent().getClassName());
        assertTrue(server.isTokenActive(config.getToken()));
    }

    @Test
    public void noTermsFromTheServerLeaveTheTermsScreenEmpty() {
        // The app is started before the terms are cleared, so the clear affects only the terms
        // screen's request. The lock is shared with the server thread that reads the data.
        startApp();
        synchronized (server.data()) {
            server.data().terms.clear();
        }
        TCNActivity tcn = open(TCNActivity.class);
        // The screen shows a progress dialog while it asks for the terms, and the test waits until
        // that dialog closes.
        waitFor(() -> !ShadowAlertDialog.getLatestDialog().isShowing());
        // An empty server answer must not end as an uncaught Rx error; this is the crashes list
        // that AppTest fills.
        assertEquals(Collections.emptyList(), crashes);
        // With no terms, the text view stays empty rather than showing an error.
        assertEquals("", ((TextView) tcn.findViewById(R.id.textViewTextCode)).getText().toString());
    }

    /**
     * AppTest.logIn submits without touching the switch, so auto login stays off after the first
     * log-in.
     */
    @Test
    public void logInWithAutoLoginFillsTheNextLogIn() {
        startApp();
        logIn();
        assertTrue(server.isTokenActive(config.getToken()));
        assertFalse(config.getAutoLogin());

        // Clearing the token keeps the stored user, so the log-in screen greets them and fills in
        // their user name.
        LoginActivityNew login = logInScreen();
        assertEquals("Welcome, Ayse Demir", ((TextView) login.findViewById(R.id.textViewWellcome)).getText().toString());
        assertEquals(StubApiServer.USER_NAME, ((TextView) login.findViewById(R.id.editTextUserName)).getText().toString());
        type(login, R.id.editTextPassword, StubApiServer.PASSWORD);
        ((CompoundButton) login.findViewById(R.id.switchAutoLogin)).setChecked(true);
        assertEquals(NavigationActivity.class.getName(), clickOpens(login, R.id.btnSubmit).getComponent().getClassName());
        assertTrue(config.getAutoLogin());
        assertEquals(StubApiServer.PASSWORD, config.getPassword());
        // AccountController holds the user that the log-in answer returned.
        assertEquals(StubApiServer.USER_NAME, AccountController.getInstance(context).getUser().UserName);

        // On the next visit the stored password is filled in and submit is already enabled, so one
        // click logs in again with a fresh active token.
        login = logInScreen();
        assertEquals(StubApiServer.PASSWORD, ((TextView) login.findViewById(R.id.editTextPassword)).getText().toString());
        assertTrue(login.findViewById(R.id.btnSubmit).isEnabled());
        clickOpens(login, R.id.btnSubmit);
        assertTrue(server.isTokenActive(config.getToken()));
    }

    /**
     * Logging in first makes home's toolbar action log out rather than log in.
     */
    @Test
    public void logOutFromHomeEndsTheSessionAndOpensLogIn() {
        startApp();
        logIn();
        // The token is kept because the app clears config's copy during log-out.
        String token = config.getToken();
        // Drops the starts left by logIn and the earlier startApp, so nextStarted(home) reads the
        // log-out's start.
        drainStarted();
        NavigationActivity home = startApp();
        clickToolbarAction(home);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = nextStarted(home);

        assertEquals(LoginActivityNew.class.getName(), next.getComponent().getClassName());
        // The log-out request must carry the old token, and the server must deactivate it.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("MobLogout") && r.contains(token)));
        assertFalse(server.isTokenActive(token));
        // The app leaves an empty token behind, the same value logInScreen uses to mark a finished
        // session.
        assertEquals("", config.getToken());
    }

    /**
     * The user is logged in first, so the forgot-password button sits on the log-in screen that
     * logInScreen opens.
     */
    @Test
    public void forgotPasswordFromLogInMailsThePassword() {
        startApp();
        logIn();
        LoginActivityNew login = logInScreen();
        ForgotPasswordActivity forgot = (ForgotPasswordActivity) open(ForgotPasswordActivity.class, clickOpens(login, R.id.buttonForgotPassword));

        type(forgot, R.id.editTextCardNo, StubApiServer.CARD_NO_PIN);
        type(forgot, R.id.editTextCitizen, StubApiServer.CITIZEN_ID);
        forgot.findViewById(R.id.btnSubmit).performClick();
        // The success message appears only after the server has sent the mail, which holds the
        // user's current password.
        assertEquals(forgot.getString(R.string.forgot_psw_success), dialogMessage());
        assertTrue(server.sentMails().get(0).contains("Password: " + StubApiServer.PASSWORD));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(forgot::isFinishing);
    }

    /**
     * Each case pairs a card number and a citizen id with the message it must produce. An unknown
     * customer gives the no-mail message, and a matched customer whose mail cannot be sent gives
     * the failed-send message. A mismatched pair gives the server's own text.
     */
    @Test
    public void forgotPasswordShowsTheMessageOfEachError() {
        startApp();
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class);
        String[][] cases = {
                {StubApiServer.NEW_CARD, StubApiServer.NEW_CITIZEN_ID, forgot.getString(R.string.no_defined_mail)},
                {StubApiServer.CARD_NO_PIN, StubApiServer.CITIZEN_ID, forgot.getString(R.string.failed_send_mail)},
                {StubApiServer.CARD_NO_PIN, StubApiServer.NEW_CITIZEN_ID, "Card number and citizen id do not match"}};
        // Only the seeded customer gets the unsendable address, so only the second case reaches
        // the send step.
        synchronized (server.data()) { // a mail address the server cannot send to
            server.customer(StubApiServer.CITIZEN_ID).Mail = "ayse@mail.invalid";
        }
        for (String[] c : cases) {
            // Resetting makes dialogMessage wait for this round's dialog rather than the previous
            // round's.
            ShadowAlertDialog.reset();
            type(forgot, R.id.editTextCardNo, c[0]);
            type(forgot, R.id.editTextCitizen, c[1]);
            forgot.findViewById(R.id.btnSubmit).performClick();
            assertEquals(c[2], dialogMessage());
        }
        // None of the three cases may send a mail.
        assertTrue(server.sentMails().isEmpty());
    }

    /**
     * A wrong password must show the server's refusal, store no token and open no other screen.
     */
    @Test
    public void refusedLogInShowsTheServerMessage() {
        startApp();
        logIn();
        LoginActivityNew login = logInScreen();
        type(login, R.id.editTextPassword, "999999");
        login.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Wrong password", dialogMessage());
        assertEquals("", config.getToken());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    /**
     * Checks that submit stays disabled until every field rule holds, on all three account
     * screens.
     */
    @Test
    public void eachFieldRuleKeepsSubmitDisabled() {
        startApp();
        // Gives the log-in screen a stored user name to greet, without creating a user.
        config.setUserInfo("{\"Name\":\"Ayse\",\"Surname\":\"Demir\"}");
        LoginActivityNew login = open(LoginActivityNew.class);
        // Each row is user name, password and the expected submit state. A four-character user
        // name, a five-digit password and a six-character password with a letter each keep submit
        // disabled. Five characters with six digits enable it.
        String[][] loginCases = {{"1234", "123456", "false"}, {"12345", "12345", "false"}, {"12345", "12345a", "false"},
                {"12345", "123456", "true"}};
        for (String[] c : loginCases) {
            type(login, R.id.editTextUserName, c[0]);
            type(login, R.id.editTextPassword, c[1]);
            // The joined row is the assertion message, so a failure names the case.
            assertEquals(String.join("/", c), Boolean.parseBoolean(c[2]), login.findViewById(R.id.btnSubmit).isEnabled());
        }

        // Valid card and citizen id alone are not enough: submit waits for the terms switch as
        // well.
        CheckCustomerActivity check = open(CheckCustomerActivity.class);
        CompoundButton tcn = check.findViewById(R.id.switchTCN);
        type(check, R.id.editTextCardNo, StubApiServer.NEW_CARD);
        type(check, R.id.editTextCitizen, StubApiServer.NEW_CITIZEN_ID);
        assertFalse(check.findViewById(R.id.btnSubmit).isEnabled());
        tcn.setChecked(true);
        assertTrue(check.findViewById(R.id.btnSubmit).isEnabled());
        // This card number keeps submit disabled even with the other fields valid.
        type(check, R.id.editTextCardNo, "707700000000004");
        assertFalse(check.findViewById(R.id.btnSubmit).isEnabled());
        type(check, R.id.editTextCardNo, StubApiServer.NEW_CARD);
        // A four-digit citizen id keeps submit disabled.
        type(check, R.id.editTextCitizen, "1234");
        assertFalse(check.findViewById(R.id.btnSubmit).isEnabled());

        // The forgot-password screen has no terms switch, so the card and citizen rules alone
        // decide submit.
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class);
        type(forgot, R.id.editTextCardNo, StubApiServer.CARD_NO_PIN);
        type(forgot, R.id.editTextCitizen, "1234");
        assertFalse(forgot.findViewById(R.id.btnSubmit).isEnabled());
        type(forgot, R.id.editTextCitizen, StubApiServer.CITIZEN_ID);
        assertTrue(forgot.findViewById(R.id.btnSubmit).isEnabled());
        // Changing only the card number to this value disables submit again.
        type(forgot, R.id.editTextCardNo, "707700000000001");
        assertFalse(forgot.findViewById(R.id.btnSubmit).isEnabled());
    }
}
