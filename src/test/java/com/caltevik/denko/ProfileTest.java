/*
 * Robolectric tests for the profile screen and the password change screen. openProfile starts the
 * app, logs in, opens Profile from the home menu and waits for the city spinner's adapter as the
 * sign that customer and cities are loaded. openChangePassword builds on it by pressing the
 * profile's change-password button. dialogMessage waits for the result alert that follows a
 * request. Tests read and change the server's stored customer and password directly, and a second
 * openProfile reloads everything from the server, so read-back checks go through the server rather
 * than the screen.
 */
package com.caltevik.denko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.caltevik.denko.UI.ChangePasswordActivity;
import com.caltevik.denko.UI.LoginActivityNew;
import com.caltevik.denko.UI.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import apistub.StubApiServer;

/** Job 10: the profile (load, edit, save) and the password change with its rules. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTest {

    /** The app started, the user logged in, the profile opened from the home menu, its customer and cities loaded. */
    private ProfileActivity openProfile() {
        NavigationActivity home = startApp();
        logIn();
        ProfileActivity profile = fromMenu(home, ProfileActivity.class, "Profile");
        // A null adapter means the cities have not arrived yet; only then are the customer's
        // fields settled.
        waitFor(() -> ((Spinner) profile.findViewById(R.id.spinnerCity)).getAdapter() != null);
        return profile;
    }

    private ChangePasswordActivity openChangePassword() {
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.buttonChangePassword).performClick();
        // The activity is built from the intent the profile actually started, so its extras come
        // from that intent.
        return (ChangePasswordActivity) open(ChangePasswordActivity.class, nextStarted(profile));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(android.app.Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** The message of the alert the screen shows once its request has answered (not the progress dialog). */
    private static String dialogMessage() {
        // ProgressDialog is a subclass of AlertDialog, so instanceof AlertDialog alone would also
        // accept the loading dialog. The second check excludes it, and isShowing excludes an alert
        // already closed.
        waitFor(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog) && ShadowAlertDialog.getLatestDialog().isShowing());
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void profileEditIsSavedAndReadBack() {
        ProfileActivity profile = openProfile();
        assertEquals("Ayse", text(profile, R.id.editTextName));
        // Name, surname, birth date and gender are shown but not editable, and submit stays
        // disabled until something changes.
        assertFalse(profile.findViewById(R.id.editTextName).isEnabled());
        assertFalse(profile.findViewById(R.id.editTextSurName).isEnabled());
        assertEquals("12-04-1985", text(profile, R.id.textviewBirthDate));
        assertEquals("Istanbul", ((Spinner) profile.findViewById(R.id.spinnerCity)).getSelectedItem());
        assertTrue(((CompoundButton) profile.findViewById(R.id.switchGender)).isChecked());
        assertFalse(profile.findViewById(R.id.switchGender).isEnabled());
        assertFalse(profile.findViewById(R.id.btnSubmit).isEnabled());

        type(profile, R.id.editTextPhoneNumber, "5551112233");
        type(profile, R.id.editTextEmail, "ayse@denko.example.com");
        ((Spinner) profile.findViewById(R.id.spinnerCity)).setSelection(5);
        // The spinner's selection callback is posted, so the looper is idled before submit can
        // turn enabled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(profile.findViewById(R.id.btnSubmit).isEnabled());
        profile.findViewById(R.id.btnSubmit).performClick();
        assertEquals(profile.getString(R.string.update_customer_success), dialogMessage());
        // After a successful save, submit is disabled again until the next change.
        assertFalse(profile.findViewById(R.id.btnSubmit).isEnabled());

        ProfileActivity again = openProfile();
        assertEquals("5551112233", text(again, R.id.editTextPhoneNumber));
        assertEquals("ayse@denko.example.com", text(again, R.id.editTextEmail));
        assertEquals("Izmir", ((Spinner) again.findViewById(R.id.spinnerCity)).getSelectedItem());
        assertEquals("12-04-1985", text(again, R.id.textviewBirthDate));
        assertTrue(((CompoundButton) again.findViewById(R.id.switchGender)).isChecked());
        // The gender switch is checked and the server stores Gender 2 for this customer.
        assertEquals(Integer.valueOf(2), server.customer(StubApiServer.CITIZEN_ID).Gender);
    }

    @Test
    public void profileWithoutAKnownCitySendsNoHintAsCity() {
        // The customer record is changed while holding the lock on server.data(), as the server's
        // own thread reads the same data. An empty City makes the spinner show its hint.
        synchronized (server.data()) {
            server.customer(StubApiServer.CITIZEN_ID).City = "";
        }
        ProfileActivity profile = openProfile();
        assertEquals("Select City", ((Spinner) profile.findViewById(R.id.spinnerCity)).getSelectedItem());
        type(profile, R.id.editTextPhoneNumber, "5551112233");
        profile.findViewById(R.id.btnSubmit).performClick();
        assertEquals(profile.getString(R.string.update_customer_success), dialogMessage());
        // The update request must carry an empty City value, not the hint text shown on screen.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("MobUpdateCustomer") && r.contains("&City=&")));
    }

    @Test
    public void changedPasswordLogsIn() {
        ChangePasswordActivity change = openChangePassword();
        // Auto login is set before submit, so the new password is kept in config and prefilled on
        // the login screen afterwards.
        config.setAutoLogin(true);
        type(change, R.id.editTextOldPassword, StubApiServer.PASSWORD);
        type(change, R.id.editTextPsw1, "24681357");
        type(change, R.id.editTextPsw2, "24681357");
        change.findViewById(R.id.btnSubmit).performClick();
        assertEquals(change.getString(R.string.Success), dialogMessage());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(change.isFinishing());
        assertEquals("24681357", config.getPassword());

        // The current token is kept to detect the login that follows; the server must then report
        // the new token as active.
        String token = config.getToken();
        LoginActivityNew login = open(LoginActivityNew.class);
        assertEquals("24681357", text(login, R.id.editTextPassword));
        login.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> !config.getToken().equals(token));
        assertTrue(server.isTokenActive(config.getToken()));
    }

    @Test
    public void passwordRulesInOrderAndSubmitOnlyWhenAllPass() {
        ChangePasswordActivity change = openChangePassword();
        // Each row of the table types into one field and, unless its message id is 0, checks the
        // rule text and the submit state. In order: an empty old password, a missing new one, a
        // missing repeat, repeats that differ, new passwords of 4 and then 5 digits, and a new
        // password equal to the old one each show their own message. Only a 6-digit new password
        // that differs from the old one reaches PassChangeDesc.
        int old = R.id.editTextOldPassword, psw1 = R.id.editTextPsw1, psw2 = R.id.editTextPsw2;
        // field, text typed, the rule message then shown (0: an intermediate keystroke)
        Object[][] steps = {
                {old, "1", 0}, {old, "", R.string.EnterOldPassword},
                {old, StubApiServer.PASSWORD, R.string.EnterNewPassword},
                {psw1, "1234", R.string.ReEnterNewPassword},
                {psw2, "12", R.string.PasswordDontMuch},
                {psw2, "1234", R.string.PassMustBeGreater},
                {psw1, "12345", 0}, {psw2, "12345", R.string.PassMustBeGreaterAndOnlyNumber},
                {psw1, StubApiServer.PASSWORD, 0}, {psw2, StubApiServer.PASSWORD, R.string.SamePassword},
                {psw1, "654321", 0}, {psw2, "654321", R.string.PassChangeDesc},
        };
        for (Object[] s : steps) {
            type(change, (Integer) s[0], (String) s[1]);
            // A 0 marks a keystroke taken only to reach the next state; it is not checked.
            if ((Integer) s[2] == 0) continue;
            assertEquals(change.getString((Integer) s[2]), text(change, R.id.lblInfo2));
            // The ids are unboxed and compared as ints, so submit must be enabled exactly at the
            // PassChangeDesc step and disabled at all the others.
            assertEquals((Integer) s[2] == R.string.PassChangeDesc, change.findViewById(R.id.btnSubmit).isEnabled());
        }
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        ChangePasswordActivity change = openChangePassword();
        type(change, R.id.editTextOldPassword, "111111");
        type(change, R.id.editTextPsw1, "654321");
        type(change, R.id.editTextPsw2, "654321");
        change.findViewById(R.id.btnSubmit).performClick();
        // The server's refusal message is shown as it is; the screen stays open and the stored
        // password is unchanged.
        assertEquals("Old password is wrong", dialogMessage());
        assertFalse(change.isFinishing());
        assertEquals(StubApiServer.PASSWORD, server.password(StubApiServer.USER_NAME));
    }
}
