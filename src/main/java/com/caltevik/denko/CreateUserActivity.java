/*
 * Registration screen that creates a login for a customer identified by a customer code and phone
 * number. onCreate first checks the default shared preferences. If they mark a user as already
 * created, it opens NavigationActivity and closes. Otherwise it takes the customer code and phone
 * number from the launching intent, or from preferences, pre-fills the username with the phone
 * number, tracks the auto-login toggle and wires the create button. The click handler requires all
 * three fields and a digits-only password, then locks the form and builds the MobCreateUser URL
 * from the stored code, the phone number and the typed credentials.
 */
package com.caltevik.denko;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.caltevik.denko.Utils.General;

public class CreateUserActivity extends AppCompatActivity {

    //region ValueDefinition
    private static class ViewHolder {
        TextView txtUsernameView;
        TextView txtPasswordView;
        TextView txtDriverCodeView;
        Button btnCreateUserView;
        TextView lblinfoView;
        ToggleButton toggleButtonAutoLogin;
        ImageView ImageViewLogo;
    }

    ViewHolder holder;

    /**
     * Starts true and then follows the toggle's checked state.
     */
    boolean Autologin = true;
    /**
     * Empty until onCreate fills them from the intent or from preferences.
     */
    String CustomerCode = "", PhoneNumber = "";

    //endregion

    //region onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_user);
        //Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //ActionBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(false); //Disable back button;
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        General.setAllTextView(getApplicationContext(),getWindow().getDecorView().findViewById(android.R.id.content));

        // InitViews also creates holder, so it must run before LoadAppbarLogo and any other holder
        // access below.
        InitViews();

        General.LoadAppbarLogo(holder.ImageViewLogo,this);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A missing Usercreated key counts as false, so a first launch shows the form.
        if(Boolean.valueOf(preferences.getBoolean(
                getString(R.string.Usercreated), false))){
            startActivity(new Intent(getApplicationContext(),NavigationActivity.class));
            // finish removes this screen, so going back from NavigationActivity does not return to
            // it.
            finish();
        }else{
            Intent intent = getIntent();

            // Both extras must be present; if only one is, both values come from preferences
            // instead, with empty strings where a key is missing.
            if(intent != null && intent.hasExtra("CustomerCode") && intent.hasExtra("PhoneNumber")){
                CustomerCode = intent.getStringExtra("CustomerCode");
                PhoneNumber = intent.getStringExtra("PhoneNumber");
            }else{
                CustomerCode = preferences.getString(getString(R.string.Customercode),"");
                PhoneNumber = preferences.getString(getString(R.string.PhoneNumber),"");
            }

            // The phone number pre-fills the username field, and the user may edit it.
            holder.txtUsernameView.setText(PhoneNumber);

            holder.toggleButtonAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Autologin = isChecked;
                }
            });

            holder.btnCreateUserView.setOnClickListener(buttonclicklistener());
        }
    }
    //endregion

    private View.OnClickListener buttonclicklistener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //CheckData
                if(holder.txtUsernameView.getText().toString().equals("") ||
                        holder.txtPasswordView.getText().toString().equals("") ||
                        holder.txtDriverCodeView.getText().toString().equals("")){
                    // The error goes both to a toast and to the info label, so it stays visible
                    // after the toast disappears.
                    Toast.makeText(CreateUserActivity.this, getString(R.string.error_fill_required_items), Toast.LENGTH_LONG).show();
                    holder.lblinfoView.setText(R.string.error_fill_required_items);
                    return;
                }else if(CheckPassword(holder.txtPasswordView.getText().toString())){

                    // The button and the three inputs are disabled before the URL is built, so the
                    // values used cannot be edited or submitted again from this form.
                    holder.btnCreateUserView.setEnabled(false);
                    holder.txtUsernameView.setEnabled(false);
                    holder.txtPasswordView.setEnabled(false);
                    holder.txtDriverCodeView.setEnabled(false);

                    String requestUrl = getString(R.string.WEBAPI_MAIN_DOMAIN)+"MobCreateUser?"
                            +"customercode="+CustomerCode
                            +"&phonenumber="+PhoneNumber
                            +"&UserName="+holder.txtUsernameView.getText().toString()
                            +"&Password="+holder.txtPasswordView.getText().toString();
                }
            }
        };
    }


    //region InitViews
    private void InitViews() {
        holder = new ViewHolder();

        holder.txtUsernameView = findViewById(R.id.txtUsername);
        holder.txtPasswordView = findViewById(R.id.txtPassword);
        holder.txtDriverCodeView = findViewById(R.id.txtDriverCode);
        holder.btnCreateUserView = findViewById(R.id.btnCreateUser);
        holder.toggleButtonAutoLogin = findViewById(R.id.toggleButtonAutoLogin);
        holder.lblinfoView = findViewById(R.id.lblInfo);
        holder.ImageViewLogo = findViewById(R.id.ImageViewLogo);
    }

    /**
     * Maps MobCreateUser status codes to localized messages; "-5" and "-6" share one message.
     * Unknown codes give an empty string, and a null code throws NullPointerException.
     */
    private String GetReturnCodeCheckCustomer(String code) {


        if (code.equals("0"))
            return getString(R.string.Success);
        else if (code.equals("-1"))
            return getString(R.string.WrongCustomerData);
        else if (code.equals("-2"))
            return getString(R.string.UsernameInUse);
        else if (code.equals("-3"))
            return getString(R.string.UserNameCharacter);
        else if (code.equals("-4"))
            return getString(R.string.PasswordIsInvalid);
        else if (code.equals("-6") || code.equals("-5"))
            return getString(R.string.AdminProblem);
        else {
            return "";
        }
    }
    //endregion

    private boolean CheckPassword(String password){
        // The password must be 6 to 20 ASCII digits. For example, "12345" and "12a456" fail and
        // set the message, while "123456" passes.
        if(!password.matches("^[0-9]{6,20}$")){
            holder.lblinfoView.setText(R.string.PassMustBeGreaterAndOnlyNumber);
            return  false;
        }else{
            return true;
        }
    }
}
