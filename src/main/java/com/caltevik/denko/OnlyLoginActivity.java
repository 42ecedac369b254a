/*
 * Login screen that prefills the username field with the stored phone number and shows the stored
 * auto-login choice in a toggle. On a button press it copies the field text, requires both fields
 * to be non-empty, stores the credentials in the User singleton, builds a MobLogin URL from
 * customer code, phone number, username and password, and shows a progress dialog. GetViewsItems
 * must run before anything uses the view fields.
 */
package com.caltevik.denko;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.caltevik.denko.Models.User;
import com.caltevik.denko.Utils.General;

public class OnlyLoginActivity extends AppCompatActivity {
    TextView txtUsernameView, txtPasswordView, lblInfo;
    Button btnLoginView;
    String txtUsername, txtPassword;
    ToggleButton toggleButtonAutoLogin;
    ImageView ImageViewLogo;

    ProgressDialog progress;

    /**
     * Starts true, is replaced in onCreate by the stored preference (which also defaults to true)
     * and then follows the toggle.
     */
    boolean Autologin=true;
    /**
     * Empty strings when preferences hold no value, and they then go into the URL as empty
     * parameters.
     */
    String CustomerCode="",PhoneNumber="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_only_login);
        General.setAllTextView(getApplicationContext(), getWindow().getDecorView().findViewById(android.R.id.content));


        // Must run before the logo, prefill and listeners below, which use the fields it fills.
        GetViewsItems();

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        CustomerCode = sharedPref.getString(getString(R.string.Customercode), "");
        PhoneNumber = sharedPref.getString(getString(R.string.PhoneNumber), "");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        General.LoadAppbarLogo(ImageViewLogo, this);

        txtUsernameView.setText(PhoneNumber);
        btnLoginView.setOnClickListener(buttonclicklistener());
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Autologin = sharedPreferences.getBoolean(getString(R.string.Autologin), true);
        toggleButtonAutoLogin.setChecked(Autologin);

        toggleButtonAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked){
                if(isChecked){
                    Autologin = true;
                }else{
                    Autologin = false;
                }
            }
        });

    }


    /**
     * Returns a new listener each call; onCreate attaches one to the login button.
     */
    private View.OnClickListener buttonclicklistener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SetValues();

                // Both fields must be non-empty, and whitespace counts because nothing is trimmed.
                // The button is disabled while the login proceeds and re-enabled in the else
                // branch.
                if (txtUsername.length()>0 && txtPassword.length()>0) {
                    btnLoginView.setEnabled(false);
                    User.getInstance().setUserName(txtUsername);
                    User.getInstance().setPassword(txtPassword);

                    // For example, customer C1, phone 555, user u and password p give the domain
                    // followed by
                    // "MobLogin?customercode=C1&phonenumber=555&UserName=u&Password=p".
                    String Url=""
                            +getString(R.string.WEBAPI_MAIN_DOMAIN)
                            +"MobLogin"
                            +"?customercode="+CustomerCode
                            +"&phonenumber="+PhoneNumber
                            +"&UserName="+txtUsername+"&Password="+txtPassword;
                    // An indeterminate dialog with an empty message, kept in the progress field.
                    progress = ProgressDialog.show(OnlyLoginActivity.this, null,"", true);

                } else {
                    lblInfo.setText(getString(R.string.error_fill_required_items));
                    btnLoginView.setEnabled(true);
                }
            }
        };
    }


    private void GetViewsItems() {
        txtUsernameView = findViewById(R.id.txtUsername);
        txtPasswordView = findViewById(R.id.txtPassword);
        btnLoginView = findViewById(R.id.btnLogin);
        lblInfo = findViewById(R.id.lblInfo);
        toggleButtonAutoLogin=findViewById(R.id.toggleButtonAutoLogin);
        ImageViewLogo=findViewById(R.id.ImageViewLogo);


    }

    /**
     * The null checks let this run before the views are bound; the strings then keep their
     * previous values.
     */
    private void SetValues() {
        if (txtUsernameView != null) {
            txtUsername = txtUsernameView.getText().toString();
        }
        if (txtPasswordView != null) {
            txtPassword = txtPasswordView.getText().toString();
        }
    }

    /**
     * Maps login return codes 0 through -4 to messages; any other code gives an empty string, and
     * ReturnCode must not be null.
     */
    private String GetReturnCode(String ReturnCode) {
        String ReturnText="";

        if (ReturnCode.equals("0")) {
            ReturnText=getString(R.string.Success);
        }
        else if (ReturnCode.equals("-1")) {
            ReturnText=getString(R.string.WrongCustomerData);
        }
        else if (ReturnCode.equals("-2")) {
            ReturnText=getString(R.string.WrongPass);
        }
        else if (ReturnCode.equals("-3")) {
            ReturnText=getString(R.string.UserBlocked);
        }
        else if (ReturnCode.equals("-4")) {
            ReturnText=getString(R.string.WrongUsername);
        }

        return ReturnText;


    }
}
