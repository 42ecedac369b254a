/*
 * Activation screen for linking the app to a customer record. When the Useractivated preference is
 * true, it goes straight to CreateUserActivity and closes. Otherwise it shows a two-step form: the
 * submit button takes a customer code and phone number, locks those inputs and builds a
 * MobCheckCustomer URL, and the activate button adds an activation code and builds a MobValidation
 * URL from all three fields. Both handlers clear the info label first. On empty input, both show
 * the required-fields message as a toast and in the label.
 */
package com.caltevik.denko;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.caltevik.denko.Utils.General;

public class ActivateActivity extends AppCompatActivity {

    /**
     * Holds the looked-up views so the handlers can reach them through the single field v.
     * InitViews fills every field, so v must be assigned before any handler or the logo call uses
     * it.
     */
    private static class ViewHolder {
        TextView txtCACodeView;
        TextView txtPhoneView;
        TextView txtCodeView;
        TextView txtCountDown;
        Button btnSubmitView;
        Button btnActivateView;
        TextView lblinfoView;
        ImageView ImageViewLogo;
    }
    ViewHolder v;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_activate);
        // Runs on the content root right after setContentView, so it reaches the views just
        // inflated.
        General.setAllTextView(getApplicationContext(), this.getWindow().getDecorView().findViewById(android.R.id.content));
        InitViews();
        // The default false means a first launch, with nothing stored, shows the form.
        Boolean bUserExist = Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(getString(R.string.Useractivated), false));
        if (bUserExist) {
            startActivity(new Intent(getApplicationContext(), CreateUserActivity.class));
            // finish takes this screen off the back stack, so pressing Back from
            // CreateUserActivity does not return here.
            finish();
        } else {
            setSupportActionBar(findViewById(R.id.toolbar));
            ActionBar bar = getSupportActionBar();
            // getSupportActionBar returns a bar here because the toolbar was installed on the line
            // above.
            bar.setDisplayHomeAsUpEnabled(false);
            bar.setDisplayShowTitleEnabled(false);
            InitViews();
            General.LoadAppbarLogo(v.ImageViewLogo, this);
            v.btnSubmitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Inside the listener the parameter v shadows the field, so the holder is
                    // reached as ActivateActivity.this.v.
                    ActivateActivity.this.v.lblinfoView.setText("");
                    // Both fields must be non-empty. The text is not trimmed, so a single space
                    // counts as filled.
                    if (ActivateActivity.this.v.txtCACodeView.getText().toString().length() > 0 && ActivateActivity.this.v.txtPhoneView.getText().toString().length() > 0) {
                        // Disabling the button and both inputs stops a second submit and fixes the
                        // code and phone that the activate handler reads again.
                        ActivateActivity.this.v.btnSubmitView.setEnabled(false);
                        ActivateActivity.this.v.txtPhoneView.setEnabled(false);
                        ActivateActivity.this.v.txtCACodeView.setEnabled(false);
                        // With code AB12 and phone 555 this gives the WEBAPI_MAIN_DOMAIN value
                        // followed by MobCheckCustomer?customercode=AB12&phonenumber=555.
                        String url = getString(R.string.WEBAPI_MAIN_DOMAIN) + "MobCheckCustomer?customercode=" + ActivateActivity.this.v.txtCACodeView.getText().toString() + "&phonenumber=" + ActivateActivity.this.v.txtPhoneView.getText().toString();
                    } else {
                        Toast.makeText(ActivateActivity.this, ActivateActivity.this.getString(R.string.error_fill_required_items), Toast.LENGTH_LONG).show();
                        ActivateActivity.this.v.lblinfoView.setText(R.string.error_fill_required_items);
                    }
                }
            });
            v.btnActivateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivateActivity.this.v.lblinfoView.setText("");
                    String Code = ActivateActivity.this.v.txtCodeView.getText().toString();
                    // Only the activation code is checked here; the customer code and phone are
                    // taken as they stand from the first step's fields.
                    if (Code.length() > 0) {
                        ActivateActivity.this.v.txtCodeView.setEnabled(false);
                        ActivateActivity.this.v.btnActivateView.setEnabled(false);
                        // For example, code 4821 appends &ActivationCode=4821 after the same
                        // customercode and phonenumber pair as the first request.
                        String url = getString(R.string.WEBAPI_MAIN_DOMAIN) + "MobValidation?customercode=" + ActivateActivity.this.v.txtCACodeView.getText().toString() + "&phonenumber=" + ActivateActivity.this.v.txtPhoneView.getText().toString() + "&ActivationCode=" + Code;
                    } else {
                        Toast.makeText(ActivateActivity.this, ActivateActivity.this.getString(R.string.error_fill_required_items), Toast.LENGTH_LONG).show();
                        ActivateActivity.this.v.lblinfoView.setText(R.string.error_fill_required_items);
                    }
                }
            });
        }
    }

    public void InitViews() {
        v = new ViewHolder();
        v.txtCACodeView = findViewById(R.id.txtCACode);
        v.txtPhoneView = findViewById(R.id.txtPhone);
        v.txtCodeView = findViewById(R.id.txtCode);
        v.txtCountDown = findViewById(R.id.txtCountDown);
        v.btnSubmitView = findViewById(R.id.btnSubmit);
        v.btnActivateView = findViewById(R.id.btnActivate);
        v.lblinfoView = findViewById(R.id.lblInfo);
        v.ImageViewLogo= findViewById(R.id.ImageViewLogo);

    }

    /**
     * Maps a customer-check return code to a localized message. "0" is success and "-1" to "-6"
     * each name one failure. Any other string, such as "1", gives an empty string, and a null val
     * throws because equals is called on it.
     */
    private String GetReturnCodeCheckCustomer(String val) {
        if (val.equals("0")) {
            return getString(R.string.Success);
        }
        if (val.equals("-1")) {
            return getString(R.string.UnknownCustomer);
        }
        if (val.equals("-2")) {
            return getString(R.string.MobileDisabled);
        }
        if (val.equals("-3")) {
            return getString(R.string.PhoneNumberNotExist);
        }
        if (val.equals("-4")) {
            return getString(R.string.NotUniquePhoneNumber);
        }
        if (val.equals("-5")) {
            return getString(R.string.MailSentFailed);
        }
        if (val.equals("-6")) {
            return getString(R.string.ActivationCodeSentFailed);
        }
        return "";
    }

    /**
     * Same scheme for the validation step: "0" is success, "-1" to "-5" each map to one message,
     * and anything else yields an empty string.
     */
    private String GetReturnCodeValidation(String val) {
        if (val.equals("0")) {
            return getString(R.string.Success);
        }
        if (val.equals("-1")) {
            return getString(R.string.WrongCustomerData);
        }
        if (val.equals("-2")) {
            return getString(R.string.WrongCode);
        }
        if (val.equals("-3")) {
            return getString(R.string.CodeExpired);
        }
        if (val.equals("-4")) {
            return getString(R.string.EnrollmentBlocked);
        }
        if (val.equals("-5")) {
            return getString(R.string.CustomerCodeNotExist);
        }
        return "";
    }
}
